/*
 * Runs each WebHCat operation against a WebHCatServer on loopback, building request JSON with the
 * helper classes and parsing the replies with them. One server and one connection, for user hive,
 * serve all tests. The table tests change the connection's database with setDatabase, so each of
 * them sets its own database before building an operation. The job tests take the id from the
 * submission reply, then read the job back either directly or through the scheduler.
 */
package com.tibco.plugin.hadoop.rest;

import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatFormat;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatStreamingMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogDBOperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogHiveOperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogJobOperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogMROperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogPigOperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogTableOperation;
import com.tibco.plugin.hadoop.rest.helper.DBHelper;
import com.tibco.plugin.hadoop.rest.helper.Helper;
import com.tibco.plugin.hadoop.rest.helper.JobHelper;
import com.tibco.plugin.hadoop.rest.helper.TableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.webhcat.WebHCatServer;

/**
 * The WebHCat jobs (DDL and Hive, Pig and MapReduce submission with their status) against the
 * stand-in Templeton server on loopback.
 */
public class WebHCatOperationTest {

	private static WebHCatServer server;
	/**
	 * Shared and changed in place by setDatabase, so its database is whatever the last table test
	 * set.
	 */
	private static HcatalogConnectionConfigration connection;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new WebHCatServer();
		server.start(0);
		// The second argument, hive, is the user; the Pig test expects it back as the job's user.
		connection = new HcatalogConnectionConfigration(server.getUrl(), "hive", null, "WebHcat", false, null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Parses the submission reply as JSON and returns its id field; a reply without an id gives
	 * null.
	 */
	private static String submittedId(String reply) throws Exception {
		return (String) Helper.jsonToMap(reply).get("id");
	}

	@Test
	public void statusAndVersion() throws Exception {
		HcatalogDBOperation operation = new HcatalogDBOperation(connection);
		Assert.assertEquals("ok", Helper.jsonToMap(operation.getStatus()).get("status"));
		Assert.assertEquals("v1", Helper.jsonToMap(operation.getVersion()).get("version"));
	}

	@Test
	public void createListAndDescribeDatabase() throws Exception {
		HcatalogDBOperation operation = new HcatalogDBOperation(connection);
		HcatDatabase db = new HcatDatabase();
		db.setComment("sales data");
		db.setLocation("/warehouse/sales.db");
		db.setParams(Collections.singletonMap("owner.team", "bi"));
		operation.createDB("sales", DBHelper.getCreateDBJsonString(db));

		// The pattern s* matches sales but not default, reference or archive, which other tests
		// create, so the result is the same in any test order.
		String[] names = DBHelper.getAllDBNames(operation.getAllDBs("s*").getEntity(String.class));
		Assert.assertEquals(Arrays.asList("sales"), Arrays.asList(names));
		HcatDatabase read = DBHelper.getDB(operation.getDB("sales").getEntity(String.class));
		Assert.assertEquals("sales", read.getName());
		Assert.assertEquals("sales data", read.getComment());
		Assert.assertEquals("/warehouse/sales.db", read.getLocation());
		Assert.assertEquals("bi", read.getParams().get("owner.team"));
	}

	@Test
	public void createListAndDescribeTable() throws Exception {
		HcatDatabase db = new HcatDatabase();
		db.setName("default");
		// The database is set before the table operation is built.
		connection.setDatabase(db);
		HcatalogTableOperation operation = new HcatalogTableOperation(connection);
		HcatTable table = new HcatTable();
		table.setComment("page views");
		table.setColumns(Arrays.asList(column("url", "STRING"), column("hits", "INT")));
		table.setPartitionColumns(Arrays.asList(column("day", "STRING")));
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("source", "weblog");
		table.setProperties(properties);
		operation.createTable("views", TableHelper.getCreateTableJsonString(table));

		// Only views is created in default, so * lists just that table.
		String[] names = TableHelper.getAllTableNames(operation.getAllTables("*").getEntity(String.class));
		Assert.assertEquals(Arrays.asList("views"), Arrays.asList(names));
		HcatTable read = TableHelper.getTableExtend(operation.getTable("views").getEntity(String.class));
		Assert.assertEquals("views", read.getName());
		// Index 1 is hits, and the type keeps the upper case it was created with.
		Assert.assertEquals("INT", read.getColumns().get(1).getType());
		Assert.assertEquals("day", read.getPartitionColumns().get(0).getName());
		// partitioned comes back as the text true because a partition column was given.
		Assert.assertEquals("true", read.getPartitioned());
		// The properties come from a separate request, not from the describe reply.
		Assert.assertEquals("weblog", TableHelper.getTableProperties(
				operation.getTableProperties("views").getEntity(String.class)).get("source"));
	}

	@Test
	public void createTableWithSizedTypeQuotedCommentAndNoRowFormat() throws Exception {
		HcatDatabase db = new HcatDatabase();
		db.setName("reference");
		// The reference database is created first so that the table has somewhere to go.
		new HcatalogDBOperation(connection).createDB("reference", DBHelper.getCreateDBJsonString(db));
		connection.setDatabase(db);
		HcatalogTableOperation operation = new HcatalogTableOperation(connection);
		HcatTable table = new HcatTable();
		HcatTableColumn code = column("code", "VARCHAR(10)");
		// Overrides the helper's default comment with one holding double quotes, which must
		// survive JSON escaping and come back intact.
		code.setComment("the \"short\" code");
		table.setColumns(Arrays.asList(code));
		HcatFormat format = new HcatFormat();
		format.storedAs = "orc";
		// format is set through the public field; only storedAs is given, with no row format.
		table.format = format;
		operation.createTable("codes", TableHelper.getCreateTableJsonString(table));

		HcatTable read = TableHelper.getTableExtend(operation.getTable("codes").getEntity(String.class));
		// The size in parentheses must be kept as part of the type.
		Assert.assertEquals("VARCHAR(10)", read.getColumns().get(0).getType());
		Assert.assertEquals("the \"short\" code", read.getColumns().get(0).getComment());
	}

	@Test
	public void dropTableThenDatabase() throws Exception {
		HcatalogDBOperation dbOperation = new HcatalogDBOperation(connection);
		HcatDatabase db = new HcatDatabase();
		db.setName("archive");
		// A fresh database, archive, so dropping it touches nothing that other tests use.
		dbOperation.createDB("archive", DBHelper.getCreateDBJsonString(db));
		connection.setDatabase(db);
		HcatalogTableOperation operation = new HcatalogTableOperation(connection);
		HcatTable table = new HcatTable();
		table.setColumns(Arrays.asList(column("url", "STRING")));
		operation.createTable("clicks", TableHelper.getCreateTableJsonString(table));
		Assert.assertEquals(Arrays.asList("clicks"), Arrays.asList(TableHelper.getAllTableNames(operation.getAllTables("*").getEntity(String.class))));

		// The table goes first, leaving the database empty before deleteDB.
		operation.deleteTable("clicks", null);
		Assert.assertEquals(0, TableHelper.getAllTableNames(operation.getAllTables("*").getEntity(String.class)).length);
		dbOperation.deleteDB("archive", null);
		Assert.assertFalse(Arrays.asList(DBHelper.getAllDBNames(dbOperation.getAllDBs("*").getEntity(String.class))).contains("archive"));
	}

	/**
	 * Builds a column with the given name and type and the comment "<name> column", for example
	 * "url column".
	 */
	private static HcatTableColumn column(String name, String type) {
		HcatTableColumn column = new HcatTableColumn();
		column.setName(name);
		column.setType(type);
		column.setComment(name + " column");
		return column;
	}

	@Test
	public void missingDatabaseGivesTheServerError() throws Exception {
		try {
			// nosuch is never created, so the server reports 404 with its own message after the
			// separator.
			new HcatalogDBOperation(connection).getDB("nosuch");
			Assert.fail("a missing database was described");
		} catch (BigdataResponseException e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().startsWith("404#@_#"));
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("No such database: nosuch"));
		}
	}

	@Test
	public void hiveJobRunsToCompletionUnderTheScheduler() throws Exception {
		// Submits the Hive text with a status directory and keeps only the job id from the reply.
		String id = submittedId(new HcatalogHiveOperation(connection).execute("show tables", null, "/tmp/hive-status"));
		final List<HcatJob> finished = new ArrayList<HcatJob>();
		// Any of the three callbacks releases the latch, so the wait below ends on success,
		// failure or error alike.
		final CountDownLatch done = new CountDownLatch(1);
		// The id list is a modifiable ArrayList copy rather than the fixed-size Arrays.asList
		// view.
		HcatJobSheduler sheduler = new HcatJobSheduler(connection, new ArrayList<String>(Arrays.asList(id)), 50, null);
		sheduler.addJobListener(new HcatJobListener() {
			public void onException(Exception e) {
				done.countDown();
			}

			public void onJobFailedOrKilled(HcatJob job) {
				done.countDown();
			}

			public void onInterrupted(Collection<HcatJob> returnedEvents) {
				// Jobs are added before countDown, so the latch makes them visible to the test
				// thread once await returns.
				finished.addAll(returnedEvents);
				done.countDown();
			}
		});
		sheduler.start();
		// await returns false after ten seconds without a callback, which fails the test instead
		// of leaving it hanging.
		Assert.assertTrue(done.await(10, TimeUnit.SECONDS));
		Assert.assertEquals(1, finished.size());
		Assert.assertEquals("SUCCEEDED", finished.get(0).getStatus().getState());
		Assert.assertFalse(JobHelper.hasError(finished.get(0)));
		// The job's user arguments echo the submitted Hive text.
		Assert.assertEquals("show tables", finished.get(0).getUserargs().getExecute());
	}

	@Test
	public void pigJobStatusIsReadBack() throws Exception {
		// Passes the Pig text, an argument, a status directory and null; the status directory is
		// read back below.
		String id = submittedId(new HcatalogPigOperation(connection).execute("A = load 'x';", "-useHCatalog", "/tmp/pig-status", null));
		HcatJob job = JobHelper.getJob(new HcatalogJobOperation(connection).getJob(id));
		Assert.assertEquals(id, job.getId());
		Assert.assertEquals("hive", job.getUser());
		Assert.assertEquals("/tmp/pig-status", job.getUserargs().getStatusdir());
	}

	@Test
	public void mapReduceJarJobStatusIsReadBack() throws Exception {
		HcatMapReduce mapReduce = new HcatMapReduce();
		mapReduce.setJarName("/apps/wordcount.jar");
		mapReduce.setClassName("org.example.WordCount");
		mapReduce.setArgs(Arrays.asList("/in", "/out"));
		String id = submittedId(new HcatalogMROperation(connection).executeJar(mapReduce));
		HcatJob job = JobHelper.getJob(new HcatalogJobOperation(connection).getJob(id));
		// The server reports the job kind as the profile's job name.
		Assert.assertEquals("mapreduce/jar", job.getProfile().getJobName());
	}

	@Test
	public void mapReduceStreamingJobStatusIsReadBack() throws Exception {
		HcatStreamingMapReduce streaming = new HcatStreamingMapReduce();
		streaming.setInput("/in");
		streaming.setOutput("/out");
		streaming.setMapper("/bin/cat");
		streaming.setReducer("/usr/bin/wc");
		String id = submittedId(new HcatalogMROperation(connection).executeStreaming(streaming));
		HcatJob job = JobHelper.getJob(new HcatalogJobOperation(connection).getJob(id));
		Assert.assertEquals("mapreduce/streaming", job.getProfile().getJobName());
	}

	@Test
	public void unknownJobEndsTheSchedulerWithTheError() throws Exception {
		final List<Exception> errors = new ArrayList<Exception>();
		// The server never issued this id, so the first status request fails.
		HcatJobSheduler sheduler = new HcatJobSheduler(connection, new ArrayList<String>(Arrays.asList("job_0_none")), 50, null);
		sheduler.addJobListener(new HcatJobListener() {
			public void onException(Exception e) {
				errors.add(e);
			}

			public void onJobFailedOrKilled(HcatJob job) {
			}

			public void onInterrupted(Collection<HcatJob> returnedEvents) {
			}
		});
		sheduler.start();
		// Waits at most ten seconds for the scheduler thread to end.
		sheduler.join(10000);
		// Exactly one error is expected, one report for the single failing job.
		Assert.assertEquals(1, errors.size());
		// The error carries the server's 404 status ahead of the separator.
		Assert.assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().startsWith("404#@_#"));
	}
}
