/*
 * Element names for inline parameters, with no-namespace qualified names for some of them.
 */
package com.tibco.plugin.share.http;

import com.tibco.xml.data.primitive.ExpandedName;

/** Definition of constants used for inline parameters.
 *
 */
public interface InlineParametersConstants {
    /**
     * PARAM_CUSTOM_TYPE and PARAM_REQUIRED have no matching qualified names. The other four each
     * get one below.
     */
    String PARAM_CUSTOM_TYPE                                    = "customType";       //$NON-NLS-1$
    String PARAM_CUSTOM_FIELD                                   = "customField";      //$NON-NLS-1$
    String PARAM_ROW                                            = "row";              //$NON-NLS-1$
    String PARAM_ATTRIBUTE                                      = "attribute";        //$NON-NLS-1$
    String PARAM_ATTRIBUTE_TYPE                                 = "attributeType";    //$NON-NLS-1$
    String PARAM_REQUIRED                                       = "required";         //$NON-NLS-1$

    /**
     * makeName with a single argument gives names in no namespace, so these match only unqualified
     * elements.
     */
    ExpandedName QN_PARAM_CUSTOM_FIELD                              = ExpandedName.makeName(PARAM_CUSTOM_FIELD);
    ExpandedName QN_PARAM_ROW                                       = ExpandedName.makeName(PARAM_ROW);
    ExpandedName QN_PARAM_ATTRIBUTE                                 = ExpandedName.makeName(PARAM_ATTRIBUTE);
    ExpandedName QN_PARAM_ATTRIBUTE_TYPE                            = ExpandedName.makeName(PARAM_ATTRIBUTE_TYPE);
}
