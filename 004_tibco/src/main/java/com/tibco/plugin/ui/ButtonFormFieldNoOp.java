package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A form field that holds only a button. It stores no value, is never dirty, and its ok and reset
 * do nothing.
 */
public class ButtonFormFieldNoOp extends ConfigFormField implements ActionListener {

    private JButton button;

    private EventListenerList listenerList;

    private String actionCommand;

    /**
     * Create a new field, with a button in it with <code>buttonText</code> as its text. The button fires ActionEvents, with actionCommands that
     * match <code>pressedActionCommand</code>
     * 
     * @param buttonText -
     *            the name of the button
     * @param pressedActionCommand -
     *            the action command to fire
     */
    public ButtonFormFieldNoOp(String buttonText, String pressedActionCommand) {
        // Uses an empty label and a field that is not mandatory.
        this("", false, buttonText, pressedActionCommand);
    }

    /**
     * Create a new field, with a button in it with <code>buttonText</code> as its text. The button fires ActionEvents, with actionCommands that
     * match <code>pressedActionCommand</code>
     * 
     * @param labelText -
     *            the label which appears on the form
     * @param mandatory -
     *            whether the field is mandatory
     * @param buttonText -
     *            the name of the button
     * @param pressedActionCommand -
     *            the action command to fire
     */
    public ButtonFormFieldNoOp(String labelText, boolean mandatory, String buttonText, String pressedActionCommand) {
        // Passes null as the first argument to ConfigFormField, so this field is tied to no
        // property.
        super(null, labelText, mandatory);

        actionCommand = pressedActionCommand;
        listenerList = new EventListenerList();
        button = new JButton(buttonText);
        button.addActionListener(this);

        JPanel jp = getContentArea();
        jp.setLayout(new BorderLayout(3, 3));

        JPanel jp2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp2.add(button);
        jp.add(jp2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // react to clicks on the button by relaying the event to any interested parties
        ActionEvent relayed = new ActionEvent(e.getSource(), e.getID(), actionCommand, e.getModifiers());
        // Listeners are copied before the loop, so adding or removing a listener during a callback
        // does not affect this dispatch.
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(relayed);
        }
    }

    /**
     * Add an ActionListener, to get messages when the button is pressed
     * 
     * @param listener
     * 
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /**
     * Remove an ActionListener, no longer getting messages when the button is pressed
     * 
     * @param listener
     */
    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Object getPropertyValue() {
        return null;
    }

    @Override
    public void ok() {

    }

    @Override
    public void reset() {

    }
}
