package com.tibco.plugin.share;

import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.share.util.JavaEncoding;

import java.util.List;

/**
 * Static checks that append configuration errors to a caller-supplied list rather than throwing.
 */
public class ConfigErrorChecker {

    /**
     * Validates if the value of the element of which configPath is passed is not null or not an empty string.
     * The element can be a child or an attribute of a node.
     * If the value is empty a config error is created using the errorCode constant and passed value
     * @param value
     * @param errorCode error code
     * @param configErrors list that holds the configuration errors in a configuration
     */
    public static void validateRequiredNonEmptyElement(String value, String errorCode, List configErrors) {

        // A value that is a valid global variable name skips the check, because its real value is
        // only known at runtime.
        if (!GlobalVariablesUtils.isValidGVName(value)) {
            // check if the text is set to nothing.
            if (value == null || value.trim().equals("")) {
                // The literal text "null" stands in for a missing value so the error message still
                // has an argument to show.
                String localizedValue = value == null ? "null" : value;
                configErrors.add(ConfigErrorsHelperBW.createConfigError(errorCode, localizedValue));
            }
        }
    }

    /**
     * Same empty check as above; a non-empty value must also pass encoding verification.
     */
    public static void validateRequiredNonEmptyEncodingElement(String value, String errorCode, List configErrors) {
        if (!GlobalVariablesUtils.isValidGVName(value)) {
            // check if the text is set to nothing.
            if (value == null || value.trim().equals("")) {
                String localizedValue = value == null ? "null" : value;
                configErrors.add(ConfigErrorsHelperBW.createConfigError(errorCode, localizedValue));
            } else {
                try {
                    JavaEncoding.verifyEncoding(value);
                } catch (Exception e) {
                    // Any failure from verifyEncoding is reported with a fixed code, not the
                    // caller's errorCode; value is never null in this branch.
                    configErrors.add(ConfigErrorsHelperBW.createConfigError("BW-FILE-100007", value == null ? "null" : value));
                }
            }
        }
    }

}
