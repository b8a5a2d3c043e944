// Stand-in for the host's monitoring-agent API: a failure of a monitor method, with its code.
package COM.TIBCO.hawk.ami;

public class AmiException extends Exception {
    private final int code;

    public AmiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
