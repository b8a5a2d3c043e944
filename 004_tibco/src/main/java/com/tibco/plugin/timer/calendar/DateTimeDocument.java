/*
 * Fixed-layout document for date text with separators at offsets 2 and 5: whole strings are
 * inserted as given, single digits overwrite in place, other single characters are dropped, and
 * removal only moves the caret.
 */
package com.tibco.plugin.timer.calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

class DateTimeDocument extends PlainDocument {
   private int sep1 = 2;
   private int sep2 = 5;
   private JTextComponent textComp;

   public DateTimeDocument(JTextComponent textComp,String value) {
      this.textComp = textComp;
      try {
         // The initial value takes the multi-character branch; a BadLocationException here is
         // ignored.
         insertString(0,value,null);
      } catch (BadLocationException e) {
      }
   }

   public void insertString(int offset,String text,AttributeSet attr)
         throws BadLocationException {
      // multi-character text replaces the whole content, single digits overwrite
      if (text.length() > 1) {
         // Text from offset to the end is replaced; at offset 0 that is all of it.
         super.remove(offset,getLength());
         super.insertString(offset,text,attr);
      } else {
         try {
            Integer.parseInt(text);
         } catch (NumberFormatException ex) {
            return;
         }

         if (isSeparatorPosition(offset)) {
            // A digit typed at offset 2 or 5 overwrites offset 3 or 6 instead, keeping the
            // separator.
            textComp.setCaretPosition(++offset);
         }
         super.remove(offset,1);
         super.insertString(offset,text,attr);
      }
   }

   // nothing is removed, only the caret moves
   public void remove(int offset,int length) throws BadLocationException {
      if (isSeparatorPosition(offset)) {
         textComp.setCaretPosition(offset - 1);
      } else {
         textComp.setCaretPosition(offset);
      }
   }

   private boolean isSeparatorPosition(int offset) {
      if (offset == sep1 || offset == sep2)
         return true;
      return false;
   }
}
