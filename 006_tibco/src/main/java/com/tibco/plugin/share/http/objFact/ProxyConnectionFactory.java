/*
 * Reads and writes proxy connection resources for the object repository. On read, the read-only
 * XiNode base class parses the stream into a node under the namespaced root name.
 * ObjectFactoryUtilitiesRT then builds the shared configuration object of the class named by
 * getResourceClassName. On write, the connection is serialized into an in-memory buffer, and the
 * bytes are returned as an input stream paired with the object's URI.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.ObjectWriteStateImpl;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.plugin.share.util.ObjectFactoryUtilities;
import com.tibco.plugin.share.util.ObjectFactoryUtilitiesRT;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class ProxyConnectionFactory 
    extends ReadOnlyXiNodeObjectFactory
    implements ProxyConnectionConstants 
{
    /**
     * Namespace plus the proxySharedResource tag; the constructor hands it to the base class.
     */
    private static ExpandedName rootName = ExpandedName.makeName(HTTP_PROXY_RESOURCE_NS,HTTP_PROXY_RESOURCE_TAG);
    
    public Object newInstance( String uri
            , InputStream is
            , Iterator parents
            , Class root
            , SubstitutionVariableAccessor accessors) throws ObjectReadException 
    {
		XiNode node = (XiNode) 
			super.newInstance( uri, is, parents, root, accessors);
		return ObjectFactoryUtilitiesRT.createSharedConfiguration(uri, 
				node, getResourceClassName());
	}    
    
    public String getResourceClassName() {
        // Kept as a string literal, so renaming or moving ProxyConnection requires changing it
        // here too.
        return "com.tibco.plugin.share.http.objFact.ProxyConnection";
    }
    
	// This writes this class's notion of the object to an output stream.
	public ObjectWriteState write(Object state, ObjectProvider provider)
	throws ObjectWriteException {
	   try {
		   ProxyConnection httpProxy = (ProxyConnection) state;
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        BufferedOutputStream baos = new BufferedOutputStream(bos);

	        writeToStream(httpProxy, baos);

	        // Closing the buffered stream flushes its pending bytes into bos; without this,
	        // toByteArray could miss the buffered data.
	        baos.close();

	        InputStream in = new ByteArrayInputStream(bos.toByteArray());

	        return new ObjectWriteStateImpl(httpProxy.getUri(), in, null);
	    } catch (Exception ex) {
	        // The failure is printed here as well as being wrapped with the object's URI and
	        // rethrown.
	        ex.printStackTrace();
	        throw new ObjectWriteException(((ProxyConnection) state).getUri(), null, null,
	                ex);
	    }
	   
	}

	public void writeToStream(Object object, OutputStream out) throws IOException {
		// Serialization wraps the object under the base class's root element.
		ObjectFactoryUtilities.writeToStream(object, out,getRootElement());
	}
	public ProxyConnectionFactory() {
		super(rootName);
	}
    
}
