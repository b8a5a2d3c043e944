// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** A field of a space: name, type, nullable. */
public class FieldDef {
    public enum FieldType {
        BLOB, BOOLEAN, CHAR, DATETIME, DOUBLE, FLOAT, INTEGER, LONG, SHORT, STRING;

        public static FieldType getFieldType(String name) {
            for (FieldType t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    private String name;
    private FieldType type;
    private boolean nullable;

    public static FieldDef create(String name, FieldType type) {
        FieldDef f = new FieldDef();
        f.name = name;
        f.type = type;
        return f;
    }

    public String getName() { return name; }
    public FieldType getType() { return type; }
    public boolean isNullable() { return nullable; }
    public FieldDef setNullable(boolean nullable) { this.nullable = nullable; return this; }
}
