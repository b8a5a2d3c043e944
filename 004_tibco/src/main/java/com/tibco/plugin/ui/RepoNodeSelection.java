/*
 * Picks a repository resource for a string property and keeps the chosen resource and the form in
 * step. setValue strips a designer path prefix and one underscore before storing the value, and
 * getValue turns the stored string back into a reference target URI. reset rebuilds the value by
 * looking the resource up in the active document's root folder. Change notices reach the form
 * through notifyValueChanged, but while browse is open fireChange only records that a change
 * happened, and one notice is sent once the dialog returns.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;

import java.util.ArrayList;

/**
 * A reference URI form field that lets the user pick a repository resource,
 * filtered by resource type, and reports the chosen resource to its form.
 * 
 */

public class RepoNodeSelection extends ReferenceURIFormField {

    /**
     * Type names added through addFilter(String), used to skip duplicates and returned by
     * getFilterResources; types added through addResourceFilter, including the constructor's type,
     * are not recorded here.
     */
    private ArrayList	filterStrs;

    /**
     * Constructors always start this false whatever chooseSchema argument they receive; only
     * setSchemaChooser changes it.
     */
    private boolean		chooseSchema;

    private boolean		wantsChangeNotifications;

    private AEResource	chosenResource;

    /**
     * True only while browse runs; fireChange then records the change in firedInBrowse instead of
     * notifying the form.
     */
    private boolean		inBrowse;

    private boolean		firedInBrowse;

    public RepoNodeSelection( AEResource globalHandle, String propName,
            DesignerDocument doc, boolean chooseSchema, String resourceType ) {
        // The label is the display name looked up for the key resourceType + "." + propName.
        this( propName, AEResourceUtils
                .getDisplayNameForProperty( globalHandle.getResourceType()
                        + "." + propName ), doc, chooseSchema, resourceType );
    }

    public RepoNodeSelection( String propName, String fieldName,
            DesignerDocument doc, boolean chooseSchema, String resourceType ) {
        super( propName, fieldName );
        filterStrs = new ArrayList();
        this.chooseSchema = false;
        wantsChangeNotifications = true;
        inBrowse = false;
        firedInBrowse = false;
        addResourceFilter( resourceType );
    }

    public RepoNodeSelection( String propName, DesignerDocument doc,
            boolean chooseSchema, String resourceType ) {
        super( propName, null );
        filterStrs = new ArrayList();
        this.chooseSchema = false;
        wantsChangeNotifications = true;
        inBrowse = false;
        firedInBrowse = false;
        addResourceFilter( resourceType );
    }

    /**
     * Null and already recorded type names are ignored, so each type gets at most one tree filter
     * through this method.
     */
    public void addFilter( String resourcetype ) {
        if ( filterStrs.contains( resourcetype ) )
            return;
        if ( resourcetype != null ) {
            filterStrs.add( resourcetype );
            this.addFilter( new ResourceTypeTreeFilter( resourcetype ) );
        }
    }
    
    public String[] getFilterResources() {
    	if (filterStrs != null) return (String[])filterStrs.toArray(new String[filterStrs.size()]);
    	else return new String[0];
    }

    public boolean isSchema() {
        return chooseSchema;
    }

    public void setSchemaChooser( boolean isSchema ) {
        chooseSchema = isSchema;
    }

    public void updateResource( AEResource mResource ) throws Exception {
        try {
            // Exceptions from the base update are printed and swallowed, so callers never see
            // them.
            super.updateResource( mResource );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public void browse( DesignerDocument doc, ArrayList filterList,
            boolean validateOnlyOnCancel ) {
        // Flags are set before the dialog opens so any fireChange during it is deferred; the
        // chosen resource is cleared so it reflects only this browse.
        firedInBrowse = false;
        inBrowse = true;
        setChosenResource( null );
        try {
            super.browse( doc, filterList, validateOnlyOnCancel );
        } catch ( Exception ex ) {
        }
        // Runs even when the dialog threw, because that exception is discarded above; at most one
        // deferred notice is then sent.
        inBrowse = false;
        if ( firedInBrowse )
            fireChange();
    }

    public AEResource getChosenResource() {
        return chosenResource;
    }

    public void setChosenResource( AEResource chosenHandle ) {
        chosenResource = chosenHandle;
    }

    public boolean isStringValue() {
        return true;
    }

    public boolean isDirty() {
        boolean hasChanged = false;
        Object originalValue = getPropertyValue();
        String newValue = (String) getValue();
        // Cases: hidden and ignored gives false; both present compares as strings; nothing stored
        // with an empty or null new value gives false; nothing stored with non-empty text gives
        // true; a stored value with a null new value matches no branch and stays false.
        if ( isIgnoreWhenHidden() && !isVisible() ) {
            hasChanged = false;
        } else if ( newValue != null && originalValue != null ) {
            hasChanged = !newValue.equals( originalValue.toString() );
        } else if ( originalValue == null && newValue != null
                && newValue.length() == 0 ) {
            hasChanged = false;
        } else if ( originalValue == null && newValue == null ) {
            hasChanged = false;
        } else if ( originalValue == null && newValue != null
                && newValue.length() > 0 ) {
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * Returns null for a null or empty name, or when the root folder holds no resource under that
     * name.
     */
    public AEResource matchResourceData( RootFolder findRoot,
            String resourceName ) {
        AEResource returnHandle = null;
        Object resourceData = null;
        // Null and empty names return null without touching findRoot; a found value that is not an
        // AEResource also gives null.
        if ( resourceName != null && !resourceName.equals( "" ) ) {
            resourceData = findRoot.getValue( resourceName );
            if ( resourceData instanceof AEResource ) {
                returnHandle = (AEResource) resourceData;
            }
        } else
            return null;
        return returnHandle;
    }

    public void reset() {
        Object obj = getPropertyValue();
        String val = "";
        if ( obj != null ) {
            String propValue = obj.toString();
            String pDir = "/tibco/public/designer/";
            // Only the part after the prefix length is kept, so the prefix is taken to start the
            // value. Example: "/tibco/public/designer/A/B/_x" gives tmp "A/B/_x", index 3,
            // parentFolder "A/B/" and name "x", since index + 2 skips the slash and the next
            // character; with no slash, index is -1 and name drops tmp's first character.
            if ( propValue.indexOf( pDir ) >= 0 ) {
                String tmp = propValue.substring( pDir.length() );
                int index = tmp.lastIndexOf( "/" );
                String parentFolder = "";
                if ( index >= 0 ) {
                    parentFolder = tmp.substring( 0, index + 1 );
                }
                String name = tmp.substring( index + 2 );
                String folderWithName = tmp.substring( 0, index + 1 )
                        + tmp.substring( index + 2 );
                name = tmp.substring( index + 2 );
                AEResource resource = null;
                RootFolder findInFolder = AEResourceUtils.getDesignerApp()
                        .getActiveDocument().getRootFolder();
                // Looks up the folder path first and falls back to a search by bare name; if both
                // fail the value becomes empty.
                resource = findInFolder.findResource( parentFolder + name );
                if ( resource == null ) {
                    resource = matchResourceData(
                            AEResourceUtils.getDesignerApp()
                                    .getActiveDocument().getRootFolder(), name );
                }
                DesignerResourceReference handle = null;
                if ( resource != null ) {
                    handle = new DesignerResourceReference( resource );
                }
                if ( handle != null ) {
                    val = handle.getRefTargetURI();
                } else
                    val = "";
            } else {

                // Values without the prefix are passed to setValue unchanged.
                val = propValue;
            }
        }
        setValue( val );
    }

    public Object getValue() {
        // Rebuilds a reference from the stored string and returns its target URI, so callers get
        // the reference form rather than the raw stored text.
        DesignerResourceReference handle = new DesignerResourceReference(
                (String) super.getValue() );
        AEResource resource = null;
        if ( handle != null ) {
            resource = handle.getRefTargetAsResource();
        }
        if ( handle == null )
            return "";
        else
            return handle.getRefTargetURI();
    }

    public void setValue( Object value ) {
        // Example: "/tibco/public/designer/A/_x" loses the prefix to become "/A/_x" and then its
        // first underscore to become "/A/x"; only the first underscore anywhere in the path is
        // removed.
        if ( value != null && value instanceof String
                && ( (String) value ).startsWith( "/tibco/public/designer" ) ) {
            String path = ( (String) value ).substring("/tibco/public/designer" .length() );
            String newPath = path;
            // drop the first underscore from the path
            int underscore = path.indexOf( '_' );
            if ( underscore != -1 )
                newPath = path.substring( 0, underscore ) + path.substring( underscore + 1 );
            value = newPath;
        }
        String newValue = value!=null?value.toString():null;
        
        // A null value leaves the stored string and chosen resource unchanged, but the form is
        // still notified below.
        if ( newValue != null ) {
            super.setValue( newValue );
            DesignerResourceReference handle = new DesignerResourceReference(
                    (String) super.getValue() );
            if ( handle != null )
                setChosenResource( handle.getRefTargetAsResource() );
        }
        notifyValueChanged();
    }

    public void setWantsFieldChangeEvents( boolean wants ) {
        wantsChangeNotifications = wants;
    }

    public void fireChange() {
        // Three outcomes: with notifications off nothing happens, during browse only firedInBrowse
        // is set, otherwise the chosen resource is refreshed from the stored string and the form
        // is notified.
        if ( wantsChangeNotifications && !inBrowse ) {
            Object current = super.getValue();
            DesignerResourceReference handle = current != null
                    ? new DesignerResourceReference( current.toString() ) : null;
            if ( handle != null )
                setChosenResource( handle.getRefTargetAsResource() );
            notifyValueChanged();
        } else if ( wantsChangeNotifications ) {
            firedInBrowse = true;
        }
    }

    public void notifyValueChanged() {
        Object newValue = getValue();
        if ( newValue == null )
            newValue = "";
        // The event carries the stored property value as old value and getValue() as new value, so
        // the form sees the reference target URI.
        ConfigForm parent = getForm();
        if ( parent != null )
            parent.fieldHasChanged( new FieldChangeEvent( this,
                    getPropertyName(), getPropertyValue(), getValue() ) );
    }

    public void addResourceFilter( String str ) {
        // Adds a tree filter without recording the type or checking for duplicates.
        this.addFilter( new ResourceTypeTreeFilter( str ) );
    }
}
