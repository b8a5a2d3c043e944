/*
 * Shows a slash-separated path as a row of clickable segments and lets the user cut it back to any
 * of them. renderPath turns the path string into labels. Each LinkLabel reports its clicks to
 * link, which rebuilds the path from the labels up to the click and notifies the
 * FilePathChangeListener objects when the path changed.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LinkFilePath extends JPanel implements LinkAction {
	private static final long serialVersionUID = -3137591589463753830L;

	private final static String ROOT_PATH = "/";

	private ArrayList<FilePathChangeListener> listenerList;

	private String path;

	public LinkFilePath() {
		this(LinkFilePath.ROOT_PATH);
	}

	public LinkFilePath(String path) {
		listenerList = new ArrayList<FilePathChangeListener>();

		this.path = path;

		renderPath();
	}

	private void renderPath() {
		clear();

		// Only absolute paths get a root label, and the first segment follows it with no
		// separator, so "/a/b" becomes "/", "a", "/", "b", where only the second slash is a plain
		// JLabel.
		if (path.startsWith(LinkFilePath.ROOT_PATH)) {
			LinkLabel root = new LinkLabel(LinkFilePath.ROOT_PATH);
			root.addLinkAction(this);
			add(root);
		}

		// Strips one trailing slash from the stored path itself, so getPath after "/a/b/c/"
		// returns "/a/b/c". A null path fails earlier, at startsWith.
		if (path.endsWith(LinkFilePath.ROOT_PATH))
			path = path.substring(0, path.length() - 1);

		// Blank entries, such as the leading one from "/a" or those from doubled slashes, are
		// skipped below, and kept entries are trimmed.
		String[] entries = path.split(LinkFilePath.ROOT_PATH);

		boolean started = false;

		for (String entry : entries) {
			if (!"".equals(entry.trim())) {
				if (started)
					add(new JLabel(LinkFilePath.ROOT_PATH));

				LinkLabel entryLabel = new LinkLabel(entry.trim());
				started = true;
				entryLabel.addLinkAction(this);
				add(entryLabel);
			}
		}

		this.revalidate();
		this.repaint();
	}

	@Override
	public void link(LinkLabel linkLabel) {
		StringBuilder pathBuilder = new StringBuilder();

		String oldPath = getPath();

		boolean located = false;

		// For the labels "/", "a", "/", "b", "/", "c", a click on "b" joins "/", "a", "/", "b"
		// into "/a/b" and removes the last two labels.
		for (Component comp : this.getComponents()) {
			if (comp.equals(linkLabel)) {
				located = true;

				// LinkLabel is checked first because it is also a JLabel, and its getText holds
				// HTML markup rather than the plain segment.
				if (LinkLabel.class.isInstance(comp)) {
					LinkLabel ll = (LinkLabel) comp;
					pathBuilder.append(ll.getRealText());
				} else if (JLabel.class.isInstance(comp)) {
					JLabel jl = (JLabel) comp;
					pathBuilder.append(jl.getText());
				}

				continue;
			}

			if (located) {
				this.remove(comp);
				continue;
			}

			if (LinkLabel.class.isInstance(comp)) {
				LinkLabel ll = (LinkLabel) comp;
				pathBuilder.append(ll.getRealText());
			} else if (JLabel.class.isInstance(comp)) {
				JLabel jl = (JLabel) comp;
				pathBuilder.append(jl.getText());
			}
		}

		path = pathBuilder.toString();

		// A click on the last segment of a path like "/a/b" rebuilds the same string, so no
		// listener is called.
		if (!path.equals(oldPath))
			for (FilePathChangeListener listener : listenerList)
				listener.pathChanged(oldPath, path);

		this.revalidate();
		this.repaint();
	}

	public void clear() {
		for (Component comp : this.getComponents())
			this.remove(comp);

		this.revalidate();
		this.repaint();
	}

	public void addFilePathChangeListener(FilePathChangeListener listener) {
		listenerList.add(listener);
	}

	public void removeFilePathChangeListener(FilePathChangeListener listener) {
		listenerList.remove(listener);
	}

	public void clearFilePathChangeListeners() {
		listenerList.clear();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		renderPath();
	}

	public static void main(String[] args) throws Exception {
		JFrame jf = new JFrame("Path Test Window");

		LinkFilePath path = new LinkFilePath("/root/c/d");
		path.setPath("/a/b/c/");

		jf.getContentPane().add(path, BorderLayout.NORTH);

		jf.pack();
		jf.setVisible(true);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
