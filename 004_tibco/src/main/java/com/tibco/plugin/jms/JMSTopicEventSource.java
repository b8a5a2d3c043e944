/*
 * Topic variant of the JMS event source: it reports the confirm group "jms-topic" and returns
 * false from isQueue. Its static block registers the JMS plugin and common message bundles, plus
 * this source's property bundle, when the class loads.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;

/**
*
* JMSTopicEventSource extends the abstract class to provide
* specific configuration for this class of event
*/
public class JMSTopicEventSource
  extends JMSAbstractEventSource
{
  static {
      ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
              "com.tibco.plugin.share.jms.impl.MessageCode",
              "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
      ConfigErrorsHelperBW.addResourceBundle("COMMON",
              CommonCode.COMMON_MESSAGE_PACKAGE);
      ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSTopicEventSource", "com.tibco.plugin.jms.Resources" );
  }
  public String getConfirmGroup()
  {
    return "jms-topic";
  }
  protected boolean isQueue() {
		return false;
	}
}
