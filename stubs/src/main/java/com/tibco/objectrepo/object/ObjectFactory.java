// Stand-in for the host engine's API: turns a repository file's stream into the object callers ask for.
package com.tibco.objectrepo.object;

import java.io.InputStream;
import java.util.Iterator;

public abstract class ObjectFactory {
    public abstract Object newInstance(String name, InputStream stream, Iterator iterator, Class type,
            SubstitutionVariableAccessor accessor) throws Exception;
}
