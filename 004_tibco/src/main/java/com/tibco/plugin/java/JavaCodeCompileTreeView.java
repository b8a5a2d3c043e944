/*
 * Shows compile errors as a tree of resources above a read-only text area that displays the
 * message of the selected node. addCompileError walks the resource's path from the designer root,
 * reuses or creates a folder node at each level, and then adds a leaf that carries the message. It
 * tells the model about each insertion so the tree redraws. The owner hooks in through selection
 * listeners, a double-click listener and getSelectedResource, and clear empties both the tree and
 * the text area.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.AEResourceNodeRenderer;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The GUI to show the compile errors that we find from "compile all" java
 * plugins
 *
 */

public class JavaCodeCompileTreeView extends JPanel {

    // ----------------------------------------------------------------------
    // Instance variables
    // ----------------------------------------------------------------------
    private static final String KEY_PREFIX = "ae.javapalette.compileAll";

    private JTree tree;
    private JTextArea messageArea;
    private CompileErrorTreeModel model;
    private DesignerDocument doc;
    /**
     * Wraps the designer's root folder and is hidden by setRootVisible(false), so its children
     * show as the top-level rows.
     */
    private CompileErrorTreeNode rootNode;
    /**
     * Null until setDoubleClickListener is called; double clicks before then do nothing.
     */
    private ActionListener doubleClickListener = null;

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    /**
     *created the gui
     */
    public JavaCodeCompileTreeView(DesignerDocument doc) {
        this.doc = doc;
        this.rootNode = new CompileErrorTreeNode(
                                doc.getRootFolder());

        model = new CompileErrorTreeModel(rootNode);
        tree = new JTree(model);
        tree.setRootVisible(false);
        // Single selection means getLastSelectedPathComponent names the one resource the owner
        // acts on.
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new AEResourceNodeRenderer());
        tree.addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateMessageArea(e.getPath());
            }
        });
        tree.addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // getRowForLocation returns -1 when the press is not on a row, which filters out
                // clicks on empty space.
                int selRow = tree.getRowForLocation(e.getX(), e.getY());
                if((doubleClickListener != null) && (selRow!=-1)) {
                    // The count is checked on the press itself; the event passed on has the mouse
                    // adapter as its source, not this panel.
                    if(e.getClickCount() == 2) {
                        doubleClickListener.actionPerformed(
                            new ActionEvent(this, 0, "") );

                    }
                }
            }
        });

        JScrollPane treeScroll = new JScrollPane(tree);

        //now initializing message area
        setLayout(new BorderLayout(0, 0));

        Font f = null;
        // Uses the designer's script font when a designer app exists and provides one; otherwise,
        // in both fallback cases, a 14-point plain Serif font.
        if (AEResourceUtils.getDesignerApp() != null) {
            f= AEResourceUtils.getDesignerApp().getScriptFont();
        } else {
            f = new Font("Serif", Font.PLAIN, 14);
        }

        if( f == null ){
            f = new Font("Serif", Font.PLAIN, 14);
        }

        JPanel messageHolder = new JPanel(new BorderLayout(5, 3));
        JLabel l = new JLabel(ResourceManager.manager.getString(KEY_PREFIX + ".output.label"));
        Font f0 = l.getFont();
        l.setFont(new Font(f0.getName(), f0.getStyle() | Font.BOLD, f0.getSize()));
        messageArea = new JTextArea();
        messageArea.setFont(f);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        // Horizontal scrolling is off because the area wraps lines at word boundaries; the
        // vertical bar is always shown.
        JScrollPane messageScroll = new JScrollPane(messageArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        messageScroll.setPreferredSize(new Dimension(500, 200));

        messageHolder.add(l, BorderLayout.NORTH);
        messageHolder.add(messageScroll, BorderLayout.CENTER);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeScroll, messageHolder);
        // A resize weight of 0.5 gives the tree and the message panel equal shares of any extra
        // height.
        split.setResizeWeight(0.5);
        split.setDividerLocation(0.5);
        split.setBorder(BorderFactory.createEmptyBorder());
        ((BasicSplitPaneUI)split.getUI()).getDivider().setBorder(BorderFactory.createEmptyBorder());

        add(split, BorderLayout.CENTER);
    }

    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------

    /**
     * Expands all the nodes in the tree
     */
    public void expandAll() {
        // getRowCount is read again on each pass, and expanding row i adds rows below it, so the
        // loop also reaches nested rows. One collapsed folder with two children takes the count
        // from 1 to 3.
        for( int i=0 ; i < tree.getRowCount() ; i++ ) {
            tree.expandRow(i);
        }
    }

    /**
     * Clears the output tree and the message area
     */
    public void clear() {
        rootNode.removeAllResources();
        // nodeStructureChanged makes the JTree reload from the now-empty root instead of keeping
        // stale rows.
        model.nodeStructureChanged(rootNode);
        messageArea.setText("");
    }

    /**
     * puts the error message(if any) for selected node to the
     * user
     */
    public void updateMessageArea(TreePath path) {
        // The cast assumes every node in the model is a CompileErrorTreeNode, which holds for
        // nodes added through this class.
        CompileErrorTreeNode node = (CompileErrorTreeNode)
          path.getLastPathComponent();
        messageArea.setText(node.getMessage());
    }

    /**
     * sets the listener notified when a tree row is double clicked
     */
    public void setDoubleClickListener(ActionListener l) {
        this.doubleClickListener = l;
    }

    /**
     * add a selection listener to the tree
     */
    public void addTreeSelectionListener(TreeSelectionListener l) {
        tree.addTreeSelectionListener(l);
    }

    /**
     * remove the selction listener from the tree
     */
    public void removeTreeSelectionListener(TreeSelectionListener l) {
        tree.removeTreeSelectionListener(l);
    }

    /**
     * @return the ae resource that is current selected   or null if
     * none is selected.
     */
    public AEResource getSelectedResource() {

        CompileErrorTreeNode node = (CompileErrorTreeNode)
            tree.getLastSelectedPathComponent();
        if(node!=null) {
            return node.getResource();
        }
        return null;
    }

    public void setMessage(String message)
    {
        messageArea.setText(message);
    }

    /**
     *  adds a compile error for the resource, creating the folder nodes
     *  along its path as needed
     */
    public void addCompileError(AEResource res, String message) {
        // The path runs from the root folder at index 0 to res at the last index.
        AEResource[] path = doc.getPathToRoot(res);
        CompileErrorTreeNode currentNode = rootNode;

        // keep adding children until we get the full path.
        int[] indices = new int[1];
        // Index 0 is skipped because rootNode already stands for it, and the last index is skipped
        // because res gets its own leaf below. For a path root, A, B, res, the loop handles A and
        // B.
        for (int i=1; i < path.length - 1; i++) {
          // The lookup uses the child's name, so a later error in the same folder reuses the
          // existing folder node rather than adding a second one.
          CompileErrorTreeNode tmpNode = (CompileErrorTreeNode)
              currentNode.getChild(AEResourceUtils.getChildNameFor(path[i]));

          if (tmpNode == null) {
              tmpNode = new CompileErrorTreeNode(path[i]);
              try {
                currentNode.addResource(tmpNode);
                // The model is told the new child is at the last index.
                indices[0] = currentNode.getChildCount() - 1;
                model.nodesWereInserted(currentNode, indices);
              } catch (Exception e)
              {
            	  // A failure is only printed; the loop still descends into tmpNode, so deeper
            	  // nodes then hang from a node that is not in the tree.
            	  e.printStackTrace(System.err);
              }
          }

          currentNode = tmpNode;
        }

        // add the node for the resource itself.
        try {
            // Only this leaf carries the message; folder nodes are built without one, and that is
            // what updateMessageArea shows when a folder is selected.
            currentNode.addResource(new CompileErrorTreeNode(res, message));
            indices[0] = currentNode.getChildCount() - 1;
            model.nodesWereInserted(currentNode, indices);
        } catch (Exception e ) {
            e.printStackTrace();
        }

        // Expanded after each addition so the new error is visible straight away.
        expandAll();
    }

}
