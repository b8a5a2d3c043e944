/*
 * Builds the config elements for migrated wait and notify activities and for the wait event
 * source. All three create an unqualified "config" element and copy the "sharedConfig" reference
 * into it with the shared-notify suffix; the event source also appends its "key" value.
 * migrateBinding renames a binding's input root element to "input".
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.bind.TemplateBinding;

public class WaitNotifyActivitiesRepoMapper {

	public static XiNode convertWaitActivity(XiFactory factory, MapperContext context, NamespaceImporter nsi,
			ImportRegistry iSchemaReg, Assoc actAssoc) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		WaitNotifyActivitiesRepoMapper.copySharedNotifyConfig(actAssoc, cfg);

		return cfg;
	}

	public static void migrateBinding(TemplateBinding binding) {
		BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("input"));
	}

	public static XiNode convertNotifyActivity(XiFactory factory, MapperContext context, NamespaceImporter nsi,
			ImportRegistry iSchemaReg, Assoc actAssoc) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		WaitNotifyActivitiesRepoMapper.copySharedNotifyConfig(actAssoc, cfg);

		return cfg;
	}

	/**
	 * Same config as the activity converters, plus the event source's "key" string, which is read
	 * from the assoc as-is and appended after the shared reference.
	 */
	public static XiNode convertWaitEventSource(XiFactory factory, Assoc evtSrcAssoc, MapperContext context, NamespaceImporter nsi, ImportRegistry iSchemaReg) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		copySharedNotifyConfig(evtSrcAssoc, cfg);

		String key = (String) evtSrcAssoc.get("key");
		XiChild.appendString(cfg, ExpandedName.makeName("key"), key);

		return cfg;
	}

	/**
	 * Shared by all three converters, so changing the element name or the suffix here changes
	 * every one of them. The suffix is the one WaitNotifySharedRepoMapper registers for the
	 * resources it produces.
	 */
	private static void copySharedNotifyConfig(Assoc assoc, XiNode cfg) {
		BWMigrationAssocUtils.copyAssocReference(assoc, cfg, "sharedConfig", WaitNotifySharedRepoMapper.SUFFIX);
	}
}
