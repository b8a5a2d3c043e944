package com.tibco.plugin.timer.calendar;

import com.tibco.ae.designerapi.DesignerDocument;
import org.junit.Assume;
import org.junit.Test;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Timer's date popup. Needs a display (xvfb-run -a); without one it skips itself. */
public class CalendarTableTest {
    @Test
    public void firstClickOnANewRowAndColumnPicksThatDay() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        final Date[] picked = new Date[1];
        JFrame frame = new JFrame();
        try {
            CalendarWindow window = new CalendarWindow(new ITimeTuner() {
                public void setDate(Date t) {
                    picked[0] = t;
                }

                public Date getDate() {
                    return null;
                }
            }, frame);
            // February 2024 starts on a Thursday: the first row is blank up to its fifth column
            window.td.setDate(new GregorianCalendar(2024, Calendar.FEBRUARY, 1).getTime());
            window.td.table.changeSelection(1, 2, false, false);

            Calendar day = Calendar.getInstance();
            day.setTime(picked[0]);
            assertEquals(6, day.get(Calendar.DAY_OF_MONTH));
        } finally {
            frame.dispose();
        }
    }

    /** The date field's popup opened and closed again by its button: the designer frame's window events no longer reach it. */
    @Test
    public void popupClosedByItsButtonStopsListeningToTheFrame() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame();
        try {
            DesignerDocument doc = new DesignerDocument(null);
            doc.setFrame(frame);
            CalendarField field = new CalendarField("StartTime", "Start Time", doc);
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            SwingUtilities.invokeAndWait(() -> {
                field.bGetTime.doClick();
                field.bGetTime.doClick();
            });
            assertFalse(Arrays.asList(frame.getWindowListeners()).contains(field.cw));
        } finally {
            frame.dispose();
        }
    }

    /** The Timer's start-time field: its popup closed again by its button no longer listens to the frame either. */
    @Test
    public void startTimePopupClosedByItsButtonStopsListeningToTheFrame() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame();
        try {
            DateTimeFormField field = new DateTimeFormField("StartTime", "Start Time");
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            JButton button = (JButton) ((Container) field.df.getParent()).getComponent(1);
            SwingUtilities.invokeAndWait(() -> {
                button.doClick();
                button.doClick();
            });
            for (WindowListener listener : frame.getWindowListeners()) {
                assertFalse(listener instanceof CalendarWindow);
            }
        } finally {
            frame.dispose();
        }
    }
}
