/*
 * Month grid panel: a header with previous and next buttons around a month-year label sits above a
 * JTable whose cells are Wrapper values drawn by MyCellRenderer. Clicks select single cells, and
 * the row and column selection listeners record sRow and sCol and try to pick the cell. A cell
 * holding a day number sets the model's day and passes the resulting Date to the owning
 * CalendarWindow through updateAndClose. Moving months clears the selection first, so a cell stays
 * unselected until it is clicked again.
 */
package com.tibco.plugin.timer.calendar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalendarTable  extends JPanel {

	private CalendarWindow ct;
	private ArrayList listener = new ArrayList() ;


	MyTableModel myModel = new MyTableModel();
	JPanel jYearPanel = new JPanel();
	JButton         jButtNextMonth;
	JButton         jButtPreMonth;

	JLabel lblMonth = new JLabel();
	JTable table;
	/**
	 * Last selected row and column, starting at 0; a row change reuses sCol and a column change
	 * reuses sRow.
	 */
	int sRow = 0;
	int sCol = 0;

	public CalendarTable(CalendarWindow param) {
		ct = param;
		setLayout(new BorderLayout());
		jYearPanel.setLayout(new BorderLayout());
		// Not focus traversable, so keyboard focus moving through the popup skips the arrow
		// buttons.
		jButtNextMonth = new JButton() {
		    public boolean isFocusTraversable() {
		        return false;
		        }
		};
		jButtNextMonth.setText(">");
		jButtNextMonth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextMonth();
			}
		});
		jButtPreMonth = new JButton() {
		    public boolean isFocusTraversable() {
		        return false;
		    }
		};
		jButtPreMonth.setText("<");
		jButtPreMonth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preMonth();
			}
		});     
		jYearPanel.add(jButtPreMonth, BorderLayout.WEST);
		jYearPanel.add(lblMonth, BorderLayout.CENTER);
		jYearPanel.add(jButtNextMonth, BorderLayout.EAST);
		lblMonth.setHorizontalTextPosition(JLabel.CENTER);
		lblMonth.setHorizontalAlignment(JLabel.CENTER);
		table = new JTable(myModel);
		table.setDefaultRenderer(Wrapper.class, new MyCellRenderer());
		table.setPreferredScrollableViewportSize(new Dimension(300, 90));
		table.setCellSelectionEnabled(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        // Empty selections are ignored, so clearSelection in nextMonth, preMonth and a
		        // failed pick does not start another pick.
		        if (lsm.isSelectionEmpty()) {
		        } else {
		            int selectedRow = lsm.getMinSelectionIndex();
		            setSelectedRow(selectedRow);
		        }
		    }
		});
		// A click in a new cell can change both the row and the column model; each listener runs a
		// pick, using the other index as last stored.
		table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        if (lsm.isSelectionEmpty()) {
		        } else {
		            int selectedColumn = lsm.getMinSelectionIndex();
		            setSelectedColumn(selectedColumn);
		        }
		    }
		});
		JScrollPane scrollPane = new JScrollPane(table);
		add(jYearPanel,BorderLayout.NORTH);
		add(scrollPane,BorderLayout.CENTER);
	}

	public void setDate(Date d){
		// A null date shows the month of the current date.
		if(d==null) {
			d = new Date();
		}
		myModel.setMonth(d);
		lblMonth.setText(myModel.getMonthYearLabel());

	}
	/**
	 * Cells that hold no day number fail to parse and clear the selection. The first parse only
	 * checks the value. sCol is kept even when the pick fails, so the row change that follows a
	 * click reads the clicked column.
	 */
	public void setSelectedColumn(int col){
		sCol = col;
		Wrapper w = (Wrapper) myModel.getValueAt(sRow, col);
		try {
			Integer.parseInt(w.getValue());
			myModel.setDay(Integer.parseInt(w.getValue()));
			Date d = getDate();
			ct.updateAndClose(d);
		} catch (NumberFormatException e) {
			// the cell holds no day number
			table.getSelectionModel().clearSelection();
		}
	}
	/**
	 * Picks with the new row and the last selected column.
	 */
	public void setSelectedRow(int row){
		sRow = row;
		setSelectedColumn(sCol);
	}

	public Date getDate(){
		return myModel.getDate();
	}

	public void setItem(Object item) {

	}
	public Object getItem() {
		return new String("NA");

	}
	public void selectAll() {

	}

	public void addActionListener(ActionListener l) {
		listener.add(l);
	}
	public void removeActionListener(ActionListener l) {

	}

	public void nextMonth() {
		// Clearing first drops the old cell's selection, and the empty-selection events it fires
		// pick nothing.
		table.getSelectionModel().clearSelection();
		myModel.nextMonth();
		lblMonth.setText(myModel.getMonthYearLabel());

	}
	public void preMonth() {
		table.getSelectionModel().clearSelection();
		myModel.preMonth();
		lblMonth.setText(myModel.getMonthYearLabel());
	}

	public String getMonthLable() {
		return myModel.getMonthYearLabel();
	}

}
