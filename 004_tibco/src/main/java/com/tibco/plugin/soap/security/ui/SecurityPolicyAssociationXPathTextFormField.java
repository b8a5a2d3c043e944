/*
 * Edits one XPath expression in a designer form. It shows a single-line XPathTextArea next to an
 * edit button, and the button opens SecurityPolicyAssociationXPathEditDialog. The main constructor
 * builds an expression context from the document's RepoAgent function resolver, lays out the two
 * controls, installs a type checker for the expected result type and then subscribes the field to
 * its own text document. Each text edit and each setValue runs notifyValueChanged, which reports
 * to the owning ConfigForm if there is one and otherwise to listeners added with
 * addNonFormListener. Text is shown escaped through ExprUtilities character-reference helpers and
 * returned unescaped by getValue.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerApp;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.ui.data.DataIcons;
import com.tibco.ui.data.DataTree;
import com.tibco.ui.data.xpath.XPathTextArea;
import com.tibco.ui.data.xpath.XPathTextFieldPanel;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.DefaultNamespaceMapper;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.ExprUtilities;
import com.tibco.xml.xdata.xpath.FunctionResolver;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.type.XType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SecurityPolicyAssociationXPathTextFormField extends ConfigFormField implements ActionListener, WindowListener, DocumentListener {
	private JButton m_editButton;
	private XPathTextArea m_field;
    private ExprContext mExprContext;
    /**
     * Holds one of the three EXPECTS_ constants, which XPathTextFieldPanel.getExpectedType maps to
     * an XType; it starts as EXPECTS_STRING.
     */
    private int mExpectedType = EXPECTS_STRING;
    private DesignerDocument mDesignerDocument;
    private DesignerApp mDesignerApp;
    private DataTree mLeftDataTree;
    private RepoAgent mRepoAgent;
    /**
     * The five-argument constructor and setConfiguration both replace this default mapper.
     */
    private NamespaceImporter m_namespaceImporter = new DefaultNamespaceMapper();
    /**
     * Holds PropertyChangeListener entries, which are told of changes only while the field has no
     * ConfigForm.
     */
    private ArrayList nonFormListeners = new ArrayList();
    
    public static final int EXPECTS_BOOLEAN = 1;
    public static final int EXPECTS_STRING = 2;
    public static final int EXPECTS_REPEATING = 3;


	/**
	 * The label comes from the property's display name, and the flag goes on as the required flag
	 * to the constructor that takes a NamespaceImporter.
	 */
	public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, NamespaceImporter namespaces, String propertyName, boolean required ) {
    	this(designerDocument, namespaces, propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName), required);
	}

	public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, NamespaceImporter namespaces, String propertyName, String label) {
		this(designerDocument, namespaces, propertyName, label, true);
	}

	public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, String propertyName, boolean required ) {
    	this(designerDocument, propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName), required);
	}

	public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, String propertyName, String label) {
		this(designerDocument, propertyName, label, true);
	}

    /**
     * All constructors reach this one, and the NamespaceImporter variants override the importer
     * only after it returns.
     */
    public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, String propertyName, String label, boolean required) {
        super(propertyName, label, required);
        this.mDesignerDocument = designerDocument;
        this.mDesignerApp = this.mDesignerDocument.getApplication();
        JPanel holder = getContentArea();
        this.mRepoAgent = CommonsBWUtilities.getRepoAgent(this.mDesignerDocument);            
        FunctionResolver resolver = this.mRepoAgent.getFunctionResolver();
        // The context starts with no variables; setConfiguration can replace it, and only that
        // method hands a context to the text area itself.
        this.mExprContext = new ExprContext(new VariableDefinitionList(), resolver);
        // The text area sits at grid cell (1,1) filled left-right, and the button at (3,1), with
        // column 2 between them.
        int[] columnSizes = { 0, 5,   0 };
        int[] rowSizes = { 0 };
        DesignerGridLayout layout = new DesignerGridLayout(columnSizes, rowSizes);
        DesignerGridConstraints constraints = new DesignerGridConstraints();
        layout.setColumnWeight(1, 1);
        holder.setLayout(layout);
        this.m_field = new XPathTextArea(this.mDesignerApp);
        this.m_field.setFieldMode();
        this.m_field.hideScrollbars();
        holder.add(this.m_field, constraints.xy(1, 1, "lr"));
        Icon xpathIcon = DataIcons.getXPathEditIcon();
        this.m_editButton = new JButton(xpathIcon);
        holder.add(this.m_editButton, constraints.xy(3, 1));
        // The button is the icon's size plus 4 pixels of height, for example 16x20 for a 16x16
        // icon; preferred, maximum and minimum are equal, so the layout cannot stretch it.
        Dimension editButtonSize = new Dimension(xpathIcon.getIconWidth(), xpathIcon.getIconHeight() + 4);
        this.m_editButton.setPreferredSize(editButtonSize);
        this.m_editButton.setMaximumSize(editButtonSize);
        this.m_editButton.setMinimumSize(editButtonSize);
        this.m_editButton.addActionListener(this);
        this.m_editButton.setActionCommand("edit");
        updateTypeChecker();
        // The field subscribes last, and from here on every insert, removal or attribute change in
        // the text calls notifyValueChanged.
        this.m_field.getDocument().addDocumentListener(this);
	}
    
    public SecurityPolicyAssociationXPathTextFormField(DesignerDocument designerDocument, NamespaceImporter namespaces, String propertyName, String label, boolean isBoolean) {
    	this(designerDocument, propertyName, label, isBoolean);
    	this.m_namespaceImporter = namespaces;
    }

    /**
     * Outside listeners attach to the same document and see the raw escaped text, not the value
     * that getValue returns.
     */
    public void addDocumentListener(DocumentListener l){
        this.m_field.getDocument().addDocumentListener(l);
    }

    protected String getLabelAlignment() {
        return "lt";
    }
    
    /**
     * Reloads the stored property value through setValue, which escapes it and fires a change
     * notification.
     */
    public void reset() {
    	super.reset();
        setValue(getPropertyValue());
        if (this.m_editButton == null) return;
    }
    
    /**
     * Enabling or disabling also resets, so text that has not been stored is replaced by the
     * stored property value.
     */
    public void setEnabled(boolean flag) {
		super.setEnabled(flag);
        reset();
    }
    
    /**
     * The button follows only the enabled state, so in read-only mode the dialog still opens, but
     * showEditDialog drops its result; the text area is editable only when enabled and not
     * read-only.
     */
    protected boolean updateFormFieldUI() {
        boolean result = super.updateFormFieldUI();
        boolean allowEdit = !(this.isReadOnly()) && this.isEnabled();
        this.m_editButton.setEnabled(this.isEnabled());
        this.m_field.setEnabled(!this.isReadOnly() && this.isEnabled());
        this.m_field.setEditable(!this.isReadOnly() && this.isEnabled());

        return result;
    }
    
    /**
     * Opacity follows the enabled flag, so when disabled the text area no longer paints its own
     * background.
     */
    public void setEnabled(boolean enabled, boolean allowEdit ) {
        setEnabled(enabled);
        m_field.setOpaque(enabled);
    }

    /**
     * Calls the superclass directly, unlike the two-argument form, so nothing resets unless reset
     * is true.
     */
    public void setEnabled(boolean enabled, boolean allowEdit, boolean reset ) {
        super.setEnabled(enabled);
        m_field.setOpaque(enabled);
        if( reset ) reset();
    }

    public void setAllowsEmptyString( boolean allow ) {
        m_field.setAllowsEmptyString( allow );
    }

    public boolean getAllowsEmptyString() {
        return m_field.getAllowsEmptyString();
    }

    /**
     * Reacts only to the "edit" command that the constructor set on the button.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("edit"))
            showEditDialog();
    }

    /**
     * Reverses the escaping done by setValue, so callers get the expression without XPath
     * character references.
     */
    public Object getValue() {
        return ExprUtilities.unescapeXPathCharacterRefs(this.m_field.getText());
    }

    public void setValue(Object value) {
        // A null value becomes an empty field.
        String text = ExprUtilities.escapeXPathCharacterRefs(value == null ? "" : value.toString());
        this.m_field.setText(text);
        notifyValueChanged();
    }
    
    /**
     * Sets the expected type.
     * @param expectedType the expected type ({@link #EXPECTS_STRING}|{@link #EXPECTS_REPEATING}|{@link #EXPECTS_BOOLEAN})
     */
    public void setExpectedType(int expectedType){
        // The checker is rebuilt only when the type really changes.
        if(expectedType != this.mExpectedType){
            this.mExpectedType = expectedType;
            updateTypeChecker();
        }
    }
    
    /**
     * Only the tree's state is passed to the edit dialog, and a null tree passes null.
     */
    public void setDataTree(DataTree inputDataTree) {
        this.mLeftDataTree = inputDataTree;
    }
    
    /**
     * Walks up the parent chain to the first Window, which owns the dialog; it returns null while
     * the field is not inside a window.
     */
    private Window getContainingWindow() {
        Component parent = this;
        while (parent != null) {
            if (parent instanceof Window)
                return (Window) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Replaces the context and importer used by both the text area and any later edit dialog.
     */
    public void setConfiguration(ExprContext exprContext, NamespaceImporter namespaceImporter) {
		this.mExprContext = exprContext;
		this.m_namespaceImporter = namespaceImporter;
		this.m_field.setExprContext(mExprContext);
		this.m_field.setNamespaceImporter(m_namespaceImporter);
	}


    /**
     * The dialog gets the same context twice, the current escaped text, a type checker for
     * mExpectedType and the repository's function resolver.
     */
    private void showEditDialog() {
    	String result = null;
        result = com.tibco.plugin.soap.security.ui.SecurityPolicyAssociationXPathEditDialog.showDialog(mDesignerDocument, 
        		CommonsBWUtilities.getXmluiAgent(mDesignerDocument),
                                                getContainingWindow(), 
                                                mExprContext, 
                                                mExprContext, 
                                                m_namespaceImporter, 
                                                null, 
                                                XPathTextFieldPanel.makeTypeChecker(XPathTextFieldPanel.getExpectedType(this.mExpectedType)), 
                                                this.mLeftDataTree != null ? this.mLeftDataTree.getTreeState() : null, 
                                                this.m_field.getText(), 
                                                mRepoAgent.getFunctionResolver(),
                                                isReadOnly()
                                                );
        // A null result leaves the field unchanged, and in read-only mode a result is dropped as
        // well.
        if (result == null) return;
        if (isReadOnly()) return;
        setValue(result);
    }

	/**
	 * Compares the stored property value with the current escaped text, with null text taken as
	 * "", and sends it to the form as a FieldChangeEvent.
	 */
	private void notifyValueChanged(){
        Object oldValue = getPropertyValue();
        String newValue = this.m_field.getText();
        if(newValue == null)
        	newValue = "";
        ConfigForm form = getForm();
        
        if (form != null) {
            FieldChangeEvent FieldChangeEvent =
    			new FieldChangeEvent(this,this.getPropertyName(),oldValue,newValue);
            form.fieldHasChanged(FieldChangeEvent);
        }else{
        	notifyNonFormListeners();
        }
	}
	
	/**
	 * Unlike notifyValueChanged, this does not turn null text into "", and each listener receives
	 * its own PropertyChangeEvent.
	 */
	private void notifyNonFormListeners(){
        Object oldValue = getPropertyValue();
        String newValue = this.m_field.getText();

        for(int i = 0; i < nonFormListeners.size(); i++){
        	((PropertyChangeListener)nonFormListeners.get(i)).propertyChange(new PropertyChangeEvent(this,this.getPropertyName(),oldValue,newValue));
        }
		
	}
	
	public void addNonFormListener(PropertyChangeListener pcl){
		nonFormListeners.add(pcl);
	}
	
	public void removeNonFormListener(PropertyChangeListener pcl){
		nonFormListeners.remove(pcl);
	}
	
	/**
	 * Runs the text through getValue and setValue, which unescapes it, escapes it again and fires
	 * a change notification.
	 */
	public void applyEdit() {
		 setValue(getValue());
	}

	public void cancelEdit() {
		//do nothing
	}
    
    /**
     * No scroll pane is wanted because the text area is a single line with hidden scrollbars.
     */
    protected boolean wantsScrollPane() {
        return false;
    }

	public void windowOpened(WindowEvent e) {}

	/**
	 * Closing the window commits the text the same way applyEdit does.
	 */
	public void windowClosing(WindowEvent e) {
        setValue(getValue());
	}

	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

    /**
     * Each of the three document callbacks forwards to notifyValueChanged, so every keystroke
     * produces a change event.
     */
    public void insertUpdate(DocumentEvent e) {
        notifyValueChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        notifyValueChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        notifyValueChanged();
    }
    
    /*
     * Used to update the type checker based on the expected return type
     */
    private void updateTypeChecker(){
        // Maps the int constant to an XType and installs a new checker, using the same mapping
        // that showEditDialog uses for the dialog's checker.
        XType expectedType = XPathTextFieldPanel.getExpectedType(this.mExpectedType); 
        this.m_field.setTypeChecker(
                XPathTextFieldPanel.makeTypeChecker(expectedType));
    }

}
