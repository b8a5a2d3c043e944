package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerObjectFactory;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.NotSupportedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionConstants;
import com.tibco.plugin.share.http.objFact.HttpConnectionFactory;
import com.tibco.plugin.share.util.ObjectFactoryUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class HttpConnectionResourceFactory extends HttpConnectionFactory implements
		DesignerObjectFactory, HttpConnectionConstants {

	/** Creates a new instance of HttpConnectionResourceFactory */
	public HttpConnectionResourceFactory() {
	}

	/**
	 * Called by the objectrepo to transform the raw input stream of the resource
	 * file into a real implementation object.
	 * 
	 * @param factoryName
	 * @param inputStream
	 * @param referents
	 * @param resourceClass
	 * @param substVarAccessor
	 * @return
	 * @throws ObjectReadException
	 */
	public Object newInstance(String factoryName, InputStream inputStream,
			Iterator referents, Class resourceClass,
			SubstitutionVariableAccessor substVarAccessor)
			throws ObjectReadException {

		// The superclass reads the stream into an HttpConnection; its parameters become the
		// configuration of the new designer resource.
		HttpConnection httpConnectionObject = (HttpConnection) super
				.newInstance(factoryName, inputStream, referents, resourceClass,
						substVarAccessor);
		return createResource(httpConnectionObject, httpConnectionObject
				.getConfigParms());

	}

	/**
	 * Create the designer resource from the connection object and the local
	 * configuration node
	 * 
	 * @param httpConnection
	 * @param localPeConfigNode
	 * @return
	 * @throws ObjectReadException
	 */
	private AEResource createResource(HttpConnection httpConnection,
			XiNode localPeConfigNode) throws ObjectReadException {
		BWSharedResource resource = (BWSharedResource) AEResourceUtils
				.createResourceOfType(getResourceType());

		try {
			resource.setName(httpConnection.getName());
		} catch (NameConflictException e) {
			throw new ObjectReadException(
					"An exception occurred while trying to set the name", e);
		}
		resource.setDescription(httpConnection.getDescription());
		// configuration only.
		resource.setConfiguration(localPeConfigNode);
		return resource;
	}

	/**
	 * Called by the objectrepo to transform a proxy object into a real
	 * implementation object.
	 * 
	 * @param data
	 * @param objectProvider
	 * @return
	 * @throws ObjectWriteException
	 */
	public ObjectWriteState write(Object data, ObjectProvider objectProvider)
			throws ObjectWriteException {
		return ObjectFactoryUtilities.write(data, objectProvider, this,
				getResourceClassName());
	}

	/**
	 * Write to stream. Isolate from generic read write stream passed in by
	 * designer to get specific io stream for the artifact.
	 * 
	 * @param value
	 *            Object
	 * @param port
	 *            OutputStream
	 * @throws IOException
	 *             If fails to write to stream.
	 */
	public void writeToStream(Object value, OutputStream port)
			throws IOException {
		ObjectFactoryUtilities.writeToStream(value, port, getRootElement());
	}

	/**
	 * Read from stream. Isolate from generic read write stream passed in by
	 * designer to get specific io stream for the artifact.
	 * 
	 * @param port
	 *            InputStream
	 * @return Object
	 * @throws IOException
	 *             If fails to read from stream.
	 */
	public Object readFromStream(InputStream port) throws IOException {
		XiNode httpConnectionXiNode = (XiNode) super.readFromStream(port);
		// Only the "config" child of the root element becomes the configuration; any other
		// children are dropped.
		XiNode httpConnectionConfiguration = XiChild.getChild(
				httpConnectionXiNode, ExpandedName.makeName("config"));
		BWSharedResource httpConnectionResource = (BWSharedResource) AEResourceUtils
				.createResourceOfType(getResourceType());
		httpConnectionResource.setConfiguration(httpConnectionConfiguration);
		return httpConnectionResource;
	}

	/**
	 * Must be the same value as HttpConnectionResource.getResourceType() so that the resources
	 * created here are of that type.
	 */
	public String getResourceType() {
		return "httppalette.shared";
	}

	public Iterator getReferences(Object object, ObjectProvider objectProvider)
			throws NotAllowedException {
		return ObjectFactoryUtilities.getReferences(object, objectProvider);
	}

	public String[] getReferences(InputStream stream)
			throws NotSupportedException {
		return ObjectFactoryUtilities.getReferences(stream, getRootElement());
	}
}
