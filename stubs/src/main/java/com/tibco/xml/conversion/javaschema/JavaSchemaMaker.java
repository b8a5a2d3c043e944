// Stand-in for the host engine's API: makes the schema of Java classes: a type per class (named by the class) with an element per bean property (getter, or public field), and an element per class (named by its simple name).
package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

public class JavaSchemaMaker {
    /** Error code of a class without a public no-argument constructor. */
    private static final int NO_DEFAULT_CONSTRUCTOR = 1;

    public static SmNamespace createSchema(Class[] classes, String namespace, XmlReflectorProvider reflectors,
            SmNamespaceProvider schemas, ConversionErrorHandler errors) throws ConversionException {
        MutableSchema schema = new MutableSchema();
        schema.setNamespace(namespace);
        for (Class c : classes) {
            SmType type = typeOf(c, schema, errors);
            MutableSupport.createElement(schema, c.getSimpleName(), type);
        }
        schema.lock();
        return schema;
    }

    /** One schema here, in the namespace prefix followed by the first class's name. */
    public static SmSchema[] createSchemas(Class[] classes, String namespacePrefix, XmlReflectorProvider reflectors,
            SmNamespaceProvider schemas, ConversionErrorHandler errors) throws ConversionException {
        return new SmSchema[] {(SmSchema) createSchema(classes, namespacePrefix + classes[0].getName(), reflectors, schemas, errors)};
    }

    private static SmType typeOf(Class c, MutableSchema schema, ConversionErrorHandler errors) throws ConversionException {
        if (c.isArray() && c != byte[].class) {
            return typeOf(c.getComponentType(), schema, errors);
        }
        SmType simple = ConversionUtilities.getSimpleType(null, null, c);
        if (simple != null) {
            return simple;
        }
        if (c == Object.class || c.isInterface() || Collection.class.isAssignableFrom(c)) {
            return XSDL.ANY_TYPE;
        }
        SmType known = (SmType) schema.getComponent(SmSchema.TYPE, c.getName());
        if (known != null) {
            return known;
        }
        MutableType type = MutableSupport.createType(schema, c.getName());
        try {
            c.getConstructor();
        } catch (NoSuchMethodException e) {
            if (errors != null) {
                errors.error(new ConversionException(c.getName() + " has no public no-argument constructor", NO_DEFAULT_CONSTRUCTOR, c.getName()));
            }
        }
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                    && (n.startsWith("get") && n.length() > 3 || n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class)) {
                String property = n.substring(n.startsWith("is") ? 2 : 3);
                property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                addProperty(type, property, m.getReturnType(), schema, errors);
            }
        }
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                addProperty(type, f.getName(), f.getType(), schema, errors);
            }
        }
        return type;
    }

    private static void addProperty(MutableType type, String name, Class c, MutableSchema schema, ConversionErrorHandler errors)
            throws ConversionException {
        SmType t = typeOf(c, schema, errors);
        if (c.isArray() && c != byte[].class || Collection.class.isAssignableFrom(c)) {
            MutableSupport.addRepeatingLocalElement(type, name, t);
        } else {
            MutableSupport.addOptionalLocalElement(type, name, t);
        }
    }
}
