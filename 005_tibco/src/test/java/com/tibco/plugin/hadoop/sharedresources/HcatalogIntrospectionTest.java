/*
 * Seeds the loopback WebHCat server with one table through its REST DDL call, then drives the
 * HCatalog Connection resource as the designer's buttons would. It lists the databases,
 * introspects one into a child database resource, lists and introspects that database's table into
 * a table resource, and checks the table's columns. Each resource has its Configuration form built
 * before its lists are read.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.webhcat.WebHCatServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HCatalog Connection's introspection, as its buttons run it in the designer: the databases of
 * the server, one introspected as a database resource, and a table of it as a table resource.
 */
public class HcatalogIntrospectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WebHCatServer server;

    @Before
    public void startServer() throws Exception {
        server = new WebHCatServer();
        server.start(0);
        // A PUT on the DDL path creates table weblogs in database default for user bw. The JSON
        // body declares the two columns that the test later reads back.
        HttpURLConnection put = (HttpURLConnection) new URL(server.getUrl()
                + "/templeton/v1/ddl/database/default/table/weblogs?user.name=bw").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"columns\":[{\"name\":\"url\",\"type\":\"STRING\"},{\"name\":\"hits\",\"type\":\"INT\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Checked in setup, so a failed seed shows up here rather than as a missing table later.
        assertEquals(200, put.getResponseCode());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void introspectsDatabaseAndTable() throws Exception {
        // The designer document is backed by a repository at the temporary folder root.
        DesignerDocument document = new DesignerDocument(new RepoAgent(folder.getRoot()));
        HcatalogConnection connection = new HcatalogConnection();
        connection.setDesignerDocument(document);
        connection.setValue("hcatalogUrl", server.getUrl());
        connection.setValue("userName", "bw");
        // The form is built before getDBList is called, in the same order the designer uses.
        PaletteHelper.buildForm(document, connection, "Configuration");

        assertTrue(Arrays.asList(connection.getDBList()).contains("default"));
        connection.introspectDB("default");
        // introspectDB adds the database as a child; index 0 relies on it being the only child.
        HcatalogDatabases database = (HcatalogDatabases) connection.getChildren()[0];
        assertEquals("default", database.getName());

        PaletteHelper.buildForm(document, database, "Configuration");
        assertEquals(Arrays.asList("weblogs"), Arrays.asList(database.getTableList()));
        database.introspectTable("weblogs");
        AEResource table = database.getChildren()[0];
        assertEquals("weblogs", table.getName());
        // columns holds one row element per column, each with name and type children. The loop
        // joins them as name:type, each followed by a space, giving "url:STRING hits:INT ".
        XiNode columns = (XiNode) ((HcatalogTables) table).getObject("columns");
        StringBuilder names = new StringBuilder();
        for (java.util.Iterator<XiNode> it = XiChild.getIterator(columns, ExpandedName.makeName("row")); it.hasNext();) {
            XiNode row = it.next();
            names.append(XiChild.getString(row, ExpandedName.makeName("name"))).append(':')
                    .append(XiChild.getString(row, ExpandedName.makeName("type"))).append(' ');
        }
        assertEquals("url:STRING hits:INT ", names.toString());
    }
}
