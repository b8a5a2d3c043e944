/*
 * Turns a MIME body stream into one bodyElement child of the given node, holding either the body
 * text inline or the path of a file with the bytes. A stream that already reads from a shared file
 * is referenced by that file's name without being read. Otherwise the FilePolicyReader supplies
 * the directory, whether missing directories may be created, and a byte limit. A positive limit
 * keeps bodies up to that size inline and spills larger ones to a new file, while a limit of zero
 * or less sends every body to a file.
 */
package com.tibco.plugin.share.attachments.mime;

import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.mail.pop3Provider.SharedFileInputStream;
import com.tibco.spin.utils.FileNameGenerator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MimeBodyHelper {
  static public final String NAMESPACE = "http://xmlns.tibco.com/body";
  
  static final public ExpandedName FILE_NAME_EN = ExpandedName.makeName(NAMESPACE, BodySchemaReader.FILE_NAME_ONLY);
  
  static final public ExpandedName BODY_ELEMENT_EN = ExpandedName.makeName(NAMESPACE, BodySchemaReader.COMBINED);
  
  /**
   * The child names carry no namespace, unlike the bodyElement wrapper that holds them.
   */
  static final public ExpandedName BODY_FILE_NAME_EN = ExpandedName.makeName("fileName");
  
  static public ExpandedName BODY_TEXT_EN = ExpandedName.makeName(BodySchemaReader.DEFAULT);
  

  /**
   * This method handles the Body.
   * 
   * @param node -- XiNode
   * @param in   -- InputStream .
   * @param filePolicyReader -- file policy deciding when the body goes to a file.
   * 
   * @throws Exception
   */
  static public void handleBody(
                      XiNode node, 
                      InputStream in, 
                      FilePolicyReader filePolicyReader) throws Exception {
   
    // Nothing is read from the stream here and filePolicyReader is not consulted; the element
    // records the file the stream is already backed by.
    if (in instanceof SharedFileInputStream) {
      XiNode bodyNode = node.getNodeFactory().createElement(BODY_ELEMENT_EN);
      SharedFileInputStream sharedStream = (SharedFileInputStream)in;
      String fileName = sharedStream.getFileName();
      // Use the same shared FileName.
      bodyNode.appendChild(bodyNode.getNodeFactory().createElement(BODY_FILE_NAME_EN));
      XiChild.setString(bodyNode, BODY_FILE_NAME_EN, fileName);
      node.appendChild(bodyNode);
      return;
    }
   
    // if this is file the shared stream we can avoid this.
    File dir = new File(filePolicyReader.getWriteToFileDir());
    boolean createNonExistingDirs = filePolicyReader.createNonExistingDirs();
    long fileWriteThreshold = filePolicyReader.getWriteToFileLimit();
    byte[] dataBuffer = new byte[1024];
    // A limit of zero or less skips the in-memory buffering below and writes the whole body to a
    // file.
    if (fileWriteThreshold > 0) {
      boolean fileWritePerformed = false;
      int sizeRead = 0;
      // Create a Body Node, if we are still writing to text.
      XiNode bodyNode = node.getNodeFactory().createElement(BODY_ELEMENT_EN);
      ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
      int len = 0;
      while ((len = in.read(dataBuffer, 0, dataBuffer.length)) != -1) {
        sizeRead += len;
        tempBuffer.write(dataBuffer, 0, len);
        // The test is strict, so a body of exactly the limit stays inline; e.g. with a limit of
        // 1500 and full 1024-byte reads, 1024 passes and 2048 breaks, so memory holds at most the
        // limit plus one chunk.
        if (sizeRead > fileWriteThreshold ) {
         fileWritePerformed = true;
         break;
        }
      } 
      if (fileWritePerformed) {
        // Time to write off to a file.
        File bodyFile = 
          FileNameGenerator.getInstance().generateUniqueFile(
                                            createNonExistingDirs, 
                                            dir, 
                                            null);
        // The buffered bytes are written first so the file keeps the stream's order, then the rest
        // of the stream is copied after them.
        FileOutputStream fos = new FileOutputStream(bodyFile);
        // Write what we have currently.
        fos.write(tempBuffer.toByteArray());
        // Read some more
        while ((len = in.read(dataBuffer, 0, dataBuffer.length)) != -1) {
          fos.write(dataBuffer, 0, len);
        }
        fos.flush();
        fos.close();
        bodyNode.appendChild(bodyNode.getNodeFactory().createElement(BODY_FILE_NAME_EN));
        XiChild.setString(bodyNode, BODY_FILE_NAME_EN, bodyFile.getAbsolutePath());
      }
      else {
        // The whole body fit within the limit, so it is stored as text decoded as UTF-8.
        bodyNode.appendChild(bodyNode.getNodeFactory().createElement(BODY_TEXT_EN));
        XiChild.setString(
                    bodyNode, 
                    BODY_TEXT_EN, 
                    new String(tempBuffer.toByteArray(), "UTF-8"));
      }
      node.appendChild(bodyNode);
      return;
    }
    
    
    // With a limit of zero or less, every body, even an empty one, gets a new file.
    XiNode bodyNode = node.getNodeFactory().createElement(BODY_ELEMENT_EN);
    File bodyFile = 
      FileNameGenerator.getInstance().generateUniqueFile(createNonExistingDirs, 
                                                          dir, 
                                                          null);
    FileOutputStream fos = new FileOutputStream(bodyFile);
    int len = 0;
    while ((len = in.read(dataBuffer, 0, dataBuffer.length)) != -1) {
      fos.write(dataBuffer, 0, len);
    }
    fos.flush();
    fos.close();
    bodyNode.appendChild(bodyNode.getNodeFactory().createElement(BODY_FILE_NAME_EN));
    XiChild.setString(bodyNode, BODY_FILE_NAME_EN, bodyFile.getAbsolutePath());
    node.appendChild(bodyNode);

  }

  
}
