/*
 * Borderless popup window owned by a JFrame, holding a CalendarTable above a "Today" button. The
 * ITimeTuner passed to the constructor receives the chosen date: updateAndClose passes it to
 * parent.setDate, stops listening to the owner frame and hides the window. enableListener must be
 * called after showing so that owner-frame events reach the window. Losing focus hides the window
 * without passing any date.
 */
package com.tibco.plugin.timer.calendar;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class CalendarWindow extends JWindow implements WindowListener, ITimeTuner, ActionListener {
	private JPanel panel1;
	  ITimeTuner itt ;
	  BorderLayout borderLayout1 = new BorderLayout();
	  private JButton jButton1;
	  ITimeTuner parent;
	  JFrame parentFrame;
	  CalendarTable td = new CalendarTable(this);

	  public CalendarWindow(ITimeTuner listener, JFrame frame) {
	    super(frame);   
	    // Fixed popup size of 150 by 200 pixels.
	    setSize(new Dimension(150, 200));
	    this.parent = listener;
	    this.parentFrame = frame;
	    panel1 = new JPanel();
	    panel1.setLayout(borderLayout1);
	    
	    jButton1 = new JButton();
	    jButton1.setText(AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Today"));
	    jButton1.addActionListener(this);
	    panel1.add(jButton1, BorderLayout.SOUTH);
	    panel1.add(td, BorderLayout.CENTER);
	    
	    addFocusListener(new FocusAdapter() {
	        public void focusLost(FocusEvent e) {
	            CalendarWindow.this.setVisible(false);
	        }
        	});
	    
	    getContentPane().add(panel1, BorderLayout.CENTER);
	  
	  }
	  
	  /**
	   * Takes a screen point, such as the one below the opener's text box.
	   */
	  public void setPosition(Point loc) {
	  	this.setLocation(loc);
	  }

	  void moveToNextMonth() {
	  	td.nextMonth();
	  }
	   
	  void moveToPreMonth() {
	  	td.preMonth();  
	  }
	  
	  public void windowDeactivated(WindowEvent e) {

	  }

	  /**
	   * While this window is registered on the owner frame, reactivating that frame pushes the
	   * table's current date to the parent.
	   */
	  public void windowActivated(WindowEvent e) {
	  	parent.setDate(td.getDate());
	  }

	  public void windowDeiconified(WindowEvent e) {
	  	// Show the window, then hide it again later on the event dispatch thread
	  	this.setVisible(true);
	  	SwingUtilities.invokeLater(new Runnable () {
	  		public void run() {
	  			CalendarWindow.this.setVisible(false);
	  		}
	  	});
	  }
	  public void windowIconified(WindowEvent e) {

	  }
	  public void windowClosed(WindowEvent e) {

	  }
	  public void windowClosing(WindowEvent e) {

	  }
	  public void windowOpened(WindowEvent e) {

	  }


	  public void setTimerIntf(ITimeTuner tst) {
	  	this.itt = tst;
	  }

	  /**
	   * Loads the given date's month into the table; null shows the current month.
	   */
	  public void setDate(Date param) {
	  	td.setDate(param);
	  }
	  public Date getDate() {
	  	return td.getDate();
	  }
		/**
		 * Paired with the removeWindowListener call in updateAndClose, and in the fields that close
		 * the popup by their button.
		 */
		public void enableListener() {
			parentFrame.addWindowListener(this);     	
		}

		public void actionPerformed(ActionEvent evt) {
			// Button action is to set the current date
			updateAndClose(null);
		}
		/**
		 * A null date means now, which is how the Today button sets the current date. The parent
		 * is updated before the listener is removed and the window is hidden.
		 */
		public void updateAndClose(Date d ){
			if (d==null)
				d = new Date();
			parent.setDate(d);
			parentFrame.removeWindowListener(this);
			setVisible(false);

		}
	}
