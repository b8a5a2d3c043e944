package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.Font;

public class MEditTextArea extends JEditTextArea {


	public MEditTextArea (TextAreaDefaults defaults){
		super(defaults);
		Font f;
		// Uses the designer's script font for the text and also for the painter, which draws the
		// text separately.
		f = AEResourceUtils.getDesignerApp().getScriptFont();
	   	this.setFont( f ); 
   		this.painter.setFont(f);
	}
	
	//Moves the caret to the start and recalculates the scroll bars
	//after the text has been replaced.
	public void fixScrollBars() {
		setCaretPosition(0);
		this.recalculateVisibleLines() ;
		// The vertical scroll bar moves one line at a time.
		vertical.setUnitIncrement( 1 );
		// Marks the scroll bars as set up after the visible lines are recalculated.
		scrollBarsInitialized = true;
	}
}
