/*
 * Designer object factory that converts stored proxy connection objects to and from
 * ProxyConnectionResource instances. newInstance lets the parent ProxyConnectionFactory parse the
 * stream, then createResource copies the object's name, description and configuration into a new
 * resource of TYPE. readFromStream builds a resource from the "config" child of the parsed
 * properties and sets only its configuration, not its name or description. Writing and reference
 * listing are delegated to ObjectFactoryUtilities, with this factory's resource class name or root
 * element.
 */
package com.tibco.plugin.http.client.ui;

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
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.http.objFact.ProxyConnectionConstants;
import com.tibco.plugin.share.http.objFact.ProxyConnectionFactory;
import com.tibco.plugin.share.util.ObjectFactoryUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class ProxyConnectionResourceFactory
        extends ProxyConnectionFactory
        implements DesignerObjectFactory, ProxyConnectionConstants {

    /**
     * Reads the proxy connection from the input stream and wraps it
     * in a designer resource.
     *
     * @throws ObjectReadException
     */
    public Object newInstance( String repoPath,
                               InputStream inputStream,
                               Iterator resourceDependencies,
                               Class objectClass,
                               SubstitutionVariableAccessor gva )
            throws ObjectReadException {

        // we have already the logic implemented in ProxyConnectionFactory
        // to read the object from the stream...
        ProxyConnection object = ( ProxyConnection ) super.newInstance(repoPath,
                inputStream, resourceDependencies, objectClass, gva );

        // The object's configuration parameters become the resource configuration, so its
        // setConfiguration defaulting runs on every load.
        return createResource(object, object.getConfigParms());
    }

    private AEResource createResource(ProxyConnection proxyConnectionObject, XiNode configElement) throws ObjectReadException {
        // Creates the resource by type key and casts it, so TYPE must map to a BWSharedResource
        // subclass.
        BWSharedResource aResource = (BWSharedResource) AEResourceUtils.createResourceOfType(getResourceType());
        try {
            aResource.setName(proxyConnectionObject.getName());
         } catch (NameConflictException e) {
             // A name clash aborts the read, and the original exception is kept as the cause.
             throw new ObjectReadException("An exception occurred while trying to set the name", e);
         }
        aResource.setDescription(proxyConnectionObject.getDescription());
        // Configuration is set last, after name and description, on the newly created resource.
        aResource.setConfiguration(configElement);
        return aResource;
    }

    public ObjectWriteState write(Object source, ObjectProvider provider) throws ObjectWriteException {
        return ObjectFactoryUtilities.write(source, provider, this, getResourceClassName());
    }

	public void writeToStream(Object object, OutputStream stream) throws IOException {
        ObjectFactoryUtilities.writeToStream(object, stream, this.getRootElement());
    }
	
	public Object readFromStream(InputStream input)  throws IOException {
    	XiNode properties=(XiNode)super.readFromStream(input);	
		// Takes only the "config" child of the parsed properties, unlike newInstance, which also
		// copies name and description.
		XiNode  configNode=XiChild.getChild(properties,ExpandedName.makeName("config"));
    	BWSharedResource aResource = (BWSharedResource) AEResourceUtils.createResourceOfType(getResourceType());
    	aResource.setConfiguration(configNode);
    	return aResource;
	}
    
    public String getResourceType() {
        // Links this factory to the designer resource type so that created resources and the
        // resource class agree.
        return ProxyConnectionResource.TYPE;
    }

    public Iterator getReferences(Object object, ObjectProvider provider) throws NotAllowedException
    {
        // Reference discovery for a loaded object is fully delegated.
        return ObjectFactoryUtilities.getReferences(object, provider);
    }

    public String[] getReferences(InputStream inputStream) throws NotSupportedException
    {
        // For raw streams, references are read using this factory's root element.
        return ObjectFactoryUtilities.getReferences(inputStream, this.getRootElement());
    }  
}
