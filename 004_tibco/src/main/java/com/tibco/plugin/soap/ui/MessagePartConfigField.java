/*
 * Provides a Swing form field for editing the parts of a WSDL message: a picker for the message
 * name at the top, a list of part names, and a details panel for the selected part (an element or
 * type name, an is-type checkbox, and an optional use choice and namespace text). User edits reach
 * this class through listener callbacks, are written into the MessagePartModel, and then
 * notifyChanged rebuilds the value with getValue and hands a FieldChangeEvent to the form or to a
 * separate listener. Listeners are attached by activate and detached by deactivate, and code that
 * sets widgets itself wraps the changes in that pair so they are not handled as user edits. reset
 * loads the value from the resource property, and picking a message loads that message's parts
 * from the scoped WSDL namespaces.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsQNamePlugin;
import com.tibco.ae.tools.palettes.processpalette.xmlui.XsdQNamePlugin;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements several listener interfaces so that it can receive events from its own child widgets
 * and from the part list, which also calls isInvalid through InvalidCellMarker to decide how to
 * mark each part.
 */
public class MessagePartConfigField extends ConfigFormField implements MessagePartConstants, FieldChangeListener, ActionListener,
                                                                       MessagePartListFormField.InvalidCellMarker, FieldChangeEventSource, ItemListener,DocumentListener
{

    /**
     * Holds the working copy of the part data; getValue wraps its node, and every add, remove,
     * rename or modify goes through it before a change is announced.
     */
    private MessagePartModel            mModel = new MessagePartModel();

    /**
     * Only the value 5 is checked here; it switches the list title to the fault wording.
     */
    private int                         mMode;
    /**
     * Guards activate and deactivate so listeners are registered at most once. It is a single flag
     * rather than a count, so the pairs do not nest: any inner activate reattaches all listeners
     * even while an outer caller has deactivated.
     */
    private boolean                     mActivated  = false;

    private MessagePartListFormField    mcList;
    private JTextField                  mcNameField;
    private QNamePanel                  mcPart;
    private JTextField                  mcPartNamespace;
    private JComboBox                   mcPartUse;
    private JCheckBox                   mcPartIsType;
    private JLabel                      mcRightLabel;
    private JLabel                      mcPartIsTypeLabel;
    private JLabel                      mcPartNamespaceLabel;
    private JLabel                      mcPartUseLabel;

    private QNamePanel                  mcMessageField;

    private boolean                     mbAllowTypes     = false;
    private boolean                     mbNeedNamespace  = false;
    private boolean                     mbNeedUse        = false;
    /**
     * Set after an element or type is chosen for a part; while it is true, enableFields disables
     * the is-type checkbox and its label. It is cleared when the list becomes empty or a null node
     * is loaded.
     */
    private boolean                     mbTypeModeSelected = false;
    private boolean                     mReadOnly           = false;
    /**
     * Passed on to the part list together with mVisibleColumns to size it.
     */
    private int                         mVisibleRows        = 10;
    private int                         mVisibleColumns     = 20;
    private boolean                     mNeedRightLabel     = true;


    /**
     * Set by notifyChanged and by a message change, cleared by reset, and reported by isDirty.
     */
    private boolean                     mbDirty          = false;

	/**
	 * Obtained from the resource in the full constructor and passed to both QNamePanels; the
	 * shorter constructor leaves it null.
	 */
	private NamespaceImporter mNamespaceMapper;

	private ImportRegistry mWsImpRegistry;

	private ImportRegistry mSmImpRegistry;

	private SmNamespaceProvider mScopedSmNsProvider;

	private WsNamespaceProvider mScopedWsNsProvider;

	/**
	 * Receives change events only when the field has no form; see notifyChanged.
	 */
	private FieldChangeListener mListener;

	private final DesignerDocument mDoc;
    /**
     * Reads the namespace importer and schema registry from the resource before initLayout runs,
     * because initLayout and createPartPanel pass them into the QNamePanels. Moving initLayout
     * earlier would build the panels with null values. The parameter named mMode hides the field,
     * so the assignment below needs this.
     */
    public MessagePartConfigField( BWActivityResource resource, WsNamespaceProvider scopedWsNsProvider, SmNamespaceProvider scopedSmNsP,
                                   String propertyName,
                                   String partPropName,ExpandedName message,DesignerDocument doc,
                                   boolean allowTypes, boolean needNs, boolean needUse, int mMode,
                                   int visibleRows, int visibleColumns, boolean ro, boolean needRightLabel )
    {
        super( propertyName, partPropName );
        mDoc                = doc;
        mbAllowTypes     = allowTypes;
        mbNeedNamespace  = needNs;
        mbNeedUse        = needUse;
        this.mMode          = mMode;
        mVisibleRows        = visibleRows;
        mVisibleColumns     = visibleColumns;
        mReadOnly           = ro;
        mNeedRightLabel     = needRightLabel;

		mNamespaceMapper = BWUtilities.getNamespaceImporterFor(resource);
		mSmImpRegistry = BWUtilities.getSchemaImportRegistryFor(resource);
		mWsImpRegistry = BWUtilities.getWsdlImportRegistryFor(resource);
		mScopedSmNsProvider = scopedSmNsP;
		mScopedWsNsProvider = scopedWsNsProvider;
        initLayout();

    }


    /**
     * Leaves the importer and registries null and keeps the default flags, so no use or namespace
     * widgets are built; the list uses 10 rows, 20 columns and shows the right label.
     */
    public MessagePartConfigField( String propertyName, String partPropName, DesignerDocument doc, WsNamespaceProvider nsProv, SmNamespaceProvider smNsProvider, int mode ) {
        super( propertyName, partPropName );
        mDoc = doc;

        this.mMode = mode;
        mScopedSmNsProvider = smNsProvider;
        mScopedWsNsProvider = nsProv;
        initLayout();
    }



    private void initLayout() {

        int[] c = { 0 };
        // Three row entries: the message picker goes at position 1 and the part list at 3, with
        // the 5-sized entry between them as a spacer.
        int[] r = { 0, 5, 0 };

        DesignerGridLayout gridLayout = new DesignerGridLayout( c, r );
        DesignerGridConstraints gridConstraints = new DesignerGridConstraints();
        gridLayout.setColumnWeight( 1, 1 );
        gridLayout.setRowWeight( 1, 1 );

        JPanel contentArea = this.getContentArea();
        contentArea.setLayout( gridLayout );

        XmluiAgent xmlui = BWUtilities.getXmluiAgent(mDoc);
        mcMessageField   =  new QNamePanel( mDoc, xmlui, WsQNamePlugin.WSDL_MESSAGE_PLUGIN,mNamespaceMapper,mSmImpRegistry);
        contentArea.add( mcMessageField,
                         gridConstraints.rcwh( 1, 1, 1, 1, "lrtb" ));

        // Message Parts area :
        JComponent comp = createPartListField();
        contentArea.add( comp,
                         gridConstraints.rcwh( 3, 1, 1, 1, "lrtb" ));
        comp.setBorder( BorderFactory.createLineBorder( Color.lightGray ));
        // The list starts with its buttons disabled, and updateEnabledState then disables the
        // detail fields because the list has no items yet.
        mcList.disableButtons();
        updateEnabledState();
    }



    private JComponent createPartListField()
    {
        // Stays null, so the list gets no left label.
        JLabel comp = null;
        String partPropTitle = "";
        // mode 5 lists fault messages
        if( mMode == 5 ) {
            partPropTitle = "Fault Message Details:";
        }
        else {
            partPropTitle = "Message Part Details:";
        }

        mcRightLabel = UIUtils.getGoldLabel("<html><b color='darkblue'>" + partPropTitle);
        JComponent partPanel = createPartPanel();
        // The right label is passed only when mNeedRightLabel is set. The title label is built
        // before the list, so it can be handed to the list's constructor.
        mcList = new MessagePartListFormField( "partDetails", null, false,  this, comp,
                                               mNeedRightLabel ? mcRightLabel: null,
                                               partPanel,false, 4,
                                               mVisibleRows, mVisibleColumns,
                                               10,
                                               5,
                                               mReadOnly );
        return mcList;
    }

    private JComponent createPartPanel() {

        int[] c = { 0 };
        // Seven row entries: the element or type panel goes at 3, a separator at 5 and the details
        // panel at 7.
        int[] r = { 0, 5, 0, 5, 0, 5, 0 };

        DesignerGridLayout gridLayout = new DesignerGridLayout( c, r );
        DesignerGridConstraints gridConstraints = new DesignerGridConstraints();
        JComponent comp;
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        JSeparator separator1 = new JSeparator(JSeparator.HORIZONTAL);
        gridLayout.setColumnWeight( 1, 1 );
        JPanel panel = new JPanel();
        panel.setLayout( gridLayout );

        XmluiAgent xmlui = BWUtilities.getXmluiAgent(mDoc);
        // Starts in type mode; setPartIsType later switches it between type and element.
        mcPart = new QNamePanel( mDoc, xmlui, XsdQNamePlugin.TYPE,mNamespaceMapper,mSmImpRegistry);
        // In read-only mode the user cannot change the namespace of the chosen name.
        if (mReadOnly) mcPart.setNamespaceEditable(false);
        panel.add( mcPart,
                        gridConstraints.rcwh( 3, 1, 1, 1, "lrtb" ) );
        panel.add( separator1,
                gridConstraints.rcwh( 5, 1, 1, 1, "lrtb" ));
        comp = createDetailsPanel();
        panel.add( comp,
                gridConstraints.rcwh( 7, 1, 1, 1, "lrtb" )) ;
        return panel;
    }


    private JComponent createDetailsPanel() {

        // Part details panel
        int rowNum =  2 + ( mbNeedUse ? 1 : 0 ) + ( mbNeedNamespace ? 1 : 0 );
        int[] c = { 0, 20, 0, 5 };
        int[] r = new int[rowNum * 2 + 1];
        int index = 0;
        for( int i=0; i<rowNum; i++ ) {
            r[index++] = 5;
            r[index++] = 0;
        }
        r[index] = 5;

        int colLabel = 1;
        int colField = 3;
        int y = 0;

        DesignerGridLayout gridLayout = new DesignerGridLayout( c, r );
        DesignerGridConstraints gridConstraints = new DesignerGridConstraints();
        gridLayout.setColumnWeight( colField, 1 );

        JPanel panel = new JPanel();
        panel.setLayout( gridLayout );

        // y advances by 2 for each row, so it always lands on a 0 entry. Name and is-type reserve
        // 2 and 4, use goes to 6, and namespace goes to 8, or to 6 when there is no use row.
        y = 2;
        mcNameField = new JTextField();

        y += 2;

        // The name field and checkbox are always created, while the use and namespace widgets
        // exist only when their flags are set; that is why the rest of the class checks those
        // fields for null.
        mcPartIsType = new JCheckBox();
        mcPartIsTypeLabel = new JLabel( labelText( "partIsType" ) );

        if( mbNeedUse ) {
            y += 2;
            String[] items = { WsSoapUse.LITERAL.toString(),
                               WsSoapUse.ENCODED.toString() };
            mcPartUse = new JComboBox( items );
            mcPartUseLabel = new JLabel( labelText( "partUse" ) );

            panel.add( mcPartUseLabel,
                       gridConstraints.rcwh( y, colLabel, 1, 1, "lrtb" ));
            panel.add( mcPartUse,
                       gridConstraints.rcwh( y, colField, 1, 1, "lrtb" ));
        }

        if( mbNeedNamespace ) {
            y += 2;
            mcPartNamespace = new JTextField();
            mcPartNamespaceLabel = new JLabel( labelText( "partNamespace" ) );
            panel.add( mcPartNamespaceLabel,
                       gridConstraints.rcwh( y, colLabel, 1, 1, "lrtb" ));
            panel.add( mcPartNamespace,
                       gridConstraints.rcwh( y, colField, 1, 1, "lrtb" ));
        }

        return panel;
    }


    private String labelText( String key ) {
        // Builds the resource key from the property name and the given key, then appends a colon.
        // For example, property "input" with key "partUse" gives the display name for
        // "ae.shared.WSDLResource.input.partUse" followed by ":".
        return( AEResourceUtils.getDisplayNameForProperty( "ae.shared.WSDLResource." + this.getPropertyName() + "." + key ) + ":" );
    }

    public void activate() {

        if( !mActivated ) {
            // Part list events arrive in fieldChanged; name field and checkbox actions arrive in
            // actionPerformed; value changes of both QNamePanels arrive in propertyChange.
            mcList.setFieldChangeListener( this );
            mcNameField.setActionCommand( "partName" );
            mcNameField.addActionListener( this );
            if( mcPartNamespace != null )
            	mcPartNamespace.getDocument().addDocumentListener(this);
            if( mcPartUse != null )
                mcPartUse.addItemListener(this);
            mcMessageField.addPropertyChangeListener( "value", this );
            mcPartIsType.setActionCommand( "partIsType" );
            mcPartIsType.addActionListener( this );
            mcPart.addPropertyChangeListener( "value", this );
            mActivated = true;
        }
    }


    public void deactivate() {

        if( mActivated ) {
            // Removes exactly what activate added, in the same null-guarded way, so widgets that
            // were not built are skipped.
            mcList.setFieldChangeListener( null );
            mcNameField.removeActionListener( this );
            if( mcPartNamespace != null )
            	mcPartNamespace.getDocument().removeDocumentListener(this);
            mcMessageField.removePropertyChangeListener( "value", this );
            if( mcPartUse != null )
                mcPartUse.removeItemListener(this);
            mcPartIsType.removeActionListener( this );
            mcPart.removePropertyChangeListener( "value", this );
            mActivated = false;
        }
    }

    /**
     * true lets the list work out its button states again; false disables all of them.
     */
    public void enablePartList(boolean b){
    	if(b){
    		mcList.updateButtons();
    	}
    	else{
    		mcList.disableButtons();
    	}
    }

    public void  setFieldChangeListener(FieldChangeListener listener){
    	this.mListener = listener;
    }

    /**
     * Showing the field attaches its listeners and hiding it detaches them, so a hidden field
     * ignores widget events.
     */
    public void setVisible( boolean visible ) {

        super.setVisible( visible );
        if( visible ) activate();
        else deactivate();
    }

    /**
     * The value is an XiNode fragment, not a string.
     */
    public boolean isStringValue() { return( false ); }

    public void reset() {

        super.reset();
        mcList.updateButtons();
        // The inherited inUpdate flag is held true while the stored property node is loaded; the
        // dirty flag is cleared only afterwards.
        inUpdate = true;
        loadFromNode( (XiNode)resource.getObject(this.getPropertyName()) );
        inUpdate = false;
        mbDirty = false;
    }


    private void clearPart() {

        deactivate();
        // Clear the details part :
        this.setNameIfPresent( mcMessageField, new QName( "" ) );
        mcList.reload( "" );
        mcNameField.setText( "" );
        this.setNameIfPresent( mcPart, new QName( "" ) );
        // Falls back to element mode, which also hides the use and namespace widgets.
        setPartIsType( "false" );
        // LITERAL is the default use, matching the first item in the combo box.
        if( mcPartUse != null ) mcPartUse.setSelectedItem( WsSoapUse.LITERAL.toString() );
        if( mcPartNamespace != null ) mcPartNamespace.setText( "" );
        mModel.setModelData();
        activate();
    }

    private void loadFromNode( XiNode node ) {

        // A missing value clears the message, the list and all part details, then disables the
        // detail fields because the list is now empty.
        if( node == null ) {
            deactivate();
            mModel.setModelData();
            if( mcMessageField != null ) {
                setNameIfPresent( mcMessageField, new QName( "" ) );
            }
            mcList.reload( "" );
            clearPart();
            activate();
            mbTypeModeSelected = false;
            updateEnabledState();
            return;
        }
        DebugUtils.report( node );
        // The first child is the element named after the property. It carries the message
        // attribute and, inside it, the parts, which is the shape getValue produces.
        XiNode parts = node.getFirstChild();
        String message = MessagePartModel.getMessageQName( parts );
        // The model is loaded only when a message name is present; otherwise it keeps its previous
        // data.
        if( message != null ) {
            QName messageName = QName.parse( message );
            setNameIfPresent( mcMessageField, messageName );
            mModel.setModelData( node );
        }
        // The list is rebuilt from the model's order, so the list shows the parts in the order the
        // model holds.
        if( mModel.getOrder() != null ) {
            activate();
            Iterator it = mModel.getOrder().iterator();
            mcList.reload( it );
            updateEnabledState();
        }
    }


    public void reorder() {
        // Copies the list's current item order into the model, so after any add, remove or rename
        // the model follows what the list shows.
        final ArrayList tmp = mcList.getValueAsList();
        mModel.setOrder( tmp );
    }


    public Object getValue() {

        // Builds a fragment holding one element named after the property, in no namespace. It
        // contains the model's parts and a message attribute with the picker's name; loadFromNode
        // reads back this same shape.
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode node = factory.createFragment();
        XiNode nodeTop = factory.createElement(ExpandedName.makeName(getPropertyName()));
        XiNode parts = mModel.getModeldata();

        nodeTop.appendChild( parts );

        if( mcMessageField != null ) {
            nodeTop.setAttributeStringValue( ExpandedName.makeName("message"), mcMessageField.getQName().toString() );
        }

        node.appendChild( nodeTop );
        return( node );
    }


    private void notifyChanged() {

        // The old value comes from the inherited property value and the new value is rebuilt from
        // the model, so both sides of the event are full fragments.
        Object oldValue = getPropertyValue();
        Object newValue = getValue();
        if( newValue == null ) newValue = "";
        FieldChangeEvent evt = new FieldChangeEvent( this, this.getPropertyName(), oldValue, newValue );
        mbDirty = true;
        final ConfigForm form = getForm();
        // The form takes priority; mListener is told only when there is no form, so at most one
        // receiver gets each event.
        if (form != null) form.fieldHasChanged( evt );
        else if (mListener != null) mListener.fieldChanged(evt);
    }


    private void showError( Exception exc, String errorMsg ) {
        // Shows the message over the frame of the application's active document and prints the
        // stack trace.
        JOptionPane.showMessageDialog( mDoc.getApplication().getActiveDocument().getFrame(), errorMsg );
        exc.printStackTrace();
    }


    private void setPartQName( String location, String namespace, String localpart ) {
        // Looks up or registers a prefix for the namespace in the panel's importer, then sets
        // prefix:localpart. An empty local part can leave the panel unchanged because
        // setNameIfPresent ignores names whose text is empty.
        String prefix =mcPart.getNamespaceImporter().getOrAddPrefixForNamespaceURI(namespace);
        QName name = new QName(prefix,localpart);
        setNameIfPresent( mcPart, name );
    }


    /**
     * Expects "true" or anything else, including null, which selects element mode. It skips
     * mcPartNamespace, mcPartUse and their labels when the field was built without namespace or
     * use. Callers catch and report the exception.
     */
    private void setPartIsType( String val ) {

        // Listeners are detached so that switching the panel between element and type, and setting
        // the checkbox, are not handled as user edits.
        deactivate();
        if( "true".equals( val ) ) {
            // Type mode shows the namespace and use widgets and their labels; element mode hides
            // them.
            mcPart.setQNameType( XsdQNamePlugin.TYPE );
            mcPartIsType.setSelected( true );
            if( mcPartNamespace != null ) mcPartNamespace.setVisible( true );
            if( mcPartUse != null ) mcPartUse.setVisible( true );
            if( mcPartNamespaceLabel != null ) mcPartNamespaceLabel.setVisible( true );
            if( mcPartUseLabel != null ) mcPartUseLabel.setVisible( true );
        }
    else {
        mcPart.setQNameType( XsdQNamePlugin.ELEMENT );
        mcPartIsType.setSelected( false );
        if( mcPartNamespace != null ) mcPartNamespace.setVisible( false );
        if( mcPartUse != null ) mcPartUse.setVisible( false );
        if( mcPartNamespaceLabel != null ) mcPartNamespaceLabel.setVisible( false );
        if( mcPartUseLabel != null ) mcPartUseLabel.setVisible( false );
    }
    activate();
    }


    private void updateEnabledState() {
        // The detail fields are enabled only while the list holds at least one part.
        boolean enable = (mcList.getItemCount() > 0);
        enableFields( enable );
    }

    public void enableFields( boolean enable ) {
        mcNameField.setEnabled( enable );
        mcPart.setEnabled( enable );
        if( mcPartUse != null ) mcPartUse.setEnabled( enable );
        // The checkbox does not follow enable. It stays locked while mbTypeModeSelected is true,
        // so after an element or type is chosen the mode cannot be changed until the list is
        // emptied.
        mcPartIsType.setEnabled( !mbTypeModeSelected );
        mcPartIsTypeLabel.setEnabled( !mbTypeModeSelected );
        if( mcPartNamespace != null ) mcPartNamespace.setEnabled( enable );
    }

    public void propertyChange( PropertyChangeEvent evt ) {

        if( "value".equals( evt.getPropertyName() ) ) {
            try {
                // A new element or type is saved to the part named in the name field, together
                // with the panel's location and the current mode, and the checkbox is then locked.
                if( evt.getSource() == mcPart ) {
                    String partNs = mcPart.getNamespace();
                    String partName = mcPart.getLocalName();
                    // The checkbox's selected state is passed on as "true" or "false".
                    this.modifyPart( mcNameField.getText(), mcPart.getResourceLocation() ,partNs, partName, null, null, String.valueOf( mcPartIsType.isSelected() ) );
                    mbTypeModeSelected = true;
                }
                else if( evt.getSource() == mcMessageField ) {
                	// An empty or incomplete name (null, or a missing namespace or local name)
                	// clears the whole editor. A full name is looked up in the scoped WSDL
                	// namespaces; if the namespace or message is not found, the model is left as
                	// it was, but the change is still announced.
                	ExpandedName expName = (ExpandedName)evt.getNewValue();
                    if(expName== null || expName.getNamespaceURI()== null || expName.getNamespaceURI().length()< 1||
                    		expName.getLocalName() == null|| expName.getLocalName().length()<1){
                    	clearPart();
                    }
                    else{
                        // Reload the selected message from the WSDL definition
                        BWUtilities.getRepoAgent(mDoc);
                        final WsNamespace wsNamespace = NamespaceUtils.getWsNamespace(mScopedWsNsProvider,  expName);
                        if(wsNamespace != null) {
                            WsMessage message = WsNamespaceHelper.getMessage(wsNamespace, expName.getLocalName());
                            if(message != null){
                                    this.deactivate();
                                setModel(message);
                                this.activate();
                            }
                        }
                    }
                    // Runs for every message change, whether it cleared the editor, loaded a
                    // message or found nothing.
                    this.notifyChanged();
                    mbDirty = true;
                }
                this.updateEnabledState();
            }
            catch( Exception exc ) { DebugUtils.report( exc ); }
        }
        else {
            super.propertyChange( evt );
        }
    }


    public void fieldChanged( FieldChangeEvent event ) {

        String fieldName = event.getPropertyName();

        // Values that are not strings leave these as empty strings, so oldVal and newVal are never
        // null in the branches below.
        String oldVal = "";
        String newVal = "";
        if( event.getOldValue() instanceof String ) {
            if( event.getOldValue() != null ) oldVal = ( String )event.getOldValue();
        }

        if( event.getNewValue() instanceof String ) {
            if( event.getNewValue() != null ) newVal = ( String )event.getNewValue();
        }

        if( "selectionProp".equals( fieldName ) ) {
            showPart( newVal );
        }
        else if( "addProp".equals( fieldName ) ) {
            try {
                // New parts start in type mode, and the part is added with an empty location,
                // namespace and name.
                setPartIsType( "true" );
                this.addPart( newVal, "", "", "" );
            }
            catch( Exception exc ) {
                showError( exc, "Unable to add message part : " + newVal );
            }
        }
        else if( "deleteProp".equals( fieldName ) ) {
            try {
                this.removePart( newVal );
                // When the last part is deleted, the checkbox is unlocked, the details are cleared
                // and the fields are disabled.
                if( mcList.getItemCount() == 0 ) {
                    mbTypeModeSelected = false;
                    clearPart();
                    updateEnabledState();
                }
            }
            catch( Exception exc ) {
                showError( exc, "Unable to delete message part : " + newVal );
            }
        }
        else if( "partName".equals( fieldName ) ) {
            try {
                // Renames the list item at the selected position first and then the model entry
                // with that old name; reorder then copies the list order back into the model.
                int index = mcList.getSelectedIndex();
                String old = mcList.getItem( index );
                if( old != null && newVal != null ) {
                    mcList.setItem( index, newVal );
                    this.renamePart( old, newVal );
                    mcList.validate();
                }
            }
            catch( Exception exc ) {
                showError( exc, "Unable to rename message part : " + newVal );
            }
        }
        else if( "partNamespace".equals( fieldName ) ) {
            try {
                // The part to change is named by the current name field text; every argument
                // except the one being changed is null.
                this.modifyPart( mcNameField.getText(), null, null, null, newVal, null, null );
                mcList.validate();
            }
            catch( Exception exc ) {
                showError( exc, "Unable to modify message part namecpace" );
            }
        }
        else if( "partUse".equals( fieldName ) ) {
            try {
                this.modifyPart( mcNameField.getText(), null, null, null, null, newVal, null );
                mcList.validate();
            }
            catch( Exception exc ) {
                showError( exc, "Unable to modify message part use" );
            }
        }
        else if("partIsInline".equals(fieldName)){
            // Acts only when the value actually changes. "true" clears the element or type and
            // hides its panel and the checkbox; any other value shows them again.
            if(oldVal != null && newVal != null && !oldVal.equals(newVal)){
                if(newVal.equals("true")){
                    //Deactivate the element/type field listeners and clear the part element/type value.
                    this.deactivate();
                    mcPart.setExpandedName(null);
                    this.setInlineMode(true);
                    this.activate();
                }else {
                    this.deactivate();
                    this.setInlineMode(false);
                    this.activate();
                }
            }
        }
        else if( "partDetails".equals( fieldName ) ) {
            // Details panel areas have changed. This means that the
            // Model must be modified as well
            this.commitChanges();
        }
        else if( "message".equals( fieldName )) {
            if( newVal != null ) {

            }
        }
    }


    private void setInlineMode( boolean inline ){
        // In inline mode, neither the element or type panel nor the is-type checkbox is shown.
        mcPart.setVisible(!inline);
        mcPartIsType.setVisible(!inline);
    }
    private void setNameIfPresent( QNamePanel qnamePanel, QName qname ) {

        // A null name, or one whose text is empty, is ignored, so the panel keeps its current
        // name.
        if( qname == null || qname.toString().length() == 0) return;
        deactivate();
        qnamePanel.setQName( qname );
        activate();
    }


    /**
     * Builds an element name in the model's namespace, used to read the child values of a part
     * node.
     */
    private static ExpandedName xmlName(String ln) { return(new ExpandedName(MessagePartModel.NAMESPACE,ln)); }


    private void showPart(String part) {
          XiNode node = null;
      // An empty or null selection, or a name the model does not know, leaves the details
      // unchanged.
      if( part == null || part.equals( "" ) ) return;
          node = mModel.get(part);
          if(node != null) {
              this.deactivate();
          mcNameField.setText( XiChild.getString( node, xmlName("partName")));

              String inlineSchema = XiChild.getString(node,xmlName("partInlineSchemaSource"));

              // A part with inline schema source enters inline mode and skips the element or type
              // fields. Otherwise the name, namespace and is-type value are read, with missing
              // values taken as empty.
              if( inlineSchema == null || inlineSchema.length() ==0){
                  String partSchema = XiChild.getString( node, xmlName("partSchema") );
                  if( partSchema == null ) partSchema = "";
                  String partElement = XiChild.getString( node, xmlName("partElement") );
                  if( partElement == null ) partElement = "";

                  //Get hold of the part element namespace as well
                  String partNS = XiChild.getString( node, xmlName("partElementNamespace") );
                  if( partNS == null ) partNS = "";

                  this.setPartQName( partSchema, partNS, partElement );
                  this.setPartIsType( XiChild.getString( node, xmlName("partIsType" )));

                  this.setInlineMode(false);
              }else {
                  this.setInlineMode(true);
              }

              // Namespace and use are loaded in both modes, but only into the widgets that exist.
              String partNS = XiChild.getString( node, xmlName("partNamespace") );
              if( partNS == null ) partNS = "";
              if( mcPartNamespace != null ) {
                  mcPartNamespace.setText( partNS );
              }
              String partUse = XiChild.getString( node, xmlName("partUse" ));
              if( partUse == null ) partUse = "";
              if( mcPartUse != null ) {
                  mcPartUse.setSelectedItem( partUse );
              }
              this.activate();
          }
    }

    private void addPart(String name, String location, String namespace, String partQName)
                                                    throws IllegalArgumentException {
    // Leaves inline mode first, so the new part's element or type panel is visible.
    this.setInlineMode(false);
          // Order matters: the model changes first, reorder copies the list's order, then the
          // change is announced and the fields are enabled.
          mModel.add(name,location, namespace, partQName);
          this.reorder();
          this.notifyChanged();
          updateEnabledState();
    }


    private void removePart( String part ) throws IllegalArgumentException {
        mModel.remove( part );
        this.reorder();
        this.notifyChanged();
        updateEnabledState();
    }


    private void modifyPart( String toBeModified, String partLocation, String namespace,
                             String toBeSet, String partNamespace, String partUse,
                             String partIsType)
                                                    throws IllegalArgumentException {
        // Callers pass null for every field they are not changing; toBeModified is the part name
        // taken from the name field.
        mModel.modify( toBeModified, partLocation, namespace, toBeSet, partNamespace, partUse, partIsType);
        this.notifyChanged();
    }


    private void renamePart(String part, String name) throws IllegalArgumentException {
        mModel.rename(part, name);
        this.reorder();
        notifyChanged();
    }


    private void commitChanges() {
        this.reorder();
        this.notifyChanged();
    }


    public boolean isDirty() {
        return( mbDirty );
    }


    public boolean isInvalid( String part ) {
        // The part list calls this for each part to decide whether to mark it invalid.
        return( !mModel.isValid( part ) );
    }

    public void setModel(WsMessage msg) {
          // Turns the WSDL message into a parts fragment and loads it. The model is then
          // round-tripped through getValue and loadFromNode, which refreshes the message picker
          // and the part list.
          XiNode parts = mModel.wsdlToXiFrag(msg);
          mModel.setModelData(parts);
          loadFromNode(( XiNode )getValue());
    }

    public void setModel(WsOperation op, WsMessageKind kind) {
          // Uses only the first message of the given kind. A null or empty array leaves the model
          // unchanged.
          WsOperationMessage[] opm = op.getMessages(kind);

          if(opm != null) {
              int i = 0;
              if(i < opm.length) {
                  ExpandedName msgname = opm[i].getMessageName();
                  WsMessage msg = op.getWsdl().getMessage(msgname);
                  this.setModel(msg);
              }
          }
    }

    public void actionPerformed(ActionEvent e) {
    	try{
    	    // Only the checkbox action is handled here; it switches the mode to match the box.
    	    // Every action, including Enter in the name field, is also passed to the superclass.
    	    if( "partIsType".equals(e.getActionCommand()))setPartIsType( String.valueOf( mcPartIsType.isSelected() ) );
    	    super.actionPerformed(e);
    	}catch(Exception ex){
    		DebugUtils.report(ex);
    	}
    }


	public void insertUpdate(DocumentEvent e) {
    	try{
            // Sends the whole namespace text to the model after each insertion; removeUpdate does
            // the same after each removal.
            this.modifyPart( mcNameField.getText(), null, null, null, mcPartNamespace.getText(), null, null );
		}catch(Exception ex){
			DebugUtils.report(ex);
		}

	}


	public void removeUpdate(DocumentEvent e) {
    	try{
            this.modifyPart( mcNameField.getText(), null, null, null, mcPartNamespace.getText(), null, null );
		}catch(Exception ex){
			DebugUtils.report(ex);
		}

	}


	public void itemStateChanged(ItemEvent e) {
		try{
	        // JComboBox sends a deselect event for the old item and a select event for the new
	        // one, so this runs twice and the model ends with the newly selected use.
	        this.modifyPart( mcNameField.getText(), null, null, null, null, (String)(e.getItem()), null);
	    }catch(Exception ex){
			DebugUtils.report(ex);
	    }
	}
}
