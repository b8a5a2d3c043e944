/*
 * Defines the designer-side model of an HTTP request activity. It seeds new activities with header
 * schemas and version markers, builds the Configuration, Advanced and input views, and moves older
 * authentication settings to the authScheme field when a configuration is loaded. Once the
 * activity is inspected, field changes flow through fieldChanged into applyAuthScheme, which shows
 * or hides the identity and domain fields. The reference methods report and rewrite the proxy,
 * identity and SSL resources held in the configuration. The listener is added in afterInspect and
 * removed in afterClose, so those two calls must stay paired.
 */
package com.tibco.plugin.http.client.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.plugin.http.ui.InlineSchemaEditorUtils;
import com.tibco.plugin.http.ui.ParametersTableUtils;
import com.tibco.plugin.share.http.InlineParametersConstants;
import com.tibco.plugin.share.http.SSLServerUtilities;
import com.tibco.plugin.share.http.client.HttpRequestActivityConstants;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.plugin.ui.UsernamePasswordIdentityFilter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.xdata.DefaultNamespaceMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The constant interfaces supply the QN_PARAM_* names used by setConfiguration, and the class
 * registers itself as a change listener on its own Configuration form.
 */
public class HttpRequestActivityResource extends BWActivityResource implements
		FieldChangeListener, HttpRequestActivityConstants,
		InlineParametersConstants
{
	public String getResourceType()
	{
		// The same type string is passed to PaletteHelper when the authScheme choice field is
		// built, so both must change together.
		return "httppalette.httpRequest";
	}

	public boolean isPickable()
	{
		// pickable
		return true;
	}

	/**
	 * The name is in {namespace}local form and names the element that holds the SSL panel's
	 * settings inside the configuration.
	 */
	private static final String SSL_ELEMENT_NAME = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";

	/**
	 * Sets up a new activity's model: an inline header schema for requests and one for responses,
	 * each stored under the object key that beforeCreatingInputForm later lists.
	 */
	@Override
	protected void initModel() throws Exception
	{
		// call the Base Class version
		super.initModel();

		// initialize the request and response header schemas
		setObject(
				"InputHeaders",
				InlineSchemaEditorUtils
						.createInlineSchemaEditorData(
								"InputHeaders",
								"<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
										+ "<xsd:complexType><xsd:sequence>"
										+ "<xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "</xsd:sequence></xsd:complexType></xsd:element>"));
		setObject(
				"OutputHeaders",
				InlineSchemaEditorUtils
						.createInlineSchemaEditorData(
								"OutputHeaders",
								"<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
										+ "<xsd:complexType><xsd:sequence>"
										+ "<xsd:element name=\"Allow\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Content-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Date\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>"
										+ "</xsd:sequence></xsd:complexType></xsd:element>"));
		// enable the newMimeSupport field for all new palettes.
		setValue( "inputOutputVersion",
				"5.3.0");
		// The "5.3.0" marker is what afterInspect checks to hide the newMimeSupport checkbox, so
		// new activities keep MIME support on without showing the option.
		setValue("newMimeSupport","true");
	}

	protected NamedView[] createConfigViews(DesignerDocument document)
	{
		// The base views are copied into an array one slot longer, and the Advanced view is
		// appended last; for example, two base views give three views, with Advanced at index 2.
		NamedView[] parentViews = super.createConfigViews(document);
		// add only the new View to the url view
		NamedView[] views = new NamedView[parentViews.length + 1];
		// copy the old view into the new one 
		for (int i = 0; i < parentViews.length; i++) 
		{
			views[i] = parentViews[i];
		}
		// add the Advanced view for the File configuration
		views[parentViews.length] = PaletteHelper.buildForm(document,this,"Advanced");
		
		return views;
	}

	public void buildAdvancedForm(ConfigForm form, DesignerDocument document)
	{
		// The whole Advanced form comes from the shared file policy helper; this class adds only
		// the help text for the file size limit.
		AdvancedFormForFilePolicy.create(form, null, null, getPropertyDisplayName("fileSinkLimitHelp"));
	}

	/**
	 * The field names used here must match the lookups in applyAuthScheme, afterInspect and
	 * enableDisableCompatibilityFlag, or those lookups return null.
	 */
	public void buildConfigurationForm(ConfigForm form,
			DesignerDocument document)
	{
		// build the standard Configuration form
		super.buildConfigurationForm(form, document);
		
		TextFormField serverHostField = new TextFormField(
				"serverhost",
				getPropertyDisplayName("serverhost"));
		
		form.addField(serverHostField);
		
		NumberFormField serverPortField = new NumberFormField(
				"serverport",
				getPropertyDisplayName("serverport"),
				0, Integer.MAX_VALUE, 10, false);
		// Global variable mode lets the port be given as a global variable instead of only a
		// literal number.
		serverPortField.setWantsGVarMode(true); 
		form.addField(serverPortField);
		
		ReferenceURIFormField proxyConnectionField = new ReferenceURIFormField(
				"proxyConnection",
				getPropertyDisplayName("proxyConnection"));
		// Limits the picker to shared proxy connection resources.
		proxyConnectionField.setFilters(new TreeFilter[] { new ResourceTypeTreeFilter( 
				"ae.shared.proxyConnection") });
		form.addField(proxyConnectionField);
		
		CheckBoxFormField acceptRedirectsField = new CheckBoxFormField(
				"acceptRedirects",
				getPropertyDisplayName("acceptRedirects"));
		form.addField(acceptRedirectsField);
		
		// The custom parameters table is built by the shared helper, which is given this resource.
		form.addField(ParametersTableUtils.createParametersTable( 
				"customField",
				getPropertyDisplayName("customField"),
				this));

		
		CheckBoxFormField requireBasicAuth = new CheckBoxFormField(
				"requireBasicAuth",
				getPropertyDisplayName("requireBasicAuth"));
		// The checkbox stays in the form so that its value can be set, but the user never sees it;
		// applyAuthScheme sets it to true for any scheme other than NONE.
		form.addField(requireBasicAuth);
		
		// Hidden -- manually remove the field.
		requireBasicAuth.setVisible(false);
		
		// Http Auth supports NTLM and Basic
		ChoiceFormField authSchemeField = (ChoiceFormField) PaletteHelper.buildChoiceFieldFor(
				"httppalette.httpRequest",
				"authScheme",
				false);
		authSchemeField.setRequired(true);
		// value needs to be set AFTER isRequired
		authSchemeField.setValue("NONE");
		// Whether the identity and domain fields below are visible is derived from this field's
		// value by applyAuthScheme.
		form.addField(authSchemeField);

		ReferenceURIFormField basicAuth = new ReferenceURIFormField(
				"basicHttpAuthIdentity",
				getPropertyDisplayName("basicHttpAuthIdentity"));
		// The field stores the resource URI, which addReferenceIfSet later wraps directly in a
		// DesignerResourceReference.
		basicAuth.setReturnURIInsteadOfPath( true );
		basicAuth.addFilter(new UsernamePasswordIdentityFilter(
				"ae.ssl.identity"));

		form.add(basicAuth);
		basicAuth.setRequired(true);
		
		TextFormField domainField = new TextFormField(
				"domain",
				getPropertyDisplayName("domain"));
		// The domain is required, but applyAuthScheme shows it only for NTLM and clears it for
		// every other scheme.
		domainField.setRequired(true);
		domainField.setWantsGVarMode(true);
		form.addField( domainField );

		
		// add the SSL panel to the Configuration form
		SslConfigFormField sslConfigFormField = new SslConfigFormField(
				SSL_ELEMENT_NAME,
				// "ssl"=>internal element name, "SSL"=>display name, "tibco_bw_request_activity_ssl"=>system ID
				"SSL", "tibco_bw_request_activity_ssl", 1);
		// add the SSL form to the Config Form
		form.addField(sslConfigFormField);

		// Compatibility flag, hidden when not set on the activity
		CheckBoxFormField compatibilityField = new CheckBoxFormField(
				"compatibility20",
				getPropertyDisplayName("compatibility20"));
		
		// Whether this field is visible is decided later by enableDisableCompatibilityFlag, based
		// on whether the activity has a value for it.
		form.addField(compatibilityField);

		// the newMimeSupport field
		CheckBoxFormField newMimeField = new CheckBoxFormField(
				"newMimeSupport",
				getPropertyDisplayName("newMimeSupport"));
		// keep the value even when the field is hidden
		newMimeField.setIgnoreWhenHidden(false);
		// Because hidden fields are not ignored, the "true" set in initModel is still kept after
		// afterInspect hides this field for 5.3.0 activities.
		form.addField(newMimeField);
		
	}
	/**
	 * Adds one inline schema editor view for each header schema after the views that the base
	 * class builds.
	 */
	public NamedView[] beforeCreatingInputForm(DesignerDocument document)
	{
		NamedView[] views = super.beforeCreatingInputForm(document);

		// The array is copied into a LinkedList because the list from Arrays.asList has a fixed
		// size and would reject the addAll below.
		List viewList = new LinkedList( Arrays.asList( views ) );
		
		List objList = new ArrayList();
		
		// Each entry pairs the object key stored in initModel with its display name.
		objList.add( new String[] { 
			"InputHeaders", 
			getPropertyDisplayName("InputHeaders")
			});
		objList.add( new String[] { 
			"OutputHeaders", 
			getPropertyDisplayName("OutputHeaders")
			});
		
		viewList.addAll( Arrays.asList( 
			InlineSchemaEditorUtils.createInlineSchemaEditorViews(
					document, objList, this) ) );
		
		views = (NamedView[]) viewList.toArray( new NamedView[viewList.size()] );
			
		return views;
	}

	/**
	 * Gets every change on the Configuration form once afterInspect has registered the listener.
	 */
	public void fieldChanged(FieldChangeEvent ev)
	{
		// handle our FormFields first
		
		if( "authScheme".equals( ev
				.getPropertyName() ) )
		{
			// authScheme value change
			applyAuthScheme( (String) ev.getNewValue() );
		}

		// The file policy helper gets the event after the auth handling, whatever the event was.
		if( AdvancedFormForFilePolicy.processEvent( this, ev ) )
        {
            return;
        }		
	}

	/**
	 * Moves an older boolean auth flag to the authScheme element before the base class reads the
	 * configuration, so the form's authScheme field finds a value.
	 */
	public void setConfiguration(XiNode configuration)
	{

		// perform the upgrade for Auth setting
		XiNode child = XiChild.getChild(configuration, QN_PARAM_USE_HTTP_AUTH);
		boolean useBasic = false;

		if( null != child ) // USEBASIC Auth is defined
		{
			// The comparison ignores case; for example "TRUE" gives BASIC, while "yes" or "false"
			// give NONE.
			useBasic = ( (child.getStringValue()).equalsIgnoreCase("true") )? true:false;
			
			XiNode child2 = XiChild.getChild(configuration, QN_PARAM_AUTH_SCHEME );
			// A configuration that already has an authScheme is left as it is, so the migration
			// runs at most once per configuration.
			if( null == child2 ) // doesn't exist. Add it.
			{
				XiFactory xiFactory = XiFactoryFactory.newInstance();
				// we've detected needs for migration.

				XiNode authSchemeNode = xiFactory.createElement( QN_PARAM_AUTH_SCHEME );
				if( useBasic )
				{
					authSchemeNode.setStringValue("BASIC");
				}				
				else
					authSchemeNode.setStringValue("NONE");

				configuration.appendChild(authSchemeNode);
			}
		}

		// This has to run after the migration, or the base class would keep the configuration
		// without authScheme.
		super.setConfiguration(configuration);

	}
	/**
	 * Runs once the forms exist. It registers the listeners and then brings field visibility into
	 * line with the stored values.
	 */
	public void afterInspect(DesignerDocument document)
	{
		super.afterInspect(document);
	
		// Need to add the listener for change in Advanced Form, need document
		// Added this here so its done_once during post inspect.
		AdvancedFormForFilePolicy.registerListener(this);
		
		// Catch every change on every form for this instance.
		String configViewName = BWUtilities.getConfigurationViewName(this);
		// The Configuration view is looked up through the document's reusable views under the name
		// that BWUtilities gives for this activity.
		NamedView view = (document != null) ? document
				.getReusableView(configViewName) : null;
		((ConfigForm) view).addFieldChangeListener(this);

        {
            // Hiding/showing fields is reliable at this point
            // Set Auth field depending on current setting
            ChoiceFormField	authChoice = (ChoiceFormField)PaletteHelper.getFormField("Configuration", "authScheme", this);
            if( authChoice !=null)
            {
                // A missing value is set to NONE before it is applied, so applyAuthScheme always
                // gets a scheme string from this path.
                if( null == authChoice.getValue() )
                {
                    authChoice.setValue("NONE");
                }
                applyAuthScheme((String)authChoice.getValue());
            }
            
            // enable/disables the compatibility flag
			enableDisableCompatibilityFlag();
			
			// enable/disable the new mime support field.
			CheckBoxFormField newMimeField = (CheckBoxFormField)PaletteHelper.getFormField("Configuration","newMimeSupport", this);
			String inputOutputVersion=	this.getValue("inputOutputVersion");
			// Only activities marked with "5.3.0" by initModel hide the checkbox; any other value,
			// or no value at all, shows it.
			if (inputOutputVersion!=null && inputOutputVersion.equals("5.3.0"))
			{
				newMimeField.setVisible(false);
			}
			else 
			{
				newMimeField.setVisible(true);
			}
        }
        
        // The file policy form state is brought up to date last, after the Configuration fields
        // have been set.
        AdvancedFormForFilePolicy.updateState(this);
    }

	/**
	 * Undoes the listener registrations made in afterInspect; the view is checked for null before
	 * the form listener is removed.
	 */
	public void afterClose(DesignerDocument document)
	{
		super.afterClose(document);
		
		AdvancedFormForFilePolicy.removeListener(this);

		String configViewName = BWUtilities.getConfigurationViewName(this);
		NamedView view = (document != null) ? document
				.getReusableView(configViewName) : null;
		if( view != null )
		{
			((ConfigForm) view).removeFieldChangeListener(this);
		}
	}

	/**
	 * Check Compatibility20 and enables/disable this property
	 */
	protected void enableDisableCompatibilityFlag()
	{
		// A null value means the activity never had the compatibility flag, so the checkbox is
		// hidden; any stored value, even "false", shows it.
		String val = this.getValue("compatibility20");
		CheckBoxFormField compatibilitField = (CheckBoxFormField) BWUtilities.getConfigurationField(this,
						"compatibility20");
		/*
		 * If opening old project with activity using new http palette, hide compatibility flag
		 */
		if(compatibilitField != null)
		{
			if(val==null)
				compatibilitField.setVisible(false);
			else 
				compatibilitField.setVisible(true);
		}
	}
	/**
	 * Turns a scheme value into field state. The identity field is what gates everything: if it
	 * cannot be found, nothing changes.
	 */
	private void applyAuthScheme(String authScheme)
	{
		// Get the Identity resource reference field
		ReferenceURIFormField basicAuth = (ReferenceURIFormField) BWUtilities
		.getConfigurationField(this,
				"basicHttpAuthIdentity");
		
		TextFormField domainField = (TextFormField) PaletteHelper.getFormField(
				"Configuration",
				"domain",
				this);
		 
		CheckBoxFormField requireBasicAuth = (CheckBoxFormField) PaletteHelper.getFormField(
				"Configuration",
				"requireBasicAuth",
				this);

		if( basicAuth != null )
		{
		    // For example, "BASIC" shows the identity field and clears and hides the domain,
		    // "NTLM" shows both, and "NONE" or null clears and hides both.
		    if( null != authScheme && !"NONE".equals(authScheme) )
			{
				basicAuth.setVisible(true);
				requireBasicAuth.setValue(true);
				// Now take a look at the domain
				if( "NTLM".equals(authScheme) )
				{// ntlm
					domainField.setVisible(true);
				}
				else
				{
				    // The domain is cleared as well as hidden, so a value typed for NTLM does not
				    // stay when the scheme is switched to Basic.
				    domainField.setValue("");
				    domainField.setVisible(false);
				}
			}
			else
			{
			    // The identity is emptied as well as hidden; addReferenceIfSet treats the empty
			    // string as unset.
			    basicAuth.setValue("");
				basicAuth.setVisible(false);
				requireBasicAuth.setValue(false);
				if( null != domainField )
				{
				    domainField.setValue("");
				    domainField.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Returning true asks the framework to set up this activity's input bindings.
	 */
	public boolean wantsInputBindingsInitialized()
	{
		return true;
	}
	
	/**
	 * Adds this activity's property paths to the base list; nested elements are written as
	 * slash-separated paths such as ssl/cert.
	 */
	protected void addProperties(ArrayList array)
	{
		super.addProperties(array);
		array.add("serverhost");
		array.add("serverport");
		array.add("proxyConnection");
		array.add("basicHttpAuthIdentity");

		// SSL-specific
		array.add("ssl/cert");
		array.add("ssl/identity");
		array.add("policies/incomingAttachmentPolicy/writeToFileDir");
		array.add("policies/incomingAttachmentPolicy/writeToFileLimit");
	}

	/**
	 * Starts from the base class and SSL references, then adds the proxy and identity only when
	 * the configuration flags turn them on and a value is set.
	 */
	public List getHiddenReferences()
	{ // All reference types must be provided
		List hiddenReferences = collectSslHiddenReferences();
			
		// Add the configuration referenced resources, if selected
		boolean useProxy = HttpRequestActivityXiNodeUtilities.
			getUseProxyInSendReceiveConfig( getConfiguration() );
		if( useProxy )
		{
			addReferenceIfSet( hiddenReferences, "proxyConnection");
		}
		boolean useAuth = HttpRequestActivityXiNodeUtilities.
			getUseAuthInSendReceiveConfig( getConfiguration() );
		if( useAuth )
		{
			addReferenceIfSet( hiddenReferences, "basicHttpAuthIdentity");
		}
			
		return hiddenReferences;
	}
	
	/** Adds a reference for the specified property, if it is 
	 * set and it doesn't have the empty string value. 
	 * @param hiddenReferences List of DesignerResourceReference's
	 * @param propertyName Property Name 
	 */
	private void addReferenceIfSet( List hiddenReferences, String propertyName )
	{
		// Both a null value and an empty string are skipped, so only real URIs become references.
		String uri = getValue(propertyName);
		if( uri != null && !uri.equals("")) // empty string value means "Unset"
		{
			hiddenReferences.add(new DesignerResourceReference(uri));
		}
	}
	/** Gather all hidden references to SSL IDs.
	 * @return a list - the super class list with hidden refs added.
	 */
	private List collectSslHiddenReferences()
	{
        // The SSL manager is looked up with the same system ID that the SSL form field was created
        // with in buildConfigurationForm.
        List hiddenReferences = super.getHiddenReferences();
        SslConfigurationManager sslConfigManager = 
            SslConfigurationManagerFactory.getSslConfigurationManager( "tibco_bw_request_activity_ssl" );
        
        XiNode configuration = getConfiguration();
        XiNode ssl = SSLServerUtilities.getSslInfo( configuration);
        if( ssl != null )
        {
            List sslHiddenReferences = sslConfigManager.getHiddenReferences(ssl);
            // SSL references are added only when the configuration has an SSL element and the
            // manager returns some.
            if( sslHiddenReferences.size() > 0 )
            {
                hiddenReferences.addAll(sslHiddenReferences);
            }
        }
        return hiddenReferences;
	}
	
	/**
	 * Updates the proxy, identity and SSL references that point to the old target.
	 */
	public boolean referenceChanged(String oldTarget, String newTarget)
	{
		// Collects whether any local reference matched, across the proxy, the identity and the SSL
		// settings.
		boolean referenceChanged = false;
		
	    String currentTarget = XiChild.getString(
                getActivityModel().getConfigurationXML(), ExpandedName
                        .makeName(null, "proxyConnection")  );
	    // The comparison is an exact match against the stored string and calls equals on
	    // oldTarget, so oldTarget must not be null.
	    if( oldTarget.equals( currentTarget ) )
		{
	        XiChild.setString(
                    getActivityModel().getConfigurationXML(), ExpandedName
                            .makeName(null, "proxyConnection"),
                            newTarget);
		    referenceChanged = true;
		}
	    currentTarget = XiChild.getString(
	                        getActivityModel().getConfigurationXML(), ExpandedName.makeName(null,
	                                "basicHttpAuthIdentity"));

		if( oldTarget.equals( currentTarget ) )
		{ // This is a Shared Identity
			// This is the Configuration Data
            XiChild.setString(
                    getActivityModel().getConfigurationXML(), ExpandedName.makeName(null,
                            "basicHttpAuthIdentity"),
                    newTarget);
			referenceChanged = true;			
		}

	    
		SslConfigurationManager sslConfigManager = 
            SslConfigurationManagerFactory.getSslConfigurationManager( "tibco_bw_request_activity_ssl" );
        
	    // Update the Configuration Values & The Form fields.
	 	XiNode ssl = SSLServerUtilities.getSslInfo(
		        getConfiguration() );
		
        if( ssl != null )
        {
        	// The |= keeps a match already found for the proxy or the identity when the SSL
        	// manager finds none.
        	referenceChanged |= sslConfigManager.referenceChanged(oldTarget, newTarget, ssl );
        }

		// Because || stops at the first true, the base class is asked only when none of the local
		// references matched.
		return referenceChanged || super.referenceChanged(oldTarget, newTarget);
	}
	
	/* Override to build a Clipboard Reference Node  */
	public void willCopyToClipboard()
	{
		super.willCopyToClipboard();
		
		// The reference node is built only if none is stored yet under this key; an existing one
		// is kept as it is.
		XiNode referenceNode = (XiNode) getObject("x__copyToClipboardReference");
		if( null == referenceNode )
		{
			XiFactory xif = XiFactoryFactory.newInstance();
			
			referenceNode = xif.createElement(
					ExpandedName.makeName( "x__copyToClipboardReference"	));
			
			// The namespace mapper of the containing process definition supplies the prefixes
			// searched below.
			ProcessDefinition pd = (ProcessDefinition) getGrandParentOfType(ProcessDefinition.class);
			
			pd.getSchemaImportRegistry().getImports();
			
			pd.getWsdlImportRegistry().getImports();
			
			DefaultNamespaceMapper mapper = (DefaultNamespaceMapper) pd.getNamespaceMapper();
			// Add all the needed xsd and wsdl reference to the Clip board;
			for (Iterator it = mapper.getPrefixes(); it.hasNext();)
			{
				String  prefix = (String ) it.next();
				
				String namespace = mapper.getNamespaceURI(prefix);
				// Only prefixes mapped to the XML Schema namespace add a clipboard item.
				if( namespace.equals( "http://www.w3.org/2001/XMLSchema") )
				{					
					addClipItem(xif, referenceNode, pd, namespace,"","N");
				}
			}

			try
			{	
				// An empty reference node is never stored, so a later copy tries to build it
				// again.
				if( XiChild.getChildCount(referenceNode) > 0 )
				{
					getActivityModel().setObject(
							"x__copyToClipboardReference", referenceNode);
				}
			} catch (Exception ex)
			{			
				// A failure while storing the node is printed and not rethrown, so the copy itself
				// still goes ahead.
				ex.printStackTrace();
			}			
		}
	}
}
