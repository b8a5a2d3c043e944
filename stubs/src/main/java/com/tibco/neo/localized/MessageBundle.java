// Stand-in for the host engine's API: fills a class's BundleMessage fields from its bundle.
package com.tibco.neo.localized;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle {

	/**
	 * Reads the properties bundle named by the class's BUNDLE_NAME field and sets each public
	 * static BundleMessage field to the text under its name; a key not in the bundle gives the
	 * field name as text.
	 */
	public static void initializeMessages(Class<?> clazz) {
		ResourceBundle bundle = null;
		try {
			String bundleName = (String) clazz.getField("BUNDLE_NAME").get(null);
			bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), clazz.getClassLoader());
		} catch (ReflectiveOperationException | MissingResourceException e) {
			// no bundle: every message reads as its key
		}
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == BundleMessage.class) {
				String key = field.getName();
				String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
				try {
					field.set(null, new BundleMessage(key, text));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
