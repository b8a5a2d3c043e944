/*
 * A read-only variant of the database resource: it inherits the behaviour and buttons, but reports
 * its own resource type and model root tag. Every view the parent builds is disabled before it is
 * returned.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;

public class HcatalogIntrospectDatabase extends HcatalogDatabases {
	public static final String ROOT_TAG = "introspectDatabase";
	public static final String HCATALOG_INTROSPECT_DATABASE = "hadoop.sharedresource.HcatalogIntrospectDatabases";
	public HcatalogIntrospectDatabase(boolean createModel) {
		super(createModel);
	}
	public HcatalogIntrospectDatabase() {
		super();
	}
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView views[] = super.createConfigViews(doc);
		for (NamedView view : views) {
			// Each view is assumed to be a ConfigForm; disabling it blocks edits in the designer.
			ConfigForm configForm = (ConfigForm) (Object) view;
			configForm.setEnabled(false);
		}
		return views;
	}
	public String getResourceType() {
		return HCATALOG_INTROSPECT_DATABASE;
	}
	protected String getRootTag() {
		return ROOT_TAG;
	}
}
