/*
 * Designer UI for the search activity: adds a required SearchType choice over five fixed types,
 * defaults it to User and reports its resource type string. The choice's stored value is what
 * FBSearchActivity reads and matches case-insensitively against the constants here.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;

/** FBSearchActivityUI: Plugin UI Activity class for search query.
 */

public class FBSearchActivityUI extends FBBaseActivityUI {

	/**
	 * Shared with FBSearchActivity, which compares them to the stored choice value without regard
	 * to case.
	 */
	static final String PLACE = "Place";
	static final String GROUP = "Group";
	static final String EVENT = "Event";
	static final String PAGE = "Page";
    static final String USER = "User";

	private static final long serialVersionUID = 7565829835317280501L;

    /**
     * Returned by getResourceType as the resource type of this activity.
     */
    public static String TYPE = "facebook.activities.Search";

    
    public String getResourceType() {
        return TYPE;
    }
    
    @Override
	protected boolean wantsAdvancedConfigView() {
		return false;
	}

    
    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument designerdocument) {
        super.buildConfigurationForm(form, designerdocument);
        // Stored values and display names are paired by index, so both arrays must keep the same
        // order.
        String nameValues[] = { "User", "Page", "Event", "Group", "Place"};
    	String dispNames[] = { "User", "Page", "Event", "Group", "Place"};

    	ChoiceFormField idTypeFormField = new ChoiceFormField("SearchType", getPropertyDisplayName("SearchType"), dispNames, nameValues);
        // The drop-down shows all five types without scrolling.
        idTypeFormField.setMaximumRowCount(nameValues.length);
        idTypeFormField.setRequired(true);

        form.addField(idTypeFormField);
    }

    @Override
 	public void initModel() throws Exception {
        super.initModel();
        // A new activity starts with the User search type.
        setValue("SearchType", "User");
    }

    public void fieldChanged(FieldChangeEvent event)
    {
    }

}
