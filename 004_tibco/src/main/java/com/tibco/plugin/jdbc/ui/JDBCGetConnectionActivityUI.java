/*
 * Designer panel for the get-connection activity: it adds a commit checkbox below the inherited
 * shared connection field, registers "commit" as a property and starts new resources with it set
 * to "false".
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;

import java.util.ArrayList;

public class JDBCGetConnectionActivityUI extends JDBCActivitySharedUI {

	/** The activity Resource Type */
	public static final String TYPE = "ae.activities.JDBCGetConnectionActivity"; //$NON-NLS-1$

	public JDBCGetConnectionActivityUI()
	{
		
	}
	
	/**
	 * 
	 * Basic constructor
	 * @param init
	 */
	public JDBCGetConnectionActivityUI(boolean init) 
	{
		super(init);
	}
	
	@Override
    protected void initModel() throws Exception  {
		super.initModel();		
		setValue("commit", "false");		
	}	
	
	@Override
    public String getResourceType() {
        return(TYPE);
    }
    
	@Override
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc){

		super.buildConfigurationForm(configForm, doc);

		// commit
		CheckBoxFormField commitField = 
							new CheckBoxFormField(
							"commit", COMMIT);
		// The checkbox is added after super.buildConfigurationForm, so it appears below the shared
		// connection field.
		configForm.addField(commitField);	
	}
		
	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add("commit");
	}	
}
