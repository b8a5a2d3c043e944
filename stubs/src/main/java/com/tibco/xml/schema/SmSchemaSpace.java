// Stand-in for the host engine's API: the set of schemas a parse resolves against.
package com.tibco.xml.schema;

import java.util.ArrayList;
import java.util.List;

public class SmSchemaSpace {
    final List<SmSchema> schemas = new ArrayList<>();
}
