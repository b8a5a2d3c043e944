/*
 * Lazy singleton that supplies the schema and element types for the file-not-found and
 * bad-data-format exceptions. It takes them from ParseActivity.ErrorType and IOErrorType when it
 * is first created.
 */
package com.tibco.plugin.parse;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class ParsePluginExceptionsLoader extends PluginExceptionLoader {

  private static ParsePluginExceptionsLoader instance = null;
  private static SmSchema schema;

  public SmSchema getSchema() {
    return schema;
  }

  public static String FILE_NOT_FOUND_EXCEPTION = "FileNotFoundException";
  private static SmElement fileNotFoundType;

  public static String BAD_DATA_FORMAT_EXCEPTION = "BadDataFormatException";
  private static SmElement badDataFormatType;
  public SmElement getFileNotFoundException(){
    return fileNotFoundType;
  }

  public SmElement getBadDataFormatException(){
    return badDataFormatType;
  }

  /**
   * Builds the instance on the first call; later calls return that same object.
   */
  public static ParsePluginExceptionsLoader getInstance(){
    if(null == instance){
      instance = new ParsePluginExceptionsLoader();
    }
    return instance;
  }

  /**
   * Resources are resolved with the class loader that loaded this class.
   */
  protected ClassLoader getClassLoader(){
    return getClass().getClassLoader();
  }

  /**
   * The static fields, the schema included, are copied from ParseActivity once, at first creation;
   * later changes there are not seen.
   */
  private ParsePluginExceptionsLoader(){
    schema = ParseActivity.ErrorType.getSchema();
    // File-not-found maps to ErrorType and bad-data-format to IOErrorType. The schema comes from
    // ErrorType alone.
    fileNotFoundType = ParseActivity.ErrorType;
    badDataFormatType = ParseActivity.IOErrorType;

  }
}
