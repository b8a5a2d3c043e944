package com.tibco.plugin.sharepoint.utilites;

import com.tibco.ae.tools.designer.WindowTracker;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The plug-in's message dialogs in the designer.
 */
public class SPPDialog {

	public static void showMessage(String message) {
		JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), message);
	}

	/** A long message, in a scrolling text area. */
	public static void showMessageTextArea(String message) {
		JTextArea area = new JTextArea(message);
		area.setEditable(false);
		area.setLineWrap(true);
		JScrollPane pane = new JScrollPane(area);
		// At 400 by 200 pixels, a long message scrolls inside the dialog instead of growing it.
		// With line wrapping, only vertical scrolling is needed.
		pane.setPreferredSize(new Dimension(400, 200));
		JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), pane);
	}
}
