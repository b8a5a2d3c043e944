/*
 * Runs the reply step for a Rendezvous event source. At configuration time it resolves the
 * configured input type, wraps it in an "ActivityInput" schema and gathers configuration errors;
 * at run time it finds the event context of the configured event source and replies on it.
 * setConfigParms must run before eval, because it fills inputTypeElement, inputEnvelopeElement and
 * the XML-compliant-names flag that eval reads, while init supplies eventSource. resolveInputType
 * stores its failures in configError and listForErrors, and getConfigErrors turns them into
 * ConfigError entries. eval takes the reply subject from the input data and falls back to the
 * configured one when the input has none or an empty one.
 */
package com.tibco.plugin.tibrv;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.TypeReferenceUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RVReplyActivity extends Activity implements TibRvDataConstants {

	private SmParticleTerm inputTypeElement;
	private SmElement inputEnvelopeElement;

	/**
	 * Set only when type resolution throws in resolveInputType; getConfigErrors reports it.
	 */
	private ConfigError configError = null;
	/**
	 * Messages from the resolution error handler, cleared at the start of each resolveInputType
	 * call; getConfigErrors turns each message into its own BW-TIBRV-100016 error.
	 */
	private ArrayList listForErrors = new ArrayList();

	/**
	 * Name of the event source whose context eval replies on; init refuses to finish when it is
	 * null or empty.
	 */
	String eventSource = null;

	SmElement inputClass;
	RVConfigClass configClass;
	SmElement sin;
	SmElement sout;
	Hashtable inputHash = new Hashtable();
	/**
	 * Stays false until setConfigParms reads the setting, which then defaults to true when it is
	 * absent.
	 */
	private boolean bNeedXMLCompliantFieldNames = false;

	static String bundleName = "RVPLUGIN";
	static String messageCodeClassName = "com.tibco.plugin.tibrv.MessageCode";

	static {
		// Registers the RVPLUGIN bundle once per class load, so config errors can be built from
		// the BW-TIBRV codes used below.
		ConfigErrorsHelperBW.addResourceBundle(bundleName, messageCodeClassName);
	}
	
	public RVReplyActivity() {
		super();

		// input parameter types
		configClass = new RVConfigClass(1);
	}

	@Override
	public void setConfigParms(XiNode configParms, RepoAgent ra, ProcessDefinitionContext context) throws ActivityException {
		super.setConfigParms(configParms, ra);

		XiNode type = XiChild.getChild(configParms, XSDSTRING_EXPANDED_NAME);

		// The order matters here: buildInputEnvelope reads inputTypeElement, so the type must be
		// resolved first.
		inputTypeElement = resolveInputType(type, context);

		inputEnvelopeElement = buildInputEnvelope();
		bNeedXMLCompliantFieldNames = XiChild.getBoolean(configParms, WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME, true);
	}

	@Override
	public void init(ActivityContext actx) throws ActivityException {

		super.init(actx);
		// The empty-string default means that a missing setting and a blank one both fail with
		// BW-TIBRV-100010.
		eventSource = XiChild.getString(configParms, ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), "eventSource"), "");
		if (eventSource == null || eventSource.length() <= 0) {
			throw new RVPluginException("BW-TIBRV-100010");
		}
	}

	/**
	 * Returns null because the activity has no output; its effect is the reply sent through the
	 * event context.
	 */
	public XiNode eval(ProcessContext ctx, XiNode indata) throws ActivityException {

		boolean failed = false;
		XiNode msg = indata;
		XiNode data = XiChild.getFirstChild(msg);

		// The context is found by the key of eventSource, and a null result means no matching
		// context exists for this process.
		EventContext ectx = ctx.getEventContext(ctx.getContextKey(eventSource));
		if (ectx == null) {
			throw new RVPluginException("BW-TIBRV-100011");
		}

		XiNode replySubjectNode = null;

		XiNode configReplySubjectNode = null;
		String replySubject = null;
		// failed becomes true in three cases: there is no input data, there is no reply subject
		// child, or the reply subject is empty.
		if (data == null) {
			failed = true;
		} else {
			replySubjectNode = XiChild.getChild(data, REPLY_SUBJECT_EXPANDED_NAME);
			if (replySubjectNode != null) {
				replySubject = replySubjectNode.getStringValue();
				if (replySubject == null || replySubject.equals("")) {
					failed = true;
				}
			} else {
				failed = true;
			}
		}
		// use configuration's replySubject if needed 
		if (failed == true) {
			// This fallback reads the reply subject from the static configuration, and an empty
			// configured value leaves data unchanged.
			configReplySubjectNode = XiChild.getChild(configParms, REPLY_SUBJECT_EXPANDED_NAME);
			if (configReplySubjectNode != null) {
				replySubject = configReplySubjectNode.getStringValue();
				if (replySubject != null && !replySubject.equals("")) {
					// we are going to add configuration's reply subject into the activity data here
					replySubjectNode = XiFactoryFactory.newInstance().createElement(REPLY_SUBJECT_EXPANDED_NAME);
					replySubjectNode.setStringValue(replySubject);
					// Inserted as the first child of data, which is created when the input has none.
					if (data == null) {
						data = XiFactoryFactory.newInstance().createElement(inputEnvelopeElement.getExpandedName());
					}
					data.insertBefore(replySubjectNode, data.getFirstChild());
				}
			}
		}

		// append the activity's XMLCompliantFieldNames setting
		XiChild.appendBoolean(data,WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME,bNeedXMLCompliantFieldNames);

		// This is null when no input type was configured, because resolveInputType returns null
		// for a missing type node.
		if (inputTypeElement == null) {
			throw new RVPluginException("BW-TIBRV-100021");
		}
		// The cast assumes the event source produced an RVEventSource.RVEventContext; any other
		// context type throws ClassCastException.
		RVEventSource.RVEventContext jctx = (RVEventSource.RVEventContext) ectx;

		// The expanded name of the input term is set on the context before reply is called with
		// the data.
		jctx.setInputTermExpandedName(inputTypeElement.getExpandedName());
		ectx.reply(data);

		return null;
	}

	public void destroy() throws Exception {
	}

	public SmElement getConfigClass() {
		return configClass.getReplyCfgClass();
	}
	public SmElement getInputClass() {
		return inputEnvelopeElement;
	}
	public SmElement getOutputClass() {
		return null;
	}

	public SmElement[] getErrorClasses() {
		return RVUtils.getReplyActivityErrorClasses();
	}

	/**
	 * Resolves the configured input type reference, collecting any resolution
	 * errors for later reporting.
	 */
	private SmParticleTerm resolveInputType(XiNode type, ProcessDefinitionContext mctx) {
		// Both error holders are reset so that errors from an earlier configuration do not carry
		// over into getConfigErrors.
		configError = null;
		listForErrors.clear();
		
		SmParticleTerm particleTerm = null;
		// With no type configured there is nothing to resolve and no error is recorded.
		if (type == null) {
			return null;
		} else {
			TypeReference typeReference = new TypeReference(type);
			try {
				// The handler only collects messages, so resolution can return a term and still
				// leave errors in listForErrors.
				TypeReferenceUtils.TypeReferenceErrorHandler tHandler = new TypeReferenceUtils.TypeReferenceErrorHandler(){
					public void error(String msg) {
						listForErrors.add(msg);
					}
				};
				particleTerm = TypeReferenceUtils.resolveAndGetErrors(typeReference, repoAgent,mctx.getNamespaceMapper(), mctx.getProcessScopeProvider(), mctx.getProcessScopeWsNsProvider(), tHandler);
				return particleTerm;
			} catch (Exception e) {
				// On failure it returns a marker built from the exception message instead of null,
				// and records a config error with the localized message.
				particleTerm = UtilitySchema.createErrorMarkerElement(e.getMessage());
				configError = ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", e.getLocalizedMessage());
				return particleTerm;
			}
		}
	}

	/**
	 * Builds the "ActivityInput" root element for the input XML, wrapping the
	 * configured input type in a "body" element.
	 */
	private SmElement buildInputEnvelope() {
	      SmElement rootElement = null; // root element of new built schema

	      // The reply input type from configClass is the base, and a "body" element is added to it
	      // for the configured type.
	      MutableType newInputType = configClass.getReplyInputType(null);
	      // With no configured type the envelope holds only the base reply input fields.
	      if (inputTypeElement == null) {
	    	  	 rootElement = MutableSupport.createElement((MutableSchema) newInputType.getSchema(), "ActivityInput", newInputType);
	              return rootElement;
	      }

	      SmType sourceType = null;

	      // source is a SmElement
	      if (inputTypeElement instanceof SmElement) {
	         sourceType = ((SmElement) inputTypeElement).getType();

	         // The && parts bind tighter than ||, so this is (native base type) or (value type
	         // "integer"); such simple types get a "body" wrapper holding one optional element
	         // named after the type, and other types become the body type directly.
	         if (sourceType.getBaseType() != null && sourceType.getBaseType().isNative() ||
        		sourceType.getValueType() != null && sourceType.getValueType().equals("integer")) {
	        	  // body is a container element to hold the simple type
	            MutableType bodyType = MutableSupport.createType( (MutableSchema) newInputType.getSchema(), "body");
	            MutableSupport.addOptionalLocalElement(bodyType, sourceType.getName(), sourceType);

	            MutableSupport.addOptionalLocalElement(newInputType, "body",  bodyType);
	         } else {
	            MutableSupport.addOptionalLocalElement(newInputType, "body", sourceType);
	         }
	         rootElement = MutableSupport.createElement((MutableSchema) newInputType.getSchema(), "ActivityInput", newInputType);
	      } else if (inputTypeElement instanceof SmModelGroup) {
	         // source is a SmModelGroup
	         // body is a container Element
	         MutableType bodyType = MutableSupport.createType((MutableSchema) newInputType.getSchema(), "body");
	         // A model group becomes the content model of a new "body" type.
	         bodyType.setContentModel((SmModelGroup) inputTypeElement);

	         MutableSupport.addOptionalLocalElement(newInputType, "body", bodyType);
	         rootElement = MutableSupport.createElement((MutableSchema) newInputType.getSchema(), "ActivityInput", newInputType);
	      } else {
	         // other particle terms are not supported
	         rootElement = null;
	      }

	      return rootElement;
	}

	@Override
	public ConfigError[] getConfigErrors() {
		 // The list starts from the superclass errors, and this activity's checks are added to it.
		 List ret = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());

		// eventSource is read again from the config parameters, so the check works even when init
		// has not run.
		String eventSource = XiChild.getString(configParms, ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), "eventSource"), "");
		if (eventSource == null || eventSource.equals("")) {
			ret.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100010"));
		}
		if (configError != null) {
			ret.add(configError);
		}
	    // Each collected resolution message becomes a separate BW-TIBRV-100016 error, the same
	    // code used when resolution throws.
	    int size = listForErrors.size();
	    
	    for (int i=0; i<size; i++) {
	    	ConfigError eachError = ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", (String) listForErrors.get(i));
	    	ret.add(eachError);
	    }
	
		return ConfigErrorsHelperBW.toConfigErrorArray(ret);
	}
}
