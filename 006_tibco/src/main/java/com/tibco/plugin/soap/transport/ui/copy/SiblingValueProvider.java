package com.tibco.plugin.soap.transport.ui.copy;

/**
 * Gives access to sibling values (other entries in the table field).
 */
public interface SiblingValueProvider {   
    
    /**
     * Returns the sibling value at the specified titled row.
     * @param title The title of the row to lookup the given sibling value from. 
     * @return The sibling value at the specified titled row.
     */
    public String getSiblingValue(String title);       
}
