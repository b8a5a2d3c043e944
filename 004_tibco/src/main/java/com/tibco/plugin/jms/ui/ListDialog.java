package com.tibco.plugin.jms.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Modal single-choice list dialog. The instance and the result are static, so only one dialog can
 * be in use at a time.
 */
public class ListDialog extends JDialog
					  implements ActionListener {					 
	private static ListDialog instance; /* the dialog currently shown */
	/**
	 * The result persists between calls until the next dialog sets it.
	 */
	private static String selectedValue = "";	
	private JList list;
	/**
	 * Shows the modal dialog and returns the selected value
	 */
	public static String showDialog(Component component,  
									Component relative,
									String message, 
									String frameTitle,
									String[] possibleValues,      
									String initialSelectionValue,
									String prototypeValue) 
	{		
		Frame frame = JOptionPane.getFrameForComponent(component);
		// The dialog is modal, so setVisible blocks until actionPerformed hides it.
		instance = new ListDialog(frame, relative, message, frameTitle, possibleValues, initialSelectionValue, prototypeValue);
		instance.setVisible(true);
		// Cancel or closing the window returns the initial selection, because the constructor
		// already stored it here. Set with nothing selected returns null.
		return selectedValue;		
	}
	/**
	 * Select the value passed
	 */
	private void selectValue(String value) {
		selectedValue = value;
		list.setSelectedValue(selectedValue, true);
	}
	private ListDialog(Frame frame, 
						  Component component, 
						  String message, 
						  String frameTitle, 
						  Object[] possibleValues, 						  
						  String initialSelectionValue, 
						  String prototypeValue) 
	{
		super(frame, frameTitle, true);
		
		//...Create instance of JButton
		JButton button1 = new JButton("Cancel");
		button1.addActionListener(this);

		final JButton button2 = new JButton("Set");
		button2.setActionCommand("Set");
		button2.addActionListener(this);

		// Pressing Enter acts as Set.
		getRootPane().setDefaultButton(button2);

		//...Create instance of JList
		list = new JList(possibleValues) {
				// When scrolling up with the top row flush against the viewport, the scroll step
				// is the height of the row above, so that row comes fully into view.
				public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
					int row;

					if (orientation == SwingConstants.VERTICAL &&
						direction < 0 && (row = getFirstVisibleIndex()) != -1) {
						Rectangle r = getCellBounds(row, row);
						// Row 0 has nothing above it, so the default increment is used.
						if ((r.y == visibleRect.y) && row != 0) {
							Point loc = r.getLocation();
							// One pixel above the top row falls inside the previous row.
							loc.y--;
							int prevIndex = locationToIndex(loc);
							Rectangle prevR = getCellBounds(prevIndex, prevIndex);
							// Returns 0 when no distinct row lies above.
							if (prevR == null || prevR.y >= r.y) {
								return 0;
							}
							return prevR.height;
						}
					}
					return super.getScrollableUnitIncrement(visibleRect,orientation,direction);
				}
			};			
		// A range can be selected, but only the first selected value is returned.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		//...Set its prototype value if dimension is specified...
		if (prototypeValue != null) {
			list.setPrototypeCellValue(prototypeValue);
		}
		list.setVisibleRowCount(-1);
		//...Double clicking the object is also interpreted as choosing the button
		list.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {      	
		        if (e.getClickCount() == 2) {
		           // A double-click goes through the same Set action as the button.
		           button2.doClick();
		        }
		    }
		});		
		//Create a scroll pane & add the list to it.
		JScrollPane listScrollPane = new JScrollPane(list);
		listScrollPane.setPreferredSize(new Dimension(250, 80));
		listScrollPane.setAlignmentX(LEFT_ALIGNMENT);
		
		//...Create the content section of the dialog by putting the label and the list...
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		JLabel label = new JLabel(message);
		label.setLabelFor(list);
		contentPane.add(label);
		contentPane.add(Box.createRigidArea(new Dimension(0, 5)));
		contentPane.add(listScrollPane);
		contentPane.setBorder(BorderFactory.createEmptyBorder(
						10, 		//top
						10,			//left
						10,			//bottom
						10)			//right
						);

		//...Create the bottom part of the dialog for holding the two buttons...
		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new BoxLayout(bottomPane, BoxLayout.X_AXIS));
		bottomPane.setBorder(BorderFactory.createEmptyBorder(
						0, 		//top
						10,			//left
						10,			//bottom
						10)			//right
						);
		bottomPane.add(Box.createHorizontalGlue());
		bottomPane.add(button1);
		bottomPane.add(Box.createRigidArea(new Dimension(10, 0)));
		bottomPane.add(button2);
		//...Add the two panels to the dialog...
		Container cp = getContentPane();
		cp.add(contentPane, BorderLayout.CENTER);
		cp.add(bottomPane, BorderLayout.SOUTH);
		//...Provide the initial setup...
		selectValue(initialSelectionValue);
		pack();
		// The dialog is positioned relative to the given component, not to the owner frame.
		setLocationRelativeTo(component);
	}
	public void actionPerformed(ActionEvent e) {
		if ("Set".equals(e.getActionCommand())) {
			// Every list value is assumed to be a String.
			selectedValue = (String)list.getSelectedValue();
		}
		// Hiding the dialog ends the modal wait in showDialog.
		instance.setVisible(false);
	}
}
