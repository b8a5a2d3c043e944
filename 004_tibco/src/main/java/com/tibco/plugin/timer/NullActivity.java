package com.tibco.plugin.timer;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The NullActivity does not do anything.
 */
public class NullActivity
    extends Activity {

  /**
   * init - intialize the activity.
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
    // With no output class the activity produces no output document, which matches the null
    // returned by eval.
    return null;
  }

  /**
   * eval - nop.
   *
   * @param process ProcessContext
   * @param contextNode XiNode
   * @throws ActivityException
   */
  public XiNode eval(ProcessContext process, XiNode contextNode) throws ActivityException {
    if (context.isTracing()) {
    }
    // Nothing is evaluated. Together with the null input class, the activity takes no input and
    // returns no output.
    return null;
  }

  /**
   * Returns null for the input class.
   *
   * @return SmElement
   */
  public SmElement getInputClass() {
    return null;
  }

  /**
   * destroy - nop.
   *
   * @throws Exception
   */
  public void destroy() throws Exception {}
}
