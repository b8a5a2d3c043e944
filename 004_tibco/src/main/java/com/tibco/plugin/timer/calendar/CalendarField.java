/*
 * Designer form field that holds a Date, showing it in a text box next to a "..." button and a
 * TimeField. The button toggles a CalendarWindow popup, which is created once and placed just
 * below the text box. The popup hands back a pick through setDate, which writes the date in the
 * default locale's date format and hides the popup. The showing flag tracks whether the popup is
 * open, and disposeWindow needs the popup to have been created first. getValue returns the held
 * Date.
 */
package com.tibco.plugin.timer.calendar;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigFormField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class CalendarField extends ConfigFormField implements ITimeTuner {
	JTextField txtTime = new JTextField(15);

	Date date;

	DesignerDocument doc;

	/**
	 * True between opening the popup in toggleCalendar and disposeWindow; it decides whether the
	 * next button click opens or closes the popup.
	 */
	boolean showing;
	  
	TimeField time  = new TimeField(null);
	JButton bGetTime = new JButton("...");

	CalendarWindow cw = null;

	JFrame parent;

	public CalendarField(String name, DesignerDocument doc) {
		this(name, AEResourceUtils.getDisplayNameForProperty(name),doc);
	}
	
	public CalendarField(String name, String displayName, DesignerDocument doc) {
		super(name, displayName);
		this.doc = doc;
		date = new Date(); // Today's date
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		bGetTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleCalendar();
			}
			});

		setLayout(gridbag);
		// Add Date
		c.weightx = 1;
		gridbag.setConstraints(txtTime, c);
		add(txtTime);
		// Add Button Get Time
		c.weightx = 1;
		gridbag.setConstraints(bGetTime, c);
		add(bGetTime);
		c.weightx = 1;
		gridbag.setConstraints(bGetTime, c);
		add(time);
	}

	private void toggleCalendar(){
		JFrame mainFrame = (JFrame) doc.getFrame() ;
		// Falls back to now, so the popup always has a date to open on.
		if(date==null)
			date = new Date();
		if (cw == null)
			cw = new CalendarWindow(this, mainFrame);
		if (!showing) {

			Point p = this.getLocation();
			cw.setPosition(p);
			cw.setDate(date);
			cw.show();
			showing = true;
			cw.requestFocus();
			cw.enableListener();
		} else {
			disposeWindow();
		}

	}

	public void disposeWindow() {
		cw.parentFrame.removeWindowListener(cw);
		cw.setVisible(false);
		showing=false;
	}
	public void selectionComplete(){

	}

	public void setDate(Date date) {
		this.date = date;
		// get Date format
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		String strDate = format.format(date);
		txtTime.setText(strDate);
		disposeWindow();

	}

	public Date getDate(){
		return this.date;
	}
	public void setParentFrame(JFrame f) {
		this.parent = f;
	}
	public void addActionListener(ActionListener l){
		bGetTime.addActionListener(l);
	}
	public void removeActionListener(ActionListener l){
		bGetTime.removeActionListener(l);    
	}

	/**
	 * Screen point at the text box's bottom-left corner: a box at screen (100, 200) that is 20
	 * high gives (100, 220). getLocationOnScreen throws unless the box is showing.
	 */
	public Point getLocation() {
		Dimension  d = txtTime.getSize();
		Point p = new Point(d.width, d.height);

		Point compLoc = txtTime.getLocationOnScreen();
		p = new Point(compLoc.x, p.y + compLoc.y);
		return p;
	}
	public Object getValue(){
		return this.getDate();
	}
}
