/*
 * Supplies a receiver's schema elements for output, output data, JMS properties and user
 * properties, plus its ReceiverConfiguration.
 */
package com.tibco.plugin.share.jms;

import com.tibco.xml.schema.SmElement;

public abstract interface ReceiverSchema
{
  public abstract SmElement getOutputClass();

  public abstract SmElement getOutputDataClass();

  public abstract SmElement getPropClass();

  public abstract SmElement getUserPropClass();

  public abstract ReceiverConfiguration getConfiguration();
}
