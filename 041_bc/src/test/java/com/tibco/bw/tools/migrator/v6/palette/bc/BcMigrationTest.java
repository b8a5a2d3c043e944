/*
 * Runs the BC migrators on configuration files in the examples data folder. The connection test
 * migrates B2BConnection.sharedbc into a temporary project. It reloads the written .bcResource
 * file through an EMF resource set and walks the named resource, its settings, its binding,
 * operations, schemas and AE entries. The Send Response test builds an activity descriptor from
 * send-response.xml and checks the returned SendResponse model in memory only.
 */
package com.tibco.bw.tools.migrator.v6.palette.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.palette.bc.model.bc.SendResponse;
import com.tibco.bw.plugin.config.impl.bc.BcConnectionConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.bc.SendResponseConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.tools.migrator.v6.palette.bc.activities.SendResponseActivityMigrator;
import com.tibco.bw.tools.migrator.v6.palette.bc.sharedresource.BcSharedResourceTypeMigrator;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The migration tool's path: 027's readers read the process-engine configurations in
 * examples/data/bc/migration by property id, 041's migrators make the models; the connection is
 * written as a .bcResource file.
 */
public class BcMigrationTest {

	/**
	 * The path one level up is tried first, so the data is found whether the tests run from the
	 * module folder or from the folder above it.
	 */
	private static final File DATA = new File("../examples/data/bc/migration").isDirectory()
			? new File("../examples/data/bc/migration") : new File("examples/data/bc/migration");

	/**
	 * Returns the parsed document's first child, which the config providers receive. The stream is
	 * closed whether parsing ends or fails.
	 */
	private static XiNode read(String file) throws Exception {
		try (InputStream in = new FileInputStream(new File(DATA, file))) {
			return XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(in)));
		}
	}

	/**
	 * Log messages are dropped; of this context, the migrators here use the RepoAgent rooted at
	 * the given folder.
	 */
	private static IMigrationContext context(final File project) {
		return new IMigrationContext() {
			public ILogger getLogger() {
				return new ILogger() {
					public void info(String message) {
					}

					public void error(String message) {
					}
				};
			}

			public RepoAgent getRepoAgent() {
				return new RepoAgent(project);
			}
		};
	}

	@Test
	public void connectionBecomesABcResourceFile() throws Exception {
		File project = Files.createTempDirectory("migrated").toFile();
		// The Connections folder is made first. The migrator gets the .sharedbc path inside it,
		// and its output is read back from the same folder under the same base name with the
		// .bcResource extension. The provider carries the configuration and the document argument
		// is null.
		new File(project, "Connections").mkdirs();
		new BcSharedResourceTypeMigrator().migrateAndWriteResource(context(project),
				project.getPath() + "/Connections/B2BConnection.sharedbc", "5.x", "B2BConnection",
				"Connections.B2BConnection", new BcConnectionConfigPropsProvider(read("B2BConnection.sharedbc")), null);

		ResourceSetImpl set = new ResourceSetImpl();
		// Maps the .bcResource extension to a factory so the resource set can load the file, and
		// registers the BC package so the configuration's namespace resolves while loading.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("bcResource", new JndiResourceFactoryImpl());
		set.getPackageRegistry().put(BcsrPackage.eNS_URI, BcsrPackage.eINSTANCE);
		Resource resource = set.getResource(URI.createFileURI(new File(project, "Connections/B2BConnection.bcResource").getPath()), true);
		NamedResource named = (NamedResource) resource.getContents().get(0);
		// The named resource carries the dotted qualified name passed to the migrator, not the
		// short name.
		assertEquals("Connections.B2BConnection", named.getName());
		BCConnection connection = (BCConnection) named.getConfiguration();
		assertEquals("JMS", connection.getPpTransport());
		assertEquals("RosettaNet", connection.getProtocol());
		assertEquals("QueueConnectionFactory", connection.getJmsQueueConnectionFactory());
		assertEquals(60, connection.getJmsReconnectMaxDuration());
		// The first substitution binding, written as template=propName, ties jmsJndiContextUrl to
		// the module property BC_JNDI_URL.
		assertEquals("jmsJndiContextUrl=BC_JNDI_URL", connection.getSubstitutionBindings().get(0).getTemplate() + "="
				+ connection.getSubstitutionBindings().get(0).getPropName());
		// Both imported operations come across in order; the second is the purchase order update.
		assertEquals(2, connection.getImportedOperations().size());
		assertEquals("RN/3A7/Purchase Order Update", connection.getImportedOperations().get(1).getName());
		BCOperationInfo op = connection.getOpInfoList().get(0);
		assertEquals("Pip3A4PurchaseOrderConfirmation", op.getOutputSchemas().get(0).getRootElementName());
		assertTrue(connection.getSchemaList().get(0).isParseSchema());
		BCAEInfo ae = connection.getAeInfoList().get(0);
		assertEquals("AX.BC.BC-Server.RosettaNet.INITIATOR.REQUEST", ae.getSubject());
		assertFalse(ae.isMiscMsg());
		assertEquals("BCAESchema", ae.getAeSchemaDetails().getSchemaName());
	}

	@Test
	public void sendResponse() throws Exception {
		ActivityDescriptor descriptor = new ActivityDescriptor("Send Response", "bw.SendResponse", read("send-response.xml"));
		// The data folder serves as the project folder, since this result is only checked in
		// memory.
		SendResponse response = (SendResponse) new SendResponseActivityMigrator().migrateActivity(context(DATA),
				new SendResponseConfigPropsProvider(descriptor), new ActivityReport());
		assertEquals("bcResource", response.getServerDetails());
		assertEquals("ReceiveRequest", response.getRequestName());
		assertTrue(response.isParseXmlPayload());
		assertFalse(response.isCustomRequest());
	}
}
