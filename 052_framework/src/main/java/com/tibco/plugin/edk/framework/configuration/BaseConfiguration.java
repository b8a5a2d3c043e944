package com.tibco.plugin.edk.framework.configuration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class serves as parent class for all the configuration class.
 */
public abstract class BaseConfiguration implements Cloneable {
    /**
     * Keys are stored upper-cased by every write path, so lookups through getProperty match
     * case-insensitively; clearProperty and containsKey do not upper-case and only match keys
     * already given in upper case.
     */
    private final Map<String, Object> store = new HashMap<String, Object>();

    /**
     * <p>
     * The default delimiter used to separate the tokens of list properties.
     * </p>
     * <p>
     * For example, "1&amp;2&amp;3&amp;4" string will be parsed to four parameters.
     * </p>
     */
    public static final String DEFAULT_DELIMITER = "&";
    /**
     * Always "&"; the value is used as a regular expression by String.split, so a delimiter with
     * regex metacharacters would need quoting.
     */
    private final String listDelimiter = "&";

    /**
     * The delimiter that is used to perform splitting on configuration values.
     *
     * @return the list delimiter
     */
    public String getListDelimiter() {
        return this.listDelimiter;
    }

    public Object getProperty(String key) {
        // Upper-cases the key so "name" and "NAME" reach the same entry; a null key throws
        // NullPointerException here.
        key = key.toUpperCase();
        if (this.store.containsKey(key)) {
            return this.store.get(key);
        } else {
            return null;
        }
    }

    /**
     * The first value for a key is stored as is; a second value turns the entry into a List of
     * both, and later values append to that List. Example: adding "a" then "b" stores ["a", "b"].
     */
    private void addPropertyDirect(String key, Object value) {
        Object previousValue = this.getProperty(key);
        if (previousValue == null) {
            this.store.put(key.toUpperCase(), value);
        } else {
            // A stored List is mutated in place, so a List obtained earlier from getProperty sees
            // the new value.
            if (previousValue instanceof List) {
                List<Object> list = (List<Object>) previousValue;
                list.add(value);
            } else {
                List<Object> list = new ArrayList<Object>();
                list.add(previousValue);
                list.add(value);
                this.store.put(key.toUpperCase(), list);
            }
        }
    }

    /**
     * Splits or iterates the value and adds each element separately. Example: "1&2&3" adds "1",
     * "2" and "3" under the key. A null value throws NullPointerException at the array check, and
     * a value of any other type is silently ignored.
     */
    public void addPropertyValues(String key, Object value) {
        String delimiter = this.getListDelimiter();

        if (value instanceof String) {
            // split drops trailing empty strings, so "a&b&" yields two tokens, while "" yields one
            // empty token.
            String[] strings = ((String) value).split(delimiter);

            for (int ind = 0; ind < strings.length; ind++)
                this.addPropertyDirect(key, strings[ind]);

            return;
        } else if (value instanceof Collection) {
            for (Iterator itor = ((Collection) value).iterator(); itor.hasNext(); ) {

                this.addPropertyDirect(key, itor.next());
            }
            return;
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {

                this.addPropertyDirect(key,
                        Array.get(value, i));
            }

            return;
        }
        if (value instanceof Iterator) {
            for (Iterator itor = (Iterator) value; itor.hasNext(); ) {

                this.addPropertyDirect(key, itor.next());
            }
            return;
        }

    }


    public void clearProperty(String key) {
        this.store.remove(key);

    }

    public boolean isEmpty() {
        return this.store.isEmpty();
    }

    public boolean containsKey(String key) {
        return this.store.containsKey(key);
    }

    public void clear() {
        this.store.clear();
    }

    public Iterator getKeys() {
        return this.store.keySet().iterator();
    }

    /**
     * Returns an arbitrary key, since HashMap iteration order is unspecified; null when the store
     * is empty.
     */
    public String test() {
        if (this.getKeys().hasNext())
            return (String) this.getKeys().next();

        return null;
    }

    /**
     * Replaces the "$"-delimited marker in a String with the prefix; a List or array is rebuilt
     * element by element, and non-String elements are dropped from the result. Other types give
     * null.
     */
    protected Object solveSubstitutePrefix(Object value, String prefix) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            int indStart = ((String) value).indexOf("$");
            if (indStart > -1) {
                // Searches for the closing "$" after the opening one, so the whole marker is
                // replaced by the prefix; a lone "$" is replaced on its own. Example: "$x$y" with
                // prefix "p" gives "py".
                int indEnd = ((String) value).indexOf("$", indStart + 1);
                if (indEnd < 0) indEnd = indStart;
                String regex = ((String) value).substring(indStart, indEnd + 1);
                return ((String) value).replace(regex, prefix);
            } else {
                return value;
            }

        } else if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object obj : (List) value) {
                if (obj instanceof String) {
                    list.add(solveSubstitutePrefix(obj, prefix));
                }
            }
            return list;

        } else if (value.getClass().isArray()) {
            List<Object> array = new ArrayList<Object>();
            for (int ind = 0; ind < Array.getLength(value); ind++) {
                Object temp = Array.get(value, ind);
                if (temp instanceof String) {
                    array.add(solveSubstitutePrefix(temp, prefix));
                }

            }
            // An array input comes back as an Object[] rather than an array of its original
            // component type.
            return array.toArray();
        }
        return null;
    }


    /**
     * Get a boolean associated with the given configuration key. If the key doesn't map to an existing object,
     * the default value is returned.
     *
     * @param key          The configuration key.
     * @param defaultValue The default value.
     * @return The associated boolean if key is found and has valid
     * format, default value otherwise.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = this.getProperty(key);

        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        } else if (value instanceof String) {
            // Any string other than a case-insensitive "true" gives false, not the default value.
            return Boolean.valueOf((String) value).booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Get a String associated with the given configuration key.
     *
     * @param key The configuration key.
     * @return The associated string. if the key is not found, return null.
     */
    public String getString(String key) {
        String s = this.getString(key, null);
        return (s != null) ? s : null;
    }

    /**
     * Get a int associated with the given configuration key.
     *
     * @param key The configuration key.
     * @return The associated int. if the key is not found, return zero.
     */
    public int getInt(String key) {
        String s = this.getString(key, null);
        if (s == null)
            return 0;
        else
            return Integer.parseInt(s);
    }

    /**
     * Get a String associated with the given configuration key. If the key doesn't map to an existing object,
     * the default value is returned.
     *
     * @param key          The configuration key.
     * @param defaultValue The default value.
     * @return The associated string.
     */
    public String getString(String key, String defaultValue) {
        Object value = this.getProperty(key);

        if (value instanceof String) {
            // Returns null, not the default, when the key holds a non-String such as a List of
            // several values.
            return value.toString();
        } else {
            if (value == null) {
                return defaultValue;
            } else {
                return null;
            }
        }
    }

    public String getStringWithSubVar(String key, String prefix) {
        // Upper-casing here is redundant with getProperty but harmless.
        key = key.toUpperCase();
        String value = this.getString(key, null);
        Object object = solveSubstitutePrefix(value, prefix);
        return object == null ? null : object.toString();
    }

    public String getStringWithSubVar(String key, String defaultValue,
                                      String prefix) {
        String value = this.getString(key, defaultValue);
        Object object = solveSubstitutePrefix(value, prefix);
        return object == null ? null : object.toString();
    }

    /**
     * Get an array of strings associated with the given configuration key.
     * If the key doesn't map to an existing object an empty array is returned
     *
     * @param key The configuration key.
     * @return The associated string array if key is found.
     */
    public String[] getStringArray(String key) {
        Object value = this.getProperty(key);
        String[] array = null;

        if (value instanceof String) {
            array = new String[1];
            array[0] = (String) value;
        } else if (value instanceof List) {
            List list = (List) value;
            array = new String[list.size()];

            for (int i = 0; i < array.length; i++) {
                // Throws ClassCastException if the List holds non-String elements, which
                // addPropertyValues allows for Collection or array input.
                array[i] = (String) list.get(i);
            }
        } else {
            array = new String[0];
        }

        return array;
    }

    public String[] getStringArray(String key, String prefix) throws Exception {
        String[] values = this.getStringArray(key);
        // the substitution yields an Object[], copy it into a String[]
        Object[] substituted = (Object[]) solveSubstitutePrefix(values, prefix);
        // A non-null substitution result is always an Object[] because getStringArray never
        // returns null.
        return Arrays.copyOf(substituted, substituted.length, String[].class);

    }

    /**
     * Get an array of strings associated with the given configuration key.
     * If the key doesn't map to an existing object the default value is
     * returned
     *
     * @param key           The configuration key.
     * @param defaultValues The default value.
     * @return The associated string array if key is found.
     */
    public String[] getStringArray(String key, String[] defaultValues) {
        String[] values = this.getStringArray(key);

        // A key that maps to an unsupported type also yields an empty array, so the default is
        // returned for it as well.
        if (values.length == 0) {
            return defaultValues;
        } else {
            return values;
        }
    }

    /**
     * Get a List of String associated with the given configuration key.
     * If the key doesn't map to an existing object an empty List is returned.
     *
     * @param key The configuration key
     * @return The associated List of String.
     */
    public List<Object> getList(String key) {
        return this.getList(key, new ArrayList());
    }

    /**
     * Get a List of String associated with the given configuration key.
     * If the key doesn't map to an existing object the default value is returned.
     *
     * @param key          The configuration key
     * @param defaultValue The default value.
     * @return The associated List of String.
     */
    public List<Object> getList(String key, List<Object> defaultValue) {
        Object value = this.getProperty(key);
        List<Object> list = null;

        if (value instanceof String) {
            list = new ArrayList<Object>(1);
            list.add(value);
        } else if (value instanceof List) {
            // Copies the stored List so callers cannot alter the configuration through the result.
            list = new ArrayList<Object>();
            List l = (List) value;
            for (Iterator it = l.iterator(); it.hasNext(); ) {
                list.add(it.next());
            }

        } else if (value == null) {
            list = defaultValue;
        } else if (value.getClass().isArray()) {
            // Returns null for a non-String, non-List, non-array value; a primitive array throws
            // ClassCastException here.
            list = Arrays.asList((Object[]) value);
        }
        return list;
    }

    public List<Object> getList(String key, String prefix) {
        key = key.toUpperCase();
        List<Object> l = this.getList(key, new ArrayList());
        return (List<Object>) solveSubstitutePrefix(l, prefix);
    }

}
