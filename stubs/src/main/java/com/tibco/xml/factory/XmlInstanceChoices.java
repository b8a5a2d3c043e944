// Stand-in for the host engine's API: what an instance generator asks while it writes an instance of a schema: the root, each particle's count and choice, each value.
package com.tibco.xml.factory;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;

import java.util.Iterator;

public interface XmlInstanceChoices {
    SmComponent getRootComponent(Iterator components) throws SmException;

    ExpandedName getRootName(SmType type) throws SmException;

    String getDataValue(SmDataComponent component, SmType type) throws SmException;

    XmlTypedValue getValue(SmDataComponent component, SmType type) throws SmException;

    int getParticleOccurrence(SmParticle particle) throws SmException;

    SmParticle chooseParticle(SmModelGroup group) throws SmException;

    String chooseNamespace(SmWildcard wildcard, boolean attribute) throws SmException;

    /** The choices for the content of a particle's term. */
    XmlInstanceChoices getParticleTermChoices(SmParticleTerm term) throws SmException;
}
