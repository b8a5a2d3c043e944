// Stand-in for IAIK's SSL library (not on Maven Central): its TLS socket, whose session names its ID.
package iaik.security.ssl;

public abstract class SSLSocket extends java.net.Socket {
    public abstract Session getSession();

    /** The socket's session. */
    public interface Session {
        /** The session's ID: a SessionID (or its text). */
        Object getID();
    }
}
