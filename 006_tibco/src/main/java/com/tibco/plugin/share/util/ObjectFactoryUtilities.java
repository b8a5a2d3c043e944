/*
 * Converts shared resources between their in-memory models and XML streams, and lists the
 * references a stored resource holds. The write path copies a resource's configuration XML and
 * builds a SharedConfiguration of the named class from it through ObjectFactoryUtilitiesRT. It
 * then serializes that object through the given DesignerObjectFactory into bytes and wraps them in
 * an ObjectWriteState keyed by the resource URI. writeToStream and writeAEResourceToStream instead
 * place a configuration node under a new root element named resourceName and serialize it as
 * UTF-8.
 */
package com.tibco.plugin.share.util;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerObjectFactory;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.NotSupportedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.ObjectWriteStateImpl;
import com.tibco.objectrepo.object.Reference;
import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ObjectFactoryUtilities
{

    /**
     * Never returns null: a parse failure, a wrong root element or any other exception is printed
     * and yields an empty array. References whose target URI is null are skipped, so the array can
     * be shorter than the reference collection.
     */
    public static String[] getReferences(InputStream inputStream, ExpandedName resourceName)
        throws NotSupportedException
    {
        String refs[] = null;
        try {
            // readFromStream returns the parsed root node only when its name equals resourceName,
            // and throws otherwise.
            AEResource res = (AEResource)
                ObjectFactoryUtilitiesRT.readFromStream(inputStream, resourceName);
            if (res != null) {
                Iterator i = getReferences(res, null);
                ArrayList references = new ArrayList();
                while (i.hasNext()) {
                    Reference refer = (Reference)i.next();
                    if (refer.getRefTargetURI() != null)
                        references.add(refer.getRefTargetURI());
                }
                refs = (String[])(references.toArray(new String[references.size()]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (refs == null) {
            refs= new String[0];
        }
        return refs;
    }

    public static Iterator getReferences(Object _obj, ObjectProvider provider)
        throws NotAllowedException
    {
        // The argument is cast to AEResource before the search, so any other type fails with
        // ClassCastException.
        AEResource res = (AEResource) _obj;
        Collection refList = AEResourceUtils.findReferencesIn(res,
                                                          false,
                                                          true );
        return refList.iterator();
    }

    /**
     * Works on a copy of the configuration XML, so the description child appended in write does
     * not change the live model. The copy is detached from any parent so that it can stand alone
     * as the new configuration data.
     */
    private static XiNode copyConfigurationNode(BWResourceModel config) {
        XiNode configNode = config.getConfigurationXML().copy();
        XiNode parent = configNode.getParentNode();
        if (parent != null) parent.removeChild(configNode);
        return configNode;
    }

    public static ObjectWriteState write(Object _obj,  ObjectProvider objectProvider, DesignerObjectFactory objectFactory, String className)
        throws ObjectWriteException
    {
        try {
            BWSharedResource sharedRes = (BWSharedResource) _obj;
            BWResourceModel config = sharedRes.getActivityModel();
            XiNode configNode = copyConfigurationNode(config);
            String desc = config.getValue("description");
            // The description becomes an unqualified child element of the copied node only when
            // the model has a value for it.
            if (null != desc)
                XiChild.appendString(configNode, ExpandedName.makeName(NoNamespace.URI,"description"), desc);
            // The name value is cut down to a bare file name without extension; for example,
            // dir/Conn.sharedres becomes Conn.
            SharedConfiguration sharedConfig = ObjectFactoryUtilitiesRT.createSharedConfigurationFromConfigData(
                                                                                                     config.getValue("name"),
                                                                                                     configNode, className);
            return createWriteState(sharedRes.getURI(), sharedConfig, objectProvider, objectFactory);

        } catch (Exception e) {
            // Any failure while building or serializing is printed and rethrown as
            // ObjectWriteException carrying the resource URI.
            e.printStackTrace();
            throw new ObjectWriteException(((BWSharedResource)_obj).getURI(), null, null, e);
        }
    }

    private static ObjectWriteState createWriteState(String uri, Object obj, ObjectProvider objectProvider, DesignerObjectFactory objectFactory)
        throws ObjectWriteException
    {
        SharedConfiguration sharedConfig = (SharedConfiguration) obj;
        try {
            ByteArrayOutputStream saveFile = new ByteArrayOutputStream();
            BufferedOutputStream buffer= new BufferedOutputStream(saveFile);

            objectFactory.writeToStream(sharedConfig, buffer);
            // Closing the buffered stream flushes its pending bytes into saveFile. Reading the
            // byte array before this could return incomplete output.
            buffer.close();
            ByteArrayInputStream fileStream = new ByteArrayInputStream(saveFile.toByteArray());
            // The returned state reads from an in-memory byte array, so it stays usable after this
            // method returns.
            return new ObjectWriteStateImpl(uri, fileStream, null);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ObjectWriteException(sharedConfig.getName(), null, null, e);
        }
    }

    public static void writeToStream(Object res, OutputStream os, ExpandedName resourceName) throws IOException
    {
        XiFactory factory = XiFactoryFactory.newInstance();
        SharedConfiguration sc=null;
        XiNode configNode;
        // The node comes from getConfigParms for a SharedConfiguration; anything else must be a
        // BWSharedResource, whose getConfiguration supplies it.
        if (res instanceof  SharedConfiguration) {
            sc = (SharedConfiguration)res;
            configNode = sc.getConfigParms();
        } else {
            BWSharedResource aeR = (BWSharedResource)res;
            configNode = aeR.getConfiguration();
        }
        XiNode doc = factory.createDocument();
        XiNode resourceDef = factory.createElement(resourceName);
        doc.appendChild(resourceDef);
        // The configuration node is moved, not copied: it is removed from its current parent and
        // attached under the new root, so after the call it is no longer under its former parent.
        XiNode parent = configNode.getParentNode();
        if (parent != null) parent.removeChild(configNode);
        resourceDef.appendChild(configNode);
        XiSerializer.serialize(doc, os, "UTF-8", true);




    }
    /**
     * Builds the same document layout as writeToStream but accepts only a BWSharedResource, and
     * likewise moves its configuration node under the new root.
     */
    public static void writeAEResourceToStream(Object res, OutputStream os, ExpandedName resourceName) throws IOException
    {
        XiFactory factory = XiFactoryFactory.newInstance();

        BWSharedResource aeR = (BWSharedResource)res;
        XiNode configNode = aeR.getConfiguration();

        XiNode doc = factory.createDocument();
        XiNode resourceDef = factory.createElement(resourceName);
        doc.appendChild(resourceDef);
        XiNode parent = configNode.getParentNode();
        if (parent != null) parent.removeChild(configNode);
        resourceDef.appendChild(configNode);
        XiSerializer.serialize(doc, os, "UTF-8", true);
    }

}
