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

/**
 * Instantiates the properties for the HTTP shared resource and saves it within the HTTP shared resource root node. 
 */
public class HttpConnectionFactory extends ReadOnlyXiNodeObjectFactory implements HttpConnectionConstants {

	/**
	 * Root element name handed to the superclass; documents whose root differs are not read as
	 * this resource.
	 */
	public static ExpandedName root = ExpandedName.makeName(HTTP_SHARED_RESOURCE_NS,
			HTTP_SHARED_RESOURCE_TAG);

	// Constructor
	public HttpConnectionFactory() {
		super(root);
	}
	/**
	 * @throws ObjectReadException 
	 * this function creates a new instance as an HttpConnection object.
	 */
	public Object newInstance(String objectUri, InputStream is, Iterator it,
			Class cls, SubstitutionVariableAccessor sva)
			throws ObjectReadException {
		//Get the node associated with the specified tag in the SharedResource xsd file 
		//This returns top level HttpSharedResource Node 		
		XiNode in = (XiNode) super.newInstance(objectUri, is, it, cls, sva);

		//returns a new instance as an HttpConnection object 
		return ObjectFactoryUtilitiesRT.createSharedConfiguration(objectUri, in, getResourceClassName());

	}
	/**
	 * This function returns the classname required to create the new instance
	 */
	public String getResourceClassName() {
		// Class name passed to createSharedConfiguration; renaming or moving HttpConnection
		// requires changing this string.
		return "com.tibco.plugin.share.http.objFact.HttpConnection";
	}
	/**
	 * @throws ObjectWriteException 
	 * this function returns the XML for the HttpConnection object.
	 */
	public ObjectWriteState write(Object object, ObjectProvider op)
			throws ObjectWriteException {
		try {
			HttpConnection srh = (HttpConnection) object;

			//create an Output Stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);
			
			//write to stream using ObjectFactoryUtilities.writeToStream
			writeToStream(srh, bos);
			
			// Closing flushes the buffered stream; without it baos could be missing the final
			// bytes of the document.
			bos.close();
			
			//create an InputStream from the byte array			
			InputStream contents = new ByteArrayInputStream(baos.toByteArray());

			//Return object using the SharedConfiguration module 
			return new ObjectWriteStateImpl(srh.getUri(), contents, null);
		} catch (Exception io) {
			// All failures, including a ClassCastException from a wrong object type, are rethrown
			// as ObjectWriteException tagged with the object's URI.
			io.printStackTrace();
			// If the object is not an HttpConnection, this cast throws again inside the handler.
			throw new ObjectWriteException(((HttpConnection) object).getUri(), null, null, io);
		}
	}
	

	public void writeToStream(Object object, OutputStream out)
			throws IOException {
		ObjectFactoryUtilities.writeToStream(object, out, getRootElement());
	}

}
