// Stand-in for the host engine's API: a value that also has an older serialized form.
package com.tibco.xml.data.primitive;

import com.tibco.xml.validation.state.glue.NamespaceResolverSerializationContext;

public interface XmlTypedValue2 extends XmlTypedValue {
    String getLegacySerializedForm(NamespaceResolverSerializationContext context);
}
