/*
 * Edits a duration held as a whole number of seconds, shown as up to four text fields for days,
 * hours, minutes and seconds that are chosen by a bit mask. setValue splits the seconds across the
 * fields, largest unit first, and getValue adds them back up through computeValue. Each shown
 * field gets an IntDocument that strips non-digits. It rejects, with a warning, any edit that
 * would put the field outside its own range or the total outside the aggregate bounds. Typing and
 * pressing Enter both notify the owning form. The parallel arrays all share the index order day,
 * hour, minute, second.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.plugin.DesignerUtil;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TimeFormField extends ConfigFormField
                           implements ActionListener, DocumentListener
{
    // Fields to show
    public static final int SHOW_SEC = 0x01;
    public static final int SHOW_MIN = 0x02;
    /**
     * Bit masks combine with OR: SHOW_MINSEC is SHOW_MIN | SHOW_SEC (0x02 | 0x01), and
     * SHOW_HOURMINSEC adds SHOW_HOUR to give 0x07.
     */
    public static final int SHOW_MINSEC = 0x03;
    public static final int SHOW_HOUR = 0x04;
    public static final int SHOW_HOURMINSEC = 0x07;
    public static final int SHOW_DAY = 0x08;
    public static final int SHOW_ALL = 0x0F;   // Show SEC, MIN, HOUR & DAY

    public final int SEC_IN_MIN = 60;
    public final int SEC_IN_HOUR = SEC_IN_MIN * 60;
    /**
     * 60 * 60 * 24 gives 86400 seconds per day.
     */
    public final int SEC_IN_DAY = SEC_IN_HOUR * 24;
    
    // fields
    private JTextField[] mFields = { new JTextField(4),       // days
                                     new JTextField(2),       // hours
                                     new JTextField(2),       // minutes
                                     new JTextField(2), };    // seconds

    // field labels
    private JLabel[] mFieldLabels = null;

    // field showing
    private int[] mFieldShowCommands = { SHOW_DAY,
                                         SHOW_HOUR,
                                         SHOW_MIN,
                                         SHOW_SEC, };

    // time multipliers, in seconds
    private int[] mMultipliers = {
                                  SEC_IN_DAY, 
                                  SEC_IN_HOUR, 
                                  SEC_IN_MIN, 
                                  1,
                                  };

    /**
     * The per-field bounds, in the same index order as mFields. IntDocument enforces them on each
     * edit and validateField clamps to them on Enter. The sum of all maxima, 9999 days plus
     * 23:59:59, is 863999999 seconds, which fits in an int.
     */
    private int[][] mFieldValueRange = { {0, 9999},
                                         {0, 23},
                                         {0, 59},
                                         {0, 59}, };

    // bounds of the aggregated value, in seconds
    private int     mAggregatedMinValue;
    /**
     * The total, as computed by computeValue, must stay within these bounds for IntDocument to
     * accept an edit.
     */
    private int     mAggregatedMaxValue;

    private int mOptions;

    /**
     * setValue sets this flag so that IntDocument accepts text written by the code without
     * checking its range.
     */
    private boolean mDoNotValidate = false;

    /**
     * reset sets this flag so that the document events fired by setValue do not report a change to
     * the form.
     */
    private transient boolean resetting = false;

    /**
     * Shows all four fields and allows any non-negative total up to Integer.MAX_VALUE.
     */
    public TimeFormField(String name, String displayName) {
        this(name, displayName,
             SHOW_ALL, 0, Integer.MAX_VALUE);
    }

    public TimeFormField(String name, String displayName,
                         int options) {
        this(name, displayName,
             options, 0, Integer.MAX_VALUE);
    }

    public TimeFormField(String name, String displayName,
                         int options, int minSeconds, int maxSeconds)
    {
        super(name, displayName);
        mAggregatedMinValue = minSeconds;
        mAggregatedMaxValue = maxSeconds;
        mOptions = options;
        // The labels must exist before initLayout, because createFieldPanel places each shown
        // field's label next to it.
        mFieldLabels = new JLabel[4];
        mFieldLabels[0] = new JLabel(ResourceManager.manager.getString("TimeFormField.DayLabel")); 
        mFieldLabels[1] = new JLabel(ResourceManager.manager.getString("TimeFormField.HourLabel")); 
        mFieldLabels[2] = new JLabel(ResourceManager.manager.getString("TimeFormField.MinLabel")); 
        mFieldLabels[3] = new JLabel(ResourceManager.manager.getString("TimeFormField.SecLabel"));
        // Runs last because createFieldPanel reads mOptions and the labels set above.
        initLayout();
    }

    public void actionPerformed(ActionEvent e) {
        // Only fields that createFieldPanel built have this field as their action listener, so a
        // source that isn't one of them is ignored.
        int ndx = indexOfField(e.getSource());
        if (ndx < 0) {
            return;
        }
        validateField(ndx);
    }

    /*
     * @see com.tibco.ae.designerapi.forms.ConfigFormField#supportsGVarMode()
     */
    public boolean supportsGVarMode() {
        return true;
    }

    public void reset() {
        resetting = true;
        // In global-variable mode the base class restores the field. Otherwise the stored property
        // string is split back into the text fields.
        if (inGVarMode()) {
            super.reset();
        } else {
            String sValue = (String)getPropertyValue();
            if (sValue != null)
                sValue.toString();
            else {
                // A missing value becomes "", which setValue parses as 0, so every field is left
                // blank.
                sValue = "";
            }
            setValue(sValue);
            if (!isReadOnly() && isEnabled()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
        resetting = false;
    }

    /*
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The text fields are editable only when the form field is enabled and also not read-only.
        boolean een = !isReadOnly() && isEnabled();
        for (int i=0; i<mFields.length; i++) {
            mFields[i].setEnabled(een);
        }
    }

    public void setValue(String value) {
        int time = 0;
        try {
            // Text that isn't an integer leaves time at 0.
            time = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {}

        mDoNotValidate = true;
        // Splits largest unit first. For 90061 seconds: 90061/86400 gives 1 day and leaves 3661,
        // 3661/3600 gives 1 hour and leaves 61, then 1 minute and 1 second. A part that comes out
        // zero or negative is left blank, so a negative input blanks every field. Hidden fields
        // still receive their part.
        for (int t=0; t<mFields.length; t++) {
            int val = time/mMultipliers[t];
            String sVal = "";

            if (val > 0)
                sVal = Integer.toString(val);

            mFields[t].setText(sVal);
            time = time - val * mMultipliers[t];
        }
        mDoNotValidate = false;
    }

    public Object getValue() {
        // The total is returned as a decimal string, the same form that setValue parses.
        return Integer.toString(getTotalSeconds());
    }

    private int getTotalSeconds() {
        return computeValue(-1, 0);
    }

    /**
     * Adds each field's number times its multiplier, hidden fields included. When ignoreField is 0
     * or more, fieldValue is used in place of that field's text, so IntDocument can test a value
     * before the edit is applied. Blank or unparsable text adds nothing. For example, 2 hours and
     * 5 seconds give 2*3600 + 5 = 7205.
     */
    private int computeValue(int ignoreField, int fieldValue) {
        int sum = 0;
        for (int i=0; i<mFields.length; i++) {
            if (ignoreField >= 0 && ignoreField == i) {
                sum += fieldValue * mMultipliers[i];
                continue;
            }

            String value = mFields[i].getText();
            if (value == null || value.length() == 0) {
                continue;
            }
            try {
                sum += Integer.parseInt(value)*mMultipliers[i];
            } catch (NumberFormatException nfe) {}
        }
        return sum;
    }

    private void notifyFormChanged() {
        Object o = getPropertyValue();
        Object v = getValue();
        if (v == null)
            v = "";
        ConfigForm form = getForm();
        if (form != null)
            form.fieldHasChanged(new FieldChangeEvent(this, getPropertyName(), getPropertyValue(), v));
    }

    JPanel createFieldPanel() {
        JPanel all = new JPanel();
        all.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (int f=0; f<mFields.length; f++) {
            // A field is built only if its show bit is set in mOptions. With SHOW_MINSEC (0x03),
            // the day (0x08) and hour (0x04) fields are skipped.
            if ((mFieldShowCommands[f] & mOptions) == 0)
                continue;

            JPanel fc = new JPanel(new BorderLayout());
            mFields[f].addActionListener(this);

            mFields[f].setHorizontalAlignment(JTextField.RIGHT);

            // Each field gets its own IntDocument, which holds the field's index and range so that
            // validation can find the field's slot in computeValue.
            mFields[f].setDocument(new IntDocument(f, 
                                                   mFieldValueRange[f][0],
                                                   mFieldValueRange[f][1]));
            // The listener is added to the new document. One added before setDocument would stay
            // on the replaced document and miss every later edit.
            mFields[f].getDocument().addDocumentListener(this);
            fc.add(mFields[f], BorderLayout.CENTER);
            fc.add(mFieldLabels[f], BorderLayout.EAST);

            all.add(fc);
            all.add(Box.createHorizontalStrut(10));
        }
        return all;
    }

    private void initLayout() {
        int[]  axis = new int[] { 0 };
        JPanel contentArea = this.getContentArea();
        DesignerGridLayout gridLayout = new DesignerGridLayout(axis, axis);
        gridLayout.setColumnWeight(1, 1);
        contentArea.setLayout(gridLayout);
        // The whole row of fields sits in a single cell of the content area.
        contentArea.add(createFieldPanel(), new DesignerGridConstraints().xy(1, 1));
    }
    
    /**
     * This method is called by ActionListener and validates
     *  the field.
     */
    private void validateField(int field) {
        JTextField tf = mFields[field];

        int minValue, maxValue;
        
        minValue = mFieldValueRange[field][0];
        maxValue = mFieldValueRange[field][1];
        
        // Blank or unparsable text gives -1, which is below every minimum, so pressing Enter in a
        // blank field writes "0". The form is notified whether or not the text changed.
        int value = parseFieldValue(tf);
        if (value < minValue) {
            tf.setText(String.valueOf(minValue));
        } else if (value > maxValue) {
            tf.setText(String.valueOf(maxValue));
        }
        notifyFormChanged();
    }

    int indexOfField(Object source) {
        for (int i=0; i<mFields.length; i++) {
            // Matches the event source against the four fields by equals.
            if (mFields[i].equals(source)) {
                return i;
            }
        }
        return -1;
    }

    int parseFieldValue(JTextField f) {
        try {
            return Integer.parseInt(f.getText());
        } catch (NumberFormatException nfe) {
            // falls through
        }
        // -1 signals that the text isn't an integer, and callers treat it as below the range.
        return -1;
    }

    /*
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        // No notice is sent while reset is loading values.
        if (!resetting && form != null)
            notifyFormChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (!resetting && form != null)
            notifyFormChanged();
    }

    /*
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * The document for a single field. Each insert or remove is first applied to a copy of the
     * text and parsed. The edit goes through only if validateOffset accepts the result; otherwise
     * a warning is shown and the text stays as it was.
     */
    class IntDocument extends PlainDocument {
        int mNdx;
        int mMin;
        int mMax;

        public IntDocument(int ndx, int min, int max) {
            mNdx = ndx;
            mMin = min;
            mMax = max;
        }

        /**
         * Example: removing one character at offset 0 from "45" leaves "5", giving 5. Removing all
         * the text leaves "", which fails to parse and gives mMin.
         */
        int valueAfterRemoval(int offs, int len) {
            try {
                // An empty document is treated as 0.
                if (getLength() == 0)
                    return 0;

                String values = getText(0, getLength());
                StringBuffer b = new StringBuffer(values);
                b.replace(offs, offs+len, "");
                return Integer.parseInt(b.toString());
            } catch (BadLocationException e) {
            } catch (NumberFormatException e) {}
            return mMin;
        }

        /**
         * Example: inserting "9" at offset 0 into "5" gives "95", which is over 59 and so is
         * refused for minutes. Text that doesn't parse as an int gives mMin.
         */
        int valueAfterInsert(int offs, String value) {
            try {
                String values = value;
                if (getLength() > 0) {
                    values = getText(0, getLength());
                    StringBuffer b = new StringBuffer(values);
                    b.insert(offs, value);
                    values = b.toString();
                }
                return Integer.parseInt(values);
            } catch (BadLocationException e) {
            } catch (NumberFormatException e) {}
            return mMin;
        }

        private String validateOffset(int fieldValue) {
            // While setValue is running, every value is accepted.
            if (mDoNotValidate)
                return null;

            if (fieldValue < mMin || fieldValue > mMax)
                return "The value should be between " + mMin + " and " + mMax;

            // The total is computed as if this field already held the new value. For example, with
            // an aggregate maximum of 3600 and hours at 1, typing 1 into minutes gives 3660 and is
            // refused.
            int  sec = computeValue(mNdx, fieldValue);
            if (sec < mAggregatedMinValue || sec > mAggregatedMaxValue) {
                return "The aggregate value should be between " +
                            mAggregatedMinValue + " and " + mAggregatedMaxValue;
            }
            return null;
        }

        public void remove(int offs, int len) throws BadLocationException {
            String msg = validateOffset(valueAfterRemoval(offs, len));
            if (msg != null) {
                DesignerUtil.showWarning(msg);
            } else {
                super.remove(offs, len);
            }
        }
        
        /**
         * Character.isDigit also keeps non-ASCII digits, and Integer.parseInt reads those too.
         */
        private String stripNonDigits(String value) {
            StringBuffer b = new StringBuffer();
            char[] cArray = value.toCharArray();
            for (int i=0; i<cArray.length; i++) {
                char c = cArray[i];
                if (Character.isDigit(c))
                    b.append(c);
            }
            return new String(b);
        }

        public void insertString(int offs, String value, AttributeSet a)
            throws BadLocationException
        {
            if (value == null || value.length() == 0) {
                return;
            }

            // Non-digits are dropped before the check, so pasting "1a2" inserts "12". What gets
            // inserted is the stripped text, not the original.
            String v = stripNonDigits(value);
            String msg = validateOffset(valueAfterInsert(offs, v));
            if (msg != null) {
                DesignerUtil.showWarning(msg);
            } else {
                super.insertString(offs, v, a);
            }
        }
    }
}
