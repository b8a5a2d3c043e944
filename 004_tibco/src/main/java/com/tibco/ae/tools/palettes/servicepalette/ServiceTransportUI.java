package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * The designer side of a service's endpoint transport (an endpoint binding type): the service
 * definition builds each endpoint's form through the transport named by its type.
 */
public interface ServiceTransportUI {

    /** The binding type this transport configures (the endpoint's epType). */
    String getName();

    String getDisplayName();

    Icon getTransportIcon(XiNode binding);

    /**
     * ServiceDefinition sets this before it calls buildExtendedForm.
     */
    void setCallback(ServiceTransportUICallback callback);

    /** The transport's part of an operation's message schema, or null. */
    SmParticleTerm getTransportTreeTerm(WsOperation operation, WsMessageKind kind);

    /** The endpoint's form; bindingNames holds the binding type and the endpoint name. */
    ConfigForm buildExtendedForm(FormBuilder formBuilder, String uri, String[] bindingNames);

    /**
     * Called only when buildExtendedForm gave a form (null means no form), after the form's
     * resource is set; item is the endpoint name and values the array passed to buildExtendedForm.
     */
    void afterTableUpdate(ConfigForm form, String item, String[] values);

    void adornTree(Object impl, TreeNode node);

    /** The endpoint's configuration with an operation added (or removed). */
    XiNode updateOperation(XiNode config, String operationName, boolean add);

    boolean walkResourceReferences(XiNode config, List references, String oldReference, String newReference);

    void setImplementationType(String type);

    boolean isSingleton();

    boolean isDescribableForExternal();
}
