/*
 * Design-time descriptor for the close-connection activity. It registers the TCP and common
 * message bundles, reports its resource type, and asks for an input view but no output view. When
 * the model is built, the OpenConnectionActivity field starts as a single space. The afterClose,
 * afterInspect and form-building overrides only delegate to the base class.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.tcp.TCPPluginConstants;
import com.tibco.plugin.tcp.TCPPluginUtils;

public class TCPCloseConnectionActivityUI extends BWActivityResource
implements TCPPluginConstants
{
	
	private static final String TYPE = "ae.activities.TCPCloseConnection";
	
    /**
     * Runs once when the class loads, so the message bundles are registered before any instance is
     * created.
     */
    static 
    {
    	DesignerErrorsHelperBW.addResourceBundle("TCPPLUGIN",
                "com.tibco.plugin.tcp.MessageCode");
    	ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }
	public TCPCloseConnectionActivityUI()
	{
	}
	
	public TCPCloseConnectionActivityUI(boolean designerMode) 
	{
        super(designerMode);
    }

	
	protected void initModel() throws Exception
	{
		super.initModel();
    	// Runs after super.initModel so the base model exists before the field is set.
    	TCPPluginUtils.setFieldValue(this, "OpenConnectionActivity", " ");
	}

	public void afterClose(DesignerDocument document)
	{
		super.afterClose(document);
	}

	public void afterInspect(DesignerDocument document)
	{
		super.afterInspect(document);
	}

	public void buildConfigurationForm(ConfigForm form,
			DesignerDocument document)
	{
		super.buildConfigurationForm(form, document);
	}

	public String getResourceType()
	{
		return TYPE;
	}
	public boolean wantsInputView() {
        return true;
    }
	public boolean wantsOutputView() {
        return false;
    }

}
