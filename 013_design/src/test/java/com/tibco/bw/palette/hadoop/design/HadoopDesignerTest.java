/*
 * Drives the Pig Advanced and MapReduce General property sections in a real SWT display against a
 * local WebHDFS server, whose served directory the tests also read and write directly. Each test
 * calls activity, which writes an activity's XMI and its two connection files into a fresh
 * temporary folder and loads them with EMF. The test then binds the loaded model to a section and
 * fires SWT events at the section's widgets as a click would. A modal dialog blocks the call that
 * opens it, so timers from errorDialogs and answer are armed first and run inside that dialog's
 * event loop to read or press it.
 */
package com.tibco.bw.palette.hadoop.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.palette.hadoop.design.mapreduce.MapReduceGeneralSection;
import com.tibco.bw.palette.hadoop.design.pig.PigAdvancedSection;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * The Hadoop activities' sections on SWT (needs a display, Xvfb in CI), against the WebHDFS
 * stand-in named by the HCatalog Connection's HDFS connection: Pig Advanced (upload a UDF jar, sync
 * the UDF list with the UDF directory, register a UDF in the script), MapReduce General (the main
 * class picked among the jar's main classes, a status directory from the HDFS browser).
 */
public class HadoopDesignerTest {

	/**
	 * Shared by every test and started once with port 0, so the tests take its address from getUrl
	 * and getPort rather than a fixed port.
	 */
	private static WebHdfsServer hdfs;
	/**
	 * Root directory the server serves: user/hdfs/udf/piggybank.jar under it is
	 * /user/hdfs/udf/piggybank.jar on HDFS, so the tests plant files and check uploads here
	 * without going through the server.
	 */
	private static Path files;

	/**
	 * A new folder per test, so the files written by activity never carry over from one test to
	 * the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A class with a main method, the one the jar on HDFS holds. */
	public static class Tool {
		/**
		 * Its compiled class is copied as the only entry of wc.jar on HDFS by the MapReduce test.
		 */
		public static void main(String[] args) {
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		files = Files.createTempDirectory("hadoop-designer");
		hdfs = new WebHdfsServer(files);
		hdfs.start(0);
	}

	@AfterClass
	public static void stopServer() {
		hdfs.stop();
	}

	/** The activity's configuration read from its file, with the connections beside it. */
	private EObject activity(String xmi) throws Exception {
		// Every file below lands in this folder beside activity.xmi, where the loaded model looks
		// up the connections it names.
		File folder = tmp.getRoot();
		Files.write(new File(folder, "HCatalogConnection.xmi").toPath(), ("<hadoop:HCatalogConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/sharedresource/hadoop\" "
				+ "HCatalogURL=\"http://127.0.0.1:1\" UserName=\"hdfs\" HDFSConnection=\"HDFSConnection\"/>").getBytes());
		Files.write(new File(folder, "HCatalogConnection.resourcerefs").toPath(), "hdfsconncetion=HDFSConnection\n".getBytes());
		// HDFSUrl carries hdfs.getUrl(), so the connection reaches this class's server whatever
		// port it got.
		Files.write(new File(folder, "HDFSConnection.xmi").toPath(), ("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
				+ "HDFSUrl=\"" + hdfs.getUrl() + "\" UserName=\"hdfs\" HDFSUrlType=\"Namenode\"/>").getBytes());
		// Inserts the XMI version, namespaces and the HCatalogConnection reference right after the
		// element name, e.g. <hadoop:Pig PigEditor=... becomes <hadoop:Pig xmi:version="2.0"
		// xmlns:xmi=... xmlns:hadoop=... HCatalogConnection="HCatalogConnection" PigEditor=....
		Files.write(new File(folder, "activity.xmi").toPath(), xmi.replaceFirst("^(<hadoop:\\w+)", "$1 xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/palette/hadoop\" "
				+ "HCatalogConnection=\"HCatalogConnection\"").getBytes());
		ResourceSet set = new ResourceSetImpl();
		// Maps every extension, not just xmi, to the XMI factory so any of the written files loads
		// as XMI.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// Registers the three namespaces the files use; EMF cannot build an object whose namespace
		// has no registered package.
		set.getPackageRegistry().put(HadoopPackage.eNS_URI, HadoopPackage.eINSTANCE);
		set.getPackageRegistry().put(com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage.eNS_URI,
				com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage.eINSTANCE);
		set.getPackageRegistry().put(WebhdfsPackage.eNS_URI, WebhdfsPackage.eINSTANCE);
		// Passing true loads the file at once; get(0) is the root element, the activity
		// configuration the caller casts to Pig or MapReduce.
		return set.getResource(URI.createFileURI(new File(folder, "activity.xmi").getPath()), true).getContents().get(0);
	}

	@Test
	public void pigAdvancedUploadsSyncsAndRegistersUdfs() throws Exception {
		// Skips rather than fails where no X display is set, since new Display() needs one.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		// Only the file's arrival on HDFS is checked, so three plain bytes are enough; the content
		// is not a real jar.
		File jar = tmp.newFile("piggybank.jar");
		Files.write(jar.toPath(), "udf".getBytes());
		Pig pig = (Pig) activity("<hadoop:Pig PigEditor=\"A = LOAD 'logs';\" UDFDirectory=\"hdfs://127.0.0.1:" + hdfs.getPort()
				+ "/user/hdfs/udf\" UploadUDF=\"" + jar.getPath() + "\"/>");
		Display display = new Display();
		try {
			// Armed before any click, so an error dialog opened by a click is closed with its text
			// kept instead of blocking the test.
			List<String> errors = errorDialogs(display);
			Shell shell = new Shell(display);
			PigAdvancedSection section = new PigAdvancedSection();
			section.createControls(shell);
			section.setInput(pig);

			// The upload button is picked by its data, the string Upload, not its text;
			// notifyListeners runs the listeners synchronously, so the upload is done when the
			// loop ends.
			for (Button button : find(section.getControl(), Button.class)) {
				if ("Upload".equals(button.getData())) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			assertEquals("[]", errors.toString());
			assertTrue(Files.exists(files.resolve("user/hdfs/udf/piggybank.jar")));
			// The upload adds a UDF entry keyed by the bare file name.
			assertEquals("piggybank.jar", pig.getUDFLists().get(0).getKey());

			// Written straight into the served directory, so only Sync can bring datafu.jar into
			// the list; afterwards two entries are expected, datafu.jar first.
			Files.write(files.resolve("user/hdfs/udf/datafu.jar"), "udf".getBytes());
			toolItem(section, "Sync").notifyListeners(SWT.Selection, new Event());
			assertEquals("[]", errors.toString());
			assertEquals(2, pig.getUDFLists().size());
			assertEquals("datafu.jar", pig.getUDFLists().get(0).getKey());

			// The section keeps the table's viewer under the data key viewer; selecting through it
			// picks datafu.jar, the entry at index 0, for Register.
			TableViewer viewer = (TableViewer) find(section.getControl(), Table.class).get(0).getData("viewer");
			viewer.setSelection(new StructuredSelection(pig.getUDFLists().get(0)));
			toolItem(section, "Register").notifyListeners(SWT.Selection, new Event());
			assertTrue(pig.getPigEditor(), pig.getPigEditor().startsWith("REGISTER 'hdfs://127.0.0.1:" + hdfs.getPort()
					+ "/user/hdfs/udf/datafu.jar';\nA = LOAD 'logs';"));
		} finally {
			// Disposed in finally so the next test can create its own Display, since SWT allows
			// one per thread at a time.
			display.dispose();
		}
	}

	/** Sync with a UDF directory that HDFS doesn't have: the error is shown, the UDF list kept. */
	@Test
	public void pigSyncOfMissingUdfDirectoryKeepsUdfs() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		// The directory does not exist under files, and the configuration already holds one UDF,
		// piggybank.jar.
		Pig pig = (Pig) activity("<hadoop:Pig UDFDirectory=\"hdfs://127.0.0.1:" + hdfs.getPort()
				+ "/user/hdfs/missing\"><UDFLists Key=\"piggybank.jar\"/></hadoop:Pig>");
		Display display = new Display();
		try {
			List<String> errors = errorDialogs(display);
			PigAdvancedSection section = new PigAdvancedSection();
			section.createControls(new Shell(display));
			section.setInput(pig);
			toolItem(section, "Sync").notifyListeners(SWT.Selection, new Event());
			// At least one error dialog must have been caught; the count staying at 1 shows Sync
			// did not clear the list.
			assertTrue(errors.toString(), !errors.isEmpty());
			assertEquals(1, pig.getUDFLists().size());
		} finally {
			display.dispose();
		}
	}

	@Test
	public void mapReduceMainClassPickerAndHdfsBrowser() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Files.createDirectories(files.resolve("user/hdfs/jobs"));
		// Tool's class file is read from the classpath by its file name, which getResourceAsStream
		// resolves in Tool's own package.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(files.resolve("user/hdfs/jobs/wc.jar").toFile()));
				InputStream tool = Tool.class.getResourceAsStream("HadoopDesignerTest$Tool.class")) {
			// Entry name from the binary name:
			// com.tibco.bw.palette.hadoop.design.HadoopDesignerTest$Tool becomes
			// com/tibco/bw/palette/hadoop/design/HadoopDesignerTest$Tool.class, the path a class
			// loader looks for.
			out.putNextEntry(new JarEntry(Tool.class.getName().replace('.', '/') + ".class"));
			tool.transferTo(out);
		}
		MapReduce mapReduce = (MapReduce) activity("<hadoop:MapReduce JarName=\"/user/hdfs/jobs/wc.jar\"/>");
		Display display = new Display();
		try {
			List<String> errors = errorDialogs(display);
			Shell shell = new Shell(display);
			MapReduceGeneralSection section = new MapReduceGeneralSection();
			section.createControls(shell);
			section.setInput(mapReduce);
			// Pickers come back in widget-tree order; the test relies on index 1 being the
			// class-name picker and the last one the status-directory picker.
			List<FilePickerField> pickers = find(section.getControl(), FilePickerField.class);

			// Armed before browse because the main-class dialog is modal: browse does not return
			// until it closes, and this timer runs inside its loop to press Ok with MouseDown, not
			// Selection.
			answer(display, Messages.MAPREDUCE_CLASSNAME, open -> {
				for (Button button : find(open, Button.class)) {
					if ("Ok".equals(button.getText())) {
						button.notifyListeners(SWT.MouseDown, new Event());
					}
				}
			});
			browse(pickers.get(1));
			assertEquals("[]", errors.toString());
			assertEquals(Tool.class.getName(), mapReduce.getClassName());

			// The HDFS File Browser is still open when browse returns, so it is found among the
			// display's shells; if none has that title, browser stays null, find returns no Tree
			// and get(0) throws.
			browse(pickers.get(pickers.size() - 1));
			Shell browser = null;
			for (Shell open : display.getShells()) {
				if ("HDFS File Browser".equals(open.getText())) {
					browser = open;
				}
			}
			Tree tree = find(browser, Tree.class).get(0);
			// Only top-level items are searched, so jobs must be among the roots the browser
			// shows.
			for (TreeItem item : tree.getItems()) {
				if ("jobs".equals(item.getText())) {
					tree.setSelection(item);
				}
			}
			// Pressed with MouseDown like the other dialog's button; the chosen folder's full path
			// is expected as the status directory.
			for (Button button : find(browser, Button.class)) {
				if ("OK".equals(button.getText())) {
					button.notifyListeners(SWT.MouseDown, new Event());
				}
			}
			assertEquals("/user/hdfs/jobs", mapReduce.getStatusDir());
		} finally {
			display.dispose();
		}
	}

	/**
	 * Fires Selection on every button inside the picker; if one opens a modal dialog, this call
	 * blocks until that dialog closes.
	 */
	private static void browse(FilePickerField picker) {
		for (Button button : find(picker, Button.class)) {
			button.notifyListeners(SWT.Selection, new Event());
		}
	}

	/**
	 * ToolItems are not Controls, so find cannot reach them; each ToolBar's items are searched in
	 * tree order and the first with the text is returned, and a missing one fails the test with
	 * its text.
	 */
	private static ToolItem toolItem(PigAdvancedSection section, String text) {
		for (ToolBar bar : find(section.getControl(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Error dialogs are closed and their texts kept, so a test fails with them instead of waiting. */
	private static List<String> errorDialogs(Display display) {
		// Filled and read only on the display thread, since timerExec runs its code there, the
		// same thread as the test.
		List<String> errors = new ArrayList<String>();
		// Every 100 ms, each visible shell whose title starts with Error has all its labels
		// recorded and is closed; re-arming at the end keeps it watching for the whole test.
		display.timerExec(100, new Runnable() {
			public void run() {
				// After display.dispose the polling ends here instead of touching a disposed
				// display.
				if (display.isDisposed()) {
					return;
				}
				for (Shell open : display.getShells()) {
					if ((open.getText().startsWith("Error")) && open.isVisible()) {
						for (Label label : find(open, Label.class)) {
							errors.add(label.getText());
						}
						open.close();
					}
				}
				display.timerExec(100, this);
			}
		});
		return errors;
	}

	/**
	 * Polls every 100 ms for a visible shell whose title equals title exactly, hands it to answer
	 * once and then stops re-arming.
	 */
	private static void answer(Display display, String title, Consumer<Shell> answer) {
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (title.equals(open.getText()) && open.isVisible()) {
						answer.accept(open);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Collects every control of that type in pre-order: the control itself, then each child's
	 * subtree in child order. Shells are Composites, so dialogs can be searched too; a null
	 * control yields an empty list.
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
