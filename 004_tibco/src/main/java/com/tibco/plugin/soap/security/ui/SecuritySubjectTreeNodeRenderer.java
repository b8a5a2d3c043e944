/*
 * Renders each row of the security subjects tree as one shared panel: a stacked icon label, this
 * renderer's own text label, and a checkbox when built with CHECKBOX_TYPE. Designer resources show
 * their display name and their tree icon, with a lock or revision-control overlay chosen from the
 * resource and its store. Service definitions are remembered in a field as they render. Service
 * interfaces, endpoints, operations, partners, ports and operation references get their text from
 * their own names but their icon from that remembered service definition, so the icon depends on
 * which service definition rendered last. The panel, labels and icon are reused for every row and
 * reset on each call.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.multiuser.RCSSupportingResourceStore;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.score.configuration.impl.DefaultPartner;
import com.tibco.ui.DoubleIcon;
import com.tibco.util.ResourceManager;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.impl.OperationRef;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders cell used in security subjects tree.
 *
 */
public class SecuritySubjectTreeNodeRenderer extends DefaultTreeCellRenderer {
  
  /**
   * Cell types passed to the constructor; getType reports them from whether a checkbox exists.
   */
  public static final int SIMPLE_TYPE = 0;
  public static final int CHECKBOX_TYPE = 1;
  
  /**
   * Two pixels of left padding between the icon label and the text.
   */
  public static final Border DEFAULT_BORDER = BorderFactory.createEmptyBorder(0, 2, 0, 0);
  
  private JPanel lockedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
  private JLabel lockLabel;
  private JLabel unlockLabel;
  
  /**
   * Overlays drawn on top of a resource icon to show lock, lock-processing or no-revision-control
   * state.
   */
  private Icon treeLockIcon;
  private Icon treeLockedByAnotherIcon;
  private Icon treeProcessingIcon;
  private Icon treeNoRCSIcon;
  
  private JLabel serviceDefnitionIconLabel,iconLabel=new JLabel();
  /**
   * Bottom layer holds the resource icon and top layer the overlay; both are cleared before each
   * row is drawn.
   */
  private DoubleIcon doubleIcon = new  DoubleIcon();
  /**
   * The component actually returned for each row; its children are the icon label, this label, and
   * the optional checkbox, in that order.
   */
  private JPanel rendererPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      
  /**
   * Null for SIMPLE_TYPE cells.
   */
  protected JCheckBox checkBox;
  
  private JLabel serviceDefinitionIconLabel;
  /**
   * Last ServiceDefinition rendered; non-resource rows borrow its icon and lock state.
   */
  private AEResource serviceDefinition;
  
  /**
   * Constructs new <code>SecuritySubjectTreeNodeRenderer</code> object.
   */
  public SecuritySubjectTreeNodeRenderer() {
    this(SIMPLE_TYPE);
  }
  
  /**
   * Constructs new <code>SecuritySubjectTreeNodeRenderer</code> object.
   * 
   * @param type
   *          cell type (one of <code>SIMPLE_TYPE</code> or
   *          <code>CHECKBOX_TYPE</code>)
   */
  public SecuritySubjectTreeNodeRenderer(int type) {

    lockLabel = new JLabel(ResourceManager.manager.getIcon("core.lock.icon"));
    unlockLabel = new JLabel(ResourceManager.manager.getIcon("core.unlock.icon"));

    treeLockIcon =
      ResourceManager.manager.getIcon("core.treeLock.icon");
    treeLockedByAnotherIcon =
      ResourceManager.manager.getIcon("core.treeLockedByAnotherIcon.icon");
    treeProcessingIcon =
      ResourceManager.manager.getIcon("core.treeProcessing.icon");
    treeNoRCSIcon =
      ResourceManager.manager.getIcon("core.treeNoRCS.icon");

    // Not opaque, so the tree's background and the selection painting of this label show through.
    rendererPanel.setOpaque(false);
    lockedPanel.setOpaque(false);

    this.setFont(AEResourceUtils.getDesignerApp().getAppFont());
    this.setBorder(DEFAULT_BORDER);
    
    rendererPanel.add(iconLabel);
    // The renderer label itself becomes a child of the panel, between the icon and the checkbox.
    rendererPanel.add(this);
    
    if (type == CHECKBOX_TYPE) {
      checkBox = new JCheckBox();
      checkBox.setBorder(BorderFactory.createEmptyBorder());
      checkBox.setOpaque(false);
      rendererPanel.add(checkBox);
    }
    
    iconLabel.setIcon(doubleIcon);
    // Default tree icons are turned off because the icon is drawn by iconLabel instead.
    setClosedIcon(null);
    setLeafIcon(null);
    setOpenIcon(null);
  }
  
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object user,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    
    // Sets selection colours and default text; the text is then overwritten for known node types.
    super.getTreeCellRendererComponent(tree, user, sel, expanded, leaf, row, hasFocus);
    
    AEResource res = null;
    if (!(user instanceof AEResource)) {
      if (user instanceof ServiceInterface){
        super.setText(((ServiceInterface)user).getLocalName());
      } else if (user instanceof EndpointBindingConfiguration) {
        super.setText(((EndpointBindingConfiguration)user).getName());
      } else if (user instanceof OperationDefinition) {
        super.setText(((OperationDefinition)user).getName());
      } else if (user instanceof DefaultPartner) {
        super.setText(((DefaultPartner)user).getName().getLocalName());
      } else if (user instanceof DefaultPartnerConfiguration) {
        super.setText(((DefaultPartnerConfiguration)user).getName().getLocalName());
      } else if (user instanceof WsPort) {
        super.setText(((WsPort)user).getName().getLocalName());
      } else if (user instanceof OperationRef) {
        super.setText(((OperationRef)user).getName().getLocalName());
      }
      // Non-resource nodes take their icon from the last rendered service definition.
      try {
        boolean notRCS = false;
        DesignerResourceStore store = serviceDefinition.getResourceStore();
        if (store instanceof RCSSupportingResourceStore) {
          notRCS = !((RCSSupportingResourceStore)store).isRevisionControlled(serviceDefinition);
        }

        doubleIcon.setTop(null);
        doubleIcon.setBottom(null);

        Icon resIcon = expanded ? serviceDefinition.getExpandedTreeIcon()
          : serviceDefinition.getTreeIcon();
        if (resIcon != null) {
          doubleIcon.setBottom(resIcon);
          // res is still null on this path, so the lock overlay follows the remembered service
          // definition.
          if (!serviceDefinition.isWritable()) {
            if (store.isProcessingLocks()) {
              doubleIcon.setTop(treeProcessingIcon);
            } else {
              if (serviceDefinition.isLocked()) {
                doubleIcon.setTop(treeLockedByAnotherIcon);
              } else if (notRCS) {
                doubleIcon.setTop(treeNoRCSIcon);
              } else {
                doubleIcon.setTop(treeLockIcon);
              }
            }
          } else if (notRCS) {
            doubleIcon.setTop(treeNoRCSIcon);
          }

          // A count of one means only the text label remains after an earlier removal, so the icon
          // label is put back at the front.
          if (rendererPanel.getComponentCount() == 1) {
            rendererPanel.add(iconLabel, 0);
          }
        } else {
          // Without a tree icon the icon label is taken out so the text is not indented by an
          // empty icon.
          rendererPanel.remove(iconLabel);
        }
      } catch (Exception mre) {
      }

      // Revalidate because the panel's children may have changed.
      rendererPanel.revalidate();
      return rendererPanel;
    }

    res = (AEResource) user;
    if (res instanceof ServiceDefinition) {
      // Remembered so later non-resource rows can use this definition's icon.
      serviceDefinition = res;
    }
    super.setText(res.getDisplayName());
    try {
      boolean notRCS = false;
      DesignerResourceStore store = res.getResourceStore();
      if (store instanceof RCSSupportingResourceStore) {
        notRCS = !((RCSSupportingResourceStore)store).isRevisionControlled(res);
      }

      doubleIcon.setTop(null);
      doubleIcon.setBottom(null);

      Icon resIcon = expanded ? res.getExpandedTreeIcon()
        : res.getTreeIcon();
      if (resIcon != null) {
        doubleIcon.setBottom(resIcon);
        // Read-only resources: processing locks wins, then locked, then not under revision
        // control, else the plain lock; writable ones only get the no-revision-control overlay.
        if (!res.isWritable()) {
          if (store.isProcessingLocks()) {
            doubleIcon.setTop(treeProcessingIcon);
          } else {
            if (res.isLocked()) {
              doubleIcon.setTop(treeLockedByAnotherIcon);
            } else if (notRCS) {
              doubleIcon.setTop(treeNoRCSIcon);
            } else {
              doubleIcon.setTop(treeLockIcon);
            }
          }
        } else if (notRCS) {
          doubleIcon.setTop(treeNoRCSIcon);
        }

        if (res instanceof ServiceDefinition)
          serviceDefnitionIconLabel = iconLabel;

        if (rendererPanel.getComponentCount() == 1) {
          rendererPanel.add(iconLabel, 0);
        }
      } else {
        rendererPanel.remove(iconLabel);
      }
    } catch (MissingResourceException mre) {
      mre.printStackTrace();
    }

    rendererPanel.revalidate();
    return rendererPanel;
  }
  
  /**
   * Returns cell type.
   * 
   * @return cell type
   */
  public int getType() {
    return checkBox == null ? SIMPLE_TYPE : CHECKBOX_TYPE;
  }
  
  /**
   * Adjust the lock labels so that they show up as enabled or disabled to match the tree's state.
   */
  private void updateLockLabelsEnabled(JTree tree, boolean selected) {
    // The selected argument does not affect the result; only the tree's enabled state does.
    if (!tree.isEnabled()) {
      lockLabel.setEnabled(false);
      unlockLabel.setEnabled(false);
    } else {
      lockLabel.setEnabled(true);
      unlockLabel.setEnabled(true);
    }

  }
}
