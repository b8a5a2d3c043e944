/*
 * Loads the MIME envelope schema from the classpath once, through a lazily created single
 * instance, and builds from its named types the element that describes a MIME envelope. Which
 * shape is built depends on the write-to-file policy: a superset shape when the policy is absent
 * or enabled, a no-file shape when it is disabled. Each shape is assembled once in a new mutable
 * schema under the MIME namespace and cached on the instance, so callers go through getInstance
 * and then getMimeElement.
 */
package com.tibco.plugin.share.attachments.mime;

import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.InputStream;

import org.xml.sax.InputSource;

public class MimeSchemaReader {
  
  /**
   * Boundary value that MimeHeadersHelper writes into a multipart Content-Type when a boundary is
   * requested.
   */
  static public final String BOUNDARY_CONSTANT = "_NextPart_000_0002_01C3E1CC.3BB37320";
  
  static public final String MIME_ELEMENT_TNS = "http://xmlns.tibco.com/encodings/mime";
  
  static public final String SCHEMAPATH = "/com/tibco/plugin/share/attachments/mime/MimeEnvelope.xsd";
  
  /**
   * Local names of the envelope element and its parts; only the envelope element is qualified by
   * MIME_ELEMENT_TNS, and the part names below are made without a namespace.
   */
  static public final String MIME_ELEMENT = "mimeEnvelopeElement";
  static public final String MIME_PART = "mimePart";
  static public final String MIME_HEADERS = "mimeHeaders";
  static public final String MIME_HEADER_CONTENT_TYPE = "content-type";
  static public final String MIME_HEADER_CONTENT_DISPOSITION = "content-disposition";
  static public final String MIME_HEADER_CONTENT_TRANSFER_ENCODING = "content-transfer-encoding";
  static public final String MIME_BINARY_CONTENT = "binaryContent";
  static public final String MIME_TEXT_CONTENT = "textContent"; 
  static public final String FILE_NAME = "fileName";
  /**
   * Same unqualified local name as MimeBodyHelper.BODY_FILE_NAME_EN.
   */
  static public final ExpandedName FILE_NAME_EXPANDED_NAME = ExpandedName.makeName(FILE_NAME);
  static public final String MIME_CONTENT_ID = "content-id";
  
  static public final ExpandedName MIME_ELEMENT_EXPANDED_NAME = 
    ExpandedName.makeName(MIME_ELEMENT_TNS, MIME_ELEMENT);  
  
  static public final ExpandedName QN_MIME_PART = ExpandedName.makeName(MIME_PART);
  static public final ExpandedName QN_MIME_HEADERS = ExpandedName.makeName(MIME_HEADERS);
  static public final ExpandedName QN_MIME_HEADER_CONTENT_TYPE = 
    ExpandedName.makeName(MIME_HEADER_CONTENT_TYPE);  
  static public final ExpandedName QN_MIME_HEADER_CONTENT_DISPOSITION = 
    ExpandedName.makeName(MIME_HEADER_CONTENT_DISPOSITION);  
  static public final ExpandedName QN_MIME_HEADER_CONTENT_TRANSFER_ENCODING = 
    ExpandedName.makeName(MIME_HEADER_CONTENT_TRANSFER_ENCODING); 
  static public final ExpandedName QN_MIME_BINARY_CONTENT = ExpandedName.makeName(MIME_BINARY_CONTENT);
  static public final ExpandedName QN_MIME_TEXT_CONTENT = ExpandedName.makeName(MIME_TEXT_CONTENT); 
  static public final ExpandedName QN_MIME_CONTENT_ID = ExpandedName.makeName(MIME_CONTENT_ID);

  
  static private MimeSchemaReader instance = null;
  
  /**
   * Unlike BodySchemaReader, the parsed schema is held per instance and set by the constructor.
   */
  private SmSchema schema = null;
  
  /**
   * superSetElement and notSelectedElement are built lazily and stay null until first requested.
   */
  private SmElement superSetElement = null;
  
  private SmElement unusedElement = null;
  
  private SmElement notSelectedElement = null;
  
  /**
   * Names of types looked up in the loaded schema; each shape combines an envelope type, a part
   * type and the shared headers type.
   */
  static public final String MIME_ENVELOPE_SUPERSET_TYPE = "mimeEnvelopeSuperSetType";
  static public final String MIME_PART_SUPERSET_TYPE = "partSuperSetType";
  static public final String MIME_ENVELOPE_FILEOPTIONSELECTED_TYPE = "mimeEnvelopeFileOptionSelectedType";
  static public final String MIME_PART_FILEOPTIONSELECTED_TYPE = "partFileOptionSelectedType";
  static public final String MIME_ENVELOPE_FILEOPTIONNOTSELECTED_TYPE = "mimeEnvelopeFileOptionNotSelectedType";
  static public final String MIME_PART_FILEOPTIONNOTSELECTED_TYPE = "partFileOptionNotSelectedType";
  static public final String MIME_HEADERS_TYPE = "mimeHeadersType";
  
  /**
   * Values returned by mode(), used to pick a shape in getMimeElement.
   */
  public static final int SUPERSET_MODE  = 0;
  public static final int NON_FILE_MODE  = 1;



  static public MimeSchemaReader getInstance() {
    if (instance == null) {
      instance  = new MimeSchemaReader();
    }
    return instance;
  }
  
  
  private MimeSchemaReader() {
    try {
      StreamProvider cpProvider = new ClassPathProvider(this.getClass());
      InputStream schemaStream = cpProvider.getStreamAtPath(SCHEMAPATH);
      InputSource schemaInput = new InputSource(schemaStream);
      schema = SmParseSupport.parseSchema(schemaInput);
    } 
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * A null reader and an enabled write-to-file option both give SUPERSET_MODE; only a reader with
   * the option disabled gives NON_FILE_MODE.
   */
  static private int mode(FilePolicyReader filePolicyReader) {
    int mode = SUPERSET_MODE;
    if (filePolicyReader != null) {
      // Option not selected.
      if (!filePolicyReader.isWriteToFileEnabled()) {
        mode = NON_FILE_MODE; 
      }
    }
    return mode;
  }
  
  /**
   * mode() yields only the two constants tested below, so one of the two branches returns before
   * the final null.
   */
  public SmElement getMimeElement(FilePolicyReader filePolicyReader) {
    int mode = mode(filePolicyReader);
    
    if (mode == SUPERSET_MODE) {
      return getSuperSetElement();
    }
    
    if (mode == NON_FILE_MODE) {
      return getNotSelectedElement();
    }
    
    
    return null;
  }
  
  
  /**
   * Looks the name up as a type in the loaded schema, not as an element.
   */
  public SmComponent getComponent(String name) {
    return SmSupport.getType(schema, name);
  }
  
  
  /**
   * This method returns the superset element.
   * @return the envelope element built on the superset types
   */
  private SmElement getSuperSetElement() {
    if (superSetElement == null) {
      // A new mutable schema in the MIME namespace keeps the built envelope element qualified by
      // MIME_ELEMENT_TNS.
      MutableSchema tempSchema = SmFactory.newInstance().createMutableSchema();
      tempSchema.setNamespace(MIME_ELEMENT_TNS);
      tempSchema.addSchemaComponent(getComponent(MIME_ENVELOPE_SUPERSET_TYPE));
      tempSchema.addSchemaComponent(getComponent(MIME_PART_SUPERSET_TYPE));
      tempSchema.addSchemaComponent(getComponent(MIME_HEADERS_TYPE));
      // The envelope type must be added before this call, because the element's type is looked up
      // in tempSchema itself rather than in the loaded schema.
      tempSchema.addSchemaComponent(MutableSupport.createElement(
                                    tempSchema, 
                                    MIME_ELEMENT, 
                                    SmSupport.getType(tempSchema, MIME_ENVELOPE_SUPERSET_TYPE)));
      // The element is read back by name from tempSchema and kept, so later calls skip the
      // rebuild.
      superSetElement = SmSupport.getElement(tempSchema, MIME_ELEMENT);
    }
    return superSetElement;
  }
  
  /**
   * This method returns the element used when the write-to-file option is not selected.
   * @return the envelope element built on the file-option-not-selected types
   */
  private SmElement getNotSelectedElement() {
    // Same steps as getSuperSetElement, using the file-option-not-selected envelope and part
    // types.
    if (notSelectedElement == null) {
      MutableSchema tempSchema = SmFactory.newInstance().createMutableSchema();
      tempSchema.setNamespace(MIME_ELEMENT_TNS);
      tempSchema.addSchemaComponent(getComponent(MIME_ENVELOPE_FILEOPTIONNOTSELECTED_TYPE));
      tempSchema.addSchemaComponent(getComponent(MIME_PART_FILEOPTIONNOTSELECTED_TYPE));
      tempSchema.addSchemaComponent(getComponent(MIME_HEADERS_TYPE));
      tempSchema.addSchemaComponent(MutableSupport.createElement(
                                    tempSchema, 
                                    MIME_ELEMENT, 
                                    SmSupport.getType(tempSchema, MIME_ENVELOPE_FILEOPTIONNOTSELECTED_TYPE)));
      notSelectedElement = SmSupport.getElement(tempSchema, MIME_ELEMENT);
    }
    return notSelectedElement;
  }

}
