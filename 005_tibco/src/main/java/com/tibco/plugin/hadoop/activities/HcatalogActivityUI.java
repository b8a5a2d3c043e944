/*
 * Design-time counterpart of the HCatalog activities. It adds a required field that references an
 * HCatalog connection to the configuration form, and keeps that reference reported to the designer
 * and updated when the target is renamed. It also offers helpers that read configuration fields
 * with global variables resolved, resolve the connection resource, and test HDFS connectivity. The
 * connectivity test runs under an abortable busy-wait, which calls `testConnection` by name.
 * Failures in the reference handlers are logged through `showErrorDialog` rather than propagated.
 */
package com.tibco.plugin.hadoop.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;
import com.tibco.ui.busywait.Abortable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;

public class HcatalogActivityUI extends BWActivityResource implements BigDataConstants,Abortable {

	private static final long	serialVersionUID	= 1L;

	@Override
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument designerDoc) {
		super.buildConfigurationForm(configForm, designerDoc);
		ReferenceURIFormField reference = new ReferenceURIFormField("sharedResourceReference", getPropertyDisplayName("sharedResourceReference"));
		// Restricts the picker to resources of the HCatalog connection type, so that
		// `getConnection` can cast the resolved resource.
		reference.addFilter(new ResourceTypeTreeFilter("hadoop.sharedresource.HcatalogConnection"));
		reference.setRequired(true);
		configForm.addField(reference);
	}

	/**
	 * Reports the referenced shared resource as a dependency. The stored value is first resolved
	 * for global variables, and an empty result adds nothing. On any error, the error is logged
	 * and the list is returned as it stands.
	 */
	public List getHiddenReferences() {
		List<DesignerResourceReference> references = new ArrayList<DesignerResourceReference>();
		try {

			String reference = Utils.getGlobalVariable(this, getValue("sharedResourceReference"));
			if (reference != null && !"".equals(reference)) {
				DesignerResourceReference drr = new DesignerResourceReference(this, reference);
				references.add(drr);
			}

		} catch (ContentException e) {
			e.printStackTrace();
			this.showErrorDialog("hadoop.DesignerError.error", e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			this.showErrorDialog("hadoop.activity.DesignerError.globalVariableNotDefined", e.getMessage());
		}
		return references;
	}

	/**
	 * Called when a resource moves. The stored reference is rewritten to `to` only when its
	 * resolved value equals `from`, and only then is true returned.
	 */
	public boolean referenceChanged(String from, String to) {
		try{
			String currentReference =Utils.getGlobalVariable(this, getValue("sharedResourceReference"));
			if (currentReference != null && from.equals(currentReference)) {
				setValue("sharedResourceReference", to);
				return true;
			}
		} catch (ContentException e) {
			e.printStackTrace();
			this.showErrorDialog("hadoop.DesignerError.error", e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			this.showErrorDialog("hadoop.activity.DesignerError.globalVariableNotDefined", e.getMessage());
		}
		return false;
	}
	/**
	 * Reads a field from the "Configuration" form and resolves global variables in it. Returns
	 * null when the field has no value.
	 */
	public String getConfigurationStringValue(String propertyName) throws Exception{
		ConfigFormField field=PaletteHelper.getFormField("Configuration", propertyName, this);
		// Get the value in the form field
		Object value = field.getValue();
		if(value!=null){
			return Utils.getGlobalVariable(this, value.toString());
		}
		return null;
	}
	protected ConfigFormField getConfigurationFormField(String propertyName) {
		return PaletteHelper.getFormField("Configuration", propertyName, this);
	}
	public void throwExceptionIFhasError(String responseString) throws BigDataPluginException,
	JSONException{
		if (Utils.hasRemoteError(responseString))
		{
			throw new BigDataPluginException("BW-BigData-100002",new String[] { "read activity" }, Utils.getExceptionObject(responseString));
		}
	}
	public void abort(String reason, Object[] params) {
	}
	public boolean testHDFSConnection(HDFSParameter hdfsParameter) throws Throwable{
		// Runs `testConnection` through reflection by name under an abortable busy-wait dialog, so
		// renaming that method breaks this call. A non-empty home-directory response counts as
		// success.
		String relValue=(String) AbortableBusyWait.executeAllowsAborting(this, "testConnection",new Object[]{hdfsParameter},"Connecting to HDFS....");
		if(Utils.isNotEmpty(relValue)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * A home-directory request is used as a connectivity probe. Remote errors embedded in the
	 * response body are turned into exceptions by `throwExceptionIFhasError`.
	 */
	public String testConnection(HDFSParameter hdfsParameter) throws Exception{
		HDFSOperation hdfsService = HDFSOperationFactory.getServiceInstance(hdfsParameter.getKerberosParameter());
		ClientResponse response = hdfsService.getHomeDirectory(hdfsParameter);
		String jsonStringhome = response.getEntity(String.class);
		throwExceptionIFhasError(jsonStringhome);
		return jsonStringhome;
	}
	protected  HcatalogConnection getConnection() throws Exception{
		// Resolves global variables in the stored reference before looking up the shared resource.
		// The cast relies on the filter set in `buildConfigurationForm`.
		return (HcatalogConnection)AEResourceOperations.resolveResourceReferenceFor(this, Utils.getGlobalVariable(this, getValue("sharedResourceReference")), true);
	}
	protected void checkHdfsResouce() throws BigDataPluginException, Exception{
		// Fails with "BW-BigData-100019" when the connection has no HDFS settings, for design-time
		// features that need HDFS.
		if(Utils.isHDFSResourceEmpty(getConnection())){
			throw new BigDataPluginException("BW-BigData-100019","");
		}
	}
	/**
	 * Records the error in the designer's error log and re-runs the document's error check so that
	 * it shows up.
	 */
	public void showErrorDialog(String key, String... params) {
		DesignerError.addToErrorLog(new DesignerError(key, params));
		getDesignerDocument().checkForErrors();
	}
}
