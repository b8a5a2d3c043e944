package com.tibco.plugin.share.http.client;

import com.tibco.plugin.share.http.HttpPluginExceptionsLoader;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The error document is built and attached as data in every constructor, so it is present whenever
 * the exception is.
 */
public class HttpCommunicationException extends HTTPException {


      public SmElement getExceptionType() {
        return HttpPluginExceptionsLoader.getInstance().getHttpCommunicationException();
    }


    private XiNode createErrorElement(){
        XiNode detail = super.createErrorMessageElement();
        return detail;
    }

    private XiNode wrapErrorDocument(){
        return super.wrappInADocument(this.createErrorElement());
    }

    protected SmElement getExceptionElement() {
        return this.getExceptionType();
    }

    /**
     * Creates the exception and attaches its error document as data.
     * @param exceptionObj the local exception which is handed over
     * @param exceptionCode the error code
     * @param embOb the embedded object
     */
    public HttpCommunicationException(Throwable exceptionObj, String exceptionCode, Object embOb){
        super(exceptionObj, exceptionCode, embOb);
        setData(wrapErrorDocument());
    }

    public HttpCommunicationException(Throwable target, String exceptionCode) {

        super(target, exceptionCode);
        this.setData(this.wrapErrorDocument());
    }

}
