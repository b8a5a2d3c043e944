/*
 * Converts between XiNode trees and Java objects for process activities, and also serves as a
 * simple type converter and reflector that replaces an object with a string reference checked into
 * a ProcessContext. The static entry points run each conversion between enterContext and
 * exitContext, which store the context on the single shared converter keyed by the current thread.
 * This is needed because convertSimpleType and convertToString take no context argument and look
 * it up by thread. The default converter and reflector registries are fetched lazily and get the
 * shared converter registered on first use. A second pair of registries also registers
 * TimeZonedDateConverter. Helpers group converted children, build primitive or typed arrays for
 * method arguments, and resolve class names, including primitive ones.
 */
package com.tibco.plugin.share.java;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.ArrayConversionUtilities;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.conversion.javaschema.Java2Xml;
import com.tibco.xml.conversion.xsd.EnumConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.UtilitySchema;
import com.tibco.xml.xpath.pattern.XPathPattern;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JavaObjectConverter extends SimpleTypeConverter {

	/**
	 * Created once by getConverter; every registration, reflector lookup and per-thread context
	 * entry goes through this one instance.
	 */
	private static JavaObjectConverter sharedConverter = null;

	/**
	 * Filled on the first call to defaultConverterProvider, which registers the shared converter
	 * into it at the same time.
	 */
	private static DefaultConverterRegistry defaultConverterRegistry = null;

	/**
	 * Filled on the first call to defaultReflectorProvider, which registers the shared converter
	 * as a reflector into it.
	 */
	private static DefaultXmlReflectorRegistry defaultReflectorRegistry = null;

	/**
	 * Filled by getTimeZonedDateTypeConverterProvider, with both this converter and
	 * TimeZonedDateConverter registered.
	 */
	private static DefaultConverterRegistry timeZonedConverterRegistry = null;

	/**
	 * Filled by getTimeZonedDateXmlReflectorProvider, with both this converter and
	 * TimeZonedDateConverter registered.
	 */
	private static DefaultXmlReflectorRegistry timeZonedReflectorRegistry = null;

	/**
	 * Maps a Thread to the ProcessContext set by enterContext; entries are removed by exitContext
	 * in finally blocks, so a context is visible only during a conversion.
	 */
	private HashMap contextMap = null;

	final public static String JAVA_OBJECT_REF_ELEMENT_LOCAL_NAME = "JavaObjectReference";

	/**
	 * Unqualified name that the converter is constructed with and that register uses as one of its
	 * keys.
	 */
	final public static ExpandedName JAVA_OBJECT_REF_ELEMENT_NAME = ExpandedName.makeName(JAVA_OBJECT_REF_ELEMENT_LOCAL_NAME);

	/**
	 * For char and Character, reuses the schema's "character" type or creates it in mutableSchema.
	 * Without a schema it falls back to xs:string. Every other class is resolved by
	 * ConversionUtilities from the method name, element name and class.
	 */
	public static SmType getSimpleType(String methodName, ExpandedName elemName,
			Class javaClass, MutableSchema mutableSchema) {

		SmType simpleType = null;
		if (javaClass == char.class || javaClass == Character.class) {
            if (mutableSchema != null) {
                simpleType = SmSupport.getType(mutableSchema, "character");
                if (simpleType == null) {
                    simpleType = ConversionUtilities.createCharacterType(mutableSchema);
                }
            } else {
            	simpleType = XSDL.STRING;
            }
        } else {
            simpleType = ConversionUtilities.getSimpleType(methodName, elemName, javaClass);
        }

        return simpleType;
	}

	public static Object xiNode2Object(XiNode paramNode, Class desiredJavaClass,
			ProcessContext context,
			SmNamespaceProvider schemaProvider, NamespaceResolver nsResolver)
			throws com.tibco.xml.conversion.ConversionException {

		// Uses the default registries, so the first call also registers the shared converter into
		// them.
		return xiNode2Object(	paramNode,
								desiredJavaClass,
								context,
								schemaProvider,
								defaultConverterProvider(),
								defaultReflectorProvider(),
								nsResolver);                            
	}
	
	/**
	 * Returns null for a null node. Simple-typed nodes and native object references are converted
	 * from the first child's typed value, and an element with no child yields null. Other nodes go
	 * through Java2Xml using the given providers.
	 */
	public static Object xiNode2Object(XiNode paramNode, Class desiredJavaClass,
			ProcessContext context,
			SmNamespaceProvider schemaProvider,
			TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider, 
			NamespaceResolver nsResolver)
				throws com.tibco.xml.conversion.ConversionException {

		Object obj = null;

		if (paramNode == null) {
			return null;
		}

		// Must come before any conversion, because a reference lookup in convertSimpleType finds
		// its context only through the current thread.
		enterContext(context);
		try {
			SmType type = paramNode.getType();

			if (SmSupport.isSimpleType(type) || type == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
				TypeConverter converter = null;
                
                // A native reference is always resolved by this converter, so the element text is
                // read as a checked-in reference rather than by the registry.
                if (type == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                    converter = getConverter();
                }
                else {
                	// The lookup uses the node's declaration, its type and the desired class
                	// together.
                	converter = DefaultConverterRegistry.getTypeConverter(converterProvider, paramNode.getDeclaration(), type, null, null, desiredJavaClass);
                }
  				if (converter instanceof SimpleTypeConverter) {
					XiNode child = paramNode.getFirstChild();
					if (child != null) {
						obj = ((SimpleTypeConverter)converter).convertSimpleType(child.getTypedValue());
					}
				}
				else if (desiredJavaClass.isEnum()) {
					TypeConverter tc = DefaultConverterRegistry.getTypeConverter(converterProvider, null, type, null, null, desiredJavaClass);
			        if (tc instanceof EnumConverter) {
			            obj = tc.convertSimpleType(paramNode.getFirstChild().getStringValue());
			        }					
				}
			}
			else {
				obj = Java2Xml.xiNode2Object(	paramNode,
										desiredJavaClass,
										schemaProvider,
                                        converterProvider,
                                        reflectorProvider,
                                        nsResolver);
			}
		}
		finally {
			// Removes this thread's entry rather than restoring a previous one, so callers that
			// nest conversions either enter again per call (convertObjects) or pass a null context
			// (appendObject).
			exitContext();
		}
		
		return obj;
	}

	public static XiNode object2XiNode(Object obj, XiNode p, ProcessContext context,
			ExpandedName elemName, SmType type,
			SmNamespaceProvider schemaProvider, NamespaceResolver nsResolver)
			throws org.xml.sax.SAXException,
			com.tibco.xml.conversion.ConversionException {

		return object2XiNode(obj, p, context, elemName, type, schemaProvider,
				defaultConverterProvider(), defaultReflectorProvider(), nsResolver);
	}
	
	/**
	 * Builds the element for obj under p through Java2Xml. No reflector is passed, and the
	 * thread's context is set only for the call.
	 */
	public static XiNode object2XiNode(Object obj, XiNode p, ProcessContext context,
			ExpandedName elemName, SmType type,
			SmNamespaceProvider schemaProvider, TypeConverterProvider converterProvider,
			XmlReflectorProvider reflectorProvider, NamespaceResolver nsResolver)
			throws org.xml.sax.SAXException,
			com.tibco.xml.conversion.ConversionException {
		XiNode x2 = null;
		enterContext(context);
		try {
			Java2Xml.object2XiNode(obj, p,
					elemName, type,
					schemaProvider, null, converterProvider, reflectorProvider, nsResolver, null, null);
		} finally {
			exitContext();
		}
		
		return x2;
	}


    public static ArrayList convertObjects(XiNode node,
            Class[] desiredJavaClasses,
            ExpandedName[] elementNames,
            ProcessContext context,
            SmNamespaceProvider schemaProvider) throws ConversionException {

    	// Uses the default registries, registering the shared converter on first use.
    	return convertObjects(node, desiredJavaClasses, elementNames, context,
                schemaProvider,
                defaultConverterProvider(),
                defaultReflectorProvider());        
    }
    
    /**
     * Without elementNames, the result has one entry per child in document order. With
     * elementNames, children are grouped by name and the result has one entry per name in
     * elementNames order. The desired class for a child comes from objectIndex, which moves on
     * only when a child's name differs from the previous child's. For example, children a, a, b
     * with classes [int[], String] convert both a's as int and b as String.
     */
    public static ArrayList convertObjects(XiNode node,
                                           Class[] desiredJavaClasses,
                                           ExpandedName[] elementNames,
                                           ProcessContext context,
                                           SmNamespaceProvider schemaProvider,
                                           TypeConverterProvider converterProvider,
                                           XmlReflectorProvider reflectorProvider) throws ConversionException {
        // First construct a list with one entry for each element we will find.
        ArrayList ret = new ArrayList(desiredJavaClasses.length);
        
        // Set up the element hash map if necessary.
        HashMap elements = null;
        if (elementNames != null && elementNames.length > 0) {
            elements = new HashMap();
            for (int ix=0; ix<elementNames.length; ix++) {
                elements.put(elementNames[ix], new ArrayList());
            }
    	}

        if (node != null) {
        	enterContext(context);
        	try {
        		Class desiredJavaClass = null;
	            Iterator iter = node.getChildren();
	            int objectIndex = 0;
	            String previousElementName = null;
	            while (iter.hasNext()) {
	                XiNode p = (XiNode)iter.next();
	                if (desiredJavaClasses != null && objectIndex <= desiredJavaClasses.length) {
	                    // Runs of consecutive children with the same name share one desired class;
	                    // each change of name advances to the next class.
	                    if ((previousElementName != null) && !previousElementName.equals(p.getName().toString())) {
	                        objectIndex++;
	                    }
	                    previousElementName = p.getName().toString();
	                    desiredJavaClass = desiredJavaClasses[objectIndex];
	                    // Strips one array level so each repeated element converts as the
	                    // component type. byte[] and arrays of arrays are passed through whole.
	                    if (desiredJavaClass.isArray() && (desiredJavaClass != byte[].class)
	                        && !desiredJavaClass.getComponentType().isArray()) {
	                        desiredJavaClass = desiredJavaClass.getComponentType();
	                    }
	                }
	                // No namespace resolver is passed on for child conversions.
	                Object newObj = xiNode2Object(p, desiredJavaClass, context, schemaProvider, converterProvider, reflectorProvider, null);
	                if (elements != null) {
	                    ArrayList objList = (ArrayList)elements.get(p.getName());
	                    if (objList != null) {
	                        objList.add(newObj);
	                    } else {
	                        // With element names given, any child whose name is not in
	                        // elementNames stops the whole conversion.
	                        throw new ConversionException(p.getName() + " is an unexpected element name.", null);
	                    }
	                } else {
	                    ret.add(newObj);
	                }
	            }
        	}
        	finally {
        		exitContext();
        	}
        }
        // Now assemble the objects into the return array.
        if (elements != null) {
            for (int ix = 0; ix < elementNames.length; ix++) {
                ArrayList objList = (ArrayList)elements.get(elementNames[ix]);
                // When a list does not hold exactly one value and the class is a one-dimensional
                // array, it becomes an array, for example two values for int[] give an int[] of
                // length 2. This also applies to an empty list.
                if ((objList.size() != 1) && (desiredJavaClasses[ix].isArray() && !desiredJavaClasses[ix].getComponentType().isArray())) {
                    //make primitive array
                    ret.add(ArrayConversionUtilities.toPrimitiveArray(objList, desiredJavaClasses[ix]));
                } else {
                    // An exactly-one list, or any list for a non-array class, gives its first
                    // value, so extra values beyond the first are dropped. An empty list gives
                    // null.
                    ret.add(objList.isEmpty() ? null : objList.get(0));
                }
            }
        }
        return ret;
    }
    
    public static Object[] convertObjectsToArray(
            XiNode node, 
            Class[] desiredJavaClasses, 
            ExpandedName[] elementNames, 
            ProcessContext context,            
            SmNamespaceProvider schemaProvider,
            TypeConverterProvider converterProvider,
            XmlReflectorProvider reflectorProvider) throws com.tibco.xml.conversion.ConversionException {

        // Converts the children into a list, then shapes it into one argument per desired class
        // through listToArray.
        return listToArray(convertObjects(node, desiredJavaClasses, elementNames, context,
        		schemaProvider, converterProvider, reflectorProvider), desiredJavaClasses);
    }

    public static Object[] convertObjectsToArray(
            XiNode node, 
            Class[] desiredJavaClasses, 
            ExpandedName[] elementNames, 
            ProcessContext context,            
            SmNamespaceProvider schemaProvider) throws com.tibco.xml.conversion.ConversionException {

        // Same as above, using the default registries.
        return listToArray(convertObjects(node, desiredJavaClasses, elementNames, context,
        		schemaProvider), desiredJavaClasses);
    }

	/**
	 * Forwards with the default registries; the callee takes the reflector provider before the
	 * converter provider.
	 */
	public static void appendObject(XiNode parent, Object obj, SmType currentType,
			ExpandedName elemName, ProcessContext context,
			boolean forcePrimitiveArray, boolean forceJavaSchema,
			SmNamespaceProvider schemaProvider)
			throws com.tibco.xml.conversion.ConversionException {
		
	    appendObject(parent, obj, currentType, elemName, context,
				forcePrimitiveArray, forceJavaSchema, schemaProvider, 
                defaultReflectorProvider(),
				defaultConverterProvider());

	}

    public static void appendObject(
            final XiNode parent,
            final Object obj,
            final SmType currentType,
            final ProcessContext context,
            boolean forcePrimitiveArray,
            boolean forceJavaSchema,
            SmNamespaceProvider schemaProvider,
            XmlReflectorProvider reflectorProvider,
            TypeConverterProvider converterProvider) throws com.tibco.xml.conversion.ConversionException {
        // The element name comes from the runtime class name, so obj must not be null here.
        appendObject(parent,obj,currentType, ExpandedName.makeName(obj.getClass().getName()), context,
                forcePrimitiveArray, forceJavaSchema, schemaProvider,
                reflectorProvider,
                converterProvider);
    }

	/**
	 * A null obj is skipped, unless the type is the native reference type. In that case
	 * NULL_OBJECT_PLACE_HOLDER is written instead, and convertSimpleType turns it back into null
	 * when it is read. Any failure reaches the caller as a ConversionException.
	 */
	public static void appendObject(XiNode parent, Object obj, SmType currentType,
			ExpandedName elemName, ProcessContext context,
			boolean forcePrimitiveArray, boolean forceJavaSchema,
			SmNamespaceProvider schemaProvider, XmlReflectorProvider reflectorProvider,
            TypeConverterProvider converterProvider)
			throws com.tibco.xml.conversion.ConversionException {

        if (obj == null) {
        	if ( currentType == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
        		obj = NULL_OBJECT_PLACE_HOLDER;
        	}
        	else {
        		return;
        	}
        }

		// A null context means an outer call has already entered one. The recursive call below
		// relies on this so that its exit does not remove the outer entry.
		if(context != null) {
			enterContext(context);
		}
		try {
			Class objClass = obj == null ?  null : obj.getClass();
			// With forcePrimitiveArray, a one-dimensional array is written as sibling elements
			// with the same name, one per item; Array.get boxes primitive items.
			if (forcePrimitiveArray && (objClass != null)
				&& objClass.isArray() && !objClass.getComponentType().isArray()) {
				// Simply call this method for each object in array.
				for (int ix=0, iz=Array.getLength(obj); ix<iz; ix++) {
					appendObject(parent, Array.get(obj, ix),
							currentType, elemName, null, forcePrimitiveArray, forceJavaSchema, schemaProvider, reflectorProvider, converterProvider);
				}
			} else {
				// Compute the element name if necessary.
				if (elemName ==  null) {
					if (objClass != null) {
						elemName = ExpandedName.makeName(NoNamespace.URI, objClass.getName());
					} else if (currentType != null) {
						elemName = currentType.getExpandedName();
					}
				}
				
				final SmType myType = currentType;
				try {
					XmlReflector refl = null;
                    // The native reference type always uses this converter, so the object is
                    // checked in and written as its reference string.
                    if (currentType == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                        refl = getConverter();
                    } else {
    					// A reflector is sought from the provider only for text-only types without
    					// attributes, or when forceJavaSchema is set. The first lookup uses
    					// element name and class, and the second uses class alone.
    					boolean isTextOnly = ((currentType != null) &&
    							(currentType.getAttributeModel() == null) && (SmSupport.isTextOnlyContent(currentType)));
    					if (forceJavaSchema || isTextOnly) {
    						refl = reflectorProvider.getReflector(elemName, null,
    								null,
    								objClass);
    						if ((refl == null) && (objClass != null)) {
    							refl = reflectorProvider.getReflector(null,
    									null,
    									null,
    									objClass);
    						}
    					}
    					// When no reflector is found, the object falls back to being written as a
    					// checked-in reference.
    					if (refl == null) {
    						refl = getConverter();
    					}
                    }
					
					Java2Xml.object2XiNode(obj,
							parent, elemName, myType, 
							schemaProvider, refl, converterProvider, reflectorProvider,
							null, null, null);
				} catch (org.xml.sax.SAXException ex) {
					// The type name in the message is "null" when no type was given.
					String tn = (currentType == null) ? "null" : currentType.getName();
					throw new com.tibco.xml.conversion.ConversionException("Unable to convert "
							+ objClass.getName() + " to type " + tn + ".", ex);
				}
			}
		} catch(Exception ex) {
			// Any exception, including the ConversionException built above, is passed on to the
			// caller as a ConversionException.
			if (ex instanceof ConversionException) {
				throw (ConversionException) ex;
			}
			throw new ConversionException(ex.toString(), ex);
		} finally {
			if(context != null) {
				exitContext();
			}
		}
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized JavaObjectConverter getConverter() {
		if (sharedConverter == null) {
			sharedConverter = new JavaObjectConverter(JAVA_OBJECT_REF_ELEMENT_NAME);
		}
		return sharedConverter;
	}

	/**
	 * Stores the context for the calling thread on the shared converter.
	 */
	private static synchronized void enterContext(ProcessContext context) {
		getConverter().putContext(context);
	}

	private static synchronized void exitContext() {
		getConverter().removeContext();
	}

	/**
	 * Registers under both the element name and the native reference type's name.
	 */
	public static void register(TypeConverterHandler registry) {
		register(registry, JAVA_OBJECT_REF_ELEMENT_NAME);
		register(registry, UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE.getExpandedName());
	}

	/**
	 * Three registrations: the converter's own keys, the given element name, and the Java class
	 * Object, so any class with no closer match can fall through to it.
	 */
	public static void register(TypeConverterHandler registry,	ExpandedName javaObjRefName) {
		JavaObjectConverter tc = getConverter();
		// register for element, type, and java class
		registry.addConverter(tc);
		registry.addConverter(tc, javaObjRefName, (XPathPattern) null, null);
		registry.addConverter(tc, (ExpandedName) null, (XPathPattern) null, Object.class);
	}

	public static void register(XmlReflectorHandler registry) {
		registry.addReflector(getConverter());
	}

	/**
	 * Removes the same three keys that register added.
	 */
	public static void unregister(TypeConverterHandler registry, ExpandedName javaObjRefName) {
		JavaObjectConverter tc = getConverter();
		// unregister for element, type, and java class
		registry.removeConverter(tc.getExpandedName(), tc.getPattern(), tc.getJavaType());
		registry.removeConverter(javaObjRefName, (XPathPattern) null, null);
		registry.removeConverter(null, (XPathPattern) null, Object.class);
	}

	public static void unregister(XmlReflectorHandler registry) {
		registry.removeReflector(getConverter());
	}

	/**
	 * length must be at least the number of items, or the write overflows the array. If there are
	 * fewer items, the remaining slots keep false. Each item must be a Boolean.
	 */
	public static boolean[] toBooleanPrimitiveArray(Iterator it, int length) {
		boolean[] objArray = new boolean[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Boolean)it.next()).booleanValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Character items are used directly; any other item gives the first character of its string
	 * form, for example "xyz" gives 'x'. An empty string gives a space.
	 */
	public static char[] toCharPrimitiveArray(Iterator it, int length) {
		char[] objArray = new char[length];
		int ix=0;
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof Character) {
				objArray[ix] = ((Character)next).charValue();
			} else {
				String nextString = null;
				if (next instanceof String) {
					nextString = (String)next;
				} else {
					nextString = next.toString();
				}
				if (nextString.length() > 0) {
					objArray[ix] = nextString.charAt(0);
				} else {
					objArray[ix] = ' ';
				}
			}
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is narrowed by byteValue, for example 300 becomes 44.
	 */
	public static byte[] toBytePrimitiveArray(Iterator it, int length) {
		byte[] objArray = new byte[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).byteValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is narrowed by shortValue; length sets the array size, as
	 * above.
	 */
	public static short[] toShortPrimitiveArray(Iterator it, int length) {
		short[] objArray = new short[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).shortValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is narrowed by intValue; length sets the array size, as
	 * above.
	 */
	public static int[] toIntPrimitiveArray(Iterator it, int length) {
		int[] objArray = new int[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).intValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is converted by longValue; length sets the array size, as
	 * above.
	 */
	public static long[] toLongPrimitiveArray(Iterator it, int length) {
		long[] objArray = new long[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).longValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is converted by floatValue; length sets the array size, as
	 * above.
	 */
	public static float[] toFloatPrimitiveArray(Iterator it, int length) {
		float[] objArray = new float[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).floatValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * Each item must be a Number and is converted by doubleValue; length sets the array size, as
	 * above.
	 */
	public static double[] toDoublePrimitiveArray(Iterator it, int length) {
		double[] objArray = new double[length];
		int ix=0;
		while (it.hasNext()) {
			objArray[ix] = ((Number)it.next()).doubleValue();
			ix++;
		}
		return objArray;
	}

	/**
	 * First reduces the source to an iterator and a length: a Collection, a one-dimensional Object
	 * array, or any other single value as a list of one. It then builds the array that
	 * desiredJavaClass names from those items.
	 */
	public static Object toPrimitiveArray(Object obj, Class desiredJavaClass) {
		Iterator it = null;
		int length = 0;

		if (obj instanceof Collection) {
			// If obj is collection, construct and populate an array of
			// desiredJavaClass.
			final Collection collection = (Collection)obj;
			length = collection.size();
			it = collection.iterator();
		} else if (obj.getClass().isArray()
					&& !obj.getClass().getComponentType().isArray()) {
			Object[] objArray = (Object[])obj;
			length = objArray.length;
			it = Arrays.asList(objArray).iterator();
		} else {
			length = 1;
			List objList = new ArrayList(1);
			objList.add(obj);
			it = objList.iterator();
		}
	    // Construct an array of primitive type indicated by desiredJavaClass
        // and insert element from it iterator above.
		if (boolean[].class == desiredJavaClass) {
			obj = toBooleanPrimitiveArray(it, length);
		} else if (char[].class == desiredJavaClass) {
			obj = toCharPrimitiveArray(it, length);
		} else if (byte[].class == desiredJavaClass) {
			obj = toBytePrimitiveArray(it, length);
		} else if (short[].class == desiredJavaClass) {
			obj = toShortPrimitiveArray(it, length);
		} else if (int[].class == desiredJavaClass) {
			obj = toIntPrimitiveArray(it, length);
		} else if (long[].class == desiredJavaClass) {
			obj = toLongPrimitiveArray(it, length);
		} else if (float[].class == desiredJavaClass) {
			obj = toFloatPrimitiveArray(it, length);
		} else if (double[].class == desiredJavaClass) {
			obj = toDoublePrimitiveArray(it, length);
		} else {
			//leave it alone if it's already the right type.
			if (obj.getClass() == desiredJavaClass) {
				return obj;
			}
			Object[] objArray = (Object[])Array.newInstance(desiredJavaClass.getComponentType(), length);
			int ix = 0;
			while (it.hasNext()) {
				objArray[ix] = it.next();
				ix++;
			}
			obj = objArray;
		}
			
		return (obj);
	}

	/**
	 * Returns null when there are fewer objects than classes; extra objects beyond the class count
	 * are ignored. One-dimensional array classes reuse an object of exactly that class and convert
	 * anything else. A String given for char or Character is replaced by its first character.
	 */
	public static Object[] listToArray(List objects, Class[] desiredJavaClasses) {

		Object[] args = null;
		if (objects.size() >= desiredJavaClasses.length) {
			// Move the objects into the Object array that we will return.
			args = new Object[desiredJavaClasses.length];
			for (int ix=0; ix<args.length; ix++) {
				if (desiredJavaClasses[ix].isArray() && !desiredJavaClasses[ix].getComponentType().isArray()) {
					// Replicate the objects in objects.get(ix) into the type
					// specified by desiredJavaClasses[ix].

					if (objects.get(ix).getClass() == desiredJavaClasses[ix]) {
						//can use the object as it is.
						args[ix] = objects.get(ix);
					} else {
						// With a single parameter, the whole list is that parameter's items, for
						// example classes [int[]] and objects [1, 2, 3] give one int[] of 1, 2, 3.
						if (desiredJavaClasses.length == 1) {
							args[ix] = toPrimitiveArray(objects, desiredJavaClasses[ix]);
						} else {
							args[ix] = toPrimitiveArray(objects.get(ix),
														desiredJavaClasses[ix]);
						}
					}
                } else if (((desiredJavaClasses[ix] == char.class) || (desiredJavaClasses[ix] == Character.class)) && objects.get(ix) instanceof String) { 
                    // A string given for a char takes its first character.
                    args[ix] = new Character(((String)objects.get(ix)).charAt(0));
                } else {
					args[ix] = objects.get(ix);
				}
			}
		}

		return (args);
	}

    public static Class getClassByClassname(String className) throws ClassNotFoundException {
        Class cls = null;
        // Handle primitive types passed in via a string.
        // If the given class is primitive type.
        if ("char".equals(className)) {
            cls = char.class;
        } else if ("char[]".equals(className)) {
            cls = char[].class;
        } else if ("byte".equals(className)) {
            cls = byte.class;
        } else if ("byte[]".equals(className)) {
            cls = byte[].class;
        } else if ("short".equals(className)) {
            cls = short.class;
        } else if ("short[]".equals(className)) {
            cls = short[].class;
        } else if ("int".equals(className)) {
            cls = int.class;
        } else if ("int[]".equals(className)) {
            cls = int[].class;
        } else if ("long".equals(className)) {
            cls = long.class;
        } else if ("long[]".equals(className)) {
            cls = long[].class;
        } else if ("float".equals(className)) {
            cls = float.class;
        } else if ("float[]".equals(className)) {
            cls = float[].class;
        } else if ("double".equals(className)) {
            cls = double.class;
        } else if ("double[]".equals(className)) {
            cls = double[].class;
        } else if ("boolean".equals(className)) {
            cls = boolean.class;
        } else if ("boolean[]".equals(className)) {
            cls = boolean[].class;
        } else {
			// Load other classes with the shared class loader
			cls = Class.forName(className, true, SharedClassLoader.getInstance());
        }
        return cls;
    }

	public SmType getDefaultType() {
		// Values handled by this converter are typed as native object references.
		return UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
	}

	/**
	 * Checks obj into the thread's context and wraps the returned reference as an XsString.
	 */
	public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
		try{
			return XsString.compile(convertToString(obj));
		}catch(XmlAtomicValueParseException e){
			throw new ConversionException("Cannot convert "+obj+" to an XsString.",e);
		}
	}

	@Override
	public Object convertSimpleType(XmlTypedValue atomicValue)
		throws ConversionException {
			// Both branches go to convertSimpleType(String), so the reference text is looked up
			// the same way whatever the typed value's class.
			if (atomicValue instanceof XsString)
				return convertSimpleType(((XsString) atomicValue).castAsString());
			return convertSimpleType(atomicValue.getSerializedForm(null));
		}

	/**
	 * Resolves a reference through the current thread's context, which must have been entered. The
	 * placeholder is mapped back to null, and a failed lookup (ActivityException) also yields
	 * null.
	 */
	@Override
	public Object convertSimpleType(String str) {
		Object o = null;
		try {
			o = currentContext().getCheckedObject(str);
			if (o == NULL_OBJECT_PLACE_HOLDER) {
				o = null;
			}
		} catch (ActivityException e) {
		}
		return o;
	}

	/**
	 * Checks obj into the thread's context and returns its reference; obj must be Serializable, and
	 * a failed check-in throws ConversionException.
	 */
	public String convertToString(Object obj) throws ConversionException {
		String ref = null;
		currentContext().getId();
        String invocationName = currentContext().getInvocationName();
        String loopCleanupName;
        ArrayList loopCleanupContexts = null;
        // If the invocation name has a slash, the text before the last slash plus "loopCleanup"
        // names a list in the context, for example "Loop/Call" gives "LooploopCleanup". Each new
        // reference is added to that list when it exists.
        int ix = invocationName.lastIndexOf("/");
		try {
            if (ix != -1) {
                loopCleanupName = invocationName.substring(0, ix) + "loopCleanup";
                loopCleanupContexts = (ArrayList)currentContext().getCheckedObject(loopCleanupName);
            }
			ref = currentContext().checkinObject((Serializable) obj);
            //add the checked in reference to the context so we can later cleanup the context if needed
            if (loopCleanupContexts != null ) loopCleanupContexts.add(ref);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConversionException("Cannot check in "+obj+".",e);
		}		
		return ref;
	}

    /**
     * Written in place of null for the native reference type, and compared by identity in
     * convertSimpleType when the reference is read back.
     */
    public static String NULL_OBJECT_PLACE_HOLDER =
        "com.tibco.plugin.share.java.JavaObjectConverter: Null Object Place Holder";

	/**
	 * No root object is created; this converter only handles simple values.
	 */
	public Object createRootObject(ExpandedName elementName, Object peek) {
		return null;
	}

	/**
	 * Gives null when no context was entered on this thread.
	 */
	private ProcessContext currentContext() {
		return (ProcessContext) contextMap().get(Thread.currentThread());
	}

	private void putContext(ProcessContext context) {
		contextMap().put(Thread.currentThread(), context);
	}

	private void removeContext() {
		contextMap().remove(Thread.currentThread());
	}
	
	/**
	 * Created lazily on first use.
	 */
	private HashMap contextMap() {
		if (contextMap == null) {
			contextMap = new HashMap();
		}
		return contextMap;
	}

	/**
	 * Only getConverter calls this; the Java type Object lets the class registration match any
	 * class.
	 */
	private JavaObjectConverter(ExpandedName name) {
		super(name, Object.class);
	}
	
	/**
	 * The first call fetches the registry and registers the shared converter into it; later calls
	 * return the same registry.
	 */
	private static synchronized TypeConverterProvider defaultConverterProvider() {
		if (defaultConverterRegistry == null) {
			defaultConverterRegistry = DefaultConverterRegistry.getRegistry();
			register(defaultConverterRegistry); 
		}
		return defaultConverterRegistry;
	}
	
	/**
	 * The first call fetches the reflector registry and registers the shared converter into it.
	 */
	private static synchronized XmlReflectorProvider defaultReflectorProvider() {
		if (defaultReflectorRegistry == null) {
			defaultReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry();
			register(defaultReflectorRegistry); 
		}
		return defaultReflectorRegistry;
	}
	
	/**
	 * A registry fetched under its own name, holding this converter and TimeZonedDateConverter,
	 * each registered once.
	 */
	public synchronized static TypeConverterProvider getTimeZonedDateTypeConverterProvider() {
		if (timeZonedConverterRegistry == null) {
			timeZonedConverterRegistry = DefaultConverterRegistry.getRegistry("com.tibco.plugin.share.java.TimeZonedDateConverter");
			register(timeZonedConverterRegistry);
			TimeZonedDateConverter.register(timeZonedConverterRegistry);
		}
		return timeZonedConverterRegistry;
	}
	
	/**
	 * The reflector counterpart of the time-zoned converter registry, filled once in the same way.
	 */
	public synchronized static XmlReflectorProvider getTimeZonedDateXmlReflectorProvider() {
		if (timeZonedReflectorRegistry == null) {
			timeZonedReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry("com.tibco.plugin.share.java.TimeZonedDateConverter");
			register(timeZonedReflectorRegistry);
			TimeZonedDateConverter.register(timeZonedReflectorRegistry);
		}
		return timeZonedReflectorRegistry;
	}
}
