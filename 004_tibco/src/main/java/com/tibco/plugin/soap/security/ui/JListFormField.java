/*
 * Offers a fixed list of values in a multi-select list and stores all of them, each with its
 * selected state, as children of one XML node. getValue builds that node from the current
 * selection, and setValue selects rows again from such a node.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A list of values of which any may be selected. Its value is a node named after the property,
 * with one ELEMENT_TAG child per value carrying the value (VALUE_TAG) and whether it is selected
 * (IS_SELECTED_TAG, "true" or "false").
 */
public class JListFormField extends ConfigFormField {

  public static final String ELEMENT_TAG = "element";

  public static final String VALUE_TAG = "value";

  public static final String IS_SELECTED_TAG = "isSelected";

  /**
   * Kept in the list's row order; getValue and setValue index it in parallel with the rows.
   */
  private final String[] values;

  private final JList list;

  public JListFormField(String propertyName, String displayName, String[] values) {
    super(propertyName, displayName);
    this.values = values;
    list = new JList(values);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Shows at most five rows; for example, three values show three rows and an empty array shows
    // none.
    list.setVisibleRowCount(Math.min(values.length, 5));
    list.addListSelectionListener(e -> {
      // Reports one change per finished selection gesture instead of one per intermediate drag
      // step.
      if (!e.getValueIsAdjusting()) {
        fieldHasChanged();
      }
    });
    getContentArea().add(new JScrollPane(list), BorderLayout.CENTER);
  }

  public boolean isStringValue() {
    return false;
  }

  public Object getValue() {
    XiNode node = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
    for (int i = 0; i < values.length; i++) {
      XiNode element = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(ELEMENT_TAG));
      element.setAttributeStringValue(ExpandedName.makeName(VALUE_TAG), values[i]);
      // "true" or "false" from the row at the same index as values[i].
      element.setAttributeStringValue(ExpandedName.makeName(IS_SELECTED_TAG), String.valueOf(list.isSelectedIndex(i)));
      node.appendChild(element);
    }
    return node;
  }

  /** Selects the values the node marks as selected. */
  public void setValue(Object value) {
    List selected = new ArrayList();
    // A value that isn't an XiNode, null included, just clears the selection.
    if (value instanceof XiNode) {
      for (Iterator i = ((XiNode) value).getChildren(); i.hasNext();) {
        XiNode element = (XiNode) i.next();
        // Only the exact text "true" selects; children without a name are skipped.
        if (element.getName() != null && "true".equals(XiNodeUtilities.getAttribute(element, IS_SELECTED_TAG))) {
          selected.add(XiNodeUtilities.getAttribute(element, VALUE_TAG));
        }
      }
    }
    list.clearSelection();
    for (int i = 0; i < values.length; i++) {
      // Stored values no longer offered are dropped. If values holds a string twice, both rows get
      // selected.
      if (selected.contains(values[i])) {
        list.addSelectionInterval(i, i);
      }
    }
  }
}
