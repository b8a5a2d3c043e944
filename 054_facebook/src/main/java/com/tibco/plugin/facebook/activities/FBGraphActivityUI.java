/*
 * Builds the design-time configuration form for a Graph query: an "Object" choice, a
 * "QueryConnection" checkbox and a "CollectionName" choice that is shown only while the checkbox
 * is ticked. The static paramMap ties each object type to its sorted set of connection names and
 * is the only source for both choice lists. Field-change events and afterInspect both route into
 * dispOrHideCollection, which refills the collection choices from paramMap, stores them in the
 * shared connections field, and toggles the field's visibility and required flag.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * class FBGraphActivityUI
 * This class is used to create Configuration UI for FBGraphActivity. 
 */
public class FBGraphActivityUI extends FBBaseActivityUI {

	private static final long serialVersionUID = 1L;
	
	static final String COLLECTION_NAME = "CollectionName";
	/**
	 * Property name of the checkbox; fieldChanged matches events against it, and afterInspect
	 * reads it under the same literal string.
	 */
	static final String QUERY_CONNECTION = "QueryConnection";
	
	public static String TYPE = "facebook.activities.Graph";
	
    /**
     * Each value is a TreeSet, so connection names come out in alphabetical order whatever order
     * they are added in.
     */
    public static HashMap<String, TreeSet<String>> paramMap = 
        new HashMap<String, TreeSet<String>>(); 
    
    /**
     * Holds the collection choices last computed by dispOrHideCollection and is reused as the
     * choice list when the form is built.
     */
    private String[] connections;
    
    static {
        TreeSet <String> albumSet = new TreeSet<String>();
        albumSet.add("Comments");
        albumSet.add("Likes");
        albumSet.add("Photos");
        paramMap.put("Album", albumSet);
        
        TreeSet <String> commentsSet = new TreeSet<String>();
        commentsSet.add("Likes");
        paramMap.put("Comment", commentsSet);
        
        TreeSet <String> eventsSet = new TreeSet<String>();
        eventsSet.add("Attending");
        eventsSet.add("Declined");
        eventsSet.add("Feed");
        eventsSet.add("Invited");
        eventsSet.add("Noreply");
        paramMap.put("Event", eventsSet);
        
        TreeSet <String> linkSet = new TreeSet<String>();
        linkSet.add("Comments");
        linkSet.add("Likes");
        paramMap.put("Link", linkSet);
        
        TreeSet <String> pageSet = new TreeSet<String>();
        pageSet.add("Albums");
        pageSet.add("Blocked");
        pageSet.add("Events");
        pageSet.add("Feed");
        pageSet.add("Links");
        pageSet.add("Photos");
        pageSet.add("Posts");
        pageSet.add("Tabs");
        // Added last, but the TreeSet places it between "Links" and "Photos", so the Page list
        // reads Albums, Blocked, Events, Feed, Links, Notifications, Photos, Posts, Tabs.
        pageSet.add("Notifications");
        paramMap.put("Page", pageSet);
        
        TreeSet <String> photoSet = new TreeSet<String>();
        photoSet.add("Comments");
        photoSet.add("Likes");
        photoSet.add("Tags");
        paramMap.put("Photo", photoSet);
        
        TreeSet <String> postSet = new TreeSet<String>();
        postSet.add("Comments");
        postSet.add("Likes");
        paramMap.put("Post", postSet);
        
        TreeSet <String> userSet = new TreeSet<String>();  
        userSet.add("Accounts");
        userSet.add("Albums");
        userSet.add("Events");
        userSet.add("Feed");
        userSet.add("Friends");
        userSet.add("Groups");
        userSet.add("Links");
        userSet.add("Photos");
        userSet.add("Posts");
        paramMap.put("User", userSet);        
    }
	/**
	 * returns the resource type of this activity.
	 */
	public String getResourceType() {
		return TYPE;
	}
	protected boolean wantsAdvancedConfigView() {
		return false;
	}

	/*
	 * The Facebook object of query
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
	
		// HashMap key order is unspecified, so sorting gives a stable list: Album, Comment, Event,
		// Link, Page, Photo, Post, User.
		String[] objNames = paramMap.keySet().toArray(new String[0]);		
		//Sort arrays alphabetically
		Arrays.sort(objNames);
		
		ChoiceFormField objTypeFormField = new ChoiceFormField("Object",
				getPropertyDisplayName("Object"), objNames
				, objNames
				);
		objTypeFormField.setMaximumRowCount(objNames.length);
		objTypeFormField.setRequired(true);
		form.addField(objTypeFormField);
		
		CheckBoxFormField checkBoxFormField = new CheckBoxFormField(QUERY_CONNECTION, AEResourceUtils.getDisplayNameForProperty(getPropertyDisplayName("QueryConnection")));
        checkBoxFormField.setVisible(true);
        checkBoxFormField.setValue(new Boolean(false));
        form.addField(checkBoxFormField);
		
        //Use the 'connections' field:
        ChoiceFormField collectionFormField = new ChoiceFormField(COLLECTION_NAME, getPropertyDisplayName("CollectionName"), connections, connections);
        collectionFormField.setMaximumRowCount(objNames.length);
        // Starts hidden; its visibility is set later by dispOrHideCollection from the checkbox
        // state.
        collectionFormField.setVisible(false);
        form.addField(collectionFormField);
	    form.addFieldChangeListener(this);
	 
	}
	
    public void initModel() throws Exception {
        super.initModel();
        
        // Default object type, so a ticked checkbox first offers the nine User connections, from
        // Accounts to Posts.
        this.setValue("Object", "User");        
    }
    
	public void fieldChanged(FieldChangeEvent event) {
		String name = event.getPropertyName();
		String value = (String) event.getNewValue();
		ConfigFormField source = (ConfigFormField) event.getSource();
		ConfigForm form = (ConfigForm) source.getForm();
		String oldValue = (String) event.getOldValue();
		
		// A new object type may have a different connection set, so the collection list is rebuilt
		// using the current checkbox state.
		if ("Object".equals(name)) {
			CheckBoxFormField connectionCheckBox = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", QUERY_CONNECTION, this);
			boolean isChecked = connectionCheckBox.getValueAsBoolean();
			dispOrHideCollection(value, isChecked);
		} else if (QUERY_CONNECTION.equals(name)) {
			// Events whose value did not change are ignored; a null old value, as on the first
			// event, always passes.
			if (oldValue==null || !oldValue.equals(value)){
				ChoiceFormField objectFormField = (ChoiceFormField)PaletteHelper.getFormField("Configuration", "Object", this);
				// Boolean.parseBoolean yields true only for "true" in any case, and false for null
				// or any other text.
				dispOrHideCollection((String)objectFormField.getValue(), Boolean.parseBoolean(value));
			}
		}
	}
	
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		String selectedObject = (String) form.getFieldForProperty("Object").getValue();
		// Rebuilds the collection field from the stored values, so its visibility matches the
		// saved configuration when the form is reopened.
		boolean selectedValue = form.getFieldForProperty("QueryConnection").getValueAsBoolean();
		dispOrHideCollection(selectedObject,selectedValue);
	}

	/**
	 * Both event handling and afterInspect call this, so visibility and choices always come from
	 * the same rule.
	 */
	private void dispOrHideCollection(String objectName, boolean isChecked){
		Set <String> selectedObjectConnections = paramMap.get(objectName);
		
		//Use the 'connections' field
		ChoiceFormField collectionFormField = 
        (ChoiceFormField)PaletteHelper.getFormField("Configuration", COLLECTION_NAME, this);
		
		if (isChecked){
			// When checked, objectName has to be a paramMap key because its set is converted
			// directly; for "Link" this yields Comments and Likes.
			connections = selectedObjectConnections.toArray(new String[0]);
			collectionFormField.setChoicesAndValues(connections,connections);
			collectionFormField.setVisible(true);
			collectionFormField.setRequired(true);
		} else {
			// Clearing the required flag along with hiding keeps an empty, invisible field from
			// being demanded.
			collectionFormField.setVisible(false);
			collectionFormField.setRequired(false);
		}
	}

}
