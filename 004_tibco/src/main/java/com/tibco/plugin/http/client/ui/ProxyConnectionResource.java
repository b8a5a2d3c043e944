/*
 * Designer-side shared resource for an HTTP proxy connection. It holds a proxy host, a port, an
 * identity reference and an NTLM domain, builds the configuration form for them, and checks them
 * before deployment. The proxyAuth choice drives the rest of the class. fieldChanged and
 * afterInspect pass it to updateAuthFields, which shows, hides and clears the identity and domain
 * fields. validateForDeployment requires an identity for any scheme other than NONE and a domain
 * for NTLM. afterInspect registers the form listeners and afterClose removes them, so those two
 * calls must stay paired.
 */
package com.tibco.plugin.http.client.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.http.objFact.ProxyConnectionConstants;
import com.tibco.plugin.share.http.objFact.ProxyConnectionXiNodeUtilities;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.ui.UsernamePasswordIdentityFilter;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.List;

public class ProxyConnectionResource
extends BWSharedResource
implements ProxyConnectionConstants, FieldChangeListener
{

	/**
	 * Resource type key, also returned by the factory's getResourceType and used to look up the
	 * proxyAuth choice definition in buildConfigurationForm.
	 */
	public static final String TYPE = "ae.shared.proxyConnection";
    
    private static final String PROXY_HOST = "proxyHost";
    private static final String PROXY_PORT = "proxyPort";
    
    private static final String IDENTITY = "identity";
    
    private static final String DOMAIN = "domain";

    static {
       // Runs once when the class loads, before any instance builds errors in
       // validateForDeployment, which raises a BW-COMMON code.
       ConfigErrorsHelperBW.addResourceBundle("COMMON",
    		   CommonCode.COMMON_MESSAGE_PACKAGE);     
    }
    
    public ProxyConnectionResource() {
    	super();
    }

	public String getResourceType() {
		return TYPE;
	}
	
	public void initModel() throws Exception {
		
		super.initModel();
		// New resources start with port 4480, stored as text like every value passed to setValue.
		setValue(PROXY_PORT, "4480");
		
	}
	
	public void buildConfigurationForm(ConfigForm aForm, DesignerDocument context) {
		super.buildConfigurationForm(aForm, context);
		
    	TextFormField aField = new TextFormField(PROXY_HOST, getPropertyDisplayName(PROXY_HOST));
    	aField.setWantsGVarMode(true);
    	aField.setRequired(true);
    	aForm.addField(aField);
    	// The port field accepts 0 through Integer.MAX_VALUE, and a global variable may stand in
    	// for a number.
    	NumberFormField port = new NumberFormField(PROXY_PORT, getPropertyDisplayName(PROXY_PORT),
    			0, Integer.MAX_VALUE, 6, false);
    	port.setWantsGVarMode(true);
    	port.setRequired(true);
    	aForm.addField(port);
    	// The choice values this class tests for are NONE and NTLM; any other value is treated as
    	// an authenticating scheme.
    	aForm.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "proxyAuth", false));

		ReferenceURIFormField identityField = new ReferenceURIFormField( IDENTITY,
				getPropertyDisplayName(IDENTITY) );
		// Stores the identity as a URI string, which is the form getHiddenReferences registers and
		// referenceChanged compares.
		identityField.setReturnURIInsteadOfPath(true);
		identityField.setWantsGVarMode(true);
		// The filter is built for the ae.ssl.identity type and narrows what the picker offers.
		// validateForDeployment separately checks that the chosen identity is of type
		// usernamePassword.
		UsernamePasswordIdentityFilter upFilter = new UsernamePasswordIdentityFilter(
				"ae.ssl.identity");
		identityField.addFilter(upFilter);
		aForm.addField(identityField);
		identityField.setRequired(true);
		
		TextFormField domainField = new TextFormField(DOMAIN, getPropertyDisplayName(DOMAIN));
		domainField.setRequired(true);
		aForm.addField(domainField);
	}
	
	/**
	 * Adds a proxy authentication scheme derived from the identity
	 * when the configuration has an identity but no scheme.
	 */
	public void setConfiguration(XiNode aConfigElement) {
		// A proxyAuth element is added only when an identity child exists and no proxyAuth child
		// does, and an existing scheme is never overwritten. For example, an identity of
		// "/Ids/p.id" gives BASIC, an empty identity gives NONE, and no identity child adds
		// nothing.
		XiNode identityNode = XiChild.getChild(aConfigElement, QN_IDENTITY_NAME);
		if (null != identityNode) {
			boolean hasIdentity = !identityNode.getStringValue().isEmpty();
			if (null == XiChild.getChild(aConfigElement, QN_PARAM_PROXY_AUTH)) {
				XiNode proxyAuthNode = XiFactoryFactory.newInstance().createElement(QN_PARAM_PROXY_AUTH);
				if (hasIdentity)
					proxyAuthNode.setStringValue("BASIC");
				else
					proxyAuthNode.setStringValue("NONE");
				aConfigElement.appendChild(proxyAuthNode);
			}
		}
		
		// The base class receives the element only after it has been completed, so it stores the
		// added scheme too.
		super.setConfiguration(aConfigElement);
	}


    protected void addProperties(ArrayList list)
    {
        super.addProperties(list);
        list.add(PROXY_HOST);
        list.add(PROXY_PORT);
        list.add(IDENTITY);
        list.add(DOMAIN);
    }
    
    public List getHiddenReferences()
	{
		// Adds the identity URI to the list returned by the base class, so the designer tracks the
		// dependency. A null or empty identity adds nothing.
		List references = super.getHiddenReferences();
		
		String identity = getValue(IDENTITY);
		if(identity != null && !identity.equals(""))
		{
			references.add(new DesignerResourceReference(identity));
		}
		return references;
	}
    
    public boolean referenceChanged(String oldRef, String newRef) {
		// When a referenced resource moves, the identity element is rewritten only if it exactly
		// equals oldRef, and then the base class handles its own references.
		XiNode configNode = getActivityModel().getConfigurationXML();
		String identity = XiChild.getString(configNode, QN_IDENTITY_NAME);
		if (oldRef.equals(identity)) {
			XiChild.setString(configNode, QN_IDENTITY_NAME, newRef);
		}

		return super.referenceChanged(oldRef, newRef);
	}
    
    public DesignerError[] validateForDeployment()
    { 
		//add designer error bundle
		DesignerErrorsHelperBW.addResourceBundle(HTTPException.HTTP_PLUGIN_MSG, 
												 HTTPException.HTTP_PACKAGE, 
												 HTTPException.HTTP_MAPPING_RESOURCE);
		
	    // Starts from the base class's errors, so the checks below only add to them.
	    List errors = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());
		String proxyHost = ProxyConnectionXiNodeUtilities.getProxyHostInProxyResource(getConfiguration());
		// Fails for null, blank, or any embedded space. For example, "proxy host" is rejected,
		// while "proxyhost" passes.
		if (proxyHost == null || proxyHost.trim().equals("") || proxyHost.indexOf(" ") >= 0)
        {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100008", getPropertyDisplayName(PROXY_HOST)));     
        }
		
	//*********** IDENTITY & AUTHENTICATION SCHEME *****************
		String authScheme = ProxyConnectionXiNodeUtilities
				.getAuthSchemeInProxyResource(getConfiguration());

		// A missing scheme is treated like NONE, which skips both the identity and domain checks.
		if (null != authScheme && !"NONE".equals(authScheme)) {
			String identity = ProxyConnectionXiNodeUtilities
					.getIdentityNameInProxyResource(getConfiguration());

			if (null == identity || identity.trim().length() <= 0) {
				errors.add(DesignerErrorsHelperBW.createDesignerError(this,
						"BW-HTTP-100114"));
			} else {

				// Looks up the identity through the repository agent, and any type other than
				// usernamePassword adds BW-HTTP-100123. Lookup exceptions are swallowed, so an
				// identity that cannot be resolved adds no error here.
				try {
					com.tibco.plugin.share.security.of.I_Identity idResource = IdentityUtilities
							.fetchIdentity(identity, BWUtilities
									.getRepoAgent(getDesignerDocument()));
					String idObjectType;
					if ((idObjectType = idResource.getObjectType()) == null
							|| !idObjectType.equals("usernamePassword")) {
						errors
								.add(DesignerErrorsHelperBW
										.createDesignerError(this,
												"BW-HTTP-100123"));
					}
				} catch (Exception e) {
					// lookup failures are ignored
				}
			}
			/*
			 * NTLM authentication scheme: the domain field is compulsory
			 */
			if ("NTLM".equals(authScheme)) {
		        // Applies only to NTLM; whitespace-only domains count as missing.
		        String domain = ProxyConnectionXiNodeUtilities
						.getDomainNameInProxyResource(getConfiguration());
				if (null == domain || domain.trim().length() <= 0) {
					errors.add(DesignerErrorsHelperBW.createDesignerError(this,
							"BW-HTTP-100800"));
				}
			}
		}
		return (DesignerError[]) errors.toArray(new DesignerError[errors.size()]);	
    }

	
	/**
	 * The identity listener is registered too, but only proxyAuth changes act here.
	 */
	public void fieldChanged(FieldChangeEvent fieldChangeEvent) {
    	if ("proxyAuth".equals(fieldChangeEvent.getPropertyName()))
    		updateAuthFields( (String) fieldChangeEvent.getNewValue() );
	}
	
	/**
	 * With NONE, the identity is cleared and hidden; any other scheme shows it. The domain is
	 * shown only for NTLM and is otherwise cleared and hidden. For example, BASIC shows the
	 * identity and clears the domain.
	 */
	private void updateAuthFields(String newAuthScheme) {

		TextFormField domainField = (TextFormField) PaletteHelper
				.getFormField("Configuration", DOMAIN, this);
		ReferenceURIFormField identityField = (ReferenceURIFormField) BWUtilities
				.getConfigurationField(this, IDENTITY);

		if ("NONE".equals(newAuthScheme)) {
			identityField.setValue("");
			identityField.setVisible(false);
		} else {
			// time to show, if required
			identityField.setVisible(true);
		}

		// this is a form field, and can be null in some cases
		if ("NTLM".equals(newAuthScheme) && null != domainField)
			// time to show, if required
			domainField.setVisible(true);
		else if (null != domainField) {
			// time to hide, if required
			domainField.setValue("");
			domainField.setVisible(false);
		}
	}

	/**
	 * Each time the form opens, this attaches listeners, defaults an unset scheme to NONE, and
	 * applies the matching field visibility.
	 */
	public void afterInspect(DesignerDocument context) {
		super.afterInspect(context);

		// known fields which need special behavior.
		ConfigForm cf = PaletteHelper.getForm("Configuration",
				this);
		if (cf != null) {
			cf.addFieldChangeListener(IDENTITY, this);
			cf.addFieldChangeListener("proxyAuth", this);
		}

		// just to handle the field visibility right
		// if required for the particular case.
		ChoiceFormField authSchemeField = (ChoiceFormField) PaletteHelper
				.getFormField("Configuration", "proxyAuth",
						this);

		if (null != authSchemeField) {

			// Writing the default back means later updateAuthFields calls and saves see NONE
			// rather than null.
			if (null == authSchemeField.getValue())
				authSchemeField.setValue("NONE");

			updateAuthFields((String) authSchemeField.getValue());
		}
	}

	/**
	 * Detaches the same two listeners that afterInspect added, so a closed form no longer calls
	 * back into this resource.
	 */
	public void afterClose(DesignerDocument context) {
		super.afterClose(context);

		// known fields which need special behavior.
		ConfigForm cf = PaletteHelper.getForm("Configuration",
				this);
		if (cf != null) {
			cf.removeFieldChangeListener(IDENTITY, this);
			cf.removeFieldChangeListener("proxyAuth", this);
		}
	}

}
