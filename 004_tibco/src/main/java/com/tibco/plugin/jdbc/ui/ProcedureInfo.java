/*
 * Builds a one-page wizard for picking a stored procedure from a sorted name set and previewing
 * its parameters. getPanels creates the procedure list and two parameter lists. A selection
 * listener on the procedure list asks JDBCCommon's metadata for the selected procedure's
 * parameters, using the connection, catalog, schema, owner and name pattern given to the
 * constructor, and refills both list models. getSelectedProcedure reads the procedure list, which
 * is null until getPanels has run, so getPanels must be called first.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.StoredProcedureParameterInfo;
import com.tibco.plugin.share.WizardInfo;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ProcedureInfo implements WizardInfo {
  /**
   * Source of the procedure list entries. getPanels copies it into a Vector, so the list shows the
   * set's sorted order.
   */
  TreeSet procedureNames = null;

  /**
   * Field holding the previously chosen procedure. Its value is preselected when the panel is
   * built.
   */
  TextFormField procedureField;

  String description;

  JList procedureList = null;

  /**
   * Models are created with the object and shared with the lists built in getPanels; the selection
   * listener clears and refills them.
   */
  DefaultListModel inputModel = new DefaultListModel();

  DefaultListModel outputModel = new DefaultListModel();

  JList inputList = null;

  JList outputList = null;

  /**
   * Passed unchanged to every metadata lookup made by the selection listener.
   */
  Connection connection = null;

  String schema;

  String catalog;

  String owner;

  String namePattern;

  /**
   * Constructor
   * 
   * @param connection
   * @param procedureNames
   * @param procedureField
   * @param catalog
   * @param schema
   * @param owner
   * @param namePattern
   */
  public ProcedureInfo(Connection connection, TreeSet procedureNames,
      TextFormField procedureField, String catalog, String schema,
      String owner, String namePattern) {
    this.connection = connection;
    this.procedureNames = procedureNames;
    this.procedureField = procedureField;
    this.catalog = catalog;
    this.schema = schema;
    this.owner = owner;
    this.namePattern = namePattern;
  }

  String getSelectedProcedure() {
    // An index of -1 means nothing is selected, so callers get null rather than an exception.
    if (-1 == procedureList.getSelectedIndex()) {
      return null;
    }
    return (String) procedureList.getModel().getElementAt(
        procedureList.getSelectedIndex());
  }

  /**
   * Called when the Finish button is hit
   */
  public boolean handleFinish(int currIndex) {
    // Finish is never blocked by this page.
    return true;
  }

  /**
   * Returns the panels contained in this wizard
   * 
   * @return Vector
   */
  public Vector getPanels() {
    Vector response = new Vector();

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gb = new GridBagConstraints();

    // procedure list is in the first panel
    procedureList = new JList(new Vector(procedureNames));
    procedureList.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    JScrollPane proceduresScrollPane = new JScrollPane(procedureList);
    JPanel procedurePanel = new JPanel(new BorderLayout());
    procedurePanel.add(new JLabel(JDBCCallActivityUI.proceduresLabel),
        BorderLayout.NORTH);
    procedurePanel.add(proceduresScrollPane, BorderLayout.CENTER);
    // The procedure panel sits in column 0 and spans two rows, so it runs beside both the input
    // panel (row 0) and the output panel (row 1).
    gb.gridx = 0;
    gb.gridy = 0;
    gb.gridheight = 2;
    gb.weightx = 1;
    gb.weighty = 1;
    gb.fill = GridBagConstraints.BOTH;
    panel.add(procedurePanel, gb);

    inputList = new JList(inputModel);
    JScrollPane inputsScrollPane = new JScrollPane(inputList);
    JPanel inputPanel = new JPanel(new BorderLayout());
    inputPanel.add(new JLabel(JDBCCallActivityUI.inputParametersLabel),
        BorderLayout.NORTH);
    inputPanel.add(inputsScrollPane, BorderLayout.CENTER);
    // The same constraints object is reused, so every field is set again; the 5-pixel left inset
    // keeps the input list off the procedure list.
    gb.gridx = 1;
    gb.gridy = 0;
    gb.gridheight = 1;
    gb.weightx = 1;
    gb.weighty = 1;
    gb.fill = GridBagConstraints.BOTH;
    gb.insets = new Insets(0, 5, 0, 0);
    panel.add(inputPanel, gb);
    // The placeholder stays until a selection replaces it.
    inputModel.addElement(JDBCCallActivityUI.noInputParametersMessage);

    outputList = new JList(outputModel);
    JScrollPane outputsScrollPane = new JScrollPane(outputList);
    JPanel outputsPanel = new JPanel(new BorderLayout());
    outputsPanel.add(new JLabel(JDBCCallActivityUI.outputParametersLabel),
        BorderLayout.NORTH);
    outputsPanel.add(outputsScrollPane, BorderLayout.CENTER);
    gb.gridx = 1;
    gb.gridy = 1;
    gb.gridheight = 1;
    gb.weightx = 1;
    gb.weighty = 1;
    gb.fill = GridBagConstraints.BOTH;
    // The extra 5-pixel top inset separates the output panel from the input panel above it.
    gb.insets = new Insets(5, 5, 0, 0);
    panel.add(outputsPanel, gb);
    outputModel.addElement(JDBCCallActivityUI.noOutputParametersMessage);

    // The listener is added after the placeholders and before the preselection below, so selecting
    // the saved procedure runs this listener and fills both lists at once.
    procedureList.addListSelectionListener(new ListSelectionListener() {
      /**
       * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
       */
      public void valueChanged(ListSelectionEvent arg0) {
        // Only the final selection event triggers the metadata query, not each intermediate event
        // while the selection is still changing.
        if (arg0.getValueIsAdjusting()) {
          return; // skip extra notifications
        }

        procedureList.ensureIndexIsVisible(procedureList.getSelectedIndex());

        // Both models are emptied first so parameters of the previously selected procedure don't
        // linger. If the lookup throws, they stay empty because the placeholder step is skipped.
        inputModel.removeAllElements();
        outputModel.removeAllElements();

        try {
          // get all column information
          StoredProcedureParameterInfo[] params = JDBCCommon.getMetadata()
              .getProcedureInfo(catalog, schema, getSelectedProcedure(),
                  connection, owner, namePattern, null, false);

          for (int i = 0; i < params.length; i++) {
            StoredProcedureParameterInfo info = params[i];

            // A parameter with no column name is shown as the return value, under the name
            // RETURN_VALUE.
            String colName = info.colName;
            if (colName == null) {
              // represents the return value.
              colName = "RETURN_VALUE";
            }

            if (colName == null) {
              continue;
            }

            // convert name to valid XML
            colName = XMLNameUtilities.makeValidName(colName);

            int colType = info.colType;

            String typeName = info.typeName;
            // IN goes to the input list, INOUT to both, and RESULT, OUT and RETURN to the output
            // list. Each entry is "type name"; for example, an INOUT INTEGER parameter named QTY
            // appears as "INTEGER QTY" in both lists.
            switch (colType) {
            case DatabaseMetaData.procedureColumnIn:
              // input
              inputModel.addElement(typeName + " " + colName);
              break;
            case DatabaseMetaData.procedureColumnInOut:
              // input & output
              inputModel.addElement(typeName + " " + colName);
              outputModel.addElement(typeName + " " + colName);
              break;
            case DatabaseMetaData.procedureColumnResult:
              // output
              outputModel.addElement(typeName + " " + colName);
              break;
            case DatabaseMetaData.procedureColumnOut:
              // output
              outputModel.addElement(typeName + " " + colName);
              break;
            case DatabaseMetaData.procedureColumnReturn:
              // return
              outputModel.addElement(typeName + " " + colName);
              break;
            default:
              // unknown parameters are not listed
              break;
            }

          }

          // When no parameter matched a list, its placeholder message is put back so the list is
          // never blank after a successful lookup.
          if (inputModel.size() < 1) {
            inputModel.addElement(JDBCCallActivityUI.noInputParametersMessage);
          }

          if (outputModel.size() < 1) {
            outputModel.addElement(JDBCCallActivityUI.noOutputParametersMessage);
          }
        } catch (Exception e) {
          // Any lookup failure is shown in a dialog over the procedure list; both parameter lists
          // remain empty.
          JOptionPane.showMessageDialog(procedureList, e.getLocalizedMessage());
        }
      }
    });

    // The saved value is selected and scrolled into view only when there are names to pick from; a
    // value not among the names leaves nothing selected.
    if (procedureList.getModel().getSize() > 0
        && procedureField.getValue() != null) {
      procedureList.setSelectedValue(procedureField.getValue().toString(), true);
    }

    // A single panel is returned, so the wizard has one page.
    response.add(panel);

    return response;
  }

  /**
   * Called when the user looses focus to the index
   * 
   * @param index
   *          the index to move to
   * 
   * @return boolean true if can loose focus
   */
  public boolean loosingFocus(int index) {
    // Leaving the page is always allowed.
    return true;
  }

  /**
   * Called when this index gained focus
   * 
   * @param index
   *          the index of wizard panel
   */
  public void gainedFocus(int index) {
  }

  /**
   * Get the wizard title
   * 
   * @return String
   */
  public String getWizardTitle() {
    return JDBCCallActivityUI.selectStoredProcedureLabel;
  }
}
