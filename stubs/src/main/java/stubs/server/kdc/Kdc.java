// Stand-in server: the Kerberos KDC the Hadoop connections log in to, an embedded Apache Kerby KDC on 127.0.0.1 (TCP).
package stubs.server.kdc;

import java.io.File;
import java.net.ServerSocket;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * A KDC for realm EXAMPLE.COM whose work folder receives krb5.conf (point
 * java.security.krb5.conf at it) and the keytabs of the principals added. Port 0 picks a free port.
 */
public class Kdc {
    public static final String REALM = "EXAMPLE.COM";

    private final SimpleKdcServer server;
    private final File work;

    private Kdc(File work) throws Exception {
        this.server = new SimpleKdcServer();
        this.work = work;
    }

    public static Kdc start(int port, File work) throws Exception {
        work.mkdirs();
        Kdc kdc = new Kdc(work);
        kdc.server.setWorkDir(work);
        kdc.server.setKdcHost("127.0.0.1");
        kdc.server.setKdcRealm(REALM);
        // Only TCP is served, unlike a KDC that also answers on UDP; a client that tries only UDP
        // gets no answer.
        kdc.server.setAllowUdp(false);
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        kdc.server.setKdcTcpPort(port);
        kdc.server.init();
        kdc.server.start();
        return kdc;
    }

    /** The krb5.conf written for this KDC. */
    public File getKrb5Conf() {
        return new File(work, "krb5.conf");
    }

    /** Adds the principal (name@EXAMPLE.COM) with its password and writes its keytab, named file, to the work folder. */
    public File addPrincipal(String principal, String password, String file) throws Exception {
        server.createPrincipal(principal, password);
        File keytab = new File(work, file);
        keytab.delete();
        server.exportPrincipal(principal, keytab);
        return keytab;
    }

    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Kdc port folder: starts the KDC with client@EXAMPLE.COM (password "secret", client.keytab)
     * and HTTP/127.0.0.1@EXAMPLE.COM (http.keytab, for a SPNEGO server) in the folder.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        Kdc kdc = start(port, new File(args.length > 1 ? args[1] : "kdc"));
        kdc.addPrincipal("client@" + REALM, "secret", "client.keytab");
        kdc.addPrincipal("HTTP/127.0.0.1@" + REALM, "service-secret", "http.keytab");
        System.out.println("KDC for " + REALM + " on 127.0.0.1:" + port + "; krb5.conf and keytabs in " + kdc.work);
    }
}
