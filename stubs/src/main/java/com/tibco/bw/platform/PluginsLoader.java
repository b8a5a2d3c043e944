// Stand-in for the host engine's API: the engine's plug-ins: the binding types on the class path, by their names.
package com.tibco.bw.platform;

import com.tibco.bw.service.plugin.BindingTypePlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginsLoader {
    /** The binding types the engine ships; one not on the class path is left out. */
    static final String[] BINDING_TYPE_PLUGINS = {
        "com.tibco.bw.service.binding.local.LocalBindingTypePlugin",
        "com.tibco.bw.service.binding.soap.SoapBindingTypePlugin",
        "com.tibco.bw.service.binding.bwhttp.BwHttpBindingTypePlugin",
        "com.tibco.bw.binding.amx.common.runtime.proxy.AMXProxyBindingTypePlugin",
    };

    private static PluginsLoader instance;

    private final BindingTypes bindingTypes = new BindingTypes();

    private PluginsLoader() {
        for (String name : BINDING_TYPE_PLUGINS) {
            try {
                BindingTypePlugin plugin = (BindingTypePlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                bindingTypes.plugins.put(plugin.getBindingTypeName(), plugin);
            } catch (ClassNotFoundException e) {
                // that binding is not on the class path
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("binding type " + name + " could not load", e);
            }
        }
    }

    public static synchronized PluginsLoader getInstance() {
        if (instance == null) {
            instance = new PluginsLoader();
        }
        return instance;
    }

    public BindingTypes getBindingTypes() {
        return bindingTypes;
    }

    /** The loaded binding types: the classes each one's plug-in names. */
    public static class BindingTypes {
        private final Map<String, BindingTypePlugin> plugins = new LinkedHashMap<>();

        private BindingTypePlugin plugin(String bindingType) {
            BindingTypePlugin plugin = plugins.get(bindingType);
            if (plugin == null) {
                throw new IllegalArgumentException("unknown binding type " + bindingType);
            }
            return plugin;
        }

        public Class getServicePartnerFactoryClass(String bindingType) {
            try {
                return plugin(bindingType).getServicePartnerFactoryClass();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        public Class getWsBindingFactoryClass(String bindingType) {
            return plugin(bindingType).getWsBindingFactoryClass();
        }
    }
}
