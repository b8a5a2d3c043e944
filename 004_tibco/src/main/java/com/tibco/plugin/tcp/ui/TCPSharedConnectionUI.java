/*
 * Provides the designer configuration for a shared TCP connection resource. Its main form holds
 * host and port and an optional client-side connection pool with exhaustion action, size, wait
 * time and idle timeout; a separate Advanced view holds a DNS lookup checkbox. Defaults are set in
 * initModel and filled again in afterInspect for any value that is empty. afterInspect then
 * listens for changes to the pooling checkbox and the exhaustion action, and fieldChanged routes
 * those through helpers that show, hide and require the dependent fields. On close the
 * configuration is written back into the resource's repository node before the listeners are
 * removed, and validateForDeployment expands %%name%% global variable references before checking
 * numbers.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.soap.ui.UIUtils;
import com.tibco.plugin.tcp.TCPPluginConstants;
import com.tibco.plugin.tcp.TCPPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;

public class TCPSharedConnectionUI extends BWSharedResource implements
		TCPPluginConstants, FieldChangeListener {
	/**
	 * Resource type id returned by getResourceType.
	 */
	public final static String TYPE = "ae.shared.TCPSharedconnection";
	
	public static final String ADVANCED_VIEW_NAME = "Advanced";
	
	/**
	 * Name of the main form; every field lookup in this class goes through it.
	 */
	public final static String CONFIGURATION_VIEW = "Configuration";

	/**
	 * Opens and closes a global variable reference such as %%name%%; getGlobalVariable also uses a
	 * literal 2 when slicing, so this must stay two characters long.
	 */
	private static final String variableDelimiter = "%%";
	
	static {
		DesignerErrorsHelperBW.addResourceBundle("TCPPLUGIN",
				"com.tibco.plugin.tcp.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public TCPSharedConnectionUI() {
		super(true);
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	protected void initModel() throws Exception {		
		super.initModel();
		// Model defaults: DNS lookup on, 10 connections, Block when exhausted, a wait time of
		// 10000 and an idle timeout of -1; afterInspect restores the last four if they become
		// empty.
		setValue("enableDNSLookup","true");
		setValue("maxConnections", Integer.toString(10));
		setValue("WhenExhaustedAction", "Block");
		setValue("maxWaitTime", Integer.toString(10000));
		setValue("idleTimeout", Integer.toString(-1));
	}

	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props); // Represents properties inherited from base
		// class
		props.add("Host");
		props.add("Port");		
	}

	@Override
	public void afterClose(DesignerDocument document) {
		// Persisting comes first, then listener removal, then the base class close.
		persistConfiguration(document);
		ConfigForm form = PaletteHelper.getForm(CONFIGURATION_VIEW, this);
        if (form != null)
        {
      
            // Listeners are removed per property and only for fields that exist, matching the
            // guarded registration in afterInspect.
            if (PaletteHelper.getFormField(
                    CONFIGURATION_VIEW, "enableClientSideConnectionPooling", this) != null)
            {
            	
                form
                        .removeFieldChangeListener(
                               "enableClientSideConnectionPooling",
                                this);
            }
            if (PaletteHelper.getFormField(
                    CONFIGURATION_VIEW, "WhenExhaustedAction", this) != null)
            {
            	
                form
                        .removeFieldChangeListener(
                               "WhenExhaustedAction",
                                this);
            }
                     
        }
        
		super.afterClose(document);
	}

	@Override
	public NamedView[] createConfigViews(DesignerDocument document) {
		
		// Keeps the base views in their order and appends the Advanced view at the end.
		NamedView[] configViews=super.createConfigViews(document);
		// Master/detail
				ArrayList configViewsArrayList= new ArrayList();
				for(int i=0;i<configViews.length;i++){
					configViewsArrayList.add(configViews[i]);
				}	
				
				NamedView view;

				// Builds the form named Advanced for this resource and adds it as an extra view.
				view = PaletteHelper.buildForm(document, this, ADVANCED_VIEW_NAME);
				configViewsArrayList.add(view);

				return (NamedView[]) configViewsArrayList
						.toArray(new NamedView[configViewsArrayList.size()]);
	}

	@Override
	public void buildConfigurationForm(ConfigForm inspector,
			DesignerDocument doc) {
		super.buildConfigurationForm(inspector, doc);

		TextFormField textField = new TextFormField("Host",
				getPropertyDisplayName("Host"));
		textField.setRequired(true);
		inspector.addField(textField);

		// The form allows a port from 0 to Integer.MAX_VALUE; the 0 to 65535 range is checked only
		// in validateForDeployment, after global variables are expanded.
		NumberFormField numField = new NumberFormField("Port",
				getPropertyDisplayName("Port"),0l,Integer.MAX_VALUE,10);
		numField.setWantsGVarMode(true);
		numField.setRequired(true);
		inspector.addField(numField);
		
		//When Pooling Enabled
		 CheckBoxFormField boxField=new CheckBoxFormField("enableClientSideConnectionPooling",getPropertyDisplayName("enableClientSideConnectionPooling"));
		 inspector.addField(boxField);

		
		// Display names and stored values are identical, so the stored string is what
		// updateExhaustedActionFields and validateForDeployment compare against.
		String choiceDisplayNames[] = { "Fail", "Grow", "Block" };
		String choiceValues[] = { "Fail", "Grow", "Block" };
	
		// lastTag returns a name with no slash unchanged, so the field key is WhenExhaustedAction.
		ChoiceFormField choiceField = new ChoiceFormField(
				lastTag("WhenExhaustedAction"), getPropertyDisplayName("WhenExhaustedAction"),
				choiceDisplayNames, choiceValues);
				
		choiceField.setRequired(true);
		inspector.addField(choiceField);

		// add max connections
		NumberFormField maxConnectionField = new NumberFormField(
				"maxConnections", getPropertyDisplayName("maxConnections"), 1, 999999, 10,
				false);		
		// The form allows 1 to 999999 connections. The field starts visible and required, and
		// updateExhaustedActionFields or hidePoolingFields may later change both.
		maxConnectionField.setRequired(true);
		maxConnectionField.setIgnoreWhenHidden(true);
		maxConnectionField.setVisible(true);
		maxConnectionField.setGVarModeToggleButtonVisible(true);
		inspector.addField(maxConnectionField);

		// add Max Wait Time Field
		NumberFormField MaxWaitTimeField = new NumberFormField("maxWaitTime",
				getPropertyDisplayName("maxWaitTime"), 1, Integer.MAX_VALUE, 10, false);		
		MaxWaitTimeField.setRequired(false);
		MaxWaitTimeField.setIgnoreWhenHidden(true);
		MaxWaitTimeField.setVisible(true);
		MaxWaitTimeField.setGVarModeToggleButtonVisible(true);
		inspector.addField(MaxWaitTimeField);

		// add Idle Timeout Field
		NumberFormField idleTimeoutField = new NumberFormField("idleTimeout",
				getPropertyDisplayName("idleTimeout"), -1, Integer.MAX_VALUE, 10, false);
		// Idle timeout is optional and its lower bound of -1 admits the initModel default.
		idleTimeoutField.setRequired(false);
		idleTimeoutField.setIgnoreWhenHidden(true);
		idleTimeoutField.setVisible(true);
		idleTimeoutField.setGVarModeToggleButtonVisible(true);
		inspector.addField(idleTimeoutField);

	}

	/**
	 * Returns the text after the last slash. With no slash, lastIndexOf gives -1 and substring(0)
	 * returns the whole string. Example: a/b/c gives c.
	 */
	protected String lastTag(String xpath) {
		final int lastSlash = xpath.lastIndexOf("/");
		return xpath.substring(lastSlash + 1);
	}
	
	/**
	 * Adds the DNS lookup checkbox to the given form.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc)
	{
		CheckBoxFormField boxField=new CheckBoxFormField("enableDNSLookup",getPropertyDisplayName("enableDNSLookup"));
		form.addField(boxField);
	}
	@Override
	public void afterInspect(DesignerDocument document) {		
		// The base inspection runs first; defaults are then written only where the stored value is
		// empty, so values the user entered are kept.
		super.afterInspect(document);		
		// fill in the defaults for properties that are still empty
		setDefaultValue("WhenExhaustedAction", "Block");
		setDefaultValue("maxConnections", String.valueOf(10));
		setDefaultValue("maxWaitTime", String.valueOf(10000));
		setDefaultValue("idleTimeout", String.valueOf(-1));

		ConfigForm form = PaletteHelper.getForm(CONFIGURATION_VIEW, this);
        if (form != null)
        { 
        
            // Each field is looked up before its listener is added, so a form without one of these
            // fields gets no listener for it.
            ConfigFormField cp = PaletteHelper.getFormField(
                    CONFIGURATION_VIEW, "enableClientSideConnectionPooling", this);
            ConfigFormField wea = PaletteHelper.getFormField(
                    CONFIGURATION_VIEW, "WhenExhaustedAction", this);
           
         
            if (cp != null)
            {
                form.addFieldChangeListener("enableClientSideConnectionPooling", this);
            }
            if (wea != null)
            {
                form.addFieldChangeListener("WhenExhaustedAction", this);
            }
               
        }
		// Applies the visibility rules once for the current checkbox state; later changes arrive
		// through fieldChanged.
		updatePoolingFields();  

	}
	/**
	 * Writes the default through UIUtils only when the stored value is null or empty.
	 */
	private void setDefaultValue(String name, String value) {
		String def = getValue(name);
		if (def == null || def.length() == 0)
			UIUtils.setFieldValue(this, name, value, false);
	}
	/**
	 * Registers a shared-resource object factory under sharedTCP and carries on if that raises
	 * NotAllowedException. It then loads this resource's node by its repository URI and replaces
	 * the config child with a copy of getConfiguration(). With no config child, a copy is appended
	 * only when a configuration exists. An ObjectRepoException ends the update with no report, so
	 * closing continues either way.
	 */
	private void persistConfiguration(DesignerDocument document)
	{
		ObjectProvider repoProvider=document.getApplication().getObjectProvider();
	
		XiNode elem=null;
		XiNode config=null;
		XiNode newNode=null;
		try {
			try {
	    		// register the object factory used for the shared resource
	            repoProvider.registerFactory("sharedTCP", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
	        } catch (NotAllowedException e) {
	            // ignored
	        }

    		// find uri to resource 
    		String resourceLocation =BWUtilities.getRepoAgent(document).getRepoURI(getURI());
    		// get resource XiNode and find existing config and then remove it
            elem = (XiNode)repoProvider.getObject(resourceLocation,
                    XiNode.class, false);
            config = XiChild.getChild(elem, ExpandedName.makeName("config"));
            newNode = this.getConfiguration();
            // Removing the old child before appending leaves a single config element under the
            // resource node.
            if (config != null) {
            	elem.removeChild(config);
                elem.appendChild(newNode.copy());
            } 
            else 
            {
                if (newNode != null) {
                	//config doesnot exist. So we append a node.
                	elem.appendChild(newNode.copy());
                }
            }					
		} catch (ObjectRepoException e) {
			
		}
			
	}
	/**
	 * True for a null or empty value.
	 */
	private boolean isValueMissing(String property) {
		if (getValue(property) == null || getValue(property).length() <= 0)
			return true;
		else
			return false;
	}

	@Override
	public DesignerError[] validateForDeployment() {
		// Every check adds to this list rather than stopping at the first problem; an empty array
		// comes back when nothing fails.
		ArrayList errorList = new ArrayList();
		// check if Host is missing
		if (isValueMissing("Host")) {
			errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
					"BW-COMMON-100004", "Host"));
		}

		String tmp = getValue("Port");
		int port;
		try {
			// An unknown variable raises TCPPluginException, reported as BW-COMMON-100043 with its
			// message. A non-numeric or null result reaches the generic catch and is reported as
			// BW-COMMON-100009, like an out-of-range port. Example: a port value of %%p%%, with p
			// set to 70000, parses but fails the 0 to 65535 check.
			port = Integer.parseInt(getGlobalVariable(this,tmp));
			if ((port < 0) || (port > 65535))
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-COMMON-100009", "Port"));

		}catch (TCPPluginException e) {
			errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
					"BW-COMMON-100043", e.getLocalizedMessage()));
		} 
	    
		catch (Exception e) {
			errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
					"BW-COMMON-100009", "Port"));
		}
		tmp=null;

		if (isValueMissing("maxConnections")) {
			errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
					"BW-COMMON-100004",
					getPropertyDisplayName("maxConnections"), ""));
		} else {
		    String cmaxconstr=getValue("maxConnections");
			try {
				// Zero or negative counts are rejected after expansion; the form's upper bound of
				// 999999 is not checked again here.
				int connections = Integer.parseInt(getGlobalVariable(this,cmaxconstr));
				if (connections <= 0)
					errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
										"BW-COMMON-100005",
										getPropertyDisplayName("maxConnections"),
										"integer greater than '0'"));					
			}catch (TCPPluginException e) {
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-COMMON-100043", e.getLocalizedMessage() ));
				
			} catch (Exception e) {
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
								"BW-COMMON-100005",
								"maxConnections", "integer greater than '0'"));
			}
		}

		// Wait time is required and checked only when the exhausted action is Block, the same case
		// in which updateExhaustedActionFields shows it.
		if (getValue("WhenExhaustedAction").equals("Block")) {
			if (isValueMissing("maxWaitTime")) {
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-COMMON-100004",
						getPropertyDisplayName("maxWaitTime"), ""));
			} else {
				// Don't care if maxWaitTime == 0
			    String cmaxConstr=getValue("maxWaitTime");
				try {
					// The parsed number is discarded; this only confirms the expanded text is a
					// valid long.
					Long.parseLong(getGlobalVariable(this,cmaxConstr));
				}catch (TCPPluginException e) {
					errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
							"BW-COMMON-100043", e.getLocalizedMessage() ));
					
				} 
				catch (Exception e) {
					errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
							"BW-COMMON-100005",
							"maxWaitTime", "integer"));
				}
			}
		} 
		// Don't care if idleTimeout == -1 specially
		if (!isValueMissing("idleTimeout")) {
		    String cidleTimeoutConstr=getValue("idleTimeout");
			try {
				Long.parseLong(getGlobalVariable(this,cidleTimeoutConstr));
			}catch (TCPPluginException e) {
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-COMMON-100043", e.getLocalizedMessage() ));
				
			}catch (Exception e) {
				errorList.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-COMMON-100005",
						"idleTimeout", "integer"));
			}
		}
		
		DesignerError[] errors = (DesignerError[]) errorList.toArray(new DesignerError[0]);
		return errors;
	}

	/*
	 * FieldChangeListener Method used for detecting changes on the UI form
	 * fields and modifying the model or form accordingly.
	 */
    @Override
    public void fieldChanged(FieldChangeEvent event)
    {
        String prop = event.getPropertyName();

        if ( "enableClientSideConnectionPooling".equals(prop) )
        {
            // The checkbox value is compared with the string true; any other value hides the
            // pooling fields.
            if(getFormFieldValue(CONFIGURATION_VIEW, "enableClientSideConnectionPooling").equals("true")){
            	    ConfigFormField executionWEAField = PaletteHelper.getFormField(
                            CONFIGURATION_VIEW, "WhenExhaustedAction", this);
            	    ConfigFormField idleTimeoutField = PaletteHelper.getFormField(
                            CONFIGURATION_VIEW, "idleTimeout", this);
            	    executionWEAField.setVisible(true);
            	    idleTimeoutField.setVisible(true);
            	    // The wait time and max connections fields are left to the exhaustion rules
            	    // rather than shown outright.
            	    updateExhaustedActionFields();
            	    
            } else {
            	hidePoolingFields();
            }
        }
        else if ( "WhenExhaustedAction".equals(prop) )
        {
        	updateExhaustedActionFields();
        }
        
     
    }
    /**
     * Clears the required flag as well as hiding each field, so all four pooling fields end up
     * hidden and optional together.
     */
    private void hidePoolingFields() {
    	ConfigFormField weaExecutionField, maxConnectionField, mwtExecutionField, idleTimeoutField;
    	weaExecutionField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "WhenExhaustedAction", this);
    	
    	maxConnectionField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "maxConnections", this);
    	
    	mwtExecutionField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "maxWaitTime", this);
    	
    	idleTimeoutField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "idleTimeout", this);
    	weaExecutionField.setVisible(false);
    	maxConnectionField.setVisible(false);
    	mwtExecutionField.setVisible(false);
    	idleTimeoutField.setVisible(false);
                
    	weaExecutionField.setRequired(false);
    	maxConnectionField.setRequired(false);
    	mwtExecutionField.setRequired(false);
        idleTimeoutField.setRequired(false);
    	
    }
    
     
    /**
     * Block shows and requires both wait time and max connections. Grow hides both and drops their
     * required flag. Any other value, such as Fail, hides the wait time but keeps max connections
     * shown and required.
     */
    private void updateExhaustedActionFields() {
    	ConfigFormField pchangeField = PaletteHelper.getFormField(CONFIGURATION_VIEW, "WhenExhaustedAction", this); 
        String prChangeFieldValue =(String) pchangeField.getValue();
        ConfigFormField mwtExecutionField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "maxWaitTime", this);
        ConfigFormField maxConnectionField = PaletteHelper.getFormField(
                CONFIGURATION_VIEW, "maxConnections", this);
    	if (prChangeFieldValue.equals("Block")) {
            mwtExecutionField.setVisible(true);
            mwtExecutionField.setRequired(true);
            maxConnectionField.setVisible(true);
            maxConnectionField.setRequired(true);
            
        }else if(prChangeFieldValue.equals("Grow")){
        	 mwtExecutionField.setVisible(false);
             mwtExecutionField.setRequired(false);
             maxConnectionField.setVisible(false);
             maxConnectionField.setRequired(false);
        } else {
            mwtExecutionField.setVisible(false);
            mwtExecutionField.setRequired(false);
            maxConnectionField.setVisible(true);
            maxConnectionField.setRequired(true);
        }
	}
	/*
	 * Shows or hides the pooling fields according to the state of the
	 * pooling check box.
	 */
	private void updatePoolingFields( ) {
		// Same branching as the checkbox case in fieldChanged, used for the first pass from
		// afterInspect.
		String poolingEnabled = getFormFieldValue(CONFIGURATION_VIEW, "enableClientSideConnectionPooling");
		if (poolingEnabled.equals("true")) {
			ConfigFormField executionWEAField = PaletteHelper.getFormField(
					CONFIGURATION_VIEW, "WhenExhaustedAction", this);
			ConfigFormField idleSeconds = PaletteHelper.getFormField(
					CONFIGURATION_VIEW, "idleTimeout", this);
			executionWEAField.setVisible(true);
			idleSeconds.setVisible(true);
			updateExhaustedActionFields();
			

		} else {
			hidePoolingFields();
		}
	}

	/*
	 * Get the displayed value for the form field, or null if it cannot be
	 * located, or if the formName or fieldName arguments were null
	 * @param formName Name of form
	 * @param fieldName Name of field in form
	 * @return Value of field, or null
	 */
	private String getFormFieldValue(String formName, String fieldName) {
		if (formName == null || fieldName == null)
			return null;

		ConfigFormField field = PaletteHelper.getFormField(formName, fieldName,
				this);

		if (field == null)
			return null;
		return (String) field.getValue();
	}
	//get value from global variable.
	public String getGlobalVariable(AEResource res, String str) throws TCPPluginException{
        // Expands the first complete %%name%% reference and recurses on the result until no
        // complete pair is left. Example: in a%%x%%b the delimiters sit at 1 and 4, so x is looked
        // up, and if x is 80 the call recurses on a80b. A lone %% with no closing pair returns the
        // string unchanged.
        if ( str == null)
        {
            return null;
        }
        int gvStartIndex = str.indexOf(variableDelimiter);
        //if there is start delimeter found for a global variable. eg:  %% like %%tcpvar%% 
        if (gvStartIndex !=-1) {
        	//find the next occurence of delimiter. 
			int gvEndIndex = str.indexOf(variableDelimiter, gvStartIndex+variableDelimiter.length());		
			if (gvEndIndex == -1) {
				//no second delimiter has been found. so we return str because the variable endings have not been found.
				return str; 
			} 
			StringBuffer buf;
			//first append the string from beginning till the start delimiter of a global variable is found.
			buf = new StringBuffer(str.substring(0,gvStartIndex));
			//we do get value of variable between the two delimiters. eg: %%tcpvar%%
			String value = getVarVal(res, str.substring(gvStartIndex + 2, gvEndIndex));
			if(value!=null){
	        	//we append the value
	        	buf.append(value);        	
	        	// The whole rebuilt string is scanned again, so a value that itself contains a %%
	        	// reference is expanded too.
	        	buf.append(str.substring(gvEndIndex + 2));
	        	// make a recursive call with the new string to parse for global variables
	        	return getGlobalVariable(res, buf.toString());	
	        }
		}
        return str;
	}
	
	/**
	 * Looks the name up among the designer document's global variables. A null result and any
	 * Throwable from that lookup both become TCPPluginException BW-TCP-100022 naming the variable,
	 * so a non-null name never yields null.
	 */
	public String getVarVal(AEResource res, String varName) throws TCPPluginException{
        if( varName == null ){
            return null;
        }
        Object fr = null;        	
	
        try
        {
		   String valueValue = res.getDesignerDocument().getResourceStore().getGlobalVar(varName);
            if (valueValue == null){
                throw new TCPPluginException("BW-TCP-100022", varName);                    
            }else{
                return valueValue;
            }	                      
        }catch (Throwable e) {
            throw new TCPPluginException("BW-TCP-100022", varName);               
        }        	
    }
}
