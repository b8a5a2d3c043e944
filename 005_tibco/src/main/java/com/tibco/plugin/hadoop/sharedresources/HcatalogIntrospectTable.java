/*
 * A read-only table resource, created by HcatalogDatabases.introspectTable with values from the
 * server. Its type differs from the plain table type, so HcatalogDatabases.add accepts it as a
 * child, and every inherited view is disabled.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;

public class HcatalogIntrospectTable  extends HcatalogTables{
	public static final String ROOT_TAG = "introspectTable";
	public static final String HCATALOG_INTROSPECT_DATABASE = "hadoop.sharedresource.HcatalogIntrospectTables";
	public HcatalogIntrospectTable(boolean createModel) {
		super(createModel);
	}
	public HcatalogIntrospectTable() {
		super();
	}
	
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView views[] = super.createConfigViews(doc);
		for (NamedView view : views) {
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
