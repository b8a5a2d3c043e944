/*
 * Converts between ActiveSpaces data (tuples, results, events, space definitions) and XiNode XML
 * trees, and builds the matching XML schema types. Configuration-driven methods take the field
 * definitions and key test from the ASSpaceConfiguration given at construction. Schema builders
 * add one element per field, xiNode2Tuple reads children by field name into typed tuple entries,
 * and tuple2XiNode writes them back in the same field order. A second, configuration-free
 * "context" format stores each field as an element named after its type, holding name and value
 * children; createContextTupleType, xiNode2ContextTuple and tuple2XiNode1/addField produce and
 * read it. Space-definition metadata is rendered from ASMetadataCache property lists into both
 * schema types and nodes.
 */
package com.tibco.plugin.as.service;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASDateTime;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASMetadataUtils;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.DataType;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.helper.MetaspaceDefUIEnum;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsGregorianSupport;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultModelGroup;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HASERROR_EN and TUPLE_EN are used below but not declared here, so they come from the implemented
 * ASDataConstants interface.
 */
public class ASConverter implements ASDataConstants {

	/**
	 * These names serve both as schema type names in the create*Type builders and as element names
	 * in the node builders, so the two must stay equal for produced nodes to match their types.
	 */
	private static final String RESULT = "Result";
	private static final ExpandedName RESULT_EN = ExpandedName
			.makeName(RESULT);
	private static final String STATUS = "Status";
	private static final ExpandedName STATUS_EN = ExpandedName
			.makeName(STATUS);
	private static final String ERROR = "Error";
	private static final ExpandedName ERROR_EN = ExpandedName
			.makeName(ERROR);
	private static final String SPACEENTRY = "SpaceEntry";
	private static final String SPACEEVENT = "SpaceEvent";
	private static final ExpandedName SPACEEVENT_EN = ExpandedName.makeName(SPACEEVENT);
	private static final String TIMETOLIVE = "TimeToLive";
	private static final String ISLOCKED = "IsLocked";
	private static final String TYPE = "Type";
	private static final ExpandedName TYPE_EN = ExpandedName.makeName(TYPE);
	/**
	 * Supplies the field definitions and the key test; each configuration-driven method reads it
	 * again on every call rather than caching the field list.
	 */
	private ASSpaceConfiguration spaceConfiguration;

	public ASConverter(ASSpaceConfiguration spaceConfiguration) {
		this.spaceConfiguration = spaceConfiguration;
	}

	/**
	 * Maps each AS field type to the Java class used to look up an XSD type from the reflector
	 * registry; a field type missing from this map yields a null type in getSimpleType.
	 */
	private static Map<FieldDef.FieldType, Class<?>> valueClasses = new HashMap<FieldType, Class<?>>();
	static {
		valueClasses.put(FieldType.BLOB, byte[].class);
		valueClasses.put(FieldType.BOOLEAN, Boolean.class);
		valueClasses.put(FieldType.CHAR, Character.class);
		valueClasses.put(FieldType.DATETIME, Date.class);
		valueClasses.put(FieldType.DOUBLE, Double.class);
		valueClasses.put(FieldType.FLOAT, Float.class);
		valueClasses.put(FieldType.INTEGER, Integer.class);
		valueClasses.put(FieldType.LONG, Long.class);
		valueClasses.put(FieldType.SHORT, Short.class);
		valueClasses.put(FieldType.STRING, String.class);
	}
	/**
	 * Maps metadata property data types to Java classes for the same lookup; ENUM, LABEL, STRING
	 * and ARRAY all resolve through String, so they share one XSD type.
	 */
	private static Map<DataType, Class<?>> value2Classes = new HashMap<DataType, Class<?>>();
	static {
		value2Classes.put(DataType.BOOLEAN, Boolean.class);
		value2Classes.put(DataType.ENUM, String.class);
		value2Classes.put(DataType.INTEGER, Integer.class);
		value2Classes.put(DataType.LONG, Long.class);
		value2Classes.put(DataType.LABEL, String.class);
		value2Classes.put(DataType.STRING, String.class);
		value2Classes.put(DataType.ARRAY, String.class);
	}

	/**
	 * Returns null for field types absent from valueClasses; the registry key is the string form
	 * of this class's package, shared with the DataType overload so both resolve from the same
	 * registry.
	 */
	public static SmType getSimpleType(FieldType fieldType,
			MutableSchema schema) {
		Class<?> valueClass = valueClasses.get(fieldType);
		SmType type = null;
		if (valueClass != null) {
			type = getSimpleType(ASConverter.class.getPackage().toString(),
					null, valueClass, schema);
		}
		return type;
	}

	public static SmType getSimpleType(DataType dataType, MutableSchema schema) {
		Class<?> valueClass = value2Classes.get(dataType);
		SmType type = null;
		if (valueClass != null) {
			type = getSimpleType(ASConverter.class.getPackage().toString(),
					null, valueClass, schema);
		}
		return type;
	}

	/**
	 * Asks the namespace's registry for a reflector by Java class alone (no element name); only
	 * built-in XSD converters and simple-type converters yield a default type, and anything else,
	 * including a missing registry, gives null.
	 */
	private static SmType getSimpleType(String namespace, ExpandedName name,
			Class<?> valueClass, MutableSchema schema) {
		SmType type = null;
		DefaultXmlReflectorRegistry registry = DefaultXmlReflectorRegistry
				.getRegistry(namespace);
		if (registry != null) {
			XmlReflector reflector = registry.getReflector(name, null, null,
					valueClass);
			if (reflector instanceof XsdBuiltInTypeConverter) {
				XsdBuiltInTypeConverter builtInConverter = (XsdBuiltInTypeConverter) reflector;
				type = builtInConverter.getDefaultType();
			} else if (reflector instanceof SimpleTypeConverter) {
				type = ((SimpleTypeConverter) reflector).getDefaultType();
			}
		}
		return type;

	}

	/**
	 * Adds a required HasError element to the caller's output type as a side effect, then builds
	 * Result with Status, optional Tuple in the context format, HasError and optional Error, the
	 * same order spaceResult2XiNode appends them.
	 */
	public SmType createSpaceResultTypeForContextTuple(MutableSchema schema,
			MutableType outputType) throws ActivityException {
		MutableSupport.addRequiredLocalElement(outputType, "HasError",
				XSDL.BOOLEAN);
		MutableType spaceResultType = MutableSupport.createType(schema, RESULT);
		MutableSupport.addRequiredLocalElement(spaceResultType, STATUS,
				XSDL.STRING);
		SmType tupleType = createContextTupleType(schema, "Tuple");
		MutableSupport.addOptionalLocalElement(spaceResultType, "Tuple",
				tupleType);
		MutableSupport.addRequiredLocalElement(spaceResultType, "HasError",
				XSDL.BOOLEAN);

		MutableSupport
				.addOptionalLocalElement(spaceResultType, ERROR, XSDL.STRING);
		return spaceResultType;

	}
	
	/**
	 * Same as the context variant, except the Tuple element follows the configured field
	 * definitions rather than the name/value context format.
	 */
	public SmType createSpaceResultType(MutableSchema schema,
			MutableType outputType) throws ActivityException {
		MutableSupport.addRequiredLocalElement(outputType, "HasError",
				XSDL.BOOLEAN);
		MutableType spaceResultType = MutableSupport.createType(schema, RESULT);
		MutableSupport.addRequiredLocalElement(spaceResultType, STATUS,
				XSDL.STRING);
		SmType tupleType = createTupleType(schema);
		MutableSupport.addOptionalLocalElement(spaceResultType, "Tuple",
				tupleType);
		MutableSupport.addRequiredLocalElement(spaceResultType, "HasError",
				XSDL.BOOLEAN);
		MutableSupport
				.addOptionalLocalElement(spaceResultType, ERROR, XSDL.STRING);
		return spaceResultType;
	}

	public SmType createTupleType(MutableSchema schema)
			throws ActivityException {
		return createTupleType(schema, false);
	}

	public SmType createTupleKeysType(MutableSchema schema)
			throws ActivityException {
		return createTupleType(schema, true);
	}

	/**
	 * Each configured field becomes an element named after the field, optional when nullable and
	 * required otherwise; fields whose type has no XSD mapping are skipped. Elements follow the
	 * field collection's iteration order, which tuple2XiNode also uses, so generated nodes match
	 * the type.
	 */
	protected SmType createTupleType(MutableSchema schema, boolean keysOnly)
			throws ActivityException {
		MutableType tupleType = MutableSupport.createType(schema, "Tuple");
		Collection<FieldDef> fieldDefs = this.spaceConfiguration.getFieldDefs();
		// Only a null collection is rejected; an empty collection yields a Tuple type with no
		// elements.
		if (fieldDefs == null) {
			throw new ActivityException("FieldDef is empty, please comfirm");
		}
		for (FieldDef fieldDef : fieldDefs) {
			// With keysOnly, non-key fields are left out, e.g. fields id (key) and name give a
			// type holding only id.
			if (keysOnly && !this.spaceConfiguration.isKey(fieldDef.getName()))
				continue;
			SmType type = getSimpleType(fieldDef.getType(), schema);
			if (type == null) {
				continue;
			}
			if (fieldDef.isNullable()) {
				MutableSupport.addOptionalLocalElement(tupleType,
						fieldDef.getName(), type);
			} else {
				MutableSupport.addRequiredLocalElement(tupleType,
						fieldDef.getName(), type);
			}

		}

		return tupleType;
	}

	public SmType createSpaceEntryType(MutableSchema schema)
			throws ActivityException {
		// Entry wrapper with Tuple, TimeToLive (long) and IsLocked (boolean), all required.
		MutableType spaceEntryType = MutableSupport.createType(schema,
				SPACEENTRY);
		MutableSupport.addRequiredLocalElement(spaceEntryType, "Tuple",
				createTupleType(schema));
		MutableSupport.addRequiredLocalElement(spaceEntryType, TIMETOLIVE,
				XSDL.LONG);
		MutableSupport.addRequiredLocalElement(spaceEntryType, ISLOCKED,
				XSDL.BOOLEAN);
		return spaceEntryType;
	}
	
	public SmType createSpaceEntryTypeForBrowsing(MutableSchema schema)
			throws ActivityException {
		// Builds a structure identical to createSpaceEntryType, including the type name
		// SpaceEntry.
		MutableType spaceEntryType = MutableSupport.createType(schema,
				SPACEENTRY);
		MutableSupport.addRequiredLocalElement(spaceEntryType, "Tuple",
				createTupleType(schema));
		MutableSupport.addRequiredLocalElement(spaceEntryType, TIMETOLIVE,
				XSDL.LONG);
		MutableSupport.addRequiredLocalElement(spaceEntryType, ISLOCKED,
				XSDL.BOOLEAN);
		return spaceEntryType;
	}


	/**
	 * 
		<xs:element name="SpaceEvent">
		<xs:complexType>
		<xs:sequence>
				<xs:element name="Type" type="xs:string"/>
				<xs:element name="Tuple">
	              <xs:complexType>   
	              .....
	              </xs:complexType>
              </xs:element>
		</xs:sequence>
		</xs:complexType>
		</xs:element>
	 * 
	 */
	public SmType createSpaceEventType(MutableSchema schema)
			throws ActivityException {
		// Type precedes Tuple, matching the order in which event2XiNode appends its children.
		MutableType spaceEventType = MutableSupport.createType(schema,
				SPACEEVENT);
		MutableSupport
				.addRequiredLocalElement(spaceEventType, TYPE, XSDL.STRING);
		MutableSupport.addRequiredLocalElement(spaceEventType, "Tuple",
				createTupleType(schema));
		return spaceEventType;

	}

	/**
	 * Walks the configured field definitions, not the node's children, so extra children are
	 * ignored and absent children leave the field unset in the tuple. Each child's typed value is
	 * converted to a Java object through the registry keyed by this class name, then cast to the
	 * class the field type expects; a converter returning another class fails that cast with a
	 * ClassCastException.
	 */
	public Tuple xiNode2Tuple(XiNode node, ProcessContext context,
			RepoAgent repoAgent) throws ConversionException {

		Tuple tuple = Tuple.create();
		Collection<FieldDef> fieldDefs = this.spaceConfiguration
				.getFieldDefs();
		for (FieldDef fieldDef : fieldDefs) {
			String name = fieldDef.getName();
			// Children are matched by local name only, with no namespace.
			XiNode fieldNode = XiChild.getChild(node,
					ExpandedName.makeName(name));
			if (fieldNode == null)
				continue;
			TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
					DefaultConverterRegistry.getRegistry(ASConverter.class
							.getName()), null, fieldNode.getType(), null, null,
					null);
			Object value = converter.convertSimpleType(fieldNode
					.getTypedValue());

			switch (fieldDef.getType()) {
			case STRING:
				tuple.putString(name, (String) value);
				break;
			case BLOB:
				tuple.putBlob(name, (byte[]) value);
				break;
			case BOOLEAN:
				tuple.putBoolean(name, (Boolean) value);
				break;
			case CHAR:
				// Only the first character is kept, e.g. "xyz" becomes 'x'; an empty string throws
				// StringIndexOutOfBoundsException.
				tuple.putChar(name, ((String) value).charAt(0));
				break;
			// The converted value is not used here; the node is reparsed into a Date with
			// time-zone-aware providers, which needs the process context and repository agent, and
			// its epoch milliseconds build the ASDateTime.
			case DATETIME: {
				Date date = (Date) JavaObjectConverter.xiNode2Object(
						fieldNode, Date.class,
						context,
						repoAgent.getSmNamespaceProvider(),
						JavaObjectConverter
								.getTimeZonedDateTypeConverterProvider(),
						JavaObjectConverter
								.getTimeZonedDateXmlReflectorProvider(),null);
				DateTime dateTime = new ASDateTime(date.getTime());

				tuple.putDateTime(name, dateTime);
			}

				break;
			case DOUBLE: {
				tuple.putDouble(name, (Double) value);
			}
				break;
			case FLOAT: {
				tuple.putFloat(name, (Float) value);
			}
				break;
			case INTEGER: {
				tuple.putInt(name, (Integer) value);
			}
				break;
			case LONG: {
				tuple.putLong(name, (Long) value);
			}
				break;
			case SHORT: {
				tuple.putShort(name, (Short) value);
			}
				break;
			}
		}
		return tuple;
	}

	/**
	 * Status carries the status enum's name, the Tuple child appears only when the result holds
	 * one and is written with all configured fields, and Error carries the full printed stack
	 * trace of the result's exception.
	 */
	public XiNode spaceResult2XiNode(SpaceResult result) throws ASException {
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode resultNode = xiFactory.createElement(RESULT_EN);
		resultNode.appendElement(STATUS_EN, result.getStatus().name());
		Tuple tuple = result.getTuple();
		if(tuple != null) {
			resultNode.appendChild(tuple2XiNode(tuple));
		}
		resultNode.appendElement(HASERROR_EN,
				new XsBoolean(result.hasError()));
		ASException error = result.getError();
		if (error != null) {
			// The stack trace is rendered to a string so the element holds the exception text
			// including its causes.
			StringWriter sw = new StringWriter();
			error.printStackTrace(new PrintWriter(sw));
			resultNode.appendElement(ERROR_EN, sw.toString());
		}
		return resultNode;
	}

	/**
	 * The event type becomes its enum name; the event's tuple is passed on directly and written as
	 * a full Tuple element.
	 */
	public XiNode event2XiNode(SpaceEvent event) throws ASException {
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode rootNode = xiFactory.createElement(SPACEEVENT_EN);
		rootNode.appendElement(TYPE_EN, event.getType().name());
		rootNode.appendChild(tuple2XiNode(event.getTuple()));
		return rootNode;
	}

	/**
	 * @param tuple
	 *            the tuple will convert to the XiNode.
	 * @param elementName
	 *            the name of the returned root XiNode.
	 * @param keyOnly
	 *            just only return the keys in the XiNode.
	 */
	public XiNode tuple2XiNode(Tuple tuple, ExpandedName elementName,
			boolean keyOnly) throws ASException {
		// Iterates the configured fields in order, reading each value generically to test for null
		// and then through the typed getter for its field type. A null value is skipped for
		// nullable fields and raises ASException SYS_ERROR otherwise.
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode rootNode = xiFactory.createElement(elementName);
		Collection<FieldDef> fieldDefs = this.spaceConfiguration
				.getFieldDefs();
		for (FieldDef fieldDef : fieldDefs) {
			// In keys-only mode non-key fields are skipped before the null check, so a null
			// non-key field never raises the error.
			if (!(this.spaceConfiguration.isKey(fieldDef.getName())) && keyOnly)
				continue;
			String fieldName = fieldDef.getName();
			Object value = tuple.get(fieldName);
			if (value != null) {
				XiNode fieldNode = xiFactory.createElement(ExpandedName
						.makeName(fieldName));
				switch (fieldDef.getType()) {
				case STRING:
					fieldNode.setStringValue(tuple.getString(fieldName));
					break;
				case BLOB:
					fieldNode.setTypedValue(new XsBase64Binary(tuple
							.getBlob(fieldName)));
					break;
				case BOOLEAN:
					fieldNode.setTypedValue(new XsBoolean(tuple.getBoolean(
							fieldName).booleanValue()));
					break;
				case CHAR:
					fieldNode.setStringValue(tuple.getChar(fieldName)
							.toString());
					break;
				case DATETIME:
					DateTime dateTime = tuple.getDateTime(fieldName);
					// The Calendar keeps both instant and time zone, and both are passed on so the
					// xs:dateTime keeps the tuple's zone.
					Calendar calendar = dateTime.getTime();
					fieldNode.setTypedValue(XsGregorianSupport.createDateTime(
							calendar.getTime(), calendar.getTimeZone()));
					break;
				case DOUBLE:
					fieldNode.setTypedValue(new XsDouble(tuple
							.getDouble(fieldName)));
					break;
				case FLOAT:
					fieldNode.setTypedValue(new XsFloat(tuple
							.getFloat(fieldName)));
					break;
				case INTEGER:
					fieldNode.setTypedValue(new XsInteger(tuple.getInt(
							fieldName).intValue()));
					break;
				case LONG:
					fieldNode.setTypedValue(new XsLong(tuple.getLong(fieldName)
							.longValue()));
					break;
				case SHORT:
					fieldNode.setTypedValue(new XsShort(tuple
							.getShort(fieldName)));
					break;
				}

				rootNode.appendChild(fieldNode);
			} else {
				if (!(fieldDef.isNullable()))
					throw new ASException(ASStatus.SYS_ERROR,
							"Field value is null, but it's NOT defined as nullable.");
			}
		}
		return rootNode;
	}

	public XiNode tuple2XiNode(Tuple tuple, ExpandedName elementName)
			throws ASException {
		// Defaults to writing every configured field, not keys only.
		return tuple2XiNode(tuple, elementName, false);
	}

	public XiNode tuple2XiNode(Tuple tuple) throws ASException {
		// Wraps the tuple in the shared Tuple element name used by the schema builders.
		return tuple2XiNode(tuple, TUPLE_EN);
	}

	public XiNode tupleList2XiNode(ArrayList<Tuple> tupleList)
			throws ASException {
		// Wraps every tuple in one ActivityOutput element in the plugin namespace; an empty list
		// gives an empty ActivityOutput.
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/as",
				"ActivityOutput"));
		Tuple outputEntry = null;
		if (tupleList.size() != 0) {
			for (int i = 0; i < tupleList.size(); i++) {
				outputEntry = tupleList.get(i);
				// Null list entries are skipped rather than written as empty elements.
				if (outputEntry == null)
					continue;
				outputNode.appendChild(tuple2XiNode(outputEntry));
			}
		}

		return outputNode;
	}

	public XiNode eventList2XiNode(ArrayList<SpaceEvent> eventList)
			throws ASException {
		// Same wrapping as tupleList2XiNode, with each non-null event becoming a SpaceEvent child.
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/as",
				"ActivityOutput"));
		SpaceEvent outputEvent = null;
		if (eventList.size() != 0) {
			for (int i = 0; i < eventList.size(); i++) {
				outputEvent = eventList.get(i);
				if (outputEvent == null)
					continue;
				outputNode.appendChild(event2XiNode(outputEvent));
			}
		}

		return outputNode;
	}

	/**
	 * Despite sharing the createTupleType name, this overload builds the configuration-free
	 * context format, not the field-definition format.
	 */
	public SmType createTupleType(MutableSchema schema, String typeName)
			throws ActivityException {
		return createContextTupleType(schema, typeName);
	}
	
	/**
	 * Also delegates to the context format, so closure tuples and context tuples share one schema
	 * shape.
	 */
	public SmType createClosureTupleType(MutableSchema schema, String typeName)
			throws ActivityException {
		return createContextTupleType(schema, typeName);
	}

	/**
	 * Attaches a repeating choice (0 to Integer.MAX_VALUE occurrences) directly to the type and
	 * adds, for every FieldType constant, an option element named after the constant holding a
	 * required name string and a required value typed from getSimpleType. An instance looks like
	 * <INTEGER><name>count</name><value>5</value></INTEGER>, repeated once per field.
	 */
	public SmType createContextTupleType(MutableSchema schema, String typeName)
			throws ActivityException {
		MutableType tupleType = MutableSupport.createType(schema, typeName);

		DefaultModelGroup fieldGroup = addRepeatingLocalChoiceElement(schema,
				tupleType, null);

		for (FieldDef.FieldType fieldType : FieldDef.FieldType.values()) {
			SmType type = getSimpleType(fieldType, schema);
			MutableType field = addOptionalElementToChoiceModel(schema,
					fieldGroup, fieldType.name());
			MutableSupport.addRequiredLocalElement(field, "name", XSDL.STRING);
			MutableSupport.addRequiredLocalElement(field, "value", type);
		}

		return tupleType;
	}

	/**
	 * Reads the context format: each child's element name is the type tag, matched
	 * case-insensitively, and its name and value children may come in either order. A missing name
	 * child leaves the field name as the empty string, and a tag matching no branch below is
	 * ignored.
	 */
	public Tuple xiNode2ContextTuple(XiNode node, ProcessContext context,
			RepoAgent repoAgent) throws ConversionException {

		Tuple tuple = Tuple.create();
		Iterator<XiNode> fields = node.getChildren();
		while (fields.hasNext()) {
			XiNode field = fields.next();
			String fieldName = "";
			String fieldType = field.getName().castAsString();
			Object fieldValue = null;
			XiNode fieldNode = null;
			Iterator<XiNode> fieldElements = field.getChildren();
			while (fieldElements.hasNext()) {
				XiNode fieldElement = fieldElements.next();
				String name = fieldElement.getName().castAsString();
				if (name.equals("name")) {
					fieldName = (String) getXiNodeValue(fieldElement);
				} else if (name.equals("value")) {
					fieldValue = getXiNodeValue(fieldElement);
					// Only for DATETIME is the value node kept, because that branch reparses the
					// node instead of using the converted value.
					if (fieldType.equalsIgnoreCase("DATETIME")) {
						fieldNode = fieldElement;
					}
				}
			}

			if (fieldType.equalsIgnoreCase("BLOB")) {
				tuple.putBlob(fieldName, (byte[]) fieldValue);
			} else if (fieldType.equalsIgnoreCase("BOOLEAN")) {
				tuple.putBoolean(fieldName, (Boolean) fieldValue);
			} else if (fieldType.equalsIgnoreCase("CHAR")) {
				// As in xiNode2Tuple, only the first character of the string is stored.
				tuple.putChar(fieldName, ((String) fieldValue).charAt(0));
			} else if (fieldType.equalsIgnoreCase("DATETIME")) {
				Date date = (Date) JavaObjectConverter.xiNode2Object(
						fieldNode, Date.class,
						context,
						repoAgent.getSmNamespaceProvider(),
						JavaObjectConverter
								.getTimeZonedDateTypeConverterProvider(),
						JavaObjectConverter
								.getTimeZonedDateXmlReflectorProvider(),null);
				DateTime dateTime = new ASDateTime(date.getTime());

				tuple.putDateTime(fieldName, dateTime);
			} else if (fieldType.equalsIgnoreCase("DOUBLE")) {
				tuple.putDouble(fieldName, (Double) fieldValue);
			} else if (fieldType.equalsIgnoreCase("FLOAT")) {
				tuple.putFloat(fieldName, (Float) fieldValue);
			} else if (fieldType.equalsIgnoreCase("INTEGER")) {
				tuple.putInt(fieldName, (Integer) fieldValue);
			} else if (fieldType.equalsIgnoreCase("LONG")) {
				tuple.putLong(fieldName, (Long) fieldValue);
			} else if (fieldType.equalsIgnoreCase("SHORT")) {
				tuple.putShort(fieldName, (Short) fieldValue);
			} else if (fieldType.equalsIgnoreCase("STRING")) {
				tuple.putString(fieldName, (String) fieldValue);
			}
		}
		return tuple;
	}

	/**
	 * With a null property the choice group is attached directly to repoType, allowing 0 to
	 * Integer.MAX_VALUE occurrences; otherwise it is placed in a new AnyType type added as an
	 * optional element named by property.
	 */
	protected DefaultModelGroup addRepeatingLocalChoiceElement(
			MutableSchema schema, MutableType repoType, String property) {
		DefaultModelGroup mutableModel = getChoiceModelGroup(schema);
		if (property != null) {
			MutableType orType = MutableSupport.createType(schema, "AnyType");
			MutableSupport.addParticleTerm(orType, mutableModel, 0, 2147483647);
			MutableSupport.addOptionalLocalElement(repoType, property, orType);
		} else {
			MutableSupport.addParticleTerm(repoType, mutableModel, 0,
					2147483647);
		}
		return mutableModel;
	}

	/**
	 * Same as addRepeatingLocalChoiceElement, but the choice needs at least one occurrence.
	 */
	protected DefaultModelGroup addRequiredRepeatingLocalChoiceElement(
			MutableSchema schema, MutableType repoType, String property) {
		DefaultModelGroup mutableModel = getChoiceModelGroup(schema);
		if (property != null) {
			MutableType orType = MutableSupport.createType(schema, "AnyType");
			MutableSupport.addParticleTerm(orType, mutableModel, 1, 2147483647);
			MutableSupport.addOptionalLocalElement(repoType, property, orType);
		} else {
			MutableSupport.addParticleTerm(repoType, mutableModel, 1,
					2147483647);
		}
		return mutableModel;
	}

	/**
	 * Each call builds a fresh model group bound to the schema, so separate types never share one
	 * group.
	 */
	private static DefaultModelGroup getChoiceModelGroup(MutableSchema schema) {
		DefaultModelGroup mutableModel = new DefaultModelGroup();
		mutableModel.setCompositor((byte) 1);
		mutableModel.setSchema(schema);
		return mutableModel;
	}

	/**
	 * Creates a type named after property, wraps it as a 0..1 local element of a holder AnyType,
	 * and adds that element to the choice as a 0..1 particle; the inner type is returned so the
	 * caller can add its content, such as the name and value elements.
	 */
	protected MutableType addOptionalElementToChoiceModel(
			MutableSchema schema, DefaultModelGroup model, String property) {
		MutableType orType = MutableSupport.createType(schema, "AnyType");
		MutableType child = MutableSupport.createType(schema, property);
		MutableSupport.addParticleTerm(model, MutableSupport
				.addLocalElement(orType, property, child, 0, 1), 0, 1);
		return child;
	}

	/**
	 * Uses the same conversion as xiNode2Tuple: the converter is picked from the node's schema
	 * type in the registry keyed by this class name, and the typed value becomes a plain Java
	 * object.
	 */
	public Object getXiNodeValue(XiNode xiNode) throws ConversionException {
		TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
				DefaultConverterRegistry.getRegistry(ASConverter.class
						.getName()), null, xiNode.getType(), null, null, null);
		Object value = converter.convertSimpleType(xiNode.getTypedValue());
		return value;
	}

	public SmType createSpaceDefType(MutableSchema schema, String typeName)
			throws ActivityException {
		// SpaceDef is required with every property required, FieldDefs and IndexDefs are required
		// repeating containers, and KeyDef is optional with optional properties. Any exception is
		// printed and swallowed, so a partly built type may be returned.
		MutableType spaceDefType = MutableSupport.createType(schema, typeName);
		try {
			SmType spaceBasicDefType = createMetaDefType(schema,
					Definition.SPACE_DEF, true);
			MutableSupport.addRequiredLocalElement(spaceDefType,
					MetaspaceDefUIEnum.SpaceDef.getValue(), spaceBasicDefType);

			SmType tupleDefSmtType = createFieldDefType(schema,
					MetaspaceDefUIEnum.FieldDefs.getValue());
			MutableSupport.addRequiredLocalElement(spaceDefType,
					MetaspaceDefUIEnum.FieldDefs.getValue(), tupleDefSmtType);

			SmType indexDefSmtType = createIndexDefType(schema,
					MetaspaceDefUIEnum.IndexDefs.getValue());
			MutableSupport.addRequiredLocalElement(spaceDefType,
					MetaspaceDefUIEnum.IndexDefs.getValue(), indexDefSmtType);

			SmType keyDefSmtType = createKeyDefType(schema);
			MutableSupport.addOptionalLocalElement(spaceDefType,
					MetaspaceDefUIEnum.KeyDef.getValue(), keyDefSmtType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spaceDefType;
	}

	protected SmType createFieldDefType(MutableSchema schema, String typeName)
			throws ActivityException {
		return createMetaDefRepeatType(schema, typeName, Definition.FIELD_DEF);
	}

	protected SmType createIndexDefType(MutableSchema schema, String typeName)
			throws ActivityException {
		return createMetaDefRepeatType(schema, typeName, Definition.INDEX_DEF);
	}

	protected SmType createKeyDefType(MutableSchema schema)
			throws ActivityException {
		return createMetaDefType(schema, Definition.KEY_DEF);
	}

	/**
	 * Builds a container type named typeName holding repeating elements named after the
	 * definition's own type name, e.g. FieldDefs containing many field-definition elements.
	 */
	private MutableType createMetaDefRepeatType(MutableSchema schema,
			String typeName, Definition defType) {
		MutableType defRootType = MutableSupport.createType(schema, typeName);
		MutableType metaDefType = createMetaDefType(schema, defType);
		MutableSupport.addRepeatingLocalElement(defRootType,
				metaDefType.getName(), metaDefType);
		return defRootType;
	}

	private MutableType createMetaDefType(MutableSchema schema,
			Definition defType) {
		return createMetaDefType(schema, defType, false);
	}

	/**
	 * Adds one element per metadata property of the definition, taking the list from
	 * ASMetadataCache; LABEL properties and those without an XSD mapping are skipped. The whole
	 * loop is inside the try, so a failure prints its trace and returns the type with the elements
	 * added so far.
	 */
	private MutableType createMetaDefType(MutableSchema schema,
			Definition defType, boolean isRequired) {
		MutableType metaDefType = MutableSupport.createType(schema, defType
				.getName());
		try {
			List<ASProperty> properties = ASMetadataCache.getASMetaData()
					.getProperties(defType);
			for (ASProperty asProperty : properties) {
				if (DataType.LABEL == asProperty.getDataType()) {
					continue;
				}

				SmType type = getSimpleType(asProperty.getDataType(), schema);
				if (type == null) {
					continue;
				}
				if (isRequired) {
					MutableSupport.addRequiredLocalElement(metaDefType,
							asProperty.getName(), type);
				} else {
					MutableSupport.addOptionalLocalElement(metaDefType,
							asProperty.getName(), type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return metaDefType;
	}

	public XiNode createSpaceDefXiNode(SpaceDef spaceDef) {
		return createMetaDefXidNode(spaceDef, Definition.SPACE_DEF);
	}

	public XiNode createKeyDefXiNode(SpaceDef spaceDef) {
		return createMetaDefXidNode(spaceDef, Definition.KEY_DEF);
	}

	/**
	 * Only KEY_DEF and SPACE_DEF have value maps; any other definition returns an empty element.
	 * Each non-label property becomes a child named after the property, filled from the map by the
	 * same name, in the property-list order used by createMetaDefType.
	 */
	private XiNode createMetaDefXidNode(SpaceDef spaceDef, Definition defType) {
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode defNode = xiFactory.createElement(ExpandedName.makeName(defType
				.getName()));
		try {
			Map<String, String> defValues = null;
			if (Definition.KEY_DEF.equals(defType)) {
				defValues = ASMetadataUtils.getKeyDefValues(ASMetadataCache
						.getASMetaData(), spaceDef.getKeyDef());
			} else if (Definition.SPACE_DEF.equals(defType)) {
				defValues = ASMetadataUtils.getSpaceDefValues(ASMetadataCache
						.getASMetaData(), spaceDef);
			} else {
				return defNode;
			}
			List<ASProperty> properties = ASMetadataCache.getASMetaData()
					.getProperties(defType);
			for (ASProperty asProperty : properties) {
				if (DataType.LABEL == asProperty.getDataType()) {
					continue;
				}
				XiNode nameNode = xiFactory.createElement(ExpandedName
						.makeName(asProperty.getName()));
				// A property absent from the map passes null to setTypedValue.
				setTypedValue(xiFactory, nameNode, asProperty.getDataType(),
						defValues.get(asProperty.getName()));
				defNode.appendChild(nameNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defNode;
	}

	public XiNode createFieldDefXiNode(SpaceDef spaceDef) {
		return createMetaDefRepeatXidNode(spaceDef, Definition.FIELD_DEF,
				MetaspaceDefUIEnum.FieldDefs.getValue());
	}

	public XiNode createIndexsDefXiNode(SpaceDef spaceDef) {
		return createMetaDefRepeatXidNode(spaceDef, Definition.INDEX_DEF,
				MetaspaceDefUIEnum.IndexDefs.getValue());
	}

	/**
	 * Writes one element per value map inside the root tag, each named after the definition and
	 * filled property by property in metadata order; definitions other than INDEX_DEF and
	 * FIELD_DEF return the empty root.
	 */
	private XiNode createMetaDefRepeatXidNode(SpaceDef spaceDef,
			Definition defType, String rootTagName) {
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode defsNode = xiFactory.createElement(ExpandedName
				.makeName(rootTagName));
		try {
			List<Map<String, String>> defValuesList = null;
			if (Definition.INDEX_DEF.equals(defType)) {
				defValuesList = ASMetadataUtils.getIndexDefListValues(
						ASMetadataCache.getASMetaData(), spaceDef
								.getIndexDefList());
			} else if (Definition.FIELD_DEF.equals(defType)) {
				defValuesList = ASMetadataUtils.getFieldDefListValues(
						ASMetadataCache.getASMetaData(), spaceDef
								.getFieldDefs());
			} else {
				return defsNode;
			}
			List<ASProperty> properties = ASMetadataCache.getASMetaData()
					.getProperties(defType);
			for (Map<String, String> map : defValuesList) {
				XiNode indexDefNode = xiFactory.createElement(ExpandedName
						.makeName(defType.getName()));
				for (ASProperty asProperty : properties) {
					if (DataType.LABEL == asProperty.getDataType()) {
						continue;
					}
					XiNode nameNode = xiFactory.createElement(ExpandedName
							.makeName(asProperty.getName()));
					setTypedValue(xiFactory, nameNode, asProperty.getDataType(),
							map.get(asProperty.getName()));
					indexDefNode.appendChild(nameNode);
				}
				defsNode.appendChild(indexDefNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defsNode;
	}

	/**
	 * Builds the XML value from the string form by data type; types without a case, such as LABEL,
	 * leave the node empty. BOOLEAN, INTEGER and LONG parse the string and may throw
	 * XmlAtomicValueCastException, which the callers catch, ending their loop with the children
	 * appended so far.
	 */
	private void setTypedValue(XiFactory xiFactory, XiNode valueNode,
			DataType type, String fieldValue)
			throws XmlAtomicValueCastException {
		switch (type) {
		case BOOLEAN:
			valueNode.setTypedValue(new XsBoolean(fieldValue));
			break;
		case STRING:
			valueNode.setTypedValue(new XsString(fieldValue));
			break;
		case INTEGER:
			valueNode.setTypedValue(new XsInteger(fieldValue));
			break;
		case ENUM:
			valueNode.setTypedValue(new XsString(fieldValue));
			break;
		case LONG:
			valueNode.setTypedValue(new XsLong(fieldValue));
			break;
		case ARRAY:
			valueNode.setTypedValue(new XsString(fieldValue));
			break;
		default:
			break;
		}
	}

	public static XiNode tuple2XiNode1(Tuple tuple) throws ASException {
		// Uses the default root name Context.
		return tuple2XiNode1(tuple, "Context");
	}

	public static XiNode tuple2XiNode1(Tuple tuple, String nodeName)
			throws ASException {
		// Static and configuration-free: the type tag for each entry comes from the runtime class
		// of its value, so values of other classes are dropped. Output follows the tuple's key
		// iteration order and matches the format createContextTupleType describes and
		// xiNode2ContextTuple reads.
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode rootNode = xiFactory.createElement(ExpandedName
				.makeName(nodeName));
		for (String fieldName : tuple.keySet()) {
			Object value = tuple.get(fieldName);
			if (value instanceof byte[]) {
				addField(xiFactory, rootNode, tuple, "BLOB", fieldName);
			} else if (value instanceof Boolean) {
				addField(xiFactory, rootNode, tuple, "BOOLEAN", fieldName);
			} else if (value instanceof Character) {
				addField(xiFactory, rootNode, tuple, "CHAR", fieldName);
			} else if (value instanceof DateTime) {
				addField(xiFactory, rootNode, tuple, "DATETIME", fieldName);
			} else if (value instanceof Double) {
				addField(xiFactory, rootNode, tuple, "DOUBLE", fieldName);
			} else if (value instanceof Float) {
				addField(xiFactory, rootNode, tuple, "FLOAT", fieldName);
			} else if (value instanceof Integer) {
				addField(xiFactory, rootNode, tuple, "INTEGER", fieldName);
			} else if (value instanceof Long) {
				addField(xiFactory, rootNode, tuple, "LONG", fieldName);
			} else if (value instanceof Short) {
				addField(xiFactory, rootNode, tuple, "SHORT", fieldName);
			} else if (value instanceof String) {
				addField(xiFactory, rootNode, tuple, "STRING", fieldName);
			}
		}
		return rootNode;
	}

	public static void addField(XiFactory xiFactory, XiNode rootNode,
			Tuple tuple, String type, String fieldName) {
		// Produces <TYPE><name>field</name><value>...</value></TYPE>; the value is read again
		// through the typed getter named by type, and a type string matching no branch leaves the
		// value element empty.
		XiNode fieldNode = xiFactory.createElement(ExpandedName.makeName(type));
		XiNode nameNode = xiFactory.createElement(ExpandedName.makeName("name"));
		XiNode valueNode = xiFactory
				.createElement(ExpandedName.makeName("value"));
		nameNode.setStringValue(fieldName);
		if (type.equalsIgnoreCase("BLOB")) {
			valueNode.setTypedValue(new XsBase64Binary(tuple
					.getBlob(fieldName)));
		} else if (type.equalsIgnoreCase("BOOLEAN")) {
			valueNode.setTypedValue(new XsBoolean(tuple.getBoolean(fieldName)
					.booleanValue()));
		} else if (type.equalsIgnoreCase("CHAR")) {
			valueNode.setStringValue(tuple.getChar(fieldName).toString());
		} else if (type.equalsIgnoreCase("DATETIME")) {
			DateTime dateTime = tuple.getDateTime(fieldName);
			Calendar calendar = dateTime.getTime();
			valueNode.setTypedValue(XsGregorianSupport.createDateTime(calendar
					.getTime(), calendar.getTimeZone()));
		} else if (type.equalsIgnoreCase("DOUBLE")) {
			valueNode.setTypedValue(new XsDouble(tuple.getDouble(fieldName)));
		} else if (type.equalsIgnoreCase("FLOAT")) {
			valueNode.setTypedValue(new XsFloat(tuple.getFloat(fieldName)));
		} else if (type.equalsIgnoreCase("INTEGER")) {
			valueNode
					.setTypedValue(new XsInteger(tuple.getInt(fieldName)
							.intValue()));
		} else if (type.equalsIgnoreCase("LONG")) {
			valueNode.setTypedValue(new XsLong(tuple.getLong(fieldName)
					.longValue()));
		} else if (type.equalsIgnoreCase("SHORT")) {
			valueNode.setTypedValue(new XsShort(tuple.getShort(fieldName)));
		} else if (type.equalsIgnoreCase("STRING")) {
			valueNode.setStringValue(tuple.getString(fieldName));
		}
		fieldNode.appendChild(nameNode);
		fieldNode.appendChild(valueNode);
		rootNode.appendChild(fieldNode);
	}
}
