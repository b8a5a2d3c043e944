// Stand-in for the host's monitoring-agent API: the arguments or results of a monitor method, in order.
package COM.TIBCO.hawk.ami;

import java.util.ArrayList;

public class AmiParameterList extends ArrayList<Object> {
    /** Adds at the end (as add). */
    public void addElement(Object parameter) {
        add(parameter);
    }
}
