package com.tibco.bw.palette.linkedin.runtime.pojo.retrieve;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
 * An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RetrieveFault }
     * 
     */
    public RetrieveFault createRetrieveFault() {
        // Resolves to the RetrieveFault type in this pojo package, not the exception class of the
        // same name in the fault package.
        return new RetrieveFault();
    }
    
    /**
     * Create an instance of {@link RetrieveInput }
     * 
     */
    public RetrieveInput createRetrieveInput() {
        // Returns an empty input; fields stays null until it is set.
        return new RetrieveInput();
    }

    /**
     * Create an instance of {@link RetrieveOutput }
     * 
     */
    public RetrieveOutput createRetrieveOutput() {
        // Returns an empty output with every field null; JAXB uses this registry when binding the
        // package.
        return new RetrieveOutput();
    }

}
