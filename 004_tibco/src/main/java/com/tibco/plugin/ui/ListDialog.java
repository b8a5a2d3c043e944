package com.tibco.plugin.ui;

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
 * Provide the user with a list of choices.
 */
public class ListDialog
	extends JDialog
	implements ActionListener {

	/**
	 * Static, so only one dialog is tracked at a time; actionPerformed hides whichever one was
	 * created last.
	 */
	private static ListDialog currentDialog;

	/**
	 * Shared by all dialogs; each dialog starts it at its current value, so Cancel returns that
	 * value.
	 */
	private static String selectedValue = "";
	private JList list;

	/**
	 * Set up and show the dialog.  The first Component argument
	 * determines which frame the dialog depends on; it should be
	 * a component in the dialog's controlling frame. The second
	 * Component argument should be null if you want the dialog
	 * to come up in the center of the screen;
	 * otherwise, it should be the component on top of which the
	 * dialog should appear.
	 */
	static public String showDialog(Component frameComp,
		Component locationComp,
		String labelText,
		String title,
		String[] choices,
		String currentValue,
		String longValue) {
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		currentDialog =
			new ListDialog(
				frame,
				locationComp,
				labelText,
				title,
				choices,
				currentValue,
				longValue);
		currentDialog.setVisible(true);
		// Reached only after the modal dialog is hidden, because setVisible(true) blocks until
		// then.
		return selectedValue;
	}

	private void selectValue(String value) {
		ListDialog.selectedValue = value;
		// Stores the value even if it is not among the choices; in that case the list keeps no
		// selection, but the value is still returned on Cancel.
		list.setSelectedValue(ListDialog.selectedValue, true);
	}

	private ListDialog(
		Frame frame,
		Component locationComp,
		String labelText,
		String title,
		Object[] choices,
		String currentValue,
		String longValue) {

		super(frame, title, true);

		//Create the buttons.
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		JButton setButton = new JButton("Set");
		setButton.setActionCommand("Set");
		setButton.addActionListener(this);
		// Pressing Enter triggers Set.
		getRootPane().setDefaultButton(setButton);

		// When scrolling up with the top row fully aligned, the step is the height of the row
		// above, so one click reveals exactly one whole row.
		list = new JList(choices) {
			public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation,
				int direction) {
				int row;
				if (orientation == SwingConstants.VERTICAL
					&& direction < 0
					&& (row = getFirstVisibleIndex()) != -1) {
					Rectangle r = getCellBounds(row, row);
					if ((r.y == visibleRect.y) && (row != 0)) {
						Point loc = r.getLocation();
						loc.y--;
						int prevIndex = locationToIndex(loc);
						Rectangle prevR = getCellBounds(prevIndex, prevIndex);

						// Returns 0 when no row lies above, so scrolling stops instead of moving
						// by a wrong amount.
						if (prevR == null || prevR.y >= r.y) {
							return 0;
						}
						return prevR.height;
					}
				}
				return super.getScrollableUnitIncrement(
					visibleRect,
					orientation,
					direction);
			}
		};
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		if (longValue != null) {
			list.setPrototypeCellValue(longValue); //get extra space
		}
		// -1 lets the list fill the available space instead of a fixed row count.
		list.setVisibleRowCount(-1);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					setButton.doClick(); //emulate button click
				}
			}
		});
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(250, 80));
		listScroller.setAlignmentX(LEFT_ALIGNMENT);

		//Lay out the label and scroll pane from left to right.
		JPanel listPane = new JPanel();
		listPane.setLayout(new BoxLayout(listPane, BoxLayout.X_AXIS));
		JLabel label = new JLabel(labelText);
		label.setLabelFor(list);
		listPane.add(label);
		listPane.add(Box.createRigidArea(new Dimension(0, 5)));
		listPane.add(listScroller);
		listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		//Lay out the buttons from left to right.
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(setButton);

		//Put everything together, using the content pane's BorderLayout.
		Container contentPane = getContentPane();
		contentPane.add(listPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);

		//Initialize values.
		if (currentValue == null || currentValue.equals("")) {
			ListDialog.selectedValue = currentValue;
			// An empty or null current value selects the first choice; with no choices, nothing is
			// selected.
			list.setSelectedIndex(0);
		} else {
			selectValue(currentValue);
		}

		pack();
		setLocationRelativeTo(locationComp);
	}

	/*
	 * This method handles events for the buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("Set".equals(e.getActionCommand())) {
			// Only Set updates the result; Cancel keeps whatever selectedValue already holds.
			selectedValue = (String) list.getSelectedValue();
		}
		currentDialog.setVisible(false);
	}

}
