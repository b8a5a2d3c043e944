package com.tibco.plugin.oracleebs;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Assume;
import org.xml.sax.InputSource;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The stand-in E-Business Suite database of the tests: MariaDB in sql_mode=ORACLE on 127.0.0.1, made by
 * examples/data/oracleebs/setup.sql (as .ci/run does); the tests skip themselves when it is not there.
 */
public class StandInDatabase {
    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/ebs?sessionVariables=sql_mode=ORACLE";

    /** The example folder: the shared connection and run files. */
    public static File examples() {
        File f = new File("examples/data/oracleebs");
        // Tests run from the module folder or from the repository root, so the relative path is
        // tried there first and otherwise one folder up.
        return f.isDirectory() ? f : new File("../examples/data/oracleebs");
    }

    /** A connection as the palette's user; the test is skipped when the database is not reachable. */
    public static Connection connect() {
        try {
            return DriverManager.getConnection(URL, "ebs", "ebs");
        } catch (SQLException e) {
            // The assumption fails and the test is skipped rather than failed; the null return
            // below is never reached and exists only for the compiler.
            Assume.assumeNoException("the stand-in database (setup.sql) is not reachable", e);
            return null;
        }
    }

    /** The first column of the query's first row, as text. */
    public static String query(String sql) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Returns null when the query gives no rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Each statement opens and closes its own connection.
     */
    public static void update(String sql) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * A designer resource opened as the designer opens one from a saved configuration (the run file's
     * config, or a shared resource's): in a process (an activity) or the project's folder, made ready,
     * its views and configuration form built, inspected. Without a window.
     */
    public static <R extends AEResource> R open(R resource, String file) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(examples()));
        resource.open(document);
        AEResource parent = document.getRootFolder();
        // An activity has to sit in a process, so it gets a bare process named "Process" as its
        // parent; any other resource goes in the project's root folder.
        if (resource instanceof BWActivityResource) {
            parent = new ProcessDefinition();
            parent.setName("Process");
        }
        resource.setParent(parent);
        if (file != null) {
            XiNode saved = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(examples(), file).getPath())));
            XiNode config = XiChild.getChild(saved, ExpandedName.makeName("config"));
            // A run file wraps the properties in a config element, while a shared resource's file
            // holds them directly under its root, so whichever is present is read.
            for (XiNode property : XiNodeUtilities.getChildren(config != null ? config : saved)) {
                // A copy of each property node is set on the resource, not the parsed node itself.
                resource.setObject(property.getName().getLocalName(), property.copy());
            }
        }
        resource.beforeInspect(document);
        Method views = null;
        // getDeclaredMethod sees only the methods of the class it is called on, so the search
        // climbs the superclasses until one declares createConfigViews; some class in the
        // hierarchy must declare it.
        for (Class<?> c = resource.getClass(); views == null; c = c.getSuperclass()) {
            try {
                views = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        // The method need not be public, so access is opened before the call.
        views.setAccessible(true);
        views.invoke(resource, document);
        // The form is built and registered as the configuration view before it is bound and before
        // afterInspect, as the designer does.
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return resource;
    }

    /** The run file's element of that name (config or input). */
    public static XiNode runFile(String name, String element) throws Exception {
        // Returns null when the run file has no element of that name.
        XiNode run = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(examples(), name).getPath())));
        return XiChild.getChild(run, ExpandedName.makeName(element));
    }
}
