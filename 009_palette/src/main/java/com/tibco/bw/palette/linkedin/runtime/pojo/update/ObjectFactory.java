package com.tibco.bw.palette.linkedin.runtime.pojo.update;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.tibco.bw.palette.linkedin.runtime.pojo.update
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * com.tibco.bw.palette.linkedin.runtime.pojo.update
   *
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link UpdateInput }.
   *
   */
  public UpdateInput createUpdateInput() {
    // JAXB looks up this registry to build the root object when unmarshalling the UpdateInput
    // element; each call returns a new, empty instance with all fields null.
    return new UpdateInput();
  }

  /**
   * Create an instance of {@link UpdateFault }.
   *
   */
  public UpdateFault createUpdateFault() {
    // Each call returns a separate instance; nothing here is cached or shared between callers.
    return new UpdateFault();
  }

  /**
   * Create an instance of {@link UpdateOutput }.
   *
   */
  public UpdateOutput createUpdateOutput() {
    return new UpdateOutput();
  }

}
