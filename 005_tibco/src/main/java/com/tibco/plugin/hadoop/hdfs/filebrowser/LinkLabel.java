/*
 * Provides a label that looks like a hyperlink: blue and underlined, and red while the pointer is
 * over it. Each click is passed to the registered LinkAction handlers in the order they were
 * added.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

public class LinkLabel extends JLabel {
	private static final long serialVersionUID = 771825951141454236L;

	private ArrayList<LinkAction> actionList;

	/**
	 * Plain text without the HTML wrapper that getText returns.
	 */
	private String realText;

	public LinkLabel(String text) {
		this.actionList = new ArrayList<LinkAction>();

		realText = text;

		hoverText(false);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				hoverText(true);
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hoverText(false);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				for (LinkAction action : actionList)
					action.link(LinkLabel.this);
			}
		});
	}

	private void hoverText(boolean b) {
		if (!b) {
			super.setText("<html><font color=blue><u>" + realText);
		} else {
			super.setText("<html><font color=red><u>" + realText);
		}
	}

	public String getRealText() {
		return realText;
	}

	/**
	 * Only stores the text; the shown label changes at the next mouse enter or exit.
	 */
	public void setRealText(String text) {
		realText = text;
	}

	public void addLinkAction(LinkAction action) {
		actionList.add(action);
	}

	public void removeAction(LinkAction action) {
		actionList.remove(action);
	}

	public void clearActions() {
		actionList.clear();
	}
}
