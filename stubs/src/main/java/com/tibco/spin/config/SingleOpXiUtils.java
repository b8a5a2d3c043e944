// Stand-in for the host engine's API: reads the settings of a SOAP activity's configuration node (a child's text, or a path of children).
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class SingleOpXiUtils {
    public static XiNode getChild(XiNode node, String name) {
        return node == null ? null : XiChild.getChild(node, ExpandedName.makeName(name));
    }

    /** The child at a path of names separated by '/', or null. */
    public static XiNode getChildOnPath(XiNode node, String path) {
        XiNode current = node;
        for (String name : path.split("/")) {
            current = getChild(current, name);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    public static String getString(XiNode node, String name) {
        XiNode child = getChild(node, name);
        return child == null ? null : child.getStringValue();
    }

    public static String getStringOnPath(XiNode node, String path) {
        XiNode child = node == null ? null : getChildOnPath(node, path);
        return child == null ? null : child.getStringValue();
    }

    /** A password setting: an obfuscated value is not decoded here and comes back as it is. */
    public static String getPasswordOnPath(XiNode node, String path) {
        return getStringOnPath(node, path);
    }

    public static boolean isSet(XiNode node, String name) {
        String value = getString(node, name);
        return value != null && value.length() > 0;
    }

    public static boolean getBoolean(XiNode node, String name) {
        return "true".equalsIgnoreCase(getString(node, name));
    }

    public static boolean getBooleanOnPath(XiNode node, String path, boolean defaultValue) {
        String value = getStringOnPath(node, path);
        return value == null || value.length() == 0 ? defaultValue : "true".equalsIgnoreCase(value.trim());
    }

    /** The number a text holds, else the default. */
    public static int getSafeInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getSafeLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
