/*
 * Backs the designer configuration of a timer process starter. It stores a start time, a frequency
 * flag, an interval and a unit as string properties, builds the form fields that edit them, and
 * validates the start time. initModel seeds the defaults. afterInspect registers this object as a
 * field listener on the Configuration form and afterClose removes it. While it is registered,
 * checking the frequency box hides the interval and unit fields, and a gvar interval hides the
 * unit and forces millisecond.
 */
package com.tibco.plugin.timer.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.plugin.timer.TimerEventSource;
import com.tibco.plugin.timer.calendar.DateTimeFormField;

import java.util.ArrayList;
import java.util.Date;

public class TimerEventSourceUI2 extends BasicEventSourceResource implements ConfigFormValidator, FieldChangeListener {

    public static final String TYPE = "ae.activities.timer";

    /**
     * Property keys are the local names of TimerEventSource's constants, so the keys written here
     * match that class.
     */
    public static final String INTERVAL = TimerEventSource.INTERVAL.getLocalName();

    public static final String START_TIME = TimerEventSource.START_TIME.getLocalName();

    public static final String FREQUENCY = TimerEventSource.FREQUENCY.getLocalName();

    public static final String FREQUENCY_INDEX = TimerEventSource.FREQUENCY_INDEX.getLocalName();

    public static final String UNIT = "Unit";
    
    public static final String AMPM = "AmPm";

    /**
     * Unit labels are display strings looked up once, when the class loads. initModel stores
     * SECOND itself as the unit value, not the English name "Second".
     */
    public static final String HOUR = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Hour");

    public static final String MINUTE = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Minute");
    
    public static final String MSECOND = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.MSecond");

    public static final String SECOND = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Second");

    public static final String DAY = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Day");

    public static final String WEEK = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Week");

    public static final String MONTH = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Month");

    public static final String YEAR = AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Year");

    public static final int DEFAULT_INTERVAL = 60;

    public static final String DEFAULT_FREQUENCY_INDEX = SECOND;

    public TimerEventSourceUI2() {
        super(true);
    }

    public TimerEventSourceUI2(boolean flag) {
        super(flag);
    }

    public boolean canBeProcessStarter() {
        return true;
    }

    public boolean canBeSignalIn() {
        return false;
    }

    protected void initModel() throws Exception {
        final long currentTime = new java.util.Date().getTime();
        // Truncates to the whole second: a current time of 12345 ms becomes 12345 - 345 = 12000.
        final long previousTime = currentTime - (currentTime % 1000); // remove milliseconds
        super.initModel();
        setValue(START_TIME, new Long(previousTime).toString());
        // The string "true" is read as 0 by getFrequency and counts as checked in
        // updateFieldVisibility, which hides interval and unit.
        setValue(FREQUENCY, "true");
        setValue(INTERVAL, new Integer(1).toString());
        setValue(FREQUENCY_INDEX, SECOND);
    }

    /**
     * Parses the stored text on each call, so a value that is not a plain number throws
     * NumberFormatException.
     */
    public long getStartTime() {
        return new Long(getValue(START_TIME)).longValue();
    }

    /**
     * A ContentException is printed and swallowed, here and in the other setters, so callers get
     * no failure signal.
     */
    public void setStartTime(long aTime) {
        try {
            setValue(START_TIME, new Long(aTime).toString());
        } catch(ContentException ce) {
            ce.printStackTrace();
        }
    }

    public long getTimeInterval() {
        String intervalStr = getValue(INTERVAL);
        return new Long(intervalStr).longValue();
    }

    public void setTimeInterval(long timeInt) {
        try {
            setValue(INTERVAL, new Long(timeInt).toString());
        } catch(ContentException ce) {
            ce.printStackTrace();
        }
    }

    /**
     * Accepts both encodings: true and false, in any case, map to 0 and 1, and anything else is
     * parsed as an integer, so a stored "7" reads back as 7.
     */
    public int getFrequency() {
        String freqStr = getValue(FREQUENCY);
        if ("true".equalsIgnoreCase(freqStr) || "false".equalsIgnoreCase(freqStr)) {
            return Boolean.valueOf(freqStr).booleanValue() ? 0 : 1; // "Run Once" checked is 0, as the runtime reads "0"
        }
        return (new Integer(freqStr)).intValue();
    }

    /**
     * Writes the integer form, so after setFrequency(0) the exact "true" test in
     * updateFieldVisibility fails and interval and unit are shown.
     */
    public void setFrequency(int freq) {
        try {
            setValue(FREQUENCY, new Integer(freq).toString());
        } catch(ContentException ce) {
            ce.printStackTrace();
        }
    }

    public String getFrequencyIndex() {
        return getValue(FREQUENCY_INDEX);
    }

    public void setFrequencyIndex(String soi) {
        try {
            setValue(FREQUENCY_INDEX, soi);
        } catch(ContentException ce) {
            ce.printStackTrace();
        }
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument design) {
        // These are parallel arrays; position 0 is the millisecond unit, which
        // updateFieldVisibility selects by index.
        String[] labels = {MSECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR};
        String[] names = {"Millisecond", "Second", "Minute", "Hour", "Day", "Week", "Month", "Year"};

        super.buildConfigurationForm(form, design);

        ConfigFormField f0 = new DateTimeFormField(START_TIME, getPropertyDisplayName(START_TIME));
        ((DateTimeFormField)f0).setWantsGVarMode(true);
        f0.setRequired(true);
        form.addField(f0);
        
        CheckBoxFormField f1 = new CheckBoxFormField(FREQUENCY, getPropertyDisplayName(FREQUENCY));
        form.addField(f1);

        // Interval accepts 0 to Long.MAX_VALUE. Being an IntervalFormField, it re-runs the
        // visibility rules when its gvar mode toggles.
        ConfigFormField f2 = new IntervalFormField(INTERVAL, getPropertyDisplayName(INTERVAL), 0, Long.MAX_VALUE, 6);
        // Interval is ignored while hidden, but the unit choice below is explicitly not, although
        // both hide together.
        f2.setIgnoreWhenHidden(true);
        ((NumberFormField)f2).setWantsGVarMode(true);
        f2.setRequired(true);
        form.addField(f2);
        
        ConfigFormField f3 = new ChoiceFormField(FREQUENCY_INDEX, getPropertyDisplayName(FREQUENCY_INDEX), labels, names);	
        f3.setIgnoreWhenHidden(false);
        f3.setRequired(true);
        form.addField(f3);
      
    }

    public String getResourceType() {
        return TYPE;
    }

    /**
     * Appends start time and interval to the superclass list; frequency and unit are not added
     * here.
     */
    protected void addProperties(ArrayList props) {
        super.addProperties(props);
        props.add(START_TIME);
        props.add(INTERVAL);
    }

    /**
     * Checks the given form field for errors.
     *
     * @param aFormField The property to check
     * @return an array of DesignerErrors.
     */

    public DesignerError[] checkField(ConfigFormField aFormField) {
        // Only date-time fields are checked. Null or "0" yields one invaliddatetime error, and
        // every other case returns null, meaning no errors.
        if (aFormField instanceof DateTimeFormField) {
            DateTimeFormField dateTimeField = (DateTimeFormField) aFormField;
            String fieldVal = (String) dateTimeField.getValue();
            if (fieldVal == null || "0".equals(fieldVal)) {
                return new DesignerError[] {
                    new DesignerError("ae.activities.timer.invaliddatetime")
                };
            }
        }
        return null;
    }

    public DesignerError[] checkForm(ConfigForm form) {
        return null;
    }

    public void fieldChanged(FieldChangeEvent e) {
        if (FREQUENCY.equals(e.getPropertyName())) {
            // check the status of repeat checkbox
            updateFieldVisibility();
        }
    }

    private IntervalFormField getIntervalFormField() {
        return (IntervalFormField)PaletteHelper.getFormField("Configuration", INTERVAL, this);    
    }
    
    private ChoiceFormField getFrequencyIndexField() {
        return (ChoiceFormField)PaletteHelper.getFormField("Configuration", FREQUENCY_INDEX, this);    
    }

    private CheckBoxFormField getFrequencyField() {
        return (CheckBoxFormField)PaletteHelper.getFormField("Configuration", FREQUENCY, this);    
    }

    public void afterInspect(DesignerDocument document) {
        // refresh field visibility whenever the frequency checkbox changes
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // The listener is added before the first visibility pass. afterClose removes it, so the
        // two hooks must stay paired.
        form.addFieldChangeListener(this);
        updateFieldVisibility();
        super.afterInspect(document);
    }

    protected void updateFieldVisibility() {
        // whether the checkbox is checked.
        String repeatValue = getValue(FREQUENCY);
        // get the unit and interval fields
        ChoiceFormField field = getFrequencyIndexField();
        IntervalFormField intervalField = getIntervalFormField();
        // This comparison is exact and case-sensitive, unlike the one in getFrequency.
        if (("true").equals(repeatValue)) {
            if (field!=null) field.setVisible(false);
            if (intervalField!=null) intervalField.setVisible(false);
        } else {
            if (intervalField!=null) {
                intervalField.setVisible(true);
                boolean isGVar = (intervalField).isGVarSet();
                // if interval field is gvared, unit field will be always hidden.
                if (field!=null) {
                    field.setVisible(!isGVar);
                    // when interval is gvared, selected unit should be MSECOND
                    if (isGVar) {
                        // Index 0 is MSECOND only because the labels array in
                        // buildConfigurationForm begins with it.
                        field.setSelectedIndex(0);
                    }
                }

            }
        }
    }

    
    public void afterClose(DesignerDocument design) {
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        form.removeFieldChangeListener(this);
        super.afterClose(design);
    }

    public boolean wantsInputView() { return false; }
    
    /**
     * A number field that reports whether its gvar button is selected and reapplies the outer
     * visibility rules whenever its gvar mode changes.
     */
    protected class IntervalFormField extends NumberFormField {
        
        public IntervalFormField(String name, String displayName, long min, long max, int columns) {
            super(name, displayName, min, max, columns);
        }
        
        protected boolean hasEmptyValue() {
            return super.isEmpty();
        }

        public boolean isGVarSet() {
            return getGVarButton().isSelected();
        }

        public void setInGVarMode(boolean gVarMode) {
            super.setInGVarMode(gVarMode);
            // Runs after the superclass switches mode, so the unit field updates immediately.
            updateFieldVisibility();
        }        
        
    }
    
}
