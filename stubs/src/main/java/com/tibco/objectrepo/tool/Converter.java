// Stand-in for the host's repository converter: reads an old repository from an XML dump, maps each object through the configured matcher/mapper pairs into a folder, then runs the post procedures.
package com.tibco.objectrepo.tool;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.vfile.VFileFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dump: {@code <repository>} holding {@code <dir name="gn"/>}, {@code <object name="gn">} and
 * {@code <gsv name="gn">} (global variables) elements; each holds entries {@code <string key="k">text</string>},
 * {@code <gn key="k">global name</gn>}, {@code <bytes key="k">base64</bytes>} and {@code <assoc key="k">entries</assoc>}.
 * The configuration is the class-path resource {@link #CONFIG}: lines "matcher class = mapper class" in matching
 * order and "post = post procedure class"; '#' starts a comment.
 */
public class Converter {
    public static final String CONFIG = "com/tibco/objectrepo/mapper/converter.conf";
    static final String PKG = "com.tibco.objectrepo.mapper.";

    private final Map<GlobalName, ObjAssoc> objects = new LinkedHashMap<>();
    private final List<ObjAssoc> gsvs = new ArrayList<>();
    private final Map<Object, Object> pairs = new LinkedHashMap<>();
    private final List<Object> posts = new ArrayList<>();
    private final Map<Assoc, Boolean> visited = new IdentityHashMap<>();
    private Object context;
    private final Map<String, String> aeSchemas = new LinkedHashMap<>();

    public static void main(String[] args) {
        if (args.length != 2) {
            usage();
            return;
        }
        try {
            new Converter().convert(new File(args[0]), new File(args[1]));
        } catch (Exception e) {
            throw new IllegalStateException("Conversion failed: " + e, e);
        }
    }

    public static void usage() {
        System.out.println("usage: BWConverter <old repository dump.xml> <target folder>");
    }

    /** Converts the dump into the folder; returns the uris written. */
    public List<String> convert(File dump, File target) throws Exception {
        readDump(dump);
        readConfig();
        context = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Class.forName(PKG + "RepoClientMapperContext")}, (p, m, a) -> contextCall(m, a));
        List<String> written = new ArrayList<>();
        for (ObjAssoc assoc : objects.values()) {
            if (visited.containsKey(assoc)) {
                continue;
            }
            Object mapper = mapperFor(assoc);
            if (mapper == null) {
                continue;
            }
            Object wrapper = call(mapper, "map", new Class[] {Assoc.class, context()}, assoc, context);
            String uri = (String) call(wrapper, "getUri", new Class[0]);
            InputStream in = (InputStream) call(wrapper, "getStream", new Class[0]);
            if (in == null) {
                continue;
            }
            File f = new File(target, uri.startsWith("/") ? uri.substring(1) : uri);
            f.getParentFile().mkdirs();
            try (InputStream s = in) {
                Files.write(f.toPath(), s.readAllBytes());
            }
            System.out.println("wrote " + uri);
            written.add(uri);
        }
        // the dump's adapter classes (no mapper writes them): AESchemas/<path>.aeschema, an XSD each
        for (Map.Entry<String, String> e : aeSchemas.entrySet()) {
            File f = new File(target, "AESchemas" + e.getKey() + ".aeschema");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
            System.out.println("wrote AESchemas" + e.getKey() + ".aeschema");
        }
        // the dump's global variables (an assoc whose second entry is the value): defaultVars/defaultVars.substvar
        if (!gsvs.isEmpty()) {
            StringBuilder vars = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<repository xmlns=\"http://www.tibco.com/xmlns/repo/types/2002\"><globalVariables>");
            for (ObjAssoc gsv : gsvs) {
                Assoc var = (Assoc) gsv.getNth(0).getValue();
                vars.append("<globalVariable><name>").append(escape(String.valueOf(var.getNth(0).getValue()))).append("</name><value>")
                        .append(escape(String.valueOf(var.getNth(1).getValue()))).append("</value><type>String</type></globalVariable>");
            }
            File f = new File(target, "defaultVars/defaultVars.substvar");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), vars.append("</globalVariables></repository>\n").toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("wrote defaultVars/defaultVars.substvar");
        }
        VFileFactory factory = new VFileFactory(target.getAbsoluteFile().toURI().toString());
        for (Object post : posts) {
            call(post, "doWork", new Class[] {VFileFactory.class}, factory);
        }
        return written;
    }

    private Class<?> context() throws ClassNotFoundException {
        return Class.forName(PKG + "MapperContext");
    }

    private Object mapperFor(Assoc assoc) throws Exception {
        for (Map.Entry<Object, Object> e : pairs.entrySet()) {
            if ((Boolean) call(e.getKey(), "matches", new Class[] {Assoc.class}, assoc)) {
                return e.getValue();
            }
        }
        return null;
    }

    private Object contextCall(Method m, Object[] a) throws Exception {
        switch (m.getName()) {
            case "get":
                ObjAssoc o = objects.get((GlobalName) a[0]);
                return a.length == 1 ? o : (o == null ? null : o.get((String) a[1]));
            case "markVisited":
                visited.put((Assoc) a[0], Boolean.TRUE);
                return null;
            case "getAllGSVs":
                return gsvs.iterator();
            case "getMapperRegistry":
                Class<?> reg = Class.forName(PKG + "RepoClientMapperContext$MapperRegistry");
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {reg}, (p, rm, ra) -> {
                    if (!rm.getName().equals("globalNameToUri")) {
                        return rm.invoke(this, ra);
                    }
                    ObjAssoc target = objects.get((GlobalName) ra[0]);
                    Object mapper = target == null ? null : mapperFor(target);
                    return mapper == null ? null
                            : call(mapper, "globalNameToUri", new Class[] {GlobalName.class, context()}, ra[0], ra[1]);
                });
            case "hashCode":
                return System.identityHashCode(context);
            case "equals":
                return a[0] == context;
            default:
                return "converter context";
        }
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = target.getClass().getMethod(name, types);
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private void readConfig() throws Exception {
        InputStream in = getClass().getClassLoader().getResourceAsStream(CONFIG);
        if (in == null) {
            throw new IllegalStateException("no converter configuration " + CONFIG);
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.replaceAll("#.*", "").trim();
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String left = line.substring(0, eq).trim();
                String right = line.substring(eq + 1).trim();
                try {
                    if (left.equals("post")) {
                        posts.add(Class.forName(right).getConstructor().newInstance());
                    } else {
                        Object matcher = Class.forName(left).getConstructor().newInstance();
                        pairs.put(matcher, Class.forName(right).getConstructor().newInstance());
                    }
                } catch (ClassNotFoundException e) {
                    System.err.println("Converter: not available, skipped: " + e.getMessage());
                }
            }
        }
    }

    private void readDump(File dump) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dump).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (e.getTagName().equals("aeschema")) {
                aeSchemas.put(e.getAttribute("name"), e.getTextContent());
                continue;
            }
            GlobalName gn = new GlobalName(e.getAttribute("name"));
            ObjAssoc o = e.getTagName().equals("dir") ? new DirAssoc(gn) : new ObjAssoc(gn);
            readEntries(e, o);
            if (e.getTagName().equals("gsv")) {
                gsvs.add(o);
            } else {
                objects.put(gn, o);
            }
        }
    }

    private static void readEntries(Element parent, Assoc into) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String key = e.getAttribute("key");
            switch (e.getTagName()) {
                case "assoc":
                    Assoc a = new Assoc();
                    readEntries(e, a);
                    into.add(key, a);
                    break;
                case "gn":
                    into.add(key, new GlobalName(e.getTextContent()));
                    break;
                case "bytes":
                    into.add(key, Base64.getMimeDecoder().decode(e.getTextContent()));
                    break;
                default:
                    into.add(key, e.getTextContent());
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
