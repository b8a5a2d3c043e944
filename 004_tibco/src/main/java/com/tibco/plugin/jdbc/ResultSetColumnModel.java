/*
 * A Swing tree node that describes one result-set column by its name, its SQL type name and its
 * schema type.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.schema.SmType;

import javax.swing.tree.DefaultMutableTreeNode;

class ResultSetColumnModel extends DefaultMutableTreeNode {

    private String name = null;
    private String typeAsString = null;
    private int typeAsInt = 0;
    private SmType   smType = null;
    private boolean hasChildren = false;

    public ResultSetColumnModel(String name, String typeAsString, SmType smType) {
        this.name = name;
        this.typeAsString = typeAsString;
        this.smType = smType;

        // A null type name marks a node that has children instead of a leaf column, and typeAsInt
        // then stays at 0.
        if (typeAsString == null)
            hasChildren = true;
        else 
            try {
                // The type name is upper-cased before the lookup. Any exception from the lookup is
                // swallowed, so a name that is not recognised leaves typeAsInt at 0.
                typeAsInt = JDBCCommon.sqlTypeFromString(typeAsString.toUpperCase());
            } catch (Exception ex) {
            }

    }

    public ResultSetColumnModel getModel() {
        return this;
    }
    
    public boolean hasChildren() {
        return hasChildren ;
    }

    public String getName() {
        return name;
    }
    
    public int getTypeAsInt() {
        return typeAsInt;
    }

    public String getTypeAsString() {
        return typeAsString;
    }

    public SmType getSmType() {
        return smType;
    }


}
