/*
 * Supplies a designer menu holding one compile action, built on the first getMenuItem call and
 * reused afterwards; initialize and cleanup do nothing, and no popup item is offered.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.DesignerTool;
import com.tibco.util.ResourceManager;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class creates the java plugin menu in the composite editor
 */

public class JavaCodeTool implements DesignerTool{
    protected static final String TYPE = "ae.javapalette.compileAll";
    
    JMenu menu;

    public void initialize(DesignerDocument doc) {
    }

    public void cleanup(DesignerDocument doc) {
    }

    /**
     * Menu holding the compile action
     */
    public JMenuItem getMenuItem(DesignerDocument doc) {
        // Built only once, so later calls return the same menu, still bound to the document passed
        // the first time.
        if (menu == null) {
            menu = new JMenu(ResourceManager.manager.getString(TYPE + ".menu")); // NON-NLS
            JMenuItem menuItem = menu.add(new JavaCodeCompileAction(doc));
            // The mnemonic is the first character of a resource string.
            menuItem.setMnemonic(ResourceManager.manager.getString(TYPE + ".menu.mn").charAt(0));
            menuItem.setIcon(null);
            menu.add(menuItem);
        }

        return menu;
    }

    public JMenuItem getResourcePopupMenuItem(DesignerDocument doc) {
        return null;
    }

    public String getName() {
        return ResourceManager.manager.getString(TYPE + ".title"); // NON-NLS
    }
}
