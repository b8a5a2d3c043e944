/*
 * Builds the shared design-time configuration form for SharePoint list item activities: a
 * connection picker, three cascading choice fields (web, list, content type) and a timeout. The
 * choice fields start empty and are filled on demand: each field's button fires an action command
 * that actionPerformed routes to a fetch method, which queries the metadata repository through a
 * connection scoped to the selected web. This class listens to its own form from initConfigForm
 * until afterClose. Changing a field clears the field below it, so a new connection, web or list
 * never leaves stale child choices. On OK the content type's display name is saved next to its id.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.constants.ListItemActivityProperties;
import com.tibco.plugin.sharepoint.ui.SPChoiceButtonFormField;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class SharePointListItemActivityUI extends AbstractSPActivityUI
		implements ActionListener, FieldChangeListener, ListItemActivityProperties {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument getters look fields up through the superclass; the overloads taking a
	 * ConfigForm read the form carried by a change event instead.
	 */
	protected ReferenceURIFormField getFormFieldSharedResource ( ) {
		return ( ReferenceURIFormField ) super.getFormField( "Pro_Field_SPConnection" );
	}

	protected SPChoiceButtonFormField getFormFieldSubWeb( ) {
		return ( SPChoiceButtonFormField ) super.getFormField( "PRO_Field_SubWebUrl" );
	}

	protected SPChoiceButtonFormField getFormFieldListName( ) {
		return ( SPChoiceButtonFormField ) super.getFormField( "PRO_Field_ListName" );
	}

	protected SPChoiceButtonFormField getFormFieldContentType( ) {
		return ( SPChoiceButtonFormField ) super.getFormField( "PRO_Field_ContentType" );
	}

	protected SPChoiceButtonFormField getFormFieldSubWeb( ConfigForm form ) {
		return ( SPChoiceButtonFormField ) form.getFieldForProperty( "PRO_Field_SubWebUrl" );
	}

	protected SPChoiceButtonFormField getFormFieldListName( ConfigForm form ) {
		return ( SPChoiceButtonFormField ) form.getFieldForProperty( "PRO_Field_ListName" );
	}

	protected SPChoiceButtonFormField getFormFieldContentType( ConfigForm form ) {
		return ( SPChoiceButtonFormField ) form.getFieldForProperty( "PRO_Field_ContentType" );
	}

	@Override
	public void buildConfigurationForm( ConfigForm form, DesignerDocument designerDoc ) {
		super.buildConfigurationForm( form, designerDoc );

		String labelName;
		{
			labelName = "SharePoint Connection";
			// Only shared resources of the SharePoint connection type can be picked, and typing a
			// value is not allowed.
			ReferenceURIFormField formFieldSharedResource = new ReferenceURIFormField(
					"Pro_Field_SPConnection", labelName );
			formFieldSharedResource
					.addFilter( new ResourceTypeTreeFilter( "sharepoint.shared.SharepointSharedResource" ) ); //$NON-NLS-1$
			formFieldSharedResource.setRequired( true );
			formFieldSharedResource.setPickOnly( true );
			form.addField( formFieldSharedResource );
		}

		{
			String[] choices = new String[0];
			Object[] values = new Object[0];
			boolean allowCustomValues = false;
			// The command string passed here is what actionPerformed matches to run fetchWebs; the
			// list and content type fields below follow the same pattern.
			SPChoiceButtonFormField formFieldSubWeb = new SPChoiceButtonFormField(
					"PRO_Field_SubWebUrl", "Web Name", choices, values, allowCustomValues,
					"Fetch Webs", "WebNameButtonActionCommand", null ); //$NON-NLS-1$
			formFieldSubWeb.setRequired( true );
			form.addField( formFieldSubWeb );
		}

		{
			String[] choices = new String[0];
			Object[] values = new Object[0];
			boolean allowCustomValues = false;
			SPChoiceButtonFormField formFieldListName = new SPChoiceButtonFormField(
					"PRO_Field_ListName", "List Name", choices, values, allowCustomValues,
					"Fetch Lists", "ListNameButtonActionCommand", null ); //$NON-NLS-1$
			formFieldListName.setRequired( true );
			form.addField( formFieldListName );
		}

		{
			String[] choices = new String[0];
			Object[] values = new Object[0];
			boolean allowCustomValues = false;
			SPChoiceButtonFormField formFieldContentType = new SPChoiceButtonFormField(
					"PRO_Field_ContentType", "Content Type", choices, values, allowCustomValues,
					"Fetch Content Types", "ContentTypeButtonActionCommand", null ); //$NON-NLS-1$
			formFieldContentType.setRequired( true );
			form.addField( formFieldContentType );
		}

		{
			labelName = "Timeout(sec)";
			NumberFormField formFieldTimeout = new NumberFormField(
					"PRO_Field_Timeout", labelName, 60, 3600, 4,
					false );
			formFieldTimeout.setRequired( true );
			formFieldTimeout.setGVarModeToggleButtonVisible( true );
			form.addField( formFieldTimeout );
		}
	}

	@Override
    public void initModel( ) throws Exception {
		super.initModel( );
        // Default timeout applied when a new activity model is created.
        setValue( "PRO_Field_Timeout", "120" );
	}

	@Override
    protected void initConfigForm( ConfigForm form ) {
		// Registers this instance for field changes; afterClose removes the same registration.
		form.addFieldChangeListener( this );
	}

	/* (non-Javadoc)
	 * @see com.tibco.ae.designerapi.forms.FieldChangeListener#fieldChanged(com.tibco.ae.designerapi.forms.FieldChangeEvent)
	 */
	public void fieldChanged( FieldChangeEvent event ) {
		try {
			DesignerResourceStore store = getResourceStore( );
			// Without a resource store there is nothing to react to, so events are ignored.
			if ( store == null ) {
				return;
			}

			String propName = event.getPropertyName( );
			ConfigFormField field = ( ConfigFormField ) event.getSource( );
			ConfigForm form = field.getForm( );
			// Property names are compared case-insensitively, and each branch only clears
			// downstream fields or runs a subclass hook.
			if ( "Pro_Field_SPConnection".equalsIgnoreCase( propName ) ) {
				field_Connection_Changed( form, event );
			}

			if ( "PRO_Field_SubWebUrl".equalsIgnoreCase( propName ) ) {
				field_SubWebUrl_Changed( form, event );
			}

			if ( "PRO_Field_ListName".equalsIgnoreCase( propName ) ) {
				field_ListName_Changed( form, event );
			}

			if ( "PRO_Field_ContentType".equalsIgnoreCase( propName ) ) {
				field_ContentType_Changed( form, event );
			}
		}
		catch ( Exception e ) {
			// Any failure in a handler is shown to the user and logged rather than propagated to
			// the form.
			JOptionPane.showMessageDialog( getDesignerDocument( ).getFrame( ), e.getMessage( ),
					"Error", JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
			LogUtil.errorTrace( "BW-SharePoint-140000", e.getMessage( ) ); //$NON-NLS-1$
		}
	}

    /**
     * A new connection invalidates the web choices, so the web field is emptied; the null check
     * covers forms built without that field.
     */
    protected void field_Connection_Changed( ConfigForm form, FieldChangeEvent event ) {
		ChoiceButtonFormField formFieldSubWeb = getFormFieldSubWeb( form );
		if ( formFieldSubWeb != null ) {
			formFieldSubWeb.clear( );
		}
	}

    /**
     * A different web means a different set of lists, so the list field is cleared.
     */
    protected void field_SubWebUrl_Changed( ConfigForm form, FieldChangeEvent event ) {
		ChoiceButtonFormField formFieldListName = getFormFieldListName( form );
		if ( formFieldListName != null ) {
			formFieldListName.clear( );
		}
	}

    /**
     * A different list has its own content types, so the content type field is cleared.
     */
    protected void field_ListName_Changed( ConfigForm form, FieldChangeEvent event ) {
		ChoiceButtonFormField formFieldContentType = getFormFieldContentType( form );
		if ( formFieldContentType != null ) {
			formFieldContentType.clear( );
		}
	}

    /**
     * Empty hook that subclasses can override to react to a content type choice.
     */
    protected void field_ContentType_Changed( ConfigForm form, FieldChangeEvent event ) {
	}

	@Override
    public void afterClose( DesignerDocument designerDoc ) {
		super.afterClose( designerDoc );

		ConfigForm form = PaletteHelper.getForm( "Configuration", this ); //$NON-NLS-1$
		if ( form != null ) {
			// Undoes the listener added in initConfigForm so a closed form stops calling back into
			// this instance.
			form.removeFieldChangeListener( this );
		}
	}

	@Override
    public boolean referenceChanged( String oldReference, String newReference ) {
		try {
			String currentConnection = this.getValue( "Pro_Field_SPConnection" );
			// When the renamed resource is the one this activity's connection field points at, the
			// field is repointed and the activity marked dirty; returning true reports that this
			// activity handled the change.
			if ( oldReference.equals( currentConnection ) ) {
				setValue( "Pro_Field_SPConnection", newReference );
				setDirty( true );
				return true;
			}
		}
		catch ( ContentException e ) {
			// Don't care.
		}
		return super.referenceChanged( oldReference, newReference );
	}

	@Override
	public void buttonPressed( ConfigForm form, String buttonName ) {
		super.buttonPressed( form, buttonName );

		if ( "OK".equalsIgnoreCase( buttonName ) && form != null ) {
			SPChoiceButtonFormField formFieldList = getFormFieldListName( form );
			// Both fields persist their text before the dialog closes.
			formFieldList.saveTextToRes( );

			SPChoiceButtonFormField formFieldContentType = getFormFieldContentType( form );
			formFieldContentType.saveTextToRes( );
            try {
                // The field's value holds the content type id (see fetchListContentType), so the
                // visible name is stored separately under its own property.
                String ctd=formFieldContentType.getSelectedItemTextFromCtrl( );
	            this.setValue( "PRO_Field_ContentTypeName", ctd ); //$NON-NLS-1$
            }
            catch ( ContentException e ) {
	            e.printStackTrace( );
	            // The checked exception is rethrown unchecked because buttonPressed declares none.
	            throw new RuntimeException(e);
            }
		}

		if ( "reset".equalsIgnoreCase( buttonName ) && form != null ) {
			ReferenceURIFormField formFieldConn = getFormFieldSharedResource( );

			SPChoiceButtonFormField formFieldSubWeb = getFormFieldSubWeb( form );
			SPChoiceButtonFormField formFieldList = getFormFieldListName( form );
			SPChoiceButtonFormField formFieldContentType = getFormFieldContentType( form );

			// The three choice fields are reset only when a connection is set; with an empty
			// connection they are left as they are.
			if ( formFieldConn != null
					&& !SPStringUtils.IsNullOrEmpty( ( String ) formFieldConn.getValue( ) ) ) {
				formFieldSubWeb.myReset( );
				formFieldList.myReset( );
				formFieldContentType.myReset( );
			}
		}

	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		String actionName = event.getActionCommand( );
		// The command strings are the ones given to the choice fields in buildConfigurationForm.
		if ( "WebNameButtonActionCommand".equalsIgnoreCase( actionName ) ) {
			fetchWebs( );
		}
		else if ( "ListNameButtonActionCommand".equalsIgnoreCase( actionName ) ) {
			fetchLists( );
		}
		else if ( "ContentTypeButtonActionCommand".equalsIgnoreCase( actionName ) ) {
			fetchListContentType( );
		}
	}

	private void fetchWebs( ) {
		// Fills the web field by using the connection named in the connection field.
		super.bindSubWebsToChoiceField( "PRO_Field_SubWebUrl", "Pro_Field_SPConnection" );
	}

	private void fetchLists( ) {
		ChoiceButtonFormField formFieldSubWeb = getFormFieldSubWeb( );

		// A list fetch needs a chosen web because the connection is scoped to it; if the web field
		// is missing, the check is skipped.
		if ( formFieldSubWeb != null
				&& SPStringUtils.IsNullOrEmpty( ( String ) formFieldSubWeb.getValue( ) ) ) {
			JOptionPane.showMessageDialog( getDesignerDocument( ).getFrame( ),
					"Please select web first!", "Error", JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
			return;
		}

		SPListCollection lists = null;

		try {

			SPConnection connection = getSPConnection( );
			if ( connection == null ) {
				// No usable connection ends the fetch silently.
				return;
			}
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo( );
			lists = metaDataRepo.getListCollection( connection );
		}
		catch ( Exception e ) {
			JOptionPane.showMessageDialog( getDesignerDocument( ).getFrame( ), e.getMessage( ),
					"Error", JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
			LogUtil.errorTrace( "BW-SharePoint-140000", e.getMessage( ) ); //$NON-NLS-1$
		}

		// Reached with null after an error was already reported, or when the repository returned
		// nothing.
		if ( lists == null ) {
			return;
		}

		// Only the catalog lists are offered. The stored value is the list title and the shown
		// text adds the catalog, e.g. catalog "Lists" and title "Tasks" show "Lists---Tasks" and
		// store "Tasks".
		lists = lists.getCatalogLists( );
		String[] values = new String[lists.size( )];
		String[] texts = new String[lists.size( )];

		for ( int n = 0; n < values.length; ++n ) {
			SPList list = lists.get( n );
			String listName = list.getTitle( );
			String displayText = list.getCatalog( ) + "---" + list.getTitle( ); //$NON-NLS-1$
			values[n] = listName;
			texts[n] = displayText;
		}

		ChoiceButtonFormField formFieldListName = getFormFieldListName( );
		formFieldListName.setChoicesAndValues( texts, values );
	}

	private void fetchListContentType( ) {
		ChoiceButtonFormField formFieldListName = getFormFieldListName( );
		ChoiceButtonFormField formFieldContentType = getFormFieldContentType( );

		String listName = ( String ) formFieldListName.getValue( );

		// The content type query is keyed by the chosen list title, so an empty list choice stops
		// here.
		if ( listName == null || listName.length( ) == 0 ) {
			JOptionPane.showMessageDialog( getDesignerDocument( ).getFrame( ),
					"Please select list first!", "Error", JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
			return;
		}

		// Starts true so the Folder type stays listed unless the list lookup succeeds and reports
		// that folder creation is off; if getList throws after the content types were read, they
		// are still shown with Folder included.
		boolean enableFolder = true;
		List<SPContentType> cTypes = null;

		try {
			SPConnection connection = getSPConnection( );
			if ( connection == null ) {
				return;
			}
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo( );

			cTypes = metaDataRepo.getListContentTypes( listName, connection );
			// The list title stored by fetchLists is passed as the list identifier.
			SPList list = metaDataRepo.getList( connection, listName );
			enableFolder = list.isEnableFolderCreation( );
		}
		catch ( Exception e ) {
			JOptionPane.showMessageDialog( getDesignerDocument( ).getFrame( ), e.getMessage( ),
					"Error", JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
			LogUtil.errorTrace( "BW-SharePoint-140000", e.getMessage( ) ); //$NON-NLS-1$
		}

		// A null result means the query failed and was already reported.
		if ( cTypes == null ) {
			return;
		}

		List<String> contentTypeNameList = new ArrayList<String>( );
		List<String> contentTypeIdList = new ArrayList<String>( );

		for ( int tn = 0; tn < cTypes.size( ); ++tn ) {
			SPContentType ctype = cTypes.get( tn );
			String contentTypeName = ctype.getName( );
			String contentTypeId = ctype.getId( );

			// Hide the "Folder" content type when the list doesn't allow folder creation
			if ( enableFolder == false ) {
				if ( "Folder".equalsIgnoreCase( contentTypeName ) == false ) { //$NON-NLS-1$
					contentTypeNameList.add( contentTypeName );
					contentTypeIdList.add( contentTypeId );
				}
			}
			else {
				contentTypeNameList.add( contentTypeName );
				contentTypeIdList.add( contentTypeId );
			}
		}

		contentTypeNameList.toArray( );

		// Names are shown and ids stored; the two lists stay index-aligned because each type adds
		// to both or to neither.
		formFieldContentType.setChoicesAndValues( contentTypeNameList.toArray( ),
				contentTypeIdList.toArray( ) );
	}

	protected SPConnection getSPConnection( ) {
		// The connection is built from both the connection resource and the selected web, so every
		// fetch except fetchWebs targets that web.
		return super.getSPConnection( "Pro_Field_SPConnection", "PRO_Field_SubWebUrl" );
	}

	@SuppressWarnings("unchecked")
    @Override
	public List getHiddenReferences( ) {
		List list = super.getHiddenReferences( );
		// Reports the selected connection resource as a dependency of this activity, matching the
		// field that referenceChanged repoints.
		list.add( new DesignerResourceReference( getValue( "Pro_Field_SPConnection" ) ) );
		return list;
	}

}
