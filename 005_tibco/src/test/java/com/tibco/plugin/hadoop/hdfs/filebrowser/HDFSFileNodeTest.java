/*
 * Builds one tree node for /data on the loopback WebHDFS server and expands it as the file browser
 * does, then checks the order of its children. The server folder is seeded with one subfolder and
 * two one-byte files, so the expected order shows the folder first and then the files, A.txt
 * before b.txt.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.webhdfs.WebHdfsServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import static org.junit.Assert.assertEquals;

/**
 * The HDFS File Browser's tree on the loopback WebHDFS server: a folder node, expanded as the
 * browser expands it, lists its folders first, then its files. (The browser's window itself needs a
 * display.)
 */
public class HDFSFileNodeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WebHdfsServer server;

    @Before
    public void startServer() throws Exception {
        Path hdfs = folder.newFolder("hdfs").toPath();
        Files.createDirectories(hdfs.resolve("data/logs"));
        // b.txt is written before A.txt, so the expected A.txt, b.txt order does not simply follow
        // write order.
        Files.write(hdfs.resolve("data/b.txt"), new byte[] { 1 });
        Files.write(hdfs.resolve("data/A.txt"), new byte[] { 2 });
        server = new WebHdfsServer(hdfs);
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsDirectory() throws Exception {
        // The parameter gets a Kerberos setting, here a default-constructed one, before the node
        // uses it.
        HDFSParameter parameter = new HDFSParameter(server.getUrl(), "bw");
        parameter.setKerberosParameter(new KerberosParameter());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                new IconData(HDFSFileBrowser.ICON_FOLDER, null, new HDFSFileNode(new FileStatus("/data", parameter))));
        // The expected list has no entry for this Boolean.TRUE child, so expand must remove it
        // before adding the listing.
        root.add(new DefaultMutableTreeNode(Boolean.TRUE));
        ((HDFSFileNode) ((IconData) root.getUserObject()).getObject()).expand("/data", root);
        List<String> names = new ArrayList<>();
        for (Enumeration<?> e = root.children(); e.hasMoreElements();) {
            // The assertion relies on each child's user object printing as the entry's name.
            names.add(String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject()));
        }
        assertEquals("[logs, A.txt, b.txt]", names.toString());
    }
}
