/*
 * Runs a Jolt chain transform as a synchronous activity: execute has transform read a spec and the
 * JSON text from the input XML and apply the spec, then evalOutput wraps the resulting JSON string
 * in a new output element. The spec is taken from a SpecContent input child when isDynamicSource
 * finds one; otherwise it comes from the configured transform spec, resolved as a module resource
 * URL or else as a file path. Failures surface as JsonTransformException, with the activity span
 * tagged as an error and given an error type and message. The static JSON Logger is bound to the
 * activity logger for the span of execute and removed in finally.
 */
package com.tibco.bw.palette.restjson.runtime;

import com.bazaarvoice.jolt.Chainr;
import com.bazaarvoice.jolt.JsonUtils;
import com.bazaarvoice.jolt.exception.JsonUnmarshalException;
import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonTransformException;
import com.tibco.bw.palette.restjson.runtime.resource.BWRestjsonMessageBundle;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityRetryableFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.plugin.json.Logger;

import io.opentracing.Span;
import io.opentracing.tag.Tags;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;

public class JsonTransformActivity<N> extends SyncActivity<N>{

	/**
	 * Design-time configuration; only its transform spec string is read, and it serves as the spec
	 * location when no SpecContent is supplied.
	 */
	@Property
	public JsonTransform activityConfig;
	
	@Override
	public N execute(N input, ProcessContext<N> context)
			throws ActivityFault, ActivityRetryableFault {

		N result = null;
		// Binds the static Logger to this activity's logger; the finally block removes it even
		// when a fault is thrown.
		Logger.setLogger(activityLogger);
		// The span can be null, so every tag write in this class is guarded by a null check.
		Span activitySpan = context.getActivitySpan();
		try {
			activityLogger.debug("start eval() of JSONTransform Activity");
			Logger.trace("BW-RESTJSON-000024");
			Logger.trace("BW-RESTJSON-000025",  "Transform JSON", String
					.valueOf(context.getProcessInstanceId()), context
					.getProcessName());

			ProcessingContext<N> pcx = context.getXMLProcessingContext();
			// transform returns the JSON text, and evalOutput wraps it in the activity's output
			// element, which becomes the result.
			String jsonOutput = transform(input, context, activitySpan);
			result = evalOutput(input, pcx, jsonOutput);
			Logger.trace("BW-RESTJSON-100041");

			Logger.trace("BW-RESTJSON-000026", "Transform JSON");
			Logger.trace("BW-RESTJSON-000024");
			activityLogger.debug("exit execute() of JSONTransformActivity");
			// The success path sets the error tag to false explicitly.
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), false);
			}
		
		} catch (JsonTransformException e) {
			// Faults already built in transform are rethrown unchanged, keeping their specific
			// message keys; the span is tagged again here.
			if(activitySpan != null){
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (e.getMessage() != null) {
					activitySpan.setTag(RestJsonOpentracingConstants.ERROR_MESSAGE,
							e.getMessage());
				}
			}
			throw e;
		}catch (Exception e){
			// Any other exception, such as an IOException from opening the spec stream or a
			// failure while building the output, is wrapped as a TRANSFORM_ERROR fault carrying
			// the original message.
			LocalizedMessage errorMessage = ActivityFault.createLocalizedMessage(
					BWRestjsonMessageBundle.TRANSFORM_ERROR, new Object[] { e.getMessage() });
			if (activitySpan!= null){
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (errorMessage != null && errorMessage.getLocalizedMessage() != null) {
					activitySpan.setTag(RestJsonOpentracingConstants.ERROR_MESSAGE,
													errorMessage.getLocalizedMessage());
				}
			}
			throw new JsonTransformException(activityContext, errorMessage);
		}finally{
			Logger.removeLogger();
		}
		return result;
	}

	private String transform(N input,
			ProcessContext<N> context, Span activitySpan) throws Exception {
		ProcessingContext<N> pcx = context.getXMLProcessingContext();
		Model<N> model = pcx.getModel();
		// The configured spec is the default; a SpecContent input child overrides it, and its
		// value is then spec JSON text rather than a location.
		String specSource = activityConfig.getTransformSpec();
		Boolean isSpecFileDynamic = false;
		String specFileDynamicSource = isDynamicSource(model, input, context);
		if (specFileDynamicSource != null) {
			isSpecFileDynamic = true;
			specSource = specFileDynamicSource;
		}
		// An empty or blank spec, e.g. "   ", fails with SPEC_FILE_NOT_FOUND before any resource
		// lookup.
		if (specSource == null || specSource.trim().equals("")) {
			LocalizedMessage locMsg = new LocalizedMessage(
					BWRestjsonMessageBundle.SPEC_FILE_NOT_FOUND);
			JsonTransformException exception = new JsonTransformException(
					activityContext, locMsg);
			throw exception;
		}
		InputStream byteStream = null;
		URL specURL = null;
		// The spec name is first looked up as a module resource; a URL found there is opened as
		// the spec stream.
		specURL = activityContext.getModuleResource().getResourceURL(specSource);
		if (specURL != null){
			byteStream = specURL.openStream();
		}
		else {
			// A static spec with no module resource is read as a file path resolved against the
			// working directory; a dynamic spec needs no stream because it is parsed from the
			// string itself.
			if (!isSpecFileDynamic)
			{
				File file = new File(specSource);
				byteStream = new FileInputStream(new File(file.getAbsolutePath()));
			}			
		}

		// The input JSON must be in a JsonInput child with no namespace; a missing element is a
		// fault, while an empty one is passed on to the JSON parser.
		N textInputElement = model.getFirstChildElementByName(input, null,
				"JsonInput");
		String inputString = null;
		if (textInputElement != null) {
			inputString = model.getStringValue(textInputElement);
		} else {
			LocalizedMessage locMsg = new LocalizedMessage(
					BWRestjsonMessageBundle.INPUT_NOT_SPECIFIED);
			JsonTransformException exception = new JsonTransformException(
					activityContext, locMsg);
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag(
							RestJsonOpentracingConstants.ERROR_MESSAGE,
							locMsg.getLocalizedMessage());
				}
			}
			throw exception;
		}
		List specJSON = null;
		String outputJson = null;
		try {
			// Dynamic specs are parsed from the string, static ones from the opened stream;
			// jsonToList requires the spec root to be a JSON array of chain operations.
			if (isSpecFileDynamic)
				specJSON = JsonUtils.jsonToList(specSource);
			else
				specJSON = JsonUtils.jsonToList(byteStream);
		} catch (JsonUnmarshalException ex) {

			// Spec parse failures become INVALID_SPEC_FILE, with the underlying cause's text as
			// the message parameter.
			Object[] params = new Object[1];
			params[0] = ex.getCause().toString();
			LocalizedMessage locMsg = new LocalizedMessage(
					BWRestjsonMessageBundle.INVALID_SPEC_FILE, params);
			JsonTransformException transformException =  new JsonTransformException(
					activityContext, locMsg);
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag(
							RestJsonOpentracingConstants.ERROR_MESSAGE,
							locMsg.getLocalizedMessage());
				}
			}
			throw transformException;
		} finally {
			// Closes the spec stream whether parsing succeeded or failed; it stays null when no
			// file or resource was opened.
			if (byteStream != null) {
				byteStream.close();
			}
		}
		try {
			// Builds the Jolt chain from the parsed spec, parses the input JSON, runs the chain
			// and serializes the result back to text.
			Chainr chainr = Chainr.fromSpec(specJSON);
			Object inputJSON = JsonUtils.jsonToObject(inputString);
			Object transformedOutput = chainr.transform(inputJSON);
			outputJson = JsonUtils.toJsonString(transformedOutput);
			// A null transform result serializes to the literal text null and is rejected as
			// TRANSFORM_OUTPUT_NULL.
			if (outputJson.equals("null")) {

				LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(
						BWRestjsonMessageBundle.TRANSFORM_OUTPUT_NULL, new Object[0]);
				if ( activitySpan != null) {
					activitySpan.setTag(Tags.ERROR.getKey(), true);
					activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
							"JsonTransformException");
					if (locMsg != null && locMsg.getLocalizedMessage() != null) {
						activitySpan.setTag(
								RestJsonOpentracingConstants.ERROR_MESSAGE,
								locMsg.getLocalizedMessage());
					}
				}
				throw new JsonTransformException(activityContext, locMsg);

			}

		} catch (JsonUnmarshalException ex) {

			// Input that is not valid JSON becomes INVALID_INPUT_JSON, keeping the original
			// exception as the cause.
			Object[] params = new Object[1];
			params[0] = ex.getCause().toString();
			LocalizedMessage locMsg = new LocalizedMessage(
					BWRestjsonMessageBundle.INVALID_INPUT_JSON, params);
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag(
							RestJsonOpentracingConstants.ERROR_MESSAGE,
							locMsg.getLocalizedMessage());
				}
			}
			JsonTransformException transformException = new JsonTransformException(
					activityContext, locMsg, ex);
			throw transformException;
		} catch (JsonTransformException e) {
			// Rethrown as is, so the null-output fault is not rewrapped by the generic handler
			// below.
			throw e;
		} catch (Exception e) {
			Object[] params = new Object[1];
			// Failures from building or running the chain become TRANSFORM_ERROR; the parameter
			// uses the cause's text when there is a cause, else the exception's own text.
			params[0] = e.getCause() != null ? e.getCause().toString() : e.toString();
			LocalizedMessage locMsg = new LocalizedMessage(
					BWRestjsonMessageBundle.TRANSFORM_ERROR, params);
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag(RestJsonOpentracingConstants.ERROR_TYPE,
						"JsonTransformException");
				if (locMsg != null && locMsg.getLocalizedMessage() != null) {
					activitySpan.setTag(
							RestJsonOpentracingConstants.ERROR_MESSAGE,
							locMsg.getLocalizedMessage());
				}
			}
			JsonTransformException transformException = new JsonTransformException(
					activityContext, locMsg, e);
			throw transformException;
		}

		return outputJson;
	}

	/**
	 * Returns the text of the input's SpecContent child when present, for use as inline spec JSON;
	 * otherwise returns null, meaning the configured spec applies. A null input also yields null.
	 */
	private String isDynamicSource(Model<N> model, N input,
			ProcessContext<N> context) throws Exception {
		String specFileText = null;
		N child = null;

		if (input != null) {
			child = model.getFirstChildElementByName(input, null,
					"SpecContent");
		}
		if (child != null) {
			specFileText = model.getStringValue(child);
			return specFileText;
		}
		if (activityConfig.getTransformSpec() != null
				&& activityConfig.getTransformSpec().length() > 0) {
			return null;
		}
		return null;
	}
	
	/**
	 * Builds a new document holding one empty root element named after the activity's output type,
	 * with its namespace and prefix, and returns that root after generateOutputNode fills it.
	 */
	protected <A> N evalOutput(N inputData,
			ProcessingContext<N> pcx, String transformedJson) throws Exception {
		FragmentBuilder<N> builder = pcx.newFragmentBuilder();
		Model<N> model = pcx.getModel();
		
		ElementDefinition ed = getActivityContext().getActivityOutputType();
		String outputRootName = ed.getLocalName();
		String nameSpace = getActivityContext().getActivityOutputType().getName().getNamespaceURI();
		String prfix = getActivityContext().getActivityOutputType().getName().getPrefix();
		N outputNode = null;
		builder.startDocument(null, "xml");
		builder.startElement(nameSpace, outputRootName, prfix);
		builder.endElement();
		builder.endDocument();
		N output = builder.getNode();
		// The root element is the document node's first child; the element, not the document, is
		// returned as the result.
		outputNode = model.getFirstChild(output);
		generateOutputNode(inputData, outputNode, pcx, transformedJson);
		return outputNode;
	}
	
	/**
	 * Appends a JsonOutput element with empty namespace and prefix under the output root, holding
	 * the transformed JSON as a single text node, so the output carries the JSON as a string and
	 * not as parsed XML.
	 */
	private void generateOutputNode(N inputData, N outputNode,
			ProcessingContext<N> pcx, String transformedJson) throws Exception {
		MutableModel<N> mutableModel = pcx.getMutableContext().getModel();
		NodeFactory<N> noteFactory = mutableModel.getFactory(outputNode);
		N jsonStringNode = (N)noteFactory.createElement("", "JsonOutput", "");
		N jsonStringvalueNode = (N)noteFactory.createText(transformedJson) ;
		mutableModel.appendChild(jsonStringNode, jsonStringvalueNode);
		mutableModel.appendChild(outputNode, jsonStringNode);
	}

}
