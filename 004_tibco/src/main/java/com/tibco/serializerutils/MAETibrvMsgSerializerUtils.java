/*
 * Converts between XML instance data and AE/Rendezvous message trees, and prints schemas as XSD.
 * The serialize methods pick a path from the message format: format 2 builds an MTree directly
 * through MAETibrvMsgXmlContentHandler, and every other format writes XML text through
 * MXiNodeSerializerContentFilter, then rewrites the root element's namespace declarations. The
 * deserialize methods parse XML text for formats 3 and 4. For every other format,
 * MAETibrvMsgXiBuilder and MAETibrvInstanceChoice are driven by XmlInstanceFactory, which walks
 * the schema and reads values from the tree. sanitizeDateTime is a standalone helper that strips
 * zone offsets from dateTime strings.
 */
package com.tibco.serializerutils;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.core.Engine;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.sdk.MException;
import com.tibco.sdk.MNode;
import com.tibco.sdk.MTree;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.helpers.SingleSchemaModelProvider;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.util.NameMangler;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.xdata.InputData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.StringTokenizer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MAETibrvMsgSerializerUtils 
{
    /**
     * Writes the schema as XSD text to standard output, after printing its target namespace.
     * SmException and IOException are printed and not rethrown.
     */
    public static void printSchema(SmSchema smSchema)
    {
    	try{
	        XSDWriter xsdwriter = new XSDWriter();
	        NamespaceCounter namespacecounter = new NamespaceCounter();
	        
	        /*
	         * 1. get the target namespace and accept the namespace visitor
	         * 2. set the attribute and element form defaults on the xsdwriter
	         */
	        String sTargetNS =  smSchema.getNamespace();
	        System.out.println("schema.getNamespace() = " + sTargetNS);
	
	        // The visit must run before the setProperty calls below. The counter only holds the
	        // form-default flags and the imported namespaces after it has walked the schema.
	        smSchema.accept(namespacecounter);
	
	        xsdwriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", new Boolean(namespacecounter.getAttributeFormDefaultQualified()));
	        xsdwriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", new Boolean(namespacecounter.getElementFormDefaultQualified()));
	
	        xsdwriter.write( smSchema, new OutputStreamWriter(System.out), namespacecounter.getImportedNamespaces());
    	}catch(SmException Se){
    		Se.printStackTrace();
    	}catch(IOException Ie){
    		Ie.printStackTrace();
    	}
    }

    /**
     * Format 2 streams the node into a content handler that builds the MTree directly, and getData
     * returns that tree. Any other format gets the node as XML text in the tree's text body. The
     * namespace provider is not consulted on either path.
     */
    public static MTree serialize(XiNode xinode, int messageFormat, SmNamespaceProvider namespaceProvider) throws SAXException, IOException
    {
        if (messageFormat == 2)
        {
            MAETibrvMsgXmlContentHandler ch = new MAETibrvMsgXmlContentHandler(false);
            xinode.serialize(ch);
            return ch.getData();
        }
        else 
        	return serializeAEXmlFormat(xinode,messageFormat);        
    }

    /**
     * Unlike the XiNode overload, this returns the handler itself, and the caller reads the result
     * from it after streaming. Format 2 builds the handler with true, where the XiNode overload
     * passes false. Other formats return the filter holding the text body.
     */
    public static XmlContentHandler serialize(InputData inputdata, int messageFormat, SmNamespaceProvider namespaceProvider) throws SAXException, IOException
    {
        if (messageFormat == 2)
        {
            MAETibrvMsgXmlContentHandler ch = new MAETibrvMsgXmlContentHandler(true);
            inputdata.stream(ch);
            return ch;
        }
        else
        	return serializeAEXmlFormat(inputdata,messageFormat);
    }

    
	/**
	 * Streams the input through the filter into a UTF-8 StringWriter. It then stores the resulting
	 * text on the filter with setTextBody, so the filter is both the content pipeline and the
	 * returned result. Any exception is wrapped in a SAXException.
	 */
	protected static XmlContentHandler serializeAEXmlFormat (
			InputData inputdata, int messageFormat)
    throws SAXException
	{
		try
		{
			StringWriter writer = new StringWriter();
			String oldEncoding = "UTF-8";

			DefaultXmlContentSerializer ch = new DefaultXmlContentSerializer(
					writer, oldEncoding);

			MXiNodeSerializerContentFilter filter = new MXiNodeSerializerContentFilter(
					true);
			filter.setXmlContentHandler(ch);
			inputdata.stream(filter);
			String bodyText = writer.getBuffer().toString();
			/*
			 * Replace the namespace declarations of the root element with the ones built by the filter.
			 */
			if (filter.isRootElementEditingNeeded())
			{
				// Example: for `<a:r xmlns:a="u1" xmlns:b="u2">…`, headerString is `<a:r
				// xmlns:a="u1" xmlns:b="u2"` and tempString is `>…`. bodyText becomes `<a:r `
				// followed by the declarations built by the filter.
				String headerString = bodyText.substring(0,
						bodyText.indexOf('>', bodyText.indexOf("xmlns")));
				String newTag;
				String tempString = bodyText.substring(bodyText.indexOf('>',
						bodyText.indexOf("xmlns")));
				bodyText = headerString.substring(0, headerString
						.indexOf("xmlns"));
				bodyText = bodyText + filter.buildXmlnsTag();
				newTag = headerString;
				// The last "xmlns" is found first, then its opening quote, then its closing quote;
				// the tail after that closing quote is kept. In the example the tail is empty, so
				// the result is `<a:r ` + built tag + `>…`. Attributes after the last declaration
				// survive, while everything between the first and last declaration is replaced.
				String s = bodyText
						+ headerString.substring(newTag.indexOf('\"', newTag
								.indexOf('\"', newTag.lastIndexOf("xmlns")) + 1) + 1);
				filter.setTextBody(s + tempString);
			}
			else
			{
				filter.setTextBody(bodyText);
			}
			return filter;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

    
    /**
     * Formats 3 and 4 are parsed as XML text against a model provider built from the host's
     * schema. Any other format is rebuilt from the tree's fields by schema-driven generation.
     * Parser, IO, SDK and Rendezvous failures all surface as SmException.
     */
    public static XiNode deserialize(	MTree message,
										SmVisitorHost instanceFactoryHost)
									throws SmException
    {
    	// instanceFactoryHost must also be an SmComponent, or this cast throws ClassCastException
    	// before any format check.
    	SingleSchemaModelProvider schemaModelProvider = new SingleSchemaModelProvider(((SmComponent)instanceFactoryHost).getSchema());
        if (message.getMessageFormat() == 3 || message.getMessageFormat() == 4)
        {   
            DefaultXiParser xiparser = new DefaultXiParser();
            try
            {
                InputSource inputsource = null;
                if (message.getMessageFormat() == 4)
                {
                    // Format 4 carries its XML as bytes in the "^xmldata^" field. If that field is
                    // not a TibrvXml, inputsource stays null and is passed to the parser as is.
                    TibrvMsg msg = message.to_tibrvMsg();
                    Object o = msg.get("^xmldata^");
                    if (o instanceof TibrvXml)
                    {
                        Reader reader = null;
                        byte bytes[] = ((TibrvXml)o).getBytes();
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
                        XMLStreamReader xmlstreamreader = new XMLStreamReader(bytearrayinputstream);
                        inputsource = new InputSource(xmlstreamreader);
                    }
                } else
                {
                    // Format 3 keeps the XML as a string in the tree's text body.
                    Reader reader = new StringReader(message.getTextBody());
                    inputsource = new InputSource(reader);
                }
                return xiparser.parse(inputsource, schemaModelProvider);
            }
            catch (SAXException saxexception)
            {
                throw new SmException(saxexception);
            }
            catch (IOException ioexception)
            {
                throw new SmException(ioexception);
            }
            catch (MException mexception)
            {
                throw new SmException(mexception);
            }
            catch (TibrvException tibrvexception)
            {
                throw new SmException(tibrvexception);
            }
        }
        else
        {
            // The builder reads values from the message tree while XmlInstanceFactory walks the
            // host's schema, and the choice helper resolves which branch to emit.
            MAETibrvMsgXiBuilder xibuilder = new MAETibrvMsgXiBuilder(message, false);
            MAETibrvInstanceChoice choice = new MAETibrvInstanceChoice(xibuilder, null);
            XmlInstanceFactory.generateDocument(instanceFactoryHost, choice, xibuilder, schemaModelProvider);
            return xibuilder.getNode();
        }
    }
    
    /**
     * Same format split as the two-argument overload, but parsing uses the given namespace
     * provider. For tree formats, the host may first be replaced by the element of the AE class
     * named in the message, provided that class derives from the requested one.
     */
    public static XiNode deserialize(	MTree message,
										SmVisitorHost instanceFactoryHost,SmNamespaceProvider namespaceProvider,boolean fromInputData)
									throws SmException
    {
        if (message.getMessageFormat() == 3 || message.getMessageFormat() == 4){
        	
            DefaultXiParser xiparser = new DefaultXiParser();
            try
            {
                InputSource inputsource = null;
                if (message.getMessageFormat() == 4)
                {
                    TibrvMsg msg = message.to_tibrvMsg();
                    Object o = msg.get("^xmldata^");
                    if (o instanceof TibrvXml)
                    {
                        Reader reader = null;
                        byte bytes[] = ((TibrvXml)o).getBytes();
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
                        XMLStreamReader xmlstreamreader = new XMLStreamReader(bytearrayinputstream);
                        inputsource = new InputSource(xmlstreamreader);
                    }
                } else
                {
                    Reader reader = new StringReader(message.getTextBody());
                    inputsource = new InputSource(reader);
                }
                return xiparser.parse(inputsource, namespaceProvider);
            }
            catch (SAXException saxexception)
            {
                throw new SmException(saxexception);
            }
            catch (IOException ioexception)
            {
                throw new SmException(ioexception);
            }
            catch (MException mexception)
            {
                throw new SmException(mexception);
            }
            catch (TibrvException tibrvexception)
            {
                throw new SmException(tibrvexception);
            }
        }
        else
        {
        	/**
        	 * Determine whether the required object is a also a sub-class of the passed object
        	 */
        	
        	new MSerUtilsSchemaModelProvider(namespaceProvider);
            MAETibrvMsgXiBuilder xibuilder = new MAETibrvMsgXiBuilder(message,fromInputData);
            MAETibrvInstanceChoice choice = new MAETibrvInstanceChoice(xibuilder,namespaceProvider);
            
            try{
	            // Derives a class path from the message. For example, prefix data
	            // `"/tibco/public/class/ae/pkg"` with "^class^" = Order becomes "ae/pkg/Order":
	            // the text is cut to the last quote, "/tibco/public/class" and the leading slash
	            // are removed, and "/" plus the class name is appended.
	            String packageString = "";
	        	MNode prefixList = message.getProperty("^prefixList^");
	        	MNode node = null;
	        	if(prefixList instanceof MTree){
	        		MTree prefixListTree = (MTree)prefixList;
	        		// The scan stops at the first prefix entry whose text contains the class
	        		// directory. If none matches, node is left at the last entry read.
	        		for(int p =0;p<prefixListTree.getFieldCount();p++){
	        			node = prefixListTree.getNode(prefixListTree.getFieldName(p));
	        			if(node.toString().contains("/tibco/public/class")){
	        				break;
	        			}
	        		}
	        	}
	        	packageString = node.getData().toString();
	        	if(packageString.indexOf('\"')> -1)
	    			packageString = packageString.substring(packageString.indexOf("/tibco/public/class/"), packageString.lastIndexOf('\"'));
	    		packageString = packageString.replace("/tibco/public/class", "");
	            if(packageString.startsWith("/"))
	            	packageString = packageString.replaceFirst("/", "");
	            packageString = packageString + "/"+message.getNode("^class^").getData().toString();
	            
	            SmNamespaceProvider nsProv = Engine.getRepoAgent().getSmNamespaceProvider();
	        	
	            SmComponent scPassed = (SmComponent)instanceFactoryHost;
	            SmElement sxElem = AEUtils.getSmElementForAEClass(nsProv,packageString,SmFactory.newInstance().createMutableSchema());
	            // In case the object passed is a schema element like an input or an output then we need to typecast this 
	            // element to its corresponding type. 
	            if(sxElem.getName().equals(scPassed.getName())){
	            	// OK this is the element required and we are done
	            }else{
	            	// The message's class differs from the requested element, so the loop walks up
	            	// the base-type chain. Each pass compares one base type name with the
	            	// requested name.
	            	int find = 1;
	            	while(find==1){
		            	// This is the AE class which is coming in the message
		            	AEUtils.getSmElementForAEClass(nsProv,packageString,SmFactory.newInstance().createMutableSchema());
		            	// This is the type of the AE class
		            	SmType st = AEUtils.getSmTypeForAEClass(nsProv,packageString);
		            	// This is the base type
		            	SmType baseType = st.getBaseType();
		            	// Base type is the one we need for our required object
		            	if(baseType.getName().equals(scPassed.getName())){
		            		// Base type is the required object, we are done 
		            		find = 0;
		            		// The host becomes the element of the message's own class, so
		            		// generation uses the derived class's content instead of the requested
		            		// base.
		            		instanceFactoryHost = sxElem;
		            	}else{
		            		// The base type is not what is required so check if we have hit upon the 
		            		// base type of the AE class in which case terminate the search
		            		if(st.getBaseType() == null){
		            			break;
		            		}else{
		            			// Look for the base of the base type 
		            			String nameSpaceChecked = baseType.getNamespace();
		            			// Builds the next class path from the base type's namespace
		            			// without the AE prefix, plus its name. The name is unmangled only
		            			// when the current path contains '_'.
		            			nameSpaceChecked = nameSpaceChecked.replace(AEUtils.AE_NS_PREFIX, "");
				            	if(packageString.contains("_")){
				            		packageString = nameSpaceChecked +"/"+ NameMangler.unmangle(baseType.getName());
				            	}else{
				            		packageString = nameSpaceChecked +"/"+ baseType.getName();	
				            	}
		            		}
		            	}
	            	}
	            }
            }catch(Exception e){
            	// Any failure while deriving the class is swallowed, printed only under debug
            	// tracing, and generation proceeds with the host as it stands.
            	if(Engine.isDebugTracing()){
            		e.printStackTrace();
            	}
            }
            XmlInstanceFactory.generateDocument(instanceFactoryHost, choice,namespaceProvider,xibuilder);
            return xibuilder.getNode();
        }
    }

 
	public static XiNode deserialize( MTree message, SmNamespaceProvider schemaModelProvider) throws SmException
	{
		return null;
	}
    
    /**
     * Serializes the node as UTF-8 XML text into the text body of a new unnamed MTree of the given
     * format. Root declarations are rewritten exactly as in the InputData variant, and an
     * MException from the tree is wrapped in a SAXException.
     */
    protected static MTree serializeAEXmlFormat (XiNode xinode, 
			int messageFormat)
    throws SAXException
	{
		try
		{
		MTree tree = new MTree("", messageFormat);
		StringWriter writer = new StringWriter();
		String oldEncoding = "UTF-8";
		DefaultXmlContentSerializer ch = new DefaultXmlContentSerializer(
				writer, oldEncoding);
		
		MXiNodeSerializerContentFilter filter = new MXiNodeSerializerContentFilter(
				false);
		filter.setXmlContentHandler(ch);
		xinode.serialize(filter);
		String bodyText = writer.getBuffer().toString();
		/*
		 * Replace the namespace declarations of the root element with the ones built by the filter.
		 */
		if (filter.isRootElementEditingNeeded())
		{
			String headerString = bodyText.substring(0,
					bodyText.indexOf('>', bodyText.indexOf("xmlns")));
			String newTag;
			String tempString = bodyText.substring(bodyText.indexOf('>',
					bodyText.indexOf("xmlns")));
			bodyText = headerString.substring(0, headerString
					.indexOf("xmlns"));
			bodyText = bodyText + filter.buildXmlnsTag();
			newTag = headerString;
			String s = bodyText
					+ headerString.substring(newTag.indexOf('\"', newTag
							.indexOf('\"', newTag.lastIndexOf("xmlns")) + 1) + 1);
			tree.setTextBody(s + tempString);
		}
		else
		{
			tree.setTextBody(bodyText);
		}
		return tree;
		}
		catch (MException e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	 * Keeps the date and time without any zone offset. For example, "2001-01-01T10:00:00+02:00"
	 * becomes "2001-01-01T10:00:00". After splitting, 'Z' is removed. More than two
	 * 'T'-separated tokens overflow the array, and the catch then returns
	 * the input unchanged.
	 */
	public static String sanitizeDateTime(String s){
		try{
		StringTokenizer str = new StringTokenizer(s);
		String timeString[] = new String[2];
		int a = 0;
		while(str.hasMoreTokens()){
			// nextToken("T") switches the delimiter to 'T'. Input with no 'T' leaves timeString[1]
			// null, and the indexOf below then throws, so the catch returns the input unchanged.
			timeString[a] = str.nextToken("T");
			a++;
		}
		if(timeString.length != 2)
			return s;
		int c = timeString[1].indexOf('-');
		// c > 0 only matches a sign after the first character. Example: "10:00:00-05:00" gives c =
		// 8 and keeps "10:00:00"; '-' is tried before '+'.
		if(c>0){
			timeString[1] = timeString[1].substring(0, c);
		}else{
			c = timeString[1].indexOf('+');
			if(c>0){
				timeString[1] = timeString[1].substring(0, c);
			}
		}
		s = timeString[0]+"T"+timeString[1];
		s = s.replace("Z", "");
		return s;
		}catch(Exception S){
			return s;
		}
	}
	
}
