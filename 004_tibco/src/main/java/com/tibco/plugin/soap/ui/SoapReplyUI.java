/*
 * Base designer resource for reply activities. It builds a SoapServiceConfig from the SOAP event
 * source found among the children of the enclosing process. getServiceConfig finds the first
 * SOAPEventSourceUI child of the parent ProcessDefinition and reads its configuration XML. On the
 * first call it creates the config with process-scoped WSDL and schema namespace providers; later
 * calls pass the fresh XML to reconfig on the cached instance. The eventSource reference is
 * handled as a partner reference for hiding and reference changes, and setDefaultFieldValue writes
 * a value only into an empty field.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.List;

public class SoapReplyUI extends BWActivityResource implements PluginConstants {

    /**
     * Cached across calls: created on the first call that finds an event source, then only
     * reconfigured.
     */
    protected SoapServiceConfig config;
    
    public SoapReplyUI() {
        super();
    }
    public SoapReplyUI(boolean init) {
        super(init);
    }
    /**
     * Returns null when there is no designer document or no SOAP event source; only the
     * missing-document case is reported through DebugUtils.
     */
    public SoapServiceConfig getServiceConfig() {
            DesignerDocument doc = getDesignerDocument();
            if (doc == null) {
                DebugUtils.report("NULL designer document");
                return null;
            }
            SOAPEventSourceUI es = findEventSource();
            if (es == null) return null;

            RepoAgent repo = BWUtilities.getRepoAgent(getDesignerDocument());
            XiNode esdata = es.getActivityModel().getConfigurationXML();
            // The process path is project-relative, so the repository converts it to an absolute
            // URI before the namespace providers are resolved for the process scope.
            if (config == null) {
                ImportRegistry wsdlImportRegistry = BWUtilities.getWsdlImportRegistryFor(this);
                ImportRegistry smImportRegistry = BWUtilities.getSchemaImportRegistryFor(this);
                String processUri = repo.getAbsoluteURIFromProjectRelativeURI(getParent().getPath());
                WsNamespaceProvider wsNs = NamespaceUtils.getProcessScopeWsNsProvider(processUri, repo, wsdlImportRegistry);
                SmNamespaceProvider xsNs = NamespaceUtils.getProcessScopeSmNsProvider(processUri, repo, smImportRegistry);

                boolean deleteCachedWsdls = true;
                config = new SoapServiceConfig(repo, esdata, 
                                               getProcessDescription(),
                                               es.getName(), 
                                               es.getDescription(),
                		                       getParent().getPath(),
                		                       BWUtilities.getNamespaceImporterFor(this),
                		                       wsNs,
                		                       xsNs,
                		                       deleteCachedWsdls);
            } else {
                // The event source is looked up again on each call and its current XML is passed
                // in, but the namespace providers and names from the first creation stay in the
                // cached object.
                config.reconfig(esdata);
            }

        return config;
    }

    private SOAPEventSourceUI findEventSource() {
        // The parent must be a ProcessDefinition, or the cast throws. A process with no children
        // has no event source.
        ProcessDefinition pd = (ProcessDefinition)this.getParent();
        AEResource[] children = pd.getChildren();
        if (children.length == 0) return null;

        return findEventSourceIn(children);
    }

    private SOAPEventSourceUI findEventSourceIn(AEResource[] children) {
        // Returns the first SOAP event source in child order; any later ones are ignored.
        for (int i=0; i < children.length; i++) {
            if (children[i] instanceof SOAPEventSourceUI)
                return (SOAPEventSourceUI)children[i];
        }
        return null;
    }

    private String getProcessDescription() {
        ProcessDefinition pd = (ProcessDefinition)this.getParent();
        return pd.getDescription();
    }

    /**
     * Reports that this activity has no output view.
     */
    public boolean wantsOutputView() { return false; }


    public DesignerError[] validateForDeployment() {
        return super.validateForDeployment();
    }

    /**
     * We want to hide the eventSource reference field
     * @return List of strings to be hidden (could also return null)
     */
    public List getHiddenReferences() {
        // Adds "eventSource" through partnerHiddenReference to the hidden references returned by
        // the superclass.
        List list = super.getHiddenReferences();
        partnerHiddenReference(list, "eventSource");
        return list;
    }

    /**
     * Update the eventSource partner reference
     * @param from - The previous Reference
     * @param to   - The current Reference
     * @return boolean to refresh the activity-view
     */
    public boolean referenceChanged(String from, String to) {
        // Any exception from updating the eventSource partner reference is dropped, so the
        // inherited referenceChanged always runs and its result is returned.
        try {
            partnerReferenceChanged(from, to, "eventSource");
        } catch (Exception e) { }
        return super.referenceChanged(from, to);
    }
    
    /**
     * Writes only into an empty field. For example, a stored null or "" is replaced by value,
     * while a stored "1" is kept.
     */
    public void setDefaultFieldValue(String fieldName, String value) {
        String tmpJVal = getValue(fieldName);
        if(tmpJVal == null || tmpJVal.length() == 0) {
            UIUtils.setFieldValue(this, fieldName, value, false);
        }
    }

}
