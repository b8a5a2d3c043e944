/*
 * Creates one TCP session per host and port pair, kept under the key "host-port" in a static table
 * shared by all factory instances. A second creation for the same pair fails with BW-TCP-100016
 * until release removes the entry. Release removes it only when the session reports zero
 * references.
 */
package com.tibco.plugin;

import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.plugin.tcp.TCPPluginConstants;
import com.tibco.plugin.tcp.TCPPluginException;
import com.tibco.plugin.tcp.TCPSession;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Factory for creation of the TCP ResourceManager session instances.
 */
public class TCPResourceFactory implements ResourceFactory, TCPPluginConstants
{

    static Hashtable sessions = new Hashtable();

    public Object createResourceManagerInstance(XiNode xml, Properties properties
                                               ) throws Exception
    {
        String host = XiChild.getString(xml, HOST_EXP);

        // An empty host becomes null, so a blank host with port 8080 gives the key "null-8080".
        if ((host == null) || host.equals(""))
        {
            host = null;
        }

        int port = XiChild.getInt(xml, PORT_EXP);
        String key = host + "-" + port;

        TCPSession ts = (TCPSession) sessions.get(key);

        // The accept count comes from the bw.plugin.tcp.server.acceptCount property, falls back to
        // 50, and is passed to the new session.
        int acceptCount = PluginProperties.getInt("bw.plugin.tcp.server.acceptCount"
                                                 , 50);

        if (ts == null)
        {
            TCPSession tsInst = new TCPSession(host, port, acceptCount);
            sessions.put(key, tsInst);
            return tsInst;
        }
        else
        {
            throw new TCPPluginException("BW-TCP-100016", host, "" + port);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.ResourceFactory#releaseResourceManagerInstance(
     * 		java.lang.Object)
     */
    public void releaseResourceManagerInstance(Object resourceManager
                                              ) throws Exception
    {
        String key = null;

        // The entry is found by the session's own key. A session with a nonzero reference count
        // stays registered, so later creations for its pair keep failing.
        key = ((TCPSession) resourceManager).getKey();

        if (((TCPSession) resourceManager).getRefCnt() == 0)
        {
            sessions.remove(key);
        }
    }

}
