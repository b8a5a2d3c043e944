/*
 * Provides a designer form field for editing the Java source of an event source class, shown
 * either as the whole class or as one of four lifecycle methods at a time. The combo box switches
 * views. On each switch the edited text is merged back into sourceCode, and the chosen method is
 * either found or inserted from a template, so that beforeMethod + editor text + afterMethod
 * reproduces the full class. Programmatic text loads raise visualChangeInSourceCode so the
 * document listener does not treat them as user edits. Real edits go through dataChanged, which
 * marks the field dirty and notifies the form, and ok and updateResource write the reassembled
 * source back to the resource property.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.plugin.ui.MEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.JavaTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxDocument;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JavaEventSourceFormField extends ConfigFormField
implements DocumentListener, JavaCodeActivityConstants {
    /**
     * The editor holds either the whole class or only the selected method.
     */
    protected MEditTextArea field;
    /**
     * When true the editor holds one method only, and the full class is beforeMethod + editor text
     * + afterMethod.
     */
    protected boolean showingMethod = false;
    protected JComboBox showMethodsOrClass;
    /**
     * Full class text. getValue refreshes it from the editor, which dataChanged does on each user
     * insert or remove, and the view switch rebuilds it.
     */
    protected String sourceCode;
    /**
     * Text before and after the method being shown. It is set by parseSourceForMethod or
     * splitSourceAtComment and cleared by reset.
     */
    protected String beforeMethod;
    protected String afterMethod;
    /**
     * Set only by dataChanged when the text differs from the stored property, and cleared by reset
     * and ok.
     */
    private boolean dirty = false;

    private final static String activityPrefix = "ae.activities.JavaEventSource";

    private final static String codeLabel =
        AEResourceUtils.getDisplayNameForProperty(activityPrefix + ".code.label") + ":";

    private final static String undefinedMethodMessage =
        AEResourceUtils.getDisplayNameForProperty(activityPrefix + ".err.undefinedMethod");

    private final static String entireClassItem =
        AEResourceUtils.getDisplayNameForProperty(activityPrefix + ".entire.class");

    private boolean ignoreBracket;

    /**
     * Held true around programmatic text changes so that insertUpdate and removeUpdate skip
     * dataChanged.
     */
    protected boolean visualChangeInSourceCode;

    public JavaEventSourceFormField(final String propertyName) {
        this(propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public JavaEventSourceFormField(final String propertyName, final String label) {
        super(propertyName, label);
    }

    public void buildGUI(final String sourceText) {
        final JPanel contentArea = getContentArea();
        final JPanel pan = new JPanel(new BorderLayout(5, 5));
        final JPanel textPan = new JPanel(new BorderLayout(15, 0));
        final JPanel buttonPan = new JPanel(new GridLayout(1, 2, 8, 0));
        textPan.setBorder(new EmptyBorder(0, 0, 0, 0));
        buttonPan.setBorder(new EmptyBorder(0, 0, 0, 0));
        contentArea.setLayout(new BorderLayout(3, 0));

        textPan.add(new JLabel(codeLabel, SwingConstants.RIGHT), BorderLayout.CENTER);

        // Items 0 to 3 are the method names the listener below matches, and item 4 is the
        // entire-class entry. Item 4 is selected before the listener is added, so building the GUI
        // does not fire it.
        showMethodsOrClass = new JComboBox();
        showMethodsOrClass.addItem(new String("init"));
        showMethodsOrClass.addItem(new String("onStart"));
        showMethodsOrClass.addItem(new String("onStop"));
        showMethodsOrClass.addItem(new String("onShutdown"));
        showMethodsOrClass.addItem(entireClassItem);
        showMethodsOrClass.setSelectedIndex(4);

        showMethodsOrClass.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();
                // Suppresses dataChanged while the editor text is swapped below.
                visualChangeInSourceCode = true;
                // The current editor text is merged into sourceCode before the new view is chosen,
                // so edits made in the previous view are kept.
                if (showingMethod) {
                    sourceCode = beforeMethod + field.getText() + afterMethod;
                } else {
                    sourceCode = field.getText();
                }

                if (selection.equals("init")) {
                    showMethod("public void init() throws Exception {", "init");
                } else if (selection.equals("onStart")) {
                    showMethod("public void onStart() throws Exception {", "onStart");
                } else if (selection.equals("onStop")) {
                    showMethod("public void onStop() throws Exception {", "onStop");
                } else if (selection.equals("onShutdown")) {
                    showMethod("public void onShutdown() {", "onShutdown");

                } else if (selection.equals(entireClassItem)) { // Entire class is selected
                    // Clearing showingMethod makes later getValue calls read the editor as the
                    // whole class.
                    showingMethod = false;
                    setTextArea(sourceCode);
                }
                visualChangeInSourceCode = false;
            }
        });

        buttonPan.add(showMethodsOrClass);
        textPan.add(buttonPan, BorderLayout.EAST);

        field = new MEditTextArea(getTextAreaDefaults());
        field.setBorder(new BevelBorder(BevelBorder.LOWERED));
        field.setTokenMarker(new JavaTokenMarker());
        field.setEditable(true);
        field.setEnabled(true);

        // The listener is registered before the first setTextArea while visualChangeInSourceCode
        // is false, so loading sourceText runs dataChanged. That call returns without marking
        // dirty when the text is empty or equals the stored property.
        field.getDocument().addDocumentListener(this);
        setTextArea(sourceText);

        pan.add(textPan, BorderLayout.NORTH);
        pan.add(field, BorderLayout.CENTER);

        contentArea.add(pan, BorderLayout.CENTER);
    }

    public void setShowClass() {
        showMethodsOrClass.setSelectedIndex(4);
    }

    /**
     * Builds editor defaults for a Java syntax text area. Line, bracket and end-of-line
     * highlighting are off, a new SyntaxDocument is assigned on each call, and the size is 20
     * columns by 7 rows.
     */
    public static TextAreaDefaults getTextAreaDefaults() {
        final TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
        defaults.caretColor = Color.black;
        defaults.selectionColor = new Color(0xccccff);

        defaults.lineHighlightColor = new Color(0xe0e0e0);
        defaults.lineHighlight = false;

        defaults.bracketHighlightColor = Color.black;
        defaults.bracketHighlight = false;

        defaults.eolMarkerColor = new Color(0x009999);
        defaults.eolMarkers = false;
        defaults.paintInvalid = false;
        defaults.document = new SyntaxDocument();

        defaults.cols = 20;
        defaults.rows = 7;

        // Overrides selected entries of the style array. Of the two assignments to index 7, the
        // later red style is the one that stays.
        final SyntaxStyle[] styles = defaults.styles;
        styles[1] = new SyntaxStyle(new Color(0x409940), false, false);
        styles[2] = new SyntaxStyle(new Color(0x990099), false, false);
        styles[6] = new SyntaxStyle(Color.blue, false, false);
        styles[7] = new SyntaxStyle(new Color(0x990099), false, false);
        styles[7] = new SyntaxStyle(Color.red, false, false);
        styles[10] = new SyntaxStyle(Color.red, false, false);
        styles[3] = new SyntaxStyle(new Color(0x404099), false, true);
        styles[4] = new SyntaxStyle(new Color(0x990099), false, false);
        return defaults;
    }

    /**
     * Shows one lifecycle method. parseSourceForMethod finds it in sourceCode and sets
     * beforeMethod and afterMethod. When the method is absent, the exception path picks the
     * template matching methodName and splitSourceAtComment chooses where to insert it. Either way
     * sourceCode is rebuilt with the method in place, so a template becomes part of the source
     * even if it is never edited. For example, picking onStop in a class without it inserts the
     * empty onStop template right after its exact doc comment if present, otherwise before the
     * last '}'.
     */
    protected void showMethod(final String methodName, final String subset) {
        String method = "";
        try {
            method = parseSourceForMethod(subset);
        } catch (final Exception e) {
            /*
             * Give boiler plate code for method if no method found in source code and its name has been
             * selected.
             */
            if (methodName.equals("public void init() throws Exception {")) {
                method = "\tpublic void init() throws Exception {\t}";
            } else if (methodName.equals("public void onStart() throws Exception {")) {
                method = "\tpublic void onStart() throws Exception {\t}";
            } else if (methodName.equals("public void onStop() throws Exception {")) {
                method = "\tpublic void onStop() throws Exception {\t}";
            } else if (methodName.equals("public void onShutdown() {")) {
                method = "\tpublic void onShutdown() {\t}";
            }
            splitSourceAtComment(methodName, method);
        }
        showingMethod = true;
        sourceCode = beforeMethod + method + afterMethod;
        setTextArea(method);
    }

    /**
     * Splits sourceCode around the named method. For 'class A {\n public void init() { x(); }\n}'
     * and 'init', findMethodIndex returns 11. The extracted method is 'public void init() { x();
     * }' and afterMethod is '\n}'.
     */
    protected String parseSourceForMethod(final String methodSubstring) throws Exception {
        final int beginIndex = JavaEventSourceUtils.findMethodIndex(sourceCode, methodSubstring);

        // A missing method surfaces as an exception carrying the undefined-method message, which
        // showMethod takes as the cue to insert a template.
        if (beginIndex == -1) {
            throw new Exception(undefinedMethodMessage);
        }

        beforeMethod = sourceCode.substring(0, beginIndex);

        final String method = extractMethod(sourceCode.substring(beginIndex));
        afterMethod = sourceCode.substring(beginIndex + method.length());
        return method;
    }

    /**
     * Decides where a new method template goes. It looks for the exact doc comment text for that
     * method and, if found, splits just after it. Otherwise it splits before the last '}', so the
     * template lands inside the class's closing brace. For 'class A {\n}' with no comment,
     * lastIndexOf gives 10, so beforeMethod becomes 'class A {\n' plus a newline and afterMethod
     * is '}'.
     */
    private void splitSourceAtComment(final String methodName, final String method) {
        String comment = "";
        if (methodName.equals("public void init() throws Exception {")) {
            comment =
                "\n" + "\t/**\n"
                + "\t * Initializes the Java Event Source component during ActiveMatrix Business Works engine\n"
                + "\t * start-up. It is highly recommended to initialize resource connections\n"
                + "\t * in this method. Resource connections can also be defined as Java Global Instance.\n"
                + "\t * To configure Java Global Instance use the advanced tab. It is a common practice to\n"
                + "\t * define resource connection as Java Global Instance. Users can get a handle to the Java\n"
                + "\t * Global Instance by calling this.getJavaGlobalInstance().\n"
                + "\t */\n";
        } else if (methodName.equals("public void onStart() throws Exception {")) {
            comment =
                "\n" + "\t/**\n"
                + "\t * This method is called by ActiveMatrix Business Works engine to activate the Java Event Source. This is\n"
                + "\t * an ideal place for users to add notifier or resource observer. The notifier/observer\n"
                + "\t * can then call onEvent(Object inputData) method to kick off a process instance.\n"
                + "\t */\n";
        } else if (methodName.equals("public void onStop() throws Exception {")) {
            comment =
                "\n" + "\t/** This method is called by ActiveMatrix Business Works engine to de-activate the Event Source. User can \n"
                + "\t * add code to de-activate a notifier or resource observer. \n" + "\t */\n";
        } else if (methodName.equals("public void onShutdown() {")) {
            comment =
                "\n" + "\t/** This method is called at ActiveMatrix Business Works engine shutdown. User can add cleanup code in \n"
                + "\t *  this method\n" + "\t */\n";
        }
        final int commentIndex = sourceCode.indexOf(comment);
        if (commentIndex != -1) {
            // The added newline lives only in beforeMethod and enters sourceCode when showMethod
            // reassembles it.
            beforeMethod = sourceCode.substring(0, commentIndex + comment.length()) + "\n";
            afterMethod = sourceCode.substring(commentIndex + comment.length());
        } else {
            // A source without any '}' is split at its end.
            final int lastBraceIndex = sourceCode.lastIndexOf("}");
            final int methodBeginIndex = lastBraceIndex == -1 ? sourceCode.length() : lastBraceIndex;
            beforeMethod = sourceCode.substring(0, methodBeginIndex) + "\n";
            afterMethod = sourceCode.substring(methodBeginIndex);
        }
    }

    /**
     * Replaces the whole source and switches to the class view. showingMethod is cleared before
     * the combo selection changes, so if the combo listener runs it reads the editor as the whole
     * class instead of splicing it between old beforeMethod and afterMethod.
     */
    public void setFullSource(final String code, final boolean flag) {
        sourceCode = code;
        showingMethod = false;
        visualChangeInSourceCode = true;
        setTextArea(sourceCode);
        visualChangeInSourceCode = false;
        showMethodsOrClass.setSelectedIndex(4);
        /*
         * If flag is true user intended to replace source value. Perform a dataChanged in that case
         * else dataChanged is performed unintentionally.
         */
        if (flag) {
            dataChanged();
        }
    }

    /**
     * Returns true when bracket occurs an even number of times in sb, zero included. For example,
     * '(()' with '(' counts 2 and returns true.
     */
    protected boolean matchingChar(final StringBuffer sb, final char bracket) {
        int count = 0;
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == bracket) {
                count++;
            }
        }

        if (count % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the prefix of methodSourceCode up to and including the '}' that brings the brace
     * count back to zero after the first '{'. Any '/' starts a span, ended by the next newline, in
     * which braces are not counted. If the braces never balance, the whole string is returned. For
     * 'void f() { if (a) { b(); } }\n}' the counts go 1, 2, 1, 0, and the result stops at the
     * fourth brace.
     */
    protected String extractMethod(final String methodSourceCode) throws Exception {
        // first find the opening bracket
        // then count brackets until we get back to zero
        int bracketCount = 0;
        int methodLength = 0;
        boolean isComment = false;

        boolean foundFirstBracket = false;

        for (int i = 0; i < methodSourceCode.length(); i++) {
            final char c = methodSourceCode.charAt(i);

            if (!isComment) {
                if (c == '{') {
                    bracketCount++;
                    foundFirstBracket = true;
                } else if (c == '}') {
                    bracketCount--;
                }
            }

            if (c == '/') {
                isComment = true;
            } else if (c == '\n' && isComment) {
                isComment = false;
            }

            // The character is counted before the check, so the closing brace is part of the
            // result.
            methodLength++;
            if (foundFirstBracket && bracketCount == 0) {
                break;
            }
        }

        return methodSourceCode.substring(0, methodLength);
    }

    /**
     * Setting the text fires the document listener, so callers that must not report an edit raise
     * visualChangeInSourceCode first. The scroll-bar fix is queued on the Swing event thread to
     * run after the current event.
     */
    public void setTextArea(final String method) {
        field.setText(method);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                field.fixScrollBars();
            }
        });
    }

    public String getTextArea() {
        return field.getText();
    }

    /**
     * Reloads sourceCode from the stored property, or empty when it is null, and clears the split
     * parts and the verification error. The editor text itself is not replaced here.
     */
    @Override
    public void reset() {

        sourceCode = "";
        beforeMethod = "";
        afterMethod = "";
        setFieldVerificationError(null);
        final Object val = getPropertyValue();
        if (val != null) {
            sourceCode = (String) val;
        }

        // A disabled field only gets setEnabled(false), and a read-only one only gets
        // setEditable(false). Otherwise both are restored.
        if (!isEnabled()) {
            field.setEnabled(false);
        } else if (isReadOnly()) {
            field.setEditable(false);
        } else {
            field.setEnabled(true);
            field.setEditable(true);
        }

        dirty = false;
    }

    protected String getLabelAlignment() {
        return "lt";
    }

    /**
     * dirty is cleared before the visibility check, so a hidden field ends clean without writing
     * to the resource.
     */
    @Override
    public void ok() throws Exception {
        dirty = false;

        if (!isVisible()) {
            return;
        }

        updateResource(getResource());
    }

    /**
     * Writes the full reassembled source, not just the shown method, under this field's property
     * name.
     */
    @Override
    public void updateResource(final AEResource resource) throws Exception {
        final Object value = getValue();

        resource.setValue(getPropertyName(), (String) value);
    }

    /**
     * Rebuilds sourceCode from the editor as a side effect. In a method view the editor text is
     * spliced between beforeMethod and afterMethod; otherwise it is the whole class.
     */
    public Object getValue() {
        if (showingMethod) {
            sourceCode = beforeMethod + field.getText() + afterMethod;
        } else {
            sourceCode = field.getText();
        }
        return sourceCode;
    }

    public String getSelectedText() {
        return field.getSelectedText();
    }

    public boolean setSelectedText(String value) {
        return true;
    }

    @Override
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

    /**
     * In the class view, clearing fires removeUpdate, and dataChanged then sees an empty value and
     * returns without marking dirty. In a method view the value is still beforeMethod +
     * afterMethod.
     */
    public void clear() {
        setTextArea("");
    }

    public void selectAll() {
        field.selectAll();
    }

    public void requestFocus() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                field.requestFocus();
            }
        });
    }

    public boolean hasFocus() {
        return field.hasFocus();
    }

    /**
     * Keeps the editor's editability in step with the read-only state and leaves the enabled state
     * to setEnabled.
     */
    @Override
    public void setReadOnly(final boolean readOnly) {
        super.setReadOnly(readOnly);
        field.setEditable(!readOnly);
    }

    /**
     * Maps the field state onto the editor: disabled means neither enabled nor editable, and
     * read-only means enabled but not editable.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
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
     * Document edits count as user changes only when no programmatic update is in progress.
     */
    public void insertUpdate(final DocumentEvent e) {
        if (!visualChangeInSourceCode) {
            dataChanged();
        }
    }

    public void removeUpdate(final DocumentEvent e) {
        if (!visualChangeInSourceCode) {
            dataChanged();
        }
    }

    /**
     * Attribute-only changes are ignored.
     */
    public void changedUpdate(final DocumentEvent e) {
    }

    /**
     * Reports a user edit to the form. The value comes from getValue, so sourceCode is refreshed
     * first. An empty or unchanged value returns early without touching dirty, so typing back to
     * the stored value leaves an earlier dirty flag set.
     */
    protected void dataChanged() {
        final ConfigForm form = (ConfigForm) getForm();
        final String propValue = (String) getValue();
        final String propName = getPropertyName();
        final String oldValue = (String) getPropertyValue();
        if (propValue == null || propValue.equals("") || propValue.equals(oldValue)) {
            return;
        }
        dirty = true;
        if (form != null) {
            form.fieldHasChanged(new FieldChangeEvent(this, propName, oldValue, (String) getValue()));
        }
    }

    public void enableComponents() {
        showMethodsOrClass.setEnabled(true);
    }

    /**
     * Clearing the editor follows the same path as clear, so in the class view the field is not
     * marked dirty.
     */
    public void disableComponents() {
        showMethodsOrClass.setEnabled(false);
        setTextArea("");
    }

    /**
     * Returns sourceCode without reading the editor. User edits reach it through dataChanged,
     * which calls getValue on each insert or remove.
     */
    public String getFullSource() {
        return sourceCode;
    }
}
