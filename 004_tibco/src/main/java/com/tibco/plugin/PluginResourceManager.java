package com.tibco.plugin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class looks up resources in a collection of resource bundles.
 */
public class PluginResourceManager {
    /**
     * Shared instance returned by getManager; the public constructor still allows separate
     * managers with their own bundles and cache.
     */
    public static final PluginResourceManager SINGLETON
            = new PluginResourceManager();
    // The following HashMap keeps a global table of all known properties
    protected HashMap mPropertyCache = new HashMap();
    private ArrayList bundles = new ArrayList();
    private HashMap bundlesByName = new HashMap();

    /**
     * Get the singleton instance of the PluginResourceManager
     */
    public static PluginResourceManager getManager() {
        return SINGLETON;
    }

    public PluginResourceManager() {
    }

    /**
     * Fetch a string from any of the available resources
     */
    public String getString(String key) {
        return getString(bundles, key, null, null, false);
    }

    /**
     * Fetch a string from any of the available resources
     */
    public String getString(String key, String defVal) {
        return getString(bundles, key, defVal, null, false);
    }

    /**
     * Fetch a string from any of the available resources,
     * throwing an exception if it is missing
     */
    public String getString(String key, boolean throwException) {
        return getString(bundles, key, null, null, true);
    }

    /**
     * Fetch a string from a given set of resources
     */
    public String getString(ArrayList bundles, String key, String defVal, Locale locale, boolean throwException) {
        Object val;
        String sval = null;
        // A hit in the cache skips the bundles entirely, so locale and the list passed in play no
        // part once a key has been looked up.
        val = mPropertyCache.get(key);
        // A cached null (key missing everywhere) is indistinguishable from no entry, so missing
        // keys are searched again on each call.
        if (val != null) {
            return (String) val;
        }

        // Size is read before the lock, so a bundle added meanwhile is not searched on this pass.
        int size = bundles.size();
        boolean found = false;
        // lock the bundle list while reading it
        synchronized (bundles) {
            for (int i = 0; i < size; i++) {
                ResourceBundle bundle = (ResourceBundle) bundles.get(i);
                // With a locale given, only bundles whose own locale matches are searched; null
                // searches all.
                if (locale != null && !bundle.getLocale().equals(locale))
                    continue;

                val = readBundleValue(bundle, key, throwException);

            
                // Bundles are searched in the order added, and the first String value wins, so
                // earlier bundles shadow later ones.
                if (val != null && val instanceof String) {
                    sval = (String) val;
                    found = true;
                    break;
                }
            }
        }
        // On a miss with throwException the method throws before caching, so nothing is stored for
        // the key.
        if (!found && throwException) {
            throw new MissingResourceException(
                    "Can't find " + key,
                    "PluginResourceManager",
                    key);
        }
        // Caching is by key alone, so a value found for one bundle list or locale is returned for
        // every later call with that key.
        mPropertyCache.put(key, sval);
        // defVal is returned only when no bundle held the key; it is never cached.
        return sval == null ? defVal : sval;
    }

    /**
     * Returns null for a missing key from property and list bundles; other bundles throw only when
     * throwException is set.
     */
    private Object readBundleValue(ResourceBundle bundle, String key, boolean throwException) {
        Object val;
        if (bundle instanceof PropertyResourceBundle) {
            val = ((PropertyResourceBundle) bundle).handleGetObject(key);
        } else if (bundle instanceof ListResourceBundle) {
            val = ((ListResourceBundle) bundle).handleGetObject(key);
        } else {
            try {
                val = bundle.getString(key);
            } catch (MissingResourceException ex) {
                if (throwException) throw ex;
                val = null;
            }
        }
        return val;
    }

    /**
     * Returns the first bundle, in order added, that holds a String value for the key, or null.
     */
    public ResourceBundle getBundleForKey(String key) {
        Object val;
        ResourceBundle bundle = null;
        ResourceBundle tempBundle = null;
        val = null;
        int size = bundles.size();
        for (int i = 0; i < size; i++) {
            tempBundle = (ResourceBundle) bundles.get(i);

            if (tempBundle instanceof PropertyResourceBundle) {
                val = ((PropertyResourceBundle) tempBundle).handleGetObject(key);
            } else if (tempBundle instanceof ListResourceBundle) {
                val = ((ListResourceBundle) tempBundle).handleGetObject(key);
            } else {
                try {
                    val = tempBundle.getString(key);
                } catch (MissingResourceException ex) {
                    val = null;
                }
            }
            if (val != null && val instanceof String) {
                bundle = tempBundle;
                break;
            }
        }
        return bundle;
    }

    /**
     * Add a resource bundle name to the available resources
     */
    public synchronized void addResource(String name) {
        // A name is loaded only once; later calls with the same name keep the first bundle and its
        // position.
        if (bundlesByName.get(name) != null) {
            return; // already there
        }

        ResourceBundle bundle = null;
        try {
            // Any failure to load leaves the bundle null and the name unregistered, so a later
            // call will try again.
            bundle = ResourceBundle.getBundle(name);
        } catch (Exception e) {
        }
        if (bundle != null) {
            bundles.add(bundle);
            bundlesByName.put(name, bundle);
        }
    }

    /**
     * Add a resource bundle to the available resources
     */
    public synchronized void addResource(ResourceBundle bundle) {
        // Bundles added directly are not recorded by name, so adding one twice puts it in the list
        // twice.
        bundles.add(bundle);
    }

    /**
     * Get a list of property keys:
     * all keys when endsWith is null, otherwise only keys ending with endsWith;
     * with unique set, a matching key is added only once
     */
    public List getKeyList(String endsWith, boolean unique) {
        int size = bundles.size();
        // Starting capacity assumes about 50 keys per bundle.
        List keyList = new ArrayList(size * 50);
        for (int i = 0; i < size; i++) {
            Enumeration keys = ((ResourceBundle) bundles.get(i)).getKeys();

            if (endsWith == null) {
                while (keys.hasMoreElements()) {
                    keyList.add((String) keys.nextElement());
                }
            } else {
                // With unique set, a key already in the list is skipped, which costs a linear scan
                // per key.
                if (endsWith == null || unique) {
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        if (key.endsWith(endsWith)
                                && !keyList.contains(key)) {
                            keyList.add(key);
                        }
                    }
                } else {
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        if (key.endsWith(endsWith)) {
                            keyList.add(key);
                        }
                    }
                }
            }
        }
        return keyList;
    }

    /**
     * Clear all resources and the property cache
     */
    public void clearResources() {
        // Replaces the collections rather than emptying them, so a lookup already holding the old
        // list finishes against it.
        bundles = new ArrayList();
        bundlesByName = new HashMap();
        clearCache();
    }

    public ResourceBundle getResourceByName(String name) {
        ResourceBundle bundle = null;
        bundle = (ResourceBundle) bundlesByName.get(name);
        if (bundle != null)
            return bundle;
        else {
            // Unlike addResource, a name that fails to load throws MissingResourceException here
            // and nothing is added.
            bundle = ResourceBundle.getBundle(name);
            this.bundles.add(bundle);
            bundlesByName.put(name, bundle);
            return bundle;
        }
    }

    //Clear the property cache
    public void clearCache() {
        // Dropping the cache makes the next lookups read the bundles again, picking up bundles
        // added since.
        mPropertyCache = new HashMap();
    }
}
