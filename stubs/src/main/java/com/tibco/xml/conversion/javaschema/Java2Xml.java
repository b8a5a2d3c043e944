// Stand-in for the host engine's API: converts Java objects to elements and back; simple values through the converters, other objects through their bean properties (getters, setters, public fields), arrays and collections as repeated elements.
package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import org.xml.sax.SAXException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Java2Xml {
    public static Object xiNode2Object(XiNode node, Class desired, SmNamespaceProvider schemas,
            TypeConverterProvider converters, XmlReflectorProvider reflectors, NamespaceResolver resolver)
            throws ConversionException {
        Class c = desired == null ? Object.class : desired;
        boolean hasElements = XiChild.getFirstChild(node) != null;
        TypeConverter tc = DefaultConverterRegistry.getTypeConverter(converters, null, null, null, null, c);
        if (tc != null && !(c == Object.class && hasElements)) {
            return tc.convertSimpleType(node.getTypedValue());
        }
        if (c.isArray()) {
            List items = new ArrayList();
            for (Iterator it = XiChild.getIterator(node); it.hasNext();) {
                items.add(xiNode2Object((XiNode) it.next(), c.getComponentType(), schemas, converters, reflectors, resolver));
            }
            Object array = Array.newInstance(c.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, items.get(i));
            }
            return array;
        }
        try {
            Object bean = c.getDeclaredConstructor().newInstance();
            for (Iterator it = XiChild.getIterator(node); it.hasNext();) {
                XiNode child = (XiNode) it.next();
                setProperty(bean, child, schemas, converters, reflectors, resolver);
            }
            return bean;
        } catch (ConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException("cannot make a " + c.getName() + " from " + node.getName(), e);
        }
    }

    private static void setProperty(Object bean, XiNode child, SmNamespaceProvider schemas, TypeConverterProvider converters,
            XmlReflectorProvider reflectors, NamespaceResolver resolver) throws Exception {
        String name = child.getName().getLocalName();
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                m.invoke(bean, xiNode2Object(child, m.getParameterTypes()[0], schemas, converters, reflectors, resolver));
                return;
            }
        }
        Field f = bean.getClass().getField(name);
        f.set(bean, xiNode2Object(child, f.getType(), schemas, converters, reflectors, resolver));
    }

    /** The reflector, when it is a converter of its own (an object reference), writes the value. */
    public static void object2XiNode(Object obj, XiNode parent, ExpandedName name, SmType type, SmNamespaceProvider schemas,
            XmlReflector reflector, TypeConverterProvider converters, XmlReflectorProvider reflectors,
            NamespaceResolver resolver, Object pattern, Object context) throws SAXException, ConversionException {
        if (obj == null) {
            return;
        }
        ExpandedName elementName = name != null ? name : ExpandedName.makeName(obj.getClass().getName());
        TypeConverter tc = DefaultConverterRegistry.getTypeConverter(converters, null, type, null, null, obj.getClass());
        if (tc == null && reflector instanceof TypeConverter) {
            tc = (TypeConverter) reflector;
        }
        if (tc != null) {
            parent.appendElement(elementName, tc.convertToTypedValue(obj));
            return;
        }
        if (obj.getClass().isArray() || obj instanceof Collection) {
            Collection items = obj instanceof Collection ? (Collection) obj : arrayItems(obj);
            for (Object item : items) {
                object2XiNode(item, parent, elementName, null, schemas, reflector, converters, reflectors, resolver, pattern, context);
            }
            return;
        }
        XiNode element = parent.appendElement(elementName);
        try {
            for (Method m : obj.getClass().getMethods()) {
                String n = m.getName();
                if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                        && (n.startsWith("get") && n.length() > 3 || n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class)) {
                    String property = n.substring(n.startsWith("is") ? 2 : 3);
                    property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                    object2XiNode(m.invoke(obj), element, ExpandedName.makeName(property), null, schemas, null, converters,
                            reflectors, resolver, pattern, context);
                }
            }
            for (Field f : obj.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    object2XiNode(f.get(obj), element, ExpandedName.makeName(f.getName()), null, schemas, null, converters,
                            reflectors, resolver, pattern, context);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("cannot read the properties of " + obj.getClass().getName(), e);
        }
    }

    private static Collection arrayItems(Object array) {
        List items = new ArrayList();
        for (int i = 0; i < Array.getLength(array); i++) {
            items.add(Array.get(array, i));
        }
        return items;
    }
}
