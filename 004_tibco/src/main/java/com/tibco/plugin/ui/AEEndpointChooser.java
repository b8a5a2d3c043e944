/*
 * A modal chooser that shows the designer document's resource tree on the left, the property views
 * of the viewed resource on the right, and OK, Cancel and an optional New button below. Callers
 * configure it with setFilters and setFilterResources, may preselect with setSelectedResource,
 * call show() (which blocks because the dialog is modal), then read getSelectedResource(). Cancel
 * and window closing clear the tree selection, so the result is then null, while OK keeps it. The
 * lastJP field holds the tabbed pane from the last setViewedSchema call, and the ConfigForms
 * inside it are torn down when the dialog is dismissed.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.SimpleData;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.models.FilteredTreeModel;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.AEResourceNodeRenderer;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.ActivityGroupableView;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class AEEndpointChooser extends BWActivityResource implements ActionListener {

    /**
     * The chooser dialog.
     */
    JDialog jdialog;

    /**
     * Left-hand tree whose current selection is the chooser's result; each setFilters call and
     * each New action replaces its model.
     */
    JTree tree;

    /**
     * Right-hand panel, emptied and rebuilt on every setViewedSchema call.
     */
    JPanel schemaTree;

    DesignerDocument doc;

    /**
     * Should the new <CODE>resourceType</CODE> button be active?
     */
    boolean hasNew = false;

    JSplitPane splitter;

    /** The type of resource to create from the 'New' button */
    String resourceType;

    public final static String DESIGNERCLASSPATH = "Classes/";

    public final static String AECLASSPATH = "/tibco/public/class/";

    /**
     * Tabbed pane built by the latest setViewedSchema; stays null until the first call, so every
     * dispose site checks it.
     */
    JTabbedPane lastJP = null;

    /**
     * Disabled at construction and switched on or off only by setViewedSchema, according to
     * filterResources or when a new resource is created.
     */
    JButton ok;

    /** Filters on the chooser */
    TreeFilter[] filter;

    /** The resource types for which the OK button gets enabled */
    String[] filterResources;

    public AEEndpointChooser(DesignerDocument doc, boolean hasNew, String resourceType) {
        super();
        // Modal and owned by the document frame, so show() does not return until OK, Cancel or
        // closing hides the dialog.
        this.jdialog = new JDialog(doc.getFrame(), ResourceManager.manager.getString("resource.chooser.title"), true);
        // Hiding instead of disposing keeps the dialog and its tree, so the same chooser can be
        // shown again and still be queried after it closes.
        jdialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        jdialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window behaves like Cancel: the selection is cleared, so
                // getSelectedResource returns null.
                tree.setSelectionPath(null);
                if (lastJP != null) {
                    disposeForms(lastJP);
                }
            }
        });
        this.doc = doc;
        this.hasNew = hasNew;
        this.resourceType = resourceType;

        splitter = new JSplitPane();
        tree = new JTree();
        // Starts with no filter and folders shown; setFilters later replaces this model.
        tree.setModel(new FilteredTreeModel(doc.getTreeModel().getRoot(), null, true));
        tree.setCellRenderer(new AEResourceNodeRenderer());
        tree.addTreeSelectionListener(new ResourceSelectionListener(this));
        JScrollPane js = new JScrollPane(tree);

        Container c = jdialog.getContentPane();
        c.add(splitter);
        splitter.setLeftComponent(js);
        schemaTree = new JPanel();
        splitter.setRightComponent(schemaTree);
        // Puts the divider 150 pixels from the left, leaving the rest of the width for the
        // property views.
        splitter.setDividerLocation(150);

        // Button panel
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // Optional button that creates a new resource
        if (hasNew) {
            JButton newButton = new JButton(ResourceManager.manager.getString("new"));
            newButton.setActionCommand("new");
            newButton.addActionListener(this);
            buttons.add(newButton);
        }

        // Create an OK and cancel buttons.
        ok = new JButton(ResourceManager.manager.getString("ok"));
        ok.setActionCommand("ok");
        ok.addActionListener(this);
        buttons.add(ok);

        JButton cancel = new JButton(ResourceManager.manager.getString("cancel"));
        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        buttons.add(cancel);

        c.add(buttons, BorderLayout.SOUTH);

        // The width is set to at least 600 after packing; for example, a packed width of 420
        // becomes 600, while 700 stays 700. The height is kept as packed.
        jdialog.pack();
        Dimension d = jdialog.getSize();
        ok.setEnabled(false);
        d.width = Math.max(d.width, 600);
        jdialog.setSize(d);
        ScreenUtilities.centerInScreen(jdialog);
    }

    public void setFilters(TreeFilter[] filter, boolean showFolders) {
        // Builds a new filtered model over the same document root, so each call replaces the
        // previous filter set instead of adding to it.
        tree.setModel(new FilteredTreeModel(doc.getTreeModel().getRoot(), filter, showFolders));
        tree.setCellRenderer(new AEResourceNodeRenderer());
        // Stored only so getFilters can return it; the tree model keeps its own reference.
        this.filter = filter;
    }

    public TreeFilter[] getFilters() {
        return this.filter;
    }

    /**
     * @param filterResources
     *            The filterResources to set.
     */
    public void setFilterResources(String[] filterResources) {
        this.filterResources = filterResources;
    }

    /**
     * @return Returns the filterResources.
     */
    public String[] getFilterResources() {
        return filterResources;
    }

    public void setSelectedResource(AEResource resource) {
        if (resource != null) {
            // The array of nodes from the root down to the resource becomes the tree path, so the
            // resource must be reachable in the current tree model.
            AEResource[] path = doc.getPathToRoot(resource);
            tree.setSelectionPath(new TreePath(path));
        } else {
            tree.setSelectionPath(null);
        }
    }

    /**
     * Returns the last node of the selected path, or null when nothing is selected, for example
     * after Cancel or closing the window.
     */
    public AEResource getSelectedResource() {
        TreePath tp = tree.getSelectionPath();
        AEResource r = null;
        if (tp != null) {
            r = (AEResource) tp.getLastPathComponent();
        }
        return r;
    }

    @Override
    public SimpleData getLiveData() {
        // The chooser serves as its own live data object.
        return this;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // OK and Cancel both tear down the current forms and hide the dialog, but only Cancel
        // clears the selection first. New is tested in a separate if and only resets the view.
        String action = evt.getActionCommand();
        if ("ok".equals(action)) {
            if (lastJP != null) {
                disposeForms(lastJP);
            }
            // Hiding the dialog lets the blocked show() call return to its caller.
            jdialog.hide();
        } else if ("cancel".equals(action)) {
            tree.setSelectionPath(null);
            if (lastJP != null) {
                disposeForms(lastJP);
            }
            jdialog.hide();
        }
        // New button
        if ("new".equals(action)) {
            tree.setSelectionPath(null);
            // A null argument tells setViewedSchema to create a new resource of resourceType and
            // select it.
            this.setViewedSchema(null);
        }

    }

    /**
     * Walks the component tree recursively. Each ConfigForm found is disabled, its fields and the
     * form are invalidated, and the form is deleted. The walk then descends into every JComponent
     * child, including the children of a form it has just deleted.
     */
    private void disposeForms(JComponent c) {
        if (c instanceof ConfigForm) {
            c.setEnabled(false);
            ConfigForm cf = (ConfigForm) c;
            for (Iterator it = cf.getFields(); it.hasNext();) {
                ConfigFormField cff = (ConfigFormField) it.next();
                cff.invalidate();
            }
            cf.invalidate();
            cf.delete();
        }
        for (int i = 0; i < c.getComponentCount(); ++i) {
            if (c.getComponent(i) instanceof JComponent) {
                disposeForms((JComponent) c.getComponent(i));
            }
        }
    }

    /**
     * Simple accessor.
     * 
     */
    public boolean hasNewButton() {
        return hasNew;
    }

    public void setNewButton(boolean b) {
        hasNew = b;
    }

    /**
     * Show the dialog.
     * 
     */
    public void show() {
        // Blocks until the modal dialog is hidden.
        jdialog.show();
    }

    /**
     * Shows the properties views of the given resource, or of a newly created one when it is null.
     * 
     */
    public void setViewedSchema(AEResource arg) {
        // Ends up as the resource whose property views are built below, either a resource looked
        // up from the design tree or a newly created one.
        DesignerResource r = null;
        try {
            if (arg != null) {
                String path = arg.getPath();
                // All these are tied to the designer tree.
                AEResource fromDesignTree = (AEResource) doc.getRootFolder().findResource(path);

                // Creates a fresh instance of the same type. When its class matches the found
                // resource's class, the found resource is used itself, so the setValue calls below
                // write back to the design-tree resource; otherwise they fill the detached copy.
                r = (DesignerResource) AEResourceUtils.createResourceOfType(fromDesignTree.getResourceType());
                if (r.getClass().equals(fromDesignTree.getClass())) {
                    r = (DesignerResource) fromDesignTree;
                }
                // Very brute force.
                Iterator it = fromDesignTree.getPropertyNames().iterator();
                while (it.hasNext()) {
                    // Move this AE resource data into our ad hoc AE resource type.
                    String key = (String) it.next();
                    Object o = fromDesignTree.getValue(key);
                    if (o instanceof String) {
                        if (!key.equals("resourceType") && !key.equals("@resourceType")) {
                            try {
                                r.setValue(key, (String) o);
                            } catch (ContentException ce) {
                                if ((String) o != null) {
                                }
                            }
                        }
                    }
                }
                // If this is an activity that we're going to add to, make sure that the OK button is enabled.
                String[] fr = this.getFilterResources();
                if (fr.length == 0) {
                    ok.setEnabled(true);
                } else {
                    ok.setEnabled(false);
                }
                for (int i = 0; i < fr.length; i++) {
                    if (fr[i].equals(arg.getResourceType())) {
                        ok.setEnabled(true);
                        break;
                    }
                }
            } else {
                // Create a new resource and display it.
                RootFolder rf = doc.getRootFolder();
                RootFolder destFolder = null;
                AEResource rs[] = rf.getChildren();
                for (int i = 0; i < rs.length; i++) {
                    if (rs[i].getResourceType().equals("ae.process.sharedFolder")) {
                        destFolder = (RootFolder) rs[i];
                        break;
                    }
                }
                if (destFolder == null) {
                    destFolder = (RootFolder) AEResourceUtils.createResourceOfType("ae.process.sharedFolder");
                    rf.addResource(destFolder);
                }
                r = (DesignerResource) AEResourceUtils.createResourceOfType(this.resourceType);
                // The default name is made unique within the destination folder before the
                // resource is added to it.
                r.setName(r.generateUniqueName(destFolder, r.getName()));
                destFolder.addResource((AEResource) r);

                // Rebuilds the tree unfiltered so the new resource appears; this also replaces any
                // filtered model set by setFilters.
                FilteredTreeModel tm = new FilteredTreeModel(doc.getTreeModel().getRoot(), null, true);
                tree.setModel(tm);

                setSelectedResource((AEResource) r);

                // Always enable the OK button when we add a new resource.
                ok.setEnabled(true);
            }

            // Now that the resource is read in, update the
            // visible panel.
            schemaTree.removeAll();
            NamedView[] views = r.getPropertiesViews(doc);
            if (views[0].getComponent().getComponentCount() == 0) {
            }

            boolean addedDocs = false;
            JTabbedPane jp = new JTabbedPane();

            // Null views and views without a component are skipped. ActivityGroupableView
            // instances are registered through addView and stay editable; every other view is
            // disabled and shown read-only.
            for (int i = 0; i < views.length; ++i) {
                if (views[i] == null) {
                    continue;
                }
                if (views[i].getComponent() == null) {
                    continue;
                }
                if (views[i] instanceof ActivityGroupableView) {
                    // Activity views are added as editable views.
                    addView((ActivityGroupableView) views[i]);
                    jp.add(views[i].getComponent());
                    addedDocs = true;
                } else {
                    views[i].getComponent().setEnabled(false);
                    jp.add(views[i].getComponent());
                }
            }

            // Wrapper panel that lets the tabbed pane fill all of its space through GridBag
            // constraints.
            JPanel limit = new JPanel();
            GridBagLayout gbl0 = new GridBagLayout();
            GridBagConstraints gbc0 = new GridBagConstraints();
            limit.setLayout(gbl0);
            gbc0.fill = GridBagConstraints.BOTH;
            gbc0.weightx = 1.0;
            gbc0.weighty = 1.0;
            gbc0.gridy = 0;
            gbc0.gridheight = gbc0.REMAINDER;
            gbc0.gridwidth = gbc0.REMAINDER;
            gbl0.setConstraints(jp, gbc0);
            limit.add(jp);

            // When at least one editable view was added, the panel is split vertically with
            // weights 0.8 and 0.2 between the tabs and a button row; otherwise the tabs take the
            // whole panel.
            if (addedDocs) {
                GridBagLayout gbl = new GridBagLayout();
                schemaTree.setLayout(gbl);
                GridBagConstraints limiterGC = new GridBagConstraints();
                limiterGC.fill = GridBagConstraints.BOTH;
                limiterGC.weightx = 1.0;
                limiterGC.weighty = 0.8;
                limiterGC.gridy = 0;
                limiterGC.gridheight = GridBagConstraints.RELATIVE;
                gbl.setConstraints(limit, limiterGC);
                schemaTree.add(limit);

                // Make a panel with the OK and cancel buttons for this new tabbed pane.
                JPanel okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                JPanel farLeft = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                if (r instanceof BWActivityResource) {
                    throw new RuntimeException("broken");
                }
                okCancel.add(farLeft, BorderLayout.SOUTH);

                limiterGC.fill = GridBagConstraints.BOTH;
                limiterGC.weightx = 1.0;
                limiterGC.weighty = 0.2;
                limiterGC.gridy = 1;
                limiterGC.gridheight = GridBagConstraints.REMAINDER;
                gbl.setConstraints(okCancel, limiterGC);
                schemaTree.add(okCancel);
            } else {
                GridBagLayout gbl = new GridBagLayout();
                GridBagConstraints limiterGC = new GridBagConstraints();
                schemaTree.setLayout(gbl);
                limiterGC.fill = GridBagConstraints.BOTH;
                limiterGC.weightx = 1.0;
                limiterGC.weighty = 1.0;
                limiterGC.gridy = 0;
                limiterGC.gridheight = GridBagConstraints.REMAINDER;
                limiterGC.gridwidth = GridBagConstraints.REMAINDER;
                gbl.setConstraints(limit, limiterGC);
                schemaTree.add(limit);
            }
            // Okay to reset.
            lastJP = jp;

            // Refreshes the rebuilt panel so the new tabs are shown.
            schemaTree.updateUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The document's error check runs whether the view was built or an exception was caught.
        doc.checkForErrors();
    }
}
