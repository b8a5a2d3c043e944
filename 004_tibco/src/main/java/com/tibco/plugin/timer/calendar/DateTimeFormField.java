/*
 * Form field that edits a date and time and stores them as a string of epoch milliseconds, with
 * "0" for an empty or unreadable value. The date sits in a disabled text box using
 * DateTimeDocument and changes only through reset or a pick from the CalendarWindow opened by the
 * "..." button. The time comes from a TimeField and an AM/PM combo. getValue turns the widgets
 * into milliseconds in the default time zone, and reset turns the stored property back into widget
 * values. Document, combo and calendar changes report to the form through fieldHasChanged once a
 * form is attached.
 */
package com.tibco.plugin.timer.calendar;

import com.tibco.ae.designerapi.AEResourceStore;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DateTimeFormField extends ConfigFormField 
    implements ActionListener,ITimeTuner,DocumentListener {
    
    private CalendarWindow cw;

    protected JTextField df;
    
    protected TimeField tf;

    protected JComboBox ampm;

    private JButton calButton;

    public DateTimeFormField(String propName) {
        this(propName, AEResourceUtils.getDisplayNameForProperty(propName));
    }

    public DateTimeFormField(String propName, String displayName) {
        super(propName, displayName);

        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
   
        String initvalue = df1.format(new Date());

        df = new JTextField(initvalue);
        df.setEnabled(false);

        // The document inserts the initial text itself; the listener is added after, so that
        // insert reports no change.
        df.setDocument(new DateTimeDocument(df,initvalue));
        df.setColumns(12);
        df.getDocument().addDocumentListener(this);
        
        calButton = new JButton("...") {
            public boolean isFocusTraversable() {
                return false;
            }
        };
        calButton.setMargin(new Insets(0,5,0,5));
        calButton.addActionListener(this);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add(df);
        panel.add(calButton);

        df1.applyPattern("h:mm:ss");

        tf = new TimeField(this);
        tf.setTime(new Date());

        ampm = new JComboBox();
        // AM is index 0 and PM index 1, matching the Calendar.AM_PM values that reset selects by.
        ampm.addItem(ResourceManager.manager.getString("ae.activities.timer.am.text"));
        ampm.addItem(ResourceManager.manager.getString("ae.activities.timer.pm.text"));
        
        Dimension d = ampm.getPreferredSize();
        d.width += 40;
        ampm.setPreferredSize(d);
        ampm.addActionListener(this);
        
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        panel1.add(tf);
        panel1.add(ampm);

        JPanel field = new JPanel();
        field.setLayout(new FlowLayout(FlowLayout.LEFT,2,0));
        field.add(panel);
        field.add(Box.createHorizontalStrut(10));
        field.add(panel1);
        
        JPanel cp = getContentArea();
        DesignerGridLayout dgl = new DesignerGridLayout(new int[]{0}, new int[]{0});
        DesignerGridConstraints constr = new DesignerGridConstraints();
        cp.setLayout(dgl);
        cp.add(field,constr.xy(1,1));
    }

    protected boolean supportsGVarMode(){
        return true;
    }

    public Object getValue() {
        // MM/dd/yyyy
        String date = df.getText();
        int ampmSelected = ampm.getSelectedIndex();

        int month = -1;
        int day = -1;
        int year = -1;
        int hours = -1;
        int minutes = -1;
        int seconds = -1;

        // An empty date text gives "0", the same value as a parse failure.
        if("".equals(date)){
        	return "0";
        }
        
        try{
	        StringTokenizer st = new StringTokenizer(date,"/");
	        // get the month,day and year 
	        month = Integer.parseInt(st.nextToken()); 
	        // Calendar months are zero-based, so a typed 03 becomes 2.
	        month--;
	        day = Integer.parseInt(st.nextToken());
	        year =  Integer.parseInt(st.nextToken());
	        // get the hours,minutes and seconds
	        hours = tf.getHour();
	        minutes = tf.getMinute();
	        seconds = tf.getSecond();
	        // Converts 12-hour to 24-hour time: 12 AM becomes 0, 7 PM becomes 19, and 12 PM stays
	        // 12.
	        if(ampmSelected == 0){// am
	        	if(hours == 12){
	        		hours = 0;
	        	}
	        }
	        else{ // pm
	        	if(hours != 12 ){
	        		hours += 12;
	        	}
	        }
        }catch(NumberFormatException nfe){
        	return "0";
        }
        
        // Built in the default time zone; GregorianCalendar is lenient by default, so out-of-range
        // fields roll over rather than fail.
        Calendar cal = new GregorianCalendar(year,month,day,hours,minutes,seconds);
        return "" + cal.getTime().getTime();    
    }

    public void reset(){
        super.reset();

        String initvalue = (String) getPropertyValue();

        // A global-variable reference is left to the base class; otherwise the value is read as
        // epoch milliseconds.
        if(AEResourceStore.stringMayContainGlobalVariable(initvalue)){
            super.reset();
        }else{
            // A value of 0 shows the current date and time.
            if("0".equals(initvalue)){
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(new Date());
                SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
                String strDate = df1.format(cal.getTime());
                df.setText(strDate);
                tf.setTime(cal.getTime());
                ampm.setSelectedIndex(cal.get(Calendar.AM_PM));
            }else {
                GregorianCalendar cal = new GregorianCalendar();
                try {
                    cal.setTime(new Date(Long.parseLong(initvalue)));
                } catch (NumberFormatException e) {
                    cal.setTime(new Date());
                }
                int month = cal.get(Calendar.MONTH);
                String SMonth = null;
                // Zero-pads month and day to two digits to fit the separator offsets in
                // DateTimeDocument: month 3 becomes "03".
                month++;
                if(month < 10){
                	SMonth = "0" + month;
                }
                else{
                	SMonth = "" + month;
                }
                int day = cal.get(Calendar.DAY_OF_MONTH);
                String SDay = null;
                if(day < 10){
                	SDay = "0" + day;
                }
                else{
                	SDay = "" + day;
                }
                int year = cal.get(Calendar.YEAR);
                int ampmIndex = cal.get(Calendar.AM_PM);
                ampm.setSelectedIndex(ampmIndex);
                df.setText(SMonth + "/" + SDay + "/" + year);
                tf.setTime(cal.getTime());
            }
        }
    }

    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource() == ampm){
            if (getForm() != null) {
                fieldHasChanged();
            }
        }else if(evt.getSource() == calButton){
            // Created on the first click and owned by the nearest JFrame ancestor of this field.
            if(cw == null)
                cw = new CalendarWindow(this,(JFrame) SwingUtilities.getAncestorOfClass(JFrame.class,this));

            // The button toggles: a visible popup is hidden and detached from the frame, otherwise
            // it opens below the date box on the current value.
            if(cw.isVisible()){
                cw.parentFrame.removeWindowListener(cw);
                cw.setVisible(false);
            }
            else{
                Point loc = this.getPopupLocation();
                cw.setPosition(loc);
                cw.setDate(getDate());
                cw.setVisible(true);
                cw.requestFocus();
                cw.enableListener();
            }
        }else{
           super.actionPerformed(evt);
        }
    }

    public void setDate(Date param){
        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
        // Only the date text changes, so a calendar pick keeps the time and AM/PM. setText goes
        // through the document's whole-text branch.
        String strDate = df1.format(param);
        df.setText(strDate);
        fieldHasChanged();
        fieldHasChanged();
    }

    public Date getDate(){
        String initvalue = (String) getValue();
        Date d;
        // Round-trips through getValue, so an empty or unparsable field reads as now.
        if("0".equals(initvalue)){
            d = new Date();
        }else{
            d = new Date((Long.parseLong(initvalue)));
        }
        return d;
    }

    protected boolean updateFormFieldUI(){
        // The date box stays disabled; only the button, time field and combo follow the base
        // result.
        boolean is_changed = super.updateFormFieldUI();
        calButton.setEnabled(is_changed);
        tf.setEnabled(is_changed);
        ampm.setEnabled(is_changed);
        return is_changed;
    }

    public void insertUpdate(DocumentEvent event){
        // Edits made before the field is attached to a form are not reported.
        if(getForm() != null)
            fieldHasChanged();
    }

    public void removeUpdate(DocumentEvent event){
        if(getForm() != null)
            fieldHasChanged();
    }

    /**
     * Attribute-only changes are not reported.
     */
    public void changedUpdate(DocumentEvent event){
    }

    private Point getPopupLocation(){ 
        Dimension d = df.getSize();
        Point p = new Point(d.width, d.height);
        Point compLoc = df.getLocationOnScreen();
        
        // Bottom-left corner of the date box on screen, the point where the popup is placed.
        return new Point(compLoc.x, p.y + compLoc.y);
    }    
    
    protected void fieldHasChanged(){
        ConfigForm form = getForm();
        if (form != null) {
            
            // The event carries the property name, the stored property value and the date read
            // back from the widgets.
            form.fieldHasChanged(
                new FieldChangeEvent(this, 
                    getPropertyName(), 
                    getPropertyValue(),
                    getDate()));
        }
    }
   
}
