/*
 * Provides a designer form field that edits a Java activity's source in a syntax-coloured text
 * area, showing either the whole source or only the body of its invoke method. parseFullSource
 * splits the full source into beforeInvoke, the editable body and afterInvoke. While the body view
 * is selected, getValue joins those three pieces back together, so the stored property holds the
 * whole source. The radio buttons switch views by rebuilding or reparsing fullSource, and a failed
 * parse falls back to the full view. Programmatic text changes run under ignoreChange so the
 * document listener does not report them, while user edits mark the field dirty and raise a change
 * event on the form.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.plugin.ui.MEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.JavaTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxDocument;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This IDE editor provides a simple form field which contains a syntax-highlighting text area
 * specifically designed for the editing of Java code for the JavaActivity.  
 * It has custom logic for displaying the part of the code that the user can edit
 * and hiding the generated code that implements JavaActivity.
 */

public class JavaCodeFormField extends ConfigFormField
        implements DocumentListener,JavaCodeActivityConstants {

    /**
     * Holds either the invoke body or the full source, depending on showingMethod.
     */
    protected MEditTextArea field;
    /**
     * Records what the area actually displays, since the radio selection has already changed by
     * the time a radio listener runs; the listeners use it to decide whether a switch is needed.
     */
    protected boolean showingMethod = true; // did we parse in last time ?
    protected JRadioButton  showMethodBody;
    protected JRadioButton  showFullSource;

    // JavaActivity's property value 
    protected String fullSource;
    /**
     * Text from the start of the source up to and including the character after the invoke
     * signature's brace; getValue puts it in front of the edited body.
     */
    protected String beforeInvoke;
    /**
     * Text from the invoke method's closing brace to the end of the source; getValue appends it
     * after the edited body.
     */
    protected String afterInvoke;

    /**
     * Set while the code itself replaces the text, so the document events raised by setText do not
     * reach dataChanged.
     */
    private boolean ignoreChange = false;
    /**
     * Set by dataChanged on a reported edit; cleared by reset and ok.
     */
    private boolean dirty = false;

    private final static String propertyPrefix = "ae.javapalette.javaActivity"; // NON-NLS

    /* Display Names */
    private final static String labelText        =
            AEResourceUtils.getDisplayNameForProperty(propertyPrefix + ".code.label");
    private final static String methodBodyText   =
            AEResourceUtils.getDisplayNameForProperty(propertyPrefix + ".code.part");
    private final static String fullSourceText   =
            AEResourceUtils.getDisplayNameForProperty(propertyPrefix + ".code.full");
    private final static String noInvokeError    =
            AEResourceUtils.getDisplayNameForProperty(propertyPrefix + ".err.noinvoke");
    private final static String badInvokeError   =
            AEResourceUtils.getDisplayNameForProperty(propertyPrefix + ".err.badinvoke");

/*****************************************************************************
 * UI support
 *
 *****************************************************************************/

    public JavaCodeFormField(String name) {
        this(name, AEResourceUtils.getDisplayNameForProperty(name));
    }

    public JavaCodeFormField(String name, String displayName) {
        super(name, displayName);
        JPanel codePanel = getContentArea();
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JPanel optionPanel = new JPanel(new BorderLayout(15,0));
        JPanel radioPanel = new JPanel(new GridLayout(1, 2, 8, 0));
        optionPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        radioPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        codePanel.setLayout(new BorderLayout(3, 0));
        optionPanel.add(new JLabel(labelText,SwingConstants.RIGHT), BorderLayout.CENTER);

        showMethodBody = new JRadioButton(methodBodyText, true);
        showFullSource = new JRadioButton(fullSourceText, false);
        // remove the button margins 
        showMethodBody.setMargin(new Insets(0,0,0,0));
        showFullSource.setMargin(new Insets(0,0,0,0));

        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(showMethodBody);
        modeGroup.add(showFullSource);

        // called when the View Method Body Radio is hit
        showMethodBody.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The area already holds the body, so there is nothing to reparse.
                if (showingMethod) return;
                if (!ignoreChange) {
                    // The full view's text becomes the new source and is reparsed; if parsing
                    // fails, showInvokeMethod reselects the full view.
                    ignoreChange = true;
                    // capture the users changes
                    fullSource = field.getText();
                    // show what we captured
                    showInvokeMethod();
                    ignoreChange = false;
                }
            }
        });

        // called when the View Full Program Text Radio is hit
        showFullSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The area already holds full text, and wrapping it again in beforeInvoke and
                // afterInvoke would duplicate those pieces.
                if (!showingMethod) return;
                if (!ignoreChange) {
                    //recreate full source for update with users change
                    fullSource = beforeInvoke + field.getText() + afterInvoke;
                    // now show the full source with users change
                    ignoreChange = true;
					// Marks the area as holding full text, so a later click on the body radio
					// reparses it instead of returning early.
					showingMethod = false;
                    setTextArea(fullSource);
                    ignoreChange = false;
                }
            }
        });

        // put the radio buttons
        radioPanel.add(showMethodBody);
        radioPanel.add(showFullSource);
        optionPanel.add(radioPanel, BorderLayout.EAST);

        // set up the Text Area to Edit the Code
        field = new MEditTextArea(getTextAreaDefaults());
        field.setBorder(new BevelBorder(BevelBorder.LOWERED));
        field.setTokenMarker(new JavaTokenMarker());
        field.setEditable(true);
        field.getDocument().addDocumentListener(this);

        panel.add(optionPanel, BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);

        codePanel.add(panel, BorderLayout.CENTER);
    }

    /**
     * Sets up the default text area that is displayed as the java editor
     */
    public static TextAreaDefaults getTextAreaDefaults() {
        // Adjusts the library defaults: fixed caret, selection and line colours; line highlight,
        // bracket highlight and end-of-line markers turned off; and a size of 20 columns by 7
        // rows.
        TextAreaDefaults defaultTextAreaDefaults = TextAreaDefaults.getDefaults();
        defaultTextAreaDefaults.caretColor = Color.black;
        defaultTextAreaDefaults.selectionColor = new Color(0xCCCCFF);
        defaultTextAreaDefaults.lineHighlightColor = new Color(0xE0E0E0);
        defaultTextAreaDefaults.lineHighlight = false;
        defaultTextAreaDefaults.bracketHighlightColor = Color.black;
        defaultTextAreaDefaults.bracketHighlight = false;
        defaultTextAreaDefaults.eolMarkerColor = new Color(0x009999);

        defaultTextAreaDefaults.eolMarkers = false;
        defaultTextAreaDefaults.paintInvalid = false;

        // Each call creates a new SyntaxDocument for the text area built from these defaults.
        defaultTextAreaDefaults.document = new SyntaxDocument();
        defaultTextAreaDefaults.cols = 20;
        defaultTextAreaDefaults.rows  = 7;

        // Replaces entries of the style table by index; each SyntaxStyle takes a colour and two
        // boolean flags.
        SyntaxStyle[] styles = defaultTextAreaDefaults.styles;
        styles[1] = new SyntaxStyle(new Color(0x409940),
                false,false);
        styles[2] = new SyntaxStyle(new Color(0x990099),
                false,false);
        styles[6]  = new SyntaxStyle(Color.blue,
                false,false);
        styles[7]  = new SyntaxStyle(new Color(0x990099),
                false,false);
        styles[7]  = new SyntaxStyle(Color.red,
                false,false);
        styles[10]     = new SyntaxStyle(Color.red,
                false,false);
        styles[3]     = new SyntaxStyle(new Color(0x404099),
                false,true);
        styles[4]  = new SyntaxStyle(new Color(0x990099), false,false);
        return defaultTextAreaDefaults;
    }

    /**
     * Reports the radio selection, which getValue and setFullSource use to choose the view.
     */
    protected boolean showingMethodBody() {
        return showMethodBody.isSelected();
    }

    /**
     * On any parse failure, selects the full-source radio, shows the unparsed text, shows an error
     * dialog and clears showingMethod.
     */
    protected void showInvokeMethod() {
        try {
            setTextArea(parseFullSource());
			showingMethod = true;
        } catch(Exception e) {
            showFullSource.setSelected(true);
            setTextArea(fullSource);
            DialogUtils.showErrorDialog(field, "ae.javapalette.javaActivity.err.badinvoke.property.display.name");
			showingMethod = false;
        }
    }

    /**
     * Replaces the source and redisplays it in the current view. When sendChangeNotification is
     * false the redisplay is silent; otherwise dataChanged reports the new value to the form.
     */
    public void setFullSource(String src, boolean sendChangeNotification) {
        fullSource = src;
        if (!sendChangeNotification) {
            ignoreChange = true;
        }
        if (showingMethodBody()) {
            showInvokeMethod();
        } else {
			showingMethod = false;
            setTextArea(fullSource);
        }
        // Cleared whether or not it was set above.
        ignoreChange = false;
        if (sendChangeNotification) {
            dataChanged();
        }
    }

/******************************************************************************
 * implementation
 *
 ******************************************************************************/

    protected boolean matchingChar(StringBuffer strBuf, char c) {
        // Returns true when c occurs an even number of times, zero included, in the line text
        // collected so far; an odd count means a following brace sits inside an open string
        // literal. For example, after s = "a the count is 1, so the result is false.
        int numOccurances = 0;
        for (int i = 0 ; i < strBuf.length() ; i++) {
            if (strBuf.charAt(i) == c) {
                numOccurances++;
            }
        }
        return (numOccurances%2 == 0);
    }

    // extracts just the method body we need to show
    // could be hand formatted.
    protected String extractMethod(String allCode) throws Exception {
        // pre-checks for some common malformed inputs
        int i = allCode.indexOf("{");
        // With no brace of either kind, or with an opening brace as the last character, the text
        // is rejected before scanning.
        int last = allCode.indexOf("}");
        if (last == -1 && i == -1) {
            throw new Exception(badInvokeError);
        } else if (i == allCode.length()-1) {
            throw new Exception(badInvokeError);
        }

        // Counts braces opened inside the body; the first counted closing brace seen while this is
        // zero closes invoke itself.
        int braceCount = 0; // number of un matched opening braces
        char lastChar = ' ';
        int end = -1;
        // Text of the current line since the last newline or comment end, used to detect // and
        // open string literals before a brace.
        StringBuffer currentLine = new StringBuffer();

        boolean inMultiLineComment = false;

        for (i = 0 ; i < allCode.length(); i++) {
            char current = allCode.charAt(i);
            // Entering a block comment; braces are not counted until the closing star-slash.
            if (lastChar == '/' && current == '*') {
                inMultiLineComment = true;
                lastChar = ' ';
                currentLine.append(current);
            } else if (lastChar == '*' && current == '/') {
                inMultiLineComment = false;
                lastChar = ' ';
                // Dropping the comment's text keeps any // or quote inside it from affecting later
                // braces on the same line.
                currentLine.setLength(0); // skip the comment
            } else if (current == '\n') {
                lastChar = ' ';
                // A new line resets the // and quote tests.
                currentLine.setLength(0);
            } else if (!inMultiLineComment && current == '{') {
                // braces inside a '//' comment or inside a string literal on this line
                // are not counted, otherwise they would unbalance the brace count
                if (currentLine.toString().indexOf("//") != -1) {
                    currentLine.append(current);
                } else if (!matchingChar(currentLine, '"')) {
                    // an unbalanced quote on this line means the brace is inside a string
                    currentLine.append(current);
                    // single quotes are not tracked by this parser
                } else {
                    braceCount++;
                }
            } else if (!inMultiLineComment && current == '}') {
                // use this information like the above check
                if (currentLine.toString().indexOf("//") != -1) {
                    currentLine.append(current);
                } else if (!matchingChar(currentLine, '"')) {
                    // roughly the same check as on the other side
                    currentLine.append(current);
                } else {
                    // Example: for the text if (a) { b(); } } the first brace raises the count to
                    // 1, the next closing brace lowers it to 0, and the last one, found at depth
                    // zero, becomes end.
                    if (braceCount == 0) {
                        end = i;
                        break;
                    }
                    braceCount--;
                }
            } else {
                lastChar  = current;
                currentLine.append(current);
            }
        }
        if (end == -1) {
            throw new Exception(badInvokeError);
        }

        // The body excludes that closing brace, which becomes the first character of afterInvoke.
        return allCode.substring(0, end);
    }

    protected String parseFullSource() throws Exception {
        // Only this exact signature text, spacing included, is recognised; without it the noinvoke
        // error is thrown.
        int spos = fullSource.indexOf("public void invoke() throws Exception {");
        if (spos == -1) {
            throw new Exception(noInvokeError);
        }
        // Skips the signature plus one more character, normally the line break after the brace, so
        // that character stays in beforeInvoke.
        spos += "public void invoke() throws Exception {".length()+1;
        beforeInvoke = fullSource.substring(0, spos);
        String toInvoke = extractMethod(fullSource.substring(spos));
        // Because afterInvoke starts at the closing brace, beforeInvoke + body + afterInvoke
        // rebuilds fullSource exactly. For class A { public void invoke() throws Exception {\n
        // x();\n}\n} the body is "  x();\n" and afterInvoke is "}\n}".
        afterInvoke = fullSource.substring(spos+toInvoke.length());

        return toInvoke;
    }

    public void setTextArea(String text) {
        // setText raises document remove and insert events, which reach dataChanged unless
        // ignoreChange is set.
        field.setText(text);
        // fix scrollbars in a secondary layout pass
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                field.fixScrollBars();
            }
        });
    }


/******************************************************************************
 * ConfigFormField API
 *
 ******************************************************************************/

    public void reset() {
        // Cleared first so a null property value leaves an empty source with no stale pieces
        // around the body.
        fullSource = "";
        beforeInvoke = "";
        afterInvoke = "";

        setFieldVerificationError(null);

        Object value = getPropertyValue();

        if (value != null) {
            fullSource = (String)value;
        }

        ignoreChange = true;
        // setSelected fires no action event, so the radio listeners do not run here; reset starts
        // in the body view.
        showMethodBody.setSelected(true);

        // An empty source has no invoke to parse, so the area is left blank; with both pieces
        // empty, getValue then returns just the typed text.
        if (fullSource.equals("")) {
			showingMethod = true;
            setTextArea("");
        } else {
            showInvokeMethod();
        }

        ignoreChange = false;

        // Disabled takes precedence over read-only; otherwise both flags are restored in case an
        // earlier state turned them off.
        if (!isEnabled()) {
            field.setEnabled(false);
        } else if (isReadOnly()) {
            field.setEditable(false);
        } else {
            field.setEnabled(true);
            field.setEditable(true);
        }
        // Cleared after the silent reload, so the loaded value does not count as an edit.
        dirty = false;
    }

    protected String getLabelAlignment() {
        return "lt";
    }

    public void ok() throws Exception {
        // The field counts as clean even when it is hidden and nothing is written.
        dirty = false;
        if (!isVisible()) return;
        updateResource(getResource());
    }

    public void updateResource(AEResource resource) throws Exception {
        Object value = getValue();
        // Stores the full source rebuilt by getValue, not just the visible body.
        resource.setValue(getPropertyName(), (String)value);
    }

    /* Retrieves the current full source value, which may differ from the view value */
    public Object getValue() {
        String value = null;
        // Wraps the edited body in the saved pieces when the body view is selected; otherwise the
        // area already holds the full source.
        if (showingMethodBody()) {
            value = beforeInvoke + field.getText() + afterInvoke;
        } else {
            value = field.getText();
        }
        return value;
    }

    public String getSelectedText() {
        return field.getSelectedText();
    }

    public boolean  setSelectedText(String newText) {
        return true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void cut() {
        field.cut();
    }

    public void copy() {
        field.copy();
    }

    public void paste() {
        field.paste();
    }

    public void clear() {
        setTextArea("");
    }

    public void selectAll() {
        field.selectAll();
    }

    public void requestFocus() {
        // Deferred so the focus request runs after pending events.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                field.requestFocus();
            }
        });
    }

    public boolean hasFocus() {
        return field.hasFocus();
    }

    public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
        field.setEditable(!readOnly);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Maps the enabled and read-only flags to three states: disabled and not editable, enabled
        // but not editable, or fully editable.
        if (!isEnabled()) {
            field.setEnabled(false);
            field.setEditable(false);
        } else if (isReadOnly()) {
            field.setEnabled(true);
            field.setEditable(false);
        } else {
            field.setEnabled(true);
            field.setEditable(true);
        }
    }

    /**
     * Attribute-only changes are not reported as edits.
     */
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
    }

    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        dataChanged();
    }

    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        dataChanged();
    }

    protected void dataChanged() {
        // when programatically resetting the text area, ignore updates

        if (ignoreChange) {
            // Skips the setText calls made by reset, setFullSource and the radio listeners.
            return;
        }

        ConfigForm form = (ConfigForm) getForm();
        // Marked dirty even when no form is attached.
        dirty = true;
        if (form != null) {
            // The event carries the stored property value as the old value and the rebuilt full
            // source as the new value.
            form.fieldHasChanged(new FieldChangeEvent(this,
                    getPropertyName(),
                    getPropertyValue(),
                    (String)getValue()));
        }
    }
}
