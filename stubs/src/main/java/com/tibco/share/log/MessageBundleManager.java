// Stand-in for the host engine's API: resolves message codes through the registered bundles.
package com.tibco.share.log;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBundleManager {
    private static final List<ResourceBundle> BUNDLES = new CopyOnWriteArrayList<>();

    /** Registers the properties file of that bundle name (dots as folders) found on the class path. */
    public static void addResourceBundle(String productId, String bundleName) {
        addResourceBundle(productId, bundleName, null);
    }

    /** As above, the locale's variant first when there is one. */
    public static void addResourceBundle(String productId, String bundleName, String locale) {
        String base = bundleName.replace('.', '/');
        ResourceBundle b = locale == null ? null : load(base + "_" + locale + ".properties");
        if (b == null) {
            b = load(base + ".properties");
        }
        if (b == null) {
            throw new MissingResourceException("no message bundle " + bundleName, bundleName, "");
        }
        BUNDLES.add(b);
    }

    public static void addResourceBundle(String productId, ResourceBundle bundle) {
        if (bundle != null) {
            BUNDLES.add(bundle);
        }
    }

    public static void addResourceBundle(String productId, ResourceBundle bundle, String locale) {
        addResourceBundle(productId, bundle);
    }

    public static boolean isValidMessage(String code) {
        return find(code) != null;
    }

    public static String getMessage(String code, Object[] args) {
        String pattern = find(code);
        return pattern == null ? code : MessageFormat.format(pattern, args == null ? new Object[0] : args);
    }

    private static String find(String code) {
        for (ResourceBundle b : BUNDLES) {
            if (code != null && b.containsKey(code)) {
                return b.getString(code);
            }
        }
        return null;
    }

    private static ResourceBundle load(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(path);
        if (in == null) {
            in = MessageBundleManager.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            return null;
        }
        try (InputStream s = in) {
            return new PropertyResourceBundle(s);
        } catch (IOException e) {
            return null;
        }
    }
}
