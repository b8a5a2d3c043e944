/*
 * Static helpers that turn XML data into adapter wire formats. The two serialize overloads hand a
 * node or input data to the SDK serializer utilities, and on failure they print the stack and the
 * data before rethrowing. serializeJMSMessage instead puts the node's serialized XML text into a
 * new tree.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.sdk.MTree;
import com.tibco.serializerutils.MAETibrvMsgSerializerUtils;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xdata.InputData;

public class AEDataSerializer {
	
	public static MTree serialize(XiNode data, int headerFormat,SmNamespaceProvider namespaceProvider) throws Exception{
		MTree reply = null;
		try{
			reply = MAETibrvMsgSerializerUtils.serialize(data,headerFormat, namespaceProvider);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println(data);
			throw e;
		}
		return reply;
	}
	
	public static XmlContentHandler serialize(InputData data,int headerFormat,SmNamespaceProvider namespaceProvider) throws Exception{
		XmlContentHandler reply = null;
		try{
			reply = MAETibrvMsgSerializerUtils.serialize(data,headerFormat, namespaceProvider);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println(data);
			throw e;
		}
		return reply;
		
	}
	
	/**
	 * Takes no header format or namespace provider; the whole XML string becomes the tree's text
	 * body.
	 */
	public static MTree serializeJMSMessage(XiNode data) throws Exception{
            String str = XiSerializer.serialize(data);
            MTree tree = new MTree("tree",3);
            tree.setTextBody(str);
            return tree;
	}
}
