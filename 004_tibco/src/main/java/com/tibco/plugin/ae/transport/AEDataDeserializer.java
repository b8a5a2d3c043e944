/*
 * Static helpers that turn received MTree messages back into XiNode trees. Two of them delegate to
 * the serializer utilities with a schema type; the third parses an MTree's text body as XML
 * against the engine's namespace provider.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.core.Engine;
import com.tibco.sdk.MTree;
import com.tibco.serializerutils.MAETibrvMsgSerializerUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.StringReader;

import org.xml.sax.InputSource;

public class AEDataDeserializer {
	 /**
	  * Multi-schema handling is always off in this variant, and the caller supplies the namespace
	  * provider.
	  */
	 public static XiNode Deserialize (MTree data, SmComponent xsType , SmNamespaceProvider provider) throws Exception
	 {
	    return MAETibrvMsgSerializerUtils.deserialize (data, xsType, provider, false);
	 }
	 
	   public static XiNode Deserialize (MTree data, SmComponent xsType , boolean isMultiSchema) throws Exception
	    {
		   XiNode root = null;
	       try {
		     root = MAETibrvMsgSerializerUtils.deserialize (data, xsType, Engine.getRepoAgent().getSmNamespaceProvider(), isMultiSchema);
	       }
	       catch(Exception e) {
	    	   // On failure, the stack trace and the message itself are printed, and the exception
	    	   // is rethrown unchanged.
	    	   e.printStackTrace();
	    	   System.out.println(data);
	    	   throw e;
	       }
		     return root;
	    }
	 public static XiNode deserializeXMLMessage (MTree message) throws Exception {
		 String body = message.getTextBody();
		 StringReader reader = new StringReader(body);
		 InputSource source = new InputSource(reader);
	     // A fixed system id is set on the input source before parsing.
	     source.setSystemId("bw:///");
	     try {
	    	 DefaultXiParser p = new DefaultXiParser();
	         return p.parse(source,Engine.getRepoAgent().getSmNamespaceProvider());
	     }
	     catch(Exception e) {
	    	 // Parse errors are printed and become a null return rather than an exception, so
	    	 // callers must check for null.
	    	 e.printStackTrace();
	     }
	     return null;
	 }
}
