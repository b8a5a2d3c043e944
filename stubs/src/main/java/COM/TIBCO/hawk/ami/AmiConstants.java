// Stand-in for the host's monitoring-agent API: the kinds of monitor methods.
package COM.TIBCO.hawk.ami;

public interface AmiConstants {
    int METHOD_TYPE_INFO = 0;
    int METHOD_TYPE_ACTION = 1;
    int METHOD_TYPE_ACTION_INFO = 2;
}
