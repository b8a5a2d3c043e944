// Stand-in server: the FTP server the FTP palette talks to, an embedded Apache FtpServer on 127.0.0.1.
package stubs.server.ftp;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * An Apache FtpServer on 127.0.0.1:port (0 picks a free port) serving a folder to the user
 * {@value #USER} (password {@value #PASSWORD}), with write rights; passive and active data
 * connections; with a keystore it offers explicit FTPS (AUTH TLS) with its key.
 * Usage: FtpServer port folder [--ftps keystore password]
 */
public class FtpServer {
    public static final String USER = "bw";
    public static final String PASSWORD = "secret";

    private final org.apache.ftpserver.FtpServer server;
    private final Listener listener;

    private FtpServer(int port, File folder, String keystore, String password) throws Exception {
        folder.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        if (keystore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(new File(keystore));
            ssl.setKeystorePassword(password);
            ssl.setKeystoreType(keystore.endsWith(".jks") ? "JKS" : "PKCS12");
            listenerFactory.setSslConfiguration(ssl.createSslConfiguration());
            // Only explicit FTPS (AUTH TLS on the plain port) is offered; a client that expects
            // TLS from its first byte, as implicit FTPS does, cannot connect.
            listenerFactory.setImplicitSsl(false);
        }
        listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(folder.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
    }

    public static FtpServer start(int port, File folder) throws Exception {
        return start(port, folder, null, null);
    }

    public static FtpServer start(int port, File folder, String keystore, String password) throws Exception {
        FtpServer s = new FtpServer(port, folder, keystore, password);
        s.server.start();
        return s;
    }

    /** The port it listens on. */
    public int getPort() {
        return listener.getPort();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        boolean ftps = args.length >= 5 && "--ftps".equals(args[2]);
        FtpServer s = start(Integer.parseInt(args[0]), new File(args[1]), ftps ? args[3] : null, ftps ? args[4] : null);
        System.out.println("FTP server on 127.0.0.1:" + s.getPort() + " serving " + args[1] + (ftps ? " (explicit FTPS)" : ""));
    }
}
