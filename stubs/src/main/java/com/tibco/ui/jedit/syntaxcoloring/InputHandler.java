// Stand-in for the host engine's API: the key bindings of a syntax-coloring text area ("C+s": control and S; A alt, S shift, M meta).
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

public class InputHandler {
    private final JComponent component;

    public InputHandler(JComponent component) {
        this.component = component;
    }

    public void addKeyBinding(String keyBinding, ActionListener action) {
        int plus = keyBinding.lastIndexOf('+');
        int modifiers = 0;
        String mods = plus < 0 ? "" : keyBinding.substring(0, plus);
        modifiers |= mods.contains("C") ? InputEvent.CTRL_DOWN_MASK : 0;
        modifiers |= mods.contains("A") ? InputEvent.ALT_DOWN_MASK : 0;
        modifiers |= mods.contains("S") ? InputEvent.SHIFT_DOWN_MASK : 0;
        modifiers |= mods.contains("M") ? InputEvent.META_DOWN_MASK : 0;
        KeyStroke key = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke(keyBinding.substring(plus + 1).toUpperCase()).getKeyCode(), modifiers);
        component.getInputMap().put(key, keyBinding);
        component.getActionMap().put(keyBinding, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(e);
            }
        });
    }
}
