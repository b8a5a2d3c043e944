// Stand-in for the host engine's API: an operation of a SOAP service as the SOAP engine runs it: its schemas, parts, attachments and binding.
package com.tibco.spin.config;

import java.util.Map;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.ws.wsdl.WsOperation;

public interface IOperationConfig {
    String getOperationName();

    SmElement getInputClass();

    SmElement getOutputClass();

    SmElement[] getErrorClasses();

    PartConfigList getInputHeaders();

    PartConfigList getOutputHeaders();

    PartConfigList getFaultHeaders(String messageName);

    Map getInputMimeTypeMap();

    Map getOutputMimeTypeMap();

    WsOperation getAbstractOperation();

    PartConfigList getFaultBodyParts();

    PartConfigList getInputBodyParts();

    PartConfigList getOutputBodyParts();

    String getSoapAction();

    IOperationBindingConfig getOperationBindingConfig();

    boolean isSoapActionRequired();

    /** Document style (the Body holds the parts); false for rpc (the parts in an operation element). */
    default boolean isDocumentStyleOperation() {
        return true;
    }

    /** The namespace of the operation element of an rpc Body (the soap:body's); none by default. */
    default String getEffectiveBodyEncodingNamespace(com.tibco.xml.ws.wsdl.WsMessageKind messageKind) {
        return null;
    }
}
