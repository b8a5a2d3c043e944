/*
 * Runs the Hadoop migrators on configuration files in the examples data folder. The activity tests
 * hand each migrator a ConfigProps built by configuration(), which maps property ids to child
 * elements of the config's root by a list of names. They then check the returned Hive, Pig,
 * MapReduce or WaitForJobCompletion model. One test blanks the connection reference through a
 * wrapping provider. The HCatalog test passes a whole parsed document and reloads the written file
 * through an EMF resource set. Every test shares the context(), whose logger records into the
 * per-instance log list.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.HiveActivityMigrator;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.MapReduceActivityMigrator;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.PigActivityMigrator;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.WaitForJobCompletionActivityMigrator;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.sharedresource.HCatalogConnectionResourceTypeMigrator;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Calls the Hadoop migrators the way the migration tool does: each process-engine (005)
 * configuration in examples/data/hadoop/migration read by property id, the model object from
 * migrateActivity; the HCatalog Connection written as a .sharedhadoopresource file.
 */
public class HadoopMigratorsTest {

	/**
	 * The path one level up is tried first, so the data is found whether the tests run from the
	 * module folder or from the folder above it.
	 */
	private static final File DATA = new File("../examples/data/hadoop/migration").isDirectory()
			? new File("../examples/data/hadoop/migration") : new File("examples/data/hadoop/migration");

	/**
	 * Gets both info and error messages from the context's logger. JUnit creates a new instance
	 * for each test, so every test starts with an empty list.
	 */
	private final List<String> log = new ArrayList<String>();

	/** The tool's configuration provider: id 0 is the activity's name, 11 on its elements in order (a table as its XML). */
	private static ConfigProps configuration(String file, final String... names) throws Exception {
		// Parsed once, when the provider is made; every later lookup reads this element's
		// children.
		final XiNode config;
		try (InputStream in = new FileInputStream(new File(DATA, file))) {
			config = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(in)));
		}
		return new ConfigProps() {
			public String getPropertyValueAsString(byte id) {
				// Id 0 answers with the file name. The Hive test shows it reaching the log as the
				// activity's name, "Migrating Hive activity hive-config.xml".
				if (id == 0) {
					return file;
				}
				// Id 11 maps to names[0], 12 to names[1] and so on; in the Hive call, 13 is
				// hiveEditor. Any id from 1 to 10, or one past the last name, falls outside the
				// array and throws. The element is looked up by local name with no namespace.
				XiNode child = XiChild.getChild(config, ExpandedName.makeName(names[id - 11]));
				if (child == null) {
					return null;
				}
				// A missing element gives null. When the element has a first child, the whole
				// element is serialised, which is how a table such as define reaches the migrator
				// as XML; otherwise its string value is returned.
				return XiChild.getFirstChild(child) != null ? XiSerializer.serialize(child) : child.getStringValue();
			}

			public boolean getPropertyValueAsBoolean(byte id) {
				// Boolean.parseBoolean is true only for "true" in any letter case, so a missing
				// element (null) or any other text reads as false.
				return Boolean.parseBoolean(getPropertyValueAsString(id));
			}
		};
	}

	/**
	 * The logger adds every message to log, and the RepoAgent is rooted at the folder given.
	 */
	private IMigrationContext context(final File project) {
		return new IMigrationContext() {
			public ILogger getLogger() {
				return new ILogger() {
					public void info(String message) {
						log.add(message);
					}

					public void error(String message) {
						log.add(message);
					}
				};
			}

			public RepoAgent getRepoAgent() {
				return new RepoAgent(project);
			}
		};
	}

	@Test
	public void hive() throws Exception {
		// The names follow property-id order from 11: sharedResourceReference is 11, isfile 12,
		// hiveEditor 13, and so on up to getOutput at 17.
		Hive hive = (Hive) new HiveActivityMigrator().migrateActivity(context(DATA), configuration("hive-config.xml",
				"sharedResourceReference", "isfile", "hiveEditor", "HiveFile", "define", "status_dir", "getOutput"), new ActivityReport());
		assertEquals("sharedhadoopresource", hive.getHCatalogConnection());
		assertEquals("select * from web_logs where year = ${hiveconf:year};", hive.getHiveEditor());
		// The define table comes back as key/value entries; the first is year with value 2024.
		assertEquals("year=2024", hive.getDefine().get(0).getKey() + "=" + hive.getDefine().get(0).getValue());
		assertEquals("/user/hdfs/hive-status", hive.getStatusDir());
		// Checks two booleans together: waitForResult must be true and isFileBase false.
		assertTrue(hive.isWaitForResult() && !hive.isIsFileBase());
		assertTrue(log.toString(), log.contains("Migrating Hive activity hive-config.xml"));
	}

	@Test
	public void pig() throws Exception {
		Pig pig = (Pig) new PigActivityMigrator().migrateActivity(context(DATA), configuration("pig-config.xml",
				"sharedResourceReference", "isfile", "pigEditor", "pigFile", "arg", "status_dir", "files", "udfPath", "udfList",
				"uploadUDF"), new ActivityReport());
		assertTrue(pig.isIsFileBase());
		assertEquals("/user/hdfs/scripts/clean.pig", pig.getPigFile());
		// The argument table has two entries, and the second's key holds the whole
		// input=/user/hdfs/logs text.
		assertEquals(2, pig.getArguments().size());
		assertEquals("input=/user/hdfs/logs", pig.getArguments().get(1).getKey());
		assertEquals("/user/hdfs/udf/piggybank.jar", pig.getFiles());
		assertEquals("/user/hdfs/udf", pig.getUDFDirectory());
		assertEquals("piggybank.jar", pig.getUDFLists().get(0).getKey());
	}

	@Test
	public void mapReduce() throws Exception {
		// Thirteen names, so ids 11 to 23 are in range for this migrator.
		MapReduce mapReduce = (MapReduce) new MapReduceActivityMigrator().migrateActivity(context(DATA),
				configuration("mapreduce-config.xml", "sharedResourceReference", "isStreaming", "jarName", "className", "libjars",
						"files", "input", "output", "mapper", "reducer", "statusdir", "arg", "define"), new ActivityReport());
		assertEquals("jobs/wordcount.jar", mapReduce.getJarName());
		assertEquals("org.example.WordCount", mapReduce.getClassName());
		assertEquals("mr-status", mapReduce.getStatusDir());
		assertEquals("counts", mapReduce.getArguments().get(1).getKey());
		assertEquals("2", mapReduce.getDefine().get(0).getValue());
	}

	@Test
	public void waitForJobCompletion() throws Exception {
		WaitForJobCompletion wait = (WaitForJobCompletion) new WaitForJobCompletionActivityMigrator().migrateActivity(context(DATA),
				configuration("wait-config.xml", "sharedResourceReference", "timeout", "interval"), new ActivityReport());
		// Timeout and interval stay strings on the model, copied as they appear in the config.
		assertEquals("60000", wait.getTimeout());
		assertEquals("500", wait.getInterval());
	}

	/** An activity with no connection chosen migrates, its connection left unset. */
	@Test
	public void emptyConnectionReferenceLeavesConnectionUnset() throws Exception {
		// The same provider is wrapped so that only id 11, the connection reference, changes.
		final ConfigProps props = configuration("wait-config.xml", "sharedResourceReference", "timeout", "interval");
		WaitForJobCompletion wait = (WaitForJobCompletion) new WaitForJobCompletionActivityMigrator().migrateActivity(context(DATA),
				new ConfigProps() {
					public String getPropertyValueAsString(byte id) {
						// An empty string rather than null. The assertion below requires that an
						// empty reference still leaves the connection unset, while every other
						// property passes through unchanged.
						return id == 11 ? "" : props.getPropertyValueAsString(id);
					}

					public boolean getPropertyValueAsBoolean(byte id) {
						return props.getPropertyValueAsBoolean(id);
					}
				}, new ActivityReport());
		assertNull(wait.getHCatalogConnection());
		assertEquals("60000", wait.getTimeout());
	}

	/** The HCatalog Connection file: its URL bound to a module property, its HDFS reference, databases and tables. */
	@Test
	public void hcatalogConnectionBecomesASharedHadoopResourceFile() throws Exception {
		// Unlike the activity tests, this one passes no provider. The migrator gets the whole
		// parsed document rather than its first child, and the .sharedhcat source path is expected
		// to come out as a .sharedhadoopresource file in the same Connections folder.
		File project = Files.createTempDirectory("migrated").toFile();
		XiNode document;
		try (InputStream in = new FileInputStream(new File(DATA, "HCatalogConnection.sharedhcat"))) {
			document = XiParserFactory.newInstance().parse(new InputSource(in));
		}
		new HCatalogConnectionResourceTypeMigrator().migrateAndWriteResource(context(project),
				project.getPath() + "/Connections/HCatalogConnection.sharedhcat", "HCatalogConnection", "HCatalogConnection",
				"Connections.HCatalogConnection", null, document);

		File written = new File(project, "Connections/HCatalogConnection.sharedhadoopresource");
		ResourceSetImpl set = new ResourceSetImpl();
		// Maps the extension to a factory and registers the Hadoop package, so the written file
		// can be loaded and its configuration's namespace resolved.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("sharedhadoopresource", new JndiResourceFactoryImpl());
		set.getPackageRegistry().put(HadoopPackage.eNS_URI, HadoopPackage.eINSTANCE);
		Resource resource = set.getResource(URI.createFileURI(written.getPath()), true);
		NamedResource named = (NamedResource) resource.getContents().get(0);
		assertEquals("Connections.HCatalogConnection", named.getName());
		// The named resource's type has the local part HCatalogConnection.
		assertEquals("HCatalogConnection", named.getType().getLocalPart());
		NamedResourceReference hdfs = named.getReferences().get(0);
		// The HDFS connection appears as the first reference: the key hdfsconncetion, with the
		// qualified name Connections.HDFSConnection as its value.
		assertEquals("hdfsconncetion=Connections.HDFSConnection", hdfs.getKey() + "=" + hdfs.getValue());
		HCatalogConnection connection = (HCatalogConnection) named.getConfiguration();
		// The URL is kept through a substitution binding whose template and module property are
		// both HCatalogURL.
		assertEquals("HCatalogURL=HCatalogURL", connection.getSubstitutionBindings().get(0).getTemplate() + "="
				+ connection.getSubstitutionBindings().get(0).getPropName());
		assertEquals("hdfs", connection.getUserName());
		// Each database holds name/value rows and tables. Each table has configuration rows (here
		// ip, then bytes) and an advanced part with a partition flag, partition rows and table
		// rows.
		Database database = connection.getDatabases().get(0);
		assertEquals("weblogs", database.getName());
		assertEquals("owner=etl", database.getRows().get(0).getName() + "=" + database.getRows().get(0).getValue());
		Table table = database.getTables().get(0);
		assertEquals("access", table.getName());
		assertEquals("ip bytes", table.getTableConfiguration().getRows().get(0).getName() + " "
				+ table.getTableConfiguration().getRows().get(1).getName());
		assertTrue(table.getTableAdvanced().isPartitioned());
		assertEquals("day", table.getTableAdvanced().getPartitionRows().get(0).getName());
		assertEquals("1", table.getTableAdvanced().getTableRows().get(0).getValue());
	}
}
