/*
 * Provides an hour, minute and second entry panel made of three WholeNumberField boxes separated
 * by colon labels in a GridBagLayout. The listener passed to the constructor is attached directly
 * to each box's document, so it hears every edit. The panel itself handles focus: gaining focus
 * selects a box's text, and losing it while the box is empty fills in the current clock value.
 * setTime and the setters write zero-padded text on a 12-hour clock, and the getters return each
 * box's value.
 */
package com.tibco.plugin.timer.calendar;

import com.tibco.plugin.share.WholeNumberField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TimeField extends JPanel implements DocumentListener, FocusListener {

    WholeNumberField txtHr = new WholeNumberField(1, 2, 12, 1);
    WholeNumberField txtMn = new WholeNumberField(0, 2, 59);
    WholeNumberField txtSc = new WholeNumberField(0, 2, 59);
    int currentFocus = 0;
    /**
     * Target of the forwarding DocumentListener methods below; set only by addDocumentListener,
     * not by the constructor argument, so it must be set before those methods run.
     */
    DocumentListener dl;

    public TimeField(DocumentListener dl) {

        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);
        this.setBackground(Color.white);
        this.setOpaque(true);
        c.weightx = 1;
        gb.setConstraints(txtHr, c);
        add(txtHr);
        txtHr.setBorder(BorderFactory.createEmptyBorder());
        txtMn.setBorder(BorderFactory.createEmptyBorder());
        txtSc.setBorder(BorderFactory.createEmptyBorder());

        // The caller's listener goes straight onto each box, so edits reach it without passing
        // through this panel.
        txtHr.getDocument().addDocumentListener(dl);
        txtMn.getDocument().addDocumentListener(dl);
        txtSc.getDocument().addDocumentListener(dl);
        add(new JLabel(":"));
        c.weightx = 1;
        gb.setConstraints(txtMn, c);
        add(txtMn);
        add(new JLabel(":"));
        c.weightx = 1;
        gb.setConstraints(txtSc, c);
        add(txtSc);
        c.weightx = 1;
        this.setBorder(BorderFactory.createEtchedBorder());

        txtHr.addFocusListener(this);
        txtMn.addFocusListener(this);
        txtSc.addFocusListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtHr.setEnabled(enabled);
        txtMn.setEnabled(enabled);
        txtSc.setEnabled(enabled);
    }

    public void addDocumentListener(DocumentListener dl) {
        this.dl = dl;
    }

    public int getHour() {
        return txtHr.getValue();

    }

    public void setHour(int value) {

        // Pads one-digit values, so 7 shows as "07"; setMinute and setSecond do the same.
        if (value < 10) {
            txtHr.setText("0" + Integer.toString(value));
        } else {
            txtHr.setText(Integer.toString(value));
        }
    }

    public int getMinute() {
        return txtMn.getValue();
    }

    public void setMinute(int value) {
        if (value < 10) {
            txtMn.setText("0" + Integer.toString(value));
        } else {
            txtMn.setText(Integer.toString(value));
        }
    }

    public int getSecond() {
        return txtSc.getValue();
    }

    public void setSecond(int value) {
        if (value < 10) {
            txtSc.setText("0" + Integer.toString(value));
        } else {
            txtSc.setText(Integer.toString(value));
        }
    }

    public void setTime(Date date) {
        // A null date leaves all three boxes unchanged.
        if (date != null) {
            GregorianCalendar time = new GregorianCalendar();
            time.setTime(date);
            // HOUR is the 12-hour field, 0 to 11, so 15:04:09 becomes 03, 04 and 09; hour 0, at
            // midnight or noon, is shown as 12.
            int hour = time.get(Calendar.HOUR);
            int minute = time.get(Calendar.MINUTE);
            int second = time.get(Calendar.SECOND);
            time.get(Calendar.AM_PM);
            if (hour == 0) {
                hour = 12;
            }
            if (hour < 10) {
                txtHr.setText("0" + Integer.toString(hour));
            } else {
                txtHr.setText(Integer.toString(hour));
            }
            if (minute < 10) {
                txtMn.setText("0" + Integer.toString(minute));
            } else {
                txtMn.setText(Integer.toString(minute));
            }
            if (second < 10) {
                txtSc.setText("0" + Integer.toString(second));
            } else {
                txtSc.setText(Integer.toString(second));
            }
        }
    }

    // DocumentListener methods
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Forwards to the listener stored by addDocumentListener, as do the two methods below.
        dl.insertUpdate(e);

    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dl.removeUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dl.changedUpdate(e);
    }

    /**
     * Checks only that no box is empty; it does not check the range of the entered numbers.
     */
    public boolean isTimeValid() {
        if ("".equals(txtHr.getText())
                || "".equals(txtMn.getText())
                || "".equals(txtSc.getText())) {
            return false;
        }
        return true;
    }

    // Focus Listener methods
    @Override
    public void focusGained(FocusEvent e) {

        // The cast holds because the constructor registers this listener only on the three boxes;
        // selecting all lets typing replace the whole value.
        WholeNumberField wnf = (WholeNumberField) e.getComponent();
        wnf.selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {

        WholeNumberField wnf = (WholeNumberField) e.getComponent();

        // An empty box is refilled from the current clock; the hour is the 12-hour HOUR field, 0
        // to 11, passed as is, so just after noon an empty hour box gets 0.
        GregorianCalendar time = new GregorianCalendar();

        time.setTime(new Date(System.currentTimeMillis()));

        int hour = time.get(Calendar.HOUR);
        int minute = time.get(Calendar.MINUTE);
        int second = time.get(Calendar.SECOND);
        time.get(Calendar.AM_PM);

        if (wnf == txtHr) {
            if ("".equals(txtHr.getText())) {
                txtHr.setValue(hour);
            }
        } else if (wnf == txtMn) {
            if ("".equals(txtMn.getText())) {
                txtMn.setValue(minute);
            }
        } else {
            if ("".equals(txtSc.getText())) {
                txtSc.setValue(second);
            }
        }
    }
}
