/*
 * Wraps an HDFS FileStatus as the payload of a Swing tree node and fills in its children lazily. A
 * directory node starts with one Boolean placeholder child. expand replaces that placeholder with
 * real children: it lists the directory, sorts names case-insensitively, and adds directories
 * first, each with its own placeholder, then files. A listing error shows a warning dialog and
 * leaves the node without children.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import com.tibco.plugin.hadoop.hdfs.FileStatus;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

class HDFSFileNode {

	protected FileStatus hdfsFile;

	public HDFSFileNode(FileStatus file) {
		hdfsFile = file;
	}

	public FileStatus getFile() {
		return hdfsFile;
	}

	public String toString() {
		// Shows only the last path segment; for example, "/user/a/data.csv" gives "data.csv",
		// while "/" stays as it is.
		String path = hdfsFile.getPathSuffix();
		String nodeName = null;
		if ("/".equals(path)) {
			nodeName = path;
		} else {
			nodeName = path.substring(path.lastIndexOf("/") + 1);
		}

		return nodeName;
	}

	public boolean expand(String path, DefaultMutableTreeNode parent) {
		DefaultMutableTreeNode flag = (DefaultMutableTreeNode) parent
				.getFirstChild();
		if (flag == null) // No flag
			return false;
		Object obj = flag.getUserObject();
		// A first child that is not a Boolean means the placeholder was already replaced. The node
		// is left unchanged, and false tells the caller not to reload.
		if (!(obj instanceof Boolean))
			return false; // Already expanded

		parent.removeAllChildren(); // Remove Flag

		FileStatus[] files = listFiles();
		// A file, or a failed listing, leaves the parent empty but still returns true, so the
		// model reloads and the placeholder disappears.
		if (files == null)
			return true;

		Vector vDirectory = new Vector();
		Vector vFile = new Vector();

		for (int k = 0; k < files.length; k++) {
			FileStatus f = files[k];
			if (!(f.isDirectory())) {
				HDFSFileNode newNode = new HDFSFileNode(f);
				boolean isAdded = false;
				// Insertion sort: the new node goes before the first entry it compares less than,
				// so equal names keep the order they arrived in.
				for (int i = 0; i < vFile.size(); i++) {
					HDFSFileNode nd = (HDFSFileNode) vFile.elementAt(i);
					if (newNode.compareTo(nd) < 0) {
						vFile.insertElementAt(newNode, i);
						isAdded = true;
						break;
					}
				}
				if (!isAdded)
					vFile.addElement(newNode);
			} else {
				HDFSFileNode newNode = new HDFSFileNode(f);
				boolean isAdded = false;
				for (int i = 0; i < vDirectory.size(); i++) {
					HDFSFileNode nd = (HDFSFileNode) vDirectory.elementAt(i);
					if (newNode.compareTo(nd) < 0) {
						vDirectory.insertElementAt(newNode, i);
						isAdded = true;
						break;
					}
				}
				if (!isAdded)
					vDirectory.addElement(newNode);
			}
		}

		for (int i = 0; i < vDirectory.size(); i++) {
			HDFSFileNode nd = (HDFSFileNode) vDirectory.elementAt(i);
			IconData idata = new IconData(HDFSFileBrowser.ICON_FOLDER,
					HDFSFileBrowser.ICON_EXPANDEDFOLDER, nd);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(idata);

			parent.add(node);
			// The placeholder lets the tree draw an expand handle before the directory's contents
			// are read.
			node.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
		for (int i = 0; i < vFile.size(); i++) {
			HDFSFileNode nd = (HDFSFileNode) vFile.elementAt(i);
			IconData idata = new IconData(HDFSFileBrowser.ICON_FILE,
					HDFSFileBrowser.ICON_EXPANDEDFOLDER, nd);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(idata);

			parent.add(node);
		}
		return true;
	}

	public boolean hasSubDirs() {
		FileStatus[] files = listFiles();
		if (files == null)
			return false;
		for (int k = 0; k < files.length; k++) {
			if (files[k].isDirectory())
				return true;
		}
		return false;
	}

	public int compareTo(HDFSFileNode toCompare) {
		// Compares path suffixes ignoring case; for example, "B.txt" sorts after "a.txt".
		return hdfsFile.getPathSuffix().compareToIgnoreCase(
				toCompare.hdfsFile.getPathSuffix());
	}

	protected FileStatus[] listFiles() {
		if (!hdfsFile.isDirectory())
			return null;
		try {
			return hdfsFile.getStatus().toArray(new FileStatus[] {});

		} catch (Exception ex) {
			JOptionPane
					.showMessageDialog(
							null,
							"Error reading directory "
									+ hdfsFile.getPathSuffix(), "Warning",
							JOptionPane.WARNING_MESSAGE);
			ex.printStackTrace();
		}
		return null;
	}
}
