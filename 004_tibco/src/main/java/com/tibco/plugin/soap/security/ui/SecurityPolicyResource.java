/*
 * Backs a designer shared resource that edits a WS-Security policy: it seeds default values in the
 * model, builds five tabbed forms (configuration, authentication, integrity, confidentiality,
 * timeout), and reshapes those forms as the user picks a policy direction, a token type or an
 * identity. afterInspect reshapes every tab once from the stored PolicyType and then registers
 * this object as field listener, so each later edit reaches fieldChanged, which dispatches by
 * property name to the update helpers. The update helpers share one pattern: look a field up by
 * view name and property key through PaletteHelper, add it if absent, remove it if it no longer
 * applies, then call updateUI. getHiddenReferences, referenceChanged and validateForDeployment
 * read the same property keys back from the model and pick inbound or outbound rules from the
 * PolicyType value.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEFolder;
import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.TabChangeListener;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.tools.palettes.generalpalette.IdentityResource;
import com.tibco.plugin.soap.ui.UIUtils;
import com.tibco.plugin.ui.UsernamePasswordIdentityFilter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps its settings in the activity model under slash-separated keys such as "integrity/alias".
 * The same keys name the form fields, so PaletteHelper.getFormField(view, key, this) and
 * getValue(key) refer to the same setting. As a FieldChangeListener it receives edits only from
 * the forms it registers on in afterInspect.
 */
public class SecurityPolicyResource 
extends BWSharedResource
implements TabChangeListener, FieldChangeListener
{
	/**
	 * Resource type id returned by getResourceType; RESOURCE_TYPE below holds the same string.
	 */
	public static final String TYPE = "ws.security.policy.resource";

    public static final String RESOURCE_TAG = "resourceType";
    /**
     * View names act both as the form name given to PaletteHelper.buildForm in createConfigViews
     * and as the key every getForm and getFormField call uses to find that form again. A name
     * changed here must still match at both ends, or lookups return nothing.
     */
    private String BASIC_VIEW = "Basic";
    private String ADVANCED_VIEW = "Advanced";
    private String CONFIG_VIEW = "Configuration";
    private String AUTHENTICATION_VIEW = "Authentication";
    private String INTEGRITY_VIEW = "Integrity";
    private String CONFIDENTIALITY_VIEW = "Confidentiality";
    private String TIMEOUT_VIEW = "Timeout";
    private String NONREPUDIATION_VIEW = "NonRepudiation";
	
    static String RESOURCE_TYPE = "ws.security.policy.resource";
    /**
     * Property key of the Java class chooser that updateCustomPasswordFields adds when a custom
     * password is required; the ExpandedName below is the same key as a namespace-free name.
     */
    public static final String FLD_SELECTOR_CLASS_NAME = "passwordCallbackSelectorClassName";
    public static final ExpandedName FLD_SELECTOR_CLASS_NAME_EXP_NAME = ExpandedName
            .makeName(SecurityPolicyResource.FLD_SELECTOR_CLASS_NAME);
    
	/**
	 * Choice lists shown in the forms, filled by the constructor with display names. Index order
	 * is relied on elsewhere: tokenTypes index 0 is UserNameToken and index 1 is X509Token, which
	 * the view updates test through getSelectedIndex. layoutTypes_limited repeats the first two
	 * entries of layoutTypes_all. confTokenTypes has a single X509Token entry, so a choice built
	 * from it starts at index 0.
	 */
	String[] policyTypes = new String[4];
	String[] digestAlgTypes = new String[4];
	String[] encryptionAlgTypes = new String[3];
	String[] passwordTypes = new String[2];
	String[] tokenTypes = new String[2];
	String[] layoutTypes_all = new String[4];
	String[] layoutTypes_limited = new String[2];
	String[] keyIdentifierTypes = new String[3];
	String[] confTokenTypes = new String[1];
	
	/**
	 * The field initializers have already allocated each array when this body runs, so each
	 * declared size must equal the number of entries assigned here; one assignment too many throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SecurityPolicyResource() {
		super();
		
		policyTypes[0] = getPropertyDisplayName("inboundMessagePolicy");
		policyTypes[1] = getPropertyDisplayName("outboundMessagePolicy");
		policyTypes[2] = getPropertyDisplayName("faultInMessagePolicy");
		policyTypes[3] = getPropertyDisplayName("faultOutMessagePolicy");
		
		digestAlgTypes[0] = getPropertyDisplayName("SHA1");
		digestAlgTypes[1] = getPropertyDisplayName("SHA256");
		digestAlgTypes[2] = getPropertyDisplayName("SHA384");
		digestAlgTypes[3] = getPropertyDisplayName("SHA512");
		
		encryptionAlgTypes[0] = getPropertyDisplayName("3DES");
		encryptionAlgTypes[1] = getPropertyDisplayName("AES-128");
		encryptionAlgTypes[2] = getPropertyDisplayName("AES-256");
		
		passwordTypes[0] = getPropertyDisplayName("passwordAsText");
		passwordTypes[1] = getPropertyDisplayName("passwordAsDigest");
		
		tokenTypes[0] = getPropertyDisplayName("UserNameToken");
		tokenTypes[1] = getPropertyDisplayName("X509Token");
		
		layoutTypes_all[0] = getPropertyDisplayName("lax");
		layoutTypes_all[1] = getPropertyDisplayName("strict");
		layoutTypes_all[2] = getPropertyDisplayName("laxTimestampFirst");
		layoutTypes_all[3] = getPropertyDisplayName("laxTimestampLast");
		
		layoutTypes_limited[0] = getPropertyDisplayName("lax");
		layoutTypes_limited[1] = getPropertyDisplayName("strict");
		
		keyIdentifierTypes[0] = getPropertyDisplayName("DirectReference");
		keyIdentifierTypes[1] = getPropertyDisplayName("SubjectKeyIdentifier");
		keyIdentifierTypes[2] = getPropertyDisplayName("IssuerSerial");
		
		confTokenTypes[0] = getPropertyDisplayName("X509Token");
	}
	
	/**
	 * Root element name for the stored resource document.
	 */
	public String getRootTag() {
		return "wspolicy";
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}
	
	/**
	 * Seeds a new resource. Flags are stored as the strings "true" and "false", which is why every
	 * reader compares with equals("true") instead of parsing a boolean. Choice defaults are stored
	 * as display names so they match entries of the choice arrays. The four list properties at the
	 * end are XML nodes in which every entry starts selected, so a new inbound policy accepts both
	 * token types, all digest algorithms and all encryption algorithms until the user narrows
	 * them.
	 */
	@Override
	protected void initModel() throws Exception {
		super.initModel();
        
		setValue("requiresAuthentication", "true");
		setValue("authentication/requiredPassword", "false");
		setValue("integrity/requiredPassword", "false");
		setValue("confidentiality/requiredPassword", "false");
		setValue("requiresConfidentiatlity", "true");
		setValue("requiresIntegrity", "true");
		setValue("requiresMessageAge", "true");
		setValue("requiresCustomPassword", "false");
		setValue("PolicyType", getPropertyDisplayName("inboundMessagePolicy"));
		setValue("authentication/securityTokenType", getPropertyDisplayName("X509Token"));
		setValue("integrity/digestAlgorithm", getPropertyDisplayName("SHA1"));
		setValue("integrity/securityTokenType", getPropertyDisplayName("X509Token"));
		setValue("confidentiality/encryptionAlgorithm", getPropertyDisplayName("3DES"));
		// Default is X509Token, the only entry in confTokenTypes, so the stored value matches
		// index 0 of the choice later built from that array.
		setValue("confidentiality/receiverPrivateKeyIdentifierType", getPropertyDisplayName("X509Token"));
		
		setValue("authentication/passwordType", getPropertyDisplayName("passwordAsText"));
        setValue("integrity/passwordType", getPropertyDisplayName("passwordAsText"));
        setValue("integrity/keyIdentifierType", getPropertyDisplayName("DirectReference"));
        setValue("confidentiality/keyIdentifierType", getPropertyDisplayName("DirectReference"));
        setValue("securityHeaderLayout", getPropertyDisplayName("lax"));
		
        // Local arrays with the same contents and order as the digestAlgTypes, encryptionAlgTypes
        // and tokenTypes fields; buildSelectionNode turns each into a list node.
        String[] auth_digAlgTypes =  new String[4];
        String[] auth_encTypes = new String[3];
        String[] auth_tokenTypes = new String[2];

        auth_digAlgTypes[0] = getPropertyDisplayName("SHA1");
		auth_digAlgTypes[1] = getPropertyDisplayName("SHA256");
		auth_digAlgTypes[2] = getPropertyDisplayName("SHA384");
		auth_digAlgTypes[3] = getPropertyDisplayName("SHA512");
		
		auth_encTypes[0] = getPropertyDisplayName("3DES");
		auth_encTypes[1] = getPropertyDisplayName("AES-128");
		auth_encTypes[2] = getPropertyDisplayName("AES-256");
		
		auth_tokenTypes[0] = getPropertyDisplayName("UserNameToken");
		auth_tokenTypes[1] = getPropertyDisplayName("X509Token");
		 

		// Both token-type lists come from the same array, so authentication and integrity start
		// with identical selections. These names use "-" rather than "/", so the setObject
		// override in this class keeps them whole instead of cutting them at a slash.
		XiNode node = buildSelectionNode("authentication-securityTokenTypes", auth_tokenTypes);
		setObject("authentication-securityTokenTypes", node);
		XiNode node2 = buildSelectionNode("integrity-securityTokenTypes", auth_tokenTypes);
		setObject("integrity-securityTokenTypes", node2);
        XiNode node3 = buildSelectionNode("integrity-digestAlgorithms", auth_digAlgTypes);
        setObject("integrity-digestAlgorithms", node3);
		XiNode node4 = buildSelectionNode("confidentiality-encryptionAlgorithms", auth_encTypes);
		setObject("confidentiality-encryptionAlgorithms", node4);
	}
    
    /**
     * Builds the list node that JListFormField reads: a root element named by tag and, for each
     * value, an element named JListFormField.ELEMENT_TAG carrying the value and an is-selected
     * attribute of "true", attached through XiNodeUtilities.setChildNode. An empty values array
     * yields a root with no entries. getSelectedValues and the MD5 scan in
     * updateIntegrityViewForPolicy read nodes of this shape back by the same two attribute names.
     */
    private XiNode buildSelectionNode(String tag, String[] values) {
    	XiFactory factory = XiFactoryFactory.newInstance();
    	XiNode node = factory.createElement( ExpandedName.makeName(tag));
        XiNode newNode0;
        for (int i = 0; i < values.length; ++i){
        	// Entries are created with no namespace so the attribute lookups by plain name in
        	// getSelectedValues find them.
        	newNode0 = factory.createElement( ExpandedName.makeName(XiNodeUtilities.NO_NAMESPACE, JListFormField.ELEMENT_TAG) );
        	XiNodeUtilities.setAttribute( newNode0,  JListFormField.VALUE_TAG,  values[i]);
        	XiNodeUtilities.setAttribute( newNode0,  JListFormField.IS_SELECTED_TAG, "true" );
            XiNodeUtilities.setChildNode(node,
                    XiNodeUtilities.NO_NAMESPACE, JListFormField.VALUE_TAG,
                    newNode0);
        }
        
        return node;
   }
	
	/**
	 * Builds five forms in the order configuration, authentication, integrity, confidentiality,
	 * timeout, registers each with addView, and returns them as an array in that same order.
	 */
	@Override
	protected NamedView[] createConfigViews(DesignerDocument document) {
        ArrayList handlerViews = new ArrayList();
           
        ConfigForm configView = PaletteHelper.buildForm(document, this, CONFIG_VIEW);
        addView(configView);
        handlerViews.add(configView);
        
        ConfigForm authView = PaletteHelper.buildForm(document, this, AUTHENTICATION_VIEW);
        addView(authView);
        handlerViews.add(authView);
        
        ConfigForm intView = PaletteHelper.buildForm(document, this, INTEGRITY_VIEW);
        addView(intView);
        handlerViews.add(intView);
        
        ConfigForm confView = PaletteHelper.buildForm(document, this, CONFIDENTIALITY_VIEW);
        addView(confView);
        handlerViews.add(confView);

        ConfigForm toView = PaletteHelper.buildForm(document, this, TIMEOUT_VIEW);
        addView(toView);
        handlerViews.add(toView);
        
        return (NamedView[]) handlerViews
        .toArray(new NamedView[handlerViews.size()]);
	}
	
    /**
     * Fills the configuration form after the base class has added its own fields. The checkboxes
     * start selected exactly where initModel stored "true", and the unticked custom password box
     * matches its "false" default. The layout choice starts with all four layouts;
     * updateLayoutField later swaps it for the two-entry list when requiresMessageAge is not
     * "true".
     */
    @Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        
        ChoiceFormField policyType = 
            new ChoiceFormField("PolicyType", 
            		getPropertyDisplayName("PolicyType"),
            		policyTypes,
            		false);
        // Index 0 is the inbound message policy, matching the PolicyType default written by
        // initModel.
        policyType.setSelectedIndex(0);
        form.addField(policyType);
        
        CheckBoxFormField reqAuth = new CheckBoxFormField(
        		"requiresAuthentication", 
        		getPropertyDisplayName("requiresAuthentication"));
        reqAuth.setEnabled(true);
        reqAuth.setSelected(true);
        form.addField(reqAuth);
        
        CheckBoxFormField reqInt = new CheckBoxFormField(
        		"requiresIntegrity", 
        		getPropertyDisplayName("requiresIntegrity"));
        reqInt.setEnabled(true);
        reqInt.setSelected(true);
        form.addField(reqInt);
        
        CheckBoxFormField requiresConf = new CheckBoxFormField(
        		"requiresConfidentiatlity", 
        		getPropertyDisplayName("requiresConfidentiatlity"));
        requiresConf.setEnabled(true);
        requiresConf.setSelected(true);
        form.addField(requiresConf);
        
        CheckBoxFormField requiresAge = new CheckBoxFormField(
        		"requiresMessageAge", 
        		getPropertyDisplayName("requiresMessageAge"));
        requiresAge.setEnabled(true);
        requiresAge.setSelected(true);
        form.addField(requiresAge);
        
        CheckBoxFormField requiresCustomPassword = new CheckBoxFormField(
        		"requiresCustomPassword", 
        		getPropertyDisplayName("requiresCustomPassword"));
        requiresCustomPassword.setEnabled(true);
        requiresCustomPassword.setSelected(false);
        form.addField(requiresCustomPassword);
        
        // Built with the full list here; whether it stays depends on the policy direction, since
        // updateConfigViewForPolicy removes it for inbound policies.
        ChoiceFormField layoutType = 
            new ChoiceFormField("securityHeaderLayout", 
        		getPropertyDisplayName("securityHeaderLayout"), 
        		layoutTypes_all, false);
        layoutType.setSelectedIndex(0);
        form.addField(layoutType);

	}
    
    /**
     * Adds only the token type choice; every other field on this tab is added or removed later by
     * updateAuthenticationViewForPolicy and updateTokenTypeFields according to policy direction
     * and token type.
     */
    public void buildAuthenticationForm(ConfigForm form, DesignerDocument doc) {        
               
        String tok = "authentication/securityTokenType";
        ChoiceFormField tokType = new ChoiceFormField(tok, getPropertyDisplayName(tok), tokenTypes, false);
        form.addField(tokType);
    }
    
    /**
     * Same as the authentication tab: only the token choice is built here, and
     * updateIntegrityViewForPolicy adds the rest per policy direction.
     */
    public void buildIntegrityForm(ConfigForm form, DesignerDocument doc) { 
        
        String tok = "integrity/securityTokenType";
        ChoiceFormField tokType = new ChoiceFormField(tok, getPropertyDisplayName(tok), tokenTypes, false);
        form.addField(tokType);
        
    }
    
    /**
     * Left empty: all confidentiality fields come from updateConfidentialityViewForPolicy, which
     * picks them by policy direction.
     */
    public void buildConfidentialityForm(ConfigForm form, DesignerDocument doc) { 
    }
    
    /**
     * Left empty: updateTimeoutViewForPolicy adds either the reject-after or the expires-in field.
     */
    public void buildTimeoutForm(ConfigForm form, DesignerDocument doc) { 
    }
    
    /**
     * Builds two checkboxes and then disables the whole form, so both start greyed out;
     * updateNonRepudiationEnabled is the only method in this class that turns the form back on.
     */
    public void buildNonRepudiationForm(ConfigForm form, DesignerDocument doc) { 
        
        CheckBoxFormField sigConfirm = new CheckBoxFormField(
        		"nonRepudiation/signatureConfirmation", 
        		getPropertyDisplayName("nonRepudiation/signatureConfirmation"));
        form.addField(sigConfirm);
        
        CheckBoxFormField auditLogging = new CheckBoxFormField(
        		"nonRepudiation/auditLogging", 
        		getPropertyDisplayName("nonRepudiation/auditLogging"));
        form.addField(auditLogging);
        
        form.setEnabled(false);
        
    }
	
    /**
     * Dispatches one field edit by its property name; names not listed fall through with no
     * effect. The configuration form and the PolicyType field are fetched before the dispatch on
     * every event, and the branches that read policyField dereference it, so the configuration
     * view must already exist whenever an event arrives. Several branches refresh secondary fields
     * only when the policy value equals the literal strings tested there.
     */
    @Override
    public void fieldChanged(FieldChangeEvent e) {
    	String propName = e.getPropertyName();
    	ConfigForm configForm = PaletteHelper.getForm(CONFIG_VIEW, this);
    	ChoiceFormField policyField = (ChoiceFormField) PaletteHelper.getFormField(CONFIG_VIEW, "PolicyType", this);
    	
    	// Token type choices on the three security tabs share one handler, parameterised by the
    	// view that owns the field.
    	if (propName.equals("authentication/securityTokenType")) {
    		updateTokenTypeFields(AUTHENTICATION_VIEW, e);
    	}else if (propName.equals("integrity/securityTokenType")) {
    		updateTokenTypeFields(INTEGRITY_VIEW, e);
    	}else if (propName.equals("confidentiality/receiverPrivateKeyIdentifierType")) {
    		updateTokenTypeFields(CONFIDENTIALITY_VIEW, e);    	    
    	} else if (propName.equals("PolicyType")) {
     		// A new policy direction rebuilds all five tabs through updateSecurityPolicyTabViews.
     		updatePolicyTabViews(e);
    	} else if (propName.equals("requiresAuthentication") ) {
    		// Toggling authentication also changes whether a password callback can apply, because
    		// updateCustomPasswordFields keeps those fields only while authentication or integrity
    		// is required.
    		updateAuthenticationEnabled(configForm);
    		String policyType = (String) policyField.getValue();
    		if (policyType.equals("inbound") || policyType.equals("inbound fault")) {
    			updateCustomPasswordFields(configForm);
    		}
    	} else if (propName.equals("requiresIntegrity")) {
    		updateIntegrityEnabled(configForm);
    		String policyType = (String) policyField.getValue();
    		if (policyType.equals("inbound") || policyType.equals("inbound fault")) {
    			updateCustomPasswordFields(configForm);
    		}
    	} else if (propName.equals("requiresConfidentiatlity")) {
    		updateConfidentialityEnabled(configForm);
    	} else if (propName.equals("requiresMessageAge")) {
    		// Message age drives the header layout choices: updateLayoutField offers the full list
    		// only while message age is required.
    		updateTimeoutEnabled(configForm);
    		String policyType = (String) policyField.getValue();
    		if (policyType.equals("outbound") || policyType.equals("outbound fault")) {
    			updateLayoutField(configForm);
    		}
    	} else if (propName.equals("requiresNonRepudiation")) {
    		updateNonRepudiationEnabled(configForm);
    	} else if (propName.equals("requiresCustomPassword")) {
    		String policyType = (String) policyField.getValue();
    		if (policyType.equals("inbound") || policyType.equals("inbound fault")) {
    			updateCustomPasswordFields(configForm);
    		}
    	} else if (propName.equals("authentication/x509Identity")) {
    		// Picking an identity may add or remove the alias, password and required-password
    		// fields on the tab that owns the identity.
    		updateAuthenticationIdentity(e, configForm);
    	} else if (propName.equals("integrity/x509Identity")) {
    		updateIntegrityIdentity(e, configForm);
    	} else if (propName.equals("confidentiality/x509Identity")) {
    		updateConfidentialityIdentity(e, configForm);
    	}    else if (propName.equals("authentication/requiredPassword")) {
    	    // The required-password checkboxes only toggle whether the matching alias fields are
    	    // editable; they never add or remove fields.
    	    updateAuthenticationPasswordFields(e, configForm);
    	}    else if (propName.equals("integrity/requiredPassword")) {
    		updateIntegrityPasswordFields(e, configForm);
    	}    else if (propName.equals("confidentiality/requiredPassword")) {
    		updateConfidentialityPasswordFields(e, configForm);
    	} 
    }

    /**
     * Replaces the layout field instead of editing it, since the choices are passed to the
     * ChoiceFormField constructor. With requiresMessageAge "true" the new field offers all four
     * layouts; otherwise only lax and strict. Either way the selection resets to index 0, lax.
     * Example: with message age unticked, a four-entry choice becomes a two-entry one showing lax.
     */
    private void updateLayoutField(ConfigForm configForm) {
		ChoiceFormField field = (ChoiceFormField) PaletteHelper.getFormField(CONFIG_VIEW, "securityHeaderLayout", this);
		if (field != null) {
			configForm.removeField(field);
			configForm.updateUI();
		}
		// getValue is dereferenced directly, so requiresMessageAge must have a stored value;
		// initModel provides one.
		if (getValue("requiresMessageAge").equals("true")) {
	        ChoiceFormField layoutType = 
	            new ChoiceFormField("securityHeaderLayout", 
	        		getPropertyDisplayName("securityHeaderLayout"), 
	        		layoutTypes_all, false);
	        layoutType.setSelectedIndex(0);
	        configForm.addField(layoutType);
	        configForm.updateUI();
		} else {
	        ChoiceFormField layoutType = 
	            new ChoiceFormField("securityHeaderLayout", 
	        		getPropertyDisplayName("securityHeaderLayout"), 
	        		layoutTypes_limited, false);
	        layoutType.setSelectedIndex(0);
	        configForm.addField(layoutType);
	        configForm.updateUI();
		}
	}

    /**
     * Enables the confidentiality alias and its password together when the required-password box
     * is checked, and disables both when it is not. The three fields are cast and used without
     * null checks, so all must be on the form; fieldChanged calls this only after that checkbox
     * itself changed.
     */
    private void updateConfidentialityPasswordFields(FieldChangeEvent e, ConfigForm configForm) {
		CheckBoxFormField reqC = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
		PasswordFormField aliasPw = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
		TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
		if (reqC.getValueAsBoolean()) {
			aliasPw.setEnabled(true);
			alias.setEnabled(true);
		} else {
			aliasPw.setEnabled(false);
			alias.setEnabled(false);
		}
	}
	/**
	 * Integrity variant: only the alias password follows the checkbox, while the alias name stays
	 * editable either way.
	 */
	private void updateIntegrityPasswordFields(FieldChangeEvent e, ConfigForm configForm) {
		CheckBoxFormField reqI = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
		PasswordFormField aliasPw = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
		if (reqI.getValueAsBoolean()) {
			aliasPw.setEnabled(true);
		} else {
			aliasPw.setEnabled(false);
		}
		
	}
	/**
	 * Authentication variant with the integrity rule: the password follows the checkbox, the alias
	 * does not.
	 */
	private void updateAuthenticationPasswordFields(FieldChangeEvent e, ConfigForm configForm) {
		CheckBoxFormField reqA = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
		PasswordFormField aliasPw = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
		if (reqA.getValueAsBoolean()) {
			aliasPw.setEnabled(true);
		} else {
			aliasPw.setEnabled(false);
		}		
	}

	/**
	 * Resolves the chosen identity in the project's root folder and decides whether alias fields
	 * apply. An identity whose object type is "url" and whose file type is neither "PKCS12" nor
	 * "Entrust" gets alias, required-password and alias-password fields, each added only if
	 * absent. Any other identity, or a name that resolves to nothing, has those fields reset and
	 * removed. The resource is cast to IdentityResource, so selectable identities must be of that
	 * type.
	 */
	private void updateAuthenticationIdentity(FieldChangeEvent e, ConfigForm configForm) {
    	String selectedIdentity = e.getNewValue().toString();
    	ConfigForm authForm = PaletteHelper.getForm(AUTHENTICATION_VIEW, this);
    	// check if it is url
        IdentityResource resource = (IdentityResource)this.getDesignerDocument().getRootFolder().findResource(selectedIdentity);
        if (resource != null){
	        String objType = resource.getObjectType();
	        String fileType = resource.getFileType();
	        // Example: object type "url" with file type "PKCS12" fails this test and takes the
	        // removal branch, as does any object type other than "url".
	        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
	            TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
	            if (alias == null) {
	            	alias = new TextFormField("authentication/alias", getPropertyDisplayName("authentication/alias"));
	            	alias.setRequired(true);
	            	authForm.addField(alias);
	            }
                if (requirePassword == null) {
                    requirePassword = new CheckBoxFormField("authentication/requiredPassword", getPropertyDisplayName("authentication/requiredPassword"));
                    requirePassword.setEnabled(true);
                    authForm.addField(requirePassword);
                }
                if (password == null) {
                	password = new PasswordFormField("authentication/aliasPassword", getPropertyDisplayName("authentication/aliasPassword"));
                	password.setRequired(true);
                	authForm.addField(password);
                }
                // The password stays enabled only while the required-password box reads true;
                // otherwise it is disabled here.
                if (!requirePassword.getValueAsBoolean()) {
                	password.setEnabled(false);
                }
	        } else {
	        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
                // The checkbox is removed first, then alias and password, each reset to the
                // placeholder before removal so the stored value is overwritten before the field
                // disappears.
                if (requirePassword != null) {
                	authForm.removeField(requirePassword);
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	authForm.removeField(alias);
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	authForm.removeField(password);
	            }
	        }
        } else {
        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
            if (requirePassword != null) {
            	authForm.removeField(requirePassword);
            }
            if (alias != null) {
            	resetAliasField(alias);
            	authForm.removeField(alias);
            }
            if (password != null) {
            	resetAliasField(password);
            	authForm.removeField(password);
            }
        }
        // One repaint after all additions or removals.
        authForm.updateUI();
	}
	/**
	 * Integrity counterpart of updateAuthenticationIdentity with the same
	 * url-without-PKCS12-or-Entrust rule. It also checks the root folder for null; with no folder
	 * nothing changes and no repaint happens.
	 */
	private void updateIntegrityIdentity(FieldChangeEvent e, ConfigForm configForm) {
    	String selectedIdentity = e.getNewValue().toString();
    	ConfigForm intForm = PaletteHelper.getForm(INTEGRITY_VIEW, this);
    	
    	AEFolder folder = (AEFolder) this.getDesignerDocument().getRootFolder();
        if (folder != null){
        	AEResource resource = folder.findResource(selectedIdentity);
            if (resource != null){
		        IdentityResource tibRes = (IdentityResource)resource;
	            String objType = tibRes.getObjectType();
		        String fileType = tibRes.getFileType();
		        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
		            TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
		            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
		            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
		            if (alias == null) {
		            	alias = new TextFormField("integrity/alias", getPropertyDisplayName("integrity/alias"));
		            	alias.setRequired(true);
		            	intForm.addField(alias);
		            }
		            if (requirePassword == null) {
		            	requirePassword = new CheckBoxFormField("integrity/requiredPassword", getPropertyDisplayName("integrity/requiredPassword"));
		               requirePassword.setEnabled(true);
		            	intForm.addField(requirePassword);
		            }
		            if (password == null) {
		            	password = new PasswordFormField("integrity/aliasPassword", getPropertyDisplayName("integrity/aliasPassword"));
		            	password.setRequired(true);
		            	intForm.addField(password);
		            }
		            if (!requirePassword.getValueAsBoolean()) {
		            	password.setEnabled(false);
		            }
		        } else {
		        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
		            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
		            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
		            if (requirePassword != null) {
		            	intForm.removeField(requirePassword);
		            }
		            if (alias != null) {
		            	resetAliasField(alias);
		            	intForm.removeField(alias);
		            }
		            if (password != null) {
		            	resetAliasField(password);
		            	intForm.removeField(password);
		            }
		        }
            } else {
	        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
                if (requirePassword != null) {
                	intForm.removeField(requirePassword);
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	intForm.removeField(alias);
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	intForm.removeField(password);
	            }
            }
            intForm.updateUI();
        } 
	}
	
	/**
	 * Confidentiality counterpart. The required-password box is added before the alias here, and
	 * an unchecked box disables both the alias and its password, matching
	 * updateConfidentialityPasswordFields.
	 */
	private void updateConfidentialityIdentity(FieldChangeEvent e, ConfigForm configForm) {
    	String selectedIdentity = e.getNewValue().toString();
    	ConfigForm confForm = PaletteHelper.getForm(CONFIDENTIALITY_VIEW, this);
    	
    	AEFolder folder = (AEFolder) this.getDesignerDocument().getRootFolder();
        if (folder != null){
        	AEResource resource = folder.findResource(selectedIdentity);
            if (resource != null){
		        IdentityResource tibRes = (IdentityResource)resource;
	            String objType = tibRes.getObjectType();
		        String fileType = tibRes.getFileType();
		        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
		            TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
		            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
		            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
		            if (requirePassword == null) {
		            	requirePassword = new CheckBoxFormField("confidentiality/requiredPassword", getPropertyDisplayName("confidentiality/requiredPassword"));
		               requirePassword.setEnabled(true);
		            	confForm.addField(requirePassword);
		            }
		            if (alias == null) {
		            	alias = new TextFormField("confidentiality/alias", getPropertyDisplayName("confidentiality/alias"));
		            	alias.setRequired(true);
		            	confForm.addField(alias);
		            }
		            if (password == null) {
		            	password = new PasswordFormField("confidentiality/aliasPassword", getPropertyDisplayName("confidentiality/aliasPassword"));
		            	password.setRequired(true);
		            	confForm.addField(password);
		            }
		            if (!requirePassword.getValueAsBoolean()) {
		            	password.setEnabled(false);
		            	alias.setEnabled(false);
		            }
		        } else {
		        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
		            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
		            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
		            if (requirePassword != null) {
		            	confForm.removeField(requirePassword);
		            }
		            if (alias != null) {
		            	resetAliasField(alias);
		            	confForm.removeField(alias);
		            }
		            if (password != null) {
		            	resetAliasField(password);
		            	confForm.removeField(password);
		            }
		        }
            } else {
	        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
                if (requirePassword != null) {
                	confForm.removeField(requirePassword);
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	confForm.removeField(alias);
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	confForm.removeField(password);
	            }
            }
            confForm.updateUI();
        } 
	}

	/**
	 * Mirrors the configuration checkbox onto the whole authentication form; a value other than
	 * "true" or "false" leaves the form as it was. Then the alias password is disabled when a
	 * required-password box exists and is not "true". That step only ever disables, so a form
	 * re-enabled here can still show the password greyed out.
	 */
	private void updateAuthenticationEnabled(ConfigForm configForm) {
		CheckBoxFormField requiresAuth = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresAuthentication", this);
		if (requiresAuth != null) {
			String value = (String) requiresAuth.getValue();
			ConfigForm authView = PaletteHelper.getForm(AUTHENTICATION_VIEW, this);
			if (value.equals("false")) {
				authView.setEnabled(false);
			} else if (value.equals("true")) {
				authView.setEnabled(true);
			}
		}
		PasswordFormField aliasPw = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
		CheckBoxFormField reqAuth = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
		if (reqAuth != null) {
			// The alias password is taken to be present whenever the required-password box is; the
			// identity handlers add and remove the two together.
			if (!"true".equals((String) reqAuth.getValue()))
			aliasPw.setEnabled(false);
		}
	}
	/**
	 * Same as updateAuthenticationEnabled for integrity, but the configuration checkbox is read
	 * without a null check, so it must be on the configuration form.
	 */
	private void updateIntegrityEnabled(ConfigForm configForm) {
		CheckBoxFormField requiresInt = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresIntegrity", this);
		String value = (String) requiresInt.getValue();
		ConfigForm intView = PaletteHelper.getForm(INTEGRITY_VIEW, this);
		if (value.equals("false")) {
			intView.setEnabled(false);
		} else if (value.equals("true")) {
			intView.setEnabled(true);
		}	
		PasswordFormField aliasPw = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
		CheckBoxFormField reqInt = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
		if (reqInt != null) {
			if (!"true".equals((String) reqInt.getValue()))
			aliasPw.setEnabled(false);
		}
	}
	/**
	 * Confidentiality variant: when the required-password box is not "true", both the alias and
	 * its password are disabled. Note the locals: aliasPw holds the alias text field and aliasMain
	 * holds the password field.
	 */
	private void updateConfidentialityEnabled(ConfigForm configForm) {
		CheckBoxFormField requiresConf = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresConfidentiatlity", this);
        if (requiresConf != null) {
    		String value = (String) requiresConf.getValue();
    		ConfigForm confView = PaletteHelper.getForm(CONFIDENTIALITY_VIEW, this);
    		if (value.equals("false")) {
    			confView.setEnabled(false);
    		} else if (value.equals("true")) {
    			confView.setEnabled(true);
    		}            
        }
        TextFormField aliasPw = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
        PasswordFormField aliasMain = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
		CheckBoxFormField reqConf = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
        if (reqConf != null) {
			if (!"true".equals((String) reqConf.getValue())) {
				aliasMain.setEnabled(false);
				aliasPw.setEnabled(false);
			}
        }
	}
	/**
	 * Enables or disables the timeout form from requiresMessageAge; a missing checkbox leaves the
	 * form untouched.
	 */
	private void updateTimeoutEnabled(ConfigForm configForm) {
		CheckBoxFormField requiresAge = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresMessageAge", this);
        if (requiresAge != null) {
    		String value = (String) requiresAge.getValue();
    		ConfigForm toView = PaletteHelper.getForm(TIMEOUT_VIEW, this);
    		if (value.equals("false")) {
    			toView.setEnabled(false);
    		} else if (value.equals("true")) {
    			toView.setEnabled(true);
    		}            
        }
	}
	/**
	 * Reads requiresNonRepudiation from the configuration form and toggles the form registered
	 * under NONREPUDIATION_VIEW.
	 */
	private void updateNonRepudiationEnabled(ConfigForm configForm) {
		CheckBoxFormField requiresNonr = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresNonRepudiation", this);
        String value = (String) requiresNonr.getValue();
        if (value.equals("false")) {
        	PaletteHelper.getForm(NONREPUDIATION_VIEW, this).setEnabled(false);
        } else if (value.equals("true")) {
        	PaletteHelper.getForm(NONREPUDIATION_VIEW, this).setEnabled(true);
        }
	}
	/**
	 * Keeps the custom password fields consistent with the two requirement flags and the custom
	 * password checkbox. Authentication and integrity both "false" removes the checkbox and the
	 * class chooser. Otherwise the checkbox is ensured, and the chooser is present exactly when
	 * the checkbox reads "true", marked required when added. Example: authentication "true",
	 * integrity "false", custom password "true" keeps both fields; unticking custom password then
	 * removes only the chooser.
	 */
	private void updateCustomPasswordFields(ConfigForm configForm) {
		CheckBoxFormField reqAuth = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresAuthentication", this); 
		CheckBoxFormField reqInte = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresIntegrity", this);
		// Both requirement checkboxes must be on the configuration form; their values are read
		// without null checks.
		String authV = (String) reqAuth.getValue();
		String intV = (String) reqInte.getValue();
		CheckBoxFormField reqCustomPassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresCustomPassword", this);
		JavaClassMethodFormField passwordCB = (JavaClassMethodFormField) PaletteHelper.getFormField(CONFIG_VIEW, FLD_SELECTOR_CLASS_NAME, this);
		
		if (authV.equals("false") && intV.equals("false")) {
			if (reqCustomPassword != null) {
				configForm.removeField(reqCustomPassword);
			}
			if (passwordCB != null) {
				configForm.removeField(passwordCB);
			}
			
		} else {
			if (reqCustomPassword == null) {
		        reqCustomPassword = new CheckBoxFormField("requiresCustomPassword", getPropertyDisplayName("requiresCustomPassword"));
		        reqCustomPassword.setEnabled(true);
		        configForm.addField(reqCustomPassword);
			}
			if (((String)reqCustomPassword.getValue()).equals("true")) {
		        if (passwordCB == null) {
		        	passwordCB = new JavaClassMethodFormField(FLD_SELECTOR_CLASS_NAME, getPropertyDisplayName(FLD_SELECTOR_CLASS_NAME), 0);
		        	passwordCB.setRequired(true);
		        	configForm.addField(passwordCB);
		        }
			} else {
				if (passwordCB != null) {
					configForm.removeField(passwordCB);
				} 
			}
		}
		configForm.updateUI();
	}

	// Also used for password fields, which are text fields too
	private void resetAliasField(TextFormField aliasPw) {
		// Writes the placeholder "<alias>" into the field and pushes it through updateResource,
		// ok, and pressOK on the field's form and form group, so the model holds the placeholder
		// before callers remove the field. Any exception is printed and swallowed, and the caller
		// still removes the field.
		aliasPw.setValue("<alias>");
		try {
			aliasPw.updateResource(this);
			aliasPw.ok();
			ConfigForm confForm = aliasPw.getForm();
			confForm.pressOK();
			ConfigFormGroup confGroup = confForm.getConfigFormGroup();
			confGroup.pressOK();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void updatePolicyTabViews(FieldChangeEvent e) {
		// The event's new value is the chosen policy's display text, which the per-tab updates
		// compare against getPropertyDisplayName results.
		String policyType = e.getNewValue().toString();
		updateSecurityPolicyTabViews(policyType);
	}

	/**
	 * Entry point for a policy change and for wasReset; reshapes the configuration,
	 * authentication, integrity, confidentiality and timeout tabs in that order.
	 */
	public void updateSecurityPolicyTabViews(String policyType) {
		updateConfigViewForPolicy(policyType);
		updateAuthenticationViewForPolicy(policyType);
		updateIntegrityViewForPolicy(policyType);
		updateConfidentialityViewForPolicy(policyType);
		updateTimeoutViewForPolicy(policyType);
	}
	/**
	 * Inbound and inbound-fault policies drop the header layout choice and refresh the custom
	 * password fields; any other value rebuilds the layout choice and drops the custom password
	 * checkbox and class chooser.
	 */
	private void updateConfigViewForPolicy(String policyType) {
		ConfigForm confView = PaletteHelper.getForm(CONFIG_VIEW, this);
		String inboundMessage = getPropertyDisplayName("inboundMessagePolicy");
		String inboundFaultMessage = getPropertyDisplayName("faultInMessagePolicy");
		
		if (policyType.equals(inboundMessage) || policyType.equals(inboundFaultMessage)) {
			ChoiceFormField layout = (ChoiceFormField) PaletteHelper.getFormField(CONFIG_VIEW, "securityHeaderLayout", this);
			if (layout != null) {
				confView.removeField(layout);
				confView.updateUI();
			}
			updateCustomPasswordFields(confView);
			
		} else {
			updateLayoutField(confView);
			CheckBoxFormField reqCustomPassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresCustomPassword", this);
			if (reqCustomPassword != null) {
				confView.removeField(reqCustomPassword);
				confView.updateUI();
			}
			JavaClassMethodFormField passwordCB = (JavaClassMethodFormField) PaletteHelper.getFormField(CONFIG_VIEW, FLD_SELECTOR_CLASS_NAME, this);
			if (passwordCB != null) {
				confView.removeField(passwordCB);
				confView.updateUI();
			} 
		}
	}

	/**
	 * Reshapes the authentication tab. Inbound policies remove the single token choice with the
	 * identity, password-type and alias fields that hang off it, then ensure the token-type list
	 * and the trusted root folder picker. Outbound policies do the reverse and follow the token
	 * choice's index: 0 shows a username/password identity and password type, 1 shows an X.509
	 * identity plus alias fields when that identity needs them. Any other policy value changes
	 * nothing.
	 */
	private void updateAuthenticationViewForPolicy(String policyType) {
		
		ConfigForm authView = PaletteHelper.getForm(AUTHENTICATION_VIEW, this);
		String inboundMessage = getPropertyDisplayName("inboundMessagePolicy");
		String outboundMessage = getPropertyDisplayName("outboundMessagePolicy");
		String inboundFaultMessage = getPropertyDisplayName("faultInMessagePolicy");
		String outboundFaultMessage = getPropertyDisplayName("faultOutMessagePolicy");
		
		if (policyType.equals(inboundMessage) || policyType.equals(inboundFaultMessage)) {
			
			ChoiceFormField tokenField = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
					"authentication/securityTokenType",
					this);

			// The single token choice exists only after an outbound layout, so its presence
			// signals that outbound fields must be cleared before the inbound ones go in.
			if (tokenField != null) {
				
				ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
						"authentication/usernamePasswordIdentity", 
						this);
				if (tokenname != null) {
					authView.removeField(tokenname);
				}
				ChoiceFormField passwordtype = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
						"authentication/passwordType",
						this);
				if (passwordtype != null) {
					authView.removeField(passwordtype);
				}
				ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
						"authentication/x509Identity", 
						this);
				if (x509Identity != null) {
					authView.removeField(x509Identity);
				}
				TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
                if (requirePassword != null) {
                	authView.removeField(requirePassword);
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	authView.removeField(alias);
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	authView.removeField(password);
	            }
                // The token choice itself is removed last, after the fields that depend on it.
                authView.removeField(tokenField);
			}
			
			JListFormField tolf = (JListFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
					"authentication-securityTokenTypes", 
					this);
	        // Only adds the token-type list when missing; an existing list keeps its selection.
	        if (tolf != null) {
			} else {
			    tolf = new JListFormField("authentication-securityTokenTypes", getPropertyDisplayName("authentication-securityTokenTypes"), tokenTypes);
				authView.addField(tolf);    
			}

			ReferenceURIFormField rootCert = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
					"authentication/trustedRootCertificateFolder", 
					this);
	        if (rootCert != null) {
			} else {
				rootCert = new ReferenceURIFormField("authentication/trustedRootCertificateFolder", getPropertyDisplayName("integrity/trustedRootCertificateFolder"));
				// The folder picker is limited to designer folders by its tree filter, and is
				// disabled when added to a disabled tab so it matches the rest of the form.
				rootCert.addFilter(new ResourceTypeTreeFilter("ae.designerfolder"));
				authView.addField(rootCert);
				if (!authView.isEnabled()) {
					rootCert.setEnabled(false);
				}
			}

			authView.updateUI();
		} else if (policyType.equals(outboundMessage) || policyType.equals(outboundFaultMessage)) {

			JListFormField tolf = (JListFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
					"authentication-securityTokenTypes", 
					this);
			if (tolf != null) {
				authView.removeField(tolf);
			}
			ReferenceURIFormField certField = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
					"authentication/trustedRootCertificateFolder", 
					this);
			if (certField != null) {
				authView.removeField(certField);
			}
			
			// Re-created with its default selection when an earlier inbound layout removed it.
			ChoiceFormField tokenField = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW,
					"authentication/securityTokenType",
					this);
			if (tokenField == null) {
				tokenField = new ChoiceFormField(
						"authentication/securityTokenType", 
						getPropertyDisplayName("authentication/securityTokenType"), 
						tokenTypes, 
						false);
				authView.addField(tokenField);
			} 
			
			// Index follows tokenTypes order: 0 is UserNameToken, 1 is X509Token; any other index
			// leaves the tab as it is.
			int selectedTokenProp = tokenField.getSelectedIndex();
			if(selectedTokenProp == 0)
			{
			    ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
			    																	  "authentication/usernamePasswordIdentity", 
			                                                                          this);
			    if ( tokenname == null )
			    {
			    	tokenname = new ReferenceURIFormField("authentication/usernamePasswordIdentity", 
			    										  getPropertyDisplayName("authentication/usernamePasswordIdentity"));
			        // The identity picker lists only resources passing
			        // UsernamePasswordIdentityFilter for the "ae.ssl.identity" type.
			        tokenname.addFilter(new UsernamePasswordIdentityFilter("ae.ssl.identity"));
			        authView.addField(tokenname);   
			        authView.updateUI();
			    }
			    
			    ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW,
			    		"authentication/passwordType",
			    		this);
			    if ( passwordType == null )
			    {
			    	passwordType = new ChoiceFormField("authentication/passwordType",
			    			getPropertyDisplayName("authentication/passwordType"),
			    			passwordTypes,
							false);
			        passwordType.setSelectedText("passwordAsText");
			        authView.addField(passwordType);
					authView.updateUI();
			    }
			    
			    // Remove x509Identity if it is present
			    ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
						"authentication/x509Identity", 
						this);
				// The username layout keeps none of the X.509 fields; alias fields are reset to
				// the placeholder before removal.
				if (x509Identity != null) {
					authView.removeField(x509Identity);
				}
				// Remove alias fields
				TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
                if (requirePassword != null) {
                	authView.removeField(requirePassword);
                	authView.updateUI();
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	authView.removeField(alias);
	            	authView.updateUI();
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	authView.removeField(password);
	            	authView.updateUI();
	            }
			}
			else if (selectedTokenProp == 1)
			{
                // X.509 path. A missing identity field is created with
                // BinaryCertificateIdentityFilter, and if it already reports a stored identity the
                // alias fields are rebuilt from that identity with the url rule used by
                // updateAuthenticationIdentity; the username fields are then removed. When the
                // field already exists, only the alias fields are reconciled, and there they are
                // removed without first being reset to the placeholder.
                ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
                															"authentication/x509Identity", 
                															this);
                
                if (x509Identity == null) {
                	x509Identity = new ReferenceURIFormField("authentication/x509Identity", 
							getPropertyDisplayName("authentication/x509Identity"));
					x509Identity.addFilter(new BinaryCertificateIdentityFilter("ae.ssl.identity"));	
					authView.addField(x509Identity);
					
					// check alias for the x509 identity
					String resourceID = (String) x509Identity.getPropertyValue();
					// A null or empty reference means no identity has been chosen yet, so no alias
					// fields are added.
					if ((resourceID == null) || (resourceID.equals(""))) {
					} else {
						AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
						if (resource != null){
					        IdentityResource tibRes = (IdentityResource)resource;
				            String objType = tibRes.getObjectType();
					        String fileType = tibRes.getFileType();
					        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
					            TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
					            if (alias == null) {
					            	alias = new TextFormField("authentication/alias", getPropertyDisplayName("authentication/alias"));
					            	alias.setRequired(true);
					            	authView.addField(alias);
					            }
				                if (requirePassword == null) {
					               	requirePassword = new CheckBoxFormField("authentication/requiredPassword", getPropertyDisplayName("authentication/requiredPassword"));
					               	requirePassword.setEnabled(true);
					               	authView.addField(requirePassword);
				                }
				                if (password == null) {
					               	password = new PasswordFormField("authentication/aliasPassword", getPropertyDisplayName("authentication/aliasPassword"));
					               	password.setRequired(true);
					               	authView.addField(password);
				                }
				                if (!requirePassword.getValueAsBoolean()) {
				                	password.setEnabled(false);
				                }
					        } 
						}
					}
                
					ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, 
							"authentication/usernamePasswordIdentity", 
							this);
					if (tokenname != null) {
						authView.removeField(tokenname);
					}
					
					ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW,
							"authentication/passwordType",
							this);
					if (passwordType != null) {
						authView.removeField(passwordType);
					}			    
					authView.updateUI();
                } else {
					String resourceID = (String) x509Identity.getPropertyValue();
					if ((resourceID == null) || (resourceID.equals(""))) {
					} else {
						AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
						if (resource != null){
					        IdentityResource tibRes = (IdentityResource)resource;
				            String objType = tibRes.getObjectType();
					        String fileType = tibRes.getFileType();
					        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
					            TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
					            if (alias == null) {
					            	alias = new TextFormField("authentication/alias", getPropertyDisplayName("authentication/alias"));
					            	alias.setRequired(true);
					            	authView.addField(alias);
					            }
				                if (requirePassword == null) {
					               	requirePassword = new CheckBoxFormField("authentication/requiredPassword", getPropertyDisplayName("authentication/requiredPassword"));
					               	requirePassword.setEnabled(true);
					               	authView.addField(requirePassword);
				                }
				                if (password == null) {
					               	password = new PasswordFormField("authentication/aliasPassword", getPropertyDisplayName("authentication/aliasPassword"));
					               	password.setRequired(true);
					               	authView.addField(password);
				                }
				                if (!requirePassword.getValueAsBoolean()) {
				                	password.setEnabled(false);
				                }
					        } else {
					        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
				                if (requirePassword != null) {
				                	authView.removeField(requirePassword);
				                	authView.updateUI();
				                }
					            if (alias != null) {
					            	authView.removeField(alias);
					            	authView.updateUI();
					            }
					            if (password != null) {
					            	authView.removeField(password);
					            	authView.updateUI();
					            }
					        }
						}
					}
                }
			}
        }
	}

	/**
	 * Reshapes the integrity tab. Outbound policies use single choices, a digest algorithm and a
	 * token type whose index picks username/password fields (0) or an X.509 identity with key
	 * identifier type and optional alias fields (1); the inbound lists, trusted root folder and
	 * subject key identifier picker are removed. Inbound policies use the multi-select digest and
	 * token lists plus the root folder and subject key identifier pickers, and drop the single
	 * choices with everything that hangs off them.
	 */
	private void updateIntegrityViewForPolicy(String policyType) {
		ConfigForm intView = PaletteHelper.getForm(INTEGRITY_VIEW, this);
		String inboundMessage = getPropertyDisplayName("inboundMessagePolicy");
		String outboundMessage = getPropertyDisplayName("outboundMessagePolicy");
		String inboundFaultMessage = getPropertyDisplayName("faultInMessagePolicy");
		String outboundFaultMessage = getPropertyDisplayName("faultOutMessagePolicy");
		
		if (policyType.equals(outboundMessage) || policyType.equals(outboundFaultMessage)) {
			JListFormField dig = (JListFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity-digestAlgorithms", 
					this);
			if (dig != null) {
				intView.removeField(dig);
			}
			
			ChoiceFormField digestType2 = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity/digestAlgorithm", 
					this);
			if (digestType2 == null) { 
				digestType2 = new ChoiceFormField(
						"integrity/digestAlgorithm", 
						getPropertyDisplayName("integrity/digestAlgorithm"),
						digestAlgTypes, false);
				intView.addField(digestType2);
			}
			if ((String) digestType2.getValue() == "SHA1") {
				try {
					setValue("integrity/digestAlgorithm", getPropertyDisplayName("SHA1"));
				} catch (ContentException e) {
					e.printStackTrace();
				}
			}
			// The inbound-only token list, root folder and subject key identifier picker are
			// removed so an outbound tab does not show them.
			JListFormField tolf = (JListFormField) PaletteHelper.getFormField(INTEGRITY_VIEW,
					"integrity-securityTokenTypes",
					this);
	        if (tolf != null) {
	        	intView.removeField(tolf);	
			} 

			ReferenceURIFormField rootCert = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity/trustedRootCertificateFolder", 
					this);
			if (rootCert != null) {
				intView.removeField(rootCert);
			}
            
	        ReferenceURIFormField skid = (ReferenceURIFormField)PaletteHelper.getFormField(INTEGRITY_VIEW, 
	        		SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER,
	        		this);
	        if (skid != null) {
	        	intView.removeField(skid);
	        }

	        ChoiceFormField tokType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
							"integrity/securityTokenType", 
							this);
			// When created, the choice follows the tab's enabled state so a disabled tab does not
			// show one live field.
			if (tokType == null) {
				tokType = new ChoiceFormField(
						"integrity/securityTokenType", 
						getPropertyDisplayName("integrity/securityTokenType"), 
						tokenTypes, 
						false);
				intView.addField(tokType);   
				if (!intView.isEnabled()) {
					tokType.setEnabled(false);
				}
			} 

			intView.updateUI();
			
			// Index follows tokenTypes: 0 UserNameToken, 1 X509Token.
			int selectedTokenProp = tokType.getSelectedIndex();
			if(selectedTokenProp == 0)
			{
			    ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
			    																	  "integrity/usernamePasswordIdentity", 
			                                                                          this);
			    if ( tokenname == null )
				{
			        tokenname = new ReferenceURIFormField("integrity/usernamePasswordIdentity", 
							getPropertyDisplayName("integrity/usernamePasswordIdentity")) ;
			        // The username identity picker on this tab is filtered by
			        // BinaryCertificateIdentityFilter, so it lists only certPlusKeyURL or url
			        // identities of the "ae.ssl.identity" type.
			        tokenname.addFilter(new BinaryCertificateIdentityFilter("ae.ssl.identity"));
				    intView.addField(tokenname);
				    if (!intView.isEnabled()) {
				    	tokenname.setEnabled(false);
				    }
				}	            
			    ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
						  											 "integrity/passwordType",
							  										 this);
			    if ( passwordType == null )
				{
					passwordType = new ChoiceFormField("integrity/passwordType",
					getPropertyDisplayName("integrity/passwordType"),
					passwordTypes,
					false);
				    passwordType.setSelectedText("passwordAsText");
					intView.addField(passwordType);
				    if (!intView.isEnabled()) {
				    	passwordType.setEnabled(false);
				    }
				}
			    
			    // remove x509 fields if any
			    ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
																						"integrity/x509Identity", 
																						this);
				// The key identifier type goes out together with the X.509 identity it describes.
				ChoiceFormField keyIdentifierType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
																						"integrity/keyIdentifierType", 
																						this);
				if (x509Identity != null) {
					intView.removeField(x509Identity);
				}
				if (keyIdentifierType != null) {
					intView.removeField(keyIdentifierType);
				}
				
				// Remove alias fields
				TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
	            // Alias fields do not apply to the username layout; each is reset to the
	            // placeholder before removal.
	            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
	            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
                if (requirePassword != null) {
                	intView.removeField(requirePassword);
                }
	            if (alias != null) {
	            	resetAliasField(alias);
	            	intView.removeField(alias);
	            }
	            if (password != null) {
	            	resetAliasField(password);
	            	intView.removeField(password);
	            }                
			}
			else if (selectedTokenProp == 1)
			{
                ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
                															"integrity/x509Identity", 
                															this);
                ChoiceFormField keyIdentifierType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
                																		"integrity/keyIdentifierType", 
                																		this);
                
                // An existing key identifier choice with no value is set to the DirectReference
                // display name through UIUtils.setFieldValue, the same default initModel stores,
                // so the choice is not left blank.
                if (keyIdentifierType != null)
                {
                    String key = (String)keyIdentifierType.getValue();
                    if (key == null || key.equals("")) {
                        String direct = getPropertyDisplayName("DirectReference");
                    	UIUtils.setFieldValue(this, "integrity/keyIdentifierType", direct, false);
                    } 
                }	           
                
                // New X.509 identity field: the key identifier choice is added alongside it when
                // missing and defaulted if empty, before alias fields are considered.
                if (x509Identity == null) { 
					x509Identity = new ReferenceURIFormField("integrity/x509Identity", 
							getPropertyDisplayName("integrity/x509Identity"));
					x509Identity.addFilter(new BinaryCertificateIdentityFilter("ae.ssl.identity"));
					intView.addField(x509Identity);	
					if (keyIdentifierType == null) {
					keyIdentifierType = new ChoiceFormField("integrity/keyIdentifierType", 
							getPropertyDisplayName("integrity/keyIdentifierType"), 
							keyIdentifierTypes, false);
					intView.addField(keyIdentifierType);
					}
					String key = (String)keyIdentifierType.getValue();
                    if (key == null || key.equals("")) {
                        String direct = getPropertyDisplayName("DirectReference");
                    	UIUtils.setFieldValue(this, "integrity/keyIdentifierType", direct, false);
                    } 
					// check alias for the x509 identity
					String resourceID = (String) x509Identity.getPropertyValue();

					// The identity is resolved from the field's stored reference; alias,
					// required-password and password fields are added when it is a url identity
					// whose file type is neither PKCS12 nor Entrust, and nothing is removed here.
					AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
					IdentityResource tibRes = (IdentityResource)resource;
		            if (resource != null) {
	            
			            String objType = tibRes.getObjectType();
				        String fileType = tibRes.getFileType();
				        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
				            TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
				            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
				            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
				            if (alias == null) {
				            	alias = new TextFormField("integrity/alias", getPropertyDisplayName("integrity/alias"));
				            	alias.setRequired(true);
				            	intView.addField(alias);
				            }
			                if (requirePassword == null) {
				               	requirePassword = new CheckBoxFormField("integrity/requiredPassword", getPropertyDisplayName("integrity/requiredPassword"));
				               	requirePassword.setEnabled(true);
				               	intView.addField(requirePassword);
			                }
			                if (password == null) {
				               	password = new PasswordFormField("integrity/aliasPassword", getPropertyDisplayName("integrity/aliasPassword"));
				               	password.setRequired(true);
				               	intView.addField(password);
			                }
			                if (!requirePassword.getValueAsBoolean()) {
			                	password.setEnabled(false);
			                }
				        } 
		            }
		            // The identity field is disabled after its alias handling when the tab itself
		            // is disabled.
		            if (!intView.isEnabled()) {
		            	x509Identity.setEnabled(false);
		            }

					ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
							"integrity/usernamePasswordIdentity", 
							this);
					if (tokenname != null) {
						intView.removeField(tokenname);
					}
					
					ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
							"integrity/passwordType", 
							this);
					if (passwordType != null) {
						intView.removeField(passwordType);
					}			    
					intView.updateUI();
                } else {
					// Existing identity field: only the alias fields are reconciled against its
					// current reference, and removals here skip the placeholder reset.
					String resourceID = (String) x509Identity.getPropertyValue();
					if ((resourceID == null) || (resourceID.equals(""))) {
					} else {
						AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
						if (resource != null) {
					        IdentityResource tibRes = (IdentityResource)resource;
				            String objType = tibRes.getObjectType();
					        String fileType = tibRes.getFileType();
					        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
					            TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
					            if (alias == null) {
					            	alias = new TextFormField("integrity/alias", getPropertyDisplayName("integrity/alias"));
					            	alias.setRequired(true);
					            	intView.addField(alias);
					            }
				                if (requirePassword == null) {
					               	requirePassword = new CheckBoxFormField("integrity/requiredPassword", getPropertyDisplayName("integrity/requiredPassword"));
					               	requirePassword.setEnabled(true);
					               	intView.addField(requirePassword);
				                }
				                if (password == null) {
					               	password = new PasswordFormField("integrity/aliasPassword", getPropertyDisplayName("integrity/aliasPassword"));
					               	password.setRequired(true);
					               	intView.addField(password);
				                }
				                if (!requirePassword.getValueAsBoolean()) {
				                	password.setEnabled(false);
				                }
					        } else {
					        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
				                if (requirePassword != null) {
				                	intView.removeField(requirePassword);
				                	intView.updateUI();
				                }
					            if (alias != null) {
					            	intView.removeField(alias);
					            	intView.updateUI();
					            }
					            if (password != null) {
					            	intView.removeField(password);
					            	intView.updateUI();
					            }
					        }
						}
					}
                }
			}

		} else if (policyType.equals(inboundMessage) || policyType.equals(inboundFaultMessage)) {

            // Inbound branch: the multi-select digest list is ensured first.
            JListFormField dig = (JListFormField)PaletteHelper.getFormField(INTEGRITY_VIEW,
                            																"integrity-digestAlgorithms",
                                                                            this);
			if (dig == null) { 
				dig = new JListFormField("integrity-digestAlgorithms", getPropertyDisplayName("integrity-digestAlgorithms"), digestAlgTypes);
			    intView.addField(dig);    
			}  
            
		    // Reads the stored digest list node that initModel built and scans its element
		    // children, skipping Text nodes, for a selected "MD5" entry and an unselected "SHA1"
		    // entry.
		    XiNode node = (com.tibco.xml.datamodel.XiNode)getObject("integrity-digestAlgorithms");
		    
		    Iterator i = node.getChildren();
			String isSelected = null;
			String value = null;
			XiNode md5Node = null;
			XiNode sha1Node = null;
			XiNode cur = null;
			while (i.hasNext())
			{
			    cur = (XiNode)i.next();
			    if (!(cur instanceof Text))
				{
				    isSelected = XiNodeUtilities.getAttribute(cur, JListFormField.IS_SELECTED_TAG);
				    value = XiNodeUtilities.getAttribute(cur, JListFormField.VALUE_TAG);
				    if ("MD5".equals(value) && "true".equals(isSelected))
				    {
				        md5Node = cur;
				        isSelected = null;
				        value = null;
				    }
				    else if ("SHA1".equals(value) && "false".equals(isSelected)) {
				    	sha1Node = cur;
				        isSelected = null;
				        value = null;
				    }
				}
			}
			// A selected MD5 entry is deleted, SHA1 is marked selected if it was found unselected,
			// and the node is written back, applied to the activity model and the list field reset
			// so it redraws from the model. Example: MD5 selected, SHA1 unselected, SHA256
			// selected becomes SHA1 selected, SHA256 selected. Without a selected MD5 entry
			// nothing is written.
			if (md5Node != null) {
				node.removeChild(md5Node, false);
				if (sha1Node != null) {
					XiNodeUtilities.setAttribute(sha1Node, JListFormField.IS_SELECTED_TAG, "true");
				}
				try {
					setObject("integrity-digestAlgorithms", node);
					this.getActivityModel().apply();
					dig.reset();
				} catch (ContentException e) {
					e.printStackTrace();
				}
			}
            
			// The single digest choice belongs only to the outbound layout.
			ChoiceFormField digestType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity/digestAlgorithm", 
					this);
			if (digestType != null) {
				intView.removeField(digestType);
			}
			ChoiceFormField tokType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity/securityTokenType", 
					this);
			if (tokType != null) { // is being updated
				// An existing token choice means the tab was last laid out for outbound; its
				// username, password-type, X.509 and key identifier fields are removed before the
				// choice itself.
				ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
						"integrity/usernamePasswordIdentity", 
						this);
				if (tokenname != null) {
					intView.removeField(tokenname);
					intView.updateUI();
				}
				
				ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
						"integrity/passwordType", 
						this);
				if (passwordType != null) {
					intView.removeField(passwordType);
					intView.updateUI();
				}
				
				ReferenceURIFormField x509Identity = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
						"integrity/x509Identity", 
						this);
				ChoiceFormField keyIdentifierType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
						"integrity/keyIdentifierType", 
						this);
				if (x509Identity != null) {
					intView.removeField(x509Identity);
					intView.updateUI();
				}
				if (keyIdentifierType != null) {
					intView.removeField(keyIdentifierType);
					intView.updateUI();
				}
				
				intView.removeField(tokType);
			}

            JListFormField tolf = (JListFormField)PaletteHelper.getFormField(INTEGRITY_VIEW, 
            																"integrity-securityTokenTypes", 
                                                                            this);
			// Token list added when missing, disabled to match a disabled tab.
			if (tolf == null) { 
			    tolf = new JListFormField("integrity-securityTokenTypes", getPropertyDisplayName("integrity-securityTokenTypes"), tokenTypes);
				intView.addField(tolf);   
				if (!intView.isEnabled()) {
					tolf.setEnabled(false);
				}				
			} 

			ReferenceURIFormField rootCert = (ReferenceURIFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, 
					"integrity/trustedRootCertificateFolder", 
					this);
	        if (rootCert == null) {
				rootCert = new ReferenceURIFormField("integrity/trustedRootCertificateFolder", getPropertyDisplayName("integrity/trustedRootCertificateFolder"));
				rootCert.addFilter(new ResourceTypeTreeFilter("ae.designerfolder"));
				intView.addField(rootCert);
				if (!intView.isEnabled()) {
					rootCert.setEnabled(false);
				}
			}
            
	        // Subject key identifier picker filtered by SubjectKeyIdentityFilter; addInboundErrors
	        // accepts it in place of the trusted root folder.
	        ReferenceURIFormField skid = (ReferenceURIFormField)PaletteHelper.getFormField(INTEGRITY_VIEW, 
	        		SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER,
	        		this);
	        if (skid == null) {
				skid = new ReferenceURIFormField(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER, getPropertyDisplayName(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER));
				skid.addFilter(new SecurityPolicyResource.SubjectKeyIdentityFilter("ae.ssl.identity"));
				intView.addField(skid);    
				if (!intView.isEnabled()) {
					skid.setEnabled(false);
				}
	        }

            // Inbound integrity shows no alias fields; each is reset to the placeholder and
            // removed.
            TextFormField alias = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
            if (requirePassword != null) {
                intView.removeField(requirePassword);
                intView.updateUI();
            }
            if (alias != null) {
            	resetAliasField(alias);
            	intView.removeField(alias);
                intView.updateUI();
            }
            if (password != null) {
            	resetAliasField(password);
            	intView.removeField(password);
                intView.updateUI();
            }                

			intView.updateUI();
		}
		
	}
	
	/**
	 * Reshapes the confidentiality tab. Inbound policies show the encryption algorithm list and a
	 * private key identifier type choice whose index 0 (X509Token) leads to an X.509 identity with
	 * optional alias fields; the receiver public key and key identifier type are removed. Outbound
	 * policies show a single encryption algorithm choice, a receiver public key picker and a key
	 * identifier type defaulting to DirectReference, and remove the inbound choice with the fields
	 * hanging off it.
	 */
	private void updateConfidentialityViewForPolicy(String policyType) {
		ConfigForm confView = PaletteHelper.getForm(CONFIDENTIALITY_VIEW, this);
		String inboundMessage = getPropertyDisplayName("inboundMessagePolicy");
		String outboundMessage = getPropertyDisplayName("outboundMessagePolicy");
		String inboundFaultMessage = getPropertyDisplayName("faultInMessagePolicy");
		String outboundFaultMessage = getPropertyDisplayName("faultOutMessagePolicy");
		
		if (policyType.equals(inboundMessage) || policyType.equals(inboundFaultMessage)) {
            JListFormField encrType = (JListFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality-encryptionAlgorithms", 
					this);
                
			if (encrType == null) { 
				encrType = new JListFormField("confidentiality-encryptionAlgorithms", getPropertyDisplayName("confidentiality-encryptionAlgorithms"), encryptionAlgTypes);
				confView.addField(encrType);
			}

			ChoiceFormField encryptType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/encryptionAlgorithm", 
					this);
			if (encryptType != null) {
				confView.removeField(encryptType);
			}

			ChoiceFormField tokType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW,
					"confidentiality/receiverPrivateKeyIdentifierType", 
					this);
			if (tokType == null) { 				
			    tokType = new ChoiceFormField("confidentiality/receiverPrivateKeyIdentifierType", getPropertyDisplayName("confidentiality/receiverPrivateKeyIdentifierType"), confTokenTypes, false);
				confView.addField(tokType);   
				if (!confView.isEnabled()) {
					tokType.setEnabled(false);
				}				
			} 
			// confTokenTypes has one entry, so a choice built here selects index 0; the index-1
			// branch adds a username/password identity picker instead.
			int selectedTokenProp = tokType.getSelectedIndex();
			
			if (selectedTokenProp == 0) {
				ReferenceURIFormField x509Identity = (ReferenceURIFormField)PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
						"confidentiality/x509Identity", 
						this);
				if (x509Identity  == null) {
					x509Identity = new ReferenceURIFormField("confidentiality/x509Identity", getPropertyDisplayName("confidentiality/x509Identity"));
					// Uses EncryptionBinaryCertificateIdentityFilter, which passes certPlusKeyURL
					// or url identities.
					x509Identity.addFilter(new SecurityPolicyResource.EncryptionBinaryCertificateIdentityFilter("ae.ssl.identity"));
					confView.addField(x509Identity);    
					if (!confView.isEnabled()) {
						x509Identity.setEnabled(false);
					}				

					// check alias for the x509 identity
					String resourceID = (String) x509Identity.getPropertyValue();
					if ((resourceID == null) || (resourceID.equals(""))) {
					} else {
						AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
						if (resource != null){
					        IdentityResource tibRes = (IdentityResource)resource;
				            String objType = tibRes.getObjectType();
					        String fileType = tibRes.getFileType();
					        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
					        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
					            if (requirePassword == null) {
					            	requirePassword = new CheckBoxFormField("confidentiality/requiredPassword", getPropertyDisplayName("confidentiality/requiredPassword"));
					               requirePassword.setEnabled(true);
					            	confView.addField(requirePassword);
					            }
					            if (alias == null) {
					            	alias = new TextFormField("confidentiality/alias", getPropertyDisplayName("confidentiality/alias"));
					            	alias.setRequired(true);
					            	confView.addField(alias);
					            }
					            if (password == null) {
					            	password = new PasswordFormField("confidentiality/aliasPassword", getPropertyDisplayName("confidentiality/aliasPassword"));
					            	password.setRequired(true);
					            	confView.addField(password);
					            }
					            if (!requirePassword.getValueAsBoolean()) {
					            	password.setEnabled(false);
					            	alias.setEnabled(false);
					            }
					        }
						}
					}                    
				} else {
					// Existing identity field: alias fields are added or removed to match its
					// current reference; the removal path skips the placeholder reset.
					String resourceID = (String) x509Identity.getPropertyValue();
					if ((resourceID == null) || (resourceID.equals(""))) {
					} else {
						AEResource resource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
						if (resource != null){
					        IdentityResource tibRes = (IdentityResource)resource;
				            String objType = tibRes.getObjectType();
					        String fileType = tibRes.getFileType();
					        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){
					        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
					            if (requirePassword == null) {
					            	requirePassword = new CheckBoxFormField("confidentiality/requiredPassword", getPropertyDisplayName("confidentiality/requiredPassword"));
					               requirePassword.setEnabled(true);
					            	confView.addField(requirePassword);
					            }
					            if (alias == null) {
					            	alias = new TextFormField("confidentiality/alias", getPropertyDisplayName("confidentiality/alias"));
					            	alias.setRequired(true);
					            	confView.addField(alias);
					            }
					            if (password == null) {
					            	password = new PasswordFormField("confidentiality/aliasPassword", getPropertyDisplayName("confidentiality/aliasPassword"));
					            	password.setRequired(true);
					            	confView.addField(password);
					            }
					            if (!requirePassword.getValueAsBoolean()) {
					            	password.setEnabled(false);
					            	alias.setEnabled(false);
					            }
					        } else {
								// remove alias fields
					        	TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
					            PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
					            CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
				                if (requirePassword != null) {
				                	confView.removeField(requirePassword);
				                	confView.updateUI();
				                }
					            if (alias != null) {
					            	confView.removeField(alias);
					            	confView.updateUI();
					            }
					            if (password != null) {
					            	confView.removeField(password);
					            	confView.updateUI();
					            }                
					        }                           
						}
					}
				}
			} else if (selectedTokenProp == 1) {
				ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
						"confidentiality/usernamePasswordIdentity", 
						this);
				if (tokenname == null) {
					tokenname = new ReferenceURIFormField("confidentiality/usernamePasswordIdentity", getPropertyDisplayName("confidentiality/usernamePasswordIdentity"));
					tokenname.addFilter(new UsernamePasswordIdentityFilter("ae.ssl.identity"));
					confView.addField(tokenname);    
					if (!confView.isEnabled()) {
						tokenname.setEnabled(false);
					}				
				}
			}

			ReferenceURIFormField pubKey = (ReferenceURIFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/receiverPublicKey", 
					this);
			if (pubKey != null) {
				confView.removeField(pubKey);
			}
			
			ChoiceFormField keyIdentifierType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/keyIdentifierType", 
					this);
			if (keyIdentifierType != null) {
				confView.removeField(keyIdentifierType);
			}
			confView.updateUI();
		} else if (policyType.equals(outboundMessage) || policyType.equals(outboundFaultMessage)) {
            JListFormField encrType = (JListFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality-encryptionAlgorithms", 
					this);
			if (encrType != null) { 
				confView.removeField(encrType);
			}

			ChoiceFormField encryptType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/encryptionAlgorithm", 
					this);
			if (encryptType == null) {
				encryptType = new ChoiceFormField("confidentiality/encryptionAlgorithm", getPropertyDisplayName("confidentiality/encryptionAlgorithm"), encryptionAlgTypes, false);
				confView.addField(encryptType);
			}

			ReferenceURIFormField pubKey = (ReferenceURIFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/receiverPublicKey", 
					this);
			if (pubKey == null) {
				pubKey = new ReferenceURIFormField("confidentiality/receiverPublicKey", getPropertyDisplayName("confidentiality/receiverPublicKey"));
				confView.addField(pubKey);
				if (!confView.isEnabled()) {
					pubKey.setEnabled(false);
				}
			}

			ChoiceFormField keyIdentifierType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
					"confidentiality/keyIdentifierType", 
					this);
			if (keyIdentifierType == null) {
				keyIdentifierType = new ChoiceFormField("confidentiality/keyIdentifierType", getPropertyDisplayName("confidentiality/keyIdentifierType"), keyIdentifierTypes, false);
				confView.addField(keyIdentifierType);
			}
			// A blank key identifier type is set to the DirectReference display name, the default
			// initModel also stores.
			String key = (String)keyIdentifierType.getValue();
			if (key == null || key.equals("")) {
				String direct = getPropertyDisplayName("DirectReference");
				UIUtils.setFieldValue(this, "confidentiality/keyIdentifierType", direct, false);
			}

			ChoiceFormField tokType = (ChoiceFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW,
					"confidentiality/receiverPrivateKeyIdentifierType", 
					this);
			// While the inbound private key choice is still present, the fields hanging off its
			// current index are cleared: index 0 removes the X.509 identity and alias fields,
			// index 1 the username identity.
			if (tokType != null) {
				int selectedTokenProp = tokType.getSelectedIndex();
				if (selectedTokenProp == 0) {
					ReferenceURIFormField x509Identity = (ReferenceURIFormField)PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
							"confidentiality/x509Identity", 
							this);
					if (x509Identity != null) {
						confView.removeField(x509Identity);
					}
					TextFormField alias = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
					if (alias != null) {
						confView.removeField(alias);
					}
					PasswordFormField password = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
					if (password != null) {
						confView.removeField(password);
					}
					CheckBoxFormField requirePassword = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
					if (requirePassword != null) {
						confView.removeField(requirePassword);
					}
				} else if (selectedTokenProp == 1) {
					ReferenceURIFormField tokenname = (ReferenceURIFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, 
							"confidentiality/usernamePasswordIdentity", 
							this);
					if (tokenname != null) {
						confView.removeField(tokenname);
						confView.updateUI();
					}
				}
				// The choice is removed last, after the fields that depend on its index.
				if (tokType != null) {
					confView.removeField(tokType);
				}
			}
			confView.updateUI();
		}
	}
	
	/**
	 * Inbound policies show timeout/rejectAfter and outbound ones timeout/expiresIn. Each branch
	 * removes the other's field and adds its own when missing, disabled if the tab is disabled;
	 * the deployment checks require whichever matches the direction.
	 */
	private void updateTimeoutViewForPolicy(String policyType) {
		ConfigForm toView = PaletteHelper.getForm(TIMEOUT_VIEW, this);
		String inboundMessage = getPropertyDisplayName("inboundMessagePolicy");
		String outboundMessage = getPropertyDisplayName("outboundMessagePolicy");
		String inboundFaultMessage = getPropertyDisplayName("faultInMessagePolicy");
		String outboundFaultMessage = getPropertyDisplayName("faultOutMessagePolicy");
		
		if (policyType.equals(inboundMessage) || policyType.equals(inboundFaultMessage)) {

			TextFormField expiresIn = (TextFormField) PaletteHelper.getFormField(TIMEOUT_VIEW, 
					"timeout/expiresIn", 
					this);
			if (expiresIn != null) {
				toView.removeField(expiresIn);
			}

			TextFormField rejectAfter = (TextFormField) PaletteHelper.getFormField(TIMEOUT_VIEW, 
					"timeout/rejectAfter", 
					this);
			if (rejectAfter == null) { 
				rejectAfter = new TextFormField("timeout/rejectAfter", 
						getPropertyDisplayName("timeout/rejectAfter"));
				toView.addField(rejectAfter);
				if (!toView.isEnabled()) {
					rejectAfter.setEnabled(false);
				}
			}
			toView.updateUI();	

			
		} else if (policyType.equals(outboundMessage) || policyType.equals(outboundFaultMessage)) {
				
			TextFormField rejectAfter = (TextFormField) PaletteHelper.getFormField(TIMEOUT_VIEW, 
					"timeout/rejectAfter", 
					this);
			if (rejectAfter != null) {
				toView.removeField(rejectAfter);
			}

			TextFormField expiresIn = (TextFormField) PaletteHelper.getFormField(TIMEOUT_VIEW, 
					"timeout/expiresIn", 
					this);
			if (expiresIn == null) { 
				expiresIn = new TextFormField("timeout/expiresIn", 
						getPropertyDisplayName("timeout/expiresIn"));
				toView.addField(expiresIn);
				if (!toView.isEnabled()) {
					expiresIn.setEnabled(false);
				}
			}
			toView.updateUI();	
		}
		
	}

	/**
	 * Switches the fields under one tab's token choice. The event value is compared with the
	 * literals "X509Token" and "UserNameToken"; anything else changes nothing. The view name maps
	 * to property keys by prefix, for example INTEGRITY_VIEW gives "integrity/x509Identity" and
	 * "integrity/keyIdentifierType"; for the authentication view no key identifier key is set, so
	 * it stays the empty string.
	 */
	private void updateTokenTypeFields(String viewName, FieldChangeEvent e) {
		String newTokenType = e.getNewValue().toString();
		if (newTokenType.equals("X509Token")) {
			ConfigForm authForm = PaletteHelper.getForm(viewName, this);
			String resourceName = "";
			if (viewName.equals(AUTHENTICATION_VIEW)) {
				resourceName = "authentication/usernamePasswordIdentity";
			} else if (viewName.equals(INTEGRITY_VIEW)) {
				resourceName = "integrity/usernamePasswordIdentity";
			} else if (viewName.equals(CONFIDENTIALITY_VIEW)) {
				resourceName = "confidentiality/usernamePasswordIdentity";
			}
            // remove username fields (if present)
			ReferenceURIFormField usernameCertField = (ReferenceURIFormField)PaletteHelper.getFormField(viewName, resourceName, this);
			// Password type goes out with the username identity, for authentication and integrity
			// only, and only when a username identity field was present.
			if (usernameCertField != null) {
				authForm.removeField(usernameCertField);                    
				// remove password type (if present)                	
				if (viewName.equals(AUTHENTICATION_VIEW)) {
					ChoiceFormField passType = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/passwordType", this);
					if (passType != null) {
						authForm.removeField(passType);
					}
				} else if (viewName.equals(INTEGRITY_VIEW)) {
					ChoiceFormField passType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/passwordType", this);
					if (passType != null) {
						authForm.removeField(passType);
					}
				}
				authForm.updateUI();
			}            
			
			String resource = "";
			String keyIdentifierType = "";
			if (viewName.equals(AUTHENTICATION_VIEW)) {
				resource = "authentication/x509Identity";
			} else if (viewName.equals(INTEGRITY_VIEW)) {
				resource = "integrity/x509Identity";
				keyIdentifierType = "integrity/keyIdentifierType";
			} else if (viewName.equals(CONFIDENTIALITY_VIEW)) {
				resource = "confidentiality/x509Identity";
				keyIdentifierType = "confidentiality/keyIdentifierType";
			}
			ConfigFormField x509Field = authForm.getFieldForProperty(resource);
			ConfigFormField keyField = authForm.getFieldForProperty(keyIdentifierType);
			
			// Nothing below runs when an X.509 field already exists, so switching token types back
			// and forth leaves an existing identity and its alias fields alone.
			if (x509Field == null) {
				x509Field = new ReferenceURIFormField(resource, 
						getPropertyDisplayName(resource));
				((ReferenceURIFormField)x509Field).addFilter(new BinaryCertificateIdentityFilter("ae.ssl.identity"));
				authForm.addField(x509Field);    
				
				// A key identifier choice is added for integrity and confidentiality only.
				if (keyField == null && !viewName.equals(AUTHENTICATION_VIEW)) {
					ChoiceFormField cField = new ChoiceFormField(keyIdentifierType, getPropertyDisplayName(keyIdentifierType), keyIdentifierTypes, false);
					authForm.addField(cField);
				}
				
				// check alias for the x509 identity
				String resourceID = (String) ((ReferenceURIFormField)x509Field).getPropertyValue();
				if ((resourceID == null) || (resourceID.equals(""))) {
				} else {
					AEResource theResource = this.getDesignerDocument().getRootFolder().findResource(resourceID);
					if (theResource != null){
				        IdentityResource tibRes = (IdentityResource)theResource;
			            String objType = tibRes.getObjectType();
				        String fileType = tibRes.getFileType();
				        if ((objType.equals("url")) && (!fileType.equals("PKCS12")) && (!fileType.equals("Entrust"))){                        
				            String aliasName = "";
				            String aliasPasswordName = "";
				            String requiredPasswordName = null;
				            if (viewName.equals(AUTHENTICATION_VIEW)) {
				            	aliasName = "authentication/alias";
				            	aliasPasswordName = "authentication/aliasPassword";
				            	requiredPasswordName = "authentication/requiredPassword";
				            } else if (viewName.equals(INTEGRITY_VIEW)) {
				            	aliasName = "integrity/alias";
				            	aliasPasswordName = "integrity/aliasPassword";
				            	requiredPasswordName = "integrity/requiredPassword";
				            } else if (viewName.equals(CONFIDENTIALITY_VIEW)) {
				            	aliasName = "confidentiality/alias";
				            	aliasPasswordName = "confidentiality/aliasPassword";
				            	requiredPasswordName = "confidentiality/requiredPassword";
				            }
				            TextFormField aliasField = (TextFormField) PaletteHelper.getFormField(viewName, aliasName, this); 
				            PasswordFormField aliasPasswordField = (PasswordFormField) PaletteHelper.getFormField(viewName, aliasPasswordName, this);
				            CheckBoxFormField reqPasswordField = (CheckBoxFormField) PaletteHelper.getFormField(viewName, requiredPasswordName, this);
				            
				            // Confidentiality adds the required-password box before the alias and
				            // the other two tabs after it, the same field order
				            // updateConfidentialityIdentity and updateAuthenticationIdentity
				            // produce. After both checks reqPasswordField is non-null for all
				            // three tabs, which the getValueAsBoolean call below relies on.
				            if ("confidentiality/requiredPassword".equals(requiredPasswordName) && reqPasswordField == null) {
				            	reqPasswordField = new CheckBoxFormField(requiredPasswordName, getPropertyDisplayName(requiredPasswordName));
				            	reqPasswordField.setEnabled(true);
				            	authForm.addField(reqPasswordField);
				            }
				            if (aliasField == null) {
				            	aliasField = new TextFormField(aliasName, getPropertyDisplayName(aliasName));
				            	aliasField.setRequired(true);
				            	authForm.addField(aliasField);
				            }
				            if (("integrity/requiredPassword".equals(requiredPasswordName) || "authentication/requiredPassword".equals(requiredPasswordName))
				            		&& reqPasswordField == null) {
				            	reqPasswordField = new CheckBoxFormField(requiredPasswordName, getPropertyDisplayName(requiredPasswordName));
				            	reqPasswordField.setEnabled(true);
				            	authForm.addField(reqPasswordField);
				            }
				            if (aliasPasswordField == null) {
				            	aliasPasswordField = new PasswordFormField(aliasPasswordName, getPropertyDisplayName(aliasPasswordName));
				            	aliasPasswordField.setRequired(true);
				                authForm.addField(aliasPasswordField);
				            }
				            // An unchecked box disables the password, and for confidentiality also
				            // the alias, matching the per-tab password handlers.
				            if (!reqPasswordField.getValueAsBoolean()) {
				            	aliasPasswordField.setEnabled(false); 
				            	if ("confidentiality/requiredPassword".equals(requiredPasswordName)) {
				            		aliasField.setEnabled(false);
				            	}
				            }
				        } 
					}
				} 
				authForm.updateUI();
			}
		} else if (newTokenType.equals("UserNameToken")) {
			ConfigForm authForm = PaletteHelper.getForm(viewName, this);
			String resource = "";
			String keyIdentifierType = "";
			if (viewName.equals(AUTHENTICATION_VIEW)) {
				resource = "authentication/x509Identity";
			} else if (viewName.equals(INTEGRITY_VIEW)) {
				resource = "integrity/x509Identity";
				keyIdentifierType = "integrity/keyIdentifierType";
			} else if (viewName.equals(CONFIDENTIALITY_VIEW)) {
				resource = "confidentiality/x509Identity";
				keyIdentifierType = "confidentiality/keyIdentifierType";
			}
			// remove x509 fields (if present)
			ConfigFormField usernameCertField = authForm.getFieldForProperty(resource);
			ConfigFormField kIField = authForm.getFieldForProperty(keyIdentifierType);
			if (usernameCertField != null) {
				authForm.removeField(usernameCertField);                    
				authForm.updateUI();
			} 
			if (kIField != null) {
				authForm.removeField(kIField);                    
				authForm.updateUI();
			} 


			// set usernametoken field
			String resource2 = "";
			if (viewName.equals(AUTHENTICATION_VIEW)) {
				resource2 = "authentication/usernamePasswordIdentity";
			} else if (viewName.equals(INTEGRITY_VIEW)) {
				resource2 = "integrity/usernamePasswordIdentity";
			} else if (viewName.equals(CONFIDENTIALITY_VIEW)) {
				resource2 = "confidentiality/usernamePasswordIdentity";
			}
			ConfigFormField usernamePasswordField = authForm.getFieldForProperty(resource2);

			// Password type and alias cleanup run only when the username field was just created;
			// the confidentiality tab gets the picker but no password type.
			if (usernamePasswordField == null) {
				usernamePasswordField = new ReferenceURIFormField(resource2, 
						getPropertyDisplayName(resource2));
				((ReferenceURIFormField)usernamePasswordField).addFilter(new UsernamePasswordIdentityFilter("ae.ssl.identity"));
				authForm.addField(usernamePasswordField);    
				
                if (viewName.equals(AUTHENTICATION_VIEW)) {
    				ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW,
							  											 "authentication/passwordType",
							  											 this);
    			    if ( passwordType == null )
    				{
    			    	String passwordTypeString = "authentication/passwordType";
    			    	passwordType = new ChoiceFormField(passwordTypeString,
    			    			getPropertyDisplayName(passwordTypeString),
    			    			passwordTypes,
    							false);
    			        passwordType.setSelectedText("passwordAsText");
    			        authForm.addField(passwordType);
    				}
    			    // remove alias fields
    			    TextFormField aliasField = (TextFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/alias", this);
    			    PasswordFormField aliasPasswordField = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
    			    CheckBoxFormField reqPasswordField = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
    			    if (reqPasswordField != null) {
    			    	authForm.removeField(reqPasswordField);
    			    }
    			    if (aliasField != null) {
    			    	authForm.removeField(aliasField);
    			    }
    			    if (aliasPasswordField != null) {
    			    	authForm.removeField(aliasPasswordField);
    			    }
                } else if (viewName.equals(INTEGRITY_VIEW)) {
	            	ChoiceFormField passwordType = (ChoiceFormField) PaletteHelper.getFormField(INTEGRITY_VIEW,
	            			"integrity/passwordType",
	  											 			this);
	            	if ( passwordType == null )
	            	{
	            		passwordType = new ChoiceFormField("integrity/passwordType",
	            				getPropertyDisplayName("integrity/passwordType"),
	            				passwordTypes,
	            				false);
	            		passwordType.setSelectedText("passwordAsText");
	            		authForm.addField(passwordType);
	            	}
	            	// remove alias fields
	            	TextFormField aliasField = (TextFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/alias", this);
	            	PasswordFormField aliasPasswordField = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
	            	CheckBoxFormField reqPasswordField = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
	            	if (reqPasswordField != null) {
	            		authForm.removeField(reqPasswordField);
	            	}
	            	if (aliasField != null) {
	            		authForm.removeField(aliasField);
	            	}
	            	if (aliasPasswordField != null) {
	            		authForm.removeField(aliasPasswordField);
	            	}
	            }                
                authForm.updateUI();
			}
		}
		
    }

    public void tabChanged(int oldIndex, int index) {
    	ConfigFormGroup confForm = super.getConfigFormGroup();
    	if (confForm != null && index >= 0 && index < confForm.getForms().length) {            
    	}
    }

	/**
	 * Runs when the resource is opened for editing. The per-tab updates run first from the stored
	 * PolicyType and listeners are attached only afterwards, so this object receives no change
	 * events from the reshaping. Each tab's enabled state is then copied from its configuration
	 * checkbox, alias fields are disabled where their required-password box is not "true", and the
	 * base class runs last.
	 */
	@Override
	public void afterInspect(DesignerDocument document) {
		String policyType = getPolicyType();
		// A null policy skips the reshaping and leaves the forms as built.
		if (policyType != null) {
			updateConfigViewForPolicy(policyType);
			updateAuthenticationViewForPolicy(policyType);
			updateIntegrityViewForPolicy(policyType);
			updateConfidentialityViewForPolicy(policyType);
			updateTimeoutViewForPolicy(policyType);
		}
        ConfigForm configView = PaletteHelper.getForm(CONFIG_VIEW, this);
        // From here on every edit on these five forms reaches fieldChanged.
        configView.addFieldChangeListener(this);
        
        ConfigForm authView = PaletteHelper.getForm(AUTHENTICATION_VIEW, this);
        authView.addFieldChangeListener(this);
        
        ConfigForm intView = PaletteHelper.getForm(INTEGRITY_VIEW, this);
        intView.addFieldChangeListener(this);
        
        ConfigForm confView = PaletteHelper.getForm(CONFIDENTIALITY_VIEW, this);
        confView.addFieldChangeListener(this);
        
        ConfigForm toView = PaletteHelper.getForm(TIMEOUT_VIEW, this);
        toView.addFieldChangeListener(this);
        
        
        // The four configuration checkboxes are read without null checks, so the configuration
        // form must contain them; any value other than "true" disables the matching tab.
        CheckBoxFormField reqC = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresAuthentication", this);
        String reqCB = (String)reqC.getValue();
        if (reqCB.equals("true")) {
            authView.setEnabled(true);
        } else {
            authView.setEnabled(false);
        }
        
        CheckBoxFormField reqI = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresIntegrity", this);
        String reqIB= (String)reqI.getValue();
        if (reqIB.equals("true")) {
            intView.setEnabled(true);
        } else {
            intView.setEnabled(false);
        }
        
        CheckBoxFormField requiresConf = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresConfidentiatlity", this);
        String requiresConfB= (String)requiresConf.getValue();
        if (requiresConfB.equals("true")) {
            confView.setEnabled(true);
        } else {
            confView.setEnabled(false);
        }

        CheckBoxFormField requiresAge = (CheckBoxFormField) PaletteHelper.getFormField(CONFIG_VIEW, "requiresMessageAge", this);
        String requiresAgeB= (String)requiresAge.getValue();
        if (requiresAgeB.equals("true")) {
            toView.setEnabled(true);
        } else {
            toView.setEnabled(false);
        }

        //reset passwords flags also
        Object val = null;
        CheckBoxFormField reqA = (CheckBoxFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/requiredPassword", this);
      	PasswordFormField aliasPwA = (PasswordFormField) PaletteHelper.getFormField(AUTHENTICATION_VIEW, "authentication/aliasPassword", this);
		if (reqA != null) {
			// Only disables; the alias password is taken to be present whenever its checkbox is.
			if (!"true".equals((String) reqA.getValue()))
			aliasPwA.setEnabled(false);
		}

      	PasswordFormField aliasPwI = (PasswordFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/aliasPassword", this);
		CheckBoxFormField reqI1 = (CheckBoxFormField) PaletteHelper.getFormField(INTEGRITY_VIEW, "integrity/requiredPassword", this);
		if (reqI1 != null) {
			if (!"true".equals((String) reqI1.getValue()))
			aliasPwI.setEnabled(false);
		}
		TextFormField aliasC = (TextFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/alias", this);
      	PasswordFormField aliasPwC = (PasswordFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/aliasPassword", this);
		CheckBoxFormField reqC1 = (CheckBoxFormField) PaletteHelper.getFormField(CONFIDENTIALITY_VIEW, "confidentiality/requiredPassword", this);
		if (reqC1 != null) {
			if (!"true".equals((String) reqC1.getValue())) {
				aliasPwC.setEnabled(false);
				aliasC.setEnabled(false);
			}
		}

		
		super.afterInspect(document);

	}

	/**
	 * Detaches this listener from the configuration, authentication, integrity and confidentiality
	 * forms, tolerating any that are already gone, before the base class closes.
	 */
	@Override
	public void afterClose(DesignerDocument document) {
		ConfigForm configView = PaletteHelper.getForm(CONFIG_VIEW, this);
	    if (configView != null) {
			configView.removeFieldChangeListener(this);
		}
		
		ConfigForm authView = PaletteHelper.getForm(AUTHENTICATION_VIEW, this);
        if (authView != null) {
			authView.removeFieldChangeListener(this);
		}

        ConfigForm intView = PaletteHelper.getForm(INTEGRITY_VIEW, this);
        if (intView != null) {
			intView.removeFieldChangeListener(this);
		}

        ConfigForm confView = PaletteHelper.getForm(CONFIDENTIALITY_VIEW, this);
        if (confView != null) {
			confView.removeFieldChangeListener(this);
		}
		
		super.afterClose(document);
	}
	
	public String getPolicyType() {
		return getValue("PolicyType");
	}

	@Override
	public void setObject(String name, Object value) throws ContentException {
        if (name.startsWith("#")) return;
        if (name.startsWith("@")) {
            name = name.substring(1);
        } else {
            if (name.indexOf("/") != -1) name = name.substring(0, name.indexOf("/"));
        }
        // The old value is read before the model is updated, so the change event carries the value
        // being replaced.
        Object oldValue = getResetObject(name);
        this.getActivityModel().setObject(name, value);
        firePropertyChange(name, oldValue, value); 
	}
	
    /**
     * Extends the base class's hidden references with the resources this policy points to, for
     * each section whose flag is "true". A policy counts as outbound when PolicyType equals
     * "outbound" or "outbound fault"; outbound sections contribute the identity matching the token
     * type, other policies the trusted root folder, plus the subject key identifier for integrity.
     * Null values are skipped.
     */
    @Override
    public List getHiddenReferences() {
        List list = super.getHiddenReferences();

        String val = getValue("PolicyType");
        
        String boo = getValue("requiresAuthentication");
        if (boo != null && boo.equals("true")) {
            if ((val != null && val.equals("outbound")) || val.equals("outbound fault")) {
            	String tokenType = getValue("authentication/securityTokenType");
            	// Any token type other than "UserNameToken", including an unset one, falls to the
            	// x509Identity reference.
            	if (tokenType != null && tokenType.equals("UserNameToken")) {
                    boo = getValue("authentication/usernamePasswordIdentity");
                    if (boo != null) {
                        list.add(new DesignerResourceReference(boo));
                    } 
            	} else {
            		boo = getValue("authentication/x509Identity");
            		if (boo != null) {
            			list.add(new DesignerResourceReference(boo));
            		}
             	}
            }
            else {
                // Non-outbound policies reference the trusted root certificate folder instead of
                // an identity.
                boo = getValue("authentication/trustedRootCertificateFolder");
                if (boo != null) {
                    list.add(new DesignerResourceReference(boo));
                } 
            }
        }
        
        boo = getValue("requiresIntegrity");
        if (boo != null && boo.equals("true")) {
            if ((val != null && val.equals("outbound")) || val.equals("outbound fault")) {
            	String tokenType = getValue("integrity/securityTokenType");
            	if (tokenType != null && tokenType.equals("UserNameToken")) {
                    boo = getValue("integrity/usernamePasswordIdentity");
                    if (boo != null) {
                        list.add(new DesignerResourceReference(boo));
                    } 
            	} else {
            		boo = getValue("integrity/x509Identity");
            		if (boo != null) {
            			list.add(new DesignerResourceReference(boo));
            		}
             	}
            }
            else {
                boo = getValue("integrity/trustedRootCertificateFolder");
                if (boo != null) {
                    list.add(new DesignerResourceReference(boo));
                }
                boo = getValue(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER);
                if (boo != null) {
                    list.add(new DesignerResourceReference(boo));
                }
            }
        }
        
        boo = getValue("requiresConfidentiatlity");
        if (boo != null && boo.equals("true")) {
            // Outbound confidentiality references receiverPublicKey; any other policy references
            // x509Identity.
            if ((val != null && val.equals("outbound")) || val.equals("outbound fault")) {
                boo = getValue("confidentiality/receiverPublicKey");
                if (boo != null) {
                    list.add(new DesignerResourceReference(boo));
                }
            }
            else {
                boo = getValue("confidentiality/x509Identity");
                if (boo != null) {
                    list.add(new DesignerResourceReference(boo));
                }
            }
        }
        
        return list;
    }
    
    /**
     * Rewrites every stored reference equal to oldResource to newResource across the nine
     * reference properties. An unset property yields null, which oldResource.equals never matches.
     * A ContentException from any setValue skips the remaining checks and is printed; the base
     * class result is returned either way.
     */
    @Override
    public boolean referenceChanged(String oldResource, String newResource) {
    	try {
        	String resource = getValue("authentication/trustedRootCertificateFolder");
            if (oldResource.equals(resource)) {
                setValue("authentication/trustedRootCertificateFolder", newResource);
            } 

            resource = getValue("authentication/usernamePasswordIdentity");
        	if (oldResource.equals(resource)) {
                setValue("authentication/usernamePasswordIdentity", newResource);
            } 

            resource = getValue("authentication/x509Identity");
        	if (oldResource.equals(resource)) {
                setValue("authentication/x509Identity", newResource);
            } 

            resource = getValue("integrity/trustedRootCertificateFolder");
            if (oldResource.equals(resource)) {
                setValue("integrity/trustedRootCertificateFolder", newResource);
            } 
            
            resource = getValue(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER);
            if (oldResource.equals(resource)) {
                setValue(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER, newResource);
            } 

            resource = getValue("integrity/usernamePasswordIdentity");
        	if (oldResource.equals(resource)) {
                setValue("integrity/usernamePasswordIdentity", newResource);
            } 

            resource = getValue("integrity/x509Identity");
        	if (oldResource.equals(resource)) {
                setValue("integrity/x509Identity", newResource);
            } 

            resource = getValue("confidentiality/x509Identity");
            if (oldResource.equals(resource)) {
            	setValue("confidentiality/x509Identity", newResource);
            } 

            resource = getValue("confidentiality/receiverPublicKey");
            if (oldResource.equals(resource)) {
            	setValue("confidentiality/receiverPublicKey", newResource);
            } 
    	} catch (ContentException e) {
    		e.printStackTrace();
    	}
        return super.referenceChanged(oldResource, newResource);
    }
    
    /**
     * Collects deployment errors: the base class's errors first, then the inbound or outbound
     * checks chosen by the literal PolicyType values; a value matching neither adds nothing.
     */
    @Override
    public DesignerError[] validateForDeployment() {
    	List list = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());
		String policyType = getValue("PolicyType");
		if (policyType.equals("inbound") || policyType.equals("inbound fault")) {
        	addInboundErrors(list);
		} else if (policyType.equals("outbound") || policyType.equals("outbound fault")) {
        	addOutboundErrors(list);
        }
        return (DesignerError[])list.toArray(new DesignerError[list.size()]);
    }

	private void addInboundErrors(List list) {
		// authentication required
    	if (getValue("requiresAuthentication").equals("true")) {
    		// Inbound checks run one block per enabled section, and every error uses the same code
    		// with a "section:field" message built from display names. Authentication needs a
    		// trusted root folder only when X509Token is the single selected token type.
    		String authName = getPropertyDisplayName("authentication");
    		XiNode node = (com.tibco.xml.datamodel.XiNode)getObject("authentication-securityTokenTypes");

    		if (node != null) {
    			String[] selectedValues = getSelectedValues(node);
    			if (selectedValues != null) {
    				String newFieldName = getPropertyDisplayName("authentication-securityTokenTypes");
    				// Example: selections ["X509Token"] trigger the check; ["UserNameToken",
    				// "X509Token"] have length 2 and skip it.
    				if (selectedValues != null && selectedValues.length == 1 && containsX509Token(selectedValues)) {
    		    		String res = getValue("authentication/trustedRootCertificateFolder");
    					if ((res == null) || (res.equals(""))) {
    						String fieldName = getPropertyDisplayName("authentication/trustedRootCertificateFolder");
    						list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    	            	}
    	            }
    			}
    		}
    	} 
    	
    	// integrity required
    	if (getValue("requiresIntegrity").equals("true")) {
    		// Integrity needs a trusted root folder or a subject key identifier whenever X509Token
    		// is among the selected token types.
    		String intName = getPropertyDisplayName("integrity");
    		XiNode node = (com.tibco.xml.datamodel.XiNode)getObject("integrity-securityTokenTypes");

    		if (node != null) {
    			String[] selectedValues = getSelectedValues(node);
    			if (selectedValues != null) {
    				String newFieldName = getPropertyDisplayName("integrity-securityTokenTypes");
    				// Example: ["UserNameToken", "X509Token"] is checked here, and a single error
    				// naming both fields joined by "-" is added only when both are empty.
    				if (selectedValues != null && selectedValues.length != 0 && containsX509Token(selectedValues)) {
    		            String res1 = getValue("integrity/trustedRootCertificateFolder");
    	                String res2 = getValue(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER);
    					if (((res1 == null) || (res1.equals(""))) && (((res2 == null) || (res2.equals(""))))) {
    						String fieldName1 = getPropertyDisplayName("integrity/trustedRootCertificateFolder");
    						String fieldName2 = getPropertyDisplayName(SecurityPolicyResourceConstants.INTEGRITY_SUBJECT_KEY_IDENTIFIER);
    						list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",intName + ":" + fieldName1 + "-" + fieldName2));
    	            	}
    	            }
    			}
    		}
    	}
    	
    	// confidentiality required
    	if (getValue("requiresConfidentiatlity").equals("true")) {
    		// Confidentiality always needs an x509Identity, and also an alias and alias password
    		// when requiredPassword is "true".
    		String confName = getPropertyDisplayName("confidentiality");
    		String x509Identity = getValue("confidentiality/x509Identity");
    		if ((x509Identity == null) || (x509Identity.equals(""))) {
				String fieldName = getPropertyDisplayName("confidentiality/x509Identity");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", confName + ":" + fieldName));
			}

    		String requiredPassword = getValue("confidentiality/requiredPassword");
    		String alias = getValue("confidentiality/alias");
    		String aliasPassword = getValue("confidentiality/aliasPassword");
    		if ("true".equals(requiredPassword) && ((aliasPassword == null) || (aliasPassword.equals("")))) {
				String fieldName = getPropertyDisplayName("confidentiality/aliasPassword");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", confName + ":" + fieldName));
			}
    		if ("true".equals(requiredPassword) && ((alias == null) || (alias.equals("")))) {
				String fieldName = getPropertyDisplayName("confidentiality/alias");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", confName + ":" + fieldName));
			}
    	}
    	
    	// timeout required
    	if (getValue("requiresMessageAge").equals("true")) {
    		// Inbound timeout needs rejectAfter; an empty string counts as missing.
    		String timeName = getPropertyDisplayName("timeout");
    		String rejectIn = getValue("timeout/rejectAfter");
    		if ((rejectIn == null) || (rejectIn.equals(""))) {
				String fieldName = getPropertyDisplayName("timeout/rejectAfter");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", timeName + ":" + fieldName));
			}
    	}
	}
	
	/**
	 * Returns the value attributes of the element children whose selected attribute is "true", in
	 * document order, skipping Text children such as whitespace. Example: X509Token selected
	 * "true" and UserNameToken selected "false" give ["X509Token"]. With nothing selected the
	 * result is an empty array, not null.
	 */
	private String[] getSelectedValues(XiNode node) {
        LinkedList selection = new LinkedList();
		Iterator i = node.getChildren();
		String isSelected = null;
		String value = null;
		XiNode cur = null;
		while (i.hasNext()) {
			cur = (XiNode) i.next();
			if (!(cur instanceof Text)) {
				isSelected = XiNodeUtilities.getAttribute(cur,
						JListFormField.IS_SELECTED_TAG);
				if (isSelected != null && isSelected.equals("true")) { 
					selection
					.add(XiNodeUtilities.getAttribute(cur, JListFormField.VALUE_TAG));
				}
			}				
		}
		String[] p_selected = new String[0];
		p_selected = (String[]) selection.toArray(p_selected);
		return p_selected;		
	}
	/**
	 * True when any entry equals the literal "X509Token"; the loop checks every entry, and an
	 * empty array gives false.
	 */
	private boolean containsX509Token(Object[] selectedTokens) {
		boolean result = false;
		for (int i=0; i < selectedTokens.length; i++) {
			if (selectedTokens[i].equals("X509Token")) {
				result = true;
			}
		}
		return result;
	}

	private void addOutboundErrors(List list) {
		// authentication required
		if (getValue("requiresAuthentication").equals("true")) {
    		// Outbound checks are keyed on the single token choice. X509Token needs an
    		// x509Identity and an alias, plus an alias password when requiredPassword is "true";
    		// UserNameToken needs a usernamePasswordIdentity and a password type; any other token
    		// value adds nothing for this section.
    		String authName = getPropertyDisplayName("authentication");
    		String selectedToken = getValue("authentication/securityTokenType");
    		if (selectedToken.equals("X509Token")) {
    			String x509Identity = getValue("authentication/x509Identity");
    			if ((x509Identity == null) || (x509Identity.equals(""))) {
    				String fieldName = getPropertyDisplayName("authentication/x509Identity");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    			}

    			// The local named requiredPassword holds the alias password value; the checkbox
    			// value is read inline in the condition.
    			String requiredPassword = getValue("authentication/aliasPassword"); 
    			if ("true".equals((String)getValue("authentication/requiredPassword")) &&
    					((requiredPassword == null) || (requiredPassword.equals("")))) {
    				String fieldName = getPropertyDisplayName("authentication/aliasPassword");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    			}
    			String alias = getValue("authentication/alias");
    			if ((alias == null) || (alias.equals(""))) {
    				String fieldName = getPropertyDisplayName("authentication/alias");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    			}
    		} else if (selectedToken.equals("UserNameToken")) {
    			String x509Identity = getValue("authentication/usernamePasswordIdentity");
    			if ((x509Identity == null) || (x509Identity.equals(""))) {
    				String fieldName = getPropertyDisplayName("authentication/usernamePasswordIdentity");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    			}
    			String passwordType = getValue("authentication/passwordType");
    			if ((passwordType == null) || (passwordType.equals(""))) {
    				String fieldName = getPropertyDisplayName("authentication/passwordType");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", authName + ":" + fieldName));
    			}
    		}
    	} 
    	
    	// integrity required
    	if (getValue("requiresIntegrity").equals("true")) {
    		// Integrity applies the same token-keyed rules as authentication, under the integrity
    		// keys.
    		String intName = getPropertyDisplayName("integrity");
    		String selectedToken = getValue("integrity/securityTokenType");
    		if (selectedToken.equals("X509Token")) {
    			String x509Identity = getValue("integrity/x509Identity");
    			if ((x509Identity == null) || (x509Identity.equals(""))) {
    				String fieldName = getPropertyDisplayName("integrity/x509Identity");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", intName + ":" + fieldName));
    			}

    			String requiredPassword = getValue("integrity/aliasPassword"); 
    			if ("true".equals((String)getValue("integrity/requiredPassword")) &&
    					((requiredPassword == null) || (requiredPassword.equals("")))) {
    				String fieldName = getPropertyDisplayName("integrity/aliasPassword");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", intName + ":" + fieldName));
    			}
    			String alias = getValue("integrity/alias");
    			if ((alias == null) || (alias.equals(""))) {
    				String fieldName = getPropertyDisplayName("integrity/alias");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", intName + ":" + fieldName));
    			}
    		} else if (selectedToken.equals("UserNameToken")) {
    			String x509Identity = getValue("integrity/usernamePasswordIdentity");
    			if ((x509Identity == null) || (x509Identity.equals(""))) {
    				String fieldName = getPropertyDisplayName("integrity/usernamePasswordIdentity");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", intName + ":" + fieldName));
    			}
    			String passwordType = getValue("integrity/passwordType");
    			if ((passwordType == null) || (passwordType.equals(""))) {
    				String fieldName = getPropertyDisplayName("integrity/passwordType");
    				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", intName + ":" + fieldName));
    			}
    		}
    	}
    	
    	// confidentiality required
    	if (getValue("requiresConfidentiatlity").equals("true")) {
    		// Outbound confidentiality needs only receiverPublicKey.
    		String confName = getPropertyDisplayName("confidentiality");
    		String x509Identity = getValue("confidentiality/receiverPublicKey");
    		if ((x509Identity == null) || (x509Identity.equals(""))) {
				String fieldName = getPropertyDisplayName("confidentiality/receiverPublicKey");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", confName + ":" + fieldName));
			}
    	}
    	
    	// timeout required
    	if (getValue("requiresMessageAge").equals("true")) {
    		// Outbound timeout needs expiresIn; an empty string counts as missing.
    		String timeName = getPropertyDisplayName("timeout");
    		String expiresIn = getValue("timeout/expiresIn");
    		if ((expiresIn == null) || (expiresIn.equals(""))) {
				String fieldName = getPropertyDisplayName("timeout/expiresIn");
				list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", timeName + ":" + fieldName));
			}
    	}
	}

	/**
	 * Reads the policy shown in the PolicyType field, not the stored value, and rebuilds every tab
	 * for it.
	 */
	public void wasReset(){ 
	     ChoiceFormField policyField = (ChoiceFormField) PaletteHelper.getFormField(CONFIG_VIEW, "PolicyType", this);     	
	     String policy = (String)policyField.getValue();
	     updateSecurityPolicyTabViews(policy);
	}
		
    // Accepts certificate-with-key or URL identities, or PKCS12 files
    public static class SubjectKeyIdentityFilter extends ResourceTypeTreeFilter {
        /**
         * The type string goes to the base filter; allowNode applies its extra rules only to nodes
         * the base filter already accepts.
         */
        public SubjectKeyIdentityFilter(String typeFilter1) {
            super(typeFilter1);
        }

        @Override
        public boolean allowNode(Object node) {
            // After the base check, rejects any node missing an object type or a file type, then
            // passes certPlusKeyURL and url identities and PKCS12 files. Example: object type
            // "usernamePassword" with file type "PKCS12" passes, while the same object type with
            // any other file type is rejected. Accepted nodes are cast to IdentityResource.
            boolean 
            allowNode = super.allowNode(node);

            if (allowNode) {
                IdentityResource resource_ = (IdentityResource) node;
                String objType = resource_.getObjectType();
                String fileType = resource_.getFileType();
                
                if (objType == null || fileType == null) {
                    return false;
                }

               if (!objType.equals("certPlusKeyURL")
                    && !objType.equals("url")
                    && !fileType.equals("PKCS12")) {
                    allowNode = false;
                }
            }
            return allowNode;
        }	    
    }
    
	// Accepts certificate-with-key or URL identities for encryption
    public static class EncryptionBinaryCertificateIdentityFilter extends ResourceTypeTreeFilter {
        public EncryptionBinaryCertificateIdentityFilter(String typeFilter1) {
            super(typeFilter1);
        }

        @Override
        public boolean allowNode(Object node) {
            // A null object type is rejected and only certPlusKeyURL or url pass; the file type is
            // not consulted, so a PKCS12 file passes only through its object type.
            boolean allowNode = super.allowNode(node);

            if (allowNode) {
                IdentityResource resource_ = (IdentityResource) node;
                String objType = resource_.getObjectType();
                if (objType == null) {
                    return false;
                }
                if (!objType.equals("certPlusKeyURL")
                    && !objType.equals("url") ) {
                    allowNode = false;
                }               
            }
            return allowNode;
        }	    
    }
    
	// Accepts certificate-with-key or URL identities
    public static class BinaryCertificateIdentityFilter extends ResourceTypeTreeFilter {
        public BinaryCertificateIdentityFilter(String typeFilter1) {
            super(typeFilter1);
        }

        @Override
        public boolean allowNode(Object node) {
            // Same rule as the encryption filter; this one backs the X.509 identity pickers on all
            // three tabs and the integrity username picker.
            boolean allowNode = super.allowNode(node);

            if (allowNode) {
                IdentityResource resource_ = (IdentityResource) node;
                String objType = resource_.getObjectType();
                if (objType == null) {
                    return false;
                }
                if (!objType.equals("certPlusKeyURL")
                    && !objType.equals("url") ) {
                    allowNode = false;
                }               
            }
            return allowNode;
        }	    
    }
    
	// Accepts username/password identities
    public static class UserNameIdentityFilter extends ResourceTypeTreeFilter {
        public UserNameIdentityFilter(String typeFilter1) {
            super(typeFilter1);
        }

        @Override
        public boolean allowNode(Object node) {
            // After the base check, only the "usernamePassword" object type passes; a null object
            // type is rejected.
            boolean allowNode = super.allowNode(node);

            if (allowNode) {
                IdentityResource resource_ = (IdentityResource) node;
                String objType = resource_.getObjectType();
                if (objType == null) {
                    return false;
                }
                if (!objType.equals("usernamePassword")) {
                    allowNode = false;
                }               
            }
            return allowNode;
        }	    
    }
}
