package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.plugin.facebook.LogUtil;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * This class is used to create Configuration UI for FBDeleteActivity.  
 * It extends FBBaseActivityUI and provides "Object" field which provides a 
 * list of common Facebook objects, and also shows an "unlike" checkbox when 
 * a likable object is selected.
 */
public class FBDeleteActivityUI extends FBBaseActivityUI {
    /**
     * Serialization id for this UI class; the designer form classes are serialized.
     */
    private static final long serialVersionUID = 751386095981147741L;
    public static String TYPE = "facebook.activities.Delete";
    
    public static final String DELETE_CONNECTION = "delete_connection";
    public static final String CONNECTION_NAME = "ConnectionObject";
    
    /**
     * Keys are the choices of the "Object" field and are stored as the field value unchanged; a
     * HashMap gives the keys in no fixed order.
     */
    public static HashMap<String, TreeSet<String>> paramMap = 
        new HashMap<String, TreeSet<String>>(); 
    
    private String[] connections;
    
    static {
    	
        /*
         * 'Likes' of an Post can be deleted
         */
        TreeSet <String> postSet = new TreeSet<String>();
        postSet.add("likes");
        paramMap.put("Post", postSet);
                
        /*
         * 'Likes' of an Comments can be deleted
         */
        TreeSet <String> commentsSet = new TreeSet<String>();
        commentsSet.add("likes");
        paramMap.put("Comment", commentsSet);
            
        /*
         * 'Likes' of an Link can be deleted
         */
        TreeSet <String> linkSet = new TreeSet<String>();
        linkSet.add("Likes");
        paramMap.put("Link", linkSet);
        
        /*
         * 'Likes' of general Facebook object (i.e. not Post, Comment 
         * or Link)
         */
        TreeSet<String> generalFBObjSet = new TreeSet<String>();
        generalFBObjSet.add("Likes");
        paramMap.put("Other", generalFBObjSet);
                
        LogUtil.refreshDebugFlag();
    }
    	
    public String getResourceType() {
        return TYPE;
    }

	@Override
	protected boolean wantsAdvancedConfigView() {
		return false;	// no extra "advanced" tab needed.
	}
	
    /*
     * Object name, no connection name.
     */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
                    
    	// The same array is used for display names and stored values, so the stored value is the
    	// key itself, e.g. "Post".
    	String[] objNames =paramMap.keySet().toArray(new String[0]);
		ChoiceFormField objTypeFormField = new ChoiceFormField("Object",
				getPropertyDisplayName("Object"), objNames
				, objNames
				);
		// One row per choice, so the drop-down lists every object without scrolling.
		objTypeFormField.setMaximumRowCount(objNames.length);
		objTypeFormField.setRequired(true);
		form.addField(objTypeFormField);
		
		CheckBoxFormField checkBoxFormField = new CheckBoxFormField(DELETE_CONNECTION, "Unlike this object");
        // Starts hidden; fieldChanged and afterInspect set its visibility from the selected
        // object.
        checkBoxFormField.setVisible(false);
        checkBoxFormField.setValue(new Boolean(false));
        form.addField(checkBoxFormField);

	    // Without this listener, changing "Object" would not update the checkbox.
	    form.addFieldChangeListener(this);
    }

    public void initModel() throws Exception {
        super.initModel();
        
        // Default selection; "Post" is likable, so afterInspect shows the checkbox for a new
        // activity.
        this.setValue("Object", "Post");
    }
    

    public void fieldChanged(FieldChangeEvent event) {
        LogUtil.debug("BW-FB-100004", new String[] {"Publish fieldChanged -- Events: " + event.getPropertyName()});

		String name = event.getPropertyName();
		String value = (String) event.getNewValue();
		ConfigFormField source = (ConfigFormField) event.getSource();
		ConfigForm form = (ConfigForm) source.getForm();
		String oldValue = (String) event.getOldValue();
		
		if ("Object".equals(name)) {
			//"unlike" is provided only for likable objects
			CheckBoxFormField connectionCheckBox = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", DELETE_CONNECTION, this);
			if (connectionCheckBox != null){
				// With the current four keys every choice is likable; the hide branch only applies
				// to a value outside that list, such as null.
				connectionCheckBox.setVisible(isLikableObject(value));
				//reset value
				if (!isLikableObject(value)){
					connectionCheckBox.setValue(new Boolean(false));
				}
			} else {
				LogUtil.debug("BW-FB-100004", new String[] {"!! Can not get checkbox field: "+ DELETE_CONNECTION}); 
			}
		} 
	}
	
	//This method checks if the given Object is likable:
	//- A Post is likable
	//- A Comment is likable
	//- A Link is likable
	//- A general Facebook object is likable ('Other')
	public boolean isLikableObject(String objType){
		// Matching ignores case, and a null objType gives false because equalsIgnoreCase(null) is
		// false.
		if (		"Post".equalsIgnoreCase(objType) 
				|| 	"Comment".equalsIgnoreCase(objType)
				|| 	"Link".equalsIgnoreCase(objType)
				|| 	"Other".equalsIgnoreCase(objType)
				)						
		{
			return true;
		}
		return false;                                                                 
	}
	
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// The form is rebuilt with the checkbox hidden, so visibility is restored here from the
		// saved "Object" value; the stored tick is left unchanged.
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
			
		String selectedObject = (String) form.getFieldForProperty("Object").getValue();
			
		//"unlike" is provided only for likable objects
		CheckBoxFormField connectionCheckBox = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", DELETE_CONNECTION, this);
		if (connectionCheckBox != null){
			connectionCheckBox.setVisible(isLikableObject(selectedObject));
		} else {
			LogUtil.debug("BW-FB-100004", new String[] {"!! Can not get checkbox field: "+ DELETE_CONNECTION}); 
		}
	}
	
}
