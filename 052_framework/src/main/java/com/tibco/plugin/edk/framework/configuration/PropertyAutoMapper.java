/*
 * Copies configuration entries whose key contains "AUTO_PRO" onto matching EMF attributes of an
 * Artifact. For each such key, extractFieldName derives a feature name and the artifact's EClass
 * is asked for that feature. The value is then written by reflection. A lone String on a
 * single-valued attribute goes through the setter. On a many-valued attribute, and for every
 * element of a list, array, collection or iterator, values are added to the list the getter
 * returns. Unknown features and failed conversions are logged and skipped, but an EReference
 * throws and stops the pass.
 */
package com.tibco.plugin.edk.framework.configuration;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

public class PropertyAutoMapper {

    /**
     * Separates the words of a key after its AUTO_PRO part.
     */
    private static final String hyphen = "_";

    public static void mapArtifact(Artifact artifact,
                                   PropertiesConfiguration config) {
        fillArtifact(artifact, config);
    }


    private static void fillArtifact(Artifact artifact,
                                     PropertiesConfiguration properties) {
        // Keys come back upper-cased from PropertiesConfiguration, in no fixed order.
        Iterator<String> keys = properties.getKeys();
        while (keys.hasNext()) {
            String key = keys.next();

            // Matches "AUTO_PRO" anywhere in the key, not only at the start.
            if (key.indexOf(PropertyConstants.AUTO_PRO) < 0) {
                continue;
            }

            String fieldName = extractFieldName(key);
            EStructuralFeature structuralFeature = artifact.eClass()
                    .getEStructuralFeature(fieldName);
            if (structuralFeature == null) {
                EDKFrameworkPlugin.getDefault()
                        .getLogger()
                        .warning(
                                new StringBuilder("Can't find the '")
                                        .append(fieldName)
                                        .append("' attribute in '")
                                        .append(artifact.eClass().getName())
                                        .append("' object.").toString());
                continue;
            }

            // The configuration stores a String for a single token and a List for "&"-separated or
            // repeated values, so such values reach the List branch.
            Object objValue = properties.getProperty(key);
            if (structuralFeature instanceof EAttribute) {
                EAttribute attribute = (EAttribute) structuralFeature;
                if (objValue instanceof String) {
                    // For a many-valued attribute, a single String is appended to the getter's
                    // list rather than set.
                    if (attribute.isMany()) {
                        addAttributeForArtifact(artifact, new StringBuilder("get")
                                .append(TemplateUtils.camelCase(fieldName))
                                .toString(), attribute, (String) objValue);
                        continue;
                    }
                    String methodName = new StringBuilder("set")
                            .append(TemplateUtils.camelCase(fieldName))
                            .toString();
                    setAttributeForArtifact(artifact, methodName,
                            attribute,
                            (String) objValue);
                    continue;

                } else if (objValue.getClass().isArray()) {
                    // Each element is cast to String here, outside the helpers' catch blocks, so a
                    // non-String element ends the whole mapping with an exception.
                    String methodName = new StringBuilder("get")
                            .append(TemplateUtils.camelCase(fieldName))
                            .toString();
                    int length = Array.getLength(objValue);
                    for (int i = 0; i < length; i++) {

                        addAttributeForArtifact(artifact, methodName, attribute,
                                (String) Array.get(objValue, i));
                    }
                    continue;

                } else if (objValue instanceof List) {
                    // List is tested before Collection, so lists land here. Elements are added
                    // through the getter even when the attribute is single-valued.
                    String methodName = new StringBuilder("get")
                            .append(TemplateUtils.camelCase(fieldName))
                            .toString();
                    for (Iterator iterator = ((List) objValue)
                            .iterator(); iterator
                            .hasNext(); ) {

                        addAttributeForArtifact(artifact, methodName, attribute,
                                (String) iterator.next());
                    }
                    continue;

                } else if (objValue instanceof Collection) {
                    String methodName = new StringBuilder("get")
                            .append(TemplateUtils.camelCase(fieldName))
                            .toString();
                    for (Iterator iterator = ((Collection) objValue)
                            .iterator(); iterator
                            .hasNext(); ) {

                        addAttributeForArtifact(artifact, methodName, attribute,
                                (String) iterator.next());
                    }
                    continue;

                } else if (objValue instanceof Iterator) {
                    String methodName = new StringBuilder("get")
                            .append(TemplateUtils.camelCase(fieldName))
                            .toString();

                    for (Iterator iterator = (Iterator) objValue; iterator
                            .hasNext(); ) {

                        addAttributeForArtifact(artifact, methodName, attribute,
                                (String) iterator.next());
                    }

                }

            } else if (structuralFeature instanceof EReference) {
                EReference reference = (EReference) structuralFeature;
                // This exception escapes mapArtifact. Keys not yet visited are skipped, and since
                // key order is unspecified, which ones are skipped varies.
                throw new IllegalArgumentException(artifact
                        .getClass().getName()
                        + " "
                        + reference.getName()
                        + " is not supported here ");
            }
        }
    }

    /**
     * Calls the getter with no arguments and appends one converted value to the live list it
     * returns. The EType name "String" adds the text, and "int" in any case adds
     * Integer.valueOf(value), so "42" adds 42. A missing getter, a bad number or another type is
     * logged, and nothing is added.
     */
    private static void addAttributeForArtifact(Artifact artifact,
                                                String methodName, EAttribute attribute,
                                                String value) {

        try {
            Method method = artifact.getClass().getMethod(methodName);
            List<Object> objs = (List<Object>) method.invoke(artifact);

            String parameterType = attribute.getEType().getName();
            if (parameterType.equals("String")) {

                objs.add(value);
            } else if (parameterType.equalsIgnoreCase(int.class.getName())) {

                objs.add(Integer.valueOf(value));

            } else {
                throw new IllegalArgumentException(artifact.getClass().getName()
                        + " " + methodName + " is not supported here ");
            }

        } catch (Exception e) {

            EDKFrameworkPlugin.getDefault().getLogger()
                    .error("can not add arrtibute:  " + attribute.getName()
                                    + " value: " + value + " for artifact: "
                                    + artifact.getName(),
                            e);
        }
    }

    /**
     * Chooses the setter overload from the attribute's EType name: String, int or boolean.
     * Boolean.parseBoolean gives true only for "true" in any case, so "yes" sets false. Any error
     * is logged instead of thrown.
     */
    private static void setAttributeForArtifact(Artifact artifact,
                                                String methodName, EAttribute attribute,
                                                String value) {

        try {

            String parameterType = attribute.getEType().getName();

            if (parameterType.equals("String")) {
                Class<String> clazz = String.class;
                Method method = artifact.getClass().getMethod(methodName, clazz);
                method.invoke(artifact, value);

            } else if (parameterType.equalsIgnoreCase(int.class.getName())) {
                Class<?> clazz = int.class;
                Method method = artifact.getClass().getMethod(methodName, clazz);
                // A value such as "abc" throws NumberFormatException, which is caught and logged
                // below.
                method.invoke(artifact, Integer.parseInt(value));

            } else if (parameterType.equalsIgnoreCase(boolean.class.getName())) {
                Class<?> clazz = boolean.class;
                Method method = artifact.getClass().getMethod(methodName, clazz);

                method.invoke(artifact, Boolean.parseBoolean(value));
            } else {
                throw new IllegalArgumentException(artifact.getClass().getName()
                        + " " + methodName + " is not supported here ");
            }

        } catch (Exception e) {
            EDKFrameworkPlugin.getDefault().getLogger()
                    .error("can not set arrtibute:  " + attribute.getName()
                                    + " value: " + value + " for artifact: "
                                    + artifact.getName(),
                            e);
        }
    }

    /**
     * Removes every "AUTO_PRO", drops the next character and joins the words. "AUTO_PRO_NAME"
     * becomes "NAME" and then "name", while "AUTO_PRO_DEFAULT_NAME" becomes "default" followed by
     * camelCase of "NAME". It returns null when at most one character follows AUTO_PRO, as in
     * "AUTO_PRO_".
     */
    private static String extractFieldName(String value) {
        if (value.indexOf(PropertyConstants.AUTO_PRO) < 0) {
            return null;
        }
        value = value.replace(PropertyConstants.AUTO_PRO, "");

        if (value.length() > 1) {
            // Drops the one character after AUTO_PRO, normally the underscore.
            value = value.substring(1);
        } else {
            return null;
        }

        int index = value.indexOf(hyphen);
        if (index < 0) {
            char first = value.charAt(0);
            // A word that already starts lowercase is returned unchanged. Anything else is
            // lowercased whole.
            if (first <= 'z' && first >= 'a') {
                return value;
            }
            return value.toLowerCase();
        }

        StringBuffer buffer = new StringBuffer();
        boolean head = true;
        // The loop stops when the separator sits at index 0, as with two underscores in a row, and
        // the rest is camel-cased as one word.
        while (index > 0) {
            String part = value.substring(0, index);
            if (head) {
                buffer.append(part.toLowerCase());
                head = false;
            } else {
                buffer.append(TemplateUtils.camelCase(part));
            }

            value = value.substring(index + 1);
            index = value.indexOf(hyphen);
        }
        buffer.append(TemplateUtils.camelCase(value));
        return buffer.toString();
    }

}
