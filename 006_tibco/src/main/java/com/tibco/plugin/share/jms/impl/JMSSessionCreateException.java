/*
 * Reports a failure to create a JMS session. It passes the connection key, transacted flag and
 * acknowledge mode to the base exception and also sets them as an XML error document with
 * connectionKey, transacted and ackMode elements.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class JMSSessionCreateException extends JMSPluginException
{

    private static ExpandedName connectionKeyName = ExpandedName.makeName("connectionKey");

    private static ExpandedName transactedName = ExpandedName.makeName("transacted");

    private static ExpandedName ackModeName = ExpandedName.makeName("ackMode");

    public JMSSessionCreateException(Throwable t, String msgId, String connKey, Boolean transacted, Integer ackMode)
    {
        super(t, msgId, connKey, transacted, ackMode);
        // The Boolean and Integer arguments are unboxed for buildErrorData, so a null for either
        // throws NullPointerException.
        setData(buildErrorData(connKey,transacted,ackMode));
    }

    private XiNode buildErrorData(String connKey, boolean transacted, int ackMode)
    {
        // Each element is appended to the root before its value is set, and the root is wrapped in
        // a document before it is returned.
        XiNode root = createErrorMessageElement();
        root.appendElement(connectionKeyName);
        XiChild.setChildValue(root,connectionKeyName,connKey);
        root.appendElement(transactedName);
        XiChild.setBoolean(root,transactedName,transacted);
        root.appendElement(ackModeName);
        XiChild.setInt(root, ackModeName, ackMode);
        return wrappInADocument(root);
    }

    public SmElement getExceptionType()
    {
        // The schema element comes from the shared exceptions loader; getExceptionElement returns
        // the same one.
        return JMSPluginExceptionsLoader.getInstance().getSessionCreateException();
    }

    protected SmElement getExceptionElement()
    {
        return getExceptionType();
    }
}
