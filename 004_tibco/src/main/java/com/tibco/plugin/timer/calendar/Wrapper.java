/*
 * Holds one calendar cell's text and a highlight flag, which MyTableModel uses to mark the chosen
 * day.
 */
package com.tibco.plugin.timer.calendar;

class Wrapper {

    private String value;
    private boolean highlighted = false;

    public Wrapper(String value, boolean highlighted) {
        this.value = value;
        this.highlighted = highlighted;
    }

    public Wrapper(String value) {
        this.value = value;
        this.highlighted = false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public String toString() {
        return value;
    }
}
