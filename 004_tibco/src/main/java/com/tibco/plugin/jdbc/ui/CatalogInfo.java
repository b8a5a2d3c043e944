/*
 * Shows a wizard with one card holding a single-selection list of the given items under a label,
 * and reports which item the user picked. getPanels builds the list and its panel and must run
 * before getSelectedEntry, which reads the list that getPanels creates. Finishing and leaving the
 * card are always allowed, and gaining focus does nothing.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.plugin.share.WizardInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CatalogInfo implements WizardInfo
{
    TreeSet items = null;
    /**
     * Created by getPanels; until that call it is null, so getSelectedEntry would fail if called
     * first.
     */
    JList   list = null;

    public CatalogInfo(TreeSet items)
    {
        this.items = items;
    }

    String getSelectedEntry()
    {
        if (list.getSelectedIndex() == -1)
            return null;
        // Items must be Strings, since the selected element is cast.
        return (String)list.getModel().getElementAt(list.getSelectedIndex());
    }

    public boolean handleFinish(int cardNumber)
    {
        return true;
    }

    public java.util.Vector getPanels()
    {
        java.util.Vector vector = new java.util.Vector();
        JPanel           panel  = new JPanel(new GridBagLayout());
        JPanel           cardPanel;
        GridBagConstraints c = new GridBagConstraints();

        // Copying the set keeps its iteration order, which is sorted for a TreeSet, as the list
        // order.
        list = new JList(new Vector(items));
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips events fired while the selection is still changing, so it scrolls only
                // once the selection settles.
                if (e.getValueIsAdjusting()) return;
                list.ensureIndexIsVisible(list.getSelectedIndex());
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        cardPanel = new JPanel(new BorderLayout());
        cardPanel.add(new JLabel(JDBCCallActivityUI.catalogsLabel), BorderLayout.NORTH);
        cardPanel.add(scrollPane,        BorderLayout.CENTER );
        c.gridx = 0; c.gridy = 0; c.gridheight = 2; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
        panel.add(cardPanel, c);
        // Preselects the first item so getSelectedEntry returns it if the user picks nothing; an
        // empty list stays unselected and yields null.
        if (list.getModel().getSize() > 0)
            list.setSelectedIndex(0);
        
        vector.add(panel);
        return vector;
    }

    public boolean loosingFocus(int cardNumber)
    {
        return true;
    }

    public void gainedFocus(int cardNumber)
    {
    }

    public String getWizardTitle()
    {
        return JDBCCallActivityUI.selectCatalogLabel;
    }
}
