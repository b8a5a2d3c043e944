/*
 * Builds the XML fault reported by the Java-to-JSON activity: it creates the fault message
 * element, appends errorCode and errorMsg children that each hold the fixed text "default value",
 * then stores the finished element with setData. The element name and namespace match the root
 * declared on the JAXB fault class in the javatojson pojo package.
 */
package com.tibco.bw.palette.gson.runtime.fault;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class JavaToJsonFault extends GSONActivityBaseException {

    private static final long serialVersionUID = 1L;

    /**
     * Extra payload given at construction and kept with the fault; buildFault does not read it.
     */
    private Object data = null;

    public <N> JavaToJsonFault(ActivityContext<N> activityContext, Integer code, BundleMessage message, Object data) {
        super(activityContext, code, message);
        this.data = data;
    }

    @Override
    public QName getFaultElementQName() {
        return new QName("http://www.tibco.com/GSON/JavaToJson","JavaToJsonFault");
    }

    @Override
    public <N> void buildFault(ProcessingContext<N> pcx) {
        // The order matters: the element must exist before children can be appended, and setData
        // receives it only once it is complete.
        N faultElement = createFaultMessageElement(pcx);
        faultElement = constructErrData(faultElement, pcx);
        setData(faultElement);
    }

    private <N,A> N constructErrData(N faultElement,
            ProcessingContext<N> processingContext) {

        final MutableModel<N> m = processingContext.getMutableContext()
                .getModel();
        // The node factory comes from the fault element itself, so new nodes belong to the same
        // model as their parent.
        NodeFactory<N> noteFactory = m.getFactory(faultElement);
        
        //<errorCode>string</errorCode>
        N errorCode = noteFactory.createElement("", "errorCode", "");
        // errorCode is appended before errorMsg, the same order as propOrder on the JAXB fault
        // class.
        m.appendChild(faultElement, errorCode);
        N errorCodevalueNode = noteFactory.createText("default value");
        m.appendChild(errorCode ,errorCodevalueNode);
        
        //<errorMsg>string</errorMsg>
        N errorMsg = noteFactory.createElement("", "errorMsg", "");
        m.appendChild(faultElement,errorMsg);
        N errorMsgvalueNode = noteFactory.createText("default value");
        m.appendChild(errorMsg ,errorMsgvalueNode);
        
        return faultElement;
    }
}
