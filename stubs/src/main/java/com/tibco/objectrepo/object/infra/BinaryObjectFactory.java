// Stand-in for the host engine's API: reads a repository file of any type as a BinaryObject.
package com.tibco.objectrepo.object.infra;

import com.tibco.objectrepo.object.ObjectFactory;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;

import java.io.InputStream;
import java.util.Iterator;

public class BinaryObjectFactory extends ObjectFactory {
    public Object newInstance(String name, InputStream stream, Iterator iterator, Class type,
            SubstitutionVariableAccessor accessor) throws Exception {
        return new BinaryObject(stream.readAllBytes());
    }
}
