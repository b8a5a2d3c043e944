package com.tibco.plugin.mongodb.outbound.editor;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.Font;

/**
 * Text area that draws with the designer's script font and can re-sync its scrollbars after the
 * text is replaced.
 */
public class MEditTextArea extends JEditTextArea {
	public MEditTextArea(TextAreaDefaults defaults){
		super(defaults);
		
		Font  font = AEResourceUtils.getDesignerApp().getScriptFont();
		setFont(font);
		// The painter draws the text, so it gets the same font as the component.
		painter.setFont(font);
		
	}
	
	 /**
	   * Makes sure the scrollbars reflect the text
	   */
	  public void fixScrollBars(){
	    // force scrollbars to fix as this is totally out of whack.
	    setCaretPosition(0);
	    // Recompute visible lines from the start of the text, then scroll one line per unit.
	    recalculateVisibleLines();
	    vertical.setUnitIncrement(1);
	    scrollBarsInitialized = true;
	   
	  }
}
