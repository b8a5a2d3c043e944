/*
 * Edits an ordered list of strings inside a designer configuration form, showing them in a JList
 * over a DefaultListModel with add, edit, delete, move-up and move-down buttons. The list is
 * stored as one comma-separated string: reload parses it into the model, and getValue joins the
 * model back with a comma after every item. Each user edit fires a FieldChangeEvent through
 * fireFieldChange to the owning form, if attached, and to an optional alternate listener. The
 * event's property name tells selection, add and delete apart from a whole-value change. An
 * optional InvalidCellMarker picks a red or green dot for each item, and both constructors build
 * the list and buttons in layoutComponents, which every other method relies on.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ui.PaintUtils;
import com.tibco.ui.data.DataIcons;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Shared state is the model, which is the single source of items, and the JList and buttons
 * created over it in layoutComponents; the field listens to its own list selection and button
 * clicks.
 */
public class MessagePartListFormField
        extends ConfigFormField
        implements ListSelectionListener,
        ActionListener {
    private DefaultListModel model;
    private JList<String> list;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    /**
     * Suffix for generated "Untitled" names; only addItem reads it, and it only grows, when a
     * candidate name is already taken.
     */
    private int itemCount = 1;
    /**
     * Null means items are drawn by the default renderer with no dot icon.
     */
    private InvalidCellMarker invalidCellMarker;
    /**
     * Defaults used by the short constructor; Scroller multiplies these by font metrics to get the
     * preferred size.
     */
    private int visibleRows = 10;
    private int visibleCols = 15;
    /**
     * Receives every event the form receives, after the form.
     */
    private FieldChangeListener alternateListener = null;

    /**
     * Separator used both to join items in getValue and to split them in reload and tokenize.
     */
    public static final String DELIM_COMMA = ",";
    public static final String EMPTY_STRING = "";

    /**
     * getValue yields a String, or null for an empty list, never another type.
     */
    public boolean isStringValue() {
        return true;
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /**
     * Installed only when a marker is supplied, so the marker is never null inside it.
     */
    private class CellRenderer extends DefaultListCellRenderer {
        private MessagePartListFormField.InvalidCellMarker mCellMarker;

        public CellRenderer(MessagePartListFormField.InvalidCellMarker aCellMarker) {
            mCellMarker = aCellMarker;
        }

        public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
            CellRendererUI ui = new CellRendererUI(mCellMarker.isInvalid((String) aValue));
            // The superclass call sets text, colours and focus state for the cell; only the icon
            // is replaced afterwards.
            JLabel label = (JLabel) super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
            if (mCellMarker.isInvalid((String) aValue)) {
                // The marker is asked about the item's text, so an item flagged invalid gets the
                // red dot and every other item the green one.
                label.setIcon(ResourceManager.manager.getIcon("ae.shared.MessagePartListFormField.redDot.icon"));
            } else {
                label.setIcon(ResourceManager.manager.getIcon("ae.shared.MessagePartListFormField.greenDot.icon"));
            }
            return label;
        }

        class CellRendererUI extends BasicLabelUI {
            boolean invalid = false;

            public CellRendererUI(boolean aInvalid) {
                invalid = aInvalid;
            }

            protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
                FontMetrics fm = g.getFontMetrics();
                super.paintEnabledText(l, g, s, textX, textY);
                if (invalid) {
                    PaintUtils.drawWavyLine(g, 3, 3, textX, textX + fm.charsWidth(s.toCharArray(),
                                                                                0,
                                                                                s.length()),
                                            fm.getHeight());
                }
            }
        }
    }

    /**
     * Scroll pane whose size follows the list's font rather than its contents, so panels built
     * with the same row and column counts line up.
     */
    private static class Scroller
            extends JScrollPane {
        private Component list;
        private int visibleCols;
        private int visibleRows;
        private Border border;

        public Scroller(Component component, Component aList, int visibleRows, int visibleCols, boolean bordered) {
            super(component);
            list = aList;
            this.visibleRows = visibleRows;
            this.visibleCols = visibleCols;
            // getBorder is overridden below, so the border picked here is what the pane reports
            // regardless of later setBorder calls.
            if (bordered) {
                border = BorderFactory.createEtchedBorder();
            } else {
                border = BorderFactory.createEmptyBorder();
            }
        }

        public Border getBorder() {
            return border;
        }

        public Dimension getPreferredSize() {
            Dimension dimension = super.getPreferredSize();
            Font font = list.getFont();
            FontMetrics fontMetrics = list.getFontMetrics(font);
            int width = fontMetrics.charWidth('M');
            int heightOfAChar = fontMetrics.getHeight();
            dimension.width = width * visibleCols;
            dimension.height = heightOfAChar * visibleRows;
            return dimension;
        }
    }


    /**
     * Callback that the renderer consults once per painted item to decide whether that item is
     * flagged.
     */
    interface InvalidCellMarker {
        public boolean isInvalid(String aString);
    }

    /**
     * Rows and columns are stored before layoutComponents, because it reads them to size the
     * scroller and set the list's visible row count.
     */
    public MessagePartListFormField(String propertyName,
                                    String labelName,
                                    boolean required,
                                    InvalidCellMarker aCellMarker,
                                    JLabel titleLabel,
                                    JLabel buttonLabel,
                                    JComponent component,
                                    boolean componentBordered,
                                    int componentWidth,
                                    int numVisibleRows,
                                    int numVisibleCols,
                                    int labelWidth,
                                    int rowHeight,
                                    boolean hideButtons) {
        super(propertyName, labelName, required);
        // The model must exist before layoutComponents, which builds the JList on it.
        model = new DefaultListModel<String>();
        invalidCellMarker = aCellMarker;
        visibleRows = numVisibleRows;
        visibleCols = numVisibleCols;
        layoutComponents(titleLabel, buttonLabel, component, componentWidth, componentBordered, labelWidth, rowHeight, hideButtons);
    }

    /**
     * Keeps the default 10 rows and 15 columns, with no extra component, title or button label.
     */
    public MessagePartListFormField(String propertyName,
                                    String labelName,
                                    boolean required,
                                    InvalidCellMarker aCellMarker,
                                    boolean hideButtons) {
        super(propertyName, labelName, required);
        model = new DefaultListModel<String>();
        invalidCellMarker = aCellMarker;
        layoutComponents(null, null, null, 0, false, 10, 10, hideButtons);
    }

    public int getItemCount() {
        return model.getSize();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public String getItem(int i) {
        if (i < 0 || i >= model.size()) {
            return null;
        }
        return (String) model.getElementAt(i);
    }

    /**
     * Out-of-range positions are ignored, and no field-change event is fired for this replacement.
     */
    public void setItem(int pos, String value) {
        if (pos < 0 || pos >= model.size()) {
            return;
        }
        model.setElementAt(value, pos);
    }

    /**
     * Scrolls the value into view; an actual selection change reaches valueChanged and fires a
     * selection event.
     */
    public void setSelection(String value) {
        list.setSelectedValue(value, true);
    }

    /**
     * Renames one item in place and returns false when oldName is absent or newName is held by
     * another item. Example: with [a, b], renaming a to c gives [a→c] at index 0 and true, while a
     * to b returns false. No field-change event is fired.
     */
    public boolean updateSelectionName(String oldName, String newName) {
        if (newName == null) {
            newName = EMPTY_STRING;
        }
        // A null oldName means the item currently selected.
        if (oldName == null) {
            oldName = list.getSelectedValue();
        }
        int pos = 0;
        int foundPos = -1;
        Enumeration elements = model.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            // Renaming an item to its own name matches this branch first, so it is not rejected as
            // taken.
            if (element.equals(oldName)) {
                foundPos = pos;
            } else if (element.equals(newName)) {
                // the new name is already taken by another item
                return false;
            }
            pos++;
        }
        if (foundPos == -1) {
            return false;
        }
        // Remove then insert at the same index keeps the item's position in the list.
        model.removeElementAt(foundPos);
        model.insertElementAt(newName, foundPos);
        return true;
    }

    protected String getLabelAlignment() {
        return "lr";
    }

    /**
     * Every item is followed by the delimiter, because pos is always below the size inside the
     * loop. Example: [a, b] gives "a,b,", and an empty list gives null.
     */
    public Object getValue() {
        int pos = 0;
        String listStr = null;
        for (pos = 0; pos < model.size(); pos++) {
            if (pos == 0) {
                listStr = model.getElementAt(pos) + DELIM_COMMA;
            } else if (pos < model.size()) {
                listStr += (model.getElementAt(pos) + DELIM_COMMA);
            } else {
                listStr += model.getElementAt(pos);
            }
        }
        return listStr;
    }

    /**
     * StringTokenizer drops empty tokens, so the trailing comma adds no empty entry, and a null
     * value gives an empty list.
     */
    public ArrayList getValueAsList() {
        String valueString = (String) getValue();
        return tokenize(valueString, DELIM_COMMA);
    }

    /**
     * Discards unsaved list edits by reloading from the stored property value.
     */
    public void reset() {
        reload((String) getPropertyValue());
    }

    public void reload(String value) {
        model.removeAllElements();
        String jmsDestinations = value;
        // The list is already cleared when this returns, so null or an empty string leaves an
        // empty list with nothing selected.
        if ((jmsDestinations == null) || jmsDestinations.equals(EMPTY_STRING)) {
            return;
        }
        StringTokenizer tokens = new StringTokenizer(jmsDestinations, DELIM_COMMA);
        while (tokens.hasMoreElements()) {
            String dest = tokens.nextToken();
            model.addElement(dest);
        }
        // This local model is the list's model, the same object as the field. Selecting index 0
        // goes through valueChanged and fires a selection event.
        ListModel model = list.getModel();
        if (model.getSize() > 0) {
            list.setSelectedIndex(0);
        }
    }

    /**
     * Same as the string form but takes items as they come from the iterator, without splitting on
     * commas.
     */
    public void reload(Iterator iterator) {
        model.removeAllElements();
        while (iterator.hasNext()) {
            Object dest = iterator.next();
            model.addElement(dest);
        }
        ListModel model = list.getModel();
        if (model.getSize() > 0) {
            list.setSelectedIndex(0);
        }
    }

    private ArrayList tokenize(String aInput, String aDelim) {
        ArrayList arrayList = new ArrayList();
        if (aInput != null) {
            StringTokenizer token = new StringTokenizer(aInput, aDelim);
            while (token.hasMoreTokens()) {
                String nextToken = token.nextToken();
                arrayList.add(nextToken);
            }
        }
        return arrayList;
    }

    private String join(Iterator<Object> itr, String delim) {
        String clusterUrlString = "";
        while (itr.hasNext()) {
            clusterUrlString += (itr.next().toString() + delim);
        }
        return clusterUrlString;
    }

    /**
     * Buttons are refreshed before the early returns, so they track an empty selection too. A
     * selection event is sent only once the selection has settled on an item, and its old value is
     * always null.
     */
    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
        if (list.getSelectedIndex() < 0) {
            return;
        }
        if (e.getValueIsAdjusting()) {
            return;
        }
        fireFieldChange(new FieldChangeEvent(this, SELECTION_PROPERTY, null, list.getSelectedValue()));
    }

    public static final String SELECTION_PROPERTY = "selectionProp";
    public static final String ADD_PROPERTY = "addProp";
    public static final String DELETE_PROPERTY = "deleteProp";
    public static final String EDIT_PROPERTY = "editProp";

    public void dataAdded(String key) {
        fireFieldChange(new FieldChangeEvent(this, ADD_PROPERTY, null, key));
    }

    public void dataRemoved(String key) {
        fireFieldChange(new FieldChangeEvent(this, DELETE_PROPERTY, null, key));
    }

    public void dataChanged() {
        fireFieldChange(new FieldChangeEvent(this, getPropertyName(), getPropertyValue(), getValue()));
    }

    public void setFieldChangeListener(FieldChangeListener aAlternateListener) {
        alternateListener = aAlternateListener;
    }

    /**
     * The form is null until the field is attached to one, so only the alternate listener may be
     * told.
     */
    private void fireFieldChange(FieldChangeEvent event) {
        ConfigForm form = getForm();
        if (form != null) {
            form.fieldHasChanged(event);
        }
        if (alternateListener != null) {
            alternateListener.fieldChanged(event);
        }
    }

    /**
     * Dispatches on the identity of the clicked button; any other source does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        if (button == addButton) {
            addItem();
        } else if (button == editButton) {
            editItem();
        } else if (button == deleteButton) {
            deleteItem();
        } else if (button == moveUpButton) {
            moveUpItem();
        } else if (button == moveDownButton) {
            moveDownItem();
        }
    }

    public void updateButtons() {
        addButton.setEnabled(true);
        int index = list.getSelectedIndex();

        // Edit needs a selection; delete depends only on the list being non-empty. editItem
        // and deleteItem read the selected value, which is null with no selection.
        editButton.setEnabled(model.size() > 0 && index >= 0);
        deleteButton.setEnabled(model.size() > 0);
        // Move up needs an item above the selection, so index 0 and no selection both leave it
        // disabled.
        moveUpButton.setEnabled(model.size() > 1 && index > 0 && index < model.size());
        // Move down needs an item below the selection. index is -1 with no selection, which keeps
        // this disabled.
        moveDownButton.setEnabled(model.size() > 1 && index >= 0 && index < model.size() - 1);
    }

    /**
     * Disables all five buttons, including add, which updateButtons would turn back on at the next
     * selection change.
     */
    public void disableButtons() {
        addButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
    }

    /**
     * Appends a generated unique name, then notifies listeners of the add, then selects the new
     * last row, which adds a selection event.
     */
    public void addItem() {
        //find a slot for the new item
        String newDest = ResourceManager.manager.getString("Untitled") + itemCount;
        // Example: with Untitled1 already listed, itemCount goes from 1 to 2 and Untitled2 is
        // added. The counter stays at 2, so the next add first tries Untitled2 and moves on.
        while (model.contains(newDest)) {
            itemCount++;
            newDest = ResourceManager.manager.getString("Untitled") + itemCount;
        }
        model.addElement(newDest);
        updateButtons();
        dataAdded(newDest);
        list.setSelectedIndex(model.size() - 1);
    }

    /**
     * Replaces the selected item with a prompted value at the same index, reporting it as a delete
     * of the old name followed by an add of the new one.
     */
    public void editItem() {
        int index = list.getSelectedIndex();
        String oldDest = list.getSelectedValue();
        String newDest = promptForNewValue(oldDest);
        // A cancelled or empty answer, or the unchanged value, leaves the list and listeners
        // untouched.
        if (newDest != null && newDest.length() != 0 && !oldDest.equals(newDest)) {
            model.removeElement(oldDest);
            dataRemoved(oldDest);
            updateButtons();
            model.insertElementAt(newDest, index);
            dataAdded(newDest);
            updateButtons();
        }
    }

    /**
     * Returns null when cancelled. An answer already in the list, including the old value itself,
     * opens the prompt again, so a non-null result is never an existing item.
     */
    private String promptForNewValue(String aOldDest) {
        Frame f = null;
        // The dialog is parented to the form's frame when the field is attached to a form.
        if (getForm() != null) {
            f = getForm().getParentFrame();
        }
        String clusterUrl = null;
        // ask again until a value not yet in the list is entered
        do {
            clusterUrl = JOptionPane.showInputDialog(f, "Old Value is '" + aOldDest + "' New ?", "Enter new value",
                                                     JOptionPane.QUESTION_MESSAGE);
            if (clusterUrl == null) {
                break;
            }
        } while (clusterUrl == null || model.indexOf(clusterUrl) > -1);
        return clusterUrl;
    }

    /**
     * Removes the selected item by value, then refreshes the buttons, then fires a delete event.
     */
    public void deleteItem() {
        int index = list.getSelectedIndex();
        String oldDest = list.getSelectedValue();
        model.removeElement(oldDest);
        updateButtons();
        dataRemoved(oldDest);
        // The item above the removed one becomes selected; when the first item was removed,
        // nothing is selected here.
        if (index >= 1) {
            list.setSelectedIndex(index - 1);
        }
    }

    /**
     * Example: [a, b, c] with c at index 2 selected becomes [a, b] after removal and [a, c, b]
     * after inserting at 1, with index 1 selected. The button state keeps index above 0.
     */
    public void moveUpItem() {
        String selectedItem = list.getSelectedValue();
        int index = list.getSelectedIndex();
        model.removeElement(selectedItem);
        model.insertElementAt(selectedItem, index - 1);
        // Reorders have no dedicated property name; the event carries the stored value as old and
        // the freshly joined string as new.
        dataChanged();
        list.setSelectedIndex(index - 1);
    }

    /**
     * Example: [a, b, c] with a selected becomes [b, c] and then [b, a, c], selecting index 1. The
     * button state keeps an item below the selection.
     */
    public void moveDownItem() {
        String selectedItem = list.getSelectedValue();
        int index = list.getSelectedIndex();
        model.removeElement(selectedItem);
        model.insertElementAt(selectedItem, index + 1);
        dataChanged();
        list.setSelectedIndex(index + 1);
    }

    /**
     * Builds the grid in the content area, places the scrolling list, the optional button label
     * and extra component, and the button bar, and creates the five buttons.
     */
    private void layoutComponents(JLabel titleArea, JLabel buttonLabel, JComponent extraComponent,
                                  int extraComponentWidth, boolean componentBordered, int labelWidth, int rowHeight, boolean hide) {
        JPanel contents = getContentArea();

        // The extra component spans at most five grid columns, added after the two fixed ones;
        // with width 0 the grid has only those two.
        int gridWidth = extraComponentWidth;
        if (gridWidth > 5) {
            gridWidth = 5;
        }
        // two fixed columns followed by up to five columns for the extra component; five rows
        int[] widths = new int[gridWidth + 2];
        int[] heights = {rowHeight, 0, 5, 0, rowHeight};
        for (int i = 2; i < widths.length; i++) {
            widths[i] = 0;
        }
        widths[0] = 80;
        widths[1] = labelWidth;
        DesignerGridLayout layout = new DesignerGridLayout(widths, heights);
        DesignerGridConstraints c = new DesignerGridConstraints();
        // column one is fixed width for label column two should grow to fill width
        layout.setColumnWeight(1, 1);
        // Row 4 is the only row given weight, so it takes the extra vertical space.
        layout.setRowWeight(4, 1);
        for (int i = 2; i < widths.length; i++) {
            layout.setColumnWeight(i + 1, 1);
        }
        contents.setLayout(layout);

        // add central component which is a list with scroll pane
        list = new JList<String>(model);
        // Without a marker the list keeps its default renderer and shows no dots.
        if (invalidCellMarker != null) {
            list.setCellRenderer(new CellRenderer(invalidCellMarker));
        }
        list.addListSelectionListener(this);
        // The list is both the content and the font source, so its preferred size is visibleCols
        // 'M' widths by visibleRows lines.
        Scroller listScroller = new Scroller(list, list, visibleRows, visibleCols, true);
        list.setVisibleRowCount(visibleRows);
        contents.add(listScroller, c.rcwh(4, 1, 1, 1, "lrt"));

        Component rightComponent;
        int rightComponentX;
        int rightComponentWidth;
        int rightComponentY = 3;
        int rightComponentHeight = 1;
        // add extra component row header if provided
        if (buttonLabel == null) {
            // Without a button label the extra component takes the label's grid cell and spans
            // three rows instead of one.
            rightComponent = extraComponent;
            rightComponentX = 2;
            rightComponentWidth = gridWidth;
            rightComponentHeight = 3;
        } else {
            rightComponent = buttonLabel;
            rightComponentX = 4;
            rightComponentWidth = gridWidth;
            contents.add(rightComponent, c.rcwh(2, 3, rightComponentWidth, 1, "lrtb"));
        }

        // wrap right side component in flexing panel
        if (extraComponent != null) {
            // The extra component is sized from the list's font, so it matches the list panel.
            Scroller wrappedPanel = new Scroller(extraComponent, list, visibleRows, visibleCols, componentBordered);
            contents.add(wrappedPanel, c.rcwh(rightComponentX, rightComponentY, rightComponentWidth,
                                              rightComponentHeight, "lrt"));
        }

        // add buttons panel
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // When hidden, the buttons are still created below, so updateButtons and disableButtons
        // can still run without failing.
        if (!hide) {
            contents.add(buttonsPanel, c.rcwh(2, 1, 1, 1, "lrtb"));
        }
        addButton = UIUtils.makeButton(DataIcons.getAddIcon(), "Add", this);
        buttonsPanel.add(addButton);
        editButton = UIUtils.makeButton(DataIcons.getEditIcon(), "Edit", this);
        // Edit, delete and the move buttons start disabled until the first selection change runs
        // updateButtons.
        editButton.setEnabled(false);
        buttonsPanel.add(editButton);
        deleteButton = UIUtils.makeButton(DataIcons.getDeleteIcon(), "Delete", this);
        deleteButton.setEnabled(false);
        buttonsPanel.add(deleteButton);
        moveUpButton = UIUtils.makeButton(DataIcons.getMoveUpIcon(), "Move Up", this);
        moveUpButton.setEnabled(false);
        buttonsPanel.add(moveUpButton);
        moveDownButton = UIUtils.makeButton(DataIcons.getMoveDownIcon(), "Move Down", this);
        moveDownButton.setEnabled(false);
        buttonsPanel.add(moveDownButton);

        // add in extra label component as last panel item if given
        if (titleArea != null) {
            // The title label goes in the same left-aligned flow panel, after the buttons.
            buttonsPanel.add(titleArea);
        }
    }
}
