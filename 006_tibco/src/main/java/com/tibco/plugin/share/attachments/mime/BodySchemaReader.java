/*
 * Loads the body output schema from the classpath once, through a lazily created single instance,
 * and looks up its top-level elements by name; the three name constants are the element names
 * MimeBodyHelper builds its element names from.
 */
package com.tibco.plugin.share.attachments.mime;

import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.InputStream;

import org.xml.sax.InputSource;

public class BodySchemaReader {
  static public final String DEFAULT = "bodyText";
  
  static public final String FILE_NAME_ONLY = "bodyTextFileName";
  
  static public final String COMBINED = "bodyElement";
  
  /**
   * Static and set only by the constructor, so getElement works only after getInstance has built
   * the instance.
   */
  static private SmSchema schema = null;
  
  static private final String SCHEMA_PATH = "/com/tibco/plugin/share/attachments/mime/OutputBodySchemas.xsd";
  
  static private BodySchemaReader instance = null;
  
  
  static public BodySchemaReader getInstance() {
    if (instance == null) {
      instance  = new BodySchemaReader();
    }
    return instance;
  }
  
  
  private BodySchemaReader() {
    try {
      StreamProvider cpProvider = new ClassPathProvider(this.getClass());
      InputStream schemaStream = cpProvider.getStreamAtPath(SCHEMA_PATH);
      InputSource schemaInput = new InputSource(schemaStream);
      schema = SmParseSupport.parseSchema(schemaInput);
    } 
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  
  public SmElement getElement(String name) {
    return SmSupport.getElement(schema, name);
  }

}
