/*
 * Gives JAXB one factory method for each payload class in this package, and each method returns a
 * new, empty instance.
 */
package com.tibco.bw.palette.gson.runtime.pojo.javatojson;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JavaToJsonFault createJavaToJsonFault() {
        return new JavaToJsonFault();
    }
    
    public JavaToJsonOutput createJavaToJsonOutput() {
        return new JavaToJsonOutput();
    }
    public JavaToJsonInput createJavaToJsonInput() {
        return new JavaToJsonInput();
    }
}
