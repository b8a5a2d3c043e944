/*
 * Swing window for browsing an HDFS directory tree and choosing one or more paths. The constructor
 * builds the tree, the path bar, the buttons and the popup menu, then shows the frame; setField
 * later reads a starting path, normalizes it with postHandlePath and loads the tree. Expanding a
 * node lists its directory on a background thread, and the model reloads on the event thread.
 * Selecting a node updates the path bar, and a path change reported by the bar rebuilds the tree.
 * OK or Cancel writes the comma-joined selection back according to the browser type, then disposes
 * the window.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HDFSFileBrowser extends JFrame implements ActionListener,
		FilePathChangeListener {
	private static final long serialVersionUID = 1L;
	// Make some icons
	public static final ImageIcon ICON_COMPUTER = new ImageIcon("computer.gif");
	public static final ImageIcon ICON_DISK = new ImageIcon();
	/**
	 * These resource icons are shared by every tree node through IconData.
	 */
	public static ImageIcon ICON_FOLDER = new ImageIcon(
			HDFSFileBrowser.class.getResource("icons/folder.png"));
	public static ImageIcon ICON_FILE = new ImageIcon(
			HDFSFileBrowser.class.getResource("icons/file.png"));
	public static ImageIcon ICON_EXPANDEDFOLDER = new ImageIcon(
			HDFSFileBrowser.class.getResource("icons/folderopen.png"));

	protected JTree hdfs_tree;
	protected DefaultTreeModel hdfsModel;
	protected LinkFilePath filePathDisplay;
	protected JPopupMenu m_popup;
	protected Action m_action;
	protected String curPath;// current displayed folder path.
	/**
	 * Root path of the tree now loaded; setField and pathChanged set it.
	 */
	protected String originalPath;
	/**
	 * The node under the last popup click; the Expand/Collapse action works on it.
	 */
	protected TreePath m_clickedPath;

	private TreePath[] selectedPaths;
	private HDFSFileBrowserType type = HDFSFileBrowserType.SELECT_PATHS;
	ConfigFormField field = null;
	HDFSParameter parameter = null;
	JTextField textField=null;

	
	public HDFSFileBrowser(HDFSParameter parameter, HDFSFileBrowserType type)
			throws InterruptedException {
		this(parameter, type, false);
	}

	public HDFSFileBrowser(HDFSParameter parameter) throws InterruptedException {
		this(parameter, HDFSFileBrowserType.SELECT_PATHS, false);
	}

	public HDFSFileBrowser(HDFSParameter parameter, boolean multipleSelected)
			throws InterruptedException {
		this(parameter, HDFSFileBrowserType.SELECT_PATHS, multipleSelected);
	}

	/**
	 * The constructor never loads the tree, so this method or a path change from the path bar has
	 * to. A null field value starts the tree at "/".
	 */
	public void setField(ConfigFormField field) {
		this.field = field;

		Object val = this.field.getValue();
		curPath = val == null ? "/" : val.toString();
		postHandlePath();
		this.filePathDisplay.setPath(curPath);
		// Taken after normalization, so full paths built from tree nodes begin at the root that is
		// shown.
		originalPath = curPath;
		loadTree();
	}
	
	/**
	 * Turns curPath into a directory to show. Example: "data/a.csv,/tmp" keeps "data/a.csv"; if
	 * HDFS reports a file, it becomes "data"; if isRelativedPath accepts it, it becomes
	 * "/user/<user name>/data".
	 */
	public void postHandlePath(){
		if("".equals(curPath.trim())){
			curPath = "/";
		}else{
			// Only the first entry of a comma-joined list, the form getSelectPathString writes, is
			// used.
			if(curPath.contains(",")){
				curPath = curPath.substring(0, curPath.indexOf(","));
			}
			// A trailing slash is dropped, except on the root itself; for example, "/tmp/" becomes
			// "/tmp".
			if(!"/".equals(curPath.trim())){
				if(curPath.endsWith("/")){
					curPath = curPath.substring(0, curPath.length()-1);
				}
			}
			
			try {
				boolean isFile = HDFSUtils.isFile(curPath, parameter);
				if(isFile){
					// A file path is cut back to its parent directory, so the tree opens on the
					// folder that holds it.
					curPath = curPath.substring(0, curPath.lastIndexOf("/"));
				}
			} catch (Exception e) {
				// Any failure in the HDFS check falls back to the root.
				curPath = "/";
			}
		}
		
		if (HDFSUtils.isRelativedPath(curPath)) {
			curPath = "/user/" + parameter.getUserName()+"/"+curPath;
		}
	}

	/**
	 * Replaces the whole model with a new root for curPath and gives it a placeholder child. It
	 * then runs a DirExpansionListener directly, so the root's children are listed as though the
	 * user had expanded it.
	 */
	private void loadTree() {
		
		// Create root of tree
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				new IconData(ICON_FOLDER, null, new HDFSFileNode(new FileStatus(curPath,this.parameter))));
		// Fill with virtual children
		node.add(new DefaultMutableTreeNode(new Boolean(true)));
		// The model has to be installed before the expansion runs, because the listener's later
		// callback reloads hdfsModel.
		hdfsModel = new DefaultTreeModel(node);
		hdfs_tree.setModel(hdfsModel);
		
		// Expand root
		TreeExpansionEvent event = new TreeExpansionEvent(node, new TreePath(
				node));
		DirExpansionListener list = new DirExpansionListener();
		// This returns at once; the listing happens on a background thread, and the reload arrives
		// later on the event thread.
		list.treeExpanded(event);
		TreeUtils.expandAll(hdfs_tree, true);
		
	}

	/**
	 * Target for CREATE_TABLE_FROM_HDFS. Unlike the other setField, this one does not load the
	 * tree.
	 */
	public void setField(JTextField field) {
		this.textField= field;
	}
	
	public HDFSFileBrowser(HDFSParameter parameter,
			HDFSFileBrowserType type, boolean multipleSelected)
			throws InterruptedException {
		super("HDFS File Browser");

		this.parameter = parameter;
		this.type = type;
		setSize(600, 500);
		hdfs_tree = new JTree();
		hdfs_tree.putClientProperty("JTree.lineStyle", "Angled");
		TreeCellRenderer renderer = new IconCellRenderer();
		hdfs_tree.setCellRenderer(renderer);
		hdfs_tree.addTreeExpansionListener(new DirExpansionListener());
		hdfs_tree.addTreeSelectionListener(new DirSelectionListener());
		// multipleSelected chooses between single selection and discontiguous multi-selection in
		// the tree.
		if (multipleSelected) {
			hdfs_tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		} else {
			hdfs_tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		hdfs_tree.setShowsRootHandles(true);
		hdfs_tree.setEditable(false);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(hdfs_tree);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		filePathDisplay = new LinkFilePath();
		filePathDisplay.addFilePathChangeListener(this);

		getContentPane().add(filePathDisplay, BorderLayout.NORTH);
		JPanel panel = new JPanel();
		JButton okButton = new JButton("OK");
		// Both buttons share actionPerformed, which tells them apart by the action command, here
		// the button text.
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		panel.add(cancelButton);
		panel.add(okButton);

		getContentPane().add(panel, BorderLayout.SOUTH);

		// Context popup menu
		m_popup = new JPopupMenu();
		// PopupTrigger names this Expand or Collapse just before the menu shows; it toggles
		// m_clickedPath.
		m_action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (m_clickedPath == null)
					return;
				if (hdfs_tree.isExpanded(m_clickedPath))
					hdfs_tree.collapsePath(m_clickedPath);
				else
					hdfs_tree.expandPath(m_clickedPath);

			}
		};
		m_popup.add(m_action);
		m_popup.addSeparator();
		Action deleteAction = new AbstractAction("Delete") {
			public void actionPerformed(ActionEvent e) {
				hdfs_tree.repaint();
				JOptionPane.showMessageDialog(HDFSFileBrowser.this,
						"Delete option is not implemented", "Info",
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
		m_popup.add(deleteAction);
		Action renameAction = new AbstractAction("Rename") {
			public void actionPerformed(ActionEvent e) {
				hdfs_tree.repaint();
				JOptionPane.showMessageDialog(HDFSFileBrowser.this,
						"Rename option is not implemented", "Info",
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
		m_popup.add(renameAction);

		hdfs_tree.add(m_popup);
		hdfs_tree.addMouseListener(new PopupTrigger());

		// Closing the window only disposes it; no selection is written.
		WindowListener wndCloser = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		};
		addWindowListener(wndCloser);
		setVisible(true);
	}

	public void pathChanged(String oldPath, String newPath) {
			// oldPath is not used, and newPath is taken as given, without postHandlePath.
			curPath=newPath;
			// originalPath follows the new tree root. It is the prefix getTreeFullPath puts
			// before node names.
			originalPath = newPath;
			loadTree();	
	}

	/**
	 * Expects every node to be a DefaultMutableTreeNode, which is what loadTree and
	 * HDFSFileNode.expand create.
	 */
	DefaultMutableTreeNode getTreeNode(TreePath path) {
		return (DefaultMutableTreeNode) path
				.getLastPathComponent();
	}

	/**
	 * Unwraps IconData to reach the HDFSFileNode. Placeholder nodes hold a Boolean, so they yield
	 * null.
	 */
	HDFSFileNode getFileNode(DefaultMutableTreeNode node) {
		if (node == null)
			return null;
		Object obj = node.getUserObject();
		if (obj instanceof IconData)
			obj = ((IconData) obj).getObject();
		if (obj instanceof HDFSFileNode)
			return (HDFSFileNode) obj;
		else
			return null;
	}

	// Make sure expansion is threaded and updating the tree model
	// only occurs within the event dispatching thread.
	class DirExpansionListener implements TreeExpansionListener {
		/**
		 * Set on the event thread once a reload finishes, and read by isRelaodDone.
		 */
		private boolean done;

		public void treeExpanded(TreeExpansionEvent event) {
			final DefaultMutableTreeNode node = getTreeNode(event.getPath());
			final HDFSFileNode fnode = getFileNode(node);

			// Each expansion starts a new thread, because the HDFS listing can block. Only
			// hdfsModel.reload is posted back with invokeLater.
			Thread runner = new Thread() {
				public void run() {
					// expand returns false when the node is already filled, so a second expansion
					// neither lists again nor reloads.
					if (fnode != null && fnode.expand(curPath, node)) {
						Runnable runnable = new Runnable() {
							public void run() {
								hdfsModel.reload(node);
								done = true;
							}
						};
						SwingUtilities.invokeLater(runnable);
					}
				}
			};
			runner.start();
		}

		public boolean isRelaodDone() {
			return done;
		}

		public void treeCollapsed(TreeExpansionEvent event) {
		}
	}

	class DirSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {
			DefaultMutableTreeNode node = getTreeNode(event.getPath());
			HDFSFileNode fnode = getFileNode(node);

			if (fnode != null) {
				// Selecting a file shows its parent folder, because postHandlePath cuts files back
				// to their directory. originalPath is not changed here.
				curPath = fnode.getFile().getAbsolutepath();
				postHandlePath();
				filePathDisplay.setPath(curPath);
			} else {
				// Placeholder nodes carry no HDFSFileNode, so the path bar is cleared.
				filePathDisplay.setPath("");
			}

			getContentPane().repaint();

		}
	}

	class PopupTrigger extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			// Only mouse-release events are checked for the popup gesture.
			if (e.isPopupTrigger()) {
				int x = e.getX();
				int y = e.getY();
				TreePath path = hdfs_tree.getPathForLocation(x, y);
				// A click away from any node shows no menu.
				if (path != null) {
					if (hdfs_tree.isExpanded(path))
						m_action.putValue(Action.NAME, "Collapse");
					else
						m_action.putValue(Action.NAME, "Expand");
					m_popup.show(hdfs_tree, x, y);
					m_clickedPath = path;
				}
			}
		}
	}

	/**
	 * Opens the window on its own, with no field set, so the tree is never loaded.
	 */
	public static void main(String[] argv) throws InterruptedException {
		new HDFSFileBrowser(new HDFSParameter("http://192.168.244.129:50070",
				"hue"));
	}

	public TreePath[] getSelectedPath() {

		return selectedPaths;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Only OK captures the selection. After Cancel, selectedPaths stays unset and the joined
		// string is "". The form field update is guarded by Utils.isNotEmpty, and the text field
		// is only written on OK.
		if("OK".equals(actionevent.getActionCommand())){
			selectedPaths = hdfs_tree.getSelectionPaths();
		}
		if(HDFSFileBrowserType.SELECT_PATHS == this.type){
		    String selectPaths = getSelectPathString(selectedPaths);
			if(Utils.isNotEmpty(selectPaths)){
				field.setValue(getSelectPathString(selectedPaths));
			}
		}else if(HDFSFileBrowserType.CREATE_TABLE_FROM_HDFS == this.type
				&& "OK".equals(actionevent.getActionCommand())){
		   
			// textField must have been given through setField(JTextField) before OK is pressed.
			textField.setText(getSelectPathString(selectedPaths));
		}
		// The window is disposed on both OK and Cancel.
		this.dispose();
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins full paths with commas and removes the last comma; null or empty input gives "".
	 * Example: nodes a and b under the root "/data" give "/data/a,/data/b".
	 */
	public String getSelectPathString(TreePath[] paths) {
		String name = "";
		if (paths != null && paths.length > 0) {
			for (TreePath path : paths) {
				name += this.getTreeFullPath(path) + ",";
			}
			return name.substring(0, name.length() - 1);
		} else {
			return name;
		}
	}

	/**
	 * Prefixes originalPath to each node name after the root, and skips the root because it stands
	 * for originalPath. Each component's text comes from IconData.toString, which ends in
	 * HDFSFileNode.toString. Example: root "/data" and path [data, logs, x.txt] give
	 * "/data/logs/x.txt". With a root of "/", no prefix is added, which avoids a leading "//".
	 */
	public String getTreeFullPath(TreePath treepath) {
		if (treepath != null) {
			StringBuffer stringbuffer = new StringBuffer();
			int i = 1;
			if (!"/".equals(originalPath.trim())) {
				stringbuffer.append(originalPath);
			}
			for (int j = treepath.getPathCount(); i < j; i++) {
				stringbuffer.append("/");
				stringbuffer.append(treepath.getPathComponent(i));
			}

			return stringbuffer.toString();
		} else {
			return null;
		}
	}

}
