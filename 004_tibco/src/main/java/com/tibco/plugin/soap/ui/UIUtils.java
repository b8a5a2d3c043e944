/*
 * Static helpers for the SOAP plugin's design-time UI: grid-layout builders and border, button and
 * label factories for Swing panels, lookups of view icons, tooltips and names by resource key, and
 * routines that find a configuration field by property name and then show, hide, enable, set or
 * commit it. findField is the shared lookup: it scans the form names from getForms() in order, so
 * the visibility, value and reference helpers all act on the first form that holds the property.
 * Global variable references wrapped in %% are expanded against the document's resource store,
 * either as a whole value or embedded in text, and password fields are expanded and then
 * decrypted. Nested classes supply a grid container with named fields, a table with a fixed
 * visible row count, and an error dialog that keeps its title. XiNode helpers read and write
 * configuration subtrees under a root path.
 */
package com.tibco.plugin.soap.ui;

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
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.QNameFormField;
import com.tibco.ae.processapi.ui.QNameSubFormField;
import com.tibco.plugin.http.ui.HttpConnectionResource;
import com.tibco.plugin.jms.ui.JMSConnectionKeyUI;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.ui.DestinationFormField;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.ui.data.DataIcons;
import com.tibco.ui.data.DataTree;
import com.tibco.ui.data.utils.ButtonUtils;
import com.tibco.ui.data.utils.HorzSizedScrollPane;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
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
     * Prefix that getMessage puts before a caller's key to form the resource-manager lookup key.
     */
    public static final String SHARED_MESSAGE_KEY    = "ae.shared.soap.message.";

    public static final String DESIGNER_SUCCESS= "Success";
    public static final String DESIGNER_ERROR = "Error";

    // Marks the start and end of a global variable reference, e.g. %%name%%
    private static final String VARIABLE_DELIMITER = "%%";

    /**
     * Lays out label/component pairs, one pair per row, with labels in grid column 2 and
     * components in column 4; both columns get weight 1 so they share spare width. It returns
     * without changes when either array is null or their lengths differ.
     */
    public static void addLayoutComponent(Container xparent, String []labels, Component[] components, int xgap, int ygap) {

        if (null == components || null == labels)
            return;

        if (components.length != labels.length)
            return;

        // Four column sizes alternating 0 and xgap, giving {0, xgap, 0, xgap}; the row array holds
        // two entries per component, alternating 0 and ygap.
        int[] c = new int[4];
        int[] r = new int[components.length*2];

        for (int i=0; i < c.length; i++)
            c[i] = i % 2 != 0 ? xgap : 0;

        for (int i=0; i < r.length; i++)
            r[i] = i % 2 != 0 ? ygap : 0;

        DesignerGridLayout gl = new DesignerGridLayout(c, r);
        DesignerGridConstraints gc = new DesignerGridConstraints();

        gl.setColumnWeight(2, 1);
        gl.setColumnWeight(4, 1);


        xparent.setLayout(gl);

        // Rows whose size entry is 0 receive a pair; with a nonzero ygap these are the even
        // indices, so pair i/2 lands on grid row i+1 (pair 0 on row 1, pair 1 on row 3), and the
        // gap rows sit between them.
        for (int i=0; i < r.length; i++) {
            if (r[i] == 0) {
                gl.setRowWeight(i+1, 1);
                xparent.add(new JLabel(labels[i / 2]), gc.rcwh(i+1, 2, 1, 1, "lrtb"));
                xparent.add(components[i / 2], gc.rcwh(i+1, 4, 1, 1, "lrtb"));
            }
        }
    }

    /**
     * Places one component in a grid of numx rows and numy columns, where x and y are 0-based row
     * and column indexes; every other row gets ygap and every other column gets xgap. Example:
     * x=1, y=0, numx=3, numy=2 gives rows {ygap, 0, ygap} and columns {0, xgap}, and the component
     * goes to grid row 2, column 1. Its row and column get weight 1 so it takes the spare space.
     */
    public static void addLayoutComponent(Container xparent, Component xcomp, int x, int y, int numx, int numy, int xgap, int ygap) {

        int c[] = new int[numy];
        int r[] = new int[numx];

        for (int i=0; i < r.length; i++) {
            if (i != x)
                r[i] = ygap;
            else
                r[i] = 0;
        }

        for (int i=0; i < c.length; i++) {
            if (i != y)
                c[i] = xgap;
            else
                c[i] = 0;
        }

        DesignerGridLayout gl = new DesignerGridLayout(c, r);
        DesignerGridConstraints gc = new DesignerGridConstraints();

        gl.setColumnWeight(y+1, 1);
        gl.setRowWeight(x+1, 1);
        xparent.setLayout(gl);
        xparent.add(xcomp, gc.rcwh(x+1, y+1, 1, 1, "lrtb"));
    }

    /**
     * The empty border is the outer one, so space pixels of padding surround the titled frame
     * rather than sitting inside it.
     */
    public static Border getCompoundBorder(String label, int space) {
        Border empty = BorderFactory.createEmptyBorder(space, space, space, space);
        Border border = BorderFactory.createTitledBorder(label);
        return BorderFactory.createCompoundBorder(empty,border);
    }

    public static JButton makeButton(Icon icon, String tooltip, ActionListener al) {

        JButton button = ButtonUtils.makeBarButton(icon, tooltip);

        // A listener is attached only when one is given; the two-argument overload passes null and
        // gets a bare button.
        if (null != al) {
            button.addActionListener(al);
        }
        return button;
    }

    public static JButton makeButton(Icon icon, String tooltip) {
        return makeButton(icon, tooltip, null);
    }

    public static JLabel getGoldLabel(String name) {
        return getGoldLabel(name, true);
    }

    /**
     * The flag only controls whether the wildcard icon from DataIcons is attached; the label text
     * is used exactly as given.
     */
    public static JLabel getGoldLabel(String name, boolean hasEndingColon) {
        JLabel jl = new JLabel(name);
        if (hasEndingColon) {
            jl.setIcon(DataIcons.getWildcardIcon());
        }
        return jl;
    }

    /**
     * Builds a panel of x horizontal separators stacked in one weighted column with ygap rows
     * between them. The row array has x*2-1 entries whose even slots keep Java's default 0; for
     * example, x=3 gives {0, ygap, 0, ygap, 0} with separators on grid rows 1, 3 and 5. An x of 0
     * makes a negative array size and throws NegativeArraySizeException.
     */
    public static JComponent getSeparator(int x, int ygap) {

        JPanel p = new JPanel();
        int[] c = new int[1];
        int[] r = new int[x*2-1];

        c[0] = 0;
        for (int i=1; i < r.length; i += 2)
            r[i] = ygap;

        DesignerGridLayout gl = new DesignerGridLayout(c, r);
        DesignerGridConstraints gc = new DesignerGridConstraints();

        gl.setColumnWeight(1, 1);

        p.setLayout(gl);

        for (int i=0; i < r.length; i += 2)
            p.add(new JSeparator(), gc.rc(i+1, 1));

        return p;
    }

    /**
     * Builds a suffix such as ".input.view.icon" for view "input" and lets AEResourceUtils pick
     * the key that fits the activity's resource type; getViewTooltip and getViewName follow the
     * same pattern with other suffixes.
     */
    public static Icon getViewIcon(BWResource activity, String view) {
        String view_icon = "."+view+".view.icon";
        String key = AEResourceUtils.findAppropriateKeyFor(activity.getResourceType(), view_icon);
        return ResourceManager.manager.getIcon(key);
    }

    public static String getViewTooltip(BWResource activity, String view) {
        String view_tooltip = "."+view+".view.tooltip";
        String key = AEResourceUtils.findAppropriateKeyFor(activity.getResourceType(), view_tooltip);
        return ResourceManager.manager.getStringAllowNull(key);
    }

    public static String getViewName(BWResource activity, String view) {
        String key = AEResourceUtils.findAppropriateKeyFor(activity.getResourceType(), "."+view+".view.name");
        return ResourceManager.manager.getStringAllowNull(key);
    }

    public static void setEtchedBorder(JComponent jc) {
        jc.setBorder(BorderFactory.createEtchedBorder(Color.gray, Color.darkGray));
    }

    public static void setRaisedBevelBorder(JComponent jc) {
        jc.setBorder(BorderFactory.createRaisedBevelBorder());
    }

    public static void setMatteBorder(JComponent jc) {
        jc.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.black));
    }

    public static void setSpacedBorder(JComponent jc) {
        jc.setBorder(BorderFactory.createCompoundBorder(
                                                        BorderFactory.createEmptyBorder(10, 10, 10, 10),
                                                        BorderFactory.createEtchedBorder()
                                                        ));
    }

    /**
     * Commits the named field, then its form, then the form group, in that order. When the field
     * is not found nothing is committed, and exceptions are reported through DebugUtils instead of
     * being thrown.
     */
    public static void applyField(BWResource activity, String field, String value) {
        ConfigFormField configfield = findField(activity, field);
        try {
            ConfigForm cf = null;
            if (null != configfield) {
                configfield.ok();
                cf = configfield.getForm();
            }

            if (null != cf) {
                cf.pressOK();
                cf.getConfigFormGroup().pressOK();
            }
        } catch (Exception ex) {
            DebugUtils.report(ex);
        }
    }

    /**
     * Returns the group of the "Configuration" form, or null when the activity has no such form.
     */
    public static ConfigFormGroup getFormGroup(BWResource activity) {
        ConfigForm cf1 = PaletteHelper.getForm("Configuration", activity);
        if (null != cf1) {
            return cf1.getConfigFormGroup();
        }
        return null;
    }

    /**
     * Presses OK on the form with the given key and then on its form group. Exceptions are
     * reported, not propagated.
     */
    public static void applyForm(BWResource activity, String key) {
        ConfigForm cf1 = PaletteHelper.getForm(key, activity);
        try {
            if (null != cf1) {
                cf1.pressOK();
            }
            cf1.getConfigFormGroup().pressOK();

        } catch (Exception ex) {
            DebugUtils.report(ex);
        }
    }

    /**
     * Commits only the form group reached through the "Configuration" form; any failure is
     * reported.
     */
    public static void applyForms(BWResource activity) {
        ConfigForm cf1 = PaletteHelper.getForm("Configuration", activity);
        try {
            cf1.getConfigFormGroup().pressOK();
        } catch (Exception ex) {
            DebugUtils.report(ex);
        }
    }
    /**
     * Search order for findField and findForm: a property present in more than one form resolves
     * to the earliest name here. Each call builds a new array.
     */
    public static String[] getForms() {
        return new String[] {"Configuration",
            "Transport",
            "inputHeadersMessage",
            "outputHeadersMessage",
            "Advanced",
            "general",
            "inputAttachmentBindings",
            "outputAttachmentBindings",
            "Integrity",
            "Confidentiality"
        };
    }

    /**
     * Asks each form in getForms() order for the property and stops at the first hit; returns null
     * when no form holds it.
     */
    public static ConfigFormField findField(BWResource activity, String expression) {

        String forms[] = UIUtils.getForms();
        ConfigFormField field = null;
        for (int i=0; i < forms.length; i++) {
            field = PaletteHelper.getFormField(forms[i], expression, activity);
            if (null != field)
                break;
        }
        return field;
    }

    /**
     * Same search as findField, but returns the form that owns the field. The loop index is kept
     * after the break so it still names that form.
     */
    public static ConfigForm findForm(BWResource activity, String expression) {

        String forms[] = UIUtils.getForms();

        int index = 0;
        ConfigFormField field = null;
        boolean found = false;

        for (index=0; index < forms.length; index++) {

            field = PaletteHelper.getFormField(forms[index], expression, activity);
            if (null != field) {
                found = true;
                break;
            }
        }
        if (found) {
            return PaletteHelper.getForm(forms[index], activity);
        } else {
            return null;
        }
    }

    /**
     * A ContentException is reported and swallowed, so the caller gets no sign that the write
     * failed; setPropertyValue behaves the same for string values.
     */
    public static void setPropertyObjectValue(BWResource activity, String key, Object value) {
        try {
            activity.setObject(key, value);
        } catch (ContentException e) {
            DebugUtils.report(e);
        }
    }

    public static void setPropertyValue(BWResource activity, String key, String value) {
        try {
            activity.setValue(key, value);
        } catch (ContentException e) {
            DebugUtils.report(e);
        }
    }

    /**
     * An unknown property is reported through DebugUtils and ignored rather than raising an error;
     * setEnableField does the same.
     */
    public static void setVisibleField(BWResource resource, String expression, boolean state) {
        ConfigFormField field = findField(resource, expression);
        if (null == field) {
            DebugUtils.report("Field not found in any form: " + expression);
            return;
        }

        field.setVisible(state);
    }

    public static void setEnableField(BWResource resource, String expression, boolean state) {
        ConfigFormField field = findField(resource, expression);
        if (null == field) {
            DebugUtils.report("Field not found in any form: " + expression);
            return;
        }

        field.setEnabled(state);
    }

    /**
     * Updates the form field first, without committing it, and then writes the same value straight
     * into the resource property.
     */
    public static void setFieldAndResourceValue(BWResource resource, String expression, String value) {
        setFieldValue(resource, expression, value, false);
        setPropertyValue(resource, expression, value);
    }

    public static void setFieldValue(BWResource resource, String expression, String value) {
        setFieldValue(resource, expression, value, false);
    }

    /**
     * A null value becomes the empty string before it reaches the field. When ok is true, the
     * field, its form and its form group are also committed afterwards through applyField.
     */
    public static void setFieldValue(BWResource resource, String expression, String value, boolean ok) {
        if (null == value)
            value = "";

        ConfigFormField field = findField(resource, expression);
        if (null == field) {
            DebugUtils.report("Field not found in any form: " + expression);
            return;
        }
        resource.getValue(expression);

        // The casts make the compiler bind each subtype's own setValue for a String argument; any
        // other field type falls back to the base setValue.
        if (field instanceof QNameFormField) {
            ((QNameFormField)field).setValue(value);
        } else if (field instanceof QNameSubFormField) {
            ((QNameSubFormField)field).setValue(value);
        } else if (field instanceof TextFormField) {
            ((TextFormField)field).setValue(value);
        } else if (field instanceof NumberFormField) {
            ((NumberFormField)field).setValue(value);
        } else if (field instanceof ChoiceFormField) {
            ((ChoiceFormField)field).setValue(value);
        } else if (field instanceof CheckBoxFormField) {
            ((CheckBoxFormField)field).setValue(value);
        } else if (field instanceof DestinationFormField) {
            ((DestinationFormField)field).setValue(value);
        } else {
            field.setValue(value);
        }

        // Pushes the field's new value into the resource; a failure is reported and the method
        // carries on.
        try {
            field.updateResource(resource);
        } catch (Exception e) {
            DebugUtils.report(e);
        }

        if (ok)
            applyField(resource, expression, value);
    }

     /**
      * Only QName fields are changed: they receive the resource's WSDL import registry and
      * namespace importer. Fields of other types are left as they are.
      */
     public static void setImportRegistry(BWResource resource, String expression) {
        ConfigFormField field = findField(resource, expression);
        if (null == field) {
            DebugUtils.report("Field not found in any form: " + expression);
            return;
        }

        if (null != field) {
            if (field instanceof QNameFormField) {
                ImportRegistry registry = BWUtilities.getWsdlImportRegistryFor(resource);
                NamespaceImporter namespaceImporter = BWUtilities.getNamespaceImporterFor(resource);
                ((QNameFormField) field).setImportRegistry(registry);
                ((QNameFormField) field).setNamespaceImporter(namespaceImporter);
            }
        }
    }

    /**
     * The cast makes the call bind to the AEResource overload below, which builds the ".view.name"
     * key from the resource type.
     */
    public static String getViewName(com.tibco.ae.processapi.BWActivityResource activity, String view) {
        return getViewName((AEResource) activity, view);
    }

    public static String getViewName(AEResource resource, String view) {
        String key = AEResourceUtils.findAppropriateKeyFor(resource.getResourceType(), "."+view+".view.name");
        return ResourceManager.manager.getStringAllowNull(key);
    }

    /**
     * Looks up SHARED_MESSAGE_KEY plus the key, so "x" is read as "ae.shared.soap.message.x". When
     * no text is defined, the key itself is returned, so callers always get a displayable string.
     */
    public static String getMessage(String key) {
        String message = ResourceManager.manager.getStringAllowNull(SHARED_MESSAGE_KEY + key);
        if (null == message) {
            return key;
        }
        return message;
    }

    /**
     * Wraps a container in a DesignerGridLayout and takes 0-based row and column numbers, adding 1
     * to each before passing them to the layout. Components added with a name are kept in a map so
     * setAction and getField can reach them later. The map holds the component itself, not any
     * scroll pane it was wrapped in.
     */
    public static class LayoutContainer {

        private Container container;
        private DesignerGridLayout layout;
        private DesignerGridConstraints constraints = new DesignerGridConstraints();
        private HashMap namedFields = new HashMap();

        public LayoutContainer(Container container, int[] c, int[] r) {
            layout = new DesignerGridLayout(c, r);
            this.container = container;
            this.container.setLayout(layout);
        }

        public Container getContainer() {
            return container;
        }

        /**
         * Attaches the listener and command only to text fields, combo boxes and buttons; other
         * component types and unknown names are ignored.
         */
        public void setAction(String name, String cmd, ActionListener al) {
            Component component = getField(name);
            if (null == component)
                return;

            if (component instanceof JTextField) {
                ((JTextField) component).addActionListener(al);
                ((JTextField) component).setActionCommand(cmd);
            } else if (component instanceof JComboBox) {
                ((JComboBox) component).addActionListener(al);
                ((JComboBox) component).setActionCommand(cmd);
            } else if (component instanceof JButton) {
                ((JButton) component).addActionListener(al);
                ((JButton) component).setActionCommand(cmd);
            }
        }

        /**
         * Has no effect unless the wrapped container is a JPanel.
         */
        public void setBorder(Border border) {
            if (container instanceof JPanel)
                ((JPanel) container).setBorder(border);
        }

        /**
         * Appends a colon to the text and adds the label unnamed, with weight 0 in both directions
         * and anchor "lrt".
         */
        public void addLabel(String tooltip, int y, int x, int rx, int ry) {
            add(null, new JLabel(tooltip+":"), y, x, rx, ry, 0, 0, "lrt");
        }

        /**
         * Defaults to row weight 0 and column weight 1, so the column stretches and the row does
         * not.
         */
        public void add(String name, Component component, int y, int x, int rx, int ry) {
            add(name, component, y, x, rx, ry, 0, 1);
        }

        public void add(String name, Component component, int y, int x, int rx, int ry, int wy, int wx) {
            add(name, component, y, x, rx, ry, wy, wx, "lrtb");
        }

        /**
         * Each add sets the weight of its own row and column, so when several components share a
         * row or column, the weight from the last add is the one that stays. rx and ry are passed
         * straight through as the span arguments of rcwh.
         */
        public void add(String name, Component component, int y, int x, int rx, int ry, int wy, int wx, String anchor) {
        	layout.setRowWeight(y+1, wy);
        	layout.setColumnWeight(x+1, wx);
        	container.add(wrapInScrollPane(component), constraints.rcwh(y+1, x+1, rx, ry, anchor));
        	if (null != name) {
        		namedFields.put(name, component);
        	}
        }
        
        /**
         * Converts a 0-based row to the layout's 1-based numbering, as add does; setColumnWeight
         * does the same for columns.
         */
        public void setRowWeight(int row, int weight) {
        	layout.setRowWeight(row+1, weight);
        }
        public void setColumnWeight(int col, int weight) {
        	layout.setColumnWeight(col+1, weight);
        }
        
        /**
         * DataTree is checked first and gets a HorzSizedScrollPane; the listed Swing text, list,
         * tree and table types get a plain JScrollPane. Both panes get an etched border, and any
         * other component is returned unwrapped.
         */
        private Component wrapInScrollPane(Component component) {
        	
            if (component instanceof DataTree) {
            	HorzSizedScrollPane scrollpane = new HorzSizedScrollPane(component); 
            	
            	scrollpane.setBorder(BorderFactory.createEtchedBorder());
            	return scrollpane;
            }
            if (component instanceof JTextArea ||
            	component instanceof JList ||
            	component instanceof JTree ||
            	component instanceof JTable ||
            	component instanceof JTextPane ) {
            		
        		JScrollPane pane = new JScrollPane(component);
        		pane.setBorder(BorderFactory.createEtchedBorder());
        		return pane;
            }
            
    		return component;        	
        }
        
        /**
         * Returns null for a name that was never registered.
         */
        public Component getField(String name) {
        	return (Component) namedFields.get(name);
        }
    }

    /**
     * A JTable whose preferred viewport height equals rowsVisible times the row height; for
     * example, 10 rows at 16 pixels gives 160. The width still comes from JTable.
     */
    public static class VerticleSizedTable extends JTable {

        int rowsVisible = 10;

        public VerticleSizedTable(TableModel model) {
            super(model);
        }


        @Override
        public Dimension getPreferredScrollableViewportSize() {
            Dimension dim = super.getPreferredScrollableViewportSize();
            dim.height = rowsVisible * getRowHeight();
            return dim;
        }

        public void setRowsVisible(int wayup) {
            rowsVisible = wayup;
        }

        public int getRowsVisible() {
            return rowsVisible;
        }
    }

    /**
     * getTitle returns the title given to the constructor, even if setTitle is called later.
     * During the superclass constructor it would return null, because mTitle is assigned only
     * after super returns.
     */
    public static class ErrorDialog extends AEErrorDialog {
       private String  mTitle = null;

       public ErrorDialog(Frame owner, String title, boolean modal,
                          DesignerError[] error)
       {
          super(owner, title, modal, error);
          mTitle = title;
       }

       public String getTitle()
       {
          return mTitle;
       }
    }

    /**
     * A form that reports a preferred label width of 0; rebuildFormView only delegates to the
     * superclass.
     */
    private static class ConfigForm2 extends ConfigForm {
        public ConfigForm2(String message) {
            super(message);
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
     * Resolves a reference field's URI string against the activity's designer document. It returns
     * null when the field is missing or is not a ReferenceURIFormField.
     */
    public static AEResource getRefResource(BWResource activity, String field) {

        ConfigFormField configfield = findField(activity, field);
        if (null != configfield && configfield instanceof ReferenceURIFormField) {

            String value = (String)((ReferenceURIFormField)configfield).getValue();
            return AEResourceOperations.resolveResourceReferenceFor(value, activity.getDesignerDocument(), false);
        }

        return null;
    }

    /**
     * True only when the field resolves to a JMSConnectionKeyUI resource. Unresolved references
     * and non-reference fields give false; isHttp applies the same test for
     * HttpConnectionResource.
     */
    public static boolean isJMS(BWResource activity, String field) {

        AEResource reference = getRefResource(activity, field);
        if (null != reference) {
            if (reference instanceof JMSConnectionKeyUI) {
                return true;
            }
        }
        return false;
    }


    public static boolean isHttp(BWResource activity, String field) {

        AEResource reference = getRefResource(activity, field);
        if (null != reference) {
            if (reference instanceof HttpConnectionResource) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies setVisibleField to each property name, so each name is found on its own and a
     * missing one is only reported. A null or empty array does nothing.
     */
    public static void setVisibleFields(BWResource resource, String forms[], boolean state) {
        if (null == forms || forms.length == 0)
            return;

        for (int i=0; i < forms.length; i++)
            setVisibleField(resource, forms[i], state);
    }

    /**
     * Toggles every field of one form whose property name starts with prefix; the match is
     * case-sensitive, and an empty prefix matches all fields.
     */
    public static void setVisibleFields (ConfigForm cf, String prefix, boolean state) {
        ConfigFormField field = null;
        for (Iterator iter = cf.getFields(); iter.hasNext(); ) {
            field = (ConfigFormField)iter.next();
            if (field.getPropertyName().startsWith(prefix)) {
                field.setVisible (state);
            }
        }
    }

    /**
     * String values are expanded: with embed, every %%name%% inside the text is replaced;
     * otherwise only a value that is wholly one reference is replaced. If the lookup throws, the
     * error is reported and the unexpanded value is returned. Values that are not strings come
     * back unchanged.
     */
    public static Object getValue(AEResource activity, ConfigFormField field, boolean embed) {
        if (null == field)
            return null;

        Object value = field.getValue();
        try {
            if (value instanceof String) {
                if (embed) {
                    value = getEmbeddedGlobalVariable(activity, (String) value);
                } else {
                    value = getGlobalVariable(activity, (String) value);
                }
            }
            
        } catch (SoapPluginException ayde) {
            DebugUtils.report(ayde);
        }
        
        

        return value;
    }

    public static void enableCheckBoxControlledField(AEResource activity, String formName, String checkBox, String field) {
        enableCheckBoxControlledField(activity, formName, checkBox, field, null);
    }

    /**
     * When cbCurrentValue is null, the dependent field's visibility is worked out from the stored
     * checkbox value and the checkbox form field.
     */
    public static void enableCheckBoxControlledField(AEResource activity, String formName, String checkBox, String field, String cbCurrentValue) {
        boolean enabled = false;
        boolean isGlob = false;
        if (cbCurrentValue != null) {
            enabled = "true".equals(cbCurrentValue);
        } else {
            String val = activity.getValue(checkBox);
            ConfigFormField checkBoxField = PaletteHelper.getFormField(formName, checkBox, activity);
            // A stored value containing %% is a global variable reference that cannot be judged
            // here, so the field is shown whenever the checkbox field exists. Otherwise it is
            // shown only when the checkbox field's value equals "true".
            isGlob = (val != null && val.contains(VARIABLE_DELIMITER));
            if (isGlob) {
                enabled = (checkBoxField != null);
            } else {
                enabled = (checkBoxField == null) ? false : (checkBoxField.getValue().equals("true"));
            }
            ConfigFormField sslField = PaletteHelper.getFormField(formName,field, activity);

            if (null != sslField)
                sslField.setVisible(enabled);
        }
    }

    /**
     * Writes value under root/identifier in the configuration tree. A trailing slash is added when
     * root lacks one, so root "config" with identifier "name" looks up "config/name". A null root,
     * identifier or configuration throws IllegalArgumentException.
     */
    public static void setObjectUsingPath(String root,
                                   XiNode configuration,
                                   String identifier,
                                   XiNode value)
    throws ContentException, IllegalArgumentException
    {
        if ((root == null) || (identifier == null))
            throw new IllegalArgumentException("setObjectUsingPath: Null property name");

        if (!root.endsWith("/"))
            root += "/";

        String lookup = root + identifier;

        if (configuration == null) {
            throw new IllegalArgumentException("Null configuration for "+lookup);
        } else {
            // Nothing happens when there is no node at the path and no value to write.
            if (XiNodeUtilities.getChildAtPath(configuration, NoNamespace.URI, lookup) != null || value != null) {
                if (value != null) {
                    // The value is detached from its current parent first so it is not left
                    // attached to another tree when it is placed here.
                    if (value.getParentNode() != null) {
                        XiNode parent = value.getParentNode();
                        parent.removeChild(value);
                    }
                    XiNodeUtilities.setChildAtPath(configuration, NoNamespace.URI, lookup, value);
                } else {
                    XiNode clear = XiNodeUtilities.getChildAtPath(configuration, NoNamespace.URI, lookup);
                    XiNodeUtilities.removeAllChildren(clear);
                }
            }
        }
    }

    /**
     * Builds the same slash-joined path as setObjectUsingPath and returns the node found there;
     * null arguments throw IllegalArgumentException.
     */
    public static XiNode getObjectUsingPath(String root, XiNode configuration, String identifier)
    throws IllegalArgumentException
    {
        if ((root == null) || (identifier == null))
            throw new IllegalArgumentException("setObjectUsingPath: Null property name");

        if (!root.endsWith("/"))
            root += "/";

        String lookup = root + identifier;

        if (configuration == null)
            throw new IllegalArgumentException("Null configuration for "+lookup);
        else
            return XiNodeUtilities.getChildAtPath(configuration, NoNamespace.URI, lookup);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * Emptiness is judged by toString, so any object whose string form is empty counts as empty,
     * not only empty strings.
     */
    public static boolean isEmpty(Object obj) {
        return (obj == null || obj.toString().length() == 0);
    }

    /**
     * Replaces every complete %%name%% pair in var with that variable's value and copies the text
     * between pairs unchanged. Null, empty or delimiter-free input is returned as is, and an
     * unmatched trailing %% is copied literally.
     */
    public static String getEmbeddedGlobalVariable(AEResource activity, String var) throws SoapPluginException {
        if ((var == null) || (var.length() == 0) || (var.indexOf(VARIABLE_DELIMITER) == -1))
            return var;

        boolean moved = false;
        int end_pos = 0;
        int start_pos = 0;
        int ref_end_pos = 0;
        int ref_start_pos = 0;
        StringBuffer sbuf = new StringBuffer();

        // In this loop ref_end_pos holds the opening delimiter and ref_start_pos the closing one.
        // Example "a%%X%%b" with X set to "1": the opening is at 1 and the closing at 4, so "a"
        // and then "1" are appended and end_pos becomes 6. The next pass finds no delimiter,
        // appends "b", and the result is "a1b".
        do {
            ref_end_pos = var.indexOf(VARIABLE_DELIMITER,end_pos);
            if ((ref_end_pos != -1) && (ref_end_pos < (var.length()-1))) {
                ref_start_pos = var.indexOf(VARIABLE_DELIMITER,ref_end_pos+2);
                if ((ref_start_pos != -1) && (ref_start_pos > ref_end_pos) && (ref_start_pos < (var.length()-1))) {
                    if (ref_end_pos > end_pos) {
                        sbuf.append(var.substring(end_pos,ref_end_pos));
                    }
                    sbuf.append(lookupGlobalVariable(activity, var.substring(ref_end_pos+2, ref_start_pos)));
                    end_pos = ref_start_pos + 2;
                    moved = true;
                } else {
                    moved = false;
                }
            } else {
                moved = false;
            }

            // When no further pair is found, the rest of the text is copied and end_pos is moved
            // to the end so the loop stops.
            if (!moved) {
                if (var.length() > end_pos) {
                    sbuf.append(var.substring(end_pos,var.length()));
                    end_pos = var.length();
                }
            }
        } while(end_pos < var.length());

        return sbuf.toString();
    }

    /**
     * Reads the variable from the document's resource store and trims it. Any Throwable, including
     * errors, is wrapped in a SoapPluginException that carries the variable name and the cause's
     * message.
     */
    private static String lookupGlobalVariable(AEResource activity, String variable) throws SoapPluginException {
        String value = null;
        try {
            value = activity.getDesignerDocument().getResourceStore().getGlobalVar(variable);
            if (null != value)
                value = value.trim();
            return value;
        } catch (Throwable ex) {
            throw new SoapPluginException(ex, "BW-COMMON-101007",variable, ex.getMessage());
        }
    }

    /**
     * Expands only a value that is wholly one reference longer than 4 characters; "%%X%%" becomes
     * the value of X. An undefined variable throws BW-COMMON-101008 instead of returning null. Any
     * other string, including "%%%%", is returned unchanged.
     */
    public static String getGlobalVariable(AEResource activity, String var) throws SoapPluginException {
        if ((var != null) && (var.length() > 4) && var.startsWith(VARIABLE_DELIMITER) && var.endsWith(VARIABLE_DELIMITER)) {

            String var_name = var.substring(2,var.length()-2);
            String value = lookupGlobalVariable(activity, var_name);
            if (value == null)
                throw new SoapPluginException("BW-COMMON-101008",var_name);
            return value;
        }
        return var;
    }

    /**
     * Reads the field's stored value, expands it when it is a whole global variable reference,
     * then decrypts it with the security library's decrypt and returns the plain text. A null
     * value is returned as null, and a decryption failure becomes a SoapPluginException that names
     * the field.
     */
    public static String getPassword(AEResource activity, String field) throws SoapPluginException {
        String value = getGlobalVariable(activity, activity.getValue(field));
        try {
            if (null != value && value.length() >= 0) {
                char[] val = ObfuscationEngine.decrypt(value);
                value = new String(val);
            }

        }catch (AXSecurityException asx) {
            throw new SoapPluginException("BW-COMMON-100039", "Password decryption error in field [ "+field+" ] : "+asx.toString());
        }
        return value;
    }

}
