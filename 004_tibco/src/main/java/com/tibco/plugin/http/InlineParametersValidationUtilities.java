package com.tibco.plugin.http;

import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Validation utilities for inline parameters.
 *
 *
 */
public class InlineParametersValidationUtilities {

    /**
     * Collects possible configuration errors related to inline parameter
     * names: empty names and duplicated names.
     *
     * @param configParms the activity configuration
     * @param configErrors the list the configuration errors are added to
     */
    public static void validateParameterNames(XiNode configParms, List configErrors) {
        // Reports each blank or null name as BW-HTTP-100126. Each repeat of a name already seen is
        // reported as BW-HTTP-100127, so a name that appears three times yields two errors. Names
        // are compared with equals, so case matters.
        Iterator inlineParametersIterator = InlineParametersUtilities.getParameterNames(configParms);
        List list = new ArrayList();
        while (inlineParametersIterator.hasNext()) {
            String parameter = (String) inlineParametersIterator.next();
            if (parameter != null && !parameter.trim().equals("")) {
                if (list.contains(parameter)) {
                    configErrors.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100127",
                            parameter));
                }
                list.add(parameter);
            } else {
                configErrors.add(ConfigErrorsHelperBW.createConfigError(
                        "BW-HTTP-100126", parameter));
            }
        }
    }
}
