package com.tibco.plugin.mongodb.outbound.editor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;

/**
  * A JDialog subclass used to automatically resize the dialog to a minimum width
  * and height.
  *
  * To use, do the following:
  * <ol>
  *    <li>Create the dialog normally, including adding a title and assigning
  *        components.</li>
  *    <li>Call the dialog's setPreferedMinimumSize() method, passing the results
  *        of the the dialog's getPreferredSize() method.</li>
  * </ol>
  */
public class MinimumDialog extends JDialog implements ComponentListener {
  /**
   * Null until setPreferedMinimumSize is called. While null the dialog resizes freely.
   */
  private Dimension preferredMinimum;

  // set the preferred minimum size (usually it's a good idea to do this)
  public void setPreferedMinimumSize(Dimension d) {
  	this.preferredMinimum = d;
  }

  public MinimumDialog(Frame owner, String title) {
    super(owner, title);
    init();
  }
  public MinimumDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    init();
  }
  public MinimumDialog(Dialog owner) {
    super(owner);
    init();
  }
  public MinimumDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    init();
  }
  public MinimumDialog(Dialog owner, String title) {
    super(owner, title);
    init();
  }
  public MinimumDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
    init();
  }

  private void init() {
    setName("d_minimumDialog");
    addComponentListener(this);
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }


  /**
   * Each dimension below the minimum goes back up to it, and larger ones stay. For example,
   * minimum 300x200 and a drag to 250x400 gives 300x400. setSize runs only on a change, so the
   * resize event it causes stops here.
   */
  public void componentResized(ComponentEvent e) {
    // if the preferred size is null, bail
    if( preferredMinimum == null ) return;

    int width = getWidth();
    int height = getHeight();
    boolean resize = false;

    if( width < preferredMinimum.width ) {
      resize = true;
      width = preferredMinimum.width;
    }
    if( height < preferredMinimum.height ) {
      resize = true;
      height = preferredMinimum.height;
    }
    if( !resize ) return;

    setSize(width, height);
  }

  public void componentShown(ComponentEvent e) {
  }


}
