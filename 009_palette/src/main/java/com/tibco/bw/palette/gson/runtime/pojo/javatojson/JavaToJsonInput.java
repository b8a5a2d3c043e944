package com.tibco.bw.palette.gson.runtime.pojo.javatojson;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB root for the activity input, in the same namespace as the output and fault types. It has
 * no children: the object to convert comes from the Java Class Resource of the configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "JavaToJsonInput",namespace="http://www.tibco.com/GSON/JavaToJson")
public class JavaToJsonInput {

}
