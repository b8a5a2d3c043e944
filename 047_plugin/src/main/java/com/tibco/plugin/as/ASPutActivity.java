/*
 * Builds an input schema for writing tuples to a space from the activity configuration, then at
 * run time turns the input document into tuples plus per-tuple put options and calls put, putAll,
 * compareAndPut or compareAndPutAll on the space. setConfigParms must run first, because it reads
 * the compare-and-put and async flags and the default put options that eval relies on, and it sets
 * the input and output element classes. eval may adopt an AS context stored under asContextKey for
 * the length of the call. In synchronous mode it returns a ResultList document; in async mode it
 * returns null.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.PutOptions;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ASPutActivity extends ASOperationBaseActivity {
  /**
   * Default put options read from configuration; eval derives each call's options from these
   * through Utils.getPutOptions.
   */
  private com.tibco.as.space.PutOptions putOptions = null;
  /**
   * When true, the input holds a Tuple wrapper and a NewTuple wrapper and eval compares and puts;
   * otherwise the input is a flat repeating list of tuples.
   */
  private boolean isCompareAndPut = false;
  /**
   * When true, eval sends a single tuple and returns no output, and the schema caps the tuple
   * count at one.
   */
  private boolean isAsyncOperation = false;

  @Override
  public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
    super.setConfigParms(configNode, repoAgent);
    // parseBoolean gives false for a missing value or any text other than "true" in any case, so
    // the default is synchronous.
    String strAsyncOperation = XiChild.getString(configNode, ASDataConstants.ASYNC_OPERATION_EN);
    isAsyncOperation = Boolean.parseBoolean(strAsyncOperation);
    putOptions = Utils.getPutOptions(configNode, isAsyncOperation);


    SmFactory smFactory = SmFactory.newInstance();
    MutableSchema schema = smFactory.createMutableSchema();
    schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

    MutableType inputType = MutableSupport.createType(schema, "ActivityInput");

    MutableType putOptionType = MutableSupport.createType(schema, "PutOptions");
    MutableSupport.addOptionalLocalElement(putOptionType,"lockWait", XSDL.LONG);
    MutableSupport.addOptionalLocalElement(putOptionType,"ttl", XSDL.LONG);
    MutableSupport.addOptionalLocalElement(putOptionType,"isForget", XSDL.BOOLEAN);
    MutableSupport.addOptionalLocalElement(putOptionType,"isLock", XSDL.BOOLEAN);
    MutableSupport.addOptionalLocalElement(putOptionType,"isUnlock", XSDL.BOOLEAN);
    MutableSupport.addOptionalLocalElement(putOptionType, "isRoute", XSDL.BOOLEAN);
    // Cloned before the async-only elements are added, so per-tuple PutOptions never offer the
    // handler key or closure; only the input-level PutOptions does.
    MutableType putOptionTypeSimple = (MutableType) putOptionType.clone();

    if (isAsyncOperation) {
      MutableSupport.addOptionalLocalElement(putOptionType,"spaceResultHandlerKey", XSDL.STRING);
      SmType closureTupleType = converter.createClosureTupleType(schema, "Closure");
      MutableSupport.addLocalElement(putOptionType, closureTupleType.getName(), closureTupleType, 0, 1);
    }

    MutableSupport.addLocalElement(inputType, putOptionType.getName(), putOptionType, 0, 1);

    SmType tupleType = converter.createTupleType(schema);
    // A copy of the tuple type extended with an optional per-tuple PutOptions; the plain tupleType
    // stays without it for NewTuple entries.
    MutableType tupleTupleWithPutOption = (MutableType) tupleType.clone();
    MutableSupport.addLocalElement(tupleTupleWithPutOption, putOptionTypeSimple.getName(),
        putOptionTypeSimple, 0, 1);

    MutableType tupleTypeForCompare = MutableSupport.createType(schema, "Tuple");
    MutableType newTupleType = MutableSupport.createType(schema, "NewTuple");

    String strCompareAndPut = XiChild.getString(configNode, ASDataConstants.IS_COMPARE_AND_PUT_EN);
    isCompareAndPut = Boolean.parseBoolean(strCompareAndPut);

    // Upper bound on tuple occurrences: unbounded when synchronous, one when async, since eval
    // then sends only the first tuple.
    Integer maxValue = Integer.MAX_VALUE;
    if (isAsyncOperation) {
      maxValue = 1;
    }

    // Compare mode nests 1..maxValue tuples, each with optional options, inside the Tuple wrapper,
    // and 1..maxValue plain tuples inside NewTuple.
    if (isCompareAndPut) {
      MutableSupport.addLocalElement(tupleTypeForCompare, tupleTupleWithPutOption.getName(),
          tupleTupleWithPutOption, 1, maxValue);
      MutableSupport.addLocalElement(inputType, "Tuple", tupleTypeForCompare, 1, 1);
      MutableSupport.addLocalElement(newTupleType, tupleType.getName(), tupleType, 1, maxValue);
      MutableSupport.addLocalElement(inputType, "NewTuple", newTupleType, 1, 1);
    } else {
      MutableSupport.addLocalElement(inputType, tupleTupleWithPutOption.getName(),
          tupleTupleWithPutOption, 1, maxValue);
    }

    inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);


    // An async put yields no result list, so the activity declares no output.
    if (isAsyncOperation) {
      outputClass = null;
    } else {
      MutableType outputType = MutableSupport.createType(schema, "ResultList");
      // The converter adds the space result type to the schema, and ResultList repeats it once for
      // each result.
      SmType spaceResultType = converter.createSpaceResultType(schema, outputType);
      MutableSupport.addRepeatingLocalElement(outputType, spaceResultType.getName(), spaceResultType);
      outputClass = MutableSupport.createElement(schema, "ResultList", outputType);
    }
  }

	/**
	 * Returns the base class's error classes as a new array, or null when the base returns null or
	 * an empty array.
	 */
	@Override
	public SmElement[] getErrorClasses() {
		List<SmElement> errorClasses;
		if (super.getErrorClasses() != null) {
			errorClasses = new ArrayList<SmElement>(Arrays.asList(super.getErrorClasses()));
		} else {
			errorClasses = new ArrayList<SmElement>();
		}

		if (errorClasses.size() > 0) {
			return errorClasses.toArray(new SmElement[0]);
		} else {
			return null;
		}
	 
	}

  @Override
  public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
    super.eval(context, input);
    Log.setCurrentThreadTracer(this.context);
    try {
      // If a context was stored under asContextKey, for example by an earlier locking put, the
      // metaspace takes it so this put runs inside it; the finally block releases it.
      Context asContex = Utils.getASContext(context, asContextKey);
      if (asContex != null) {
        getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().takeContext(asContex);
      }
      try {
        Space space = getSpaceConfiguration().getSpace();
        XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName(
            "http://www.tibco.com/namespaces/tnt/plugins/as",
            "ActivityInput"));
        Collection<Tuple> tuples = new ArrayList<Tuple>();
        Collection<PutOptions> putOptionsList = new ArrayList<PutOptions>();
        Collection<Tuple> newTuples = new ArrayList<Tuple>();

        XiNode putOptionsNode = XiChild.getChild(rootNode, PUT_OPTIONS_EN);
        // Per-call options start from the configured defaults.
        PutOptions callOptions = Utils.getPutOptions(this.putOptions, isAsyncOperation);
        if (putOptionsNode != null) {
          // Input-level options are written into this call's copy of the configured options. They
          // change the defaults for later tuples in this call only.
          Utils.getPutOptionFromInput(putOptionsNode, callOptions, isAsyncOperation);
        }

        Iterator<XiNode> inputs = rootNode.getChildren();
        while (inputs.hasNext()) {
          XiNode inputElement = inputs.next();
          // In plain mode each Tuple element is one tuple, and exactly one options entry is added
          // per tuple so the two lists stay aligned by index.
          if (inputElement.getName().equals(TUPLE_EN)) {
            if (!isCompareAndPut) {
              tuples.add(converter.xiNode2Tuple(inputElement, context, repoAgent));
              XiNode tuplePutOptionsNode = XiChild.getChild(inputElement, PUT_OPTIONS_EN);
              if (tuplePutOptionsNode != null) {
                // Per-tuple options start from callOptions, so input-level values apply unless the
                // tuple overrides them; for example, an input-level ttl of 60 with a tuple giving
                // only isLock keeps ttl 60.
                PutOptions putOptions = Utils.getPutOptions(callOptions, isAsyncOperation);
                Utils.getPutOptionFromInput(tuplePutOptionsNode, putOptions, isAsyncOperation);
                putOptionsList.add(putOptions);
              } else {
                // Every tuple without its own options shares this same callOptions object.
                putOptionsList.add(callOptions);
              }
            } else {
              // In compare mode the Tuple element is a wrapper, and each of its children is one
              // expected tuple.
              Iterator<XiNode> tupes = inputElement.getChildren();
              while (tupes.hasNext()) {
                XiNode tuple = tupes.next();
                tuples.add(converter.xiNode2Tuple(tuple, context, repoAgent));

                XiNode tuplePutOptionsNode = XiChild.getChild(tuple, PUT_OPTIONS_EN);
                if (tuplePutOptionsNode != null) {
                  PutOptions putOptions = Utils.getPutOptions(callOptions, isAsyncOperation);
                  Utils.getPutOptionFromInput(tuplePutOptionsNode, putOptions, isAsyncOperation);
                  putOptionsList.add(putOptions);
                } else {
                  putOptionsList.add(callOptions);
                }
              }
            }
          } else if (inputElement.getName().equals(NEW_TUPLE_EN)) {
            Iterator<XiNode> tupes = inputElement.getChildren();
            while (tupes.hasNext()) {
              XiNode tuple = tupes.next();
              newTuples.add(converter.xiNode2Tuple(tuple, context, repoAgent));
            }
          }
        }

        SpaceResultList resultList = null;
        // The closure is set on this call's options only, so it reaches the async call only for
        // tuples that carry no options of their own.
        if (isAsyncOperation && putOptionsNode != null) {
        	// Only read from the input-level PutOptions, which is the only place the schema puts
        	// Closure.
        	XiNode closureTupleNode = XiChild.getChild(putOptionsNode, CLOSURE_EN);
        	if (closureTupleNode != null) {
        		Tuple closureTuple = converter.xiNode2ContextTuple(closureTupleNode, context, repoAgent);
        		callOptions.setClosure(closureTuple);
        	}
        }

        if (!isCompareAndPut) {
	        if (isAsyncOperation) {
	          // Async mode sends only the first tuple with its first options entry; the schema
	          // allows no more than one.
	          space.put(tuples.iterator().next(), putOptionsList.iterator().next());
	        } else {
	          // The tuples and options lists passed here have equal length, because one entry was
	          // added to each per tuple.
	          resultList = space.putAll(tuples, putOptionsList);
	        }
        } else {
          if (isAsyncOperation) {
            space.compareAndPut(tuples.iterator().next(), newTuples.iterator().next(), putOptionsList.iterator().next());
          } else {
            resultList = space.compareAndPutAll(tuples, newTuples, putOptionsList);
          }
        }

        // Recorded only when the call-level options lock and no context was adopted at the start,
        // so a later activity using the same asContextKey finds it.
        if (callOptions.isLock() && asContex == null) {
          // record the Metaspace into context
          Utils.setASContext(context, asContextKey,
              getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace());
        }

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        if (isAsyncOperation) {
          return null;
        } else {
          XiNode outputNode = xiFactory.createElement(
              ExpandedName.makeName(
                  "http://www.tibco.com/namespaces/tnt/plugins/as",
                  "ResultList"));
          // The hasError flag comes first, followed by one child per SpaceResult in the list's
          // iteration order.
          outputNode.appendElement(HASERROR_EN, new XsBoolean(resultList.hasError()));
          for (SpaceResult result : resultList) {
            outputNode.appendChild(converter.spaceResult2XiNode(result));
          }

          XiNode output = xiFactory.createDocument();
          output.appendChild(outputNode);

          return output;
        }
      } finally {
        // Release runs only when a context was taken, which keeps takeContext and releaseContext
        // paired even when the put throws.
        if (asContex != null) {
          Log.trace("BW-AS-100015", asContex.toString());
          getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().releaseContext();
        }
      }
    } catch (Exception e) {
      // Any exception from parsing, conversion or the space call is rethrown wrapped in
      // ASPluginException.
      throw new ASPluginException(e);
    }
  }
}
