// Stand-in server: the mail server the Mail palette talks to, an embedded GreenMail (SMTP, POP3, SMTPS, POP3S) on 127.0.0.1.
package stubs.server.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * GreenMail on 127.0.0.1 with SMTP and POP3 (port 0 picks a free port) and, with a keystore, SMTPS and
 * POP3S with its key. The mailbox of {@value #ADDRESS} belongs to the user {@value #USER} (password
 * {@value #PASSWORD}); SMTP takes mail for any address and, when asked to authenticate, checks the user.
 * Usage: MailServer smtpPort pop3Port [--ssl smtpsPort pop3sPort keystore password]
 */
public class MailServer {
    public static final String USER = "bw";
    public static final String PASSWORD = "secret";
    public static final String ADDRESS = "bw@example.com";

    private final GreenMail mail;

    private MailServer(int smtp, int pop3, int smtps, int pop3s, String keystore, String password) {
        List<ServerSetup> setups = new ArrayList<>();
        setups.add(setup(smtp, ServerSetup.PROTOCOL_SMTP));
        setups.add(setup(pop3, ServerSetup.PROTOCOL_POP3));
        if (keystore != null) {
            // GreenMail's TLS sockets take their key from these properties (read once per JVM)
            System.setProperty("greenmail.tls.keystore.file", keystore);
            System.setProperty("greenmail.tls.keystore.password", password);
            setups.add(setup(smtps, ServerSetup.PROTOCOL_SMTPS));
            setups.add(setup(pop3s, ServerSetup.PROTOCOL_POP3S));
        }
        mail = new GreenMail(setups.toArray(new ServerSetup[0]));
        // Nothing is delivered onward: mail for any address stays in this server's mailboxes,
        // unlike a server that relays or rejects it.
        mail.setUser(ADDRESS, USER, PASSWORD);
    }

    private static ServerSetup setup(int port, String protocol) {
        ServerSetup setup = new ServerSetup(port, "127.0.0.1", protocol);
        return port == 0 ? setup.dynamicPort() : setup;
    }

    public static MailServer start(int smtp, int pop3) {
        return start(smtp, pop3, 0, 0, null, null);
    }

    public static MailServer start(int smtp, int pop3, int smtps, int pop3s, String keystore, String password) {
        MailServer s = new MailServer(smtp, pop3, smtps, pop3s, keystore, password);
        s.mail.start();
        return s;
    }

    public int getSmtpPort() {
        return mail.getSmtp().getPort();
    }

    public int getPop3Port() {
        return mail.getPop3().getPort();
    }

    public int getSmtpsPort() {
        return mail.getSmtps().getPort();
    }

    public int getPop3sPort() {
        return mail.getPop3s().getPort();
    }

    /** The server itself: the messages it received, its users. */
    public GreenMail getGreenMail() {
        return mail;
    }

    public void stop() {
        mail.stop();
    }

    public static void main(String[] args) {
        boolean ssl = args.length >= 7 && "--ssl".equals(args[2]);
        MailServer s = ssl ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[3]),
                Integer.parseInt(args[4]), args[5], args[6]) : start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("mail server on 127.0.0.1: SMTP " + s.getSmtpPort() + ", POP3 " + s.getPop3Port()
                + (ssl ? ", SMTPS " + s.getSmtpsPort() + ", POP3S " + s.getPop3sPort() : "") + "; mailbox " + ADDRESS
                + " (user " + USER + "/" + PASSWORD + ")");
    }
}
