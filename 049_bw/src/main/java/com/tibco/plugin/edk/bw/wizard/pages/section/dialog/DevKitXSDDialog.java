/*
 * Shows a dialog that builds a simple XML schema in an editable XSD tree and rolls back its edits
 * when cancelled. On construction it attaches a listener to the shared EMF editing domain's
 * command stack, which keeps a net count of commands run. OK detaches that listener and keeps the
 * edits, while Cancel or closing the window undoes that many commands. The tree's selection feeds
 * the dialog's data object, which createEmptySchema can replace with a fresh schema and which the
 * getters read back. Selection listeners registered before the tree exists are queued and attached
 * once the dialog area is built.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section.dialog;

import com.tibco.xpd.resources.XpdResourcesPlugin;
import com.tibco.zion.common.PersistentStoreProvider;
import com.tibco.zion.common.component.xsdtree.SimpleXsdTree;
import com.tibco.zion.common.constraint.ContainerAndResourceProvider;
import com.tibco.zion.common.constraint.ContainerAndResourceValidator;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;

/**
 * Acts as its own container/resource provider, SWT listener and selection provider, and forwards
 * selection calls to the schema tree once it exists.
 */
public class DevKitXSDDialog extends TitleAreaDialog implements ContainerAndResourceProvider, Listener, ISelectionProvider {

    public DevKitXSDDialog(Shell parentShell) {
        super(parentShell);
        setDefaultValues();
    }

    public DevKitXSDDialog(Shell parentShell, PersistentStoreProvider prefs) {
        super(parentShell);
        this.prefs = prefs;
        setDefaultValues();
    }

    /**
     * Both constructors call this, so every instance registers its command stack listener before
     * the dialog opens; the count starts at zero, so only commands run while the listener is
     * attached are ever undone.
     */
    protected void setDefaultValues() {
        executedCommandsCount = 0;
        editingDomain = XpdResourcesPlugin.getDefault().getEditingDomain();
        commandStackListener = new CommandStackListener() {

            public void commandStackChanged(EventObject event) {
                // An undo lowers the count and an execute or redo raises it, so the count is the
                // net number of commands to undo on cancel.
                CommandStack stack = editingDomain.getCommandStack();
                // When the most recent command is also the redo command, the latest change was an
                // undo.
                if (stack.getMostRecentCommand() != null && stack.getMostRecentCommand() == stack.getRedoCommand()) {
                    executedCommandsCount--;
                } else {
                    executedCommandsCount++;
                }
            }
        };

        editingDomain.getCommandStack().addCommandStackListener(commandStackListener);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Simple XSD Create");
        shell.setSize(600, 400);
    }

    /**
     * super.createContents builds the dialog area and button bar first, so the validation in
     * initControl can reach the OK button.
     */
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        initControl();
        return control;
    }

    protected void initControl() {
        // The validator is created only after the controls exist, and one validation runs at once
        // so the first message and OK state reflect it.
        validator = new ContainerAndResourceValidator(this, this, "file");
        validateDialog(true);
    }

    protected Control createDialogArea(Composite parent) {
        setTitle("Create XML Schema");
        Composite dialogArea = (Composite) super.createDialogArea(parent);

        mainComposite = new Composite(dialogArea, SWT.NONE);
        // Grid data is set only when the parent uses a GridLayout, because SWT expects layout data
        // that matches the parent's layout.
        if (dialogArea.getLayout() instanceof GridLayout) {
            mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH ));
        }

        mainComposite.setLayout(new FormLayout());

        schemaTree = createSchemaTree(mainComposite);
        // Attaches the listeners that addSelectionChangedListener queued while schemaTree was
        // still null.
        for (Iterator<ISelectionChangedListener> iter = schemaTreeSelectionChangeListeners.iterator(); iter.hasNext();) {
            ISelectionChangedListener selectionChangeListener = iter.next();
            schemaTree.addSelectionChangedListener(selectionChangeListener);
        }

        int top_margin = 5;
        int left_margin = 5;
        int right_margin = 5;

        // Pins the tree 5 pixels from the top and left edges and 5 pixels in from the right edge
        // (100% with offset -5), at a fixed height of 250 pixels.
        FormData treeData = new FormData();
        treeData.top = new FormAttachment(0, top_margin);
        treeData.left = new FormAttachment(0, left_margin);
        treeData.right = new FormAttachment(100, -right_margin);
        treeData.height = 250;

        schemaTree.setLayoutData(treeData);

        return dialogArea;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Builds an editable tree with standard actions and seeds it with the current data. The added
     * listener stores any selected XSDElementDeclaration as the dialog's data and ignores other
     * selections, so after such a selection data holds an element rather than a schema and the
     * schema getters return null.
     */
    protected SimpleXsdTree createSchemaTree(Composite parent) {
        SimpleXsdTree schemaTree = new SimpleXsdTree(parent);
        schemaTree.setEditable(true);
        schemaTree.createStandardActions(true);
        schemaTree.setData(data);
        schemaTree.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                ISelection selection = event.getSelection();
                if ( selection instanceof IStructuredSelection ) {
                    Object firstElement = ((IStructuredSelection)selection).getFirstElement();
                    if ( firstElement instanceof XSDElementDeclaration ) {
                        setData(firstElement);
                    }
                }
            }
        });
        return schemaTree;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void createSchema() {
        createEmptySchema(null, null);
    }

    /**
     * Builds a new empty schema and makes it the dialog data, replacing whatever the tree
     * selection stored. A null prefix or namespace falls back to the default constants, and
     * resourceName is appended to the namespace, so namespace "urn:x" with resourceName "Order"
     * gives the target namespace "urn:xOrder".
     */
    protected synchronized void createEmptySchema(String prefix, String namespace) {
        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
        if ( prefix == null ) {
            prefix = "SimpleXsdDialog.defaultPrefix.value";
        }
        if ( namespace == null ) {
            namespace = "SimpleXsdDialog.defaultNamespace.value";
        }

        namespace += resourceName;

        schema.setTargetNamespace( namespace );
        Map<String, String> qNamePrefixToNsMap = schema.getQNamePrefixToNamespaceMap();
        // Binds the schema-for-schema prefix to the XML Schema namespace and the chosen prefix to
        // the target namespace, so both can appear in qualified names.
        qNamePrefixToNsMap.put(schema.getSchemaForSchemaQNamePrefix(), "http://www.w3.org/2001/XMLSchema");
        qNamePrefixToNsMap.put(prefix, namespace);

        setData(schema);
    }

    public String getTargetNamespace() {
        if ( data instanceof XSDSchema ) {
            return ((XSDSchema)data).getTargetNamespace();
        }
        return null;
    }

    /**
     * Requires data to be a schema with at least one global element declaration and returns the
     * first one's name; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String getElementName() {
        if(data instanceof XSDSchema){
            XSDSchema schema = (XSDSchema)data;
            EList <XSDElementDeclaration>elementDeclarations = schema.getElementDeclarations();
            return elementDeclarations.get(0).getName();
        }
        return null;
    }

    protected void okPressed() {
        // Detaching the listener keeps the edits, because later commands on the shared stack are
        // no longer counted and nothing is undone.
        editingDomain.getCommandStack().removeCommandStackListener(commandStackListener);
        super.okPressed();
    }

    protected void cancelPressed() {
        undoCommands();
        super.cancelPressed();
    }

    protected void handleShellCloseEvent() {
        //	 assume cancel
        undoCommands();
        super.handleShellCloseEvent();
    }

    /**
     * The listener is removed before undoing because each undo would otherwise fire it and lower
     * the count while the loop also lowers it, so too few commands would be undone. Example: three
     * executes and one undo leave a count of 2, so two undos run.
     */
    protected void undoCommands() {
        editingDomain.getCommandStack().removeCommandStackListener(commandStackListener);
        while ( executedCommandsCount > 0 ) {
            editingDomain.getCommandStack().undo();
            executedCommandsCount--;
        }
    }




    /**
     * OK is enabled only when the validator reports all values valid; otherwise the validator's
     * problem message replaces the default text.
     */
    protected void validateDialog(boolean showErrorMessage) {
        String message = "Create a simple XML schema resource";
        int type = IMessageProvider.INFORMATION;
        boolean status = true;

        if (!validator.areAllValuesValid()) {
            message = validator.getProblemMessage();
            status = false;
        }

        // Work right if validateDialog called before createButtonBar
        Button button = getButton(OK);
        if (button != null) {
            button.setEnabled(status);
        }

        if (type == IMessageProvider.INFORMATION) {
            setMessage(message);
        } else if (showErrorMessage) {
            setMessage(message, type);
        }
    }

    /**
     * Any SWT event this dialog is registered for triggers a full revalidation.
     */
    public void handleEvent(Event event) {
        validateDialog(true);
    }

    protected PersistentStoreProvider prefs;
    protected Object data = null;
    protected CommandStackListener commandStackListener = null;
    protected int executedCommandsCount = 0;
    protected EditingDomain editingDomain = null;
    protected Composite mainComposite;
    protected SimpleXsdTree schemaTree;
    protected ContainerAndResourceValidator validator;
    protected String resourceName = "";
    protected String location = "";
    protected boolean isAdjusting = false;
    protected java.util.List<ISelectionChangedListener> schemaTreeSelectionChangeListeners = new ArrayList<ISelectionChangedListener>();

    public String getResourceExtension(){
        return "xsd";
    }

    /**
     * Stores the listener for a tree created later and, if the tree already exists, adds it there
     * directly; null is ignored.
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        if (listener != null) {
            schemaTreeSelectionChangeListeners.add(listener);
            if (schemaTree != null) {
                schemaTree.addSelectionChangedListener(listener);
            }
        }
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        if (listener != null) {
            schemaTreeSelectionChangeListeners.remove(listener);
            if (schemaTree != null) {
                schemaTree.removeSelectionChangedListener(listener);
            }
        }
    }

    public String getContainerText() {
        return "location";
    }

    public String getResourceText() {
        return "resource";
    }

    /**
     * Returns null until createDialogArea has built the tree; setSelection is likewise ignored
     * before then.
     */
    public ISelection getSelection() {
        if (schemaTree != null) {
            return schemaTree.getSelection();
        }
        return null;
    }

    public void setSelection(ISelection selection) {
        if (schemaTree != null) {
            schemaTree.setSelection(selection);
        }

    }
}
