package com.tibco.plugin.edk.bw.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.schema.genXDM.GenXDMBuilder;
import com.tibco.plugin.edk.bw.schema.jaxb.JAXBOutputBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.section.dialog.SchemaStrategy;
import com.tibco.plugin.edk.bw.wizard.pages.support.ISupportObservable;
import com.tibco.plugin.edk.bw.wizard.pages.support.SectionNameEditorSupport;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard's Finish for the example's Mail palette, in an Eclipse platform of its own process:
 * the palette's projects are generated (EMF model, runtime activity, designer section, schema
 * classes, icons, configuration file) and their sources compile; then the edit mode on the
 * configuration file written generates it again, and a configuration file without its palette is
 * rejected.
 */
public class CodeGenerationFacadeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesPaletteThatCompiles() throws Exception {
		File home = home();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		File out = tmp.newFolder("mail");
		int exit = run(home, classPath, "examples/data/devkit/mail-palette.devkit", out.getPath());
		assertEquals(lastLog, 0, exit);

		File runtime = new File(out, "palette/runtime/plugins/com.example.palette.mail.runtime");
		assertTrue(new File(runtime, "src/com/example/palette/mail/runtime/SendMailSynchronousActivity.java").isFile());
		assertTrue(new File(out, "palette/model/plugins/com.example.palette.mail.model/model/mail.activity.ecore").isFile());
		assertTrue(new File(out, "bw6_devkit_configuration.properties").isFile());

		List<String> sources;
		try (Stream<Path> walk = Files.walk(new File(out, "palette").toPath())) {
			sources = walk.map(Path::toString).filter(p -> p.endsWith(".java")).collect(Collectors.toList());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		sources.add(0, tmp.newFolder("classes").getPath());
		sources.add(0, "-d");
		sources.add(0, classPath);
		sources.add(0, "-cp");
		assertEquals(0, javac.run(null, null, null, sources.toArray(new String[0])));

		File ecore = new File(out, "palette/model/plugins/com.example.palette.mail.model/model/mail.activity.ecore");
		long generated = ecore.lastModified();
		Thread.sleep(1000);
		exit = run(home, classPath, "edit", new File(out, "bw6_devkit_configuration.properties").getPath());
		assertEquals(lastLog, 0, exit);
		assertTrue(ecore.lastModified() > generated);
		assertEquals(1, run(home, classPath, "edit", "examples/data/devkit/bad-config/bw6_devkit_configuration.properties"));
	}

	private String lastLog;

	/** The early startup, in a new workspace (a new bundle version): its job deletes .JETEmitters. */
	@Test
	public void startupCleansJetEmitters() throws Exception {
		File home = home();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		int exit = run(home, classPath, "startup", "-");
		assertEquals(lastLog, 0, exit);
	}

	/**
	 * The cheat sheet's action opens the wizard in the running workbench (under a display): its edit
	 * mode loads a palette's configuration file with the palette's ecore and pages on to the summary;
	 * a file without its palette is rejected.
	 */
	@Test
	public void wizardEditsPalette() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		File home = home();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		assertEquals(lastLog, 0, run(home, classPath, "wizard", "examples/data/devkit/edit-palette/bw6_devkit_configuration.properties"));
		assertEquals(lastLog, 3, run(home, classPath, "wizard", "examples/data/devkit/bad-config/bw6_devkit_configuration.properties"));
	}

	/**
	 * The schema dialog's check on an input whose type holds itself (a tree) and a child element
	 * with attributes only: no name repeats, so it passes.
	 */
	@Test
	public void schemaCheckTakesRecursiveAndAttributeOnlyTypes() throws Exception {
		Resource resource = new XSDResourceFactoryImpl().createResource(URI.createURI("input.xsd"));
		resource.load(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t' xmlns:t='urn:t'>"
				+ "<xs:complexType name='Node'><xs:sequence><xs:element name='child' type='t:Node' minOccurs='0'/></xs:sequence></xs:complexType>"
				+ "<xs:element name='root'><xs:complexType><xs:sequence><xs:element name='node' type='t:Node'/>"
				+ "<xs:element name='mail'><xs:complexType><xs:attribute name='to' type='xs:string'/></xs:complexType></xs:element>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8")), null);
		XSDSchema schema = (XSDSchema) resource.getContents().get(0);
		assertTrue(new SchemaStrategy().validateSchemaNamedComponent(schema.resolveElementDeclaration("root"), false).isOK());
	}

	/** The edit mode's check on a configuration file without its palette: reported, not thrown. */
	@Test
	public void checkReportsConfigurationWithoutPalette() throws Exception {
		assertEquals(Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR,
				check(new File(home(), "examples/data/devkit/bad-config/bw6_devkit_configuration.properties")));
	}

	/** A text attribute's default value holding '&' is rejected by the edit mode's check. */
	@Test
	public void checkRejectsUnsupportedCharacterInDefault() throws Exception {
		File config = editPalette("<details key=\"value\" value=\"\"/>", "<details key=\"value\" value=\"a &amp; b\"/>", null);
		assertEquals(NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_DEFAULT_VALUE_ERROR,
				new Object[] { "mail.activity.ecore", "SendMail", "host" }), check(config));
	}

	/** An attribute of a type with no control types (not in ECoreTypeName) given a control: reported, not thrown. */
	@Test
	public void checkReportsControlOnTypeWithoutControls() throws Exception {
		File config = editPalette("Ecore#//EString", "Ecore#//EBigDecimal", null);
		assertEquals(NLS.bind(Messages.CBSecondTimePage_VALIDATE_ESF_UI_TYPE_ERROR,
				new Object[] { "mail.activity.ecore", "SendMail", "host", "TextBox" }), check(config));
	}

	/** An activity named apart from its class, extending another class, loads with its base. */
	@Test
	public void loadsNamedActivityExtendingBase() throws Exception {
		File config = editPalette("<eClassifiers xsi:type=\"ecore:EClass\" name=\"SendMail\">",
				"<eClassifiers xsi:type=\"ecore:EClass\" name=\"MailBase\"/>\n  <eClassifiers xsi:type=\"ecore:EClass\" name=\"SendMail\" eSuperTypes=\"#//MailBase\">",
				"SendMail.activity.name=Send Mail");
		DkDataModel model = editModel(config);
		ConfigurationManager.INSTANCE.loadConfigurationFile(model);
		assertEquals("MailBase", DkModelUtils.getResource(model, "Send Mail").getExtendsResourceName());
	}

	/** The output code's sample text for a string of a fixed length longer than the sample. */
	@Test
	public void outputSampleFillsFixedLength() throws Exception {
		File xsd = tmp.newFile("Out.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:out'><xs:element name='Out'>"
				+ "<xs:complexType><xs:sequence><xs:element name='code'><xs:simpleType><xs:restriction base='xs:string'>"
				+ "<xs:length value='20'/></xs:restriction></xs:simpleType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8"));
		ResourceSet set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		XSDElementDeclaration out = ((XSDSchema) set.getResource(URI.createFileURI(xsd.getPath()), true).getContents().get(0)).getElementDeclarations().get(0);
		assertTrue(outputCode(out).contains("N codevalueNode = noteFactory.createText(\"default Valuedefault\");"));
	}

	/** The element of that name and simple type restriction, in a schema of its own. */
	private static XSDElementDeclaration element(String name, String restriction) throws Exception {
		Resource resource = new XSDResourceFactoryImpl().createResource(URI.createURI("out.xsd"));
		resource.load(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:out'><xs:element name='" + name + "'>"
				+ "<xs:simpleType>" + restriction + "</xs:simpleType></xs:element></xs:schema>").getBytes("UTF-8")), null);
		return ((XSDSchema) resource.getContents().get(0)).getElementDeclarations().get(0);
	}

	/** The output code lines generated for the element. */
	private static Collection<String> outputCode(XSDElementDeclaration out) {
		Map<String, Collection<String>> map = new HashMap<String, Collection<String>>();
		for (String key : new String[] { "output", "/bwext/plugininfo/activity_special_data_type_import", "/bwext/plugininfo/activity_output_has_atom_bridge_import" }) {
			map.put(key, new ArrayList<String>());
		}
		GenXDMBuilder.buildActivityOutput(map, out, out.getTypeDefinition(), "", "output", false);
		return map.get("output");
	}

	/** The output code's sample number for an int whose only facet is maxInclusive. */
	@Test
	public void outputSampleTakesMaxInclusiveOnly() throws Exception {
		Collection<String> code = outputCode(element("count", "<xs:restriction base='xs:int'><xs:maxInclusive value='10'/></xs:restriction>"));
		assertTrue(code.toString(), code.contains("atom = atomBridge.createInt(0);"));
	}

	/** The output code's sample number for a long whose only facet is maxInclusive: the current time, no suffix. */
	@Test
	public void outputSampleCallsLongWithoutSuffix() throws Exception {
		Collection<String> code = outputCode(element("stamp", "<xs:restriction base='xs:long'><xs:maxInclusive value='10'/></xs:restriction>"));
		assertTrue(code.toString(), code.contains("atom = atomBridge.createLong(System.currentTimeMillis());"));
	}

	/** The output code's sample text for a string with a minimum length: the first minLength characters. */
	@Test
	public void outputSampleKeepsMinLength() throws Exception {
		Collection<String> code = outputCode(element("code", "<xs:restriction base='xs:string'><xs:minLength value='10'/></xs:restriction>"));
		assertTrue(code.toString(), code.contains("N codevalueNode = noteFactory.createText(\"default Va\");"));
	}

	/** The output code's sample number for a type restricting a named type of the schema: the int beneath. */
	@Test
	public void outputSampleTakesBuiltInTypeBeneathNamedBase() throws Exception {
		Resource resource = new XSDResourceFactoryImpl().createResource(URI.createURI("out.xsd"));
		resource.load(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:out' xmlns:t='urn:out'>"
				+ "<xs:simpleType name='Count'><xs:restriction base='xs:int'/></xs:simpleType><xs:element name='count'><xs:simpleType>"
				+ "<xs:restriction base='t:Count'><xs:minInclusive value='5'/></xs:restriction></xs:simpleType></xs:element></xs:schema>").getBytes("UTF-8")), null);
		Collection<String> code = outputCode(((XSDSchema) resource.getContents().get(0)).getElementDeclarations().get(0));
		assertTrue(code.toString(), code.contains("atom = atomBridge.createInt(5);"));
	}

	/** The output code for two dates in one sequence: a calendar variable of its own for each. */
	@Test
	public void outputSampleDeclaresCalendarPerDate() throws Exception {
		Resource resource = new XSDResourceFactoryImpl().createResource(URI.createURI("out.xsd"));
		resource.load(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:out'><xs:element name='Out'><xs:complexType>"
				+ "<xs:sequence><xs:element name='sent' type='xs:date'/><xs:element name='read' type='xs:date'/></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8")), null);
		Collection<String> code = outputCode(((XSDSchema) resource.getContents().get(0)).getElementDeclarations().get(0));
		assertEquals(code.toString(), 2, code.stream().filter(line -> line.startsWith("Calendar ")).distinct().count());
	}

	/** The schema classes' sample text for a string with a minimum length: the first minLength characters. */
	@Test
	public void jaxbSampleKeepsMinLength() throws Exception {
		XSDElementDeclaration out = element("code", "<xs:restriction base='xs:string'><xs:minLength value='10'/></xs:restriction>");
		Method value = JAXBOutputBuilder.class.getDeclaredMethod("getSimpleTypeValue", XSDSimpleTypeDefinition.class, String.class);
		value.setAccessible(true);
		assertEquals("default va", value.invoke(null, out.getTypeDefinition(), null));
	}

	/** The edit mode's save of the palette's ecore into a file that can't be written fails the step. */
	@Test
	public void ecoreSaveFailureIsThrown() throws Exception {
		File config = editPalette("", "", null);
		File ecore = new File(config.getParentFile(), "palette/model/plugins/com.example.palette.mail.model/model/mail.activity.ecore");
		DkDataModel model = editModel(config);
		model.setResourceEcorePath(ecore.getPath());
		// root writes a read-only file: make it immutable instead
		assumeTrue("the ecore stays writable", ecore.setWritable(false) && !ecore.canWrite()
				|| new ProcessBuilder("chattr", "+i", ecore.getPath()).start().waitFor() == 0);
		try {
			EcoreReader.INSTANCE.saveResourcesToEcore(model);
			fail("saved");
		} catch (OperationException expected) {
		} finally {
			new ProcessBuilder("chattr", "-i", ecore.getPath()).start().waitFor();
		}
	}

	/** The section column's combo index for an attribute given the second built-in section before. */
	@Test
	public void sectionEditorShowsSecondBuiltInSection() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = Display.getDefault();
		SectionNameEditorSupport support = new SectionNameEditorSupport(new TableViewer(new Shell(display)), null,
				ISupportObservable.getInstance(), null);
		try {
			// what applying the combo leaves when the user picks the second section
			Field picked = SectionNameEditorSupport.class.getDeclaredField("customSection");
			picked.setAccessible(true);
			picked.set(support, BwDevkitUIControlTypeConstants.SECTIONS[1]);
			DkAttribute attribute = DevkitFactory.eINSTANCE.createDkAttribute();
			attribute.setControlSection(BwDevkitUIControlTypeConstants.SECTIONS[1]);
			Method value = SectionNameEditorSupport.class.getDeclaredMethod("getValue", Object.class);
			value.setAccessible(true);
			assertEquals(1, value.invoke(support, attribute));
		} finally {
			ISupportObservable.getInstance().deleteObserver(support);
			display.dispose();
		}
	}

	private static File home() {
		File home = new File("").getAbsoluteFile();
		return new File(home, "stubs").isDirectory() ? home : home.getParentFile();
	}

	/** A copy of the edit-palette example, its ecore's text replaced, its activity name line too. */
	private File editPalette(String text, String replacement, String activityName) throws Exception {
		Path from = new File(home(), "examples/data/devkit/edit-palette").toPath();
		Path to = tmp.newFolder("edit-palette").toPath();
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : walk.collect(Collectors.toList())) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path ecore = to.resolve("palette/model/plugins/com.example.palette.mail.model/model/mail.activity.ecore");
		Files.write(ecore, new String(Files.readAllBytes(ecore), "UTF-8").replace(text, replacement).getBytes("UTF-8"));
		Path config = to.resolve("bw6_devkit_configuration.properties");
		if (activityName != null) {
			Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("SendMail.activity.name=SendMail", activityName).getBytes("UTF-8"));
		}
		return config.toFile();
	}

	/** The edit mode's check of a configuration file, as the runner calls it. */
	private static String check(File config) {
		return ValidateConfigFileHelper.getInstance().validateConfigurationFileDetails(editModel(config), false);
	}

	/** The wizard's model in edit mode, on a configuration file. */
	private static DkDataModel editModel(File config) {
		DkDataModel model = DevkitFactory.eINSTANCE.createDkDataModel();
		model.setFirstTimeCreate(false);
		model.setConfigFilePath(config.getPath());
		model.setOutputLocation(config.getParent());
		return model;
	}

	/** GenerateInEclipse in a process of its own (its platform in a new folder); its exit code. */
	private int run(File home, String classPath, String first, String second) throws Exception {
		File log = tmp.newFile();
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classPath, GenerateInEclipse.class.getName(), first, second, tmp.newFolder().getPath()).directory(home)
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue("timed out", process.waitFor(300, TimeUnit.SECONDS));
		lastLog = new String(Files.readAllBytes(log.toPath()));
		return process.exitValue();
	}
}
