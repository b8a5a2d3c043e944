// Stand-in for the host engine's API: the project repository; here a folder on disk.
package com.tibco.bw.store;

import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.File;

public class RepoAgent {
    private final File projectDir;
    private ObjectProvider objectProvider;

    public RepoAgent(File projectDir) {
        this.projectDir = projectDir;
    }

    public String getRepoURI() {
        return projectDir.toURI().toString();
    }

    /** The URI of a resource path of the project (leading '/' optional). */
    public String getRepoURI(String resourcePath) {
        return getAbsoluteURIFromProjectRelativeURI(resourcePath);
    }

    public synchronized ObjectProvider getObjectProvider() {
        if (objectProvider == null) {
            objectProvider = new ObjectProvider(getRepoURI());
        }
        return objectProvider;
    }

    /** The project's name: its folder's. */
    public String getProjectName() {
        return projectDir.getName();
    }

    public VFileFactory getVFileFactory() {
        return new VFileFactory(getRepoURI());
    }

    /** The schemas of the project's target namespaces: those of getSmNamespaceProvider. */
    public SmNamespaceProvider getTargetNamespaceProvider() {
        return getSmNamespaceProvider();
    }

    public com.tibco.xml.xdata.xpath.FunctionResolver getFunctionResolver() {
        return new com.tibco.xml.xdata.xpath.FunctionResolver();
    }

    private com.tibco.xml.ws.wsdl.WsNamespaceProvider wsdls;

    /** The project's WSDLs: the .wsdl files in its folder, by target namespace (read by wsdl4j when first asked for; none when a file can't be read). */
    public synchronized com.tibco.xml.ws.wsdl.WsNamespaceProvider getWsNamespaceProvider() {
        if (wsdls == null) {
            try {
                wsdls = com.tibco.xml.ws.wsdl.impl.Wsdl4jModel.read(projectDir, getSmNamespaceProvider());
            } catch (javax.wsdl.WSDLException e) {
                wsdls = new com.tibco.xml.ws.wsdl.WsNamespaceProvider() {
                };
            }
        }
        return wsdls;
    }

    /** Runs in the engine, not the designer. */
    public boolean isRuntime() {
        return true;
    }

    private java.util.Map<String, com.tibco.xml.schema.SmSchema> schemas;

    /** The project's schemas: the .xsd files in its folder, and the adapter metadata (the .aeschema files under AESchemas, written as XSD here), by target namespace (read when first asked for). */
    public SmNamespaceProvider getSmNamespaceProvider() {
        return namespace -> schemas().get(namespace == null ? "" : namespace);
    }

    private synchronized java.util.Map<String, com.tibco.xml.schema.SmSchema> schemas() {
        if (schemas == null) {
            schemas = new java.util.HashMap<>();
            java.util.List<File> all = new java.util.ArrayList<>();
            File[] top = projectDir.listFiles((dir, name) -> name.endsWith(".xsd"));
            all.addAll(java.util.Arrays.asList(top == null ? new File[0] : top));
            try (java.util.stream.Stream<java.nio.file.Path> ae = java.nio.file.Files.exists(new File(projectDir, "AESchemas").toPath())
                    ? java.nio.file.Files.walk(new File(projectDir, "AESchemas").toPath()) : java.util.stream.Stream.empty()) {
                ae.filter(p -> p.toString().endsWith(".aeschema")).forEach(p -> all.add(p.toFile()));
            } catch (java.io.IOException e) {
                // no adapter metadata read
            }
            File[] files = all.toArray(new File[0]);
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    com.tibco.xml.schema.SmSchema schema = com.tibco.xml.schema.SmFactory.newInstance()
                            .parse(new org.xml.sax.InputSource(files[i].toURI().toString()), null, null);
                    if (schema instanceof com.tibco.xml.tns.parse.TnsDocument) {
                        ((com.tibco.xml.tns.parse.TnsDocument) schema).setLocation(files[i].toURI().toString());
                    }
                    schemas.put(schema.getNamespace() == null ? "" : schema.getNamespace(), schema);
                } catch (Exception e) {
                    // a file that isn't a schema the stand-in reads gives no namespace
                }
            }
        }
        return schemas;
    }

    /** A project-relative resource path (leading '/' optional) as a file URI under the project folder. */
    public String getAbsoluteURIFromProjectRelativeURI(String relative) {
        return new File(projectDir, relative.startsWith("/") ? relative.substring(1) : relative).toURI().toString();
    }

    /** A file path or file URI under the project folder as a project-relative path with a leading '/'. */
    public String getProjectRelativeURIFromAbsoluteURI(String absolute) {
        File f = absolute.startsWith("file:") ? new File(java.net.URI.create(absolute)) : new File(absolute);
        return "/" + projectDir.getAbsoluteFile().toPath().relativize(f.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
    }
}
