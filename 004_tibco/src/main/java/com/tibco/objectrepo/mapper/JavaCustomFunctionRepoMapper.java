/*
 * Converts an old repository association describing a Java custom XPath function into the
 * serialized form of a JavaXSLTSharedConfiguration, and passes the javaxpath suffix to the
 * superclass constructor.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.pe.core.JavaXSLTSharedConfiguration;
import com.tibco.pe.core.JavaXSLTSharedConfigurationObjectFactory;

import java.io.InputStream;

public class JavaCustomFunctionRepoMapper extends BWBasicRepoMapper {

    public static final String SUFFIX = "javaxpath";

    public JavaCustomFunctionRepoMapper() {
        super(SUFFIX);
    }

    @Override
    public InputStream mapAssoc(Assoc oldAssoc, MapperContext context) {
        // The four copied values are read from the nested configuration association, not from the
        // top-level association passed in.
        Assoc oldConfigAssoc = BWMigrationAssocUtils.getAssocAssoc(oldAssoc, "configuration");
        JavaXSLTSharedConfiguration config = new JavaXSLTSharedConfiguration();
        config.setSuggestedPrefix(BWMigrationAssocUtils.getAssocString(oldConfigAssoc, "implementsPrefix"));
        config.setDescription(BWMigrationAssocUtils.getAssocString(oldConfigAssoc, "description"));
        config.setBytecode(BWMigrationAssocUtils.getAssocBytes(oldConfigAssoc, "bytecode"));
        config.setLoadedFromLocation(BWMigrationAssocUtils.getAssocString(oldConfigAssoc, "archive"));
        JavaXSLTSharedConfigurationObjectFactory factory = new JavaXSLTSharedConfigurationObjectFactory();
        try {
            // Only the stream of the written object is returned; the factory receives null as its
            // second argument.
            return factory.write(config, null).getStream();
        } catch (ObjectWriteException e) {
            // A write failure yields null instead of an exception, so callers must handle a null
            // stream.
            return null;
        }
    }
}
