/*
 * Maps JMS message properties to and from an XML DynamicProperties element.
 * appendDynamicProperties writes each property that is not in an ignore list as a property child
 * holding name, value and type. getAddedProperties builds that kind of ignore list: it collects
 * the names that two schema elements declare and that the message actually carries.
 * addDynamicPropertiesElement adds the matching optional schema type to a message type.
 */
package com.tibco.plugin.share.jms.service;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;

public class DynamicPropertiesUtils implements JMSDataConstants {
    /**
     * ignoreProperties must not be null. The DynamicProperties wrapper is created on the first
     * property that is not ignored, so a message with none gets no wrapper. For example,
     * properties A and B with ignore list [A] produce one property element, for B.
     */
    public static void appendDynamicProperties(XiNode message, Message jms, ArrayList ignoreProperties) throws JMSException {
        XiFactory factory = XiFactoryFactory.newInstance();
        Enumeration properties = jms.getPropertyNames();
        boolean first = true;
        XiNode dp = null;
        while (properties.hasMoreElements()) {
            String key = (String) properties.nextElement();
            if (ignoreProperties.contains(key)) {
                continue;
            }
            if (first) {
                dp = factory.createElement(JMS_DYNAMIC_PROPERTIES_EN);
                message.appendChild(dp);
                first = false;
            }
            Object value = jms.getObjectProperty(key);
            XiNode property = factory.createElement(ExpandedName.makeName("property"));
            dp.appendChild(property);
            XiNode name = factory.createElement(JMS_DYNA_PROP_NAME_EN);
            property.appendChild(name);
            XiChild.setString(property, JMS_DYNA_PROP_NAME_EN, key);
            XiNode valueNode = factory.createElement(JMS_DYNA_PROP_VALUE_EN);
            property.appendChild(valueNode);
            XiChild.setString(property, JMS_DYNA_PROP_VALUE_EN, value.toString());
            XiNode type = factory.createElement(JMS_DYNA_PROP_TYPE_EN);
            property.appendChild(type);
            // For example, an Integer property 5 is written with value "5" and type "int".
            XiChild.setString(property, JMS_DYNA_PROP_TYPE_EN, getPropertyType(value));
        }
    }

    /**
     * Any type not listed falls back to "string", the same result as the String branch.
     */
    private static String getPropertyType(Object object) {
        String type = "string";
        if (object instanceof String) {
            type = "string";
        } else if (object instanceof Boolean) {
            type = "boolean";
        } else if (object instanceof Short) {
            type = "short";
        } else if (object instanceof Integer) {
            type = "int";
        } else if (object instanceof Long) {
            type = "long";
        } else if (object instanceof Float) {
            type = "float";
        } else if (object instanceof Double) {
            type = "double";
        } else if (object instanceof Byte) {
            type = "byte";
        }
        return type;
    }

    /**
     * Declares DynamicProperties as a repeating property with required name and value and optional
     * type, all strings. It is added as optional, so a message type without dynamic properties
     * still conforms.
     */
    public static void addDynamicPropertiesElement(MutableType messageType, MutableSchema schema) {
        MutableType dp = MutableSupport.createType(schema, "DynamicProperties");
        MutableType property = MutableSupport.createType(schema, "property");
        MutableSupport.addRequiredLocalElement(property, "name", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(property, "value", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(property, "type", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(dp, "property", property);
        MutableSupport.addOptionalLocalElement(messageType, "DynamicProperties", dp);
    }

    /**
     * Never returns null: with both elements null the result is an empty list. A name declared by
     * both elements appears twice, which does not affect contains checks.
     */
    public static ArrayList getAddedProperties(SmElement a, SmElement b, Message jms) throws JMSException {
        ArrayList aa = null;
        ArrayList ba = null;
        ArrayList ignore = new ArrayList();
        aa = getPresentPropertyNames(a, jms);
        if (aa != null) {
            ignore.addAll(aa);
        }
        ba = getPresentPropertyNames(b, jms);
        if (ba != null) {
            ignore.addAll(ba);
        }
        return ignore;
    }

    /**
     * Returns null for a null element. Otherwise it returns the child element names of the
     * element's type that exist as properties on jms. For example, if the type declares priority
     * and region and the message has only region, the result is [region].
     */
    private static ArrayList getPresentPropertyNames(SmElement e, Message jms) throws JMSException {
        ArrayList names = null;
        if (e != null) {
            names = new ArrayList();
            Iterator i = SmElementsInContextBuilder.getElements(e.getType());
            while (i.hasNext()) {
                SmElement element = (SmElement) i.next();
                String name = element.getName();
                if (!jms.propertyExists(name)) {
                    continue;
                }
                names.add(name);
            }
        }
        return names;
    }
}
