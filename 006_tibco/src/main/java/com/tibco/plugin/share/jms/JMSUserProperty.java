/*
 * Holds one JMS user property: a qualified name, a schema type and a string value, all set in the
 * constructor, with no setters.
 */
package com.tibco.plugin.share.jms;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

public class JMSUserProperty
{
  private ExpandedName name;
  private SmType type;
  private String value;

  public ExpandedName getName()
  {
    return this.name;
  }

  public SmType getType() {
    return this.type;
  }
  public String getValue() {
    return this.value;
  }

  public JMSUserProperty(ExpandedName name, SmType type, String value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }
}
