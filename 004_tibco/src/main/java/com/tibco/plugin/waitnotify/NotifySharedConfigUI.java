package com.tibco.plugin.waitnotify;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ExportPartnerSchemaSupport;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.LocationSieveFromImportRegistry;
import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.helpers.SmNamespaceProviderLocationSifted;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceProviderLocationSifted;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared wait/notify configuration resource class.
 * Contains the xsdString for the event data structure.
 */

public class NotifySharedConfigUI extends BWSharedResource
{
	/**
	 * Resource type id. WaitActivityResource limits its shared-config picker to this value, so
	 * changing it changes which resources that picker offers.
	 */
	public static final String TYPE = "ae.shared.notifySharedConfig";
	
    static {
        // Registers the COMMON bundle when the class loads, so the BW-COMMON-100044 errors built
        // in validateForDeployment have a bundle to draw their text from.
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

	// xsdString
	static final ExpandedName xsdStringName = ExpandedName.makeName("xsdString");
	// config
	static final ExpandedName configName = ExpandedName.makeName("config");

	/**
	 * One key serves the stored value, the inline schema editor and the property list; all three
	 * must use the same name.
	 */
	private static final String xsdStringProperty = xsdStringName.getLocalName();
	private static final String configViewName = ResourceManager.manager.getString("ae.shared.notifySharedConfig.config.view.name");
	
	/**
	 * The check box property is named after NotifyActivity.localOnlyName, so both refer to the
	 * same configuration element.
	 */
	private static final String checkBoxProperty = NotifyActivity.localOnlyName.getLocalName();

	public NotifySharedConfigUI() {
		super(true);
	}

	public NotifySharedConfigUI(boolean deferredStreamLoading) {
		super(deferredStreamLoading);
	}

	public String getResourceType() {
		return TYPE;
	}

	public String getXsdString()
	{
		return getValue(xsdStringProperty);
	}
	
	public void setXsdString(String schema)
	{
		// A ContentException leaves the stored value as it was and is not reported to the caller.
		try {
			setValue(xsdStringProperty,schema);
		} catch (ContentException e) {
		}
	}

	protected void initModel() throws Exception {
		super.initModel();
		XiNode data = ((BWResourceModel) this.getModel()).getConfigurationXML();
		// Declares the "xsd" prefix on the configuration root so type references stored under it
		// can use XML Schema names.
		data.setNamespace(data.getNodeFactory().createNamespace("xsd", "http://www.w3.org/2001/XMLSchema"));
	}

	protected NamedView[] createConfigViews(DesignerDocument document)
	{
		// Copies the inherited views into a growable list so the parent's views stay first and the
		// inline schema editor is appended last.
		ArrayList views = new ArrayList(Arrays.asList(super.createConfigViews(document)));
		views.add(InlineTreeEditorNamedView.getEditorViewFor(configViewName, xsdStringProperty, document, this));
		return (NamedView[]) views.toArray(new NamedView[views.size()]);
	}

	/**
	 * Adds the check box field to the shared resource's configuration form.
	 * 
	 * @param configForm
	 *            the form built to display fields representing the Configuration of 
	 * this Shared Resource.
	 * @param document
	 *            the document that is loaded with the resource being modified.
	 */	
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument document)
	{
		super.buildConfigurationForm(configForm,document);
		CheckBoxFormField field = new CheckBoxFormField(checkBoxProperty,getPropertyDisplayName(checkBoxProperty));
		field.setRequired(false);
		field.setWantsGVarMode(true);
		configForm.addField(field);
	}
	
	/**
	 * Copies the current xsdString node into the stored configuration of this
	 * resource before closing.
	 * 
	 * @param document
	 *            the document that is loaded with the resource being modified.
	 */
	public void afterClose(DesignerDocument document)
	{
		ConfigForm form = (ConfigForm) document.getReusableView(BWUtilities.getConfigurationViewName(this));
		
		ObjectProvider provider = document.getApplication().getObjectProvider();

		XiNode xsdStringNode = null;

		try {
			try {
				// A NotAllowedException from registering the factory is ignored so the write-back
				// below still runs.
				provider.registerFactory("sharednotify", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
			}
			catch (NotAllowedException e) {}
			// Loads the stored repository form of this resource, not the editor model, so the
			// edited xsdString can be written into it.
			XiNode node = (XiNode) provider.getObject(
	                BWUtilities.getRepoAgent(document).getRepoURI(this.getURI()),
	                XiNode.class,
	                false);
			// Despite its name, xsdStringNode holds the config element; the xsdString child is
			// replaced or added beneath it.
			xsdStringNode = XiChild.getChild(node, configName); // config
			XiNode child = XiChild.getChild(xsdStringNode, xsdStringName); // xsdString
			if ( child != null ) {
				// Replacing the existing node with the updated one.
				XiNode xsdStringNode1 = (XiNode) getObject(xsdStringName.getLocalName()); // xsdString node grabs the active node
				if (xsdStringNode1 != null) {
					xsdStringNode.removeChild(child);
					// The editor's node is copied before appending so the stored tree does not share a
					// node with the editor model.
					xsdStringNode.appendChild(xsdStringNode1.copy()); // creating a copy and appending it on the configuration XiNode
				}
			} else {
				XiNode newChild = (XiNode) getObject(xsdStringName.getLocalName()); // xsdString node grabs the active node
				if (newChild != null) {
					xsdStringNode.appendChild(newChild.copy()); // creating a copy and appending it on the configuration XiNode
				}
			}
		}
		catch (ObjectRepoException e) {
		}

	    // Runs after the write-back, and also when the repository lookup threw
	    // ObjectRepoException.
	    super.afterClose(document);
	}

	/**
     * Checks if the schema associated to the element
     * reference in the activity config are valid.
     */
    public DesignerError[] validateForDeployment()
    {
        DesignerError errors[] = super.validateForDeployment();
        List errorList = DesignerErrorsHelperBW.initErrorList(errors);

        try {
        	// If the model is not an XiNodeActivityModel, the ClassCastException is caught below
        	// and only the inherited errors are returned.
        	XiNodeActivityModel activityModel = (XiNodeActivityModel)getModel();
            XiNode nodeData = activityModel.getData();
            XiNode configNodeData = XiChild.getChild(nodeData, configName);
            if ( configNodeData != null ) {
            	XiNode xsdNodeData = XiChild.getChild(configNodeData, xsdStringName);
            	if ( xsdNodeData != null ) {
			        RepoAgent repoAgent =  BWUtilities.getRepoAgent(this.getDesignerDocument());
			        ImportRegistry registry = getImportRegistry();
	
			        //This is needed for resolving linked resources.
			        String filesysRoot = repoAgent.getVFileFactory().getRootDirectory().getFullURI();
			        // filesysRoot and processURI anchor the import sieves below, limiting schema
			        // and WSDL lookup to locations reachable through this resource's imports.
			        String processURI = repoAgent.getRepoURI(getPath());
	
			        // need to wrap these with a sieve
			        SmNamespaceProviderLocationSifted smNSProvider = new SmNamespaceProviderLocationSifted(
			                repoAgent.getSmNamespaceProvider(),
			                new LocationSieveFromImportRegistry(filesysRoot,
			                		processURI, registry));
			        WsNamespaceProviderLocationSifted wsNSProvider = new WsNamespaceProviderLocationSifted(
			                repoAgent.getWsNamespaceProvider(),
			                new WsLocationSieveFromImportRegistry(filesysRoot,
			                		processURI, registry));
	
	
		            TypeReference ref = new TypeReference(xsdNodeData);
					ref.resolveTerm(repoAgent, nodeData, smNSProvider, wsNSProvider);
					// A null array means resolution reported nothing; otherwise each message
					// becomes its own BW-COMMON-100044 error.
					String[] msgs = ref.getErrorMessages();
					if (msgs != null) {
						for (int i=0; i<msgs.length; i++){
						    errorList.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100044", msgs[i]));
						}
					}
            	}
			}
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            e.printStackTrace();
		} catch (SmException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure still returns the errors collected so far
        } finally {
            // Runs on every path, so a failure during resolution still returns the inherited
            // errors plus any added before it.
            errors = (DesignerError[])errorList.toArray(new DesignerError[errorList.size()]);
        }
        return errors;
    }
	
	/**
	 * Adds the properties of this resource's configuration to the list.
	 * 
	 * @param propertyNames
	 *            the list that is to be used to store the properties
	 */
	protected void addProperties(ArrayList propertyNames)
	{
		super.addProperties(propertyNames);
		propertyNames.add(xsdStringProperty);
		// The check box property is listed after the schema, following the inherited properties.
		propertyNames.add(checkBoxProperty);
	}
	
    /**
     * Collects the resources the inline schema refers to. Returns an empty array when config or
     * xsdString is absent; a model of another type throws ClassCastException here.
     */
    public AEResource[] getExportPartners()
    {
        ArrayList partners = new ArrayList();
        XiNodeActivityModel model = (XiNodeActivityModel)getModel();
        XiNode nodeData = model.getData();
        XiNode configNodeData = XiChild.getChild(nodeData, configName);
        if ( configNodeData != null )
        {
	        XiNode xsdNodeData = XiChild.getChild(configNodeData, xsdStringName);
	        if ( xsdNodeData != null )
	        {
		        ExportPartnerSchemaSupport.getResourcesForInline(this, xsdNodeData, partners);
	        }
        }
        return (AEResource[])partners.toArray(new AEResource[partners.size()]);
    }

}
