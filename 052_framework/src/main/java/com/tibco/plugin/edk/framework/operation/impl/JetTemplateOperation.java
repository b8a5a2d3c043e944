/*
 * Generates one output file from a JET template. The template is translated to Java by EMF's
 * JETCompiler, compiled with the system Java compiler into a temporary directory, loaded, and
 * cached by template URL for the life of the JVM. Its generate method gets the artifact, and the
 * returned string is written without the ".jet" ending: into the plugin's workspace project for
 * Plugin artifacts, otherwise under the artifact's output location on disk. Progress moves one
 * tick after loading, after running and after writing, and every failure surfaces as an
 * OperationException.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.builders.AbstractJetEmitterVariableHandler;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Plugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.codegen.jet.JETCompiler;
import org.eclipse.emf.codegen.jet.JETException;
import org.osgi.framework.Bundle;

/**
 * Runs one JET template (a ".jet" file) with its artifact as the argument and writes the result
 * where the template's path says, without the ".jet" ending: into the plugin's workspace project
 * for Plugin artifacts, otherwise onto the file system under the artifact's output location. The
 * template is translated to Java by EMF's JET compiler and compiled (once per template) against
 * the class path and the bundles the JET emitter variables name.
 */
public class JetTemplateOperation extends Operation {
    /**
     * Used throughout: for reading templates, for compiling their Java, and for the bytes of every
     * written result.
     */
    private static final String ENCODING = "UTF-8";

    /** The compiled template classes, by template URL. */
    private static final Map<String, Class<?>> TEMPLATES = new HashMap<String, Class<?>>();

    private final Artifact artifact;

    private final IFileProxy templateFileProxy;

    public JetTemplateOperation(Artifact artifact, IFileProxy templateFileProxy) {
        this.artifact = artifact;
        this.templateFileProxy = templateFileProxy;
        // Three ticks: compiling the template, running it, writing the result.
        tasknumber = 3;
    }

    @Override
    protected void doExecute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException {
        // Lets callers pass null; beginTask is then given the three ticks set in the constructor.
        progressMonitor = GenerationUtils.createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(getTaskName(), tasknumber);
        try {
            // On a second run of the same template this comes from the cache, so only the first
            // run pays for translation and compilation.
            Class<?> template = getTemplateClass(templateFileProxy.getURL().toString());
            progressMonitor.worked(1);
            Object emitter = template.getDeclaredConstructor().newInstance();
            // Calls the template's public generate(Object) with the artifact; the result is cast
            // to String, so a class without that method, or one returning something else, fails
            // here and is wrapped by the general catch below.
            String result = (String) template.getMethod("generate", Object.class).invoke(emitter, artifact);
            progressMonitor.worked(1);
            // The path is relative, so the branch below decides whether it is resolved in the
            // plugin's project or under the output location on disk.
            String relativeLoc = GenerationUtils.template2OutputPath(artifact,
                    templateFileProxy.getURL(), false);
            if (artifact instanceof Plugin) {
                writeToPluginProject(relativeLoc, result, progressMonitor);
            } else {
                writeToFileSystem(relativeLoc, result);
            }
            progressMonitor.worked(1);
        } catch (OperationException e) {
            // Passed through unchanged so an OperationException raised by a write is not wrapped a
            // second time.
            throw e;
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the template's own exception becomes the cause.
            throw new OperationException("Error during run template "
                    + templateFileProxy.getURL().toString(), e.getCause());
        } catch (Exception e) {
            throw new OperationException("Error during generate from template "
                    + templateFileProxy.getURL().toString(), e);
        } finally {
            // Runs on success and on failure, so the monitor is always closed.
            progressMonitor.done();
        }
    }

    /**
     * Synchronized on the class because TEMPLATES is a plain HashMap shared by every instance; two
     * threads asking for the same new template still compile it only once.
     */
    private static synchronized Class<?> getTemplateClass(String templateURI) throws Exception {
        Class<?> template = TEMPLATES.get(templateURI);
        if (template != null) {
            return template;
        }
        JETCompiler compiler = new JETCompiler(templateURI, ENCODING);
        compiler.parse();
        StringWriter source = new StringWriter();
        compiler.generate(source);
        String packageName = compiler.getSkeleton().getPackageName();
        String className = compiler.getSkeleton().getClassName();
        // For example, package "a.b" and class "C" give "a.b.C"; a null or empty package gives
        // just "C", so the class lands in the default package.
        String qualifiedName = packageName == null || packageName.length() == 0 ? className
                : packageName + "." + className;

        File dir = Files.createTempDirectory("jet").toFile();
        // The source lies under its package path, e.g. "a.b.C" becomes dir/a/b/C.java, matching
        // what javac expects for the output layout.
        File sourceFile = new File(dir, qualifiedName.replace('.', '/') + ".java");
        sourceFile.getParentFile().mkdirs();
        Files.write(sourceFile.toPath(), source.toString().getBytes(ENCODING));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        StringWriter errors = new StringWriter();
        // Warnings are suppressed and diagnostics go to errors; classes are written into the same
        // temporary directory, which the class loader below then reads.
        boolean compiled = javac.getTask(errors, null, null,
                Arrays.asList("-nowarn", "-encoding", ENCODING, "-d", dir.getPath(), "-cp", getClassPath()),
                null, javac.getStandardFileManager(null, null, null).getJavaFileObjects(sourceFile)).call();
        if (!compiled) {
            // The compiler diagnostics are placed in the message; doExecute wraps this in an
            // OperationException through its general catch.
            throw new JETException("template " + templateURI + " does not compile: " + errors);
        }
        // The parent is this class's own loader, so the template can resolve whatever this bundle
        // can see in addition to the compiled class.
        ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() },
                JetTemplateOperation.class.getClassLoader());
        template = loader.loadClass(qualifiedName);
        // Cached only after loading succeeds, so a template that failed to compile is tried again
        // on the next request.
        TEMPLATES.put(templateURI, template);
        return template;
    }

    /**
     * The class path the templates compile against: this program's, and the location of each
     * bundle the JET emitter variables name.
     */
    private static String getClassPath() throws Exception {
        // Starts from the JVM's class path and appends each bundle's location separated by the
        // platform path separator.
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        for (String bundleId : AbstractJetEmitterVariableHandler.getVariables()) {
            Bundle bundle = Platform.getBundle(bundleId);
            // Names with no installed bundle are skipped; a bundle whose file location cannot be
            // found adds an empty entry.
            if (bundle != null) {
                classPath.append(File.pathSeparator).append(FileLocator.getBundleFileLocation(bundle)
                        .map(File::getPath).orElse(""));
            }
        }
        return classPath.toString();
    }

    private void writeToPluginProject(String relativeLoc, String result,
            IProgressMonitor progressMonitor) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(((Plugin) artifact).getId());
        // The folder that will hold the file; for relativeLoc "src/a/B.java" this is the project
        // path plus "src/a".
        IPath parentFolder = project.getFullPath().append(relativeLoc).removeLastSegments(1);
        // The folder chain is made first because the workspace will not create a file whose parent
        // folder does not exist.
        DirectoryCreationOperation.findOrCreateContainer(parentFolder, null);
        IFile targetFile = project.getFile(relativeLoc);
        ByteArrayInputStream content = new ByteArrayInputStream(result.getBytes(ENCODING));
        // An existing file is overwritten in place with force true; a new one is created, also
        // with force true.
        if (targetFile.exists()) {
            targetFile.setContents(content, true, false, null);
        } else {
            targetFile.create(content, true, null);
        }
    }

    private void writeToFileSystem(String relativeLoc, String result) throws Exception {
        String outputLocation = ArtifactUtils.getOutputLocation(artifact).toString();
        File target = new Path(outputLocation).append(relativeLoc).toFile();
        // Creates any missing parent directories; an existing file at the target is truncated and
        // overwritten by the stream below.
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(result.getBytes(ENCODING));
        } finally {
            out.close();
        }
    }

    @Override
    protected String getTaskName() {
        return "generating from template " + templateFileProxy.getURL().toString();
    }
}
