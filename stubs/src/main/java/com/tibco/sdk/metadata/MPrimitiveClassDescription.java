// Stand-in for the host adapter SDK: the adapter metadata's primitive classes, by their short names.
package com.tibco.sdk.metadata;

public class MPrimitiveClassDescription {
    public static final MPrimitiveClassDescription m_time = new MPrimitiveClassDescription("time");
    public static final MPrimitiveClassDescription m_date = new MPrimitiveClassDescription("date");
    public static final MPrimitiveClassDescription m_interval = new MPrimitiveClassDescription("interval");
    public static final MPrimitiveClassDescription m_binary = new MPrimitiveClassDescription("binary");
    public static final MPrimitiveClassDescription m_fixed = new MPrimitiveClassDescription("fixed");
    public static final MPrimitiveClassDescription m_assocList = new MPrimitiveClassDescription("assocList");

    private final String shortName;

    private MPrimitiveClassDescription(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }
}
