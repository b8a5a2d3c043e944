/*
 * Builds a shared-resource XML definition for an RV transport from a repository association and
 * returns it as a UTF-8 byte stream. The constructor passes "rvtransport" to the base class, and
 * RVActivitiesRepoMapper uses the same SUFFIX when it copies "sharedChannel" references, so
 * changing it affects both. mapAssoc reads the nested "configuration" assoc and builds the
 * boilerplate definition and its config section with base-class helpers. It then copies each
 * listed transport setting and serializes the whole definition.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Object Repository Mapper for RVTransportResource
 *
 */
public class RVTransportRepoMapper extends BWBasicRepoMapper {

    /**
     * Shared with the activity mapper, which appends it to copied "sharedChannel" references.
     */
    public static final String SUFFIX = "rvtransport";

    public RVTransportRepoMapper() {
        super(SUFFIX);
    }

    @Override
    public InputStream mapAssoc(Assoc rvTransport, MapperContext context) {
        // Transport settings sit in the nested "configuration" assoc, not at the top level, while
        // the boilerplate is built from the top-level assoc.
        Assoc configuration = BWMigrationAssocUtils.getAssocAssoc(rvTransport, "configuration");
        XiNode sharedResourceDefinition = buildBogusSharedResourceBoilerplateXiNode(rvTransport);
        XiNode config = buildConfigSection(sharedResourceDefinition);
        BWMigrationAssocUtils.copyAssocString(configuration, config, "daemon");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "service");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "network");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "useDB");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "showExpertSettings");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "syncLedger");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "requireOld");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "useDB");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "workerWeight");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "workerTasks");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "schedulerWeight");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "scheduleHeartbeat");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "scheduleActivation");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "cmName");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "ledgerFile");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "relayAgent");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "operationTimeout");
        BWMigrationAssocUtils.copyAssocString(configuration, config, "cmqName");

        // Serializes the full definition, not just the config section, into memory. The returned
        // stream reads those bytes from the start.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            XiSerializer.serialize(sharedResourceDefinition, bos, "UTF-8", true);
        } catch (IOException e) {
        }
        return new ByteArrayInputStream(bos.toByteArray());
    }

}
