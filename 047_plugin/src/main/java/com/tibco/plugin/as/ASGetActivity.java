/*
 * Reads several tuples from a space in one getAll call. setConfigParms builds the input schema, an
 * ActivityInput with one or more tuple key elements, and the output schema, a ResultList of
 * repeating space results. eval converts each input child to a tuple, runs getAll, and returns a
 * document whose ResultList holds a hasError flag followed by one element per result. When an
 * ActiveSpaces context is found under asContextKey, eval attaches it to the metaspace before the
 * read and releases it in a finally block, so the read runs inside that transaction.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ASGetActivity extends ASOperationBaseActivity {

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		
		//create input schema type with tuple keys
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
		SmType tupleType = converter.createTupleKeysType(schema);
		// A minimum of 1 and a maximum of Integer.MAX_VALUE mean the input must carry at least one
		// key tuple and has no practical upper limit.
		MutableSupport.addLocalElement(inputType, tupleType.getName(), tupleType, 1, Integer.MAX_VALUE);
		inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

		//create output schema type with tuple result elements
		MutableType outputType = MutableSupport.createType(schema, "ResultList");
		SmType spaceResultType = converter.createSpaceResultType(schema, outputType);
		MutableSupport.addRepeatingLocalElement(outputType, spaceResultType.getName(), spaceResultType);
		outputClass = MutableSupport.createElement(schema, "ResultList", outputType);

	}
	
	@Override
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		
		try {
			// When no context is found, nothing is attached or released and the get runs on its
			// own.
			Context asContex = Utils.getASContext(context, asContextKey);
			
			if (asContex != null) {
				getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().takeContext(asContex);
			}
			try {
				Space space = getSpaceConfiguration().getSpace();
				
				//Get input Node and iterate over inputs
				XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
				Collection<Tuple> tuples = new ArrayList<Tuple>();
				// Every child of ActivityInput is converted as a key tuple, in document order.
				Iterator<XiNode> tupe = rootNode.getChildren();
				while (tupe.hasNext()) {
					XiNode inputTuple = tupe.next();
					//convert to tuple
					tuples.add(converter.xiNode2Tuple(inputTuple, context, repoAgent));
				}
				//getAll operation
				SpaceResultList resultList = space.getAll(tuples);
			
				// process result list
				XiFactory xiFactory = XiFactoryFactory.newInstance();
				XiNode outputNode = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
				
				// hasError is appended before the results, so it is the first child of ResultList.
				outputNode.appendElement(HASERROR_EN, new XsBoolean(resultList.hasError()));
				for (SpaceResult result : resultList) {
					outputNode.appendChild(converter.spaceResult2XiNode(result));
				}
				XiNode output = xiFactory.createDocument();
				output.appendChild(outputNode);
				return output;
			} finally {
				//Always clean up
				if (asContex != null) {
					// Releasing in finally detaches the taken context even when getAll or a
					// conversion throws.
					Log.trace("BW-AS-100015",asContex.toString());
					getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().releaseContext();
				}
			}
			
			
		} catch (Exception e) {
			// Conversion and space errors alike leave the activity as an ASPluginException.
			throw new ASPluginException(e);
		}
		
	}
}
