/*
 * Adds a "SharePoint Tools" menu to the designer, holding one "Get Metadata" item that opens a
 * MetadataFetchDialog for a document.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.ui.DesignerTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MetadataToolImpl implements DesignerTool {

	public static final String TOOL_NAME = "SharePoint Tools";
	public static final String GET_METADATA = "Get Metadata";
	public static String OTHER_WSDL_LABEL = null;
	
	
	JMenu menu = null;

	public void cleanup(DesignerDocument doc) {
	}

	/**
	 * The menu is built once and cached, so later calls return it unchanged even for another
	 * document, and its action keeps the document from the first call.
	 */
	public JMenuItem getMenuItem(DesignerDocument doc) {
		if (menu == null) {
			menu = new JMenu(TOOL_NAME);
			
			JMenuItem menuItem = new JMenuItem(GET_METADATA);
			menuItem.setIcon(null);
			menuItem.addActionListener(new GetMetaDataAction(doc));
			menu.add(menuItem);
		}
		return menu;
	}

	public String getName() {
		return TOOL_NAME;
	}

	public JMenuItem getResourcePopupMenuItem(DesignerDocument doc) {
		return null;
	}

	public void initialize(DesignerDocument doc) {
	}

	/**
	 * Does nothing before the menu exists; after that, each item is enabled exactly when a store
	 * is given.
	 */
	protected void updateForStore(DesignerResourceStore store) {
		if (menu == null) {
			return;
		}
		int count = menu.getItemCount();
		for (int i = 0; i < count; i++) {
			menu.getItem(i).setEnabled(store != null);
		}
	}
	
	private class GetMetaDataAction implements ActionListener{
		
		private DesignerDocument doc = null;
		private GetMetaDataAction(DesignerDocument doc){
			this.doc = doc;
		}
		public void actionPerformed(ActionEvent e) {
			// A new dialog is created on each click.
			MetadataFetchDialog d = new MetadataFetchDialog(doc);
			d.setVisible(true);
		}
	}
}
