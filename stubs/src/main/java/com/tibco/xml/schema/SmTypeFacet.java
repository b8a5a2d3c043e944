// Stand-in for the host engine's API: a facet (restriction) of a simple type, e.g. its maximum length.
package com.tibco.xml.schema;

public interface SmTypeFacet {
    String FACET_MAXLENGTH_NAME = "maxLength";
    String FACET_TOTALDIGITS_NAME = "totalDigits";
    String FACET_FRACTIONDIGITS_NAME = "fractionDigits";

    String getStringValue();
}
