/*
 * Shows a modal dialog where the user picks a shared SharePoint connection resource, lists its
 * root web and subwebs, downloads metadata for one web or for all webs into the project's
 * SharePointResources folder, and browses the downloaded XML files as a tree. "Get Web" builds the
 * connection and fills the web combo box, subwebsList, utilTool and rootPath; view, fetch and
 * cancel all read these later. "Get Metadata" disables the controls, starts a 100 ms status timer
 * and a background LoadingThread, which clears the old resources, saves new ones through
 * SPMetaDataSaveTool and rebuilds the tree. The dialog shares progress and cancel state with the
 * save code through static fields: stopFlag, SPMetaDataSaveTool.getFlag and
 * MetadataUtilTool.fileName. Selecting a leaf in the tree loads that file, formats it and shows it
 * in the data area.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.util.AEResourceIterator;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.tools.designer.AEApplication;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageConstants;
import com.tibco.plugin.sharepoint.constants.ListItemActivityProperties;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.axis2.AxisFault;

/**
 * Serves as the single ActionListener for all five buttons and for the progress timer, telling
 * them apart by action command string, and listens for selection changes in the metadata tree it
 * builds.
 */
public class MetadataFetchDialog extends JDialog implements TreeSelectionListener,
                                                            ActionListener,
                                                            ListItemActivityProperties,
                                                            MessageConstants {
    private static final long serialVersionUID = 1L;
    protected ColoredXmlAreaFormField dataArea = null;//displays metadata's data
    private JPanel mainPanel = new JPanel();//main panel
    /**
     * The View, Get Metadata and Cancel buttons sit in one row under Get Web; View and Get
     * Metadata start disabled until a successful Get Web.
     */
    protected JButton view_btn = null;
    private Timer timer = null;//timer,for getMeta fetching status
    private JLabel loadingLabel = null;//show getMeta timer-label
    private JLabel getWeb_label = null;
    public JComboBox getWeb_combox = null;//web combox
    protected JButton getMeta_btn = null;
    protected JButton cancel_btn = null;
    private JButton close_btn = null;
    /**
     * Public so other code can reach the Get Web button; it is enabled here only after the fetch
     * or cancel paths finish, and init does not enable it.
     */
    public JButton getWeb_btn = null;
    private JTree tree = null;//metadata tree
    protected JScrollPane treeScroll = null;//wrap on tree component
    private DesignerDocument doc = null; //BW engine interface object,used for get current document infomation
    private RepoAgent repoAgent = null;//BW engine interface object,used for communicate with repository
    private String saveFolderPath = null;//save metadata folder path
    /**
     * Lays out the children of mainPanel, while mainLayout places mainPanel, the status label and
     * Close inside the content pane.
     */
    private SpringLayout layout = new SpringLayout();
    private SpringLayout mainLayout = new SpringLayout();
    private SharePointURIFormField sharePointServer = null;//sharepoint connection component
    private SPConnection conn = null;//SPConnection,it's a connection for sharepoint
    /**
     * Null until getWeb succeeds; deleteAllFolder takes the site folder name from this path's
     * parent directory.
     */
    private String rootPath = null;//rootPath is the metadata save path of the root web
    private String actionType = null;//user operation action
    private Thread getMeta = null;//getMeta thread object
    private MetadataUtilTool utilTool = null;//MetadataUtilTool is the common tool class
    /**
     * Entry i of this list belongs to combo index i + 1, because index 0 is the Select All entry.
     */
    private List<Map<String, String>> subwebsList = null;//subwebs shown in the web combox, in combox order

    /**
     * Reset to 0 by getMetaData and checked by LoadingThread after the save: 1 reports an
     * over-long list name, 2 reports illegal characters, and any other value rebuilds the tree.
     * Being static, it is shared by every dialog instance.
     */
    public static int stopFlag = 0;

    /**
     * Builds every component with explicit SpringLayout constraints and calls init only after the
     * buttons exist, because init disables two of them.
     */
    public MetadataFetchDialog(DesignerDocument doc) {
        //modal dialog owned by the active document's frame
        super(AEApplication.getApplication().getActiveDocument().getFrame(), true);

        this.doc = doc;
        Container mainCon = getContentPane();
        setTitle("Get Metadata");
        Toolkit toolkit = getToolkit();
        Dimension screeSize = toolkit.getScreenSize();
        // Centres a fixed 750x560 window on the screen; on a 1920x1080 screen it lands at x =
        // (1920 - 750) / 2 = 585 and y = (1080 - 560) / 2 = 260.
        setBounds((screeSize.width - 750) / 2, (screeSize.height - 560) / 2, 750, 560);
        setResizable(true);
        setModal(true);

        /*******************create sub-components start****************************/
        mainPanel.setLayout(layout);
        mainPanel.setBorder(new EtchedBorder());
        // These springs track the panel's right and bottom edges, so any child sized from them
        // stretches when the dialog is resized.
        Spring mainPanel_w = layout.getConstraint(SpringLayout.EAST, mainPanel);
        Spring mainPanel_h = layout.getConstraint(SpringLayout.SOUTH, mainPanel);

        // The picker is rooted at the project root and only offers resources of the shared
        // SharePoint connection type; getWeb reads its value as the resource path.
        sharePointServer = new SharePointURIFormField("Pro_Field_SPConnection", "SharePoint Connection", this);
        sharePointServer.setResource(doc.getRootFolder());
        sharePointServer.addFilter(new ResourceTypeTreeFilter("sharepoint.shared.SharepointSharedResource"));
        sharePointServer.setPickOnly(true);
        sharePointServer.setRequired(true);
        Spring fx = Spring.constant(30);
        Spring fy = Spring.constant(20);
        // Width is the panel width minus twice the 30 px left offset, giving equal margins; a 700
        // px panel gives a 640 px field.
        Spring fw = Spring.sum(mainPanel_w, Spring.minus(Spring.scale(fx, 2.0f)));
        Spring fh = Spring.constant(30);
        mainPanel.add(sharePointServer, new SpringLayout.Constraints(fx, fy, fw, fh));

        getWeb_btn = new JButton("Get Web");
        getWeb_btn.addActionListener(this);
        getWeb_btn.setActionCommand("getWeb");
        getWeb_btn.setEnabled(false);
        // Pins Get Web 140 px in from the panel's right edge, 5 px below the connection field, on
        // the same row as the label and combo box.
        Spring getWebBtn_x = Spring.sum(mainPanel_w, Spring.minus(Spring.constant(140)));
        Spring getWebBtn_y =
            Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, sharePointServer));
        Spring getWebBtn_w = Spring.constant(110);
        Spring getWebBtn_h = Spring.constant(28);
        mainPanel.add(getWeb_btn,
                      new SpringLayout.Constraints(getWebBtn_x, getWebBtn_y, getWebBtn_w, getWebBtn_h));

        getWeb_label = new JLabel("Web Name:", SwingConstants.LEFT);
        getWeb_label.setFont(new Font("Courier", Font.BOLD, 12));
        Spring getWeb_label_x = Spring.constant(30);
        Spring getWeb_label_y =
            Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, sharePointServer));
        Spring getWeb_label_w = Spring.constant(133);
        Spring getWeb_label_h = Spring.constant(28);
        mainPanel.add(getWeb_label,
                      new SpringLayout.Constraints(getWeb_label_x, getWeb_label_y, getWeb_label_w,
                                                   getWeb_label_h));

        getWeb_combox = new JComboBox();
        getWeb_combox.setEnabled(false);
        // The combo box starts 10 px right of the label's east edge (30 + 133 + 10 = 173), and its
        // width is the panel width minus 340; on a 700 px panel it spans 173 to 533, which leaves
        // room for Get Web at 560.
        Spring box_x = Spring.sum(Spring.constant(10), layout.getConstraint(SpringLayout.EAST, getWeb_label));
        Spring box_y =
            Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, sharePointServer));
        Spring box_w =
            Spring.sum(mainPanel_w, Spring.minus(Spring.scale(Spring.constant(170), 2.0F)));
        Spring box_h = Spring.constant(28);
        mainPanel.add(getWeb_combox, new SpringLayout.Constraints(box_x, box_y, box_w, box_h));

        cancel_btn = new JButton("Cancel");
        cancel_btn.addActionListener(this);
        cancel_btn.setEnabled(false);
        cancel_btn.setActionCommand("cancel");
        // Cancel is anchored to the right edge; View is then placed 130 px left of Cancel's west
        // edge and Get Metadata 130 px left of View, so the row is chained from right to left.
        Spring cbx = Spring.sum(mainPanel_w, Spring.minus(Spring.constant(150)));
        Spring cby = Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, getWeb_btn));
        Spring cbw = Spring.constant(120);
        Spring cbh = Spring.constant(28);
        mainPanel.add(cancel_btn, new SpringLayout.Constraints(cbx, cby, cbw, cbh));

        view_btn = new JButton("View Metadata");
        view_btn.addActionListener(this);
        view_btn.setEnabled(false);
        view_btn.setActionCommand("view");
        Spring rbx = Spring.sum(Spring.constant(-130), layout.getConstraint(SpringLayout.WEST, cancel_btn));
        Spring rby = Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, getWeb_btn));
        Spring rbw = Spring.constant(120);
        Spring rbh = Spring.constant(28);
        mainPanel.add(view_btn, new SpringLayout.Constraints(rbx, rby, rbw, rbh));

        getMeta_btn = new JButton("Get Metadata");
        getMeta_btn.addActionListener(this);
        getMeta_btn.setActionCommand("fetchMetaData");
        Spring gmbx = Spring.sum(Spring.constant(-130), layout.getConstraint(SpringLayout.WEST, view_btn));
        Spring gmby = Spring.sum(Spring.constant(5), layout.getConstraint(SpringLayout.SOUTH, getWeb_btn));
        Spring gmbw = Spring.constant(120);
        Spring gmbh = Spring.constant(28);
        mainPanel.add(getMeta_btn, new SpringLayout.Constraints(gmbx, gmby, gmbw, gmbh));

        treeScroll = new JScrollPane();
        treeScroll.getVerticalScrollBar().setUnitIncrement(20);
        Spring treeScroll_x = Spring.constant(5);
        Spring treeScroll_y =
            Spring.sum(Spring.constant(10), layout.getConstraint(SpringLayout.SOUTH, getMeta_btn));
        Spring treeScroll_w = Spring.constant(230);
        // Height runs from the tree's top down to 5 px above the panel's bottom edge, so the tree
        // grows with the dialog.
        Spring treeScroll_h =
            Spring.sum(mainPanel_h, Spring.minus(Spring.sum(Spring.constant(5), treeScroll_y)));
        mainPanel.add(treeScroll,
                      new SpringLayout.Constraints(treeScroll_x, treeScroll_y, treeScroll_w, treeScroll_h));

        dataArea = new ColoredXmlAreaFormField("dataArea", "");
        dataArea.setRequired(true);
        // The data area starts at 230 + 5 = 235 px with width panel width - 235, so it ends
        // exactly on the panel's right edge.
        Spring dataScroll_x = Spring.sum(treeScroll_w, Spring.constant(5));
        Spring dataScroll_y =
            Spring.sum(Spring.constant(10), layout.getConstraint(SpringLayout.SOUTH, getMeta_btn));
        Spring dataScroll_w =
            Spring.sum(mainPanel_w, Spring.minus(Spring.sum(Spring.constant(5), treeScroll_w)));
        Spring dataScroll_h =
            Spring.sum(mainPanel_h, Spring.minus(Spring.sum(Spring.constant(5), dataScroll_y)));
        mainPanel.add(dataArea,
                      new SpringLayout.Constraints(dataScroll_x, dataScroll_y, dataScroll_w, dataScroll_h));
        /*************************create sub-components end*************************/

        /*************************setting components in the main container start*********/
        mainCon.setLayout(mainLayout);
        mainCon.add(mainPanel);
        Spring main_x = Spring.constant(5);
        Spring main_y = Spring.constant(5);
        Spring main_w =
            Spring.sum(mainLayout.getConstraint(SpringLayout.EAST, mainCon),
                       Spring.minus(Spring.scale(main_x, 2.0f)));
        // Leaves 55 px below the main panel for the status label and Close button, both placed 10
        // px under it and 28 px high.
        Spring main_h =
            Spring.sum(mainLayout.getConstraint(SpringLayout.SOUTH, mainCon),
                       Spring.minus(Spring.constant(55)));
        // Swing first removes a component from its current parent, so this call replaces the
        // earlier unconstrained add with these constraints.
        mainCon.add(mainPanel, new SpringLayout.Constraints(main_x, main_y, main_w, main_h));

        loadingLabel = new JLabel("", SwingConstants.LEFT);
        Spring jlx = Spring.constant(50);
        Spring jly = Spring.sum(Spring.constant(10), mainLayout.getConstraint(SpringLayout.SOUTH, mainPanel));
        Spring jpw = Spring.constant(550);
        Spring jlh = Spring.constant(28);
        mainCon.add(loadingLabel, new SpringLayout.Constraints(jlx, jly, jpw, jlh));

        close_btn = new JButton("Close");
        close_btn.addActionListener(this);
        close_btn.setActionCommand("close");
        // Close is placed 130 px left of the content pane's right edge, below the main panel.
        Spring csbx =
            Spring.sum(mainLayout.getConstraint(SpringLayout.EAST, mainCon), Spring.constant(-130));
        Spring csby =
            Spring.sum(Spring.constant(10), mainLayout.getConstraint(SpringLayout.SOUTH, mainPanel));
        Spring csbw = Spring.constant(105);
        Spring csbh = Spring.constant(28);
        mainCon.add(close_btn, new SpringLayout.Constraints(csbx, csby, csbw, csbh));

        init();
    }

    /**
     * Saves the document before reading the repository. saveFolderPath is the repository URI of
     * "/", and valueChanged joins it directly to "SharePointResources" without adding a separator
     * of its own.
     */
    private void init() {
        doc.save();
        repoAgent = CommonsBWUtilities.getRepoAgent(doc);
        saveFolderPath = repoAgent.getRepoURI("/");

        view_btn.setEnabled(false);
        getMeta_btn.setEnabled(false);
    }

    /**
     * Builds a fresh tree from the files on disk. With Select All the root is the whole store
     * folder, and a websCollection.xml leaf is added first when that file exists; otherwise the
     * root is the selected web's save folder.
     */
    private JTree createTree() {
        DefaultMutableTreeNode root = null;
        String web = getWeb_combox.getSelectedItem().toString().trim();
        if (web.equalsIgnoreCase("-------Select All-------")) {
            //if select all,root node will be the tree root node,and so on
            String storeFolder = utilTool.getStoreFolder();
            // The offset 20 skips the 19 characters of "SharePointResources" plus the one
            // separator after it, so ".../SharePointResources/site" yields "site", which
            // getTreeRootName then normalises into the root label.
            String rootName =
                storeFolder.substring(storeFolder.indexOf("SharePointResources") + 20, storeFolder.length());
            String treeRootName = getTreeRootName(rootName);
            root = new DefaultMutableTreeNode(treeRootName);

            //create websCollection.xml metadata node
            File websFile = new File(storeFolder + File.separator + "websCollection.xml");
            if (websFile.exists()) {
                DefaultMutableTreeNode websFileNode = new DefaultMutableTreeNode("websCollection.xml");
                root.add(websFileNode);
            }

            createTreeNode(storeFolder, root);
        } else {
            // Combo entries are "url - title"; the url is taken from the stored subweb list, so
            // " - " in either part does not matter.
            web = getSelectedWebUrl();
            // Needs utilTool, so the view and fetch paths that reach this branch depend on a prior
            // successful getWeb.
            String webPath = utilTool.getFileSavePath(web, null);
            String rootName =
                webPath.substring(webPath.indexOf("SharePointResources") + 20, webPath.length());
            String treeRootName = getTreeRootName(rootName);
            root = new DefaultMutableTreeNode(treeRootName);

            createTreeNode(webPath, root);
        }

        JTree tree = new JTree(root);
        tree.setEditable(false);
        tree.addTreeSelectionListener(this);

        return tree;
    }

    //create the metadata tree and metadata gui show
    private void createTreeNode(String filePath, DefaultMutableTreeNode root) {
        // Adds one child per directory entry and recurses into each; plain files become leaves
        // because they have no entries to expand.
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // A directory with at most one entry is dropped from its parent node. For example, a
            // folder holding only ".folder" disappears, while one holding ".folder" and "a.xml"
            // shows a single "a.xml" child. On the root node, which has no parent,
            // removeFromParent does nothing, so an almost empty store still shows its root.
            if (files.length > 1) {
                for (File subFile : files) {
                    // The ".folder" marker and websCollection.xml are skipped at every level;
                    // createTree adds websCollection.xml itself at the top for Select All.
                    if (!subFile.getName().equals(".folder") &&
                        !subFile.getName().equals("websCollection.xml")) {
                        DefaultMutableTreeNode temp = new DefaultMutableTreeNode(subFile.getName());
                        root.add(temp);
                        createTreeNode(subFile.getAbsolutePath(), temp);
                    }
                }
            } else {
                root.removeFromParent();
            }
        }
    }
    
    public String getTreeRootName(String url){
        if(url==null)return null;
        String treeRootName = null;
        url = url.trim().toLowerCase();
        if(!url.startsWith("http://")&&!url.startsWith("https://")){
            treeRootName = url;
        }else{
            treeRootName = url.substring(url.indexOf("://")+3,url.length());
        }
        if(treeRootName.endsWith("/")){
            treeRootName = treeRootName.substring(0, treeRootName.lastIndexOf("/"));
        }
        
        treeRootName = treeRootName.replace(":", "-");
        
        return treeRootName;
    }
    

    /**********************bind all buttons on the MetadataFetchDialog start***************************/
    public void actionPerformed(ActionEvent event) {
        // Commands are compared after trimming and without regard to case. actionType is read by
        // LoadingThread.run, which only saves when it equals "fetchMetaData".
        if (event.getActionCommand().trim().equalsIgnoreCase("fetchMetaData")) {
            actionType = "fetchMetaData";
            dataArea.setValue("");
            treeScroll.setViewportView(null); //clear tree panel again
            getMetaData();//fetch metadata from SharePoint Server
        } else if (event.getActionCommand().trim().equalsIgnoreCase("view")) {
            String web = getWeb_combox.getSelectedItem().toString().trim();
            // View requires websCollection.xml in the store folder, and for a single web also that
            // web's folder; it then rebuilds the tree synchronously on this thread.
            File websFile =
                new File(utilTool.getStoreFolder() + System.getProperty("file.separator") + "websCollection.xml");
            if (!websFile.exists()) {
                JOptionPane.showMessageDialog(this,
                                              "Please download the website's metadata from SharePoint Server first!",
                                              "View Metadata Warnning", JOptionPane.INFORMATION_MESSAGE);
                LogUtil.errorTrace("Please download the website's metadata from SharePoint Server first!");
                return;
            } else {
                if (!web.equalsIgnoreCase("-------Select All-------")) {
                    web = getSelectedWebUrl();
                    String webPath = utilTool.getFileSavePath(web, null);
                    File file = new File(webPath);
                    if (!file.isDirectory()) {
                        JOptionPane.showMessageDialog(this,
                                                      "Please download the website's metadata from SharePoint Server first!",
                                                      "View Metadata Warnning",
                                                      JOptionPane.INFORMATION_MESSAGE);
                        LogUtil.errorTrace("Please download the website's metadata from SharePoint Server first!");
                        return;
                    }
                }
                tree = createTree();
                tree.setEnabled(true);
                treeScroll.setViewportView(tree);
                loadingLabel.setText("Finished");
            }
        } else if (event.getActionCommand().trim().equalsIgnoreCase("getWeb")) {
            getWeb();
        } else if (event.getActionCommand().trim().equalsIgnoreCase("cancel")) {
            // Clearing getFlag is the only cancel signal sent to the save code; the guard makes no
            // difference, because the flag ends up false either way.
            if (SPMetaDataSaveTool.getFlag) {
                SPMetaDataSaveTool.getFlag = false;
            }
            try {
                // The one-second pause runs on the thread that delivered the click, so the dialog
                // does not respond during it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadingLabel.setText("The fetch operation has been canceled!");
            treeScroll.setViewportView(null);//clear tree panel
            try {
                DesignerFolder sharePointResource = checkAndCreateSharePointCacheStoreFolder(doc);
                //process if cancelled
                String web = getWeb_combox.getSelectedItem().toString().trim();
                if (web.equalsIgnoreCase("-------Select All-------")) {
                    deleteAllFolder(sharePointResource);
                } else {
                    web = getSelectedWebUrl();
                    deleteWebSiteFolder(web, sharePointResource);
                }
                refreshResource(doc, sharePointResource);
            } catch (Exception e) {
                getWeb_btn.setEnabled(true);
                close_btn.setEnabled(true);
                LogUtil.errorTrace(e.getMessage());
            }

            treeScroll.setViewportView(null);
            //set button status
            getMeta_btn.setEnabled(true);
            getWeb_btn.setEnabled(true);
            cancel_btn.setEnabled(false);
            view_btn.setEnabled(true);
            close_btn.setEnabled(true);
            getWeb_combox.setEnabled(true);
            sharePointServer.setEnabled(true);
            getWeb_label.setEnabled(true);
        } else if (event.getActionCommand().trim().equalsIgnoreCase("close")) {
            dispose();
        } else if (event.getActionCommand().trim().equalsIgnoreCase("timer")) {
            // Fires every 100 ms while a fetch runs. MetadataUtilTool.fileName is static; the
            // worker resets it to null when it finishes, so the label falls back to "Fetching...".
            if (MetadataUtilTool.fileName != null) {
                loadingLabel.setText("Fetching " + MetadataUtilTool.fileName);
            } else {
                loadingLabel.setText("Fetching...");
            }
        }
    }
    /**********************bind all buttons on the MetadataFetchDialog end***************************/

    /*****************when user click one metadata node on the MetadataFetchDialog start************************/
    public void valueChanged(TreeSelectionEvent event) {
        // Only leaf nodes load content. The walk joins node labels with the platform separator
        // from the leaf up to the root, so a leaf "a.xml" under "lists" under root
        // "host-8080/site" gives "host-8080/site/lists/a.xml".
        JTree tree = (JTree) event.getSource();
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (selNode != null && selNode.isLeaf()) {
            TreeNode parantNode = selNode.getParent();
            String path = selNode.toString();
            // For a leaf named websCollection.xml the check is true at once, so the walk is
            // skipped and the bare name is kept.
            while (parantNode != null && !path.trim().equals("websCollection.xml")) {
                path = parantNode.toString() + System.getProperty("file.separator") + path;
                parantNode = parantNode.getParent();
            }

            try {
                String filePath = "";
                // websCollection.xml is read from the store folder. Every other path starts with
                // the root label and is resolved under saveFolderPath plus SharePointResources.
                if (path.trim().equals("websCollection.xml")) {
                    filePath =
                            utilTool.getStoreFolder() + System.getProperty("file.separator") + path;
                    // The file is parsed into an OMElement and pretty-printed; any parse or read
                    // failure ends up in the error dialog below.
                    dataArea.setValue(MetadataUtilTool.format(MetadataUtilTool.buildOMElement(filePath).toString()));
                } else {
                    filePath =
                            saveFolderPath + "SharePointResources" + System.getProperty("file.separator") + path;
                    dataArea.setValue(MetadataUtilTool.format(MetadataUtilTool.buildOMElement(filePath).toString()));
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Fetch Metadata Error",
                                              JOptionPane.ERROR_MESSAGE);
                LogUtil.errorTrace(e.getMessage());
            }
        }
    }
    /*****************when user click one metadata node on the MetadataFetchDialog end************************/

    /*************************fetch metadata start*********************************/
    //fetch metadata from sharepoint server
    private void getMetaData() {
        // Call order matters: stopFlag is cleared, the status timer is started, every control
        // including Cancel is disabled, and getFlag is set to true before the worker thread
        // starts; the Cancel command later sets getFlag false.
        try {
            stopFlag = 0;//init stop flag
            timer = new Timer(100, this);
            timer.setActionCommand("timer");
            timer.start();//start a time for show user tip information

            getMeta_btn.setEnabled(false);
            view_btn.setEnabled(false);
            getWeb_combox.setEnabled(false);
            sharePointServer.setEnabled(false);
            getWeb_btn.setEnabled(false);
            close_btn.setEnabled(false);
            // Cancel stays disabled here; the save methods receive the button as an argument.
            cancel_btn.setEnabled(false);
            getWeb_label.setEnabled(false);
            SPMetaDataSaveTool.getFlag = true;

            if (tree != null) {
                tree.setEnabled(false);
            }

            // checkAndCreateSharePointCacheStoreFolder may create and save the folder, and any
            // failure there lands in the catch below before a thread is started.
            SPMetaDataSaveTool tool =
                new SPMetaDataSaveTool(conn, saveFolderPath, checkAndCreateSharePointCacheStoreFolder(doc),
                                       doc);
            getMeta = new Thread(new LoadingThread(tool, this));
            getMeta.start();

        } catch (Exception e) {
            getWeb_combox.setEnabled(true);
            close_btn.setEnabled(true);
            getMeta_btn.setEnabled(true);
            getWeb_btn.setEnabled(true);
            view_btn.setEnabled(true);
            getWeb_label.setEnabled(true);
            cancel_btn.setEnabled(false);
            
            JOptionPane.showMessageDialog(this, e.getMessage(), "Fetch Metadata Error", JOptionPane.ERROR_MESSAGE);
            LogUtil.errorTrace(e.getMessage());
        }
    }

    //after user input or select right information,the web combox will populate all web's names
    private void getWeb() {
        // Resolves the connection, lists the subwebs and refills the combo box. The early returns
        // for a missing connection or missing design-time credentials leave the combo box and
        // utilTool as they were.
        try {
            Object referencePath = sharePointServer.getValue();
            if (referencePath == null || referencePath.toString().trim().equals("")) {
                JOptionPane.showMessageDialog(this, "Please select a SharePoint Connection!",
                                              "Fetch Web Name Error", JOptionPane.INFORMATION_MESSAGE);
                LogUtil.errorTrace("Please select a SharePoint Connection!");
                return;
            }
			try {
				// Reads the connection from the shared resource editor for the current selection;
				// if that throws, it is read from the repository instead.
				conn = ConnectionUtils.getSPConnectionFromSharedResUI(referencePath.toString().trim(),doc.currentSelection());
			} catch (Exception e) {
				// fall back to reading the connection from the repository
				conn = ConnectionUtils.getSPConnectionFromRepository(referencePath.toString().trim(),repoAgent);
			}
			// no design-time user name, read the connection from the repository instead
			if(conn.getUserName2()==null){
				conn = ConnectionUtils.getSPConnectionFromRepository(referencePath.toString().trim(),repoAgent);
			}
			// Design-time user name and password must both be non-null and non-blank after
			// trimming before any server call is made.
			if (conn.getUserName2() == null || conn.getPassword2() == null ||
			    conn.getUserName2().trim().equals("") || conn.getPassword2().trim().equals("")) {
				JOptionPane.showMessageDialog(this,"Design-time User Name and Design-time Password can't be null!","Fetch Web Name Error", JOptionPane.ERROR_MESSAGE);
				LogUtil.errorTrace("Design-time User Name and Design-time Password can't be null!");
				return;
			}

            SPMetaDataSaveTool tool =
                new SPMetaDataSaveTool(conn, saveFolderPath, checkAndCreateSharePointCacheStoreFolder(doc),
                                       doc);
            // Each map carries "url" and "title" keys. This call runs before utilTool is replaced,
            // so a failure here keeps the previous tool and rootPath.
            List<Map<String, String>> allSubwebsList = tool.getAllSubWebUrlsList();
            utilTool = new MetadataUtilTool(tool.getRootWebUrl(), saveFolderPath);
            // rootPath is the local save folder of the root web and is read later by
            // deleteAllFolder.
            rootPath = utilTool.getFileSavePath(tool.getRootWebUrl(), null);//save metadata's root folder path

            getWeb_combox.removeAllItems();
            // The first entry is always "Select All"; the other entries are "url - title", and the
            // code elsewhere reads the url from subwebsList by the selected index.
            subwebsList = allSubwebsList;
            getWeb_combox.addItem("-------Select All-------");
            for (Map<String, String> webMap : allSubwebsList) {
                String web = webMap.get("url") + " - " + webMap.get("title");
                getWeb_combox.addItem(web);
            }

            view_btn.setEnabled(true);
            getMeta_btn.setEnabled(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Failed to authenticate,please confirm your User Name,Password and Permission!", "Fetch Web Name Error", JOptionPane.ERROR_MESSAGE);
            LogUtil.errorTrace(e.getMessage());
        }
    }

    /********************Inner Class LoadingThread start********************/
    //fetch metadata main thread
    private class LoadingThread implements Runnable {
        /**
         * Runs the download off the calling thread and always ends, in its finally block, by
         * showing the tree, stopping the timer and re-enabling the controls.
         */
        private SPMetaDataSaveTool tool = null;//undertake metadata save
        private MetadataFetchDialog dialog = null;

        /**
         * Keeps the dialog only as the parent for message boxes; all other state is read from the
         * enclosing instance.
         */
        private LoadingThread(SPMetaDataSaveTool tool, MetadataFetchDialog parentDialog) {
            this.tool = tool;
            this.dialog = parentDialog;
        }

        public void run() {
            try {
                // Looked up again inside the thread so the refresh at the end targets the current
                // SharePointResources folder.
                DesignerFolder sharePointResource = checkAndCreateSharePointCacheStoreFolder(doc);
                if (actionType.trim().equals("fetchMetaData")) {
                    try {
                        String web = getWeb_combox.getSelectedItem().toString().trim();
                        // Select All clears the whole site folder's resources before
                        // saveAllWebSites; a single web only has its _lists folder and
                        // listsCollection.xml removed before saveWebSite(web, true, cancel_btn).
                        if (web.equalsIgnoreCase("-------Select All-------")) {
                            deleteAllFolder(sharePointResource);
                            tool.saveAllWebSites(cancel_btn);
                        } else {
                            web = getSelectedWebUrl();
                            deleteWebSiteFolder(web, sharePointResource);
                            tool.saveWebSite(web, true, cancel_btn);
                        }
                    } catch (Exception e) {
                        // An AxisFault is reported as a network problem and any other exception as
                        // a URL problem. Control then falls through to the stopFlag checks and the
                        // refresh below, so a failed fetch still refreshes the folder.
                        if (e instanceof AxisFault) {
                            JOptionPane.showMessageDialog(dialog,
                                                          "Can't connect the SharePoint Server, please check whether the network is normal",
                                                          "Fetch Metadata Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            LogUtil.errorTrace("Can't connect the SharePoint Server, please check whether the network is normal");
                        } else {
                            JOptionPane.showMessageDialog(dialog,
                                                          "Can't connect the SharePoint Server, please check the URL",
                                                          "Fetch Metadata Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            LogUtil.errorTrace("Can't connect the SharePoint Server, please check the URL");
                        }
                        getMeta_btn.setEnabled(true);
                        MetadataUtilTool.fileName = null;
                        timer.stop();
                        loadingLabel.setText("Finished");
                        if (tree != null) {
                            tree.setEnabled(true);
                        }else {
                            tree = createTree();
                            tree.setEnabled(true);
                        }
                    }
                }

                // For flags 1 and 2 the tree is not rebuilt; tree keeps its previous value,
                // possibly null, and the finally block puts that back in the view.
                if (stopFlag == 1) {
                    JOptionPane.showMessageDialog(dialog,
                                                  "The list name of the maximum length is 200 characters!",
                                                  "Fetch Metadata Error", JOptionPane.ERROR_MESSAGE);
                    LogUtil.errorTrace("The list name of the maximum length is 200 characters!");
                } else if (stopFlag == 2) {
                    JOptionPane.showMessageDialog(dialog,
                                                  "The list name contains illegal characters like:'~#%&*+{}|:\"<>.?/'",
                                                  "Fetch Metadata Error", JOptionPane.ERROR_MESSAGE);
                    LogUtil.errorTrace("The list name contains illegal characters like:'~#%&*+{}|:\"<>.?/'");
                } else {
                    tree = createTree();
                    tree.setEnabled(true);
                }

                // Refreshes the SharePointResources folder in the project's resource store after
                // files under it were deleted or written.
                refreshResource(doc, sharePointResource);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(dialog, e.getMessage(), "Fetch Metadata Error",
                                              JOptionPane.ERROR_MESSAGE);
                LogUtil.errorTrace(e.getMessage());
                // After an unexpected failure the tree is still rebuilt from whatever is on disk,
                // so the user sees partial results.
                tree = createTree();
                tree.setEnabled(true);
            } finally {
                // Runs on success, on failure and after the inner catch: it clears the shared
                // fileName and re-enables every control except Cancel.
                treeScroll.setViewportView(tree);
                timer.stop();
                loadingLabel.setText("Finished");
                MetadataUtilTool.fileName = null;
                getMeta_btn.setEnabled(true);
                getWeb_btn.setEnabled(true);
                cancel_btn.setEnabled(false);
                close_btn.setEnabled(true);
                getWeb_label.setEnabled(true);
                view_btn.setEnabled(true);
                getWeb_combox.setEnabled(true);
                sharePointServer.setEnabled(true);
            }
        }
    }
    /*************************Inner Class LoadingThread end********************************/

    /*************************private common method begin********************************/
    private void refreshResource(DesignerDocument designerDocument, AEResource SharePointResources) {
        // Refreshes only the given resource, through the root folder's resource store.
        RootFolder selectedResource = designerDocument.getRootFolder();
        selectedResource.getResourceStore().refreshResource(SharePointResources);
    }

    /*
     * For creating top SharePointResources folder
     *
     */
    public DesignerFolder checkAndCreateSharePointCacheStoreFolder(DesignerDocument doc) throws NameConflictException,
            IllegalChildResourceException {
        // Returns the first resource found by the iterator whose trimmed display name is
        // "SharePointResources". Otherwise it creates that folder at the project root, adds it and
        // saves the document, so repeated calls return the same folder. Name conflicts or
        // illegal-child errors from addResource propagate to the caller.
        RootFolder rootFolder = doc.getRootFolder();
        AEResourceIterator iter = new AEResourceIterator(rootFolder);
        while (iter.hasNext()) {
            AEResource ae = (AEResource) iter.next();
            if (ae.getDisplayName().trim().equals("SharePointResources")) {
                return (DesignerFolder) ae;
            }
        }

        DesignerFolder SharePointResources = new DesignerFolder("SharePointResources");
        rootFolder.addResource(SharePointResources);
        doc.save();
        return SharePointResources;
    }

    //url of the selected subweb; combox index 0 is "Select All"
    private String getSelectedWebUrl() {
        return subwebsList.get(getWeb_combox.getSelectedIndex() - 1).get("url").trim();
    }
    /*************************private common method end********************************/

    /*************************private helper method begin********************************/
    /* To clean all the web sites resources from SharePointResources resource*/
    public void deleteAllFolder(DesignerFolder sharePointResource) throws Exception {
        // Does nothing if rootPath does not exist on disk. For rootPath X/SharePointResources/S/R
        // the parent is X/SharePointResources/S, siteFolder is "S", and every resource inside the
        // child "S" is removed; the document is then saved and the thread waits two seconds.
        File folder = new File(rootPath);
        if (folder.exists()) {
            String url = folder.getParent();
            if (url.endsWith(File.separator)) {
                url = url.substring(0, url.length() - 1);
            }
            String siteFolder = url.substring(url.lastIndexOf(File.separator) + 1, url.length());
            AEResource df = sharePointResource.getChild(siteFolder);
            if (df != null) {
                ((DesignerFolder) df).removeAllResources();
                doc.save();
                Thread.sleep(2000);
            }
        }
    }

    /* To clean the one web site resources from SharePointResources resource*/
    public void deleteWebSiteFolder(String web, DesignerFolder sharePointResource) throws Exception {
        // The path after "SharePointResources" and its separator is split into folder names, and
        // the walk goes down the matching child folders; a name with no matching child is skipped,
        // and the walk continues from the last folder found.
        String webPath = utilTool.getFileSavePath(web, null);

        File folder = new File(webPath);
        if (folder.exists()) {
            String path =
                folder.getPath().substring(folder.getPath().indexOf("SharePointResources") + 20,
                                           folder.getPath().length());
            // Separators are replaced with "~" before splitting, so "site/sub" gives the segments
            // "site" and "sub" on any platform.
            String[] folderNames = path.replace(File.separator, "~").split("~");
            AEResource temp = null;
            DesignerFolder currentAE = sharePointResource;
            for (String folerName : folderNames) {
                temp = currentAE.getChild(folerName);
                if (temp != null) {
                    currentAE = (DesignerFolder) temp;
                }
            }
            // Deletes only when the walk left the top folder (compared by name). It then removes
            // that web's _lists folder and listsCollection.xml, if present, saves and waits two
            // seconds; the web's other resources are kept.
            if (!currentAE.getName().trim().equals(sharePointResource.getName().trim())) {
                DesignerFolder _lists = (DesignerFolder) currentAE.getChild("_lists");
                AEResource listsCollection = currentAE.getChild("listsCollection.xml");
                if (_lists != null) {
                    currentAE.removeResource(_lists);
                }
                if (listsCollection != null) {
                    currentAE.removeResource(listsCollection);
                }
                doc.save();
                Thread.sleep(2000);
            }
        }
    }
    /*************************private helper method end********************************/
}
