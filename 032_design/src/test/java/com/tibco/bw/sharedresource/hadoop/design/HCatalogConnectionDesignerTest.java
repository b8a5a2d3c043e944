/*
 * Drives the HCatalog Connection designer through SWT against local WebHCat and WebHDFS servers,
 * started once per class. Each test opens a display only when DISPLAY is set and loads the
 * connection from XMI files in a temporary folder. Timer callbacks find dialogs by title and
 * answer them, because the dialogs are modal and block the calling code. One test presses Test
 * Connection and reads the message dialog. The other runs database and then table introspection
 * and checks what lands in the model.
 */
package com.tibco.bw.sharedresource.hadoop.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.hadoop.design.actions.IntrospectDatabaseAction;
import com.tibco.bw.sharedresource.hadoop.design.actions.IntrospectTableAction;
import com.tibco.bw.sharedresource.hadoop.design.sections.HCatalogConnectionSection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.util.WorkingCopyUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.webhcat.WebHCatServer;
import stubs.server.webhdfs.WebHdfsServer;

/**
 * The HCatalog Connection's designer side on SWT (needs a display, Xvfb in CI): the section's Test
 * Connection reaches the WebHCat and WebHDFS stand-ins; Introspect Database and Introspect Table
 * add what the server describes to the connection.
 */
public class HCatalogConnectionDesignerTest {

	/**
	 * Shared by all tests: started in startServers and stopped in stopServers.
	 */
	private static WebHCatServer webhcat;
	private static WebHdfsServer hdfs;

	/**
	 * Gives each test a new empty folder, so its XMI files start fresh.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServers() throws Exception {
		webhcat = new WebHCatServer();
		// Port 0 lets the server pick a free port, and getUrl then reports the chosen address.
		webhcat.start(0);
		hdfs = new WebHdfsServer(Files.createTempDirectory("hcatalog-designer"));
		hdfs.start(0);
		// Seeds one database and one table through WebHCat's DDL paths, so the introspection test
		// has something to find.
		put("/templeton/v1/ddl/database/weblogs", "{\"comment\":\"Web server logs\",\"properties\":{\"owner\":\"etl\"}}");
		put("/templeton/v1/ddl/database/weblogs/table/access", "{\"columns\":[{\"name\":\"ip\",\"type\":\"STRING\"}],"
				+ "\"partitionedBy\":[{\"name\":\"day\",\"type\":\"STRING\"}]}");
	}

	@AfterClass
	public static void stopServers() {
		webhcat.stop();
		hdfs.stop();
	}

	/** The connection (and its HDFS connection beside it) read from files, as the designer opens it. */
	private HCatalogConnection connection() throws Exception {
		// Writes three files: the HCatalog connection XMI aimed at the WebHCat URL, its
		// resourcerefs file mapping hdfsconncetion to HDFSConnection, and the WebHDFS connection
		// XMI aimed at the WebHDFS server.
		File folder = tmp.getRoot();
		Files.write(new File(folder, "HCatalogConnection.xmi").toPath(), ("<hadoop:HCatalogConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/sharedresource/hadoop\" "
				+ "HCatalogURL=\"" + webhcat.getUrl() + "\" UserName=\"hdfs\" HCatalogURLType=\"WebHcat\" HDFSConnection=\"HDFSConnection\"/>").getBytes());
		Files.write(new File(folder, "HCatalogConnection.resourcerefs").toPath(), "hdfsconncetion=HDFSConnection\n".getBytes());
		Files.write(new File(folder, "HDFSConnection.xmi").toPath(), ("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
				+ "HDFSUrl=\"" + hdfs.getUrl() + "\" UserName=\"hdfs\" HDFSUrlType=\"Namenode\"/>").getBytes());
		ResourceSet set = new ResourceSetImpl();
		// "*" maps every file extension to the XMI factory. The two package registrations let the
		// hadoop and webhdfs namespaces resolve without plug-in registration.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		set.getPackageRegistry().put(HadoopPackage.eNS_URI, HadoopPackage.eINSTANCE);
		set.getPackageRegistry().put(WebhdfsPackage.eNS_URI, WebhdfsPackage.eINSTANCE);
		// Only the HCatalog file is loaded here. The HDFS connection it names is left for the code
		// under test to find.
		return (HCatalogConnection) set.getResource(URI.createFileURI(new File(folder, "HCatalogConnection.xmi").getPath()), true)
				.getContents().get(0);
	}

	@Test
	public void testConnectionReachesWebHCatAndWebHdfs() throws Exception {
		// SWT can't start without a display, so the test is skipped rather than failed.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			HCatalogConnectionSection section = new HCatalogConnectionSection();
			section.createControls(shell);
			section.setInput(connection());
			String[] message = new String[1];
			// Scheduled before the click, because the modal dialog blocks until it is closed. All
			// of the dialog's label texts are joined into one string.
			answer(display, "Message", open -> {
				for (Label label : find(open, Label.class)) {
					message[0] = message[0] == null ? label.getText() : message[0] + label.getText();
				}
				open.close();
			});
			for (Button button : find(section.getControl(), Button.class)) {
				if ("Test Connection".equals(button.getText())) {
					// notifyListeners sends the selection event straight to the button, without
					// the button being shown.
					button.notifyListeners(SWT.Selection, null);
				}
			}
			// Pumps events until the message arrives or 20 seconds pass. On timeout message[0]
			// stays null, and the assertion fails showing "null".
			waitFor(display, () -> message[0] != null);
			// The text must report success and also mention HDFS, which shows that the HDFS
			// connection was reached as well.
			assertTrue(String.valueOf(message[0]), String.valueOf(message[0]).contains("Connection Successful!")
					&& String.valueOf(message[0]).contains("HDFS"));
		} finally {
			display.dispose();
		}
	}

	/** The databases and then the tables chosen in the lists come from the server into the connection. */
	@Test
	public void introspectDatabaseAndTableFillTheConnection() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			HCatalogConnection model = connection();
			// The actions take a working copy whose root element is the named resource wrapping
			// the connection.
			final NamedResource named = (NamedResource) ModelHelper.INSTANCE.getNamedResource(model, "HCatalogConnection");
			WorkingCopy workingCopy = new WorkingCopy() {
				public EObject getRootElement() {
					return named;
				}

				public Object getEditingDomain() {
					return WorkingCopyUtil.getEditingDomain(named);
				}
			};
			// Databases are the tree's roots and tables their children, so the actions can read
			// the selection from it.
			TreeViewer tree = new TreeViewer(shell);
			tree.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object input) {
					return ((HCatalogConnection) input).getDatabases().toArray();
				}

				public Object[] getChildren(Object parent) {
					return parent instanceof Database ? ((Database) parent).getTables().toArray() : new Object[0];
				}

				public Object getParent(Object element) {
					return ((EObject) element).eContainer();
				}

				public boolean hasChildren(Object element) {
					return getChildren(element).length > 0;
				}
			});
			// The asserts read the named resource's configuration, and the tree shows that same
			// object.
			HCatalogConnection connection = (HCatalogConnection) named.getConfiguration();
			tree.setInput(connection);

			// an error dialog is closed and its text kept, so the test fails with it instead of waiting
			List<String> errors = new ArrayList<String>();
			// Error answerers are registered for both actions before either runs. Each keeps
			// rescheduling itself until its dialog appears, so an unused one polls until the
			// display is disposed.
			for (String title : new String[] {"Introspect database error !!", "Introspect table error !!"}) {
				answer(display, title, open -> {
					for (Label label : find(open, Label.class)) {
						errors.add(label.getText());
					}
					open.close();
				});
			}
			// Must be scheduled before run, which blocks inside the modal Database list dialog.
			answer(display, "Database", open -> choose(open, "weblogs"));
			new IntrospectDatabaseAction(workingCopy, tree).run();
			Database database = connection.getDatabases().get(0);
			assertEquals("weblogs", database.getName());
			assertEquals("Web server logs", database.getComment());
			// The seeded "owner":"etl" property is expected as the database's first row.
			assertEquals("owner=etl", database.getRows().get(0).getName() + "=" + database.getRows().get(0).getValue());

			// IntrospectTableAction works on the selected database, so the selection is set first.
			tree.setSelection(new StructuredSelection(database));
			answer(display, "Table", open -> choose(open, "access"));
			new IntrospectTableAction(workingCopy, tree).run();
			// Checked before the table asserts, so a failed introspection shows its error text
			// rather than an index error.
			assertEquals("[]", errors.toString());
			Table table = database.getTables().get(0);
			assertEquals("access", table.getName());
			assertEquals("ip", table.getTableConfiguration().getRows().get(0).getName());
			// Columns are expected in the configuration's rows, and partition columns in the
			// advanced part's partition rows.
			assertEquals("day", table.getTableAdvanced().getPartitionRows().get(0).getName());
		} finally {
			display.dispose();
		}
	}

	/** In the list dialog: selects the item, presses OK. */
	private static void choose(Shell dialog, String item) {
		// Takes the first list in the dialog. indexOf gives -1 for a missing item, select ignores
		// that, and OK then yields no choice.
		org.eclipse.swt.widgets.List list = find(dialog, org.eclipse.swt.widgets.List.class).get(0);
		list.select(list.indexOf(item));
		for (Button button : find(dialog, Button.class)) {
			if ("OK".equals(button.getText())) {
				button.notifyListeners(SWT.Selection, null);
			}
		}
	}

	/** When a window with that title opens, hands it to the answer. */
	private static void answer(Display display, String title, java.util.function.Consumer<Shell> answer) {
		// Polls every 100 milliseconds on the UI thread. The first visible shell whose text equals
		// the title is handed over once, and then polling stops.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					// isVisible keeps the answer off a shell that exists but hasn't opened yet.
					if (title.equals(open.getText()) && open.isVisible()) {
						answer.accept(open);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	private static void waitFor(Display display, java.util.function.BooleanSupplier done) throws Exception {
		// The deadline is 20 seconds from now.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when no event was waiting, and the loop then sleeps 20
			// ms instead of spinning.
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
	}

	private static void put(String path, String json) throws Exception {
		// Passes the caller's user name as the user.name query parameter, which WebHCat reads.
		HttpURLConnection http = (HttpURLConnection) new URL(webhcat.getUrl() + path + "?user.name=hdfs").openConnection();
		http.setRequestMethod("PUT");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = http.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the class setup, so no test runs against an unseeded
		// server.
		assertEquals(200, http.getResponseCode());
	}

	/**
	 * Searches depth first, taking the control itself before its descendants. It returns an empty
	 * list when nothing matches.
	 */
	private static <C extends Control> List<C> find(Control control, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
