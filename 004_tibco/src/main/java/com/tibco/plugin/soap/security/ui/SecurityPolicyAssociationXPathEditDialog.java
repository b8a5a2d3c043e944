package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.ui.data.xpath.XPathTextArea;
import com.tibco.ui.data.xpath.XPathTextFieldPanel;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.FunctionResolver;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog in which the XPath expression of a security policy association is edited at length.
 */
public class SecurityPolicyAssociationXPathEditDialog {

  /**
   * Shows the expression in a modal dialog owned by the window and returns the text when OK is
   * pressed; null when the dialog is cancelled or closed. A read-only dialog only shows it.
   */
  public static String showDialog(DesignerDocument document, XmluiAgent xmluiAgent, Window owner,
      ExprContext exprContext, ExprContext checkContext, NamespaceImporter namespaceImporter, Object inputData,
      XPathTextFieldPanel.TypeChecker typeChecker, List treeState, String expression,
      FunctionResolver functionResolver, boolean readOnly) {
    // Application-modal, so setVisible below blocks until the dialog is closed and result is read
    // only afterwards.
    final JDialog dialog = new JDialog(owner, "XPath", Dialog.ModalityType.APPLICATION_MODAL);
    // Without a document, the area gets no application.
    XPathTextArea area = new XPathTextArea(document == null ? null : document.getApplication());
    area.setExprContext(exprContext);
    area.setNamespaceImporter(namespaceImporter);
    area.setTypeChecker(typeChecker);
    area.setText(expression);
    // A read-only dialog still has OK, which returns the unchanged text.
    area.setEditable(!readOnly);

    // A one-element array because the listener lambda can only capture effectively final locals.
    // Only OK writes it.
    final String[] result = new String[1];
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      result[0] = area.getText();
      dialog.dispose();
    });
    JButton cancel = new JButton("Cancel");
    // Cancel and closing the window both leave result[0] null.
    cancel.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);

    dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    // Returns once OK or Cancel disposes the dialog, or the window is closed.
    dialog.setVisible(true);
    return result[0];
  }
}
