/*
 * Design-time settings class for the XML-to-Java activity; it reports the resource type string
 * that the activity also uses in its config errors and enables the repeatable checkbox.
 */
package com.tibco.plugin.java;

public class XmlToJavaActivityUI extends JavaPluginBaseActivityUI {
    /**
     * The same string that XmlToJavaActivity passes to getSchemaModel and to its empty-field
     * config error.
     */
    static final String RESOURCE_TYPE = "ae.activities.XmlToJavaActivity";

	public XmlToJavaActivityUI() {
		super();
	}

    public XmlToJavaActivityUI(boolean designMode) {
        super(designMode);
    }

    @Override
    protected boolean hasRepeatableCheckBox()
    {
        return true;
    }
    
    @Override
    public String getResourceType() {
        return RESOURCE_TYPE;
    }
}
