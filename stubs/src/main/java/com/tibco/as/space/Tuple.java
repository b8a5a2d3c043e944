// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A tuple: named field values. */
public class Tuple {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public static Tuple create() {
        return new Tuple();
    }

    public Tuple put(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public Set<String> keySet() {
        return fields.keySet();
    }

    public boolean containsKey(String name) {
        return fields.containsKey(name);
    }

    public Tuple putString(String n, String v) { return put(n, v); }
    public Tuple putBlob(String n, byte[] v) { return put(n, v); }
    public Tuple putBoolean(String n, Boolean v) { return put(n, v); }
    public Tuple putChar(String n, Character v) { return put(n, v); }
    public Tuple putDateTime(String n, DateTime v) { return put(n, v); }
    public Tuple putDouble(String n, Double v) { return put(n, v); }
    public Tuple putFloat(String n, Float v) { return put(n, v); }
    public Tuple putInt(String n, Integer v) { return put(n, v); }
    public Tuple putLong(String n, Long v) { return put(n, v); }
    public Tuple putShort(String n, Short v) { return put(n, v); }

    public String getString(String n) { return (String) fields.get(n); }
    public byte[] getBlob(String n) { return (byte[]) fields.get(n); }
    public Boolean getBoolean(String n) { return (Boolean) fields.get(n); }
    public Character getChar(String n) { return (Character) fields.get(n); }
    public DateTime getDateTime(String n) { return (DateTime) fields.get(n); }
    public Double getDouble(String n) { return ((Number) fields.get(n)).doubleValue(); }
    public Float getFloat(String n) { return ((Number) fields.get(n)).floatValue(); }
    public Integer getInt(String n) { return ((Number) fields.get(n)).intValue(); }
    public Long getLong(String n) { return ((Number) fields.get(n)).longValue(); }
    public Short getShort(String n) { return ((Number) fields.get(n)).shortValue(); }

    public Tuple copy() {
        Tuple t = new Tuple();
        t.fields.putAll(fields);
        return t;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Tuple)) {
            return false;
        }
        Map<String, Object> other = ((Tuple) o).fields;
        if (!other.keySet().equals(fields.keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object a = e.getValue(), b = other.get(e.getKey());
            if (a instanceof byte[] && b instanceof byte[] ? !Arrays.equals((byte[]) a, (byte[]) b)
                    : (a == null ? b != null : !a.equals(b))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return fields.keySet().hashCode();
    }

    public String toString() {
        return "tuple" + fields;
    }
}
