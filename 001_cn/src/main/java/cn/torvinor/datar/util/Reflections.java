/*
 * Reflection and type helpers for moving values between generic containers and plain objects:
 * emptiness and primitive checks, string-to-value parsing and type guessing, list and map style
 * get and append over arrays, collections, maps or object fields, generic field type lookup, and
 * classpath resource listing from directories or jar files. Each method is static and stands alone
 * except where one calls another, such as isAllEmpty on isEmpty, the map style methods on
 * isBaseType, and getResourceListing on isEmpty; the only shared state is the fixed wrapper class
 * list.
 */
package cn.torvinor.datar.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 反射工具类
 */
public class Reflections {

	/**
	 * 判断对象是否为空
	 * 
	 * @param obj
	 *            要判断的对象
	 * @return 布尔值，对象是否为空
	 */
	public static boolean isEmpty(Object obj) {
		// Only maps, collections, arrays and strings can count as empty; any other non-null
		// object, including a non-empty array, falls through to false, and a string of only
		// whitespace counts as empty.
		if (obj == null)
			return true;
		if (Map.class.isInstance(obj)) {
			return ((Map<?, ?>) obj).isEmpty();
		} else if (Collection.class.isInstance(obj)) {
			return ((Collection<?>) obj).isEmpty();
		} else if (obj.getClass().isArray()) {
			if (Array.getLength(obj) == 0)
				return true;
		} else if (String.class.isInstance(obj)) {
			return "".equals(obj.toString().trim());
		}
		return false;
	}

	public static boolean isAllEmpty(Object... obj) {
		// A null or zero-length varargs array is itself empty, so the call returns true; otherwise
		// every element must be empty, e.g. ("", null) gives true but (" ", 0) gives false because
		// an Integer is never empty.
		if (isEmpty(obj))
			return true;
		boolean result = true;
		for (final Object o : obj) {
			result = result && isEmpty(o);
		}
		return result;
	}

	/**
	 * The eight boxed primitive classes, looked up by exact class equality.
	 */
	private static List<Class<?>> WRAPPER_TYPES = Arrays.asList(Boolean.class,
			Character.class, Byte.class, Short.class, Integer.class,
			Long.class, Float.class, Double.class);

	public static boolean isPrimitive(Object obj) {
		if (obj == null)
			return false;
		// A primitive argument arrives autoboxed, so getClass() yields its wrapper and the wrapper
		// list decides the result.
		return obj.getClass().isPrimitive() || isWrapperType(obj.getClass());
	}

	public static boolean isWrapperType(Class<?> clazz) {
		return WRAPPER_TYPES.contains(clazz);
	}

	public static Object getNoCacheObject(Object obj) {
		if (obj == null)
			return null;
		Class<?> clz = obj.getClass();
		// Builds a fresh instance so the result is not the shared cached or interned object;
		// values outside the checked ranges, and any other class, are returned unchanged.
		if (String.class == clz) {
			return new String(obj.toString());
		} else if (Character.class == clz) {
			Character v = (Character) obj;
			if (v >= -128 && v < '\u007f') {
				return new Character(v);
			}
		} else if (Byte.class == clz) {
			Byte v = (Byte) obj;
			if (v >= -128 && v < 127) {
				return new Byte(v);
			}
		} else if (Short.class == clz) {
			Short v = (Short) obj;
			if (v >= -128 && v < 127) {
				return new Short(v);
			}
		} else if (Integer.class == clz) {
			Integer v = (Integer) obj;
			if (v >= -128 && v < 127) {
				return new Integer(v);
			}
		} else if (Long.class == clz) {
			Long v = (Long) obj;
			if (v >= -128L && v < 127L) {
				return new Long(v);
			}
		}
		return obj;
	}

	/**
	 * Number and boolean parse failures propagate to the caller; types with no branch, such as
	 * char, get the string back unchanged.
	 */
	public static Object parseString(Class<?> clz, String str) throws Exception {
		if (String.class.equals(clz)) {
			return str;
		} else if (int.class.equals(clz) || Integer.class.equals(clz)) {
			return Integer.parseInt(str);
		} else if (short.class.equals(clz) || Short.class.equals(clz)) {
			return Short.parseShort(str);
		} else if (byte.class.equals(clz) || Byte.class.equals(clz)) {
			return Byte.parseByte(str);
		} else if (long.class.equals(clz) || Long.class.equals(clz)) {
			return Long.parseLong(str);
		} else if (float.class.equals(clz) || Float.class.equals(clz)) {
			return Float.parseFloat(str);
		} else if (double.class.equals(clz) || Double.class.equals(clz)) {
			return Double.parseDouble(str);
		} else if (boolean.class.equals(clz) || Boolean.class.equals(clz)) {
			return Boolean.parseBoolean(str);
		} else if (clz.isEnum()) {
			// Enums go through their static valueOf, so the string must match a constant name
			// exactly or the invocation throws.
			return clz.getMethod("valueOf", String.class).invoke(clz, str);
		} else {
			return str;
		}
	}

	public static Object guessObject(String value) {
		if (value == null)
			return null;
		// The untrimmed original is kept as the fallback result, so blank or unparseable input
		// comes back exactly as given.
		Object primitive = value;
		value = value.trim();
		if ("".equals(value)) {
			return primitive;
		}

		// The order of attempts decides the type: boolean, then BigDecimal, Integer, Long,
		// BigInteger and finally Double, e.g. "42" gives Integer, "3000000000" gives Long and
		// "1.5" gives Double.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			primitive = Boolean.valueOf(value);
			return primitive;
		}

		// A digit-led value containing a sign, such as "1e-5", is tried as BigDecimal before the
		// integer parsers.
		if (Character.isDigit(value.charAt(0))
				&& ((value.indexOf('+') != -1 || value.indexOf('-') != -1))) {
			try {
				primitive = new BigDecimal(value);
				return primitive;
			} catch (Exception e) {
				// do nothing
			}
		}

		try {
			primitive = Integer.valueOf(value);
			return primitive;
		} catch (Exception e1) {
			// do nothing
		}

		try {
			primitive = Long.valueOf(value);
			return primitive;
		} catch (Exception e1) {
			// do nothing
		}

		try {
			primitive = new BigInteger(value);
			return primitive;
		} catch (Exception e1) {
			// do nothing
		}

		try {
			Double v = Double.valueOf(value);
			// Strings like "NaN" or "Infinity" parse as Double but are returned as the trimmed
			// string instead of a non-finite number.
			if (v.isInfinite() || v.isNaN()) {
				primitive = value;
			} else {
				primitive = v;
			}
			return primitive;
		} catch (Exception e2) {
			// do nothing
		}

		return primitive;
	}

	public static Object appendToListLikeObject(Object object, Object value)
			throws Exception {
		// An array cannot grow, so a new array one element longer is built and returned; callers
		// must use the return value, while a collection is changed in place and returned as is.
		if (object.getClass().isArray()) {
			int length = Array.getLength(object);
			Object newObj = Array.newInstance(object.getClass().getComponentType(), length + 1);
			for (int i = 0; i < length; i++) {
				Object o = Array.get(object, i);
				Array.set(newObj, i, o);
			}
			// Array.set throws IllegalArgumentException if the value does not fit the component
			// type.
			Array.set(newObj, length, value);
			return newObj;
		} else if (Collection.class.isInstance(object)) {
			@SuppressWarnings("unchecked")
			Collection<Object> col = (Collection<Object>) object;
			col.add(value);
			return object;
		} else {
			throw new Exception(new StringBuilder("Can not add Object to object typed[")
					.append(object.getClass().getName()).append("]").toString());
		}
	}

	public static Object getFromListLikeObject(Object object, int index) throws Exception {
		if (object.getClass().isArray()) {
			int arrLength = Array.getLength(object);
			// An array index at or past the end yields null, whereas a List index out of range
			// throws from List.get.
			if (index >= arrLength)
				return null;
			return Array.get(object, index);
		} else if (List.class.isInstance(object)) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) object;
			return list.get(index);
		} else if (Set.class.isInstance(object)) {
			@SuppressWarnings("unchecked")
			Set<Object> set = (Set<Object>) object;
			int i = 0;
			// A set has no index, so the method walks it in iteration order and counts; an index
			// past the size returns null.
			for (final Iterator<Object> iter = set.iterator(); iter.hasNext();) {
				if (i == index)
					return iter.next();
				iter.next();
				i++;
			}
			return null;
		} else {
			throw new Exception(new StringBuilder("Can not get Object from object typed[")
					.append(object.getClass().getName()).append("]").toString());
		}
	}

	public static Object appendToMapLikeObject(Object object, String key, Object value)
			throws Exception {
		if (Map.class.isInstance(object)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			map.put(key, value);
			return object;
		} else if (String.class.equals(object.getClass())
				|| isBaseType(object.getClass())) {
			throw new Exception(new StringBuilder("Can not append value to Object for type[")
					.append(object.getClass()).append("]").toString());
		} else {
			try {
				// getDeclaredField only sees fields declared on the object's own class, not
				// inherited ones.
				Field field = object.getClass().getDeclaredField(key);
				boolean originalAccess = field.isAccessible();
				try {
					field.setAccessible(true);
					field.set(object, value);
					return object;
				} catch (Exception e) {
					throw new Exception(new StringBuilder("Can not append value to Object for type[")
							.append(object.getClass()).append("]\n ").append(e.getMessage())
							.toString());
				} finally {
					// The previous accessibility is restored whether the set succeeds or fails.
					field.setAccessible(originalAccess);
				}
			} catch (Exception e) {
				throw new Exception(new StringBuilder("Can not append value to Object for type[")
						.append(object.getClass()).append("]\n has no such field[")
						.append(key).append("]").toString());
			}
		}
	}

	public static Object getFromMapLikeObject(Object object, String key) throws Exception {
		if (Map.class.isInstance(object)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			return map.get(key);
		} else if (String.class.equals(object.getClass())
				|| isBaseType(object.getClass())) {
			throw new Exception(new StringBuilder("Can not get value from Object for type[")
					.append(object.getClass()).append("]").toString());
		} else {
			try {
				Field field = object.getClass().getDeclaredField(key);
				boolean originalAccess = field.isAccessible();
				try {
					field.setAccessible(true);
					// Mirrors appendToMapLikeObject: map lookup by key, otherwise read a field
					// declared on the object's own class with accessibility restored afterwards.
					return field.get(object);
				} catch (Exception e) {
					throw new Exception(new StringBuilder("Can not get value from Object for type[")
							.append(object.getClass()).append("]\n ").append(e.getMessage())
							.toString());
				} finally {
					field.setAccessible(originalAccess);
				}
			} catch (Exception e) {
				throw new Exception(new StringBuilder("Can not get value from Object for type[")
						.append(object.getClass()).append("]\n has no such field[")
						.append(key).append("]").toString());
			}
		}
	}

	public static Class<?>[] getFieldParameterTypes(Class<?> clz, String fname)
			throws Exception {
		Field field = clz.getDeclaredField(fname);
		Type type = field.getGenericType();
		if (ParameterizedType.class.isInstance(type)) {
			ParameterizedType pType = (ParameterizedType) type;
			// For a field declared as Map<String, Integer> this returns [String, Integer]; each
			// argument must be a plain class, since a wildcard or nested generic argument makes
			// the cast throw ClassCastException.
			Type[] pts = pType.getActualTypeArguments();
			int length = pts.length;
			Class<?>[] clzs = new Class<?>[length];
			for (int i = 0; i < length; i++) {
				clzs[i] = (Class<?>) pts[i];
			}
			return clzs;
		}
		// A raw or non-generic field falls back to two Object entries, the shape of a map's key
		// and value.
		return new Class<?>[] { Object.class, Object.class };
	}

	public static Class<?> getFieldType(Class<?> clz, String fname) throws Exception { 
		Field field = clz.getDeclaredField(fname);
		return field.getType();
	}


	public static boolean isBaseType(Class<?> clz) {
		if (clz.isPrimitive())
			return true;
		if (BigDecimal.class.equals(clz) || BigInteger.class.equals(clz))
			return true;
		try {
			// Wrapper classes and Void expose a public static TYPE field holding a primitive
			// class; classes without it throw and end up false.
			Field typeField = clz.getField("TYPE");
			Class<?> type = (Class<?>) typeField.get(null);
			return type.isPrimitive();
		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	public static boolean isJDKSystemType(Class<?> cls) throws Exception { 
		ClassLoader classLoader = cls.getClassLoader();
		// A null loader means the bootstrap loader; the system loader's parent is the extension or
		// platform loader.
		if (classLoader == null)
			return true;
		if (classLoader.equals(ClassLoader.getSystemClassLoader().getParent()))
			return true;
		return false;
	}
	
	public static String getRelativePath(Class clz, String path) {
		// The package directory comes from the class name, e.g. a.b.C gives "a/b"; an empty path
		// or "." or "./" returns it directly.
		String name = clz.getName();
		int index = -1;
		if ((index = name.lastIndexOf('.')) != -1) {
			name = name.substring(0, index);
		}
		String pkgDir = name.replace('.', '/');
		if (Strings.isEmpty(path) || ".".equals(path) || "./".equals(path))
			return pkgDir;
		String[] pEntry = path.split("/\\\\");
		String[] pkEntry = pkgDir.split("/\\\\");
		StringBuilder sb = new StringBuilder();
		int j = pkEntry.length - 1;
		for (int i = 0; i < pEntry.length; i++) {
			if ("..".equals(pEntry[i])) {
				
			} else {  
			}
		} 
		
		return pkgDir;
	} 
	
	/**
	 * 从目录下找到所有资源 包括目录和文件
	 */
	public static List<Object> getResourceListing(Class clz, String path, boolean recursive, boolean includingDir, String encoding)
			throws URISyntaxException, IOException {
		URL dirURL = clz.getClassLoader().getResource(path);
		// Directory resources on the file system are listed through Files.getFiles and returned as
		// URLs.
		if (dirURL != null && dirURL.getProtocol().equals("file")) {
			List<File> files = Files.getFiles(dirURL, recursive, includingDir);
			if (isEmpty(files))
				return Collections.emptyList();
			List<Object> resources = new ArrayList<Object>();
			for (final File file : files) {
				resources.add(file.toURI().toURL());
			}
			return resources;
		}

		if (dirURL == null) {
			// If the path itself is not found, the class's own .class file is located to find the
			// jar it was loaded from.
			String me = clz.getName().replace(".", "/") + ".class";
			dirURL = clz.getClassLoader().getResource(me);
		}

		if (dirURL == null) {
			return Collections.emptyList();
		}

		if ("jar".equals(dirURL.getProtocol())) {
			// getPath() of a jar URL looks like "file:/x/app.jar!/cn/...", so dropping the first
			// five characters and everything from "!" leaves "/x/app.jar".
			String jarPath = dirURL.getPath().substring(5,
					dirURL.getPath().indexOf("!"));
			JarFile jar = new JarFile(URLDecoder.decode(jarPath, encoding));
			Enumeration<JarEntry> entries = jar.entries();
			List<Object> resources = new ArrayList<Object>();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				// Jar entries are matched by name prefix; eName is the remainder, e.g. path
				// "conf/" and entry "conf/a/b.txt" give "a/b.txt".
				if (name.startsWith(path)) {
					String eName = name.substring(path.length());
					if (eName.endsWith("/")) {
						eName = eName.substring(0, eName.length() - 1);
						if (includingDir) {
							if (recursive) {
								resources.add(entry);
							} else if (!eName.contains("/")) {
								resources.add(entry);
							}
						}
					} else {
						if (recursive) {
							resources.add(entry);
						} else if (!eName.contains("/")) {
							resources.add(entry);
						}
					}
				}
			}
			// This branch returns JarEntry objects, while the file branch returns URLs, so callers
			// must handle both element types.
			return resources;
		}

		// Any other protocol, including a fallback class URL that is a plain file, ends here.
		throw new UnsupportedOperationException(
				new StringBuilder("Cannot list resources for URL ").append(dirURL).toString());
	}
	 
	
	
}
