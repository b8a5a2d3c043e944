// Stand-in for the host engine's API: the designer's script editor; here a plain text area over the defaults' document.
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import java.awt.BorderLayout;
import java.awt.Font;

public class JEditTextArea extends JComponent {
    /** Draws the text. */
    protected final JTextArea painter;
    protected final JScrollBar vertical;
    protected boolean scrollBarsInitialized;

    public JEditTextArea(TextAreaDefaults defaults) {
        setLayout(new BorderLayout());
        painter = new JTextArea(defaults.document, null, defaults.rows, defaults.cols);
        JScrollPane scroller = new JScrollPane(painter);
        vertical = scroller.getVerticalScrollBar();
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * The marker is only stored in the document and nothing here ever runs it, so this stub draws
     * plain uncoloured text, while the designer's editor colours its tokens.
     */
    public void setTokenMarker(TokenMarker tokenMarker) {
        ((SyntaxDocument) painter.getDocument()).setTokenMarker(tokenMarker);
    }

    public Document getDocument() {
        return painter.getDocument();
    }

    public String getText() {
        return painter.getText();
    }

    public void setText(String text) {
        painter.setText(text);
    }

    public String getSelectedText() {
        return painter.getSelectedText();
    }

    public void setSelectedText(String text) {
        painter.replaceSelection(text);
    }

    public void setEditable(boolean editable) {
        painter.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        painter.setEnabled(enabled);
    }

    public void setFont(Font font) {
        super.setFont(font);
        painter.setFont(font);
    }

    public void setCaretPosition(int position) {
        painter.setCaretPosition(position);
    }

    public void recalculateVisibleLines() {
        painter.revalidate();
    }

    public void cut() {
        painter.cut();
    }

    public void copy() {
        painter.copy();
    }

    public void paste() {
        painter.paste();
    }

    public void selectAll() {
        painter.selectAll();
    }

    public void requestFocus() {
        painter.requestFocus();
    }

    public boolean hasFocus() {
        return painter.hasFocus();
    }
}
