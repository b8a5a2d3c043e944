/*
 * Designer-side base for HDFS activities: it adds a required field pointing at an HDFS shared
 * resource and keeps that reference in step with the designer. getHiddenReferences and
 * referenceChanged both resolve the stored value through Utils.getGlobalVariable before using it,
 * and report failures through showErrorDialog rather than throwing.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.Utils;

import java.util.ArrayList;
import java.util.List;

public class HDFSBaseActivityUI extends BWActivityResource implements BigDataConstants{
	private static final long serialVersionUID = -2638389004147789212L;

	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}
	@Override
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		return super.createConfigViews(doc);
	}
	/**
	 * The filter limits the picker to resources of the HDFS shared resource type, and setRequired
	 * makes an empty choice a designer error.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		ReferenceURIFormField hadoopSharedResourceRef = new ReferenceURIFormField(
				"HDFSSharedResource", getPropertyDisplayName("HDFSSharedResource"));
		hadoopSharedResourceRef.addFilter(new ResourceTypeTreeFilter("hadoop.sharedresource.HDFSSharedResource"));
		hadoopSharedResourceRef.setRequired(true);
		form.addField(hadoopSharedResourceRef);
	}
	
	public boolean supportsCopyAndPaste() {
		return super.supportsCopyAndPaste();
	}
	
	/**
	 * Returns at most one reference: the resolved shared resource, or an empty list when it is
	 * unset or resolution fails; errors are logged and shown but never thrown.
	 */
	public List getHiddenReferences() {
		ArrayList<DesignerResourceReference> references = new ArrayList<DesignerResourceReference>();
		try {
			String reference = Utils.getGlobalVariable(this, getValue("HDFSSharedResource"));
			if (reference != null && !"".equals(reference)) {
				DesignerResourceReference drr = new DesignerResourceReference(
						this, reference);
				references.add(drr);
			}
		} catch (ContentException e) {
			e.printStackTrace();
			showErrorDialog("hdfs.DesignerError.error", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(
					"hadoop.activity.DesignerError.globalVariableNotDefined",
					e.getMessage());
		}
		return references;
	}
	/**
	 *  Repoints the shared resource reference to {@code to} if it currently refers to {@code from}.
	 */
	public boolean referenceChanged(String from, String to) {
		try {
			String currentReference = Utils
					.getGlobalVariable(this,
							getValue("HDFSSharedResource"));
			// Compares against the resolved value, so a reference stored as a global variable
			// matches when it resolves to from; the field is then overwritten with to as a plain
			// value.
			if (currentReference != null && from.equals(currentReference)) {
				setValue("HDFSSharedResource", to);
				return true;
			}
		} catch (ContentException e) {
			e.printStackTrace();
			showErrorDialog("hdfs.DesignerError.error", e.getMessage());
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(
					"hadoop.activity.DesignerError.globalVariableNotDefined",
					e.getMessage());
			return false;
		}
		return false;
	}
	
	/**
	 * Show error message.
	 * 
	 * @param errorKey
	 * @param params
	 */
	public void showErrorDialog( String errorKey,  String... params) {
		 // After logging, the document is checked for errors again so the new entry is picked up.
		 DesignerError.addToErrorLog(new DesignerError(errorKey, params));
         getDesignerDocument().checkForErrors();
	}
}
