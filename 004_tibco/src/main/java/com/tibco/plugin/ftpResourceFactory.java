/*
 * Resource factory that returns a new FTP transport on every call, ignoring the configuration node
 * and global variables.
 */
package com.tibco.plugin;

import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.plugin.ftp.FTPTransport;
import com.tibco.xml.datamodel.XiNode;

import java.util.Properties;

public class ftpResourceFactory implements ResourceFactory
{

    public ftpResourceFactory()
    {
    }

    public Object createResourceManagerInstance(XiNode initData1, Properties globalVariables)
            throws Exception
    {
        return new FTPTransport();
    }

    /**
     * Nothing is released here, because create registers none of the transports it returns.
     */
    public void releaseResourceManagerInstance(Object obj)
    {
    }
}
