/*
 * Lets a designer attach WS-Security message policies to one SOAP subject: a process activity, a
 * service agent operation or a shared partner operation. The subject path in the "applyTo" field
 * is resolved against the project's resource tree by loadSecuritySubject. The matching apply
 * method then writes a normalized path into the hidden subject field, enables only the policy
 * fields and forms that fit the subject's message directions, gives the XPath part selectors a
 * typed context, and rebuilds the prefix/namespace tables. The resolved resource and its WSDL
 * namespace are kept in fields that later XPath edits read in registerNamespacePrefixes.
 * afterInspect must run before field edits reach fieldChanged, and getHiddenReferences and
 * referenceChanged keep the subject and the four policy references consistent when referenced
 * resources move.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultLocalEndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.factory.ServiceConfigurationBuilder;
import com.tibco.bw.service.config.impl.WsOperationDefinition;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.factory.PartnerConfigurationsFactory;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.plugin.soap.ui.SOAPEventSourceUI;
import com.tibco.plugin.soap.ui.SOAPSendFaultUI;
import com.tibco.plugin.soap.ui.SOAPSendReceiveUI;
import com.tibco.plugin.soap.ui.SOAPSendReplyUI;
import com.tibco.xml.WsdlToSchemaUtil;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.impl.OperationRef;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.FunctionResolver;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own listener: the three built forms report edits to fieldChanged once afterInspect
 * registers it, and the subject button's "selectSubject" command reaches actionPerformed.
 */
public class SecurityPolicyAssociationResource extends BWSharedResource implements FieldChangeListener, ActionListener
{
  /**
   * Same string that getResourceType returns.
   */
  public static final String TYPE = "ws.security.policy.association.resource";
  /**
   * View names are the keys PaletteHelper.buildForm and getForm use to find each form.
   */
  private String CONFIG_VIEW = "Configuration";
  private String INBOUND_MESSAGE_VIEW = "Inbound";
  private String OUTBOUND_MESSAGE_VIEW = "Outbound";
  /**
   * The fault view names are used by form lookups, but createConfigViews builds views only for
   * Configuration, Inbound and Outbound.
   */
  private String FAULT_IN_MESSAGE_VIEW = "FaultIn";
  private String FAULT_OUT_MESSAGE_VIEW = "FaultOut";
  public static final String RESOURCE_TAG = "resourceType";
  /**
   * Same value as the command string passed to the applyTo button in buildConfigurationForm and
   * tested in actionPerformed.
   */
  private static final String SELECT_SUBJECT_COMMAND = "selectSubject";
  /**
   * Backing value for the bean getter and setter; the hidden form field of the same name is a
   * separate store that the apply methods write.
   */
  private String systemSecuritySubject;
  /**
   * Resource the current subject resolved to: a ProcessDefinition, ServiceDefinition or
   * PartnerConfigurationResource. Each resolve method overwrites it, with null when no match is
   * found; registerNamespacePrefixes and the apply methods read it.
   */
  private AEResource securitySubjectResource = null;
  /**
   * Namespace of the subject's WSDL, set by the apply methods. It becomes the last namespace
   * choice in rebuildNamespaceTable and is bound to prefix "inLine" when an XPath has no prefix.
   */
  private String wsdlNamespace;
  public static final String EMPTY_STRING = "";

  public String getRootTag()
  {
    return "wspolicy";
  }

  public String getResourceType()
  {
    return "ws.security.policy.association.resource";
  }

  /**
   * Builds the forms in a fixed order (Configuration, Inbound, Outbound), registers each as a view
   * and returns them in that same order.
   */
  protected NamedView[] createConfigViews(DesignerDocument doc)
  {
    ArrayList configForms = new ArrayList();

    // PaletteHelper.buildForm is handed this resource and the view name; each built form is both
    // added as a view and collected for the returned array.
    ConfigForm newConfigForm = PaletteHelper.buildForm(doc, this, this.CONFIG_VIEW);
    addView(newConfigForm);
    configForms.add(newConfigForm);

    newConfigForm = PaletteHelper.buildForm(doc, this, this.INBOUND_MESSAGE_VIEW);
    addView(newConfigForm);
    configForms.add(newConfigForm);

    newConfigForm = PaletteHelper.buildForm(doc, this, this.OUTBOUND_MESSAGE_VIEW);
    addView(newConfigForm);
    configForms.add(newConfigForm);

    // Sizing the target array to the list makes toArray fill it directly with the three forms.
    return ((NamedView[])configForms.toArray(new NamedView[configForms.size()]));
  }

  /**
   * Lays out the Configuration view: the subject picker, four policy reference fields and a hidden
   * subject path field. Field property names are the keys that getValue, setValue and
   * PaletteHelper.getFormField use elsewhere, so renaming one here breaks those lookups.
   */
  public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc)
  {
    super.buildConfigurationForm(configForm, doc);
    // The last argument equals SELECT_SUBJECT_COMMAND; actionPerformed opens the subject chooser
    // only for that command.
    MyTextButtonFormField applyTo = new MyTextButtonFormField("applyTo", getPropertyDisplayName("applyTo"), 
      getPropertyDisplayName("select"), "selectSubject");

    configForm.addField(applyTo);

    ReferenceURIFormField inboundMessagePolicy = 
      new ReferenceURIFormField("inboundMessagePolicy", getPropertyDisplayName("inboundMessagePolicy"));

    // The filter first admits resources of the policy resource type, then keeps only those whose
    // policy type is "inbound"; each of the next three fields follows the same pattern with its
    // own direction.
    inboundMessagePolicy.addFilter(new InboundMessagePolicyFilter(SecurityPolicyResource.RESOURCE_TYPE));
    configForm.addField(inboundMessagePolicy);

    ReferenceURIFormField outboundMessagePolicy = 
      new ReferenceURIFormField("outboundMessagePolicy", getPropertyDisplayName("outboundMessagePolicy"));

    outboundMessagePolicy.addFilter(new OutboundMessagePolicyFilter(SecurityPolicyResource.RESOURCE_TYPE));
    configForm.addField(outboundMessagePolicy);

    ReferenceURIFormField faultInMessagePolicy = 
      new ReferenceURIFormField("faultInMessagePolicy", getPropertyDisplayName("faultInMessagePolicy"));

    faultInMessagePolicy.addFilter(new FaultInMessagePolicyFilter(SecurityPolicyResource.RESOURCE_TYPE));
    configForm.addField(faultInMessagePolicy);

    ReferenceURIFormField faultOutMessagePolicy = 
      new ReferenceURIFormField("faultOutMessagePolicy", getPropertyDisplayName("faultOutMessagePolicy"));

    faultOutMessagePolicy.addFilter(new FaultOutMessagePolicyFilter(SecurityPolicyResource.RESOURCE_TYPE));
    configForm.addField(faultOutMessagePolicy);

    // Kept invisible; the load and apply methods write the normalized subject path here, and an
    // empty selection clears it.
    TextFormField systemSecuritySubject = new TextFormField("systemSecuritySubject");
    systemSecuritySubject.setVisible(false);
    systemSecuritySubject.setIgnoreWhenHidden(true);
    configForm.addField(systemSecuritySubject);
  }

  /**
   * The property names of these XPath fields are exactly the ones fieldChanged watches to import
   * namespace prefixes; their typed context is set later by setXPathConfigurations or
   * configureXPathField.
   */
  public void buildInboundForm(ConfigForm configForm, DesignerDocument doc)
  {
    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "inbound/selectSignatureParts", 
      getPropertyDisplayName("inbound/selectSignatureParts")));

    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "inbound/selectEncryptionParts", 
      getPropertyDisplayName("inbound/selectEncryptionParts")));
  }

  public void buildOutboundForm(ConfigForm configForm, DesignerDocument doc)
  {
    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "outbound/selectSignatureParts", 
      getPropertyDisplayName("outbound/selectSignatureParts")));

    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "outbound/selectEncryptionParts", 
      getPropertyDisplayName("outbound/selectEncryptionParts")));
  }

  /**
   * Fault fields use the "inbound fault" and "outbound fault" prefixes, which fieldChanged does
   * not watch, so edits here import no namespaces.
   */
  public void buildFaultInForm(ConfigForm configForm, DesignerDocument doc)
  {
    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "inbound fault/selectSignatureParts", 
      getPropertyDisplayName("inbound fault/selectSignatureParts")));

    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "inbound fault/selectEncryptionParts", 
      getPropertyDisplayName("inbound fault/selectEncryptionParts")));
  }

  public void buildFaultOutForm(ConfigForm configForm, DesignerDocument doc)
  {
    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "outbound fault/selectSignatureParts", 
      getPropertyDisplayName("outbound fault/selectSignatureParts")));

    configForm.addField(new SecurityPolicyAssociationXPathTextFormField(doc, "outbound fault/selectEncryptionParts", 
      getPropertyDisplayName("outbound fault/selectEncryptionParts")));
  }

  /**
   * Lists the resources this one depends on: the subject's owning resource derived from applyTo,
   * plus each policy URI that is set. Unset values add nothing, so an empty resource returns an
   * empty list.
   */
  public List getHiddenReferences()
  {
    ArrayList hiddenReferences = new ArrayList();

    String applyTo = getValue("applyTo");
    if (applyTo != null) {
      // A process subject is referenced as the activity inside it, e.g. "/P/Main.process/Receive"
      // becomes "/P/Main.process#activity.Receive".
      if (applyTo.indexOf(".process") != -1) {
        String activitySecuritySubjectReference = getActivitySecuritySubjectHiddenReference(applyTo);

        hiddenReferences.add(new DesignerResourceReference(activitySecuritySubjectReference));
      }
      else if (applyTo.indexOf(".sharedpartner") != -1) {
        addSharedPartnerReference(hiddenReferences, applyTo);
      }
      else {
        addServiceAgentReference(hiddenReferences, applyTo);
      }
    }
    String inPolicy = getValue("inboundMessagePolicy");
    if (inPolicy != null) {
      hiddenReferences.add(new DesignerResourceReference(inPolicy));
    }
    String outPolicy = getValue("outboundMessagePolicy");
    if (outPolicy != null) {
      hiddenReferences.add(new DesignerResourceReference(outPolicy));
    }
    String faultInPolicy = getValue("faultInMessagePolicy");
    if (faultInPolicy != null) {
      hiddenReferences.add(new DesignerResourceReference(faultInPolicy));
    }
    String faultOutPolicy = getValue("faultOutMessagePolicy");
    if (faultOutPolicy != null) {
      hiddenReferences.add(new DesignerResourceReference(faultOutPolicy));
    }
    return hiddenReferences;
  }

  // Strips the last three path segments and references the remaining shared partner resource.
  private void addSharedPartnerReference(ArrayList refs, String applyTo) {
    if (applyTo.indexOf("/") != -1) {
      String serviceName = applyTo.substring(0, applyTo.lastIndexOf("/"));

      if (serviceName.indexOf("/") != -1) {
        String endpointName = serviceName.substring(0, serviceName.lastIndexOf("/"));

        if (endpointName.indexOf("/") != -1) {
          String partnerName = endpointName.substring(0, endpointName.lastIndexOf("/"));

          if (partnerName.indexOf(".sharedpartner") != -1)
            refs.add(new DesignerResourceReference(partnerName));
        }
      }
    }
  }

  // Strips endpoint and operation from the path and references the service agent resource.
  private void addServiceAgentReference(ArrayList refs, String applyTo)
  {
    if (applyTo.indexOf("/") != -1) {
      String endpointName = applyTo.substring(0, applyTo.lastIndexOf("/"));

      if (endpointName.indexOf("/") != -1) {
        String serviceName = endpointName.substring(0, endpointName.lastIndexOf("/"));

        if (serviceName.indexOf(".serviceagent") == -1) {
          String agentName = serviceName + ".serviceagent";
          refs.add(new DesignerResourceReference(agentName));
        }
      }
    }
  }

  // Turns "<process>/<activity>" into "<process>#activity.<activity>".
  public String getActivitySecuritySubjectHiddenReference(String refUri) {
    String activityNameWithURI = refUri.substring(0, refUri.lastIndexOf("/"));
    String activityName = refUri.substring(refUri.lastIndexOf("/") + 1);
    String referenceURI = activityNameWithURI + "#activity." + activityName;
    return referenceURI;
  }

  /**
   * Recomputes from applyTo the same reference form that getHiddenReferences registered. When it
   * equals oldReference, applyTo is rewritten against newURI while keeping the trailing endpoint,
   * operation or activity part. Each policy field equal to oldReference then takes newURI, and the
   * base class handling runs last regardless of what happened here.
   */
  public boolean referenceChanged(String oldReference, String newURI)
  {
    // Holds the part of applyTo after the referenced resource, re-appended to the new URI; the
    // process branch leaves it empty because the activity travels inside the "#activity."
    // reference.
    String activityName = "";
    try
    {
      String applyTo = getValue("applyTo");
      if (applyTo == null) {
        applyTo = "";
      }

      if (applyTo.indexOf(".process") != -1)
        applyTo = getActivitySecuritySubjectHiddenReference(applyTo);
      else if (applyTo.indexOf(".sharedpartner") != -1)
      {
        // Example: "/Partners/Bank.sharedpartner/Svc/Port/op" gives activityName "/Svc/Port/op"
        // and applyTo "/Partners/Bank.sharedpartner"; a rename to "/X/Bank2.sharedpartner" later
        // sets applyTo to "/X/Bank2.sharedpartner/Svc/Port/op".
        int partnerEnd = applyTo.indexOf(".sharedpartner") + ".sharedpartner".length();
        activityName = applyTo.substring(partnerEnd);
        applyTo = applyTo.substring(0, partnerEnd);
      }
      else if (applyTo.indexOf("/") != -1)
      {
        // Example: "/Svc/Agent/Port/op" gives activityName "/op" and applyTo "/Svc/Agent/Port";
        // the inner step makes activityName "/Port/op" and applyTo "/Svc/Agent.serviceagent". The
        // kept suffix starts with a slash so it can be appended directly.
        activityName = applyTo.substring(applyTo.lastIndexOf("/"));
        applyTo = applyTo.substring(0, applyTo.lastIndexOf("/"));

        if (applyTo.indexOf("/") != -1)
        {
          String endpointName = applyTo.substring(applyTo.lastIndexOf("/")) + activityName;
          activityName = endpointName;
          applyTo = applyTo.substring(0, applyTo.lastIndexOf("/"));

          if (applyTo.indexOf(".serviceagent") == -1) {
            applyTo = applyTo + ".serviceagent";
          }
        }
      }

      // Only a change to the resource that owns the subject rewrites applyTo; other renames fall
      // through to the policy checks.
      if (oldReference.equals(applyTo))
      {
        try
        {
          if (applyTo.indexOf(".process") != -1)
            activitySecurityPolicySubjectReferenceChanged(oldReference, newURI, "applyTo");
          else if (applyTo.indexOf(".sharedpartner") != -1) {
            // A null new URI leaves the partner subject unchanged; otherwise the stored path is
            // rebuilt and the UI reloaded from it.
            if (newURI != null) {
              setValue("applyTo", newURI + activityName);
              loadSecuritySubject(newURI + activityName);
              setDirty(true);
            }
          }
          else {
            serviceSecurityPolicySubjectReferenceChanged(oldReference, newURI, activityName, "applyTo");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }

      // equals on an unset (null) policy value is false, so unset policies stay unset.
      if (oldReference.equals(getValue("inboundMessagePolicy")))
      {
        setValue("inboundMessagePolicy", newURI);
      }

      if (oldReference.equals(getValue("outboundMessagePolicy")))
      {
        setValue("outboundMessagePolicy", newURI);
      }

      if (oldReference.equals(getValue("faultInMessagePolicy")))
      {
        setValue("faultInMessagePolicy", newURI);
      }

      if (oldReference.equals(getValue("faultOutMessagePolicy")))
      {
        setValue("faultOutMessagePolicy", newURI);
      }
    }
    catch (ContentException e)
    {
      e.printStackTrace();
    }

    return super.referenceChanged(oldReference, newURI);
  }

  /**
   * Reverses the hidden reference form: "/P/New.process#activity.Receive" becomes
   * "/P/New.process/Receive"; 10 is the length of "#activity.". A null newReference changes
   * nothing; a reference without the marker makes substring throw to the caller.
   */
  public void activitySecurityPolicySubjectReferenceChanged(String oldReference, String newReference, String id)
    throws Exception
  {
    if (newReference == null) {
      return;
    }
    int index = newReference.indexOf("#activity.");
    String serviceEndpointName = newReference.substring(0, index);
    String operationAndActivityName = newReference.substring(index + 10, newReference.length());

    newReference = serviceEndpointName + "/" + operationAndActivityName;

    setValue(id, newReference);
    // Reloading after setValue refreshes the hidden subject path, field enablement and XPath
    // contexts for the moved process.
    loadSecuritySubject(newReference);
    setDirty(true);
  }

  /**
   * Example: newReference "/Svc/Agent2.serviceagent" with operationName "/Port/op" gives
   * "/Svc/Agent2/Port/op". A null newReference changes nothing; one without ".serviceagent" makes
   * substring throw to the caller.
   */
  public void serviceSecurityPolicySubjectReferenceChanged(String oldReference, String newReference, String operationName, String id)
    throws Exception
  {
    if (newReference == null) {
      return;
    }
    String servicePath = newReference.substring(0, newReference.indexOf(".serviceagent"));

    newReference = servicePath + operationName;

    setValue(id, newReference);
    loadSecuritySubject(newReference);
    setDirty(true);
  }

  /**
   * Reacts to edits on the forms registered in afterInspect. A non-empty applyTo loads the
   * subject, an empty one clears the hidden subject field, and edits to the four non-fault XPath
   * selectors import their namespace prefixes.
   */
  public void fieldChanged(FieldChangeEvent e)
  {
    String property = e.getPropertyName();
    Object newValue = e.getNewValue();

    if (property.equals("applyTo")) {
      String value = newValue.toString();
      if (value == null) {
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this)).setEnabled(true);
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this)).setEnabled(true);
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(true);
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(true);
        PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this).setEnabled(true);
        PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this).setEnabled(true);
        PaletteHelper.getForm(this.FAULT_IN_MESSAGE_VIEW, this).setEnabled(true);
        PaletteHelper.getForm(this.FAULT_IN_MESSAGE_VIEW, this).setEnabled(true);
      } else if (!value.equals("")) {
        loadSecuritySubject(value);
      }
      else {
        // An empty selection only clears the hidden subject path; the previously resolved resource
        // and field enablement are left as they were.
        TextFormField systemSecuritySubject = (TextFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "systemSecuritySubject", this);

        if (value != null) {
          systemSecuritySubject.setValue("");
        }
      }
    } else if ((property.equals("inbound/selectSignatureParts")) || (property.equals("inbound/selectEncryptionParts")) || 
      (property.equals("outbound/selectSignatureParts")) || (property.equals("outbound/selectEncryptionParts"))) {
      // Registering prefixes needs securitySubjectResource, so it has an effect only after a
      // subject has been loaded.
      registerNamespacePrefixes(newValue.toString());
    }
  }

  // Copies the namespaces of the prefixes used in the XPath from the subject resource into this resource.
  private void registerNamespacePrefixes(String xPath)
  {
    if (this.securitySubjectResource != null) {
      NamespaceImporter securityAssociationResourcesMap = null;
      if ((this.securitySubjectResource instanceof ProcessDefinition)) {
        ProcessDefinition pd = (ProcessDefinition)this.securitySubjectResource;
        securityAssociationResourcesMap = pd.getNamespaceMapper();
      } else if ((this.securitySubjectResource instanceof ServiceDefinition)) {
        ServiceDefinition pd = (ServiceDefinition)this.securitySubjectResource;
        securityAssociationResourcesMap = ((ServiceDefinition)this.securitySubjectResource).getNamespaceMapper();
      }

      NamespaceImporter namespaceMapper = getNamespaceMapper();

      int index = xPath.indexOf(":");
      if (index != -1) {
        String nameSpace = null;
        String prefix = null;
        do
        {
          prefix = xPath.substring(0, index);
          try
          {
            if (securityAssociationResourcesMap != null) {
              nameSpace = ((PrefixToNamespaceResolver) securityAssociationResourcesMap).getNamespaceURIForPrefix(prefix);
              // Adds the subject's namespace under the same prefix; setNamespaceMapper is called
              // after each addition so the resource holds the updated mapper.
              namespaceMapper.getOrAddPrefixForNamespaceURI(nameSpace, prefix);

              setNamespaceMapper(namespaceMapper);
            }
          }
          catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe)
          {
          }
          // Drops the consumed prefix, then skips to the next step after a slash so the following
          // colon search starts at a new step.
          xPath = xPath.substring(index + 1);
          if (xPath.indexOf("/") != -1) {
            xPath = xPath.substring(xPath.indexOf("/") + 1);
          }
          index = xPath.indexOf(":");
        }
        while (index != -1);

      }
      else if ((this.wsdlNamespace != null) && (!this.wsdlNamespace.equals(""))) {
        namespaceMapper.getOrAddPrefixForNamespaceURI(this.wsdlNamespace, "inLine");
        setNamespaceMapper(namespaceMapper);
      }
    }
  }

  /**
   * Chooses the resolver by extension, searching from the store's root: ".process" for activities,
   * ".sharedpartner" for partners, anything else as a service agent. Any exception, including
   * malformed paths, is printed and leaves the form as it was.
   */
  private void loadSecuritySubject(String newValue)
  {
    DesignerResourceStore store = getDesignerDocument().getResourceStore();
    TextFormField systemSecuritySubject = (TextFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "systemSecuritySubject", this);
    try
    {
      AEResource root = store.getRootResource();
      if (newValue.indexOf(".process") != -1) {
        resolveProcessSubject(newValue, systemSecuritySubject, root);
      } else if (newValue.indexOf(".sharedpartner") != -1) {
        resolvePartnerSubject(newValue, systemSecuritySubject, root);
      } else
        resolveServiceSubject(newValue, systemSecuritySubject, root);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Example: "/Svc/Agent/Port/op" yields operation "op", endpoint "Port", agent path "/Svc/Agent",
   * name "Agent" and lookup URI "/Svc/Agent.serviceagent". A value with no slash returns early
   * without touching the resolved resource or the form.
   */
  private void resolveServiceSubject(String newValue, TextFormField systemSecuritySubject, AEResource root)
    throws ActivityException
  {
    String operation = "";
    String endpoint = "";
    if ((newValue != null) && (newValue.indexOf("/") != -1)) {
      operation = newValue.substring(newValue.lastIndexOf("/") + 1);
      endpoint = newValue.substring(0, newValue.lastIndexOf("/"));
    }
    if ((endpoint != null) && (endpoint.indexOf("/") != -1)) {
      endpoint = endpoint.substring(endpoint.lastIndexOf("/") + 1);
    }

    if ((newValue == null) || (newValue.indexOf("/") == -1)) {
      return;
    }

    String temp = newValue.substring(0, newValue.lastIndexOf("/"));

    if ((temp != null) && (temp.indexOf("/") != -1))
    {
      temp = temp.substring(0, temp.lastIndexOf("/"));
    }

    String partner = "";
    String name;
    if (temp.indexOf("/") != -1) {
      name = temp.substring(temp.lastIndexOf("/") + 1);
    } else {
      name = temp;
    }

    // The stored subject path omits the extension, so the agent's URI is rebuilt by appending
    // ".serviceagent".
    String uri = temp + ".serviceagent";
    this.securitySubjectResource = findChildResource(root, name, uri);
    if (this.securitySubjectResource != null) {
      applyServiceSubject(systemSecuritySubject, temp, endpoint, operation);
    } else {
      systemSecuritySubject.setValue("");
    }
  }

  /**
   * Example: "/Partners/Bank.sharedpartner/Svc/Port/op" yields operation "op", endpoint "Port",
   * service "Svc", partner path "/Partners/Bank.sharedpartner" and name "Bank". At least two
   * slashes are required or substring throws; a partner path not starting with "/" leaves the name
   * empty.
   */
  private void resolvePartnerSubject(String newValue, TextFormField systemSecuritySubject, AEResource root)
    throws ActivityException
  {
    String urn = "";
    String partnerService = "";
    String partnerOperation = "";
    String operation = newValue.substring(newValue.lastIndexOf("/") + 1);
    String endpoint = newValue.substring(0, newValue.lastIndexOf("/"));

    String temp = endpoint.substring(endpoint.lastIndexOf("/") + 1);
    endpoint = temp;

    String service = newValue.substring(0, newValue.lastIndexOf("/"));
    String partner = service.substring(0, service.lastIndexOf("/"));

    String partnerName = "";

    if (partner.indexOf("/") != -1) {
      String partnerServiceName = partner.substring(partner.lastIndexOf("/") + 1);
      partner = partner.substring(0, partner.lastIndexOf("/"));

      if (partner.startsWith("/")) {
        partnerName = partner.substring(partner.lastIndexOf("/") + 1);

        if (partner.indexOf(".sharedpartner") != -1) {
          partnerName = partnerName.substring(0, partnerName.lastIndexOf(".sharedpartner"));
        }
      }
      partnerService = partnerServiceName;
    }

    // The partner is looked up by its bare name and its full URI, extension included.
    this.securitySubjectResource = findChildResource(root, partnerName, partner);
    if (this.securitySubjectResource != null) {
      applyPartnerSubject(systemSecuritySubject, partner, partnerService, endpoint, operation);
    } else {
      systemSecuritySubject.setValue("");
    }
  }

  /**
   * Example: "/P/Main.process/Receive" gives URI "/P/Main.process", activity "Receive" and name
   * "/Main"; findChildResource drops the leading slash. The path must continue past ".process",
   * otherwise substring throws and loadSecuritySubject prints it.
   */
  private void resolveProcessSubject(String newValue, TextFormField systemSecuritySubject, AEResource root)
    throws ActivityException
  {
    String uri = newValue.substring(0, newValue.indexOf(".process") + ".process".length());
    String activityName = newValue.substring(newValue.indexOf(".process") + ".process".length() + 1);

    String name = "";
    if (uri.indexOf("/") != -1)
      name = uri.substring(uri.lastIndexOf("/"), uri.indexOf(".process"));
    else {
      name = uri.substring(0, uri.indexOf(".process"));
    }

    this.securitySubjectResource = findChildResource(root, name, uri);
    if (this.securitySubjectResource != null) {
      loadActivitySubject(systemSecuritySubject, uri, activityName);
    }
    else systemSecuritySubject.setValue("");
  }

  /**
   * Finds the activity by name inside the resolved process and dispatches on its resource type
   * string. A missing activity clears the hidden path; a found activity of any other type leaves
   * the form unchanged.
   */
  private void loadActivitySubject(TextFormField systemSecuritySubject, String processURI, String activityName)
  {
    ProcessDefinition pd = (ProcessDefinition)this.securitySubjectResource;
    AEResource resource = pd.getResourceByName(activityName);
    if (resource == null) {
      systemSecuritySubject.setValue("");
      return;
    }

    String activityType = resource.getResourceType();
    if (activityType.equals("ae.activities.SOAPEventSourceUI"))
      applyEventSourceActivity(systemSecuritySubject, (SOAPEventSourceUI)resource, processURI, activityName);
    else if (activityType.equals("ae.activities.SOAPSendReceiveUI"))
      applySendReceiveActivity(systemSecuritySubject, (SOAPSendReceiveUI)resource, processURI, activityName);
    else if (activityType.equals("ae.activities.SOAPSendReplyUI"))
      applySendReplyActivity(systemSecuritySubject, (SOAPSendReplyUI)resource, processURI, activityName);
    else if (activityType.equals("ae.activities.SOAPSendFaultUI"))
      applySendFaultActivity(systemSecuritySubject, (SOAPSendFaultUI)resource, processURI, activityName);
  }

  /**
   * Subject path is process/endpoint/operation/activity, e.g. "/P/Main.process/Port/op/SendFault".
   * Only the fault-out policy stays enabled, and the inbound and outbound forms are disabled,
   * because this subject only sends a fault.
   */
  private void applySendFaultActivity(TextFormField systemSecuritySubject, SOAPSendFaultUI sfui, String processURI, String activityName)
  {
    SoapServiceConfig ssc = sfui.getServiceConfig();
    this.wsdlNamespace = ssc.getWsdlNamespace();

    String endPointName = ssc.getAddress().getName();

    String operation = ssc.getOperationName();

    StringBuffer applyToPath = new StringBuffer();
    applyToPath.append(processURI);
    applyToPath.append("/");
    applyToPath.append(endPointName);
    applyToPath.append("/");
    applyToPath.append(operation);
    applyToPath.append("/");
    applyToPath.append(activityName);

    systemSecuritySubject.setValue(applyToPath.toString());

    // Unlike the other activity handlers, this one passes the activity resource itself rather than
    // the resolved process as the XPath event source.
    updateActivityXPathFields(sfui.getResourceType(), sfui, processURI, activityName);

    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(true);
    PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this).setEnabled(false);
    PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this).setEnabled(false);
    rebuildNamespaceTable(this.wsdlNamespace);
  }

  /**
   * An event source's endpoint is named after the activity itself, giving
   * "/P/Main.process/Receive/op". Only the inbound policy and form are enabled.
   */
  private void applyEventSourceActivity(TextFormField systemSecuritySubject, SOAPEventSourceUI sesui, String processURI, String activityName)
  {
    // The service config is initialized before it is read so the namespace and operation name are
    // available.
    sesui.initServiceConfig();
    SoapServiceConfig ssc = sesui.getServiceConfig();
    this.wsdlNamespace = ssc.getWsdlNamespace();

    String endPointName = activityName;

    String operation = ssc.getOperationName();

    StringBuffer applyToPath = new StringBuffer();
    applyToPath.append(processURI);
    applyToPath.append("/");
    applyToPath.append(endPointName);
    applyToPath.append("/");
    applyToPath.append(operation);
    systemSecuritySubject.setValue(applyToPath.toString());

    updateActivityXPathFields(sesui.getResourceType(), this.securitySubjectResource, processURI, activityName);

    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this)).setEnabled(true);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(false);
    PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this).setEnabled(true);
    PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this).setEnabled(false);
    rebuildNamespaceTable(this.wsdlNamespace);
  }

  /**
   * A request without an address returns after the namespace is set, leaving the path, fields and
   * tables as they were. Otherwise inbound, outbound and fault-in are enabled and fault-out is
   * disabled, since a send-receive both sends a request and gets a reply or fault back.
   */
  private void applySendReceiveActivity(TextFormField systemSecuritySubject, SOAPSendReceiveUI srui, String processURI, String activityName)
  {
    srui.initializeServiceConfig();
    SoapRequestConfig src = srui.getServiceConfig();
    this.wsdlNamespace = src.getWsdlNamespace();
    if (src.getAddress() == null) return;

    String endPointName = src.getAddress().getName();

    String operation = src.getOperationName();

    StringBuffer applyToPath = new StringBuffer();
    applyToPath.append(processURI);
    applyToPath.append("/");
    applyToPath.append(endPointName);
    applyToPath.append("/");
    applyToPath.append(operation);
    systemSecuritySubject.setValue(applyToPath.toString());

    updateActivityXPathFields(srui.getResourceType(), this.securitySubjectResource, processURI, activityName);

    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this)).setEnabled(true);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this)).setEnabled(true);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(true);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(false);
    PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this).setEnabled(true);
    PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this).setEnabled(true);
    rebuildNamespaceTable(this.wsdlNamespace);
  }

  /**
   * The path ends with the activity's own name from srui.getName(), not the activityName argument.
   * Only the outbound policy and form are enabled.
   */
  private void applySendReplyActivity(TextFormField systemSecuritySubject, SOAPSendReplyUI srui, String processURI, String activityName)
  {
    SoapServiceConfig ssc = srui.getServiceConfig();
    this.wsdlNamespace = ssc.getWsdlNamespace();

    String activity = srui.getName();

    String endPointName = ssc.getAddress().getName();

    String operation = ssc.getOperationName();

    StringBuffer applyToPath = new StringBuffer();
    applyToPath.append(processURI);
    applyToPath.append("/");
    applyToPath.append(endPointName);
    applyToPath.append("/");
    applyToPath.append(operation);
    applyToPath.append("/");
    applyToPath.append(activity);

    systemSecuritySubject.setValue(applyToPath.toString());

    updateActivityXPathFields(srui.getResourceType(), this.securitySubjectResource, processURI, activityName);

    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this)).setEnabled(true);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(false);
    ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(false);
    PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this).setEnabled(false);
    PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this).setEnabled(true);
    rebuildNamespaceTable(this.wsdlNamespace);
  }

  /**
   * Prefixes a slash when missing, so "Svc/Agent" gives "/Svc/Agent/Port/op". Builds the agent's
   * service configuration, finds the named operation on the endpoint binding whose name matches,
   * and creates schema elements for its first input and output messages. Inbound enablement
   * follows the input message, outbound follows the output, fault-in is off and fault-out is on.
   */
  private void applyServiceSubject(TextFormField systemSecuritySubject, String serviceAgentPath, String endpoint, String operation)
  {
    ServiceDefinition sagent = (ServiceDefinition)this.securitySubjectResource;
    if (sagent == null) {
      systemSecuritySubject.setValue("");
      return;
    }

    if ((serviceAgentPath != null) && (serviceAgentPath.startsWith("/")))
    {
      systemSecuritySubject.setValue(serviceAgentPath + "/" + endpoint + "/" + operation);
    }
    else {
      systemSecuritySubject.setValue("/" + serviceAgentPath + "/" + endpoint + "/" + operation);
    }

    SmElement inputElement = null; SmElement outputElement = null;

    XiNode node = sagent.getConfiguration();

    RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(getDesignerDocument());
    ServiceConfiguration serviceConfig = null;
    try {
      serviceConfig = ServiceConfigurationBuilder.createServiceConfiguration(sagent.getURI(), sagent.getName(), node, sagent.getWSDLImportRegistry(), repoAgent);
    }
    catch (ServiceConfigException e)
    {
      e.printStackTrace();
    }

    // The XPath setup and enablement inside this loop run once per endpoint binding; elements
    // found on the matching binding stay set for later passes.
    for (EndpointBindingConfiguration ebc : (Collection<EndpointBindingConfiguration>)(Collection)serviceConfig.getEndpointBindings())
    {
      if (ebc.getName().equals(endpoint)) {
        WsServiceInterface intf = (WsServiceInterface)ebc.getIntf();
        this.wsdlNamespace = intf.getName().getNamespaceURI();
        Iterator operations = intf.getOperations();
        while (operations.hasNext()) {
          WsOperation op = ((WsOperationDefinition)operations.next()).getOperation();

          if (!operation.equals(op.getLocalName())) continue;
          // The first input message defines the inbound element type.
          inputElement = WsdlToSchemaUtil.createElement(op.getMessages(WsMessageKind.INPUT)[0].getMessage());

          // The output element is created into the input element's schema so both types live in
          // one MutableSchema.
          MutableSchema mutSchema = (MutableSchema)inputElement.getSchema();
          WsOperationMessage[] outMsgs = op.getMessages(WsMessageKind.OUTPUT);
          if ((outMsgs != null) && (outMsgs.length > 0)) {
        	  outputElement = WsdlToSchemaUtil.createElement(outMsgs[0].getMessage(), mutSchema);
          }
        }
      }
      // Inbound XPath fields are typed by the input element and outbound fields by the output
      // element, with names resolved through the agent's namespace mapper.
      setXPathConfigurations(sagent.getNamespaceMapper(), inputElement, outputElement);

      ReferenceURIFormField inboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this);
      ConfigForm inboundMessagePolicyForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);

      if (inputElement != null) {
        inboundMessagePolicy.setEnabled(true);
        inboundMessagePolicyForm.setEnabled(true);
      } else {
        inboundMessagePolicy.setEnabled(false);
        inboundMessagePolicyForm.setEnabled(false);
      }
      ReferenceURIFormField outboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this);
      ConfigForm outboundMessagePolicyForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);

      if (outputElement != null) {
        outboundMessagePolicy.setEnabled(true);
      } else {
        outboundMessagePolicy.setEnabled(false);
      }

      ReferenceURIFormField faultInMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this);
      ReferenceURIFormField faultOutMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this);

      faultInMessagePolicy.setEnabled(false);
      faultOutMessagePolicy.setEnabled(true);
      rebuildNamespaceTable(this.wsdlNamespace);
    }
  }

  /**
   * Strips ".sharedpartner" and adds a leading slash if needed, so "/Partners/Bank.sharedpartner"
   * gives "/Partners/Bank/Svc/Port/op", before configuring fields from the partner's endpoint.
   */
  private void applyPartnerSubject(TextFormField systemSecuritySubject, String partnerPath, String service, String endpoint, String operation)
  {
    PartnerConfigurationResource sharedPartnerResource = (PartnerConfigurationResource)this.securitySubjectResource;
    if (sharedPartnerResource == null) {
      systemSecuritySubject.setValue("");
      return;
    }

    if (partnerPath.indexOf(".sharedpartner") != -1) {
      partnerPath = partnerPath.substring(0, partnerPath.indexOf(".sharedpartner"));
    }
    if ((partnerPath != null) && (partnerPath.startsWith("/")))
    {
      systemSecuritySubject.setValue(partnerPath + "/" + service + "/" + endpoint + "/" + operation);
    }
    else {
      systemSecuritySubject.setValue("/" + partnerPath + "/" + service + "/" + endpoint + "/" + operation);
    }

    applyPartnerConfigurations(service, endpoint, operation, sharedPartnerResource);
  }

  /**
   * Builds the partner configurations from the resource's stored configuration. Every entry whose
   * local name equals the service is applied in iteration order. A ServiceConfigException is
   * swallowed, leaving enablement as it was.
   */
  private void applyPartnerConfigurations(String service, String endpoint, String operation, PartnerConfigurationResource sharedPartnerResource)
  {
    RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(sharedPartnerResource.getDesignerDocument());
    try
    {
      PartnerConfigurationsFactory fact = new PartnerConfigurationsFactory();
      DefaultPartnerConfigurations configs = (DefaultPartnerConfigurations)(Object)fact.createPartnerConfigurations(sharedPartnerResource.getConfiguration(), sharedPartnerResource.getName(), repoAgent);

      Iterator partnerServiceConfigs = configs.getPartnerConfigurations();

      while (partnerServiceConfigs.hasNext()) {
        PartnerConfiguration partner = (PartnerConfiguration)partnerServiceConfigs.next();
        if (partner.getName().getLocalName().equals(service))
          applyPartnerEndpoint(endpoint, operation, repoAgent, partner);
      }
    }
    catch (ServiceConfigException e)
    {
    }
  }

  /**
   * Local endpoints point at a service agent in the same project; WSDL endpoints carry the port
   * list directly. Other reference kinds change nothing.
   */
  private void applyPartnerEndpoint(String endpoint, String operation, RepoAgent repoAgent, PartnerConfiguration partner)
  {
    EndpointReference endpointReference = partner.getEndpointReference();

    if ((endpointReference instanceof DefaultLocalEndpointReference)) {
      applyLocalEndpoint(endpoint, operation, repoAgent, endpointReference);
    }
    else if ((endpointReference instanceof DefaultWsdlEndpointReference))
    {
      applyWsdlEndpoint(endpoint, operation, endpointReference);
    }
  }

  /**
   * Searches the WSDL service for the port named by endpoint and the binding operation named by
   * operation. Enablement mirrors applyServiceSubject: inbound follows the output message and
   * outbound follows the input message, fault-in is on and fault-out is off. This path sets no
   * XPath context and rebuilds no namespace table.
   */
  private void applyWsdlEndpoint(String endpoint, String operation, EndpointReference endpointReference)
  {
    WsPort wsPort;
    SmElement inputElement = null; SmElement outputElement = null;
    boolean faultFlag = false;
    DefaultWsdlEndpointReference defaultEndPointReference = (DefaultWsdlEndpointReference)endpointReference;
    Iterator i = defaultEndPointReference.getService().getPorts();

    while (i.hasNext()) {
      wsPort = (WsPort)i.next();
      if (wsPort.getLocalName().equals(endpoint)) {
        Iterator operations = wsPort.getBinding().getOperations();
        while (operations.hasNext()) {
          OperationRef binding = (OperationRef)operations.next();
          WsOperation op = binding.getOperation();

          if (!operation.equals(op.getLocalName())) continue;
          // As in applyServiceSubject, the output element shares the input element's schema.
          inputElement = WsdlToSchemaUtil.createElement(op.getMessages(WsMessageKind.INPUT)[0].getMessage());

          MutableSchema mutSchema = (MutableSchema)inputElement.getSchema();
          WsOperationMessage[] outMsgs = op.getMessages(WsMessageKind.OUTPUT);
          if ((outMsgs != null) && (outMsgs.length > 0)) {
        	  outputElement = WsdlToSchemaUtil.createElement(outMsgs[0].getMessage(), mutSchema);
          }
          WsOperationMessage[] faultMsgs = op.getMessages(WsMessageKind.FAULT);
          if ((faultMsgs != null) && (faultMsgs.length > 0)) {
            faultFlag = true;
          }
        }

        ReferenceURIFormField inboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this);
        ConfigForm inboundMessagePolicyForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);
        if (outputElement != null) {
          inboundMessagePolicy.setEnabled(true);
          inboundMessagePolicyForm.setEnabled(true);
        } else {
          inboundMessagePolicy.setEnabled(false);
          inboundMessagePolicyForm.setEnabled(false);
        }
        ReferenceURIFormField outboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this);
        ConfigForm outboundMessagePolicyForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);
        if (inputElement != null) {
          outboundMessagePolicy.setEnabled(true);
        } else {
          outboundMessagePolicy.setEnabled(false);
        }
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(true);
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(false);
      }
    }
  }

  /**
   * Finds the ServiceDefinition at the local reference's service location and reads the named
   * endpoint binding's operation as applyServiceSubject does. Directions are mirrored, so inbound
   * follows the output message. The call below passes output before input, so inbound XPath fields
   * are typed by the output message and outbound ones by the input.
   */
  private void applyLocalEndpoint(String endpoint, String operation, RepoAgent repoAgent, EndpointReference endpointReference)
  {
    DefaultLocalEndpointReference locEndpointReference = (DefaultLocalEndpointReference)endpointReference;
    String serviceDefName = locEndpointReference.getServiceLocation();

    DesignerDocument doc = getDesignerDocument();
    ServiceDefinition sdef = (ServiceDefinition)doc.getRootFolder().findResource(serviceDefName);

    XiNode node = sdef.getConfiguration();

    ServiceConfiguration serviceConfig = null;
    try {
      serviceConfig = ServiceConfigurationBuilder.createServiceConfiguration(sdef.getURI(), sdef.getName(), node, sdef.getWSDLImportRegistry(), repoAgent);
    }
    catch (ServiceConfigException e)
    {
      e.printStackTrace();
    }

    SmElement inputElement = null; SmElement outputElement = null;
    boolean faultFlag = false;
    for (EndpointBindingConfiguration ebc : (Collection<EndpointBindingConfiguration>)(Collection)serviceConfig.getEndpointBindings())
    {
      if (ebc.getName().equals(endpoint)) {
        WsServiceInterface intf = (WsServiceInterface)ebc.getIntf();
        // The binding's interface namespace replaces the stored WSDL namespace before the tables
        // are rebuilt.
        this.wsdlNamespace = intf.getName().getNamespaceURI();
        ebc.getBindingType();
        ebc.getConfiguration();
        serviceConfig.getInterfaceImplementation(intf);
        Iterator operations = intf.getOperations();
        while (operations.hasNext()) {
          WsOperation op = ((WsOperationDefinition)operations.next()).getOperation();

          if (!operation.equals(op.getLocalName())) continue;
          inputElement = WsdlToSchemaUtil.createElement(op.getMessages(WsMessageKind.INPUT)[0].getMessage());

          MutableSchema mutSchema = (MutableSchema)inputElement.getSchema();
          WsOperationMessage[] outMsgs = op.getMessages(WsMessageKind.OUTPUT);
          if ((outMsgs != null) && (outMsgs.length > 0)) {
            outputElement = WsdlToSchemaUtil.createElement(outMsgs[0].getMessage(), mutSchema);
          }

          WsOperationMessage[] faultMsgs = op.getMessages(WsMessageKind.FAULT);
          if ((faultMsgs != null) && (faultMsgs.length > 0)) {
            faultFlag = true;
          }
        }
        setXPathConfigurations(sdef.getNamespaceMapper(), outputElement, inputElement);

        ReferenceURIFormField inboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this);
        ConfigForm inboundMessagePolicyForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);
        if (outputElement != null) {
          inboundMessagePolicy.setEnabled(true);
          inboundMessagePolicyForm.setEnabled(true);
        } else {
          inboundMessagePolicy.setEnabled(false);
          inboundMessagePolicyForm.setEnabled(false);
        }
        ReferenceURIFormField outboundMessagePolicy = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this);
        ConfigForm outboundMessagePolicyForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);
        if (inputElement != null) {
          outboundMessagePolicy.setEnabled(true);
        } else {
          outboundMessagePolicy.setEnabled(false);
        }
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this)).setEnabled(true);
        ((ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this)).setEnabled(false);
        rebuildNamespaceTable(this.wsdlNamespace);
      }
    }
  }

  /**
   * Maps each SOAP activity type to the XPath fields it can use: an event source sets inbound
   * fields, send-receive sets inbound and outbound, a reply sets outbound, and a fault sets the
   * outbound-fault fields. Both signature and encryption selectors get the same context per
   * direction.
   */
  private void updateActivityXPathFields(String activityType, AEResource eventSource, String processURI, String activityName)
  {
    DesignerDocument doc = getDesignerDocument();
    SecurityPolicyAssociationXPathTextFormField encryption;
    SecurityPolicyAssociationXPathTextFormField signature;
    if (activityType.equals("ae.activities.SOAPEventSourceUI")) {
      encryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectEncryptionParts", this);
      signature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectSignatureParts", this);

      configureXPathField(doc, encryption, eventSource, processURI, activityName, "inbound");

      configureXPathField(doc, signature, eventSource, processURI, activityName, "inbound");
    }
    else if (activityType.equals("ae.activities.SOAPSendReceiveUI")) {
      encryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectEncryptionParts", this);
      signature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectSignatureParts", this);

      configureXPathField(doc, encryption, eventSource, processURI, activityName, "inbound");

      configureXPathField(doc, signature, eventSource, processURI, activityName, "inbound");

      encryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectEncryptionParts", this);
      signature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectSignatureParts", this);

      configureXPathField(doc, encryption, eventSource, processURI, activityName, "outbound");

      configureXPathField(doc, signature, eventSource, processURI, activityName, "outbound");
    }
    else if (activityType.equals("ae.activities.SOAPSendReplyUI")) {
      encryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectEncryptionParts", this);
      signature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectSignatureParts", this);

      configureXPathField(doc, encryption, eventSource, processURI, activityName, "outbound");

      configureXPathField(doc, signature, eventSource, processURI, activityName, "outbound");
    }
    else if (activityType.equals("ae.activities.SOAPSendFaultUI")) {
      encryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.FAULT_OUT_MESSAGE_VIEW, "outbound fault/selectEncryptionParts", this);
      signature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.FAULT_OUT_MESSAGE_VIEW, "outbound fault/selectSignatureParts", this);

      configureXPathField(doc, encryption, eventSource, processURI, activityName, "outbound fault");

      configureXPathField(doc, signature, eventSource, processURI, activityName, "outbound fault");
    }
  }

  /**
   * Gives each of the four XPath fields its own ExprContext over the shared function resolver and
   * an empty variable list. Inbound fields are typed by inputElement and outbound fields by
   * outputElement, and each context uses the subject's namespace mapper so prefixed names resolve.
   */
  private void setXPathConfigurations(NamespaceImporter securityAssociationResourceMap, SmElement inputElement, SmElement outputElement)
  {
    RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(getDesignerDocument());
    
    FunctionResolver functions = repoAgent.getFunctionResolver();
    VariableDefinitionList variables = new VariableDefinitionList();

    SecurityPolicyAssociationXPathTextFormField inboundXPathSignature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectSignatureParts", this);

    SecurityPolicyAssociationXPathTextFormField outboundXPathSignature = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectSignatureParts", this);

    SecurityPolicyAssociationXPathTextFormField inboundXPathEncryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inbound/selectEncryptionParts", this);

    SecurityPolicyAssociationXPathTextFormField outboundXPathEncryption = (SecurityPolicyAssociationXPathTextFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outbound/selectEncryptionParts", this);

    ExprContext context = new ExprContext(variables, XTypeFactory.create(inputElement), functions);

    inboundXPathSignature.setConfiguration(context.createWithNamespaceMapper(securityAssociationResourceMap), securityAssociationResourceMap);

    context = new ExprContext(variables, XTypeFactory.create(outputElement), functions);

    outboundXPathSignature.setConfiguration(context.createWithNamespaceMapper(securityAssociationResourceMap), securityAssociationResourceMap);

    context = new ExprContext(variables, XTypeFactory.create(inputElement), functions);

    inboundXPathEncryption.setConfiguration(context.createWithNamespaceMapper(securityAssociationResourceMap), securityAssociationResourceMap);

    context = new ExprContext(variables, XTypeFactory.create(outputElement), functions);

    outboundXPathEncryption.setConfiguration(context.createWithNamespaceMapper(securityAssociationResourceMap), securityAssociationResourceMap);
  }

  /**
   * Registers this resource on the three forms so later edits reach fieldChanged, then restores
   * the UI state. With a saved subject, loading it resets enablement, XPath contexts and tables;
   * with none, all four policy fields are enabled. Null checks cover forms lacking a field.
   */
  public void afterInspect(DesignerDocument doc)
  {
    ConfigForm configForm = PaletteHelper.getForm(this.CONFIG_VIEW, this);
    configForm.addFieldChangeListener(this);
    ConfigForm inboundForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);
    inboundForm.addFieldChangeListener(this);
    ConfigForm outboundForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);
    outboundForm.addFieldChangeListener(this);

    String applyTo = getValue("applyTo");
    if ((applyTo != null) && (!applyTo.equals("")))
      loadSecuritySubject(applyTo);
    else {
      ReferenceURIFormField inFormField = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "inboundMessagePolicy", this);
      if (inFormField != null)
        inFormField.setEnabled(true);
      ReferenceURIFormField outFormField = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "outboundMessagePolicy", this);
      if (outFormField != null)
        outFormField.setEnabled(true);
      ReferenceURIFormField faultInFormField = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultInMessagePolicy", this);
      if (faultInFormField != null)
        faultInFormField.setEnabled(true);
      ReferenceURIFormField faultOutFormField = (ReferenceURIFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "faultOutMessagePolicy", this);
      if (faultOutFormField != null) {
        faultOutFormField.setEnabled(true);
      }
    }
    super.afterInspect(doc);
  }

  /**
   * Removes exactly the listeners afterInspect added, so a closed editor no longer forwards edits.
   */
  public void afterClose(DesignerDocument doc)
  {
    ConfigForm configForm = PaletteHelper.getForm(this.CONFIG_VIEW, this);
    configForm.removeFieldChangeListener(this);
    ConfigForm inboundForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);
    inboundForm.removeFieldChangeListener(this);
    ConfigForm outboundForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);
    outboundForm.removeFieldChangeListener(this);
    super.afterClose(doc);
  }

  // Configures the XPath field with the activity's input, output or error type as context.
  private void configureXPathField(DesignerDocument doc, SecurityPolicyAssociationXPathTextFormField field, AEResource eventSource, String newValue, String activityName, String activityDirection)
  {
    if (field == null) return;
    RepoAgent repoAgent = BWUtilities.getRepoAgent(doc);
    DesignerResourceStore store = doc.getResourceStore();
    FunctionResolver functions = repoAgent.getFunctionResolver();

    ProcessDefinition pd = (ProcessDefinition)eventSource;
    NamespaceImporter securityAssociationResourcesMap = pd.getNamespaceMapper();

    ProcessReport report = BWUtilities.getProcessReportFor(eventSource);

    ActivityReport activity = report.getActivity(activityName);
    if (activity == null) {
      activity = report.getActivityAnyGroup(activityName);
    }
    if (activity != null) {
      SmParticleTerm term = null;
      if (activityDirection.equals("inbound"))
        term = activity.getActivityOutputType();
      else if (activityDirection.equals("outbound"))
        term = activity.getActivityInputType();
      else if (activityDirection.equals("inbound fault"))
        term = activity.getActivityErrorOutputType();
      else if (activityDirection.equals("outbound fault")) {
        term = activity.getActivityErrorOutputType();
      }
      VariableDefinitionList variables = new VariableDefinitionList();

      ExprContext context = new ExprContext(variables, XTypeFactory.create(term), functions);

      field.setConfiguration(context.createWithNamespaceMapper(securityAssociationResourcesMap), securityAssociationResourcesMap);
    }
  }

  // Depth-first search for a resource with the given name and URI.
  private AEResource findChildResource(AEResource resource, String childName, String uri)
    throws ActivityException
  {
    AEResource tempResource = null;
    if (childName.indexOf("/") != -1) {
      childName = childName.substring(childName.lastIndexOf("/") + 1);
    }
    AEResource[] children = resource.getChildren();
    if (children != null) {
      for (int i = 0; (i < children.length) && (tempResource == null); i++) {
        if (childName.equals(children[i].getName())) {
          String rURI = children[i].getURI();
          if ((rURI != null) && (rURI.equals(uri))) {
            tempResource = children[i];
          }
          else if (tempResource == null)
            tempResource = findChildResource(children[i], childName, uri);
        }
        else if (tempResource == null)
          tempResource = findChildResource(children[i], childName, uri);
      }
    }
    return tempResource;
  }

  public String getSystemSecuritySubject() {
    return this.systemSecuritySubject;
  }

  /**
   * Fires a property change with the old and new values so bound listeners see the update.
   */
  public void setSystemSecuritySubject(String systemSecuritySubject) {
    String oldValue = this.systemSecuritySubject;
    this.systemSecuritySubject = systemSecuritySubject;
    firePropertyChange("systemSecuritySubject", oldValue, systemSecuritySubject);
  }

  /**
   * Returns the URI of the resource store's VFile factory.
   */
  public String getProcessURI() {
    DesignerDocument doc = getDesignerDocument();
    DesignerResourceStore store = doc.getResourceStore();
    return store.getVFileFactory().getURI();
  }

  /**
   * Ignores any action other than the subject button's command.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand() != "selectSubject")
      return;
    browseResource();
  }

  /**
   * Opens a SecuritySubjectChooser limited by SOAPActivityTreeFilter, then copies the chosen
   * resource path into applyTo. A null or empty selection leaves applyTo unchanged.
   */
  public void browseResource()
  {
    SecuritySubjectChooser osc = new SecuritySubjectChooser(getDesignerDocument());

    TreeFilter[] filters = new TreeFilter[1];
    filters[0] = new SOAPActivityTreeFilter();
    osc.setFilters(filters, true);
    osc.setVisible(true);
    TextButtonFormField forField = (TextButtonFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "applyTo", this);
    String selectedResource = osc.getSelectedResource();
    if ((selectedResource != null) && (!selectedResource.equals(""))) {
      forField.setValue(selectedResource);
    }
  }

  /**
   * Recursively adds every non-folder descendant that maps to a VFile to soapList, in tree order.
   */
  public void traverseFolder(DesignerFolder folderResource, ArrayList soapList)
  {
    AEResource[] children = folderResource.getChildren();
    for (int i = 0; i < children.length; i++)
      if ((children[i] instanceof DesignerFolder)) {
        traverseFolder((DesignerFolder)children[i], soapList);
      }
      else if (children[i].mapsToVFile())
        soapList.add(children[i]);
  }

  /**
   * Re-resolves the subject from the current applyTo field value so the hidden path, enablement
   * and contexts match it.
   */
  public void wasReset()
  {
    MyTextButtonFormField applyTo = (MyTextButtonFormField)PaletteHelper.getFormField(this.CONFIG_VIEW, "applyTo", this);

    loadSecuritySubject((String)applyTo.getValue());
  }

  /**
   * Adds to the base validation one error for a missing subject (BW-COMMON-100004) or, when set,
   * one for a subject that SecurityPolicyUIUtils reports as broken (BW-COMMON-100006).
   */
  public DesignerError[] validateForDeployment()
  {
    List errorList = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());

    String applyTo = getValue("applyTo");

    if ((applyTo == null) || (applyTo.equals("")))
    {
      errorList.add(DesignerErrorsHelperBW.createDesignerError(this, 
        "BW-COMMON-100004", 
        applyTo));
    }
    else {
      boolean broken = SecurityPolicyUIUtils.hasBrokenReference(this, applyTo);
      if (broken) {
        errorList.add(DesignerErrorsHelperBW.createDesignerError(this, 
          "BW-COMMON-100006", 
          applyTo));
      }
    }
    return ((DesignerError[])errorList.toArray(new DesignerError[errorList.size()]));
  }

  // Replaces the prefix/namespace tables on the inbound and outbound forms.
  private void rebuildNamespaceTable(String wsdlNamespace) {
    ConfigForm outboundForm = PaletteHelper.getForm(this.OUTBOUND_MESSAGE_VIEW, this);
    ConfigForm inboundForm = PaletteHelper.getForm(this.INBOUND_MESSAGE_VIEW, this);
    TableFormField outboundTable = (TableFormField)PaletteHelper.getFormField(this.OUTBOUND_MESSAGE_VIEW, "outboundTableOfPrefixNamespacePair", this);

    TableFormField inboundTable = (TableFormField)PaletteHelper.getFormField(this.INBOUND_MESSAGE_VIEW, "inboundTableOfPrefixNamespacePair", this);

    if ((outboundTable != null) && (inboundTable != null)) {
      outboundForm.removeField(outboundTable);
      inboundForm.removeField(inboundTable);
    }

    // wsdlNamespace is appended last, so the choices change with each loaded subject.
    String[] namespaceChoice = { "http://schemas.xmlsoap.org/soap/envelope/", 
      "http://www.w3.org/2003/05/soap-envelope", "http://www.w3.org/2000/09/xmldsig#", 
      "http://www.w3.org/2001/04/xmlenc#", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", 
      "http://docs.oasis-open.org/wss/oasis-wsswssecurity-secext-1.1.xsd", 
      "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", wsdlNamespace };

    TableFormColumn[] c = new TableFormColumn[2];
    c[0] = new TableFormColumn("prefixForElements", getPropertyDisplayName("prefixForElements"), 1, "", true);

    c[1] = new TableFormColumn("namespaceForElements", getPropertyDisplayName("namespaceForElements"), namespaceChoice, namespaceChoice, namespaceChoice[0], 
      true);

    c[0].defaultWidth = 50;
    c[1].defaultWidth = 250;

    TableFormField tff = new TableFormField("inboundTableOfPrefixNamespacePair", getPropertyDisplayName("inboundTableOfPrefixNamespacePair"), c, 15, 150);

    outboundForm.addField(new TableFormField("outboundTableOfPrefixNamespacePair", getPropertyDisplayName("outboundTableOfPrefixNamespacePair"), c, 15, 150));

    inboundForm.addField(tff);
  }

  /**
   * Limits the subject chooser to process definitions with at least one child whose class name
   * contains "SOAP", any node whose own class name contains "SOAP", and every ServiceDefinition.
   * All other nodes are hidden.
   */
  public static class SOAPActivityTreeFilter
    implements TreeFilter
  {
    public boolean allowNode(Object node)
    {
      if ((node instanceof ProcessDefinition)) {
        ProcessDefinition pd = (ProcessDefinition)node;
        boolean isSOAP = false;
        for (int i = 0; i < pd.getChildCount(); i++) {
          if (((Object)pd.getChildAt(i)).getClass().getName().indexOf("SOAP") != -1) {
            isSOAP = true;
            break;
          }
        }
        return isSOAP;
      }if (node.getClass().getName().indexOf("SOAP") != -1)
        return true;
      if ((node instanceof ServiceDefinition)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Narrows the base type filter to policy resources whose policy type is "outbound fault"; a null
   * type is rejected. The cast relies on the base filter admitting only SecurityPolicyResource
   * nodes.
   */
  public static class FaultOutMessagePolicyFilter extends ResourceTypeTreeFilter
  {
    public FaultOutMessagePolicyFilter(String resourceType)
    {
      super(resourceType);
    }

    public boolean allowNode(Object node) {
      boolean isAllowed = super.allowNode(node);
      if (isAllowed) {
        String type = ((SecurityPolicyResource)node).getPolicyType();
        if (type == null) {
          return false;
        }
        if (!type.equals("outbound fault")) {
          isAllowed = false;
        }
      }
      return isAllowed;
    }
  }

  /**
   * Same narrowing as FaultOutMessagePolicyFilter, but keeps only policies of type "inbound
   * fault".
   */
  public static class FaultInMessagePolicyFilter extends ResourceTypeTreeFilter
  {
    public FaultInMessagePolicyFilter(String resourceType)
    {
      super(resourceType);
    }

    public boolean allowNode(Object node) {
      boolean isAllowed = super.allowNode(node);
      if (isAllowed) {
        String type = ((SecurityPolicyResource)node).getPolicyType();
        if (type == null) {
          return false;
        }
        if (!type.equals("inbound fault")) {
          isAllowed = false;
        }
      }
      return isAllowed;
    }
  }

  /**
   * Keeps only policy resources whose type is "outbound"; a null type is rejected.
   */
  public static class OutboundMessagePolicyFilter extends ResourceTypeTreeFilter
  {
    public OutboundMessagePolicyFilter(String resourceType)
    {
      super(resourceType);
    }

    public boolean allowNode(Object node) {
      boolean isAllowed = super.allowNode(node);
      if (isAllowed) {
        String type = ((SecurityPolicyResource)node).getPolicyType();
        if (type == null) {
          return false;
        }
        if (!type.equals("outbound")) {
          isAllowed = false;
        }
      }
      return isAllowed;
    }
  }

  /**
   * Keeps only policy resources whose type is "inbound"; a null type is rejected. Unlike the other
   * filters it is an inner class, so each instance is tied to an enclosing resource.
   */
  public class InboundMessagePolicyFilter extends ResourceTypeTreeFilter
  {
    public InboundMessagePolicyFilter(String resourceType)
    {
      super(resourceType);
    }

    public boolean allowNode(Object node) {
      boolean isAllowed = super.allowNode(node);
      if (isAllowed) {
        String type = ((SecurityPolicyResource)node).getPolicyType();
        if (type == null) {
          return false;
        }
        if (!type.equals("inbound")) {
          isAllowed = false;
        }
      }
      return isAllowed;
    }
  }
}
