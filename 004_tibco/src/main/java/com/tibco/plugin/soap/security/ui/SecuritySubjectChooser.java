/*
 * A modal dialog that lets the user pick resources and service operations from a
 * SecuritySubjectTreeModel built over the root of the designer document's tree. Clicks on the tree
 * toggle entries in the selections map, keyed by resource path or by a path string built for
 * operations, and re-enable OK whenever that map is non-empty. The toggle button swaps the centre
 * panel between the tree alone and the tree beside a resource inspector, which tree selection
 * events keep current while it is shown. Callers preload selections through the setters, show the
 * dialog, then read isOK and getSelectedResources or getSelectedResource after it hides.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.ae.designerapi.DesignerStrings;
import com.tibco.ae.designerapi.forms.resourceinspector.ResourceInspectorPanel;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.score.configuration.impl.DefaultPartner;
import com.tibco.util.ResourceManager;
import com.tibco.xml.ws.wsdl.impl.OperationRef;
import com.tibco.xml.ws.wsdl.impl.Port;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class SecuritySubjectChooser extends JDialog
        implements ActionListener,
        TreeSelectionListener,
        MouseListener {

    /**
     * Toggle button whose "inspect" command shows or hides the inspector beside the tree.
     */
    private JToggleButton inspect;
    private JTree tree;
    private JScrollPane scroller;
    private DesignerDocument doc;
    /**
     * Centre panel whose layout and children actionPerformed rebuilds each time the inspector is
     * toggled.
     */
    private JPanel splitter;
    private ResourceInspectorPanel inspector;
    /**
     * Maps a path string to either an AEResource or an operation node; because keys are unique,
     * adding a path that is already present overwrites rather than duplicates it.
     */
    private HashMap selections = new HashMap();
    /**
     * Array last passed to setSelectedResource or setSelectedResources; the selections map, not
     * this array, is what the dialog reports.
     */
    private AEResource[] chosenResources;
    /**
     * Also stored in selections by its setter, and put back into selections on OK or save when the
     * map is empty.
     */
    private AEResource defaultResource;
    private JButton ok;
    /**
     * Set to true by the OK command; the save command sets it to false, and cancel leaves it
     * unchanged.
     */
    private boolean isOK = false;

    /**
     * Uses the document's frame as owner and a localized string as the title.
     */
    public SecuritySubjectChooser(final DesignerDocument document) {
        this(document.getFrame(), document, ResourceManager.manager.getString("ws.security.policy.association.resource.chooser.title"));
    }

    /**
     * Builds a modal dialog with the tree inside the centre splitter and an east column holding
     * the inspect toggle at the top and the OK and Cancel buttons at the bottom; OK starts
     * disabled until something is selected.
     */
    public SecuritySubjectChooser(final Frame frame, final DesignerDocument doc, final String title) {
        super(frame, title, true);
        // Closing the window only hides it and does not run the cancel branch, so the selections
        // stay readable afterwards.
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.doc = doc;
        final Container contentPane = this.getContentPane();
        final ResourceManager manager = ResourceManager.manager;
        contentPane.setLayout(new BorderLayout(0, 0));
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));
        panel.setLayout(new BorderLayout(0, 5));
        contentPane.add(panel, "Center");
        final Container container = panel;
        final JPanel panel2 = new JPanel();
        panel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // FlowLayout alignment 2 is FlowLayout.RIGHT, so the inspect toggle sits at the right
        // edge.
        panel2.setLayout(new FlowLayout(2));
        (this.inspect = new JToggleButton(manager.getIcon("resource.inspector.inspect.icon"))).addActionListener(this);
        this.inspect.setActionCommand("inspect");
        this.inspect.setToolTipText(manager.getString("resource.inspect.resource.command"));
        this.inspect.setFocusPainted(false);
        this.inspect.setMargin(new Insets(0, 0, 0, 0));
        panel2.add(this.inspect);
        this.scroller = new JScrollPane();
        (this.tree = new JTree()).addMouseListener(this);
        this.tree.addTreeSelectionListener(this);
        final SecuritySubjectTreeModel model = new SecuritySubjectTreeModel(doc.getTreeModel().getRoot());
        this.tree.setModel(model);
        this.tree.setCellRenderer(new SecuritySubjectTreeNodeRenderer());
        this.scroller.setViewportView(this.tree);
        // The inspector is created with no resource and stays hidden until the inspect toggle is
        // pressed.
        this.inspector = new ResourceInspectorPanel(null, null);
        this.inspector.setVisible(false);
        this.splitter = new JPanel(new BorderLayout());
        // Keeps the tree viewport at least 475 by 150 pixels even when the tree's own preferred
        // size is smaller.
        this.scroller.setPreferredSize(new Dimension(Math.max(this.scroller.getPreferredSize().width, 475),
                Math.max(this.scroller.getPreferredSize().height, 150)));
        this.splitter.add(this.scroller, "Center");
        container.add(this.splitter, "Center");
        final JPanel panel2a = new JPanel(new BorderLayout());
        // Eight rows with four empty labels push OK and Cancel into the fifth and sixth rows,
        // leaving the last two rows empty.
        final JPanel panel3 = new JPanel(new GridLayout(8, 1, 0, 5));
        panel2a.add(panel2, "North");
        panel2a.add(panel3, "South");
        panel2a.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        panel3.add(new JLabel());
        panel3.add(new JLabel());
        panel3.add(new JLabel());
        panel3.add(new JLabel());
        (this.ok = new JButton(DesignerStrings.OK)).setActionCommand("ok");
        this.ok.addActionListener(this);
        panel3.add(this.ok);
        this.ok.setEnabled(false);
        // Pressing Enter triggers OK, but only while the button is enabled.
        this.getRootPane().setDefaultButton(this.ok);
        final JButton cancelButton = new JButton(DesignerStrings.CANCEL);
        cancelButton.setMnemonic(DesignerStrings.CANCEL.charAt(0));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        panel3.add(cancelButton);
        container.add(panel2a, "East");
        this.pack();
        ScreenUtilities.centerInScreen(this);
    }

    /**
     * The dialog is modal, so super.setVisible(true) blocks until the dialog is hidden and the
     * repaint runs after it closes.
     */
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        this.repaint();
    }

    public SecuritySubjectTreeModel getTreeModel() {
        return (SecuritySubjectTreeModel) this.tree.getModel();
    }

    public void setFilters(final TreeFilter[] filters, final boolean flag) {
        final SecuritySubjectTreeModel model = new SecuritySubjectTreeModel(this.doc.getTreeModel().getRoot());
        this.tree.setModel(model);
    }

    /**
     * A null argument is ignored; otherwise the resource is added under its path, so
     * getSelectedResources returns it and OK becomes usable.
     */
    public void setDefaultResource(final AEResource defaultResource) {
        if (defaultResource != null) {
            this.defaultResource = defaultResource;
            this.selections.put(defaultResource.getPath(), defaultResource);
            this.ok.setEnabled(true);
        }
    }

    public AEResource getDefaultResource() {
        return this.defaultResource;
    }

    /**
     * Adds to, rather than replaces, whatever selections already exist; the resource must be
     * non-null because its path is read.
     */
    public void setSelectedResource(final AEResource aeResource) {
        this.chosenResources = new AEResource[1];
        this.chosenResources[0] = aeResource;
        if (this.chosenResources != null) {
            final AEResource[] chosenResources = this.chosenResources;
            for (int i = 0; i < chosenResources.length; ++i) {
                this.selections.put(chosenResources[i].getPath(), chosenResources[i]);
            }
            this.ok.setEnabled(this.selections.size() > 0);
        }
    }

    /**
     * A null array is ignored; every element must be non-null, and of two elements with the same
     * path the later one wins.
     */
    public void setSelectedResources(final AEResource[] chosenResources) {
        this.chosenResources = chosenResources;
        if (this.chosenResources != null) {
            for (int i = 0; i < this.chosenResources.length; ++i) {
                this.selections.put(this.chosenResources[i].getPath(), this.chosenResources[i]);
            }
            this.ok.setEnabled(this.selections.size() > 0);
        }
    }

    /**
     * Entries come back in sorted key order, so a resource at "/A/x" precedes one at "/B/y"
     * whatever order they were chosen in.
     */
    public AEResource[] getSelectedResources() {
        int size = this.selections.size();
        if (size < 0) {
            size = 0;
        }
        // The array holds only the resource entries of the map, so an empty map yields an empty
        // array rather than null.
        final ArrayList resources = new ArrayList(size);
        final Object[] keys = this.selections.keySet().toArray();
        // Sorting needs mutually comparable keys; all keys are strings, either resource paths or
        // the operation keys built in mouseClicked.
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; ++i) {
            final Object value = this.selections.get(keys[i]);
            if (value instanceof AEResource) {
                resources.add(value);
            }
        }
        return (AEResource[]) resources.toArray(new AEResource[resources.size()]);
    }

    /**
     * Returns the path of the lead selected node: its own path for a resource, a slash-joined name
     * chain for an operation, and an empty string for no selection or any other node.
     */
    public String getSelectedResource() {
        final TreePath selectionPath = this.tree.getSelectionPath();
        Object o = null;
        if (selectionPath != null) {
            o = selectionPath.getLastPathComponent();
        }
        if (o != null) {
            if (o instanceof AEResource) {
                return ((AEResource) o).getPath();
            }
            if (o instanceof OperationDefinition || o instanceof OperationRef) {
                final Object[] path = selectionPath.getPath();
                final StringBuffer oparationName = new StringBuffer("/");
                // Starting at index 1 skips the tree root, so for a path root, folder "F", service
                // "S", port "p", operation "op" the result is "/F/S/p/op".
                for (int i = 1; i < path.length; ++i) {
                    if (path[i] instanceof ProcessDefinition) {
                        final ProcessDefinition definition = (ProcessDefinition) path[i];
                        definition.getPartners();
                        oparationName.append(((ProcessDefinition) path[i]).getName());
                    } else if (path[i] instanceof ServiceDefinition) {
                        oparationName.append(((ServiceDefinition) path[i]).getName());
                    } else if (path[i] instanceof PartnerConfigurationResource) {
                        // Shared partner resources are named with a ".sharedpartner" suffix, e.g.
                        // "Partner1.sharedpartner".
                        oparationName.append(((PartnerConfigurationResource) path[i]).getName() + ".sharedpartner");
                    } else if (path[i] instanceof DefaultPartner) {
                        oparationName.append(((DefaultPartner) path[i]).getName().getLocalName());
                    } else if (path[i] instanceof PartnerConfiguration) {
                        oparationName.append(((PartnerConfiguration) path[i]).getName());
                    } else if (path[i] instanceof EndpointBindingConfiguration) {
                        oparationName.append(((EndpointBindingConfiguration) path[i]).getName());
                    } else if (path[i] instanceof OperationDefinition) {
                        oparationName.append(((OperationDefinition) path[i]).getName());
                    } else if (path[i] instanceof OperationRef) {
                        oparationName.append(((OperationRef) path[i]).getName().getLocalName());
                    } else if (path[i] instanceof Port) {
                        oparationName.append(((Port) path[i]).getName().getLocalName());
                    } else if (path[i] instanceof DesignerFolder) {
                        oparationName.append(((DesignerFolder) path[i]).getName());
                    }
                    // A separator is added after every element but the last, including elements of
                    // types not listed above, which contribute no name.
                    if (i != path.length - 1) {
                        oparationName.append("/");
                    }
                }
                return oparationName.toString();
            }
        }
        return "";
    }

    /**
     * Activity resources are always treated as expandable; every other resource defers to the tree
     * model.
     */
    public boolean resourceIsLeaf(final AEResource aeResource) {
        if (aeResource instanceof BWActivityResource) {
            return false;
        }
        return this.tree.getModel().isLeaf(aeResource);
    }

    /**
     * Dispatches on the command strings set on the inspect toggle and the OK and Cancel buttons.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        final String actionCommand = actionEvent.getActionCommand();
        if ("inspect".equals(actionCommand)) {
            final boolean visible = this.inspector.isVisible();
            // Hiding the inspector returns the splitter to a single cell with only the tree and
            // clears the inspector's resource.
            if (visible) {
                this.splitter.removeAll();
                this.splitter.setLayout(new GridLayout(1, 1));
                this.splitter.add(this.scroller);
                this.inspector.updateResource(null);
            } else {
                // Showing the inspector places it beside the tree in two equal columns with a
                // 5-pixel gap.
                this.splitter.removeAll();
                this.splitter.setLayout(new GridLayout(1, 2, 5, 0));
                this.splitter.add(this.scroller);
                this.splitter.add(this.inspector);
                final Object selectedResource = this.getSelectedResource();
                if (selectedResource instanceof AEResource) {
                    this.inspector.updateResource((AEResource) selectedResource);
                }
            }
            this.inspector.setVisible(!visible);
            // Packing resizes the dialog to the new layout, and re-centring keeps the wider or
            // narrower window on screen.
            this.pack();
            ScreenUtilities.centerInScreen(this);
        } else if ("ok".equals(actionCommand) || "save".equals(actionCommand)) {
            this.inspector.updateResource(null);
            if (this.selections == null || this.selections.size() == 0) {
                // With nothing selected, the default resource is put back so the caller still
                // receives it from getSelectedResources.
                this.selections.put(this.defaultResource.getPath(), this.defaultResource);
            }
            this.isOK = false;
            if ("ok".equals(actionCommand)) {
                this.isOK = true;
            }
            this.setVisible(false);
        } else if ("cancel".equals(actionCommand)) {
            // Cancel empties both the tree selection and the selections map, so
            // getSelectedResources then returns an empty array.
            this.tree.setSelectionPath(null);
            this.inspector.updateResource(null);
            this.selections.clear();
            this.setVisible(false);
        }
    }

    public boolean isOK() {
        return this.isOK;
    }

    /**
     * Only acts while the inspector is shown; selecting a node that is not a resource clears the
     * inspector.
     */
    public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
        final TreePath path = treeSelectionEvent.getPath();
        final Object o = (path != null) ? path.getLastPathComponent() : null;
        if (o != null && this.inspector.isVisible()) {
            this.inspector.updateResource(o instanceof AEResource ? (AEResource) o : null);
        }
    }

    /**
     * Clicks that land on no tree row are ignored; otherwise every currently selected path is
     * processed in order, and a clearing node wipes any entries added earlier in the same pass.
     */
    public void mouseClicked(final MouseEvent mouseEvent) {
        final int x = mouseEvent.getPoint().x;
        final int y = mouseEvent.getPoint().y;
        if (this.tree.getPathForLocation(x, y) == null) {
            return;
        }
        final TreePath[] selectionPaths = this.tree.getSelectionPaths();
        if (selectionPaths != null) {
            for (int i = 0; i < selectionPaths.length; ++i) {
                final Object lastPathComponent = selectionPaths[i].getLastPathComponent();
                if (lastPathComponent instanceof AEResource) {
                    final AEResource aeResource = (AEResource) lastPathComponent;
                    // Ordinary resources toggle: a first click adds them under their path and a
                    // second click on the same resource removes them.
                    if (!(aeResource instanceof ProcessDefinition) && !(aeResource instanceof DesignerFolder) && !(aeResource instanceof ServiceDefinition)) {
                        final String path = aeResource.getPath();
                        if (this.selections.get(path) != null) {
                            this.selections.remove(path);
                        } else {
                            this.selections.put(path, aeResource);
                        }
                    } else {
                        // Clicking a process, service or folder resource clears every selection
                        // instead of toggling it.
                        this.selections.clear();
                    }
                } else if (!(lastPathComponent instanceof ServiceInterface)
                        && !(lastPathComponent instanceof DefaultPartner)
                        && !(lastPathComponent instanceof DefaultPartnerConfiguration)
                        && !(lastPathComponent instanceof Port)) {
                    // Only operation nodes are toggled here; other node types that reach this
                    // branch change nothing.
                    if (lastPathComponent instanceof OperationDefinition || lastPathComponent instanceof OperationRef) {
                        // Operations are toggled under a key built from their tree path
                        final Object[] path2 = selectionPaths[i].getPath();
                        final StringBuffer oparationName = new StringBuffer("/");
                        for (int j = 0; j < path2.length; ++j) {
                            oparationName.append(path2[j].toString());
                            if (j != path2.length - 2) {
                                oparationName.append("/");
                            }
                        }
                        final String key = oparationName.toString();
                        // Clicking the same operation again rebuilds the same key, so the entry is
                        // removed.
                        if (this.selections.get(key) != null) {
                            this.selections.remove(key);
                        } else {
                            this.selections.put(key, lastPathComponent);
                        }
                    }
                } else {
                    // Service interfaces, default partners, partner configurations and ports clear
                    // every selection.
                    this.selections.clear();
                }
            }
        }
        this.tree.repaint();
        // OK follows the map after each click, enabled whenever at least one entry remains.
        this.ok.setEnabled(this.selections.size() > 0);
    }

    /**
     * The remaining MouseListener methods are required by the interface; only clicks affect the
     * selections.
     */
    public void mousePressed(final MouseEvent mouseEvent) {
    }

    public void mouseReleased(final MouseEvent mouseEvent) {
    }

    public void mouseEntered(final MouseEvent mouseEvent) {
    }

    public void mouseExited(final MouseEvent mouseEvent) {
    }
}
