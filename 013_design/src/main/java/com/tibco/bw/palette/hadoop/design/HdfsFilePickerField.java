/*
 * Replaces the local file dialog of FilePickerField with a browser over HDFS. callDialog loads the
 * connection settings and runs constructTreeModel under a cancelable progress dialog. That step
 * reads the field's current value from the model, builds the HDFSParameter and reduces the value
 * to a starting directory. callDialog then opens a shell with a clickable breadcrumb row and a
 * tree whose folders are listed lazily, on expand or on double-click, through placeholder child
 * items. The listeners share currentFilePath, the breadcrumb list ln, parameter and the shell, and
 * OK writes the comma-joined absolute paths of the selection into the inherited text field.
 */
package com.tibco.bw.palette.hadoop.design;

import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.palette.hadoop.design.section.BigDataCommonSection;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.sharedresource.hadoop.design.dialog.CancelableProgressDialog;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Everything below runs on the SWT UI thread except constructTreeModel, which the progress dialog
 * drives.
 */
public class HdfsFilePickerField  extends FilePickerField {

	private Image iconFolder;
	private Image iconFolderOpen;
	private Image iconFile;
	private FileStatus rootFileDir;
	private FileStatus rootStaticDir;
	/**
	 * Starts as the model's value for fileField, then postHandlePath reduces it to the directory
	 * where browsing begins.
	 */
	private String selectedFile;
	/**
	 * Raw model value, captured before defaulting and normalization; callDialog returns it when OK
	 * was not recorded.
	 */
	private String returnsSelected;
	private Text fileText;
	private FileStatus hdfsFile;
	/**
	 * Directory most recently opened; listeners compare against it so the breadcrumb is rebuilt
	 * only when the directory changes.
	 */
	private String currentFilePath;
	/**
	 * Breadcrumb segments, refilled by operateFilePath and drawn by createNewNavigator, which must
	 * run after it.
	 */
	private List<NavigatorBean> ln = new ArrayList<NavigatorBean>();
	private BigDataCommonSection bigDataCommonSection;
	private boolean isMulti;
	/**
	 * Key choosing which model getter supplies the initial path, for example "Pig_file" reads
	 * getPigFile from a Pig input.
	 */
	private String fileField;
	private boolean isOk = false;
	private ImageRegistry imageRegistry;
	private Shell shellnew;
	private Composite composite;
	private HDFSParameter parameter;
	private String baseUserPath;
	public HdfsFilePickerField(Composite parent, String[] filter, String dialogTitle,BigDataCommonSection mrgs,boolean isMulti ,String fileField) {
		super(parent, filter, dialogTitle);
		this.isMulti =isMulti;
		this.bigDataCommonSection = mrgs;
		this.fileField = fileField;
	}

	/**
	 * Needs selectedFile non-null and parameter and baseUserPath set, as constructTreeModel
	 * ensures. Example: "/user/bob/lib/a.jar,/x" is cut to "/user/bob/lib/a.jar", which isFile
	 * confirms, giving "/user/bob/lib".
	 */
	public void postHandlePath(){
		if("".equals(selectedFile.trim())){
			selectedFile = "/";
		}else{

			/*
			 * Since this component allows the user to select multiple files,
			 * in such case the result string may be a comma-separated file paths.
			 *
			 * <p>For simplicity, we only consider the first
			 * file and remove all the other ones.
			 */
			if(selectedFile.contains(",")){				
				selectedFile = selectedFile.substring(0,selectedFile.indexOf(","));
			}
			/*
			 * Check the last character of the path, if it is "/", we will remove
			 * it, in order to perform a safe the below "isFile" execution.
			 */
			if(!"/".equals(selectedFile.trim()) && selectedFile.endsWith("/")){
				// "/tmp/" becomes "/tmp", while "/" alone is kept.
				selectedFile = selectedFile.substring(0,selectedFile.length()-1);
			}

			try{
				boolean isFile = HDFSUtils.isFile(selectedFile, parameter);

				if(isFile){
					// For a bare file name such as "a.jar", lastIndexOf returns -1 and substring
					// throws, so the catch below falls back to baseUserPath.
					selectedFile = selectedFile.substring(0,selectedFile.lastIndexOf("/"));
				}

			}catch(Exception e){
				// Any failure, including an unreachable server, falls back to the user's home
				// directory.
				selectedFile = baseUserPath;
			}
		}

		//Relative path is resolved against the base user directory.
		if(HDFSUtils.isRelativedPath(selectedFile)){
			selectedFile = "/user/"+parameter.getUserName()+"/"+selectedFile;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected String callDialog(final Composite shell, final String[] filter, final String dialogTitle) {
		// Reset on each opening so a previous OK is not carried over.
		try {
			isOk = false;
			// With no connection configured, nothing opens and null is returned.
			BigDataConnection bigDataConnection = UIUtils.getHCatalogAndHDFSConnection((HadoopAbstractObject)bigDataCommonSection.getInput());
			if(bigDataConnection == null)
				return null;

			// Runs constructTreeModel with the connection as its only argument. It must finish
			// before the UI below is built, because it sets parameter, hdfsFile, selectedFile and
			// currentFilePath.
			CancelableProgressDialog job = new CancelableProgressDialog(shell.getShell(),"Please Wait",this,"constructTreeModel",new Object[]{bigDataConnection});

			if(job.getReturnCode() == Window.CANCEL)
				return null;

			shellnew = new  Shell(shell.getShell());

			// Icons are read from bundle entries resolved to local file URLs by getFilePath.
			iconFolder = new Image(shellnew.getDisplay(), getFilePath(HdfsFilePickerField.class, "/icons/filebrowser/folder.png").getFile());
			iconFolderOpen = new Image(shellnew.getDisplay(), getFilePath(HdfsFilePickerField.class, "/icons/filebrowser/folderopen.png").getFile());
			iconFile = new Image(shellnew.getDisplay(), getFilePath(HdfsFilePickerField.class, "/icons/filebrowser/file.png").getFile());
			fileText = super.fileText;
			shellnew.setLayout(new GridLayout());
			composite = new Composite(shellnew,SWT.NONE);
			composite.setLayout(new  RowLayout());


			Tree treeView;
			// SWT.MULTI lets OK join several selected paths with commas.
			if(isMulti){
				treeView = new Tree(shellnew, SWT.BORDER|SWT.MULTI);
			}else{
				treeView = new Tree(shellnew, SWT.BORDER|SWT.SINGLE);
			}
			treeView.setLayoutData(new GridData(1808));

			// Fills the tree from the start directory first, then builds ln from selectedFile
			// before createNewNavigator renders it.
			setRootDirectory(hdfsFile.getPathSuffix(),treeView);
			operateFilePath(selectedFile);
			createNewNavigator(hdfsFile.getPathSuffix(),treeView);

			treeView.addTreeListener(new TreeListener() {
				public void treeCollapsed(TreeEvent e) {
					TreeItem item = (TreeItem) e.item;  
					item.setImage(iconFolder);

				}
				public void treeExpanded(TreeEvent e) {
					TreeItem item = (TreeItem) e.item;
					//set image to "open folder".
					item.setImage(iconFolderOpen);

					if(!currentFilePath.equals(((FileStatus)item.getData()).getAbsolutepath())){
						operateFilePath(((FileStatus)item.getData()).getAbsolutepath());
						createNewNavigator(((FileStatus)item.getData()).getPathSuffix(),treeView);
					}
					currentFilePath = ((FileStatus)item.getData()).getAbsolutepath();
					// A child carrying data means the folder was already listed, so the method
					// stops. Otherwise the data-less placeholder added by addFileStatusToTree is
					// disposed and the real listing is fetched.
					TreeItem[] children = item.getItems();
					for (int i = 0; i < children.length; i++) {
						if (children[i].getData() != null) return;
						children[i].dispose();
					}	
					// If listing fails, an error dialog is shown and the folder is left with no
					// children.
					List<FileStatus> fileStatusList = null;
					try {
						fileStatusList = ((FileStatus)item.getData()).getStatus();
					} catch (Exception e1) {
						UIUtils.showErrorDetailsDialog(e1);
					}
					for(int i = 0; fileStatusList != null && i < fileStatusList.size(); i++){
						try {
							addFileStatusToTree(item,fileStatusList.get(i));
						} catch (Exception e1) {
							UIUtils.showErrorDetailsDialog(e1);
						}
					}
				}
			});

			// Double-click or Enter on a folder loads it the same way and then expands it in code;
			// files and placeholder items are ignored.
			treeView.addListener(SWT.DefaultSelection, new Listener(){

				@Override
				public void handleEvent(Event e) {
					TreeItem item = (TreeItem) e.item;
					FileStatus itemStatus =  (FileStatus)item.getData();
					if(itemStatus == null || !itemStatus.isDirectory())
						return;

					//set image to "open folder".
					item.setImage(iconFolderOpen);

					if(!currentFilePath.equals(itemStatus.getAbsolutepath())){
						operateFilePath(itemStatus.getAbsolutepath());
						createNewNavigator(itemStatus.getPathSuffix(),treeView);
					}
					currentFilePath = itemStatus.getAbsolutepath();
					TreeItem[] children = item.getItems();
					for (int i = 0; i < children.length; i++) {
						if (children[i].getData() != null) {
							// The folder is already listed, so it only needs expanding.
							item.setExpanded(true);
							return;
						}
						children[i].dispose();
					}	
					List<FileStatus> fileStatusList = null;
					try {
						fileStatusList = itemStatus.getStatus();
					} catch (Exception e1) {
						UIUtils.showErrorDetailsDialog(e1);
					} 
					for(int i = 0; fileStatusList != null && i < fileStatusList.size(); i++){
						try {
							addFileStatusToTree(item,fileStatusList.get(i));

						} catch (Exception e1) {
							UIUtils.showErrorDetailsDialog(e1);
						}
					}
					item.setExpanded(true);
				}

			});

			Composite compositeBottom = new Composite(shellnew,SWT.NONE);
			compositeBottom.setLayout(new  RowLayout());
			Button buttonCancel = new Button(compositeBottom,SWT.PUSH);
			buttonCancel.setText("Cancel");
			// Cancel closes the browser without touching the text field.
			buttonCancel.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					shellnew.dispose();
				}
			});

			Button buttonOk = new Button(compositeBottom,SWT.PUSH);
			buttonOk.setText("OK");
			buttonOk.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					// OK writes the comma-joined absolute paths into fileText at once; with
					// nothing selected the text is left unchanged.
					isOk = true;
					TreeItem[] selectedPaths = treeView.getSelection();
					if (selectedPaths != null && selectedPaths.length > 0){
						fileText.setText(getSelectPathString(selectedPaths));
					}

					shellnew.close();
				}
			});

			shellnew.setFocus();
			shellnew.open();
			if(isOk){
				return selectedFile;
			}

		}catch(Throwable e) {
			LogUtil.trace("", new String[] {e.toString()});
			UIUtils.showErrorDetailsDialog(e);
			e.printStackTrace();
		}
		// Falls back to the raw model value; any new choice has already been written into fileText
		// by the OK button.
		return returnsSelected;
	}

	/**<p>
	 * Construct the tree model.
	 *
	 * @param bigDataConnection
	 * @throws Exception
	 */
	public void constructTreeModel(BigDataConnection bigDataConnection) throws Exception{
		// If no key matches, selectedFile keeps its earlier value. Each cast requires the section
		// input to be of the type the key names.
		try{
			//After invoked post handling path, the result should be a absolute or relative path.
			if(fileField.equals("Mapreduce_jarName"))
				selectedFile = ((MapReduce)bigDataCommonSection.getInput()).getJarName();
			if(fileField.equals("Mapreduce_libJars"))
				selectedFile = ((MapReduce)bigDataCommonSection.getInput()).getLibJars();
			if(fileField.equals("Mapreduce_files"))
				selectedFile = ((MapReduce)bigDataCommonSection.getInput()).getFiles();
			if(fileField.equals("Mapreduce_statusDir"))
				selectedFile = ((MapReduce)bigDataCommonSection.getInput()).getStatusDir();
			if(fileField.equals("Hive_files"))
				selectedFile = ((Hive)bigDataCommonSection.getInput()).getHiveFile();
			if(fileField.equals("Hive_status"))
				selectedFile = ((Hive)bigDataCommonSection.getInput()).getStatusDir();
			if(fileField.equals("Pig_file"))
				selectedFile =((Pig)bigDataCommonSection.getInput()).getPigFile();
			if(fileField.equals("Pig_statusdir"))
				selectedFile = ((Pig)bigDataCommonSection.getInput()).getStatusDir();  
			if(fileField.equals("Pig_files"))
				selectedFile = ((Pig)bigDataCommonSection.getInput()).getFiles();

			returnsSelected = selectedFile;
			// A null or empty field opens at "/user/<hdfs user>".
			if(selectedFile == null || selectedFile.equals(""))
				selectedFile = "/user/"+bigDataConnection.getHdfsUserName();     

			// Only the SSL branch passes keystore and truststore paths and passwords.
			if(bigDataConnection.isSSL()){
				parameter = new HDFSParameter(
						bigDataConnection.getHdfsURL(), bigDataConnection.getHdfsUserName(), 
						bigDataConnection.getHdfsPassword(), bigDataConnection.getHDFSUrlType(),
						bigDataConnection.isSSL(), bigDataConnection.getKeystore(),bigDataConnection.getKeyStorePassword(),
						bigDataConnection.getTruststore(),bigDataConnection.getTrustStorePassword()
						);
			}
			else{
				parameter = new HDFSParameter(
						bigDataConnection.getHdfsURL(), bigDataConnection.getHdfsUserName(), 
						bigDataConnection.getHdfsPassword(), bigDataConnection.getHDFSUrlType(),
						bigDataConnection.isSSL());
			}

			parameter.setKerberosParameter(bigDataConnection.getHdfsKerberosParamter());
			parameter.setSrcFilePath("/");
			// Must be set before postHandlePath, whose failure path falls back to it.
			baseUserPath = "/user/"+bigDataConnection.getHdfsUserName();
			postHandlePath();

			hdfsFile = new FileStatus(selectedFile,parameter);
			// Seeds currentFilePath so the first expand of the starting directory does not rebuild
			// the breadcrumb.
			currentFilePath = hdfsFile.getPathSuffix();
			if(hdfsFile!= null)
				if(hdfsFile.isDirectory()){
					rootStaticDir = hdfsFile;
				}
		}catch(Exception e){
			// Logged and rethrown so the caller sees the failure.
			LogUtil.trace("", new String[] {e.toString()});
			throw e ;
		}
	}

	/**
	 * Two selected items "/a" and "/b" give "/a,/b", with the trailing comma stripped; an empty or
	 * null array gives "".
	 */
	public String getSelectPathString(final TreeItem[] paths){
		String name = "";
		if(paths != null && paths.length > 0){
			for(TreeItem path : paths ){
				name += getTreeFullPath(path)+",";
			}
			name = name.substring(0,name.length()-1);
		}
		return name;
	}
	/**<p>
	 * Get the full path of a tree item.
	 *
	 * @param treepath
	 * @return
	 */
	public String getTreeFullPath(final TreeItem treepath){
		// Reads the absolute path from the FileStatus stored as the item's data by
		// addFileStatusToTree.
		if(treepath!=null){
			return ((FileStatus)treepath.getData()).getAbsolutepath();
		}
		return null;
	}

	/**<p>
	 * Set the root directory of the target tree.
	 * @param rootFilePath
	 * @param treeView
	 * @throws Exception
	 */
	private void setRootDirectory(String rootFilePath,Tree treeView) throws Exception {
		// Rejects a non-directory with IllegalArgumentException. The listing is fetched before the
		// old top-level items are disposed, so a listing failure leaves the current tree in place.
		FileStatus rootFile = new FileStatus(rootFilePath,parameter);
		if (!rootFile.isDirectory()) {
			throw new IllegalArgumentException("Invalid root: " + rootFile);
		}
		rootFileDir = rootFile;
		shellnew.setText("HDFS File Browser");
		List<FileStatus> fileStatusList = rootFileDir.getStatus();
		if(treeView.getItemCount()>0){
			TreeItem[] items = treeView.getItems();
			for(int i=0;i<items.length;i++){
				final TreeItem item = items[i];
				item.dispose();
			}
		}
		for(int i = 0; fileStatusList != null && i < fileStatusList.size(); i++){
			addFileStatusToTree(treeView,fileStatusList.get(i));
		}
	}


	/**
	 * Example: "/user/bob/lib" loses its leading slash, then adds (user, /user, 1), (bob,
	 * /user/bob, 2) and (lib, /user/bob/lib, 3) to ln. An empty segment, as in "a//b", yields an
	 * entry with an empty name and an unchanged dir.
	 */
	private void operateFilePath(String absolutePath){
		ln.clear();
		int i = 0;
		if((absolutePath!=null && !absolutePath.equals("")) && absolutePath.startsWith("/")){
			NavigatorBean nb = new NavigatorBean();
			nb.setName("/");
			nb.setDir("/");
			nb.setId(i+1);
			absolutePath = absolutePath.substring(1);
		}
		if(absolutePath!=null && !absolutePath.equals("")){
			String pathStr[] = absolutePath.split("/");
			String tempStr = "";
			for (String string : pathStr) {
				if(!string.equals("")){
					tempStr += "/"+string;
				}
				NavigatorBean nb = new NavigatorBean();
				nb.setName(string);
				nb.setDir(tempStr);
				nb.setId(i+1);
				ln.add(nb);
				i++;
			}

		}

	}

	/**
	 * Replaces all breadcrumb labels. The fixed "  /  " label has no listener, while each named
	 * segment re-roots the tree at its cumulative dir when clicked.
	 */
	private void createNewNavigator(String hdfsFilePath,final Tree treeView){

		Control children[] = composite.getChildren();
		for (Control control : children) {
			control.dispose();
		}

		Label rootLb = new Label(composite,SWT.NONE);
		rootLb.setTouchEnabled(true);
		rootLb.setText("  /  ");
		for (int j = 0; j < ln.size(); j++) {

			if(!ln.get(j).getName().equals("/") && !ln.get(j).getName().equals("")){
				final String tempFilePath = ln.get(j).getDir();
				Label lb = new Label(composite,SWT.NONE);
				lb.setTouchEnabled(true);
				lb.setText(ln.get(j).getName() + " / ");
				lb.addListener(SWT.MouseDown, new Listener()
				{
					public void handleEvent(Event event)
					{
						// Clicking the segment that is already current does nothing.
						if(!currentFilePath.equals(tempFilePath)){
							currentFilePath=tempFilePath;
							try {
								setRootDirectory(tempFilePath,treeView);
							} catch (Exception e) {
								UIUtils.showErrorDetailsDialog(e);
							}
							operateFilePath(tempFilePath);
							createNewNavigator(tempFilePath,treeView);
						}
					}
				});
			}
		}
		// Lays the shell out again so the new labels get sizes.
		shellnew.layout(true);
	}


	/**<p>
	 * Add a new child file status entry to the tree.
	 *
	 * @param parent either a parent tree or a parent tree item
	 * @param fileStatus
	 */
	private void addFileStatusToTree(Object parent, FileStatus fileStatus) throws Exception{
		// For each directory, the children are listed at once just to decide whether to add an
		// empty placeholder item, which makes SWT show an expand arrow. This costs one extra
		// listing per directory shown.
		TreeItem item = null;
		// Create the current item
		if (parent instanceof Tree) {
			item = new TreeItem((Tree)parent, SWT.NONE);
		} else if (parent instanceof TreeItem) {
			item = new TreeItem((TreeItem)parent, SWT.NONE);
		} else {
			throw new IllegalArgumentException("parent should be a tree or a tree item: " + parent);
		}
		item.setText(fileStatus.getPathSuffix());
		item.setData(fileStatus);
		item.setImage(getIconFromFileStatus(fileStatus));
		if (fileStatus.isDirectory()) {
			List<FileStatus> fileStatusList = fileStatus.getStatus();
			// Placeholder child so the directory shows as expandable
			if(fileStatusList!=null && fileStatusList.size()>0)
				new TreeItem(item, SWT.NONE);

		}
	}

	private Image getIconFromFileStatus(FileStatus fileStatus){
		if (fileStatus.isDirectory()) {
			return iconFolder;
		}
		// Splits at the first dot, so "a.tar.gz" looks up extension "tar.gz".
		int lastDotPos = fileStatus.getPathSuffix().indexOf('.');
		if (lastDotPos == -1) {
			return iconFile;
		}
		Image image = getIcon(fileStatus.getPathSuffix().substring(lastDotPos + 1));
		return image == null ? iconFile : image;
	}
	private Image getIcon(String extension) {
		// The registry is created lazily and caches one image per extension found through Program.
		// An extension without an associated program is not cached, so its lookup repeats each
		// time.
		if (imageRegistry == null) imageRegistry = new ImageRegistry();
		Image image = imageRegistry.get(extension);
		if (image != null) {
			return image;
		} else {
			Program program = Program.findProgram(extension);
			ImageData imageData = (program == null) ? null : program.getImageData();
			if (imageData != null) {
				image = new Image(shellnew.getDisplay(), imageData);
				imageRegistry.put(extension, image);
			} else {
				image = iconFile;
			}
			return image;
		}
	}


	/**
	 * Resolves a bundle entry of the class's OSGi bundle to a file URL through
	 * FileLocator.toFileURL.
	 */
	public static URL getFilePath(Class<?> clz,final String entryPath) throws IOException{
		Bundle bundle = FrameworkUtil.getBundle(clz);
		URL url = bundle.getEntry(entryPath);
		return FileLocator.toFileURL(url);
	}
	/**
	 * One breadcrumb segment: the displayed name, the cumulative absolute dir and its 1-based
	 * position.
	 */
	class NavigatorBean {

		private int id;
		private String name;
		private String dir;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDir() {
			return dir;
		}
		public void setDir(String dir) {
			this.dir = dir;
		}

	}
	public static void removeNavigatorList(List<NavigatorBean> naviList,int id){
		// Walks backwards so that removals do not shift indices not yet visited; with id 2,
		// entries 1 and 2 are kept and 3 is removed.
		for (int i = naviList.size() - 1; i >= 0; i--) {
			if(naviList.get(i).getId()>id){
				naviList.remove(i);
			}
		}
	}
}
