/*
 * Holds the Java-to-JSON fault payload for JAXB, which writes errorCode and then errorMsg under
 * the JavaToJsonFault root element in the JavaToJson namespace.
 */
package com.tibco.bw.palette.gson.runtime.pojo.javatojson;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields directly instead of going through the getters
 * and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorCode",
    "errorMsg"
})
@XmlRootElement(name = "JavaToJsonFault",namespace="http://www.tibco.com/GSON/JavaToJson")
public class JavaToJsonFault {

    protected String errorCode;
    protected String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String value) {
        this.errorMsg = value;
    }
}
