/*
 * Shows a modal list of string choices and returns the one the user confirms. showDialog builds a
 * new dialog and shows it; because the dialog is modal, setVisible blocks until actionPerformed
 * hides it, and the answer comes back through the static selectedValue. Cancel keeps the initial
 * value, OK takes the list selection, and a double click goes through the OK button.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ListDialog extends JDialog
    implements ActionListener
{

    /**
     * Static, so all callers share it; actionPerformed hides whichever dialog was stored here
     * last.
     */
    private static ListDialog dialog;
    /**
     * Also static; each new dialog resets it to initialValue, and it holds the answer showDialog
     * returns once the modal dialog closes.
     */
    private static String selectedValue = "";
    private JList list;

    /**
     * component only locates the owner Frame, while comp is what the dialog is centred on. Returns
     * the initial value on cancel or window close, otherwise the selection at OK time, which is
     * null if no row was selected.
     */
    public static String showDialog(Component component, Component comp, String labelText, String title, 
                                    String[] choices, String initialValue, String prototype) {
        Frame frame = JOptionPane.getFrameForComponent(component);
        dialog = new ListDialog(frame, comp, labelText, title, choices, initialValue, prototype); 
        dialog.setVisible(true);
        return selectedValue;
    }

    private void setSelected(String initialValue) {
        selectedValue = initialValue;
        // With shouldScroll true the list scrolls to the initial value; a value not among the
        // choices leaves nothing selected.
        list.setSelectedValue(selectedValue, true);
    }
    
    private ListDialog(Frame frame, Component comp, String labelText, String title, 
                       Object[] choices, String initialValue, String prototype)
    {
        super(frame, title, true);

        JButton cancelButton = new JButton(ResourceManager.manager.getString("cancel"));
        cancelButton.addActionListener(this);
        final JButton okButton;
        okButton = new JButton(ResourceManager.manager.getString("ok"));
        okButton.setActionCommand("Set");
        okButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        

        // Changes the scroll-up step: when the first visible row sits exactly at the top of the
        // viewport, one click moves up by the height of the row above it. Example: row 5 at the
        // top and row 4 is 18 pixels tall, so the step is 18. Returns 0 if no earlier row lies
        // above; every other case uses the default step.
        list = new JList(choices) {
                public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
                    if (orientation == SwingConstants.VERTICAL && direction < 0) {
                        int r = getFirstVisibleIndex();
                        if (r != -1) {
                            Rectangle rect = getCellBounds(r, r);
                            if (rect.y == visibleRect.y && r != 0) {
                                Point loc = rect.getLocation();
                                loc.y--;
                                int prevIndex = locationToIndex(loc);
                                Rectangle prevR = getCellBounds(prevIndex, prevIndex);
                                
                                if (prevR == null || prevR.y >= rect.y) {
                                    return 0;
                                }
                                return prevR.height;
                            }
                        }
                    }
                    return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
                }
            };
        
        // If an interval is selected, getSelectedValue in actionPerformed yields only its first
        // value.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        if (prototype != null) {
            list.setPrototypeCellValue(prototype);
        }
        list.setVisibleRowCount(-1);
        list.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        // Reuses the OK path, so the selection is stored and the dialog hidden
                        // exactly as when OK is pressed.
                        okButton.doClick();
                    }
                }
            });
        
        JScrollPane pane = new JScrollPane(list);
        pane.setPreferredSize(new Dimension(300, 250));
        pane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel middlePane = new JPanel();
        middlePane.setLayout(new BorderLayout(0, 5));
        middlePane.add(new JLabel(labelText), BorderLayout.NORTH);
        middlePane.add(pane, BorderLayout.CENTER);
        middlePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        JPanel buttonPane = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        JPanel bottomPane = new JPanel(new BorderLayout(0, 0));
        bottomPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));
        bottomPane.add(buttonPane, BorderLayout.EAST);

        Container contentPane = getContentPane();
        contentPane.add(middlePane, BorderLayout.CENTER);
        contentPane.add(bottomPane, BorderLayout.SOUTH);
        setSelected(initialValue);
        pack();
        
        setLocationRelativeTo(comp);
    }


    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the OK button carries "Set"; the cancel button's command defaults to its label
        // text, so it skips the assignment and the initial value survives.
        if ("Set".equals(cmd)) {
            selectedValue = (String)list.getSelectedValue();
        }
        dialog.setVisible(false);
    }

}
