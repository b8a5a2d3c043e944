// Stand-in for the host's monitoring-agent API: a method the monitoring agent may call; the engine keeps the registered ones by name.
package COM.TIBCO.hawk.ami;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AmiMethod {
    /** The methods registered with the engine (EngineContext.registerHawkMethod), by name. */
    public static final Map<String, AmiMethod> REGISTERED = new ConcurrentHashMap<>();

    private final String name;
    private final String help;
    private final int type;

    public AmiMethod(String name, String help, int type) {
        this.name = name;
        this.help = help;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getHelp() {
        return help;
    }

    public int getType() {
        return type;
    }

    public abstract AmiParameterList getArguments();

    public abstract AmiParameterList getReturns();

    public abstract AmiParameterList onInvoke(AmiParameterList params) throws Exception;
}
