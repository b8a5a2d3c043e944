/*
 * Object-repository factory that loads a resource as a plain string and supports nothing else.
 * newInstance reads the whole stream through readFromStream and ignores the name, providers, class
 * and substitution accessor. The remaining hooks are no-ops that return null, an empty array or
 * nothing, and writing is refused.
 */
package com.tibco.plugin.tibrv.of;

import com.tibco.objectrepo.ErrorCollectionException;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.NotSupportedException;
import com.tibco.objectrepo.object.ObjectFactory;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.ShallowObjectProvider;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

public class StringObjectFactory extends ObjectFactory {

  public Object newInstance(String name, InputStream inputStream, 
    Iterator p_objectprovider, Class p_class, 
		SubstitutionVariableAccessor p_subst) throws ObjectReadException {
    try {
      // An IOException from reading is wrapped in ObjectReadException, the failure type this
      // method declares.
      return readFromStream(inputStream);
    } catch (IOException ioe) {
      throw new ObjectReadException((Throwable)ioe,null);
    }
  }

  /**
   * Reads the whole stream into a string.
   *
   * @param inputStream InputStream
   * @return Object
   * @throws IOException
   */
  public Object readFromStream(InputStream inputStream) throws IOException {
    // Collects every chunk in memory, so the whole resource is held at once before decoding.
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] bytes = new byte[1024];
    int read;
    // Reads in 1024-byte chunks until read returns -1, and the stream is not closed here.
    while ((read = inputStream.read(bytes)) >= 0) {
      buf.write(bytes, 0, read);
    }
    // Bytes are decoded with the platform default charset, so non-ASCII content depends on the
    // JVM's settings.
    return buf.toString();
  }


  public ObjectWriteState write(Object object,
                                ObjectProvider objectprovider) throws ObjectWriteException {
    // Any write attempt fails with an unchecked exception that carries no message.
    throw new RuntimeException();
  }

  public String[] getReferences(InputStream inputstream) throws NotSupportedException {
    // Returns an empty array rather than null, so callers find no references to follow.
    return new String[0];
  }

  public Object resolve(Object paramObject, String paramString) throws NotSupportedException {
    return null;
}

  public void delete(Object paramObject, ObjectProvider paramObjectProvider) {}

  public void finishLoading(Object paramObject, InputStream paramInputStream, Iterator paramIterator,
                            SubstitutionVariableAccessor paramSubstitutionVariableAccessor) throws ErrorCollectionException {}


  public void finishReload(Object paramObject, InputStream paramInputStream, Iterator paramIterator,
                           SubstitutionVariableAccessor paramSubstitutionVariableAccessor) throws ErrorCollectionException {}
  public Iterator getReferences(Object paramObject,
                                ObjectProvider paramObjectProvider) throws NotAllowedException {
    return null;
}
  public Collection startLoading(Object paramObject, InputStream paramInputStream, Iterator paramIterator,
                                 ShallowObjectProvider paramShallowObjectProvider) throws ErrorCollectionException {
    return null;
}
  public Object startReload(Object paramObject, InputStream paramInputStream, Iterator paramIterator,
                            ShallowObjectProvider paramShallowObjectProvider) throws ObjectReadException {
    return null;
}
  public void validate(Object paramObject) throws ErrorCollectionException {}
}
