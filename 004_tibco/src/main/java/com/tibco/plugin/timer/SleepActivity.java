package com.tibco.plugin.timer;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * The SleepActivity sets the activity to pending for the given interval.  It is used to delay the execution
 * of a process.
 */
public class SleepActivity
    extends Activity {

  public static final String SLEEP_INPUT = "SleepInputSchema";

  public static final String NAMESPACE = "www.tibco.com/plugin/Sleep";

  public static final ExpandedName INTERVAL = ExpandedName.makeName("IntervalInMillisec");

  /**
   * Built once when the class loads and shared by all instances. It declares SleepInputSchema with
   * one required int, IntervalInMillisec.
   */
  private static final SmElement sleepInputElement;

  static {
    // create a mutable Schema Model instance
    MutableSchema mutableSchema = SmFactory.newInstance().createMutableSchema();
    // set it's namespace
    mutableSchema.setNamespace(NAMESPACE);
    // create the element's type
    MutableType mutableType = MutableSupport.createType(mutableSchema, SLEEP_INPUT);
    // add the IntervalInMillisec element to the type
    MutableSupport.addRequiredLocalElement(mutableType, INTERVAL.getLocalName(), XSDL.INT);
    // create the top-level SleepInputSchema element
    sleepInputElement = MutableSupport.createElement(mutableSchema, SLEEP_INPUT, mutableType);
  }

  public boolean cancelled(ProcessContext context) {
    return false;
  }
  /**
   * init - initialize the activity.
   *
   * @param context ActivityContext
   * @throws ActivityException
   */
  public void init(ActivityContext context) throws ActivityException {
    super.init(context);
  }

  /**
   * Returns null for the output class.
   *
   * @return SmElement
   */
  public SmElement getOutputClass() {
    return null;
  }
    /**
     * No output is produced after the activity resumes, which matches the null output class.
     */
    public XiNode postEval(ProcessContext process, Object data) {
        return null;
    }


  /**
   * eval - Reads the IntervalInMillisec and sets the activity controller to pending for
   * that amount of time.
   *
   * @param process ProcessContext
   * @param contextNode XiNode
   * @throws ActivityException
   * @return null
   */
  public XiNode eval(ProcessContext process, XiNode contextNode) throws ActivityException {
	  // The default of 0 is kept when the element is absent, so a missing interval fails the
	  // positivity check below.
	  int interval = 0 ;

	  if (contextNode != null) {
		  // The input element is the first child of the context node. IntervalInMillisec is read
		  // from that element.
		  contextNode = XiChild.getFirstChild(contextNode);
		  interval = XiChild.getInt(contextNode, INTERVAL, interval);

		  // Tracing happens before validation, so a rejected value such as 0 or -5 is still
		  // traced.
		  if (context.isTracing())
			  context.trace("sleeping for " + interval, process);
		  if (interval <= 0)
			  throw new ActivityException("Invalid parameter: SleepTime must be greater than 0");

		  // Pending time is in milliseconds; for example, 1500 delays the process by 1.5 seconds.
		  process.getActivityController().setPending(interval);

	  } else
		  throw new ActivityException("No time interval defined");

	    // eval itself produces no output; any result would come from postEval.
	    return null;

  }

  /**
   * Returns the schema element for the input class.
   *
   * @return SmElement
   */
  public SmElement getInputClass() {
    return sleepInputElement;
  }

  /**
   * destroy - nop.
   *
   * @throws Exception
   */
  public void destroy() throws Exception {}
}
