/*
 * Base class for the plugin's Hadoop activities, offering two kinds of support to subclasses. The
 * first is schema building: every helper adds a local element to a parent type, and the name-only
 * overloads also create a new child type in the shared `schema` and return it so callers can nest
 * further elements. The second is trace logging with timing: `startEval`/`startExe` log and return
 * a timestamp, and the matching `endEval`/`endExe` take that value back to log the elapsed
 * milliseconds. `init` must run before any trace call, because the log prefix reads the stored
 * context.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

public class BigdataActivity extends Activity implements BigDataConstants {
	private static final long	serialVersionUID	= 1L;
	/**
	 * Set in `init`. `getActivityUniqueID` dereferences it, so every trace helper depends on
	 * `init` having run first.
	 */
	protected ActivityContext activityContext;

	@Override
	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);
		this.activityContext=activityContext;
	}

	public void destroy() throws Exception {
	}

	/**
	 * One schema per activity instance, shared by every helper that creates a type, so all types
	 * built by one activity live together.
	 */
	protected MutableSchema schema = SmFactory.newInstance().createMutableSchema();

	/**
	 * Creates a type named after the element and attaches it as a repeating element. The returned
	 * type lets the caller add that element's children.
	 */
	protected MutableType addRepeatingLocalElement(MutableType parent,
			String elementName) {
		MutableType elementType = MutableSupport.createType(schema, elementName);
		MutableSupport.addRepeatingLocalElement(parent, elementName, elementType);
		return elementType;
	}

	/**
	 * Reuses an existing type and takes the element name from the type's own name instead of a
	 * separate argument.
	 */
	protected void addRepeatingLocalElement(MutableType parent,
			MutableType child) {
		MutableSupport.addRepeatingLocalElement(parent, child.getName(), child);
	}

	protected MutableType addOptionalLocalElement(MutableType parent,
			String elementName) {
		MutableType elementType = MutableSupport.createType(schema, elementName);
		MutableSupport.addOptionalLocalElement(parent, elementName, elementType);
		return elementType;
	}

	protected void addOptionalLocalElement(MutableType parent,
			MutableType child) {
		MutableSupport.addOptionalLocalElement(parent, child.getName(), child);
	}

	protected MutableType addRequiredLocalElement(MutableType parent,
			String elementName) {
		MutableType elementType = MutableSupport.createType(schema, elementName);
		MutableSupport.addRequiredLocalElement(parent, elementName, elementType);
		return elementType;
	}

	protected void addRequiredLocalElement(MutableType parent,
			MutableType child) {
		MutableSupport.addRequiredLocalElement(parent, child.getName(), child);
	}

	protected void addRepeatingLocalElement(MutableType parent,
			String localElementName, SmType elementType) {
		MutableSupport.addRepeatingLocalElement(parent, localElementName, elementType);
	}

	protected void addRequiredRepeatingLocalElement(MutableType parent,
			String localElementName, SmType elementType) {
		// Minimum 1 and maximum `Integer.MAX_VALUE` make the element required but effectively
		// unbounded, unlike `addRepeatingLocalElement`, which leaves the minimum to the library.
		MutableSupport.addLocalElement(parent, localElementName, elementType, 1, java.lang.Integer.MAX_VALUE);
	}

	protected MutableType addRequiredRepeatingLocalElement(MutableType parent,
			String elementName) {
		MutableType elementType = MutableSupport.createType(schema, elementName);
		MutableSupport.addLocalElement(parent, elementName, elementType, 1, java.lang.Integer.MAX_VALUE);
		return elementType;
	}

	protected void addOptionalLocalElement(MutableType parent,
			String localElementName, SmType elementType) {
		MutableSupport.addOptionalLocalElement(parent, localElementName, elementType);
	}

	protected void addRequiredLocalElement(MutableType parent,
			String localElementName, SmType elementType) {
		MutableSupport.addRequiredLocalElement(parent, localElementName, elementType);
	}
	/**
	 * Builds a log prefix of the form "processName: context(activityName)" so that trace lines
	 * from concurrent processes can be told apart.
	 */
	protected String getActivityUniqueID(ProcessContext processContext){
		return processContext.getName()+": "+this.activityContext.toString()+"("+this.activityContext.getName()+")";
	}

	protected long startEval(ProcessContext processContext,XiNode input){
		LogUtil.trace("BW-BigData-200001",getActivityUniqueID(processContext));
		LogUtil.trace("BW-BigData-200003",getActivityUniqueID(processContext),input);
		// The caller keeps this value and passes it to `endEval` to get the evaluation time.
		return System.currentTimeMillis();
	}
	protected long startExe(ProcessContext processContext){
		LogUtil.trace("BW-BigData-200005",getActivityUniqueID(processContext));
		return System.currentTimeMillis();
	}
	protected void endExe(ProcessContext processContext,long startExecuteTime){
		long execteEndTime=System.currentTimeMillis();
		// Passing -1 as the start time logs an empty duration instead of a number. Otherwise a
		// start of 1000 and an end of 1250 logs "250".
		LogUtil.trace("BW-BigData-200006",getActivityUniqueID(processContext),startExecuteTime==-1?"":(execteEndTime-startExecuteTime)+"");

	}
	protected void endEval(ProcessContext processContext,XiNode out,long startEvalTime){
		// Despite its name, this holds the current (end) time. The last trace logs it minus
		// `startEvalTime`, with -1 again giving an empty string.
		long startTime=System.currentTimeMillis();
		LogUtil.trace("BW-BigData-200004",getActivityUniqueID(processContext),out);
		LogUtil.trace("BW-BigData-200002",getActivityUniqueID(processContext));
		LogUtil.trace("BW-BigData-300001",getActivityUniqueID(processContext),startEvalTime==-1?"":(startTime-startEvalTime)+"");
	}
}
