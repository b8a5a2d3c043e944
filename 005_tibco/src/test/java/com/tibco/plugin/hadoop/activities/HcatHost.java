package com.tibco.plugin.hadoop.activities;

import com.tibco.plugin.hadoop.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import stubs.server.webhcat.WebHCatServer;

/**
 * A loopback WebHCat server, and a process whose project holds the HCatalog Connection shared
 * resource for it.
 */
public abstract class HcatHost {
    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected WebHCatServer server;
    protected Host host;
    protected String connection;

    @Before
    public void startServer() throws Exception {
        server = new WebHCatServer();
        // The tests read the real address back through getUrl instead of assuming a port.
        server.start(0);
        host = new Host(folder.newFolder("project"));
        // This project-relative path is what config puts into every activity's settings.
        connection = host.hcatalogConnection(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The config element naming the connection, plus the activity's own settings. */
    protected String config(String settings) {
        // The element name the HCatalog activities read their connection from; the HDFS tests use
        // HDFSSharedResource instead.
        return "<sharedResourceReference>" + connection + "</sharedResourceReference>" + settings;
    }
}
