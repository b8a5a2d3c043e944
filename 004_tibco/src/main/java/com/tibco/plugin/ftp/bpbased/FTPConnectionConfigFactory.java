/*
 * Builds an FTPConnectionConfig from the XML of a shared connection resource. newInstance parses
 * the whole stream and walks a fixed path of elements: the document's first child, then its
 * BWSharedResource child, then that element's config child. The Host, Port, UserName and Password
 * values are read from the config element. Parse and I/O failures come back as
 * ObjectReadException. All the other ObjectFactory callbacks do nothing or return null, except
 * getReferences(InputStream), which returns an empty array, so the factory only supports reading.
 */
package com.tibco.plugin.ftp.bpbased;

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
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FTPConnectionConfigFactory extends ObjectFactory {

    private static final int DEFAULT_PORT = 21;

    /**
     * The name, iterator, type and accessor arguments are not used. The result depends only on the
     * XML read from the stream.
     */
    public Object newInstance(String name, InputStream stream, Iterator iterator, Class type, SubstitutionVariableAccessor accessor)
            throws ObjectReadException {
        XiParser parser = XiParserFactory.newInstance();
        try {
            XiNode firstChild = XiChild.getFirstChild(parser.parse(new InputSource(stream)));
            XiNode resourceNode = XiChild.getChild(firstChild, ExpandedName.makeName(null, "BWSharedResource"));
            XiNode configNode = XiChild.getChild(resourceNode, ExpandedName.makeName(null, "config"));

            String host = XiChild.getString(configNode, ExpandedName.makeName("Host"));

            int port;
            try {
                // DEFAULT_PORT (21) is passed to getInt as the fallback. The catch below also
                // gives 21, so text such as "abc" in Port produces port 21 rather than an error.
                port = XiChild.getInt(configNode, ExpandedName.makeName("Port"), DEFAULT_PORT);
            } catch (NumberFormatException e) {
                // fall back to the default port when the value is not a number
                port = DEFAULT_PORT;
            }

            String userName = XiChild.getString(configNode, ExpandedName.makeName("UserName"));
            String password = XiChild.getString(configNode, ExpandedName.makeName("Password"));
            // The firewall flag is never read from the XML, so every config built here has
            // useFirewall false.
            boolean useFirewall = false;
            return new FTPConnectionConfig(useFirewall, userName, password, host, port);
        } catch (SAXException e) {
            // Both checked parse failures are wrapped the same way, so callers see one
            // ObjectReadException type with the cause attached.
            throw new ObjectReadException(e, null);
        } catch (IOException e) {
            throw new ObjectReadException(e, null);
        }
    }

    public Collection startLoading(Object object, InputStream stream, Iterator iterator, ShallowObjectProvider provider)
            throws ErrorCollectionException {
        return null;
    }

    public void finishLoading(Object object, InputStream stream, Iterator iterator, SubstitutionVariableAccessor accessor)
            throws ErrorCollectionException {
    }

    public Object startReload(Object object, InputStream stream, Iterator iterator, ShallowObjectProvider provider)
            throws ObjectReadException {
        return null;
    }

    public void finishReload(Object object, InputStream stream, Iterator iterator, SubstitutionVariableAccessor accessor)
            throws ErrorCollectionException {
    }

    public ObjectWriteState write(Object object, ObjectProvider provider)
            throws ObjectWriteException {
        return null;
    }

    public Iterator getReferences(Object object, ObjectProvider provider)
            throws NotAllowedException {
        return null;
    }

    public String[] getReferences(InputStream stream) throws NotSupportedException {
        return new String[0];
    }

    public Object resolve(Object object, String reference) throws NotSupportedException {
        return null;
    }

    public void delete(Object object, ObjectProvider provider) {
    }

    public void validate(Object object) throws ErrorCollectionException {
    }
}
