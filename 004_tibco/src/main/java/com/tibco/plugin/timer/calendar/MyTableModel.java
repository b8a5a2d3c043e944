/*
 * Backs a month-view calendar grid of six week rows by seven weekday columns, Sunday first, with
 * day and month names looked up through AEResourceUtils. setMonth records the day, month and year
 * of a date, resets every cell to an "X" placeholder Wrapper, then writes one Wrapper per day of
 * that month and highlights the recorded day. nextMonth and preMonth step the stored month and
 * year and call setMonth again. getDate rebuilds a Date from the stored fields, including a day
 * set through setDay.
 */
package com.tibco.plugin.timer.calendar;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {

    final String[] columnNames = {
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Sun"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Mon"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Tue"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Wed"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Thu"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Fri"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Sat")
    };
    /**
     * Day, zero-based month (0 is January, as in Calendar.MONTH and the month array) and year last
     * loaded by setMonth; each is 0 until then.
     */
    int currentYear;
    int currentMonth;
    int currentDay;
    String[] month = {
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Jan"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Feb"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Mar"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Apr"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.May"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Jun"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Jul"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Aug"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Sep"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Oct"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Nov"),
        AEResourceUtils.getDisplayNameForProperty("ae.activities.timer.Dec")
    };
    /**
     * Grid shown by the table, 6 by 7 cells; six rows suffice because a 31-day month starting on
     * Saturday uses one cell of row 0, four full rows and two cells of row 5.
     */
    Object[][] data = {
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},};
    Object[][] filler = {
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},
        {new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X"), new Wrapper("X")},};

    /**
     * The zero-based currentMonth indexes the name array directly, so month 2 gives the March
     * name.
     */
    String getMonthYearLabel() {
        return (month[currentMonth] + " " + currentYear);
    }

    /**
     * Fills the cells with the days of the month of this date
     *
     */
    public void setMonth(Date date) {

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        currentDay = gc.get(Calendar.DAY_OF_MONTH);
        currentMonth = gc.get(Calendar.MONTH);
        currentYear = gc.get(Calendar.YEAR);

        // Clearing first removes day numbers left in cells by the previously shown month.
        clearCells();

        gc.set(Calendar.DAY_OF_MONTH, 1);
        int weekRef = gc.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
        // column under the matching heading; a month whose first day is a Wednesday (4) starts in
        // column 3.
        int startAt = weekRef - 1;

        int row = 0;
        int col = startAt;

        for (int i = 1; i <= gc.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            Wrapper txt = null;
            Integer ref = new Integer(i);
            // Only the day matching the passed date is highlighted; after nextMonth or preMonth
            // that is always the 1st.
            if (ref.intValue() == currentDay) {
                txt = new Wrapper(ref.toString(), true);
            } else {
                txt = new Wrapper(ref.toString());
            }
            setValueAt(txt, row, col);

            col++;

            if (col == 7) {
                row++;
                col = 0;
            }
        }
        //Restores
        gc.set(Calendar.DAY_OF_MONTH, currentDay);
        gc.set(Calendar.MONTH, currentMonth);
    }

    /**
     * Sets the calendar to the next month
     */
    public void nextMonth() {
        GregorianCalendar gc = new GregorianCalendar();
        // The calendar is lenient, so month 12 resolves to January of the next year when getTime
        // runs; setting the day to 1 keeps a current day such as the 31st from spilling past a
        // shorter month.
        gc.set(Calendar.MONTH, currentMonth + 1);
        gc.set(Calendar.YEAR, currentYear);
        gc.set(Calendar.DAY_OF_MONTH, 1);
        setMonth(gc.getTime());
    }

    /**
     * Sets the calendar to the previous month
     */
    public void preMonth() {
        GregorianCalendar gc = new GregorianCalendar();
        // Month -1 resolves leniently to December of the previous year, so going back from January
        // 2024 shows December 2023.
        gc.set(Calendar.MONTH, currentMonth - 1);
        gc.set(Calendar.YEAR, currentYear);

        gc.set(Calendar.DAY_OF_MONTH, 1);
        setMonth(gc.getTime());
    }

    @Override
    public int getColumnCount() {

        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return data[row][column];
    }

    /**
     * JTable uses this method to determine the default renderer/editor for
     * each cell.
     */
    @Override
    public Class getColumnClass(int c) {
        // Row 0 holds a Wrapper once the grid is filled, so JTable picks the renderer registered
        // for Wrapper.
        return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // An index outside the 6 by 7 grid throws here, is caught and printed to standard output,
        // and the grid stays unchanged with no event fired.
        try {
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        } catch (Exception e) {
            System.out.println("BAD [" + row + "," + col + "] : " + value);
        }


    }

    public void clearCells() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {

                setValueAt(new Wrapper("X"), i, j);
            }
        }
    }

    public int getModelRow(int index) {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                getValueAt(i, j);

            }
        }

        return 0;
    }

    public int getModelCol(int index) {

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
            }
        }

        return 0;
    }

    /**
     * Changes only the value used by getDay and getDate; the highlighted cell is not redrawn until
     * setMonth runs again.
     */
    public void setDay(int day) {
        currentDay = day;

    }

    public int getDay() {
        return currentDay;
    }

    /**
     * The calendar starts at the current time, so the time of day comes from now; being lenient, a
     * day past the month's end rolls over, for example day 31 in April gives May 1.
     */
    public Date getDate() {
        GregorianCalendar gc = new GregorianCalendar();
        if (currentMonth < 0 || currentMonth > 11) {
            setMonth(new Date());
        }
        gc.set(Calendar.MONTH, currentMonth);
        gc.set(Calendar.YEAR, currentYear);
        gc.set(Calendar.DAY_OF_MONTH, currentDay);
        return gc.getTime();
    }
}
