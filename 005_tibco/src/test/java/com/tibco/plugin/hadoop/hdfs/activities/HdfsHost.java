package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.plugin.hadoop.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import stubs.server.webhdfs.WebHdfsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A loopback WebHDFS server keeping its files in a temporary folder, and a process whose project
 * holds the HDFS Connection shared resource for it.
 */
public abstract class HdfsHost {
    /**
     * Namespace of ActivityInput; its children stay unqualified.
     */
    static final String NS = "http://www.tibco.com/namespaces/tnt/plugins/hdp";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected WebHdfsServer server;
    protected Path hdfs;
    protected Host host;
    protected String connection;

    @Before
    public void startServer() throws Exception {
        // The server keeps its files under this folder, so put and read reach them directly.
        hdfs = folder.newFolder("hdfs").toPath();
        server = new WebHdfsServer(hdfs);
        server.start(0);
        host = new Host(folder.newFolder("project"));
        connection = host.hdfsConnection(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The config element naming the connection, plus the activity's own settings. */
    protected String config(String settings) {
        return "<HDFSSharedResource>" + connection + "</HDFSSharedResource>" + settings;
    }

    /** An ActivityInput element in the palette's namespace, its children unqualified. */
    protected static String input(String children) {
        return "<h:ActivityInput xmlns:h='" + NS + "'>" + children + "</h:ActivityInput>";
    }

    protected void put(String hdfsPath, String content) throws Exception {
        // Drops the leading slash, because resolving an absolute path would replace hdfs instead
        // of staying under it. For example, "/data/a.txt" becomes hdfs/data/a.txt.
        Path file = hdfs.resolve(hdfsPath.substring(1));
        // Parent directories are created so that nested paths like /data/dir/a.txt can be written.
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String hdfsPath) throws Exception {
        return new String(Files.readAllBytes(hdfs.resolve(hdfsPath.substring(1))), StandardCharsets.UTF_8);
    }

    protected File local(String name) throws Exception {
        // Local files sit in the temporary root, outside both the hdfs and project folders.
        return new File(folder.getRoot(), name);
    }
}
