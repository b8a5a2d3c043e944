package com.tibco.plugin.jdbc.ui;

import com.tibco.plugin.share.WizardInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a WizardInfo listener class.
 *
 */
class SchemaInfo implements WizardInfo {

  /**
   * The schema names
   */
  TreeSet schemaNames = null;

  /**
   * The schema list box
   */
  JList schemaList = null;

  /**
   * Default Constructor
   *
   * @param names the list of schema names
   */
  public SchemaInfo(TreeSet names) {
    // The set is kept by reference and is only copied when the panel is built.
    this.schemaNames = names;
  }

  /**
   * Define a helper method to return the selected schema
   *
   * @return String the schema selected on the panel
   */
  String getSelectedSchema() {
    // Returns null when no schema is selected.
    if (schemaList.getSelectedIndex() == -1) {
      return null;
    }
    return (String) schemaList.getModel().getElementAt(
        schemaList.getSelectedIndex());
  }

  /**
   * Called when the Finish button is hit
   *
   * @return always true
   */
  public boolean handleFinish(int currIndex) {
    return true;
  }

  /**
   * Returns the panels contained in this wizard. Add the listeners.
   *
   * @return Vector the list of panels
   */
  public Vector getPanels() {
    Vector response = new Vector();

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gb = new GridBagConstraints();

    // schema list is in the first panel
    schemaList = new JList(new Vector(schemaNames));
    schemaList.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    // This listener only scrolls the selection into view and ignores events that are still
    // adjusting.
    schemaList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent arg0) {
        if (arg0.getValueIsAdjusting()) {
          return; // skip extra notifications
        }

        schemaList.ensureIndexIsVisible(schemaList.getSelectedIndex());
      }
    });

    JScrollPane schemasScrollPane = new JScrollPane(schemaList);
    JPanel schemaPanel = new JPanel(new BorderLayout());
    schemaPanel.add(new JLabel(JDBCCallActivityUI.schemasLabel),
        BorderLayout.NORTH);
    schemaPanel.add(schemasScrollPane, BorderLayout.CENTER);
    gb.gridx = 0;
    gb.gridy = 0;
    gb.gridheight = 2;
    gb.weightx = 1;
    gb.weighty = 1;
    gb.fill = GridBagConstraints.BOTH;
    panel.add(schemaPanel, gb);

    // Selects the first schema by default so the wizard starts with a selection, unless the list
    // is empty.
    if (schemaList.getModel().getSize() > 0) {
      schemaList.setSelectedIndex(0);
    }

    response.add(panel);

    return response;
  }

  /**
   * Called when the user losing focus to the index
   *
   * @param index the index to move to
   *
   * @return boolean true if can loose focus
   */
  public boolean loosingFocus(int index) {
    return true;
  }

  public void gainedFocus(int index) {
  }

  /**
   * Get the wizard title
   *
   * @return String the wizard title for this wizard
   */
  public String getWizardTitle() {
    return JDBCCallActivityUI.selectSchemaLabel;
  }
}
