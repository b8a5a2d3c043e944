// Stand-in for the host engine's API: the designer's syntax-coloring text area with key bindings and a right-click menu.
package com.tibco.ui.jedit.errcheck;

import com.tibco.ui.jedit.syntaxcoloring.InputHandler;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import javax.swing.JPopupMenu;

public class JExtendedEditTextArea extends JEditTextArea {
    private final InputHandler inputHandler = new InputHandler(painter);

    public JExtendedEditTextArea() {
        super(TextAreaDefaults.getDefaults());
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    /** The menu shown on a right click in the text. */
    public void setRightClickPopup(JPopupMenu popup) {
        painter.setComponentPopupMenu(popup);
    }
}
