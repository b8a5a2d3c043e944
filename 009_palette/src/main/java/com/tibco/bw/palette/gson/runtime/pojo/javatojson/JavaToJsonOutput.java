/*
 * Holds the Java-to-JSON activity's result for JAXB, which writes the single jsonString field
 * under the JavaToJsonOutput root element.
 */
package com.tibco.bw.palette.gson.runtime.pojo.javatojson;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jsonString"
})
@XmlRootElement(name = "JavaToJsonOutput",namespace="http://www.tibco.com/GSON/JavaToJson")
public class JavaToJsonOutput {

    // Stays null until it is set, since no constructor gives it a value.
    protected String jsonString;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String value) {
        this.jsonString = value;
    }

}
