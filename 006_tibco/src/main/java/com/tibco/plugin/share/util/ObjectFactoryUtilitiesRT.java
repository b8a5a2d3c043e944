/*
 * Rebuilds shared resources from XML. readFromStream parses a stream and returns its root element
 * after checking the root's name. The create methods instantiate a SharedConfiguration subclass by
 * class name, give it the configuration node and name it after a file path; ObjectFactoryUtilities
 * also calls the second of these on its write path.
 */
package com.tibco.plugin.share.util;

import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

import org.xml.sax.InputSource;

/** Various Utilities for the Shared Resources of this plugin */
public class ObjectFactoryUtilitiesRT
{
    /** 
     * create shared config from the "config" child of the given node.
     * @param name, the name of the resource
     * @param configNode, the configuration data for this resource.
     * @param className, the class name of this resource
     * @return Shared Resource object.
     * @throws ObjectReadException Error when read resource.
     *
     */
    public static SharedConfiguration createSharedConfiguration(String name, XiNode configNode, String className)
        throws ObjectReadException
     {
        // Only the child named config, with no namespace, becomes the configuration data. Any
        // failure while building the object is wrapped in ObjectReadException.
        XiNode actlyConfigNode = XiChild.getChild(configNode, ExpandedName.makeName("config"));
        SharedConfiguration sharedConfig = null;
        try {
            sharedConfig = createSharedConfigurationFromConfigData(name, actlyConfigNode, className);
        } catch (Exception e) {
            throw new ObjectReadException(e, null);
        }
        return sharedConfig;
    }
    
    protected static SharedConfiguration createSharedConfigurationFromConfigData(String path, XiNode configData, String className)
        throws Exception
    {
        // className must name a SharedConfiguration class with a public no-argument constructor;
        // otherwise reflection or the cast throws.
        Constructor constructor = Class.forName(className).getConstructor();
        SharedConfiguration sc = (SharedConfiguration) constructor.newInstance();
        sc.setConfigParms(configData, null);
        // The name is the last path segment cut at its first dot; for example,
        // res/Conn.v2.sharedhttp gives Conn, and a segment with no dot is kept whole.
        File file = new File(path);
        String name = file.getName();
        int index = name.indexOf(".");
        if (index >= 0) name = name.substring(0, index);
        sc.setName(name);
        return sc;
    }

    public static Object readFromStream(InputStream inputStream, ExpandedName resourceName)
        throws IOException
    {
        XiParser parser = XiParserFactory.newInstance();
        try {
            InputSource inputSource = new InputSource(inputStream);
            XiNode docNode = parser.parse(inputSource);
            XiNode resourceNode = XiChild.getFirstChild(docNode);
            // The document's first child must be an element whose name equals resourceName; an
            // empty document or a different root is rejected.
            if (resourceNode == null ||
                !resourceNode.getName().equals(resourceName)) {
                ExpandedName invalidRes = null;
                if (resourceNode != null) invalidRes = resourceNode.getName();
                throw new ObjectReadException("Invalid resource type. Reading resource (" + invalidRes + ")",
                                              null);
            }
        return resourceNode;
        } catch (Exception e) {
            // The ObjectReadException thrown above is caught here too, so every failure reaches
            // callers as an IOException that keeps only the message.
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

}
