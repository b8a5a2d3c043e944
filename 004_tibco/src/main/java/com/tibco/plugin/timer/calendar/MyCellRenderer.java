/*
 * Centred renderer for the calendar table's Wrapper cells, coloured by state: selected cells are
 * white on blue, highlighted cells black on red, and all others blue on white. It reuses itself
 * for every cell, so each call sets both colours.
 */
package com.tibco.plugin.timer.calendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

 final class MyCellRenderer extends DefaultTableCellRenderer { 

    public MyCellRenderer() {
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row, int column) {
       
      Wrapper w = (Wrapper) value;
      // Selection wins over highlighting; the cast requires every rendered value to be a Wrapper.
      if (isSelected) {
          applySelectedStyle();
       }
 
       else if(w.isHighlighted()){
          applyHighlightStyle();
       } 
       else {
          applyDefaultStyle();
      }
       setText(w.toString());
       return this;
    }

    private void applyHighlightStyle() {
       setBackground(Color.red);
       setForeground(Color.black);
    }

    private void applyDefaultStyle() {
       setBackground(Color.white);    
       setForeground(Color.blue);
    }

    private void applySelectedStyle() {
       setBackground(Color.blue);    
       setForeground(Color.white);    
    }    
 }
