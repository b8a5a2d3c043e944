/*
 * Adapts a tree of AEResource nodes to the Swing TreeModel interface. Child lookup, counting and
 * indexing go to AEResourceOperations, while isLeaf decides from hasChildrenForTree and
 * getChildCount reports zero for any such leaf. The nodeChanged, nodesWereInserted,
 * nodesWereRemoved and nodeStructureChanged methods turn changes made elsewhere into
 * TreeModelEvents carrying the path from getPathToRoot. They send those events to every listener
 * registered through addTreeModelListener.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerError;

import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CompileErrorTreeModel implements TreeModel {
  private EventListenerList listeners = new EventListenerList();
  private AEResource root;

  public CompileErrorTreeModel(AEResource root) {
    this.root = root;
  }
  
  /**
   * Drops the root reference, after which getRoot returns null.
   */
  public void dispose() {
    root = null;
  }

  public Object getRoot() {
    return root;
  }

  public Object getChild(Object parent, int index) {
    if (parent == null)
      throw new IllegalArgumentException(
        "Parent node is null");

    // The bound comes from getChildCount, so a leaf rejects every index, even one
    // AEResourceOperations could resolve.
    if (index < 0 || index >= getChildCount(parent))
      throw new ArrayIndexOutOfBoundsException();
    
    AEResource resource =
      AEResourceOperations.getChildAt((AEResource) parent, index);
    
    return resource;
  }


  public int getChildCount(Object parent) {
    if (parent == null)
      throw new IllegalArgumentException(
        "Parent node is null");

    int count;

    // A node without children for the tree counts as empty, whatever AEResourceOperations would
    // report for it.
    if (isLeaf(parent)) {
      count = 0;
    }
    else {
      count = AEResourceOperations.getChildCount((AEResource) parent);
    }

    return count;
  }

  public boolean isLeaf(Object node) {
    if (node == null)
      throw new IllegalArgumentException("Node is null");

    boolean isLeaf;

    if (!((AEResource) node).hasChildrenForTree())
      isLeaf = true;
    else
      isLeaf = false;

    return isLeaf;
  }

  /**
   * Renaming from the tree sets the display name and then notifies listeners; if the cast or
   * setDisplayName throws, the rejected name is logged and no event is sent.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    AEResource node = (AEResource)path.getLastPathComponent();
    try {
      node.setDisplayName((String) newValue);
      nodeChanged(node);
    }
    catch (Exception e) {
      DesignerError.logError("ae.invalidname", (String) newValue);
    }
  }


  public int getIndexOfChild(Object parent, Object child) {
    if (parent == null)
      throw new IllegalArgumentException(
        "Parent node is null");

    // A parent that is not an AEResource yields -1, the TreeModel value for a child that is not
    // found.
    if (!(parent instanceof AEResource)) {
      return -1;
    }
    
    return  AEResourceOperations.getIndexOf((AEResource) parent, (AEResource) child);
  }

  public void addTreeModelListener(TreeModelListener listener) {
    listeners.add(TreeModelListener.class, listener);
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(TreeModelListener.class, listener);
  }

  public void nodeChanged(AEResource node) {
    fireTreeNodesChanged(new TreeModelEvent
      (this, getPathToRoot(node)));
  }

  public void nodesWereInserted(AEResource node, int[] childIndices) {
    // A parent whose hasChildrenForTree is false sends no event, here and likewise in
    // nodesWereRemoved and nodeStructureChanged.
    if (!node.hasChildrenForTree())
      return;

    AEResource childArray[] = new AEResource[childIndices.length];

    // Children are looked up after insertion, so each index must already be valid in the updated
    // parent, or getChild throws ArrayIndexOutOfBoundsException.
    for (int i = 0, count = childIndices.length; i < count; i += 1) {
      childArray[i] = (AEResource) getChild(node, childIndices[i]);
    }

    fireTreeNodesInserted(new TreeModelEvent
      (this, getPathToRoot(node), childIndices, childArray));
  }

  /**
   * Removed children can no longer be looked up, so the caller passes them alongside their former
   * indices.
   */
  public void nodesWereRemoved(AEResource node, int[] childIndices,
    AEResource[] removedChildren) {
    if (!node.hasChildrenForTree())
      return;

    fireTreeNodesRemoved(new TreeModelEvent
      (this, getPathToRoot(node), childIndices, removedChildren));
  }


  public void nodeStructureChanged(AEResource node) {
    if (!node.hasChildrenForTree())
      return;

    fireTreeStructureChanged(new TreeModelEvent
      (this, getPathToRoot(node)));
  }

  /**
   * getListeners returns a fresh array, so a listener added or removed while events are being sent
   * does not change the current round.
   */
  private void fireTreeNodesChanged(TreeModelEvent e) {
    EventListener[] moreListeners
      = listeners.getListeners(TreeModelListener.class);

    for (EventListener l: moreListeners)
      ((TreeModelListener) l).treeNodesChanged(e);
  }

  private void fireTreeNodesRemoved(TreeModelEvent e) {
    EventListener[] moreListeners
      = listeners.getListeners(TreeModelListener.class);

    for (EventListener l: moreListeners)
      ((TreeModelListener) l).treeNodesRemoved(e);
  }

  private void fireTreeNodesInserted(TreeModelEvent e) {
    EventListener[] moreListeners
      = listeners.getListeners(TreeModelListener.class);

    for (EventListener l: moreListeners)
      ((TreeModelListener) l).treeNodesInserted(e);
  }

  private void fireTreeStructureChanged(TreeModelEvent e) {
    EventListener[] moreListeners
      = listeners.getListeners(TreeModelListener.class);

    for (EventListener l: moreListeners)
      ((TreeModelListener) l).treeStructureChanged(e);
  }
  
  
  // Returns the path from the topmost ancestor down to the given resource
  public AEResource[] getPathToRoot(AEResource node) {
    if (node == null)
      throw new IllegalArgumentException("Resource is null");
    
    AEResource[] nodes;
    List<AEResource> path = new LinkedList<AEResource>();

    path.add(node);

    // Each ancestor goes to the front, so for C whose parent is B whose parent is A the result is
    // [A, B, C]; the walk stops at the first resource with a null parent, whether or not it is
    // this model's root.
    while ((node = node.getParent()) != null)
      path.add(0, node);

    nodes = path.toArray(new AEResource[path.size()]);

    return nodes;
  }

}//end CompileErrorTreeModel
