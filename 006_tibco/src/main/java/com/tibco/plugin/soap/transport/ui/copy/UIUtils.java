/*
 * Static helpers for a SOAP transport designer plug-in. They build Swing layouts and borders, find
 * and update configuration form fields on a BWResource, substitute %%name%% global variables, read
 * and write XiNode children by path, and scan a SOAP configuration tree for a Text message type
 * combined with MTOM. Every field operation goes through findField, which tries the form names
 * from getForms in a fixed order and stops at the first form that has the field. A value moves
 * from a form field into the resource through updateResource, and can then be committed by
 * pressing OK on the field, its form and the form group. The nested LayoutContainer keeps a
 * name-to-component map so listeners can be attached after layout, and VerticleSizedTable sizes
 * its viewport from a row count.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.processapi.ui.QNameFormField;
import com.tibco.ae.processapi.ui.QNameSubFormField;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.ui.data.DataIcons;
import com.tibco.ui.data.DataTree;
import com.tibco.ui.data.utils.ButtonUtils;
import com.tibco.ui.data.utils.HorzSizedScrollPane;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.table.TableModel;

public class UIUtils implements PluginConstants {

    /**
     * Prefix for message lookups: getMessage("x") looks up the key "ae.shared.soap.message.x".
     */
    public static final String SHARED_MESSAGE_KEY = "ae.shared.soap.message.";

    public static final String DESIGNER_SUCCESS = "Success";

    public static final String DESIGNER_ERROR = "Error";

    /**
     * Two-character variable marker; the parsing code skips over it by adding 2 to indexes, so it
     * relies on this length.
     */
    private static final String VARIABLE_DELIMITER = "%%";

    /**
     * Lays out label/component pairs in one vertical list, with labels in one column and
     * components in the next. It returns without touching the container when either array is null
     * or the lengths differ.
     */
    public static void addLayoutComponent(Container container, String[] labels,
            Component[] components, int horiz, int vert) {
        if ((components == null) || (labels == null)) {
            return;
        }
        if (components.length != labels.length) {
            return;
        }

        // The column sizes alternate 0 and horiz, giving [0, horiz, 0, horiz]. The row sizes
        // alternate 0 and vert, so two pairs give [0, vert, 0, vert]. Grid positions passed to the
        // layout below are array index plus one, the same offset LayoutContainer uses.
        int cols[] = new int[4];
        int rows[] = new int[components.length * 2];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = (i % 2 == 0) ? 0 : horiz;
        }
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (i % 2 == 0) ? 0 : vert;
        }

        DesignerGridLayout layout = new DesignerGridLayout(cols, rows);
        DesignerGridConstraints dc = new DesignerGridConstraints();
        layout.setColumnWeight(2, 1);
        layout.setColumnWeight(4, 1);
        container.setLayout(layout);

        // every second row holds a label/component pair, the others are spacing
        for (int i = 0; i < rows.length; i++) {
            // Even indexes hold a pair. With two pairs, i=0 puts labels[0] and components[0] in
            // grid row 1, and i=2 puts labels[1] and components[1] in grid row 3. Those rows get
            // weight 1 so the extra height is shared among them.
            if (rows[i] == 0) {
                layout.setRowWeight(i + 1, 1);
                container.add(new JLabel(labels[i / 2]), dc.rcwh(i + 1, 2, 1, 1, "lrtb"));
                container.add(components[i / 2], dc.rcwh(i + 1, 4, 1, 1, "lrtb"));
            }
        }
    }

    /**
     * Places one component in a grid that is rowHeight rows by colHeight columns. The chosen row
     * and column get size 0 and weight 1 so they stretch, and every other row or column is a fixed
     * vert or horiz gap. For example, row=1, rowHeight=3 and vert=5 give the row sizes [5, 0, 5].
     */
    public static void addLayoutComponent(Container container, Component component,
            int row, int col, int rowHeight, int colHeight, int horiz, int vert) {
        int cols[] = new int[colHeight];
        int rows[] = new int[rowHeight];
        for (int i = 0; i < rowHeight; i++) {
            if (i != row) {
                rows[i] = vert;
            } else {
                rows[i] = 0;
            }
        }
        for (int i = 0; i < colHeight; i++) {
            if (i != col) {
                cols[i] = horiz;
            } else {
                cols[i] = 0;
            }
        }

        DesignerGridLayout layout = new DesignerGridLayout(cols, rows);
        DesignerGridConstraints dc = new DesignerGridConstraints();
        layout.setColumnWeight(col + 1, 1);
        layout.setRowWeight(row + 1, 1);
        container.setLayout(layout);

        container.add(component, dc.rcwh(row + 1, col + 1, 1, 1, "lrtb"));
    }

    /**
     * The empty border of width space sits outside the titled border, so the gap falls outside the
     * title frame.
     */
    public static Border getCompoundBorder(String borderTitle, int space) {
        // compound: outer
        // create a space
        Border emptyBorder = BorderFactory.createEmptyBorder(space, space,
                space, space);
        // etched with a title
        Border titledBorder = BorderFactory.createTitledBorder(borderTitle);

        // add the inner and titled borders
        return BorderFactory.createCompoundBorder(emptyBorder, titledBorder);
    }

    /**
     * Make a button.
     */
    public static JButton makeButton(Icon icon, String toolTip, ActionListener l) {
        // The listener is attached only when it is non-null, which lets the two-argument overload
        // pass null.
        JButton b = ButtonUtils.makeBarButton(icon, toolTip);
        if (l != null) {
            b.addActionListener(l);
        }
        return b;
    }

    public static JButton makeButton(Icon icon, String toolTip) {
        return UIUtils.makeButton(icon, toolTip, null);
    }

    public static JLabel getGoldLabel(String name) {
        return getGoldLabel(name, true);
    }

    /**
     * The wildcard icon is added only when isWildcard is true; the one-argument overload always
     * adds it.
     */
    public static JLabel getGoldLabel(String name, boolean isWildcard) {
        JLabel lbl = new JLabel(name);
        if (isWildcard) {
            lbl.setIcon(DataIcons.getWildcardIcon());
        }

        return lbl;
    }

    /**
     * Builds a one-column panel of separators spaced by separatorHeight gaps. For rows=3 the row
     * sizes are [0, sep, 0, sep, 0], and separators go into grid rows 1, 3 and 5. rows must be at
     * least 1, because rows=0 asks for an array of length -1 and array creation throws.
     */
    public static JComponent getSeparator(int rows, int separatorHeight) {
        JPanel sepPanel = new JPanel();
        int cols[] = {0};
        // double the rows (except for first) to insert beneath each row
        int rowHeights[] = new int[(2 * rows) - 1];
        for (int i = 1; i < rowHeights.length; i += 2) {
            rowHeights[i] = separatorHeight;
        }

        DesignerGridLayout layout = new DesignerGridLayout(cols, rowHeights);
        DesignerGridConstraints dc = new DesignerGridConstraints();
        layout.setColumnWeight(1, 1);
        sepPanel.setLayout(layout);

        // now fill out the separators
        for (int i = 0; i < rowHeights.length; i += 2) {
            sepPanel.add(new JSeparator(), dc.rc(i + 1, 1));
        }
        return sepPanel;
    }

    /**
     * The key ".<name>.view.icon" is resolved against the resource's type before the icon is
     * fetched.
     */
    public static Icon getViewIcon(BWResource resource, String name) {
        String viewIconKey = "." + name + ".view.icon";
        String iconKey = AEResourceUtils.findAppropriateKeyFor(resource.getResourceType(), viewIconKey);
        return ResourceManager.manager.getIcon(iconKey);
    }

    /**
     * Returns null rather than throwing when no tooltip string exists for the resolved key.
     */
    public static String getViewTooltip(BWResource resource, String name) {
        String toolKey = "." + name + ".view.tooltip";
        String toolStringKey = AEResourceUtils.findAppropriateKeyFor(resource.getResourceType(), toolKey);
        return ResourceManager.manager.getStringAllowNull(toolStringKey);
    }

    /**
     * The key here is built without a leading dot, while the AEResource overload below prefixes
     * one. The two overloads therefore look up different keys for the same name.
     */
    public static String getViewName(BWResource resource, String name) {
        String nameKey = AEResourceUtils.findAppropriateKeyFor(resource.getResourceType(), name + ".view.name");
        return ResourceManager.manager.getStringAllowNull(nameKey);
    }

    public static void setEtchedBorder(JComponent comp) {
        // create the border
        Border etched = BorderFactory
                .createEtchedBorder(Color.gray, Color.darkGray);
        // set the view to use this border
        comp.setBorder(etched);
    }

    public static void setRaisedBevelBorder(JComponent comp) {
        // create the border
        Border border = BorderFactory.createRaisedBevelBorder();

        // set the view to use this border
        comp.setBorder(border);
    }

    public static void setMatteBorder(JComponent comp) {
        // create the border
        int top = 5;
        int left = 5;
        int bottom = 5;
        int right = 5;
        Border border = BorderFactory.createMatteBorder(top, left, bottom,
                right, Color.black);

        comp.setBorder(border);
    }

    public static void setSpacedBorder(JComponent comp) {
        // create the border

        // create a space
        int space = 10;
        Border emptyBorder = BorderFactory.createEmptyBorder(space, space,
                space, space);
        // etched border inside the space
        Border etchedBorder = BorderFactory.createEtchedBorder();

        // combine the space and the etched border
        Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder,
                etchedBorder);

        comp.setBorder(compoundBorder);
    }

    /**
     * Commits a field by calling ok on it, then pressing OK on its form and on that form's group.
     * Any exception is printed and swallowed, so callers get no sign of failure. A field that no
     * form holds is skipped without error.
     */
    public static void applyField(
            BWResource resource,
            String fieldName,
            String value) {

        ConfigFormField field = findField(resource, fieldName);

        try {
            ConfigForm form = null;
            if (field != null) {
                field.ok();
                form = field.getForm();
            }
            if (form != null) {
                form.pressOK();
                ConfigFormGroup group = form.getConfigFormGroup();
                group.pressOK();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the resource has no "Configuration" form.
     */
    public static ConfigFormGroup getFormGroup(
            BWResource resource) {
        ConfigForm configForm =
                PaletteHelper.getForm("Configuration", resource);
        return (configForm != null) ? configForm.getConfigFormGroup() : null;
    }

    /**
     * Presses OK on the named form and then on its form group. Exceptions are printed and not
     * rethrown.
     */
    public static void applyForm(
            BWResource resource,
            String formName) {

        ConfigForm form =
                PaletteHelper.getForm(formName, resource);

        try {
            if (form != null) {
                form.pressOK();
            }
            ConfigFormGroup group = form.getConfigFormGroup();
            group.pressOK();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Commits only through the group of the "Configuration" form. Exceptions, including a missing
     * form, are printed and swallowed.
     */
    public static void applyForms(
            BWResource resource) {

        ConfigForm form =
                PaletteHelper.getForm("Configuration", resource);

        try {
            ConfigFormGroup group = form.getConfigFormGroup();
            group.pressOK();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The order of this list is the search order for findField and findForm: a field name found in
     * more than one form resolves to the earliest one. A fresh array is returned on each call.
     */
    public static String[] getForms() {
        return new String[] {"Configuration",
                "Transport", "inputHeadersMessage",
                "outputHeadersMessage",
                "Advanced", "general", "inputAttachmentBindings", "outputAttachmentBindings"
        };
    }

    /**
     * Returns the first matching field across the forms from getForms, or null when no form has
     * it.
     */
    public static ConfigFormField findField(
            BWResource resource,
            String fieldName) {
        String forms[] = getForms();

        ConfigFormField field = null;
        for (int i = 0; i < forms.length; i++) {
            field = PaletteHelper.getFormField(forms[i], fieldName, resource);
            if (field != null) {
                break;
            }
        }
        return field;
    }

    /**
     * Runs the same search as findField but returns the owning form. The break leaves index on the
     * matching form; when nothing matches, found stays false and null is returned.
     */
    public static ConfigForm findForm(BWResource resource,
            String fieldName) {
        String forms[] = getForms();

        boolean found = false;

        int index = 0;

        for (; index < forms.length; index++) {
            ConfigFormField field = PaletteHelper.getFormField(forms[index], fieldName, resource);
            if (field != null) {
                found = true;
                break;
            }
        }

        return found ? PaletteHelper.getForm(forms[index], resource) : null;
    }

    /**
     * A ContentException from the resource is printed and swallowed, so the property may silently
     * keep its old value.
     */
    public static void setPropertyObjectValue(
            BWResource resource,
            String propertyName,
            Object value) {

        try {
            resource.setObject(propertyName, value);
        } catch (ContentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a string property directly on the resource; a ContentException is printed and not
     * rethrown.
     */
    public static void setPropertyValue(
            BWResource resource,
            String propertyName,
            String value) {

        try {
            resource.setValue(propertyName, value);
        } catch (ContentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A missing field only logs a line to standard output and is otherwise ignored.
     */
    public static void setVisibleField(
            BWResource resource,
            String name,
            boolean visible) {

        ConfigFormField field = UIUtils.findField(resource, name);

        if (field == null) {
            System.out.println("Field not found in any form: " + name);
        } else {
            field.setVisible(visible);
        }
    }

    /**
     * Sets the form field without committing it, then also writes the same name as a property
     * straight onto the resource.
     */
    public static void setFieldAndResourceValue(BWResource resource,
            String fieldName, String value) {
        UIUtils.setFieldValue(resource, fieldName, value, false);
        UIUtils.setPropertyValue(resource, fieldName, value);
    }

    public static void setFieldValue(BWResource resource,
            String fieldName, String value) {
        setFieldValue(resource, fieldName, value, false);
    }

    /**
     * A null value becomes the empty string, so fields are cleared rather than passed null.
     */
    public static void setFieldValue(BWResource resource,
            String fieldName, String value, boolean applyValue) {
        if (value == null) {
            value = "";
        }

        ConfigFormField field = UIUtils.findField(resource, fieldName);

        if (field == null) {
            System.out.println("Field not found in any form: " + fieldName);
            return;
        }

        resource.getValue(fieldName);

        // The first matching type wins, so the QName field types are tested before the general
        // form field types. Any other field falls back to the base setValue.
        if ((Object)field instanceof QNameFormField) {
            ((QNameFormField)(Object)field).setValue(value);
        } else if ((Object)field instanceof QNameSubFormField) {
            ((QNameSubFormField)(Object)field).setValue(value);
        } else if (field instanceof TextFormField) {
            ((TextFormField)field).setValue(value);
        } else if (field instanceof NumberFormField) {
            ((NumberFormField)field).setValue(value);
        } else if (field instanceof ChoiceFormField) {
            ((ChoiceFormField)field).setValue(value);
        } else if (field instanceof CheckBoxFormField) {
            ((CheckBoxFormField)field).setValue(value);
        } else {
            field.setValue(value);
        }
        // Pushes the field's new value into the resource. A failure is printed to standard output
        // and the method carries on.
        try {
            field.updateResource(resource);
        } catch (Exception e) {
            System.out.println(e);
        }

        // When applyValue is true the field, its form and its group are then committed through
        // applyField.
        if (applyValue) {
            UIUtils.applyField(resource, fieldName, value);
        }
    }

    /**
     * Only QName fields are changed. Each one gets the WSDL import registry and namespace importer
     * derived from the resource, which it uses to resolve qualified names. Other field types are
     * left as they are.
     */
    public static void setImportRegistry(BWResource resource,
            String fieldName) {
        ConfigFormField field = UIUtils.findField(resource, fieldName);

        if (field == null) {
            System.out.println("Field not found in any form: " + fieldName);
            return;
        }

        if (field != null) {
            if ((Object)field instanceof QNameFormField) {
                ImportRegistry wsdlImportRegistry =
                        CommonsBWUtilities.getWsdlImportRegistryFor(resource);

                NamespaceImporter nsImporter =
                        CommonsBWUtilities.getNamespaceImporterFor(resource);

                ((QNameFormField)(Object)field).setImportRegistry(wsdlImportRegistry);
                ((QNameFormField)(Object)field).setNamespaceImporter(nsImporter);
            }
        }
    }

    /**
     * Unlike the BWResource overload, this builds the key with a leading dot, ".<name>.view.name".
     */
    public static String getViewName(AEResource resource, String name) {
        String nameKey = AEResourceUtils.findAppropriateKeyFor(resource.getResourceType(), "." + name + ".view.name");
        return ResourceManager.manager.getStringAllowNull(nameKey);
    }

    /**
     * Falls back to the name itself when no message is defined. For example, getMessage("timeout")
     * returns "timeout" if the key "ae.shared.soap.message.timeout" is missing.
     */
    public static String getMessage(String name) {
        String message = ResourceManager.manager.getStringAllowNull(SHARED_MESSAGE_KEY + name);
        return (message == null) ? name : message;
    }

    /**
     * Resolves the resource that a reference-URI field points at, within the same designer
     * document. Returns null when the field is missing or is not a reference field.
     */
    public static AEResource getRefResource(
            BWResource resource,
            String fieldName) {

        ConfigFormField field = UIUtils.findField(resource, fieldName);

        AEResource refResource = null;
        if (field != null) {
            if (field instanceof ReferenceURIFormField) {
                String refResourceURI = (String)((ReferenceURIFormField)field).getValue();
                refResource = AEResourceOperations.resolveResourceReferenceFor(refResourceURI,
                        resource.getDesignerDocument(),
                        false);

            }
        }
        return refResource;
    }

    /**
     * A null or empty array is a no-op. Each name is looked up separately, so names that are not
     * found just log.
     */
    public static void setVisibleFields(BWResource resource, String[] hiddenFields, boolean visible) {
        if ((hiddenFields == null) || (hiddenFields.length == 0)) {
            return;
        }

        for (int i = 0; i < hiddenFields.length; i++) {
            UIUtils.setVisibleField(resource, hiddenFields[i], visible);
        }
    }

    /**
     * Matches by property-name prefix. With hiddenString "adv", the properties "advanced" and
     * "advTimeout" are both shown or hidden.
     */
    public static void setVisibleFields(ConfigForm inForm, String hiddenString, boolean visible) {
        for (Iterator fields = inForm.getFields(); fields.hasNext();) {
            ConfigFormField field = (ConfigFormField)fields.next();

            String propertyName = field.getPropertyName();
            if (propertyName.startsWith(hiddenString)) {
                field.setVisible(visible);
            }
        }
    }

    /**
     * Non-string values are returned unchanged. Strings are passed through variable substitution:
     * for passwords every embedded %%name%% is replaced, otherwise only a value that is wholly
     * %%name%%. If substitution throws, the raw field value is returned after printing the error.
     */
    public static Object getValue(AEResource resource, ConfigFormField field, boolean isPassword) {
        if (null == field) {
            return null;
        }

        Object value = field.getValue();

        try {
            if (!(value instanceof String)) {
                return value;
            }

            String strValue = (String)value;
            return isPassword ? getEmbeddedGlobalVariable(resource, strValue)
                    : getGlobalVariable(resource, strValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return value;
        }
    }

    public static void enableCheckBoxControlledField(AEResource resource,
            String form, String chk, String controlledFld) {
        enableCheckBoxControlledField(resource, form, chk, controlledFld, null);
    }

    /**
     * A non-null defaultValue takes precedence over the checkbox and counts as on only when it is
     * exactly "true". Otherwise the checkbox's current value decides, and a missing checkbox means
     * off. Off hides the controlled field instead of disabling it.
     */
    public static void enableCheckBoxControlledField(AEResource resource,
            String form, String chk, String controlledFld, String defaultValue) {
        boolean enable;

        if (defaultValue != null) {
            enable = "true".equals(defaultValue);
        } else {
            ConfigFormField chkFld = PaletteHelper.getFormField(form, chk, resource);
            enable = chkFld == null ? false : chkFld.getValue().equals("true");
        }

        ConfigFormField controlledField = PaletteHelper.getFormField(form,
                controlledFld, resource);
        if (controlledField != null) {
            controlledField.setVisible(enable);
        }

    }

    /**
     * Joins the path and name with a single slash, so "a/b" and "a/b/" both become "a/b/c" for the
     * name "c". Null arguments or a null config throw IllegalArgumentException. A non-null value
     * is placed at that path. A null value clears the children of an existing node but keeps the
     * node itself. When both the node and the value are absent, nothing happens.
     */
    public static void setObjectUsingPath(
            String propertyPath,
            XiNode config,
            String propertyName,
            XiNode value)
            throws ContentException,
            IllegalArgumentException {
        if (propertyPath == null || propertyName == null) {
            throw new IllegalArgumentException("setObjectUsingPath: Null property name");
        }

        if (!propertyPath.endsWith("/")) {
            propertyPath += "/";
        }

        propertyPath += propertyName;

        if (config == null) {
            throw new IllegalArgumentException("Null configuration for " + propertyPath);
        }

        XiNode childToSet = XiNodeUtilities.getChildAtPath(config, NoNamespace.URI, propertyPath);

        if (childToSet != null || value != null) {
            if (value != null) {
                // detach the node from its current parent first
                if (value.getParentNode() != null) {
                    value.getParentNode().removeChild(value);
                }

                XiNodeUtilities.setChildAtPath(config, NoNamespace.URI, propertyPath, value);
            } else {
                XiNodeUtilities.removeAllChildren(childToSet);
            }
        }
    }

    /**
     * Builds the path the same way as setObjectUsingPath and only reads the child at that path.
     * Null path, name or config throw IllegalArgumentException.
     */
    public static XiNode getObjectUsingPath(
            String propertyPath,
            XiNode config,
            String subTagName)
            throws IllegalArgumentException {
        if (propertyPath == null || subTagName == null) {
            throw new IllegalArgumentException("setObjectUsingPath: Null property name");
        }

        if (!propertyPath.endsWith("/")) {
            propertyPath += "/";
        }

        propertyPath += subTagName;

        if (config == null) {
            throw new IllegalArgumentException("Null configuration for " + propertyPath);
        }

        return XiNodeUtilities.getChildAtPath(config, NoNamespace.URI, propertyPath);
    }

    /**
     * Replaces every %%name%% in the value with the value of that global variable.
     */
    public static String getEmbeddedGlobalVariable(AEResource resource, String value) throws Exception {
        // A null or empty value, or one with no delimiter, comes back unchanged.
        if (value == null || value.length() == 0 || value.indexOf(VARIABLE_DELIMITER) == -1) {
            return value;
        }

        StringBuffer newValue = new StringBuffer();
        int currentPos = 0;
        String variable = null;
        // Each pass either replaces one %%name%% and moves currentPos past its closing delimiter,
        // or copies the rest of the string and sets currentPos to the length, so the loop always
        // ends. For example, "a%%X%%b" appends "a", then the value of X, then "b". An opening
        // delimiter with no closing one is copied literally with the rest of the string.
        while (true) {
            boolean resolved = false;
            int startPos = value.indexOf(VARIABLE_DELIMITER, currentPos);

            if (startPos != -1 && startPos < value.length() - 1) {
                int endPos = value.indexOf(VARIABLE_DELIMITER, startPos + 2);

                if (endPos != -1 && endPos > startPos && endPos < value.length() - 1) {
                    if (startPos > currentPos) {
                        newValue.append(value.substring(currentPos, startPos));
                    }

                    variable = value.substring(startPos + 2, endPos);
                    newValue.append(resolveGlobalVariable(resource, variable));
                    currentPos = endPos + 2;
                    resolved = true;
                }
            }

            if (!resolved) {
                if (value.length() > currentPos) {
                    newValue.append(value.substring(currentPos, value.length()));
                    currentPos = value.length();
                }
            }

            if (!(currentPos < value.length())) {
                break;
            }
        }
        return newValue.toString();
    }

    /**
     * Looks the variable up in the designer document's resource store and trims the result. Any
     * Throwable is rewrapped as a plain Exception that keeps only the message, so the original
     * stack trace is lost.
     */
    private static String resolveGlobalVariable(AEResource resource, String variable) throws Exception {
        String varValue = null;
        try {
            varValue = resource.getDesignerDocument().getResourceStore().getGlobalVar(variable);
            if (varValue != null) {
                varValue = varValue.trim();
            }
        } catch (Throwable th) {
            throw new Exception(th.getMessage());
        }
        return varValue;
    }

    /**
     * Replaces the value only when the whole string is wrapped in delimiters and longer than four
     * characters, so "%%%%" comes back unchanged. The name is everything between the outer
     * delimiters: "%%a%%b%%" looks up "a%%b". Unlike embedded substitution, an unknown variable
     * throws.
     */
    public static String getGlobalVariable(AEResource resource, String value) throws Exception {
        if (value == null || value.length() <= 4
                || !(value.startsWith(VARIABLE_DELIMITER) && value.endsWith(VARIABLE_DELIMITER))) {
            return value;
        }

        String globalValue = value.substring(2, value.length() - 2);

        /* now check if the returned object is not null */
        String temp = resolveGlobalVariable(resource, globalValue);
        if (temp == null) {
            throw new Exception("BW-COMMON-101008");
        }

        return temp;
    }

    /**
     * Reads the stored property and resolves a whole-value global variable. It then decrypts the
     * result with the security library. A security failure is turned into an Exception carrying a
     * fixed code as its message.
     */
    public static String getPassword(AEResource resource, String key) throws Exception {
        String password = resource.getValue(key);
        password = getGlobalVariable(resource, password);
        try {
            if (password != null && password.length() >= 0) {
                char[] decryptedPassword = ObfuscationEngine.decrypt(password);
                return new String(decryptedPassword);
            } else {
                return password;
            }
        } catch (AXSecurityException exp) {
            throw new Exception("BW-COMMON-100039");
        }
    }

    /**
     * Treats null and any object whose toString is empty as empty.
     */
    public static boolean isEmpty(Object prop) {
        return null == prop || prop.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object prop) {
        return !isEmpty(prop);
    }

    /**
     * Walks interfaceImpl/tab/config/detail/tab and keeps only tabs whose tabType is "ep", then
     * visits each row of their epBindings. Within a row, a "transport" tab records JMSMessageType,
     * and only later "details" tabs in the same row are checked. The result is true when the
     * message type is "Text" and either an outputAttachments tab says MTOM or, when no advanced
     * node exists, the soap11StyleWithMTOM argument is "MTOM". Otherwise the result is false,
     * since check is never changed.
     */
    public static boolean checkSoapStyleWithMessageType(XiNode soapConfig, String soap11StyleWithMTOM) {
        boolean check = false;

        Iterator interfaceTabs =
                XiChild.getIterator(
                        XiChild.getChild(soapConfig, ExpandedName.makeName("interfaceImpl")),
                        ExpandedName.makeName("tab"));
        while (interfaceTabs.hasNext()) {
            XiNode interfaceTab = (XiNode)interfaceTabs.next();
            interfaceTab = XiChild.getChild(interfaceTab, ExpandedName.makeName("config"));

            XiNode detailNode = XiChild.getChild(interfaceTab, ExpandedName.makeName("detail"));
            Iterator detailTabs = XiChild.getIterator(detailNode, ExpandedName.makeName("tab"));
            while (detailTabs.hasNext()) {
                XiNode epImplTab = (XiNode)detailTabs.next();
                XiNode tabTypeNode = XiChild.getChild(epImplTab, ExpandedName.makeName("tabType"));

                if (tabTypeNode.getStringValue().equals("ep")) {
                    XiNode config = XiChild.getChild(epImplTab, ExpandedName.makeName("config"));

                    XiNode EPbindings = XiChild.getChild(config, ExpandedName.makeName("epBindings"));
                    Iterator rows = XiChild.getIterator(EPbindings, ExpandedName.makeName("row"));
                    while (rows.hasNext()) {
                        XiNode epBinding = (XiNode)rows.next();
                        epBinding = XiChild.getChild(epBinding, ExpandedName.makeName("config"));

                        // Binding rows without a config child are skipped.
                        if (null == epBinding) {
                            continue;
                        }

                        XiNode epDetailNode =
                                XiChild.getChild(epBinding, ExpandedName.makeName("epDetail"));
                        Iterator epBindDetailTabs =
                                XiChild.getIterator(epDetailNode, ExpandedName.makeName("tab"));

                        // Both are reset for each binding row, so a transport setting from one
                        // binding never affects another.
                        XiNode jmsMessageType = null;
                        XiNode soap11NodeStyle = null;

                        while (epBindDetailTabs.hasNext()) {

                            epImplTab = (XiNode)epBindDetailTabs.next();

                            tabTypeNode = XiChild.getChild(epImplTab, ExpandedName.makeName("tabType"));

                            config = XiChild.getChild(epImplTab, ExpandedName.makeName("config"));

                            if (tabTypeNode.getStringValue().equals("transport")) {
                                XiNode transport = XiChild.getChild(config, ExpandedName.makeName("transport"));
                                XiNode transportConfig = XiChild.getChild(transport, ExpandedName.makeName("config"));
                                jmsMessageType =
                                        XiChild.getChild(transportConfig,
                                                ExpandedName.makeName("JMSMessageType"));
                            } else if (null != jmsMessageType
                                    && tabTypeNode.getStringValue().equals("details")) {
                                XiNode soap = XiChild.getChild(config, ExpandedName.makeName("soap"));
                                XiNode operation = XiChild.getChild(soap, ExpandedName.makeName("operation"));
                                XiNode advanced = XiChild.getChild(operation, ExpandedName.makeName("advanced"));

                                // With an advanced section, only its opDetail tabs decide the
                                // result and the caller's soap11StyleWithMTOM argument is ignored.
                                if (null != advanced) {
                                    XiNode fConfig = XiChild.getChild(advanced, ExpandedName.makeName("config"));
                                    soap11NodeStyle = XiChild.getChild(fConfig, ExpandedName.makeName("opDetail"));

                                    Iterator opDetailTabs =
                                            XiChild.getIterator(soap11NodeStyle, ExpandedName.makeName("tab"));
                                    while (opDetailTabs.hasNext()) {
                                        XiNode opDetailTab = (XiNode)opDetailTabs.next();
                                        XiNode tabType = XiChild.getChild(opDetailTab, ExpandedName.makeName("tabType"));
                                        if (tabType.getStringValue().equals("outputAttachments")) {
                                            XiNode tabConfig =
                                                    XiChild.getChild(opDetailTab, ExpandedName.makeName("config"));
                                            XiNode soapAttachmentStyle =
                                                    XiChild.getChild(tabConfig,
                                                            ExpandedName.makeName("soapAttachmentStyle"));
                                            if (jmsMessageType.getStringValue().equals("Text")
                                                    && soapAttachmentStyle.getStringValue().equals("MTOM")) {
                                                return true;
                                            }
                                        }
                                    }

                                } else {
                                    if (null != soap11StyleWithMTOM && soap11StyleWithMTOM.equals("MTOM") &&
                                            jmsMessageType.getStringValue().equals("Text")) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return check;
    }

    /**
     * Form variant that reports a preferred label width of zero; rebuildFormView only delegates to
     * the parent.
     */
    private static class ConfigForm2 extends ConfigForm {
        public ConfigForm2(String name) {
            super(name);
        }

        public int getPreferredLabelWidth() {
            return 0;
        }

        @Override
        protected void rebuildFormView() {
            super.rebuildFormView();
        }
    }

    /**
     * Keeps its own copy of the title passed to the constructor and returns it from getTitle.
     */
    public static class ErrorDialog extends AEErrorDialog {
        private String mTitle = null;

        public ErrorDialog(Frame parent, String title, boolean mode,
                DesignerError[] errors) {
            super(parent, title, mode, errors);
            this.mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

    }

    /**
     *
     * LayoutContainer assists in quick and easily layouting of components on a container, usually a JPanel.
     *
     * It gives you a simple interface to layout components without having to worry about the number of
     * rows and columns. Using this class you define an expandable set of columns and the position
     * (row, column) of each component. It will layout your components in the proper
     * locations on the container you pass in.
     *
     */
    public static class LayoutContainer {

        /**
         * Container whose layout is replaced in the constructor; all add calls place components on
         * it.
         */
        private Container container;

        /**
         * Shared by every add and weight call, so weights set through this object apply to the
         * container's live layout.
         */
        private DesignerGridLayout layout;

        private DesignerGridConstraints constraints = new DesignerGridConstraints();

        /**
         * Maps the given names to the components as passed in, not to any scroll pane wrapped
         * around them, so getField and setAction reach the inner component.
         */
        private HashMap fields = new HashMap();

        /**
         * Instantiate a new LayoutContainer
         *
         * @param container    container to layout
         * @param columns      column layout
         * @param rows         row layout
         */
        public LayoutContainer(Container container, int columns[], int rows[]) {
            // The layout is installed immediately, so components added afterwards are positioned
            // by it.
            layout = new DesignerGridLayout(columns, rows);
            this.container = container;
            this.container.setLayout(layout);
        }

        /**
         * Return the container associated with this LayoutContainer
         * @return the container associated with this LayoutContainer
         */
        public Container getContainer() {
            return container;
        }

        /**
         * Set an action on a component that has been placed on the container
         * @param name - name of the component, only a JTextField, JComboBox or JButton is handled
         * @param action - action command to set on the component
         * @param l - ActionListener to be notified of the action
         */
        public void setAction(String name, String action, ActionListener l) {
            // Unknown names are ignored, as are component types other than text field, combo box
            // and button.
            Component comp = getField(name);

            if (comp == null) {
                return;
            }

            if (comp instanceof JTextField) {
                ((JTextField)comp).addActionListener(l);
                ((JTextField)comp).setActionCommand(action);
            } else if (comp instanceof JComboBox) {
                ((JComboBox)comp).addActionListener(l);
                ((JComboBox)comp).setActionCommand(action);
            } else if (comp instanceof JButton) {
                ((JButton)comp).addActionListener(l);
                ((JButton)comp).setActionCommand(action);
            }
        }

        /**
         * Sets the border on the container, if the container is a JPanel
         * @param border border to pass into the JPanel
         */
        public void setBorder(Border border) {
            if (container instanceof JPanel) {
                ((JPanel)container).setBorder(border);
            }
        }

        /**
         * Add a JLabel showing the text passed in followed by a ':'
         * @param text text of the JLabel
         * @param row row position of JLabel
         * @param column column position of JLabel
         * @param columns number of columns Label will fill
         * @param rows number of rows Label will fill
         */
        public void addLabel(String text,
                int row,
                int column,
                int columns,
                int rows) {
            // Labels are added without a name, so they cannot be found later through getField.
            // They use zero weights and the "lrt" location.
            add(null,
                    new JLabel(text + ":"),
                    row, column, columns, rows, 0, 0, "lrt");
        }

        /**
         * Add a Component to this container
         * @param name name to associate component
         * @param component a component
         * @param row row position of component
         * @param column column position of component
         * @param columns number of columns component will fill
         * @param rows number of rows Component will fill
         */
        public void add(String name,
                Component component,
                int row,
                int column,
                int columns,
                int rows) {
            // By default a component's row gets weight 0 and its column weight 1, so it stretches
            // horizontally only.
            add(name, component, row, column, columns, rows, 0, 1);
        }

        /**
         * Add a Component to this container
         * @param name name to associate component
         * @param component a component
         * @param row row position of component
         * @param column column position of component
         * @param columns number of columns component will fill
         * @param rows number of rows Component will fill
         * @param rowWeight weight this components rows will made of the total weight
         * @param columnWeight weight this components columns will made of the total weight
         */
        public void add(String name,
                Component component,
                int row,
                int column,
                int columns,
                int rows,
                int rowWeight,
                int columnWeight) {
            add(name, component, row, column, columns, rows, rowWeight, columnWeight, "lrtb");
        }

        /**
         * Add a Component to this container
         * @param name name to associate component
         * @param component a component
         * @param row row position of component
         * @param column column position of component
         * @param columns number of columns component will fill
         * @param rows number of rows Component will fill
         * @param rowWeight weight this components rows will made of the total weight
         * @param columnWeight weight this components columns will made of the total weight
         * @param location position of where this component will be located
         */
        public void add(String name, Component component, int row, int column,
                int columns, int rows, int rowWeight, int columnWeight, String location) {
            // Weights go only to the starting row and column (one above the given indexes), even
            // when the component spans several.
            layout.setRowWeight(row + 1, rowWeight);
            layout.setColumnWeight(column + 1, columnWeight);

            container.add(wrapInScrollPane(component),
                    constraints.rcwh(row + 1, column + 1, columns, rows, location));

            // Unnamed components are not registered. A name used twice maps to the later
            // component, following HashMap put.
            if (name != null) {
                fields.put(name, component);
            }
        }

        /**
         * Set weight of row
         * @param row row position of component
         * @param weight weight this row will made up of the total weight
         */
        public void setRowWeight(int row, int weight) {
            layout.setRowWeight(row + 1, weight);
        }

        /**
         * Set weight of column
         * @param column position of component
         * @param weight weight this column will made up of the total weight
         */
        public void setColumnWeight(int column, int weight) {
            layout.setColumnWeight(column + 1, weight);
        }

        /**
         * Wraps certain components in a ScrollPane, specifically list, text area, text pane, table, tree, DataTree
         * @param component Component to possibly wrap in a ScrollPane
         * @return scrollpane or component based on the type of component passed in
         */
        private Component wrapInScrollPane(Component component) {
            Component newComponent = component;

            // DataTree is checked first and gets a horizontally sized scroll pane. Lists, text
            // areas, text panes, tables and trees get a plain JScrollPane, each with an etched
            // border, and any other component is added unwrapped.
            if ((Object)component instanceof DataTree) {
                newComponent = new HorzSizedScrollPane(component);
                Border etched = BorderFactory.createEtchedBorder();
                ((JScrollPane)newComponent).setBorder(etched);
            } else if ((component instanceof JTextArea)
                    || (component instanceof JList)
                    || (component instanceof JTree)
                    || (component instanceof JTable)
                    || (component instanceof JTextPane)) {
                newComponent = new JScrollPane(component);
                Border etched = BorderFactory.createEtchedBorder();
                ((JScrollPane)newComponent).setBorder(etched);
            }
            return newComponent;
        }

        /**
         * Get the Component that was added to this container
         * @param name name of the component that was added
         * @return Component or null if it was not added
         */
        public Component getField(String name) {
            return (Component)fields.get(name);
        }

    }

    /**
     * Table whose preferred viewport height follows a row count instead of its content. The width
     * still comes from JTable.
     */
    public static class VerticleSizedTable extends JTable {
        int rowsVisible = 10;

        public VerticleSizedTable(TableModel model) {

            super(model);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            Dimension dim = super.getPreferredScrollableViewportSize();
            // Height is rowsVisible times the row height, for example 10 rows at 16 pixels gives
            // 160. The width from the parent is kept.
            dim.height = rowsVisible * getRowHeight();

            return dim;
        }

        /**
         * Only stores the count; it takes effect the next time the preferred viewport size is
         * asked for.
         */
        public void setRowsVisible(int rows) {
            rowsVisible = rows;

        }

        public int getRowsVisible() {
            return rowsVisible;
        }
    }
}
