// Stand-in for the host's monitoring-agent API: a named argument or result value of a monitor method.
package COM.TIBCO.hawk.ami;

public class AmiParameter {
    private final String name;
    private final String description;
    private Object value;

    public AmiParameter(String name, String description, Object value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    /** A parameter with its value and no description. */
    public AmiParameter(String name, Object value) {
        this(name, null, value);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
