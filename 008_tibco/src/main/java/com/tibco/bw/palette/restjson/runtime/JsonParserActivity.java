/*
 * Reads a JSON string from the first child element of the activity input and turns it into an XML
 * output node. When Badgerfish is off and the schema type is Xsd, Jackson parses the text into a
 * JsonNode tree and a content generator streams it through a schema validator to build the typed
 * output. Otherwise an empty root element named after the output element is built and then filled,
 * either with the converted XML as text (Generic) or with the contents of the parsed converted XML
 * (Xsd). init must run before execute because the Xsd path reads outputElement and outputType, and
 * execute re-reads the system-property flags on every call before converting.
 */
package com.tibco.bw.palette.restjson.runtime;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.tibco.bw.palette.restjson.model.restjson.JsonParser;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonParserException;
import com.tibco.bw.palette.restjson.runtime.resource.BWRestjsonMessageBundle;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.json.xml.runtime.datamodel.JsonNodeContentGenerator;
import com.tibco.json.xml.runtime.datamodel.JsonSimpleNodeContentGenerator;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.plugin.json.Logger;
import com.tibco.plugin.json.parser.JSONParser;
import com.tibco.spar.exception.ParseException;

import io.opentracing.Span;
import io.opentracing.tag.Tags;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.exceptions.XdmMarshalException;
import org.genxdm.io.ContentGenerator;
import org.genxdm.io.DocumentHandler;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.processor.w3c.xs.validation.ValidatorFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.ValidationHandler;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.Type;

/**
 * This is the runtime implementation class for Parse JSON activity
 *
 * @param <N>
 *            the node type
 */
public class JsonParserActivity<N> extends SyncActivity<N> {
	/**
	 * Set from a system property on each execute; only a case-insensitive "true" turns it on, and
	 * an absent property leaves it false. It is passed straight to JSONParser.parse.
	 */
	protected boolean strictBadgerfish;
	/**
	 * Unlike strictBadgerfish this defaults to true when the property is absent; once the property
	 * is set, only "true" in any case keeps it on, so "false" or "yes" both turn it off.
	 */
	protected boolean ignoredSpecialSign;

	/**
	 * Assigned by init only when Badgerfish is off and the schema type is Xsd, which is also the
	 * only branch of evalOutput that dereferences it; in every other mode it stays null.
	 */
	private ElementDefinition outputElement;

	private Type outputType;
	/**
	 * Property reference
	 */
	@Property
	public JsonParser activityConfig;

	/**
	 * Called at the start of every execute rather than in init, so a changed system property is
	 * seen by the next call.
	 */
	private void intitProperties() {
		String strictBadgerfishConfig = System.getProperty("com.tibco.plugin.restjson.strictBadgerfish");

		this.strictBadgerfish = strictBadgerfishConfig != null && "true".equalsIgnoreCase(strictBadgerfishConfig);

		String ignoredSpecialSignConfig = System.getProperty("com.tibco.plugin.restjson.json2xml.specialIgnored");

		// A missing property means "ignore special signs"; only an explicit value can switch the
		// behaviour off.
		if (ignoredSpecialSignConfig == null) {
			this.ignoredSpecialSign = true;
		} else {
			this.ignoredSpecialSign = (ignoredSpecialSignConfig != null)
					&& ("true".equalsIgnoreCase(ignoredSpecialSignConfig));
		}
	}

	/**
	 *
	 * The init() method initializes the configuration for the activity and
	 * resolves the output element and type for the XSD schema mode.
	 *
	 * @throws ActivityLifecycleFault
	 *             if the output type cannot be resolved
	 *
	 */
	@Override
	public void init() throws ActivityLifecycleFault {
		super.init();

		// Uses the same condition as evalOutput, so the output element and type are resolved
		// exactly for the branch that needs them.
		if (!activityConfig.isBagerfish()) {
			if (activityConfig.getSchemaType().equalsIgnoreCase("Xsd")) {
				try {
					outputElement = getActivityContext().getActivityOutputType();
					outputType = outputElement.getType();

				} catch (Throwable e) {
					// Catching Throwable makes any failure while resolving the output type stop
					// the activity at startup instead of surfacing later inside execute.
					throw new ActivityLifecycleFault(e);
				}
			}
		}
	}

	/**
	 *
	 * The execute() method parses the JSON string received as input to the
	 * activity and converts it to XML output.
	 *
	 */
	public N execute(N input, ProcessContext<N> context) throws ActivityFault {
		
		// The logger is installed for the duration of this call and removed in the finally block,
		// so log calls made during parsing and conversion go to this activity's logger.
		Logger.setLogger(activityLogger);
		Span activitySpan = context.getActivitySpan();	

		try {
			activityLogger.debug("start eval() of JSONParseActivity Activity");
			Logger.trace("BW-RESTJSON-000024");
			Logger.trace("BW-RESTJSON-000025", "Parse JSON", String.valueOf(context.getProcessInstanceId()),
					context.getProcessName());
			// Must run before evalOutput because convertJsonToXml passes both flags to the parser.
			intitProperties();
			N result = evalOutput(input, this.activityContext.getXMLProcessingContext(), activitySpan);
			Logger.trace("BW-RESTJSON-100030");
			Logger.trace("BW-RESTJSON-000026", "Parse JSON");
			Logger.trace("BW-RESTJSON-000024");

			activityLogger.debug("exit execute() of JSONParseActivityActivity");
			// The tracing span is optional; every tag write in this class is guarded by a null
			// check.
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), false);
			}
			return result;
		} catch (UnsupportedEncodingException ex) {

			// UnsupportedEncodingException is an IOException, so this clause has to come before
			// the general Exception clause to get its own message key; it can come from the UTF-8
			// encoding in generateOutputNode.
			LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(
					BWRestjsonMessageBundle.UNSUPPORTED_ENCODING_ERROR, new Object[] { ex.getMessage() });
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag("errorType", "BW-RESTJSON-100008");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
				}
			}
			Logger.trace("BW-RESTJSON-100008", ex.getMessage());

			throw new JsonParserException(this.activityContext, locMsg);
		} catch (JsonParserException ex) {

			// A JsonParserException already carries a localized message, so it is tagged and
			// rethrown unchanged instead of being wrapped again.
			String errorMsg = ex.getMessage();
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag("errorType", "BW-RESTJSON-100016");
				if (errorMsg != null) {
					activitySpan.setTag("errorMessage", errorMsg);
				}
			}
			Logger.trace("BW-RESTJSON-100016", errorMsg);

			throw ex;
		} catch (Exception ex) {
			
			// Everything else, such as Jackson syntax errors, ParseException from the converter or
			// validation failures, is wrapped in the generic conversion-error message with the
			// original message as its argument.
			LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(
					BWRestjsonMessageBundle.CONVER_JSON_TO_XML_ERROR, new Object[] { ex.getMessage() });
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag("errorType", "BW-RESTJSON-100016");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
				}
			}
			Logger.trace("BW-RESTJSON-100016", ex.getMessage());

			throw new JsonParserException(this.activityContext, locMsg);
		}finally{
			Logger.removeLogger();
		}

	}

	/**
	 * This method is used to retrieve the input's parameter in string type
	 * according to a parameter name.
	 * 
	 * @param pcx
	 *            The ProcessingContext instance.
	 * @param parameterName
	 *            The parameter name.
	 * @return parameterValue The value of parameter in string type.
	 */
	public String getInputParameterStringValueByName(N inputData, ProcessingContext<N> pcx, String parameterName) {
		// Looks up the first child element with the given local name, passing null as the
		// namespace argument, and returns its string value.
		N parameter = null;
		String parameterValue = "";
		Model<N> model = pcx.getModel();
		parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		parameterValue = model.getStringValue(parameter);
		return parameterValue;
	}

	/**
	 * This method is used to retrieve the input's parameter in boolean type
	 * according to a parameter name.
	 * 
	 * @param pcx
	 *            The ProcessingContext instance.
	 * @param parameterName
	 *            The parameter name.
	 * @return parameterValue The value of parameter in boolean type.
	 */
	public boolean getInputParameterBooleanValueByName(N inputData, ProcessingContext<N> pcx, String parameterName) {

		N parameter = null;
		String valueStr = "";
		Model<N> model = pcx.getModel();
		parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		valueStr = model.getStringValue(parameter);
		// Boolean.parseBoolean gives true only for "true" in any case; an empty or other value
		// yields false.
		return Boolean.parseBoolean(valueStr);
	}

	/**
	 * Together with isArray, set from the JSON input style on every Xsd-path call and read
	 * immediately afterwards when the content generator is built.
	 */
	private boolean hasRoot;
	
	private boolean isArray;


	/**
	 * @param <A>
	 * 
	 * @param inputData
	 * @param pcx
	 * @return
	 * @throws XdmMarshalException
	 * @throws ClassNotFoundException 
	 * @throws ParseException 
	 * @throws IOException 
	 */
	private <A> N evalOutput(N inputData, ProcessingContext<N> pcx, Span activitySpan) throws XdmMarshalException, ClassNotFoundException, ParseException, IOException, JsonParserException {
		// The builder is only used in the non-validating branch below.
		FragmentBuilder<N> builder = pcx.newFragmentBuilder();
		Model<N> model = pcx.getModel();
		// The output element definition is needed in both branches: its name for the schema lookup
		// here, its local name for the root element below.
		ElementDefinition ed = this.getActivityContext().getActivityOutputType();
		N outputNode = null;

		if (!activityConfig.isBagerfish() && activityConfig.getSchemaType().equalsIgnoreCase("Xsd")) {

			// Only the first child element of the input is read; its string value is the whole
			// JSON text.
			N jsonStringNode = model.getFirstChildElement(inputData);
			String jsonString = model.getStringValue(jsonStringNode);
			TypedContext<N, A> ctx = getActivityContext().getXMLTypedContext();
			ValidatorFactory<N, A> valFactory = new ValidatorFactory(ctx);
			ValidationHandler<A> validator = valFactory.newXdmContentValidator();
			ObjectMapper mapper = new ObjectMapper();
			// Both settings keep decimals exact: floats are read as BigDecimal, and the node
			// factory keeps them as given, so 1.10 stays 1.10 instead of passing through a double
			// as 1.1.
			mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
			mapper.setNodeFactory(JsonNodeFactory.withExactBigDecimals(true));
			// Malformed JSON throws here and reaches execute's general catch as a conversion
			// error.
			JsonNode source = mapper.readValue(jsonString, JsonNode.class);
			QName complexTypeName = null;
			// Only a named type yields a QName; for an anonymous type complexTypeName stays null,
			// which later selects validation by element instead of by type.
			if (!outputType.isAnonymous()) {
				complexTypeName = outputType.getName();
			}

			ContentGenerator generator = null;

			String jsonType = activityConfig.getJsonInputStyle();
			// Null, empty or "None" means a plain object, "Json with Root" means the JSON has a
			// root member, and any other value is treated as an array. The null test comes first
			// so isEmpty is never called on null.
			if ((jsonType == null) || ("None".equals(jsonType)) || (jsonType.isEmpty())) {
				this.isArray = false;
				this.hasRoot = false;
			} else if ("Json with Root".equals(jsonType)) {
				this.isArray = false;
				this.hasRoot = true;
			} else {
				this.isArray = true;
				this.hasRoot = false;
			}
			boolean hasMultipleNS = activityConfig.isHasMultipleNamespaces();

			boolean useNullForEmpty = activityConfig.isNullForEmpty();
			// Anonymous complex types are driven from the element definition, named complex types
			// from the type plus the element's namespace and local name, and simple types use a
			// generator that only needs the element name.
			if ((outputType instanceof ComplexType)) {
				if (outputType.isAnonymous()) {
					generator = new JsonNodeContentGenerator(source, outputElement, this.hasRoot, this.isArray,
						hasMultipleNS, useNullForEmpty);
				} else {
					generator = new JsonNodeContentGenerator(source, (ComplexType) outputType, 
						outputElement.getTargetNamespace(), outputElement.getName().getLocalPart(), this.hasRoot,
						this.isArray, hasMultipleNS, useNullForEmpty);
				}
			} else {
				generator = new JsonSimpleNodeContentGenerator(source, 
					outputElement.getTargetNamespace(), outputElement.getName().getLocalPart());
			}
			
			// set ignoreAdditionalFields
			if (generator instanceof JsonNodeContentGenerator) {
				((JsonNodeContentGenerator) generator)
						.setIgnoreAdditionalFields(activityConfig.isIgnoreAdditionalJSONFields());
			}

			// The type is looked up again in the typed context's schema; a name that is not found
			// there leaves type null and falls through to the element-based branch.
			ComplexType type = null;
			if (complexTypeName != null) {
				type = ctx.getSchema().getComponentProvider().getComplexType(complexTypeName);
			}
			// Used only to check that the output element is declared in the schema before
			// validating without a type name.
			ElementDefinition elemDefinition = ctx
					.getSchema().getComponentProvider()
					.getElementDeclaration(ed.getName());
	
			if (activitySpan != null) {
				if (activityConfig.getSchemaType() != null) {
					activitySpan.setTag("SchemaType", activityConfig.getSchemaType());
				}
				if (complexTypeName != null && complexTypeName.getLocalPart() != null) {
					activitySpan.setTag("OuputRootElementName", complexTypeName.getLocalPart());
				} else {
					activitySpan.setTag("OuputRootElementName", "anonymous-type");
				}
				activitySpan.setTag("IsBadgerfishEnabled", activityConfig.isBagerfish());
			}

			// With a resolved named type, validation is driven by that type; otherwise the element
			// declaration must exist, or the activity fails with a schema-not-found message.
			if (type != null) {
				outputNode = ctx.validate(generator, validator, complexTypeName);
			} 
			else 
			{			
				if (elemDefinition == null) {
					// The message arguments are the output element's local name and the type name,
					// or "anonymous-type" when there is none.
					Object[] args = new String[] { ed.getName().getLocalPart(),
							(complexTypeName == null) ? "anonymous-type" : complexTypeName.getLocalPart() };
					LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(
							BWRestjsonMessageBundle.SCHEMA_DEFINITION_NOT_FOUND, args);
					if (activitySpan != null) {
						activitySpan.setTag(Tags.ERROR.getKey(), true);
						// execute's JsonParserException handler tags the span again afterwards
						// with its own error type and the exception message.
						activitySpan.setTag("errorType", "JsonParserException");
						if (locMsg != null && locMsg.getLocalizedMessage() != null) {
							activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
						}
					}
					throw new JsonParserException(activityContext, locMsg);
				}
				outputNode = ctx.validate(generator, validator, null);
			}
		} else {
			// Reached when Badgerfish is on or the schema type is anything other than Xsd.
			String outputRootName = ed.getLocalName();
			String nameSpace = this.getActivityContext().getActivityOutputType().getName().getNamespaceURI();
			String prfix = this.getActivityContext().getActivityOutputType().getName().getPrefix();

			// Builds a document holding one empty root element; the prefix is applied only when
			// the output element has a non-empty namespace.
			builder.startDocument(null, "xml");
			try {
				if ((nameSpace == null) || ("".equals(nameSpace)))
					builder.startElement("", outputRootName, "");
				else {
					builder.startElement(nameSpace, outputRootName, prfix);
				}
				builder.endElement();
			} finally {
				// endDocument runs even if startElement fails, so the builder is always closed.
				builder.endDocument();
			}
			N output = builder.getNode();

			// The document's first child is the root element just built; that element is what gets
			// filled in and returned.
			outputNode = model.getFirstChild(output);

			// Fills outputNode in place; nothing is returned.
			buildStructuredOutput(inputData, outputNode, pcx, activitySpan);
		}

		return outputNode;
	}

	/**
	 * @param inputData
	 * @param outputNode
	 * @param pcx
	 * @param activitySpan
	 * @throws XdmMarshalException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws ParseException
	 */
	private void buildStructuredOutput(N inputData, N outputNode, ProcessingContext<N> pcx, Span activitySpan)
			throws XdmMarshalException, ClassNotFoundException, ParseException, IOException, JsonParserException {
		generateOutputNode(inputData, outputNode, pcx, activitySpan);
	}

	/**
	 * @param pcx
	 * @param outputNode
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws XdmMarshalException
	 * @throws ParseException
	 * @throws JsonParserException
	 */
	private void generateOutputNode(N inputData, N outputNode,
									ProcessingContext<N> pcx, Span activitySpan) throws ParseException, XdmMarshalException, ClassNotFoundException, IOException, JsonParserException
	{
		// New nodes are created through the factory of outputNode's own model, so they can be
		// appended to it.
		MutableModel<N> mutableModel = pcx.getMutableContext().getModel();
		NodeFactory<N> noteFactory = mutableModel.getFactory(outputNode);
		Model<N> model = pcx.getModel();
		String schemaType = activityConfig.getSchemaType();
		boolean isBadgerfish = activityConfig.isBagerfish();
		boolean isvalidateOutput = activityConfig.isValidateOutput();
		N jsonStringNode = model.getFirstChildElement(inputData);
		String jsonString = model.getStringValue(jsonStringNode);
		String rootElementName = null;
		String enforceJsonRootConfig = null;
		boolean enforceJsonRoot = false;

		// Generic output takes its root name from a system property, falling back to "JSON" when
		// it is unset or only whitespace; the wrapping below only happens when enforceJsonRoot is
		// "true" in any case.
		if ("Generic".equals(schemaType)) {
			rootElementName = System.getProperty("com.tibco.plugin.restjson.json2xml.jsonroot");
			if (rootElementName == null || "".equals(rootElementName.trim())) {
				rootElementName = "JSON";
			}
			enforceJsonRootConfig = System.getProperty("com.tibco.plugin.restjson.json2xml.enforceJsonRoot");
			if (enforceJsonRootConfig == null) {
				enforceJsonRoot = false;
			} else {
				enforceJsonRoot = (enforceJsonRootConfig != null)
						&& ("true".equalsIgnoreCase(enforceJsonRootConfig));
			}
		} else {
			// Every other schema type uses the output element's local name as the root.
			ElementDefinition e = this.activityContext.getActivityOutputType();
			rootElementName = e.getLocalName();
		}

		Logger.debug("BW-RESTJSON-100025", activityConfig.getSchemaType());
		Logger.debug("BW-RESTJSON-100033", String.valueOf(isBadgerfish));
		
		if (activitySpan != null) {
			if (schemaType != null) {
				activitySpan.setTag("SchemaType", schemaType);
			}
			if (rootElementName != null) {
				activitySpan.setTag("OuputRootElementName", rootElementName);
			}
			activitySpan.setTag("IsBadgerfishEnabled", isBadgerfish);
		}
		// These comparisons are case-sensitive, unlike the equalsIgnoreCase check in evalOutput,
		// so a value such as "xsd" lands in the error branch here.
		if ("Generic".equals(schemaType)) {
			if (enforceJsonRoot) {
				// Wraps the input under a fixed "JSON" key regardless of rootElementName, e.g.
				// [1,2] becomes {"JSON" : [1,2]}, so top-level arrays and scalars get a named
				// member.
				jsonString = new StringBuilder().append("{\"JSON\" : ").append(jsonString).append("}").toString();
			}
			// For Generic the converted XML is not parsed; it is stored as text under an xmlString
			// element.
			String xml = convertJsonToXml(jsonString, rootElementName, isBadgerfish, true);
			generateGenericOutput(noteFactory, mutableModel, outputNode, xml);
		} else if ("Xsd".equals(schemaType)) {
			Logger.debug("BW-RESTJSON-100028", String.valueOf(isvalidateOutput));
			// Only Badgerfish conversions reach this branch with Xsd, because the non-Badgerfish
			// Xsd case is handled by the validator in evalOutput.
			String xml = convertJsonToXml(jsonString, rootElementName, isBadgerfish, false);
			DocumentHandler<N> docHandler = pcx.newDocumentHandler();
			// The XML is encoded as UTF-8 and parsed with the output node's document URI, if any, as its
			// base. The parsed root element itself is then discarded and only its contents are
			// kept.
			N node = (N) docHandler.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), (mutableModel.getDocumentURI(outputNode) == null) ? null : mutableModel.getDocumentURI(outputNode).toString());
			// outputNode already is the root element with the same name, so only the parsed root's
			// attributes and children are copied into it.
			N rootnode = model.getFirstChild(node);
			appendToRoot(mutableModel, outputNode, rootnode);

		} else {
			// Any other value, null included, fails with a message listing the permitted values.
			Object[] args = new String[] { "Schema Type", schemaType, "Generic, Java Classes, Xsd" };
			LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(BWRestjsonMessageBundle.FIEDL_VALUE_NOT_ALLOWED_ERROR, args);
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				if (locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
				}
			}
			throw new JsonParserException(activityContext, locMsg);
		}
	}

	/**
	 * @param mutableModel
	 * @param outputNode
	 * @param rootnode
	 */
	private void appendToRoot(MutableModel<N> mutableModel, N outputNode, N rootnode) {
		// A parsed document without a first child leaves outputNode as an empty element.
		if (rootnode == null)
			return;
		// Attributes are copied before children, each in iteration order.
		Iterator<N> iter = mutableModel.getAttributeAxis(rootnode, true).iterator();
		if ((iter != null) && (iter.hasNext())) {
			while (iter.hasNext()) {
				mutableModel.insertAttribute(outputNode, iter.next());
			}
		}
		iter = mutableModel.getChildAxis(rootnode).iterator();
		if ((iter != null) && (iter.hasNext()))
			while (iter.hasNext())
				mutableModel.appendChild(outputNode, iter.next());
	}

	/**
	 * Walks an element's content model depth-first together with showGroupDetail; the walk only
	 * descends for complex types with complex content, so simple types and simple content end it.
	 */
	private void showdetail(ElementDefinition elementDefinition) {
		elementDefinition.getName();
		Type type = elementDefinition.getType();
		if ((type instanceof ComplexType)) {
			ComplexType complexType = (ComplexType) type;
			ContentType contentType = complexType.getContentType();
			if (contentType.isComplex()) {
				ModelGroupUse modelGroupUse = contentType.getContentModel();
				ModelGroup modelGroup = modelGroupUse.getTerm();
				showGroupDetail(modelGroup);
			}
		}
	}

	/**
	 * Element particles recurse through showdetail, nested model groups recurse directly, and any
	 * other particle term is skipped.
	 */
	private void showGroupDetail(ModelGroup modelGroup) {
		List<SchemaParticle> particles = modelGroup.getParticles();
		for (SchemaParticle particle : particles) {
			ParticleTerm particleTerm = particle.getTerm();
			if ((particleTerm instanceof ElementDefinition)) {
				ElementDefinition element = (ElementDefinition) particleTerm;
				showdetail(element);
			} else if ((particleTerm instanceof ModelGroup)) {
				ModelGroup Group = (ModelGroup) particleTerm;
				showGroupDetail(Group);
			}
		}
	}

	/**
	 * This method is used to convert the JSON string to XML string.
	 * 
	 * @param inputJson
	 *            The JSON string will be parsed.
	 * @param rootElementName
	 *            the root elementName of the xml string.
	 * @param isBadgerfish
	 *            use badgerfish.
	 * @param isGeneric
	 *            use generic or xsd schema.
	 * @return xmlStr The xml string coverted from the inputJson.
	 * @throws ParseException
	 */
	protected String convertJsonToXml(String inputJson, String rootElementName, boolean isBadgerfish, boolean isGeneric)
			throws ParseException {
		Logger.debug("BW-RESTJSON-100027", inputJson);
		// A fresh parser is created for each conversion.
		JSONParser parser = JSONParser.newInstance();
		String xmlStr = null;
		try {
			xmlStr = parser.parse(inputJson, rootElementName, isBadgerfish, this.strictBadgerfish,
					this.ignoredSpecialSign);
		} catch (Exception e) {
			// The stack trace is printed, then only the message is carried into the
			// ParseException; the original exception is not attached as its cause.
			e.printStackTrace();
			throw new ParseException(e.getMessage());
		}
		Logger.debug("BW-RESTJSON-100029", xmlStr);
		return xmlStr;
	}

	/**
	 * This method is used to wrap the generated xml string in an xmlString
	 * element under the output node.
	 * 
	 * @param noteFactory
	 *            The instance of NodeFactory.
	 * @param mutableModel
	 *            The instance of MutableModel.
	 * @param outputNode
	 *            The instance of output node.
	 * @param xml
	 *            The xml string to append.
	 */
	private void generateGenericOutput(NodeFactory<N> noteFactory, MutableModel<N> mutableModel, N outputNode,
			String xml) {
		// The element has no namespace or prefix, and the XML goes in as a single text node, so it
		// is escaped as text when serialized rather than parsed as markup.
		N xmlStringNode = noteFactory.createElement("", "xmlString", "");
		N xmlStringvalueNode = noteFactory.createText(xml);
		// The text is attached first, then the filled xmlString element is appended under the
		// output root.
		mutableModel.appendChild(xmlStringNode, xmlStringvalueNode);
		mutableModel.appendChild(outputNode, xmlStringNode);
	}

	/**
	 * @param node
	 * @param model
	 * @return true if the node has at least one child element
	 */
	private boolean isComplexNode(N node, Model<N> model) {
		// Returns true at the first child that is an element; a node with no children, or only
		// non-element children, gives false.
		if (model.hasChildren(node)) {
			Iterator<N> it = model.getChildElements(node).iterator();

			while (it.hasNext()) {
				N oneChild = it.next();
				if (model.isElement(oneChild)) {
					return true;
				}
			}
		}
		return false;
	}
}
