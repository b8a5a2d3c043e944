// Stand-in for the host engine's API: the running engine: none (no context) until a runner starts one with its project.
package com.tibco.pe.core;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.util.EngineProperties;

public class Engine {
    private static final java.util.Map<String, com.tibco.pe.model.ProcessModel> MODELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The deployed process definitions (none unless deployed). */
    public static java.util.Collection<com.tibco.pe.model.ProcessModel> getModels() {
        return MODELS.values();
    }

    /** The deployed process definition of that path, or null. */
    public static com.tibco.pe.model.ProcessModel getModel(String processURL) {
        return processURL == null ? null : MODELS.get(processURL);
    }

    /** Deploys a process definition under its path. */
    public static void addModel(String processURL, com.tibco.pe.model.ProcessModel model) {
        MODELS.put(processURL, model);
    }

    public static final EngineProperties props = new EngineProperties();
    /** The engine's debug trace: to stderr while isDebugTracing. */
    public static final DebugTracer DEBUG_TRACER = new DebugTracer();

    public static class DebugTracer {
        public void debugActivity(String message) {
            if (isDebugTracing()) {
                System.err.println(message);
            }
        }

        public void debug(String message) {
            debugActivity(message);
        }
    }

    /** The element of a job's fault document: the error, with the fault's data under DATA_NAME_ELEMENT. */
    public static final com.tibco.xml.schema.SmElement ERROR_TYPE = errorElement();
    public static final com.tibco.xml.data.primitive.ExpandedName DATA_NAME_ELEMENT = com.tibco.xml.data.primitive.ExpandedName.makeName("data");

    private static com.tibco.xml.schema.SmElement errorElement() {
        com.tibco.xml.schema.build.MutableSchema schema = com.tibco.xml.schema.SmFactory.newInstance().createMutableSchema();
        com.tibco.xml.schema.build.MutableType type = com.tibco.xml.schema.build.MutableSupport.createType(schema, "error");
        return com.tibco.xml.schema.build.MutableSupport.createElement(schema, "error", type);
    }

    private static EngineContext context;
    private static com.tibco.bw.store.RepoAgent repoAgent;

    /** The project's global variables as a variable: a GlobalVariables document, one child per system property tibco.clientVar.<name>. */
    public static com.tibco.xml.xdata.xpath.Variable getDeployedVarsVariable(String projectId) {
        com.tibco.xml.datamodel.XiFactory f = com.tibco.xml.datamodel.XiFactoryFactory.newInstance();
        com.tibco.xml.datamodel.XiNode doc = f.createDocument();
        com.tibco.xml.datamodel.XiNode vars = doc.appendChild(f.createElement(com.tibco.xml.data.primitive.ExpandedName.makeName("GlobalVariables")));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("tibco.clientVar.")) {
                vars.appendChild(f.createElement(com.tibco.xml.data.primitive.ExpandedName.makeName(name.substring(16)), System.getProperty(name)));
            }
        }
        return new com.tibco.xml.xdata.xpath.Variable(doc);
    }

    /** Null while no engine is running (callers fall back to their own logging). */
    public static EngineContext getEngineContext() {
        return context;
    }

    /** Whether the engine's debug trace (of that role) is on: the system property com.tibco.pe.debug. */
    public static boolean isDebugTracing() {
        return Boolean.getBoolean("com.tibco.pe.debug");
    }

    public static boolean isDebugTracing(int role) {
        return isDebugTracing();
    }

    /** The project the running engine runs; null while none runs. */
    public static com.tibco.bw.store.RepoAgent getRepoAgent() {
        return repoAgent;
    }

    /**
     * Types an activity's input as the engine's mapper hands it over: each element that the
     * input term declares gets its schema type, and one of a built-in simple type its typed value
     * (a value its type can't read stays untyped). The input's root element stands for the term.
     */
    public static void typeInput(com.tibco.xml.datamodel.XiNode input, com.tibco.xml.schema.SmParticleTerm term) {
        com.tibco.xml.datamodel.XiNode root = com.tibco.xml.datamodel.helpers.XiChild.getFirstChild(input);
        if (root != null && term instanceof com.tibco.xml.schema.SmElement) {
            type(root, ((com.tibco.xml.schema.SmElement) term).getType());
        }
    }

    private static void type(com.tibco.xml.datamodel.XiNode node, com.tibco.xml.schema.SmType type) {
        if (type == null) {
            return;
        }
        node.setType(type);
        if (com.tibco.xml.schema.SmSupport.isTextOnlyContent(type)) {
            com.tibco.xml.data.primitive.XmlAtomicValue value = atom(builtIn(type), node.getStringValue());
            if (value != null) {
                node.setTypedValue(value);
            }
            return;
        }
        for (java.util.Iterator<com.tibco.xml.datamodel.XiNode> i = node.getChildren(); i.hasNext();) {
            com.tibco.xml.datamodel.XiNode child = i.next();
            if (child.getNodeType() != com.tibco.xml.datamodel.XiNode.ELEMENT) {
                continue;
            }
            for (com.tibco.xml.schema.SmElement e : type.getLocalElements()) {
                if (e.getName().equals(child.getName().getLocalName())) {
                    type(child, e.getType());
                    break;
                }
            }
        }
    }

    /** The name of the built-in type a simple type is, or derives from. */
    private static String builtIn(com.tibco.xml.schema.SmType type) {
        for (com.tibco.xml.schema.SmType t = type; t != null; t = t.getBaseType() == t ? null : t.getBaseType()) {
            if (com.tibco.xml.schema.flavor.XSDL.NAMESPACE.equals(t.getNamespace())) {
                return t.getName();
            }
        }
        return "string";
    }

    private static com.tibco.xml.data.primitive.XmlAtomicValue atom(String type, String text) {
        String v = text == null ? "" : text.trim();
        try {
            switch (type) {
                case "boolean": return com.tibco.xml.data.primitive.values.XsBoolean.compile(v);
                case "byte": return com.tibco.xml.data.primitive.values.XsByte.compile(v);
                case "short": return com.tibco.xml.data.primitive.values.XsShort.compile(v);
                case "int": return com.tibco.xml.data.primitive.values.XsInt.compile(v);
                case "long": return com.tibco.xml.data.primitive.values.XsLong.compile(v);
                case "integer": return new com.tibco.xml.data.primitive.values.XsInteger(new java.math.BigInteger(v).toString());
                case "float": return com.tibco.xml.data.primitive.values.XsFloat.compile(v);
                case "double": return com.tibco.xml.data.primitive.values.XsDouble.compile(v);
                case "decimal": return new com.tibco.xml.data.primitive.values.XsDecimal(new java.math.BigDecimal(v));
                case "dateTime": return com.tibco.xml.data.primitive.values.XsDateTime.compile(v);
                case "base64Binary": return new com.tibco.xml.data.primitive.values.XsBase64Binary(java.util.Base64.getMimeDecoder().decode(v));
                case "date":
                    java.time.LocalDate d = java.time.LocalDate.parse(v.substring(0, 10));
                    return new com.tibco.xml.data.primitive.values.XsDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
                default: return new com.tibco.xml.data.primitive.values.XsString(text == null ? "" : text);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static final java.util.Map<String, com.tibco.pe.util.ThreadPool> threadPools = new java.util.HashMap<String, com.tibco.pe.util.ThreadPool>();

    /** The engine's pool of that name, made with that many threads on first use. */
    public static synchronized com.tibco.pe.util.ThreadPool getThreadPool(String name, int threads) {
        return threadPools.computeIfAbsent(name, n -> new com.tibco.pe.util.ThreadPool(threads, n));
    }

    /** A runner (the host) starts the engine: its context and its project. */
    public static void start(EngineContext engine, com.tibco.bw.store.RepoAgent project) {
        context = engine;
        repoAgent = project;
    }
}
