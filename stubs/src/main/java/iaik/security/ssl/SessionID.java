// Stand-in for IAIK's SSL library (not on Maven Central): a TLS session's ID.
package iaik.security.ssl;

public class SessionID {
    private final byte[] id;

    public SessionID(byte[] id) {
        this.id = id.clone();
    }

    /** The ID in hex. */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
