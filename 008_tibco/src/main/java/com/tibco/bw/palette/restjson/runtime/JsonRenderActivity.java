/*
 * Turns the activity's XML input into a JSON string and returns it as the text of a `jsonString`
 * element under a new output root. `init` caches the input element and its schema type, but only
 * when Badgerfish is off and the schema type is "Xsd". Each `execute` call then does the following
 * steps. It installs the activity logger and tags the tracing span. It reloads the conversion
 * flags from system properties and builds the empty output root in `evalOutput`.
 * `generateOutputNode` then picks a rendering path by the configured schema type and attaches the
 * JSON. The flag fields and `addRoot`/`isArray` are instance state rewritten on every run.
 */
package com.tibco.bw.palette.restjson.runtime;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tibco.bw.palette.restjson.model.restjson.JsonRender;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonRenderException;
import com.tibco.bw.palette.restjson.runtime.resource.BWRestjsonMessageBundle;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.json.xml.runtime.datamodel.JsonNodeBuilder;
import com.tibco.json.xml.runtime.datamodel.JsonSimpleNodeBuilder;
import com.tibco.plugin.json.Logger;
import com.tibco.plugin.json.parser.JSONParser;
import com.tibco.plugin.json.render.JSONRender;
import com.tibco.plugin.json.util.StringUtils;
import com.tibco.spar.exception.ParseException;
import com.tibco.spar.json.model.JDocument;

import io.opentracing.Span;
import io.opentracing.tag.Tags;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.namespace.QName;

import org.genxdm.Cursor;
import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.DocumentHandler;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

/**
 * A synchronous activity whose type parameter N is the node type of the XML model supplied through
 * `ProcessingContext`.
 */
public class JsonRenderActivity<N>
		extends SyncActivity<N>
{

	/**
	 * These six switches are filled by `intitProperties` at the start of every `execute`, so a
	 * changed system property takes effect on the next run. `strictBadgerfish` defaults to false,
	 * `ignoredSpecialSign` and `outputFormat` to true, and the others to false.
	 */
	protected boolean strictBadgerfish;
	protected boolean ignoredSpecialSign;
	protected boolean outputFormat;
	protected boolean checkEmptyElement;
	protected boolean ignoreNs;
	protected boolean ignorePrefix;

	/**
	 * Design-time settings injected by the runtime: schema type, Badgerfish mode, remove-root,
	 * validate-input, JSON output style and empty-for-null.
	 */
	@Property
	public JsonRender activityConfig;

	/**
	 * Set only by `init`, when Badgerfish is off and the schema type matches "Xsd" in any case.
	 * Otherwise it stays null, and the Jackson branch in `generateOutputNode` is skipped.
	 */
	private ElementDefinition inputElement;
	private Type inputType;

	/**
	 * Together with `addRoot`, this is recomputed from the JSON output style just before each
	 * `JsonNodeBuilder` is constructed.
	 */
	private boolean isArray;

	private boolean addRoot;

	/**
	 * Initializes the activity
	 * 
	 * @throws ActivityLifecycleFault
	 *             if initialization fails
	 */
	@Override
	public void init()
			throws ActivityLifecycleFault
	{
		super.init();
		if (!activityConfig.isBagerfish() && activityConfig.getSchemaType().equalsIgnoreCase("Xsd"))
		{
			inputElement = getActivityContext().getActivityInputType();
			inputType = inputElement.getType();
		}
	}

	private void intitProperties()
	{
		
		String strictBadgerfishConfig = System.getProperty("com.tibco.plugin.restjson.strictBadgerfish");
		// Only an explicit "true" (any case) enables strict Badgerfish; an unset property or any
		// other text gives false.
		strictBadgerfish = (strictBadgerfishConfig != null) && "true".equalsIgnoreCase(strictBadgerfishConfig);
		//default is true
		String ignoredSpecialSignConfig=System.getProperty("com.tibco.plugin.restjson.json2xml.specialIgnored");
		// An unset property keeps the default of true; any set value other than "true" turns it
		// off, so "yes" gives false.
		if(ignoredSpecialSignConfig==null){
			ignoredSpecialSign=true;
		}else{
			ignoredSpecialSign = (ignoredSpecialSignConfig != null) && "true".equalsIgnoreCase(ignoredSpecialSignConfig);
		}
		 //default is true
		String outputFormatConfig=System.getProperty("com.tibco.plugin.restjson.xml2json.outputformat");
		if(outputFormatConfig==null){
			outputFormat=true;
		}else{
			outputFormat = (outputFormatConfig != null) && "true".equalsIgnoreCase(outputFormatConfig);
		}
		 //default is false
		String checkEmptyElementConfig=System.getProperty("com.tibco.plugin.restjson.xml2json.checkEmptyElement");
		if(checkEmptyElementConfig==null){
			checkEmptyElement=false;
		}else{
			checkEmptyElement = (checkEmptyElementConfig != null) && "true".equalsIgnoreCase(checkEmptyElementConfig);
		}
		 //default is false
		String ignoreNsConfig=System.getProperty("com.tibco.plugin.restjson.xml2json.namespaceIgnored");
		if(ignoreNsConfig==null){
			ignoreNs=false;
		}else{
			ignoreNs = (ignoreNsConfig != null) && "true".equalsIgnoreCase(ignoreNsConfig);
		}
		
	 //default is false
		String ignorePrefixConfig=System.getProperty("com.tibco.plugin.restjson.xml2json.prefixIgnored");
		if(ignorePrefixConfig==null){
			ignorePrefix=false;
		}else{
			ignorePrefix = (ignorePrefixConfig != null) && "true".equalsIgnoreCase(ignorePrefixConfig);
		}
		
	}

	/**
	 * Execute the activity.
	 * 
	 * @throws ActivityFault
	 *             Failed to execute
	 */
	public N execute(N input, ProcessContext<N> context)
			throws ActivityFault
	{
		// The static `Logger` is bound to this activity's logger for the call and is released in
		// the `finally` block, even when rendering throws.
		Logger.setLogger(activityLogger);
		Span activitySpan = context.getActivitySpan();
		// The span is null when tracing is off. The error tag starts as false here and is set to
		// true in the catch block.
		if(activitySpan!=null) {
			if (inputType!=null) activitySpan.setTag("inputType", String.valueOf(inputType));
			activitySpan.setTag(Tags.ERROR.getKey(), Boolean.valueOf(false));
		}
		
		try
		{
			activityLogger.debug("start eval() of JSONRenderActivity Activity");
			Logger.trace("BW-RESTJSON-000024");
			Logger.trace("BW-RESTJSON-000025", "Render JSON",
					String.valueOf(context.getProcessInstanceId()), context.getProcessName());

			// Flags are reloaded before conversion because `generateOutputNode` reads these fields
			// rather than the properties.
			intitProperties();
			N result = evalOutput(input, activityContext.getXMLProcessingContext(),activitySpan);

			Logger.trace("BW-RESTJSON-100037");

			Logger.trace("BW-RESTJSON-000026", "Render JSON");
			Logger.trace("BW-RESTJSON-000024");
			activityLogger.debug("exit execute() of JSONRenderActivityActivity");
			return result;
		}
		catch (Exception e)
		{
			// A `JsonRenderException` is rethrown unchanged. Any other exception is wrapped in a
			// new `JsonRenderException` that carries the `render_ERROR` message with the original
			// message and keeps the cause.
			if(activitySpan!=null) {
				activitySpan.setTag(Tags.ERROR.getKey(), Boolean.valueOf(true));
				if(e.getLocalizedMessage()!=null) activitySpan.setTag("errorMessage", e.getLocalizedMessage());
			}
			
			if (e instanceof JsonRenderException)
			{
				if(activitySpan!=null) activitySpan.setTag("IsJsonRenderException", Boolean.valueOf(true));
				throw (JsonRenderException) e;
			}
			else
			{	
				if(activitySpan!=null) activitySpan.setTag("IsJsonRenderException", Boolean.valueOf(false));
				throw new JsonRenderException(this.activityContext,
						ActivityFault.createLocalizedMessage(BWRestjsonMessageBundle.render_ERROR,
								new Object[]
								{ e.getMessage() }),
						e);
			}
		}
		finally{
			
			Logger.removeLogger();
		}
	}

	/**
	 * Reads the string value of the first child element of `inputData` with the given local name,
	 * passing a null namespace to the lookup.
	 */
	public String getInputParameterStringValueByName(N inputData, ProcessingContext<N> pcx, String parameterName)
	{
		Model<N> model = pcx.getModel();
		N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		return model.getStringValue(parameter);
	}

	public boolean getInputParameterBooleanValueByName(N inputData, ProcessingContext<N> pcx, String parameterName)
	{
		Model<N> model = pcx.getModel();
		N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		String valueStr = model.getStringValue(parameter);
		// `Boolean.parseBoolean` yields true only for "true" in any case; any other text gives
		// false.
		return Boolean.parseBoolean(valueStr);
	}

	/**
	 * Builds a one-element document whose root copies the local name, namespace and prefix of the
	 * activity's output element definition, then fills that root with the JSON result.
	 */
	private N evalOutput(N inputData, ProcessingContext<N> pcx,Span activitySpan)
			throws Exception
	{
		FragmentBuilder<N> builder = pcx.newFragmentBuilder();
		Model<N> model = pcx.getModel();
		N outputNode;
	    ElementDefinition ed=getActivityContext().getActivityOutputType();
	    String outputRootName =ed.getLocalName();
	    String nameSpace=getActivityContext().getActivityOutputType().getName().getNamespaceURI();
	    String prfix=getActivityContext().getActivityOutputType().getName().getPrefix();
		builder.startDocument(null,"xml");
		try
		{
	      // With a null or empty namespace, the root is created with an empty namespace and empty
	      // prefix, so the output prefix is ignored.
	      if(nameSpace!=null&&!"".equals(nameSpace)){
	    	  builder.startElement(nameSpace, outputRootName, prfix);
	      }else{
			  builder.startElement("",outputRootName,"");
	      }
		  builder.endElement();
		}
		finally{
			 // `endDocument` runs in `finally` so the builder's document is closed even if
			 // `startElement` fails.
			 builder.endDocument();
		}
		N output = builder.getNode();
		// The builder returns the document node; its first child is the root element that receives
		// the `jsonString` child.
		outputNode = model.getFirstChild(output);
		buildStructuredOutput(inputData, outputNode, pcx,activitySpan);
		return outputNode;
	}

	private void buildStructuredOutput(N inputData, N outputNode, ProcessingContext<N> pcx,Span activitySpan)
			throws Exception
	{
		generateOutputNode(inputData, outputNode, pcx,activitySpan);
	}

	private void generateOutputNode(N inputData, N outputNode, ProcessingContext<N> pcx,Span activitySpan)
			throws Exception
	{

		// The mutable model and its factory create the result nodes, while the plain model reads
		// the input.
		MutableModel<N> mutableModel = pcx.getMutableContext().getModel();
		
		NodeFactory<N> noteFactory = mutableModel.getFactory(outputNode);
		
		Model<N> model = pcx.getModel();

		String schemaType = activityConfig.getSchemaType();
		
        boolean isBadgerfish=activityConfig.isBagerfish();
        
        boolean removeRoot = activityConfig.isRemoveRoot();
        
        boolean isvalidateInput = activityConfig.isValidateInput();
        
        Logger.debug("BW-RESTJSON-100032",
				schemaType);
        Logger.debug("BW-RESTJSON-100031",
				String.valueOf(removeRoot));
        Logger.debug("BW-RESTJSON-100033",
				String.valueOf(isBadgerfish));
        
        if(activitySpan!=null){
        	if (schemaType!=null) activitySpan.setTag("SchemaType",schemaType);
        	activitySpan.setTag("RemoveRoot", removeRoot);
        	activitySpan.setTag("IsBadgerfishEnabled", isBadgerfish);
        }
        
        // Always true here; it is passed only to the Generic and jsonSchema render calls.
        boolean toPrimitive = true;
        
		JSONRender render = JSONRender.newInstance();
		String jsonMsg = null;
		

		// Schema type is matched exactly and case-sensitively. Any other value, including null,
		// falls through to the `FIEDL_VALUE_NOT_ALLOWED_ERROR` fault.
		if ("Generic".equals(schemaType))
		{
    		// In Generic mode the first child element's string value is itself treated as XML text
    		// and rendered to JSON.
    		inputData = model.getFirstChildElement(inputData);
    		String xml = model.getStringValue(inputData);
    		jsonMsg = render.render(xml, removeRoot, isBadgerfish, strictBadgerfish, toPrimitive, outputFormat,ignoredSpecialSign, ignoreNs, ignorePrefix);
		}
		else if ("Xsd".equals(schemaType))
		{
			if (activityConfig.isBagerfish()) {
			  // `isvalidateInput` is only logged on this path; it is not passed to the renderer.
			  Logger.debug("BW-RESTJSON-100039", String.valueOf(isvalidateInput));
			  DocumentHandler<N> docHandler = pcx.newDocumentHandler();
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			  // The input node is serialized to bytes and decoded as UTF-8, so the renderer
			  // receives XML text plus the input element definition.
			  docHandler.write( baos, inputData, null );
			  String inputString = new String(baos.toByteArray(), "UTF-8");
			  ElementDefinition inputType = getActivityContext().getActivityInputType();
			  ElementDefinition rootElement = inputType;
			  jsonMsg = render.render(inputString, rootElement, removeRoot, isBadgerfish, strictBadgerfish, ignoredSpecialSign, checkEmptyElement, ignoreNs, ignorePrefix);
			}
			else if (inputType != null ) { //Implement with Pure Java(Jackson)
              Cursor cursor = pcx.newCursor( inputData );              
              JsonNode json = null;
              if ( inputType instanceof ComplexType ) {
                
                JsonNodeBuilder builder = null;    
                String outputJsonType = activityConfig.getJsonOutputStyle();
                boolean useEmptyForNull =  activityConfig.isEmptyForNull();
                
                // A null, empty or "None" style gives neither a root nor an array. "Json with
                // Root" sets `addRoot`, and any other non-empty style, for example "Json Array",
                // sets `isArray`.
                if(outputJsonType != null && !outputJsonType.isEmpty() && !("None".equals(outputJsonType)) )
                {
                if("Json with Root".equals(outputJsonType))
                {
                	addRoot = true;
                	isArray = false;
                }
                else
                {
                	addRoot = false;
                	isArray = true;
                }
             } else
             {
            	 addRoot = false;
             	 isArray = false;
             }
  
			
                // An anonymous complex type has no name of its own, so the builder gets the
                // element definition; a named type is passed as a `ComplexType`.
                if ( inputType.isAnonymous() ) 
                {
                	builder = new JsonNodeBuilder(inputElement, false, addRoot, isArray, useEmptyForNull);

                }                  
                else
                {
	                builder = new JsonNodeBuilder((ComplexType) inputType, false,addRoot,isArray, useEmptyForNull);
                }
                
                // `reset` clears the builder before `cursor.write` streams the input's events into
                // it; `getNode` then returns the built tree.
                builder.reset();
                
                cursor.write( builder );
                
                json = builder.getNode();
               
                
              } else if ( inputType instanceof SimpleType )
              {
                JsonSimpleNodeBuilder builder = new JsonSimpleNodeBuilder( (SimpleType) inputType );
                builder.reset();
                cursor.write( builder );
                json = builder.getNode();
             
              }
              
    		// If the type is neither complex nor simple, `json` stays null and Jackson writes the
    		// text "null". Output is compact, with no indentation.
    		ObjectMapper mapper = new ObjectMapper();
    		jsonMsg = mapper.writeValueAsString(json);
              
            }	
		}
		else if ("jsonSchema".equals(schemaType)) 
		{
			// In jsonSchema mode the input node's string value is rendered against the activity's
			// input element definition.
			String inputString = model.getStringValue(inputData);
		    ElementDefinition inputType = getActivityContext().getActivityInputType();
			jsonMsg = render.render(inputString, inputType, removeRoot, isBadgerfish, toPrimitive, ignoredSpecialSign, checkEmptyElement, ignoreNs, ignorePrefix);
		}
		else
		{
			// Message arguments are the field label, the rejected value and the text listing
			// allowed values.
			Object[] args = new String[]
			{ "Schema Type", schemaType, "Generic, Java Classes, Xsd" };
			throw new JsonRenderException(this.activityContext, ActivityFault.createLocalizedMessage(
					BWRestjsonMessageBundle.FIEDL_VALUE_NOT_ALLOWED_ERROR, args));
		}

		// The result element has no namespace, regardless of the output root's namespace.
		N xmlStringNode = noteFactory.createElement("", "jsonString", "");

		if (jsonMsg != null)
		{
			// When this property is "true", every `{}`, `""` and `''` in the JSON text is replaced
			// with `null` by plain string replacement. For example, `{"a":"","b":{}}` becomes
			// `{"a":null,"b":null}`.
			if("true".equalsIgnoreCase(System.getProperty("com.tibco.plugin.restjson.xml2json.emptytonull"))) {
			  jsonMsg = jsonMsg.replace("{}", "null");
			  jsonMsg = jsonMsg.replace("\"\"", "null");
			  jsonMsg = jsonMsg.replace("''", "null");
			}
		}

		// The final shape is the output root containing `jsonString`, whose text node holds the
		// JSON.
		N xmlStringvalueNode = noteFactory.createText(jsonMsg);
		mutableModel.appendChild(xmlStringNode, xmlStringvalueNode);


		mutableModel.appendChild(outputNode, xmlStringNode);

	}


	/**
	 * Rebuilds the root with the prefix written into the element name and the namespace declared
	 * as an ordinary attribute. For example, `{urn:a}p:order` becomes an element named "p:order"
	 * with attribute `xmlns:p="urn:a"`; with no prefix it gets a plain `xmlns` attribute instead.
	 * Child elements and attributes of the input are then added to the new root.
	 */
	private N changeNamespace(N inputData, MutableModel<N> mutableModel, NodeFactory<N> noteFactory)
	{

		QName qName = getNamespace(inputData, mutableModel);
		N newRoot;

		if (qName == null)
			newRoot = noteFactory.createElement(null, mutableModel.getLocalName(inputData), null);
		else
		{
			String prefix = qName.getPrefix();
			if (prefix == null || "".equals(prefix))
			{
				newRoot = noteFactory.createElement(null, mutableModel.getLocalName(inputData), null);
				N attr = noteFactory.createAttribute(null, "xmlns", null, qName.getNamespaceURI());
				mutableModel.appendChild(newRoot, attr);
			}
			else
			{
				newRoot = noteFactory.createElement(null, qName.getPrefix() + ":"
						+ mutableModel.getLocalName(inputData), null);
				N attr = noteFactory.createAttribute(null, "xmlns:" + qName.getPrefix(), null, qName.getNamespaceURI());
				mutableModel.appendChild(newRoot, attr);
			}
		}

		mutableModel.appendChildren(newRoot, mutableModel.getChildElements(inputData));

		mutableModel.insertAttributes(newRoot, mutableModel.getAttributeAxis(inputData, true));

		return newRoot;
	}

	/**
	 * Builds a root with only the input's local name, then adds the input's child elements and
	 * attributes, so the namespace is dropped.
	 */
	private N removeNamespace(N inputData, MutableModel<N> mutableModel, NodeFactory<N> noteFactory)
	{

		getNamespace(inputData, mutableModel);

		N newRoot = noteFactory.createElement(null, mutableModel.getLocalName(inputData), null);

		mutableModel.appendChildren(newRoot, mutableModel.getChildElements(inputData));

		mutableModel.insertAttributes(newRoot, mutableModel.getAttributeAxis(inputData, true));

		return newRoot;
	}

	/**
	 * Returns the node's namespace, local name and prefix as a `QName` when the namespace is
	 * non-empty; otherwise returns null.
	 */
	private QName getNamespace(N input, MutableModel<N> mutableModel)
	{
		QName qname = null;
		String inputSchemaNamespace = mutableModel.getNamespaceURI(input);
			String name = mutableModel.getLocalName(input);
			String prfix = mutableModel.getPrefix(input);

			if (inputSchemaNamespace != null && !"".equals(inputSchemaNamespace))
			{
				qname = new QName(inputSchemaNamespace, name, prfix);
				return qname;
			}
		return null;
	}


	/**
	 * Parses JSON into an XML string using the current `strictBadgerfish` and `ignoredSpecialSign`
	 * flags. When not generic, `StringUtils.appendRoot` is applied with `rootElementName`.
	 */
	protected String convertJsonToXml(String inputJson, String rootElementName, boolean isBadgerfish, boolean isGeneric)
			throws Exception
	{

		JSONParser parser = JSONParser.newInstance();
		String xmlStr = null;

		xmlStr = parser.parse(inputJson, rootElementName, isBadgerfish, strictBadgerfish,ignoredSpecialSign);
		if (!(isGeneric))
			xmlStr = StringUtils.appendRoot(xmlStr, rootElementName);

		return xmlStr;

	}


	/**
	 * Null or blank input is returned as is. Text that fails to parse is also returned unchanged,
	 * and otherwise the parsed document is printed in formatted form starting at level 0.
	 */
	private String formatJSONMessage(String jsonMsg)
	{
		if (jsonMsg == null || "".equals(jsonMsg.trim()))
			return jsonMsg;

		JDocument jdoc = null;
		try
		{
			jdoc = com.tibco.spar.json.parser.JSONParser.newInstance().parse(new StringReader(jsonMsg));
		}
		catch (ParseException e)
		{
			return jsonMsg;
		}
		return jdoc.toFormatString(0);
	}

}
