/*
 * Builds config elements for parse and render activities from old associations, and adjusts a
 * parse activity's properties and input binding afterwards. Both converters turn the shared parse
 * configuration reference into a designer local name ending in the sharedparse suffix of
 * ParseSharedResourceRepoMapper. migrateParseActivityBinding reads HeaderIncluded from the
 * activity definition's properties; when it is true, it adds a startRecord binding and sets
 * SpecifyStartRecord to true. It therefore needs the properties and the template binding to be in
 * place before it runs.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.ValueOfBinding;

public class ParseActivitiesRepoMapper {

    public static XiNode convertParseActivity(XiFactory factory, Assoc oldAssoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
        // Without a shared configuration, the ParseSharedConfig element is omitted.
        String sharedConfig = BWMigrationAssocUtils.getAssocString(oldAssoc, "ParseSharedConfig");
        if (sharedConfig != null) {
            String newSharedConfig = BWMigrationAssocUtils.gnToDesignerLocalName(sharedConfig);
            // If the converted local name is X, the stored value is X.sharedparse.
            XiChild.appendString(config, ExpandedName.makeName("ParseSharedConfig"), newSharedConfig + "." + ParseSharedResourceRepoMapper.SUFFIX);
        }
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "InputType");
        String encoding = BWMigrationAssocUtils.getAssocString(oldAssoc, "Encoding");
        // Only ASCII is copied as given; any other value, or a missing Encoding, becomes
        // UnicodeBigUnmarked.
        if (encoding != null && encoding.equals("ASCII")) {
            BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "Encoding");
        } else {
            XiChild.appendString(config, ExpandedName.makeName("Encoding"), "UnicodeBigUnmarked");
        }
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "SkipBlankLines");
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "HeaderIncluded");
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "SpecifyStartRecord");
        // Every converted parse config is marked compat20 true, whatever the old association held.
        XiChild.appendString(config, ExpandedName.makeName("compat20"), "true");
        return config;
    }

    public static void migrateParseActivityBinding(ActivityDefinition activityDefinition, TemplateBinding templateBinding) {
        XiNode properties = activityDefinition.getProperties();
        XiNode headerIncludedElement = XiChild.getChild(properties, ExpandedName.makeName("HeaderIncluded"));
        if (headerIncludedElement != null) {
            String headerIncluded = headerIncludedElement.getStringValue();
            // HeaderIncluded is removed whatever its value, so a second call finds nothing and
            // changes nothing.
            properties.removeChild(headerIncludedElement);
            if ("true".equals(headerIncluded)) {
                addStartRecordBinding(templateBinding);
                ExpandedName specifyStartRecordName = ExpandedName.makeName("SpecifyStartRecord");
                // Any existing SpecifyStartRecord is removed first, so the element ends up present
                // once, with the value true.
                XiNode specifyStartRecordElement = XiChild.getChild(properties, specifyStartRecordName);
                if (specifyStartRecordElement != null) {
                    properties.removeChild(specifyStartRecordElement);
                }
                XiChild.appendString(properties, specifyStartRecordName, "true");

            }
        }
    }

    private static void addStartRecordBinding(TemplateBinding templateBinding) {
        // The template's first child is taken as the recordset binding; a null first child ends
        // the method without change.
        Binding recordsetBinding = templateBinding.getChild(0);
        if (recordsetBinding == null) {
            return;
        }
        ExpandedName startRecordName = ExpandedName.makeName("startRecord");
        // An existing startRecord binding, compared by full expanded name, stops the method, so
        // the element is never added twice.
        for (int i = 0; i < recordsetBinding.getChildCount(); ++i) {
            if (recordsetBinding.getChild(i).getName().equals(startRecordName)) {
                return;
            }
        }

        // The new element goes second when the recordset has at least two children and first
        // otherwise; for example, with three children it is inserted at index 1, and with one
        // child before that child.
        int index = recordsetBinding.getChildCount() > 1 ? 1 : 0;
        ElementBinding eb = new ElementBinding(BindingElementInfo.EMPTY_INFO, startRecordName);
        // The start record is the constant formula 2, added only when headers are included.
        eb.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, "2"));
        recordsetBinding.addChild(index, eb);
    }


    /**
     * Render activities keep only the shared configuration reference, converted the same way as in
     * convertParseActivity.
     */
    public static XiNode convertRenderActivity(XiFactory factory, Assoc oldAssoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
        String sharedConfig = BWMigrationAssocUtils.getAssocString(oldAssoc, "ParseSharedConfig");
        if (sharedConfig != null) {
            String newSharedConfig = BWMigrationAssocUtils.gnToDesignerLocalName(sharedConfig);
            XiChild.appendString(config, ExpandedName.makeName("ParseSharedConfig"), newSharedConfig + "." + ParseSharedResourceRepoMapper.SUFFIX);
        }
        return config;
    }
}
