package com.tibco.plugin.jdbc.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * This class implements the WindowListener interface.
 * Handle the event when close the query designer dialog
 * by the close button.
 *
 */
class QueryDesignerWindowListener extends WindowAdapter {
  /**
   * the dialog
   */
  JDialog dialog = null;

  /**
   * constructor
   *
   * @param d the query designer dialog
   */
  public QueryDesignerWindowListener(JDialog d) {
    // Closing hides and then disposes the dialog, so its native resources are released, not just
    // hidden.
    dialog = d;
  }

  /**
   * Invoked when a window is in the process of being closed.
   * @param e WindowEvent
   */
  public void windowClosing(WindowEvent e) {
    // Handles closing from the window's close button; both calls act on the dialog passed to the
    // constructor.
    dialog.hide();
    dialog.dispose();
  }

}
