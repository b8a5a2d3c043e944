package com.tibco.objectrepo.mapper;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.OperationFailedException;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.model.ProcessModel;
import com.tibco.plugin.tibrv.RVTransportUI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.ValueOfBinding;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** BWConverter on examples/data/converter/repository.xml, as the README runs it. */
public class BWConverterTest {
    static final File EXAMPLES = new File("examples/data/converter").isDirectory() ? new File("examples/data/converter") : new File("../examples/data/converter");

    static File out;
    static String err;
    static String deployment;

    @BeforeClass
    public static void convert() throws Exception {
        out = Files.createTempDirectory("converted").toFile();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(errors, true));
        try {
            BWConverter.main(new String[] {new File(EXAMPLES, "repository.xml").getPath(), out.getPath()});
        } finally {
            System.setErr(old);
        }
        err = errors.toString();
        // the deployment mapper writes <repoID>.deployment.xml into the working directory
        File written = new File("Orders.deployment.xml");
        deployment = read(written);
        written.delete();
    }

    /** Each shared resource of the dump is written through its mapper, under its folder, with its suffix. */
    @Test
    public void convertsEachResourceThroughItsMapper() throws Exception {
        String jdbc = read(new File(out, "Connections/Orders DB.sharedjdbc"));
        assertTrue(jdbc, jdbc.contains("<driver>org.mariadb.jdbc.Driver</driver>"));
        // a password given as a global variable becomes a reference to the password variables
        assertTrue(jdbc, jdbc.contains("<password>%%passwordGvs/DbPassword%%</password>"));
        assertTrue(read(new File(out, "Connections/HTTP Connection.sharedhttp")).contains("<Port>8080</Port>"));
        // a chunked text is joined; a name that already ends with the suffix keeps it
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><order><id>42</id></order>", read(new File(out, "Resources/order.xml")));
        assertTrue(new File(out, "Resources/order.dtd").isFile());
        assertTrue(new File(out, "Resources/orderSchema.xsd").isFile());
        // the WSDL's import of a project schema becomes relative to the WSDL
        assertTrue(read(new File(out, "Services/OrderService.wsdl")).contains("location=\"../Resources/orderSchema.xsd\""));
    }

    /** A process converts with its starter, activities (through their palettes' converters), a loop group, transitions and input bindings. */
    @Test
    public void convertsProcess() throws Exception {
        String process = read(new File(out, "Processes/Orders.process"));
        assertTrue(process, process.contains("<starter name=\"Timer\"><type>com.tibco.plugin.timer.TimerEventSource</type>"));
        assertTrue(process, process.contains("<config><StartTime>1000</StartTime>"));
        // the mapper's schema keeps its prefix, now declared on the process
        assertTrue(process, process.contains("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"") && process.contains("type=\"xsd:string\""));
        assertTrue(process, process.contains("select=\"$Map-Order/order/id\""));
        assertTrue(process, process.contains("<group name=\"Each Item\"><type>com.tibco.pe.core.LoopGroup</type>"));
        assertTrue(process, process.contains("<groupType>inputLoop</groupType><over>$Map-Order/order/item</over>"));
        assertTrue(process, process.contains("<activity name=\"Wait\"><type>com.tibco.plugin.timer.SleepActivity</type>"));
        assertTrue(process, process.contains("<condition>string-length($Map-Order/order/id) &gt; 0</condition>"));
        assertTrue(process, process.contains("<from>Each Item</from><to>End</to><condition>##ERROR</condition>"));
        // an always-transition has no condition
        assertTrue(process, process.contains("<transition><from>Timer</from><to>Map Order</to></transition>"));
    }

    /** A SOAP event source's inline SOAP header becomes a headers WSDL beside the process (its schema in the types), bound in the starter. */
    @Test
    public void soapHeaderGivesHeadersWsdl() throws Exception {
        String wsdl = read(new File(out, "Processes/Order Service.wsdl"));
        assertTrue(wsdl, wsdl.contains("<xs:element name=\"OrderHeader\"><xs:complexType><xs:sequence><xs:element name=\"customer\" type=\"xs:string\"/>"));
        assertTrue(wsdl, wsdl.contains("<wsdl:part name=\"OrderHeader\" element=\"ns0:OrderHeader\">"));
        String process = read(new File(out, "Processes/Order Service.process"));
        assertTrue(process, process.contains("<service>ns0:OrderService</service>"));
        assertTrue(process, process.contains("<inputHeadersMessage><binding><partName>OrderHeader</partName><bindingType>soap</bindingType><messageName>hdrs:InputHeader</messageName>"));
        assertFalse(process, process.contains("<inputHeaders>"));
    }

    /** The post pass: bindings renamed to the adapter metadata's names (AESchemas), variable paths through the activities' output types, signal-in inputs, the password variable moved to passwordGvs. */
    @Test
    public void postPassMigratesProcessAndPasswords() throws Exception {
        String process = read(new File(out, "Processes/Orders.process"));
        assertTrue(process, process.contains("<version>0</version>"));
        assertTrue(process, process.contains("select=\"$Timer/ns0:TimerOutputSchema/ae:Order_x0020_Item/ae:sku\""));
        assertTrue(process, process.contains("xmlns:ns0=\"www.tibco.com/plugin/Timer\""));
        // a signal-in's input "timeout" is "processTimeout"; its filter starts at its event source's output
        assertTrue(process, process.contains("<input><key>") && process.contains("</key><processTimeout>") && !process.contains("<timeout>"));
        assertTrue(process, process.contains(":EventSourceOuputTextClass/action = 'create'</_filter>"));
        String gvs = read(new File(out, "defaultVars/passwordGvs/defaultVars.substvar"));
        assertTrue(gvs, gvs.contains("<ns0:name>DbPassword</ns0:name>") && gvs.contains("<ns0:value>secret</ns0:value>") && gvs.contains("<ns0:type>Password</ns0:type>"));
    }

    /** The post pass prunes an empty "tibco" folder tree, and fails on a folder without AESchemas. */
    @Test
    public void postPassPrunesAndNeedsAdapterMetadata() throws Exception {
        File dir = Files.createTempDirectory("postpass").toFile();
        new File(dir, "tibco/public/designer").mkdirs();
        new File(dir, "AESchemas").mkdirs();
        new ProcessDefinitionRepoMapperPostprocessor().doWork(new VFileFactory(dir.toURI().toString()));
        assertFalse(new File(dir, "tibco").exists());
        new File(dir, "AESchemas").delete();
        try {
            new ProcessDefinitionRepoMapperPostprocessor().doWork(new VFileFactory(dir.toURI().toString()));
            fail();
        } catch (OperationFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Migration Failure: "));
        }
    }

    /** The deployment gives the archive and, in the working directory, the deployment's monitors and components. */
    @Test
    public void deploymentGivesArchiveAndDeploymentFile() throws Exception {
        String archive = read(new File(out, "Deployments/Orders.archive"));
        assertTrue(archive, archive.contains("<processProperty>/Processes/Orders.process</processProperty>"));
        assertTrue(deployment, deployment.contains("<monitor type=\"cpu\" name=\"CPU\" node=\"machine1\""));
        assertTrue(deployment, deployment.contains("<event type=\"failure\" name=\"Engine Failure\""));
    }

    /** A resource its mapper can't write (Java functions without their classes) is reported, and the rest is converted. */
    @Test
    public void mappingToNothingIsReportedAndConversionGoesOn() throws Exception {
        assertTrue(err, err.contains("Got null migrating: Functions/NoClasses.javaxpath"));
        assertFalse(new File(out, "Functions/NoClasses.javaxpath").exists());
        assertTrue(read(new File(out, "Functions/OrderFunctions.javaxpath")).contains("<suggestedPrefix>ord</suggestedPrefix>"));
    }

    /** A converted transport opens in its panel, as the runner's --panel opens a shared-resource file. */
    @Test
    public void convertedResourceOpensInItsPanel() throws Exception {
        File file = new File(out, "Connections/RVTransport.rvtransport");
        AEResource resource = new RVTransportUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(file.getParentFile()));
        resource.open(document);
        resource.setParent(document.getRootFolder());
        XiNode saved = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(file.toURI().toString())));
        for (Iterator<XiNode> i = XiChild.getIterator(XiChild.getChild(saved, ExpandedName.makeName("config"))); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property.copy());
        }
        resource.beforeInspect(document);
        Method views = resource.getClass().getDeclaredMethod("createConfigViews", DesignerDocument.class);
        views.setAccessible(true);
        views.invoke(resource, document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        assertEquals("tcp:7500", form.getFieldForProperty("daemon").getValue());
    }

    /** An old proxy connection keeps its port. */
    @Test
    public void proxyConnectionKeepsItsPort() throws Exception {
        Assoc config = new Assoc();
        config.add("proxyHost", "127.0.0.1");
        config.add("proxyPort", "3128");
        Assoc proxy = new Assoc();
        proxy.add("configuration", config);
        String xml = new String(new ProxySharedResourceRepoMapper().mapAssoc(proxy, null).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<proxyPort>3128</proxyPort>"));
    }

    /** An FTP Get input with its remote and then its local file name keeps both, and gets the file variant's root. */
    @Test
    public void ftpGetInputKeepsRemoteAndLocalFileNames() throws Exception {
        TemplateBinding binding = new TemplateBinding();
        ElementBinding input = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("FTPGetInputData"));
        binding.addChild(input);
        String[][] names = {{"RemoteFileName", "'a.txt'"}, {"LocalFileName", "'/tmp/a.txt'"}};
        for (String[] name : names) {
            ElementBinding element = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName(name[0]));
            element.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, name[1]));
            input.addChild(element);
        }
        BasicActivitiesRepoMapper.migrateFTPGetActivityBinding(null, binding);
        input = (ElementBinding) binding.getChild(0);
        assertEquals("FTPGetInputDataFile", input.getName().getLocalName());
        assertEquals("RemoteFileName", input.getChild(0).getName().getLocalName());
        assertEquals("LocalFileName", input.getChild(1).getName().getLocalName());
        assertEquals("'/tmp/a.txt'", input.getChild(1).getChild(0).getFormula());
    }

    /** A signal-in activity's XML encoding, set in its rvConfig, turns output filtration off. */
    @Test
    public void rvSignalInFiltrationFollowsItsEncoding() throws Exception {
        Assoc rvConfig = new Assoc();
        rvConfig.add("subject", "orders");
        rvConfig.add("xmlEncoding", "true");
        Assoc signalIn = new Assoc();
        signalIn.add("rvConfig", rvConfig);
        ProcessModel model = new ProcessModel("/Orders.process");
        XiNode config = RVActivitiesRepoMapper.convertSignalInActivity(XiFactoryFactory.newInstance(), null, model.getNamespaceMapper(),
                model.getSchemaImportRegistry(), signalIn);
        assertEquals("false", XiChild.getString(config, ExpandedName.makeName("wantsFiltrationForOutput")));
    }

    /** Adapter metadata with a simple type migrates, and its element of a built-in type keeps that type. */
    @Test
    public void aeMetadataKeepsBuiltInTypesAndSimpleTypes() throws Exception {
        File dir = Files.createTempDirectory("aeschemas").toFile();
        new File(dir, "AESchemas/ae").mkdirs();
        Files.write(new File(dir, "AESchemas/ae/Notes.aeschema").toPath(), ("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " targetNamespace=\"http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/Notes\"><xsd:simpleType name=\"Code\">"
                + "<xsd:restriction base=\"xsd:string\"/></xsd:simpleType><xsd:element name=\"note\" type=\"xsd:string\"/></xsd:schema>")
                .getBytes(StandardCharsets.UTF_8));
        VFileFactory files = new VFileFactory(dir.toURI().toString());
        AEMetadataSchemaMigrator migrator = new MigrationRepoAgent(new com.tibco.objectrepo.object.ObjectProvider(files), files).getMigrator();
        com.tibco.xml.schema.SmElement note = (com.tibco.xml.schema.SmElement) migrator
                .getOldNamespace("http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/Notes").getComponent(1, "note");
        assertEquals("string", note.getType().getName());
    }

    /** A deployment whose engine runs on two machines, one of them also holding an entry of no type: the engine is written once, with both bindings. */
    @Test
    public void deploymentWritesAComponentOnTwoMachinesOnce() throws Exception {
        final java.util.Map<String, Assoc> objects = new java.util.HashMap<>();
        Assoc engine = new Assoc();
        engine.add("name", "Process Archive");
        engine.add("resourceType", "service.ProcessEngine");
        objects.put("engine", engine);
        objects.put("notes", new Assoc());
        Assoc deployment = new Assoc();
        deployment.add("repoID", "TwoMachines");
        deployment.add("deploymentHistory", "1");
        for (String machine : new String[] {"machine1", "machine2"}) {
            Assoc node = new Assoc();
            node.add("name", machine);
            node.add("engine", new com.tibco.infra.base.GlobalName("engine"));
            objects.put(machine, node);
            deployment.add("config", new com.tibco.infra.base.GlobalName(machine));
        }
        objects.get("machine1").add("notes", new com.tibco.infra.base.GlobalName("notes"));
        MapperContext context = new MapperContext() {
            public Assoc get(com.tibco.infra.base.GlobalName gn) {
                return objects.get(gn.getPath());
            }

            public void markVisited(Assoc assoc) {
            }

            public Iterator getAllGSVs() {
                return null;
            }
        };
        File written = new File("TwoMachines.deployment.xml");
        try {
            new DeploymentRepoMapper().mapAssoc(deployment, context);
            String xml = read(written);
            assertEquals(xml, xml.indexOf("<component "), xml.lastIndexOf("<component "));
            assertTrue(xml, xml.contains("node=\"machine1\"") && xml.contains("node=\"machine2\""));
        } finally {
            written.delete();
        }
    }

    /** An imported file loses its migration header, and its import record is kept in the project's external-imported.xml. */
    @Test
    public void importLocationsAreKeptWhenTheHeaderIsStripped() throws Exception {
        File dir = Files.createTempDirectory("imports").toFile();
        File schema = new File(dir, "order.xsd");
        Files.write(schema.toPath(), "(BW5.0 importer migration)xsd\n/schemas/order.xsd\n<schema/>".getBytes(StandardCharsets.UTF_8));
        BWImportLocationsPostprocessor.processImports(new VFileFactory(dir.toURI().toString()));
        assertEquals("<schema/>", read(schema));
        String records = read(new File(dir, "external-imported.xml"));
        assertTrue(records, records.contains("<record><project-location>order.xsd</project-location><type>xsd</type><location>/schemas/order.xsd</location></record>"));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
