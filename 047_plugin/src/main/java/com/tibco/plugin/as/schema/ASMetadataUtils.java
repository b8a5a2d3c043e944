/*
 * Converts between text value maps and the space API's definition objects by reflection, calling
 * for each property of a definition the getter or setter named from it. Reading yields a map in
 * property order, with enums as constant names and collections joined by ':'. Writing skips blank
 * values, converts the text to the setter's parameter type and invokes the setter. createSpaceDef
 * builds a SpaceDef with its fields, key and indexes in one pass, and createMemberDef does the
 * same for a member.
 */
package com.tibco.plugin.as.schema;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.KeyDef;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.SpaceDef;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes definition values between the configuration (a map of property name to text) and the
 * space API's definition objects, through the getter and setter each property names. Array
 * values are kept as names joined with ':'.
 */
public class ASMetadataUtils {
	/**
	 * Joins and splits array values, so an element that contains ':' comes back as two elements.
	 */
	public static final String DELIMITER = ":";

	public static Map<String, String> getSpaceDefValues(ASMetadata metadata, SpaceDef spaceDef) {
		return getValues(metadata.getProperties(Definition.SPACE_DEF), spaceDef);
	}

	public static Map<String, String> getKeyDefValues(ASMetadata metadata, KeyDef keyDef) {
		return getValues(metadata.getProperties(Definition.KEY_DEF), keyDef);
	}

	public static Map<String, String> getMemberDefValues(ASMetadata metadata, MemberDef memberDef) {
		return getValues(metadata.getProperties(Definition.MEMBER_DEF), memberDef);
	}

	public static List<Map<String, String>> getIndexDefListValues(ASMetadata metadata, Collection<IndexDef> indexDefs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (IndexDef indexDef : indexDefs) {
			list.add(getValues(metadata.getProperties(Definition.INDEX_DEF), indexDef));
		}
		return list;
	}

	public static List<Map<String, String>> getFieldDefListValues(ASMetadata metadata, Collection<FieldDef> fieldDefs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (FieldDef fieldDef : fieldDefs) {
			list.add(getValues(metadata.getProperties(Definition.FIELD_DEF), fieldDef));
		}
		return list;
	}

	/**
	 * A space definition from the values of the space, its fields, key and indexes.
	 */
	public static SpaceDef createSpaceDef(ASMetadata metadata, String spaceName, Map<String, String> spaceValues,
			List<Map<String, String>> fieldValues, Map<String, String> keyValues, List<Map<String, String>> indexValues)
			throws Exception {
		SpaceDef spaceDef = SpaceDef.create(spaceName);
		// Name is skipped because spaceName already went to SpaceDef.create, so any Name entry in
		// spaceValues is ignored.
		setValues(metadata.getProperties(Definition.SPACE_DEF), spaceDef, spaceValues, "Name");
		for (Map<String, String> values : fieldValues) {
			// A blank type defaults to STRING, and others are upper-cased, so string becomes
			// STRING; an unknown type throws IllegalArgumentException. fieldValues is iterated
			// directly, unlike the key and index values, which may be null.
			FieldDef fieldDef = FieldDef.create(values.get("Name"), FieldDef.FieldType.valueOf(
					isEmpty(values.get("Type")) ? "STRING" : values.get("Type").toUpperCase()));
			// Name and Type were consumed by FieldDef.create, so only the remaining properties are
			// set.
			setValues(metadata.getProperties(Definition.FIELD_DEF), fieldDef, values, "Name", "Type");
			spaceDef.putFieldDef(fieldDef);
		}
		if (keyValues != null) {
			// Key values are written into the SpaceDef's own key definition rather than a new one.
			setValues(metadata.getProperties(Definition.KEY_DEF), spaceDef.getKeyDef(), keyValues);
		}
		if (indexValues != null) {
			for (Map<String, String> values : indexValues) {
				IndexDef indexDef = IndexDef.create(values.get("Name"));
				setValues(metadata.getProperties(Definition.INDEX_DEF), indexDef, values, "Name");
				spaceDef.addIndexDef(indexDef);
			}
		}
		return spaceDef;
	}

	/**
	 * A member definition from its values.
	 */
	public static MemberDef createMemberDef(ASMetadata metadata, Map<String, String> values) throws Exception {
		MemberDef memberDef = MemberDef.create();
		setValues(metadata.getProperties(Definition.MEMBER_DEF), memberDef, values);
		return memberDef;
	}

	private static Map<String, String> getValues(List<ASProperty> properties, Object object) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (ASProperty property : properties) {
			if (property.getDataType() == DataType.LABEL) {
				continue;
			}
			// Tries get, then is, so a boolean property such as Routed can be read through
			// isRouted; a property with neither is left out of the map.
			Method getter = method(object.getClass(), "get" + property.getName(), 0);
			if (getter == null) {
				getter = method(object.getClass(), "is" + property.getName(), 0);
			}
			if (getter == null) {
				continue;
			}
			try {
				Object value = getter.invoke(object);
				// A collection becomes its elements' texts joined with ':', so elements id and
				// name give id:name.
				if (value instanceof Collection) {
					List<String> names = new ArrayList<String>();
					for (Object o : (Collection<?>) value) {
						names.add(String.valueOf(o));
					}
					values.put(property.getName(), collectToStringByDelimitor(names, DELIMITER));
				} else if (value != null) {
					// Enums are stored by constant name so setValues can turn them back with
					// Enum.valueOf; null values are left out of the map.
					values.put(property.getName(), value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
				}
			} catch (Exception e) {
				// Reflection failures are rethrown unchecked, so the public get methods declare no
				// checked exceptions.
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	private static void setValues(List<ASProperty> properties, Object object, Map<String, String> values,
			String... skipped) throws Exception {
		outer: for (ASProperty property : properties) {
			for (String s : skipped) {
				if (s.equals(property.getName())) {
					continue outer;
				}
			}
			String text = values.get(property.getName());
			// Blank or missing values are skipped, leaving whatever the API object already holds;
			// ASProperty defaults are not applied here.
			if (isEmpty(text)) {
				continue;
			}
			Method setter = method(object.getClass(), "set" + property.getName(), 1);
			if (setter == null) {
				continue;
			}
			// Converts by the setter's parameter type: text 5 for a long setter becomes 5L, and
			// a:b for a String[] setter becomes {a, b}.
			Class<?> type = setter.getParameterTypes()[0];
			Object value;
			if (type == String[].class) {
				value = text.split(DELIMITER);
			} else if (type == long.class || type == Long.class) {
				// Numbers are trimmed first; non-numeric text throws NumberFormatException out to
				// the create methods.
				value = Long.valueOf(text.trim());
			} else if (type == int.class || type == Integer.class) {
				value = Integer.valueOf(text.trim());
			} else if (type == boolean.class || type == Boolean.class) {
				// Any text other than true, in any case, becomes false.
				value = Boolean.valueOf(text.trim());
			} else if (type.isEnum()) {
				// Enum constants are matched after upper-casing, so sync finds SYNC; an unknown
				// name throws IllegalArgumentException.
				value = enumValue(type, text.trim());
			} else {
				value = text;
			}
			setter.invoke(object, value);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumValue(Class type, String name) {
		return Enum.valueOf(type, name.toUpperCase());
	}

	/**
	 * Returns the first public method with that name and parameter count, inherited ones included,
	 * or null. Among overloads with the same count, the pick follows the order of getMethods,
	 * which is not specified.
	 */
	private static Method method(Class<?> type, String name, int parameters) {
		for (Method m : type.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == parameters) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Puts the delimiter only between values, so a, b and c give a:b:c.
	 */
	public static String collectToStringByDelimitor(List<String> values, String delimiter) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
