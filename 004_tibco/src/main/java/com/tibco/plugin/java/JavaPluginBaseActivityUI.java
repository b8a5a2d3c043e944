/*
 * Gives the design-time Configuration form shared by the Java plugin activities. The form offers
 * one checkbox that switches between two modes: picking a Java schema resource, with its Java
 * class name shown read-only, or choosing a Java class and method. afterInspect registers this
 * instance as the form's change listener and afterClose removes it; in between, fieldChanged
 * toggles which fields are visible and refreshes the shown class name. The chosen schema reference
 * and the selector's classpath name are reported as hidden references, and referenceChanged
 * rewrites whichever of them matches a renamed resource.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FieldChangeListener so that the same instance receives events from its own
 * Configuration form; the field names come in through the constants interface.
 */
public abstract class JavaPluginBaseActivityUI
    extends BWActivityResource
    implements FieldChangeListener, JavaPluginConstants
{
    static {
        // Runs once when the class is initialised, before any instance exists, and registers the
        // plugin message code with the package that holds its messages.
        ConfigErrorsHelperBW.addResourceBundle(JAVAPLUGIN_MSG_CODE, JAVAPLUGIN_MSG_PACKAGE);
    }

    public JavaPluginBaseActivityUI() {
    }

    public JavaPluginBaseActivityUI(boolean forCreation) {
        super(forCreation);
    }

    /**
     * New activities start non-repeatable and with UseJavaSchema set to "false", so
     * updateFieldVisibility first shows the class/method selector and hides the schema fields.
     */
    protected void initModel() throws Exception {
        super.initModel();
        setValue(FLD_CONFIG_IS_REPEATABLE, "false");
        setValue(FLD_USE_JAVA_SCHEMA, "false");
    }

    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);
        // Pairs with the addFieldChangeListener call in afterInspect, so each inspect/close cycle
        // adds and then removes this listener.
        PaletteHelper.getForm("Configuration", this).removeFieldChangeListener(this);
    }

    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
        // Schema fields are built hidden in buildConfigurationForm, so the stored checkbox value
        // must be applied here to show the right mode.
        updateFieldVisibility();
    }

    public NamedView[] createConfigViews(DesignerDocument maindoc) {
        return super.createConfigViews(maindoc);
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
        super.buildConfigurationForm(form, document);

        CheckBoxFormField returnJavaObject = new CheckBoxFormField(FLD_USE_JAVA_SCHEMA, getPropertyDisplayName(FLD_USE_JAVA_SCHEMA), false);
        form.addField(returnJavaObject);

        ReferenceURIFormField schemaName = new ReferenceURIFormField(FLD_CONFIG_SCHEMA_DEFINITION,
                getPropertyDisplayName(FLD_CONFIG_SCHEMA_DEFINITION));

        // Limits the resource tree to the Java schema shared-resource type.
        ResourceTypeTreeFilter ajInterfacesFilter = new ResourceTypeTreeFilter(JAVAPLUGIN_RESOURCE_TYPE_JAVASCHEMA);
        schemaName.addFilter(ajInterfacesFilter);

        schemaName.setRequired(true);
        schemaName.setPickOnly(true);
        // Starts hidden; only updateFieldVisibility shows it when the checkbox is on.
        schemaName.setVisible(false);
        form.addField(schemaName);

        TextFormField schemaClassName = new TextFormField(FLD_SCHEMA_CLASS_NAME, getPropertyDisplayName(FLD_SCHEMA_CLASS_NAME));
        // Not user-editable; updateSchemaClassName fills it from the resolved schema resource.
        schemaClassName.setReadOnly(true);
        schemaClassName.setVisible(false);
        form.addField(schemaClassName);

        JavaClassMethodFormField selectorClassName = new JavaClassMethodFormField(FLD_SELECTOR_CLASS_NAME,
                getPropertyDisplayName(FLD_SELECTOR_CLASS_NAME), 0);
        selectorClassName.setRequired(true);
        form.addField(selectorClassName);
    }

    /**
     * Reacts to only two fields; a change to any other field is ignored.
     */
    public void fieldChanged(FieldChangeEvent event) {
        String fieldName = event.getPropertyName();

        if (fieldName.equals(FLD_USE_JAVA_SCHEMA)) {
            updateFieldVisibility();
        } else if (fieldName.equals(FLD_CONFIG_SCHEMA_DEFINITION)) {
            updateSchemaClassName();
        }
    }

    void updateFieldVisibility() {
        CheckBoxFormField returnJavaObjectField = (CheckBoxFormField)PaletteHelper.getFormField(
                "Configuration", FLD_USE_JAVA_SCHEMA, this);

        ReferenceURIFormField schemaName = (ReferenceURIFormField)PaletteHelper.getFormField(
                "Configuration", FLD_CONFIG_SCHEMA_DEFINITION, this);

        TextFormField schemaClassName =  (TextFormField)PaletteHelper.getFormField(
                "Configuration", FLD_SCHEMA_CLASS_NAME, this);

        JavaClassMethodFormField selectorClassName = (JavaClassMethodFormField)PaletteHelper.getFormField(
                "Configuration", FLD_SELECTOR_CLASS_NAME, this);

        // Boolean(String) is true only for "true" in any letter case, so "TRUE" selects schema
        // mode, while null, "" or "yes" select the class/method mode.
        boolean useJavaSchema = (new Boolean((String)returnJavaObjectField.getValue())).booleanValue();

         // The two modes are exclusive: the selector is shown exactly when both schema fields are
         // hidden.
         if(useJavaSchema) {
             selectorClassName.setVisible(false);
             schemaName.setVisible(true);
             schemaClassName.setVisible(true);
         } else {
             schemaName.setVisible(false);
             schemaClassName.setVisible(false);
             selectorClassName.setVisible(true);
         }
    }

    /**
     * Falls back to "" when the field is absent, the reference does not resolve, or it resolves to
     * something other than a JavaSchemaResource, so a stale class name is cleared rather than
     * kept.
     */
    void updateSchemaClassName() {
        String javaClassName = "";
        ReferenceURIFormField schemaName = (ReferenceURIFormField) PaletteHelper.getFormField(
                "Configuration", FLD_CONFIG_SCHEMA_DEFINITION, this);

        if (schemaName != null) {
            String schemaReference = (String)schemaName.getValue();
            AEResource javaSchemaResource = AEResourceOperations.resolveResourceReferenceFor(
                    schemaReference, getDesignerDocument(), false);
            if (javaSchemaResource instanceof JavaSchemaResource) {
                JavaSchemaResource schemaResource = (JavaSchemaResource) javaSchemaResource;
                javaClassName = schemaResource.getJavaClassName();
            }
        }

        TextFormField schemaClassName = (TextFormField) PaletteHelper.getFormField(
                "Configuration", FLD_SCHEMA_CLASS_NAME, this);

        if (schemaClassName != null) {
            schemaClassName.setValue(javaClassName);
        }
    }

    /**
     * Returns "" when no selector node is stored; otherwise it returns the classpath name that
     * JavaClassMethodUtility reads from that node.
     */
    protected String getAliasRef() {
        String alias = "";
        XiNode selectorClassName = (XiNode)getObject(FLD_SELECTOR_CLASS_NAME);
        if (selectorClassName != null) {
            alias = JavaClassMethodUtility.getClasspathName(selectorClassName);
        }
        return alias;
    }

    /**
     * The schema reference is added whenever it is non-null, but the alias only when it is
     * non-empty, because getAliasRef uses "" to mean none.
     */
    public List getHiddenReferences() {
        List list = super.getHiddenReferences();
        String schemaRef = (String) getValue(FLD_CONFIG_SCHEMA_DEFINITION);
        if (schemaRef != null) {
            list.add(new DesignerResourceReference(schemaRef));
        }
        String aliasRef = getAliasRef();
        if (!aliasRef.equals("")) {
            list.add(new DesignerResourceReference(aliasRef));
        }
        return list;
    }

    /**
     * The schema reference is tested first, so if oldReference equals both values only the schema
     * field is updated. Returns true only after a successful set; on ContentException the trace is
     * printed and false is returned.
     */
    public boolean referenceChanged(String oldReference, String newReference) {
        boolean referenceChanged = false;

        if (oldReference.equals(getValue(FLD_CONFIG_SCHEMA_DEFINITION))) {
            try {
                setValue(FLD_CONFIG_SCHEMA_DEFINITION, newReference);
                referenceChanged = true;
            } catch (ContentException e) {
                e.printStackTrace();
            }
        }
        else if (oldReference.equals(getAliasRef())) {
            try {
                XiNode selectorClassName = (XiNode)getObject(FLD_SELECTOR_CLASS_NAME);
                // setClasspathName returns the node to keep, which must be stored back with
                // setObject for the rename to persist.
                selectorClassName = JavaClassMethodUtility.setClasspathName(selectorClassName, newReference);
                setObject(FLD_SELECTOR_CLASS_NAME, selectorClassName);
                referenceChanged = true;
            } catch(ContentException e) {
                e.printStackTrace();
            }
        }
        else {
            referenceChanged = super.referenceChanged(oldReference, newReference);
        }
        return referenceChanged;
    }

    /**
     * Paired with initModel, which still stores Repeatable as "false".
     */
    protected boolean hasRepeatableCheckBox() {
        // the repeatable property is not shown for these plugins
        return false;
    }

    protected void addProperties(ArrayList p) {
        super.addProperties(p);
    }
}
