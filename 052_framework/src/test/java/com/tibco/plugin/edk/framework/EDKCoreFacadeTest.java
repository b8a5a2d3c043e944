/*
 * Tests the template-driven generation front end against a temporary folder. Each test writes
 * Cookbook.properties and template files, then builds artifacts, configurations or file proxies
 * from them and checks the result. The main test goes from a two-level template folder through
 * artifact building, variable substitution, output paths and the operation tree. The others cover
 * an operation factory that cannot be loaded, loading from a folder, $...$ substitution and
 * writing under a missing directory.
 */
package com.tibco.plugin.edk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.FileLocatorFactory;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.internal.artifact.factories.DefaultArtifactFactory;
import com.tibco.plugin.edk.framework.internal.file.FileSystemFileProxy;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.operation.impl.ArtifactOperation;
import com.tibco.plugin.edk.framework.operation.impl.JavaPluginOperation;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Plugin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generation's first half, from a template folder: the artifact tree its Cookbook.properties
 * files describe, the substitution variables, and the operations built for it.
 */
public class EDKCoreFacadeTest {
    /**
     * A fresh folder for each test, deleted afterwards, so tests share no files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        // Parents are created first, so a nested template path is written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void buildsArtifactsAndOperationsFromTemplates() throws Exception {
        // Backslashes become slashes because a properties file reads a backslash as an escape; the
        // root's output is the absolute path tmp/out.
        write("templates/palette/Cookbook.properties", "ARTIFACT_TYPE=Artifact\nDEFAULT_OUTPUT="
                + tmp.getRoot().getPath().replace('\\', '/') + "/out\n");
        write("templates/palette/readme.txt", "palette");
        // A nested Cookbook.properties makes runtime a child artifact of type Plugin, its id
        // holding the SUB_PRO_NAME variable.
        write("templates/palette/runtime/Cookbook.properties",
                "ARTIFACT_TYPE=Plugin\nDEFAULT_ID=com.example.SUB_PRO_NAME.runtime\n");
        // A .jet file whose name holds the variable, to check both renaming and JET handling.
        write("templates/palette/runtime/src/SUB_PRO_NAMEActivity.java.jet", "<%@ jet package=\"x\" class=\"A\" %>");
        write("templates/palette/runtime/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");

        EDKCoreFacade facade = new EDKCoreFacade();
        Artifact root = facade.buildArtifact(FileLocatorFactory.getFileLocator(tmp.getRoot().getPath())
                .getFileProxy("templates/palette/"));
        // Context values are set after building: ROOT_TEMPLATE_PATH tells the template walk where
        // the folder lies, and SUB_PRO_NAME=Mail is the value to substitute.
        root.getArtifactContext().put("ROOT_TEMPLATE_PATH", tmp.getRoot().getPath());
        root.getArtifactContext().put("SUB_PRO_NAME", "Mail");
        // Substitution goes down to the child, so the plugin's id becomes
        // com.example.Mail.runtime.
        ArtifactUtils.substituteVariables4Artifact(root);

        // The template path is never substituted and keeps its trailing slash.
        assertEquals("templates/palette/", root.getTemplatePath());
        assertEquals(1, root.getArtifacts().size());
        Plugin plugin = (Plugin) root.getArtifacts().get(0);
        assertEquals("com.example.Mail.runtime", plugin.getId());
        // Compared as File paths so separators match the platform; the plugin lands under the
        // root's tmp/out in a folder named by its id.
        assertEquals(new File(tmp.getRoot(), "out/com.example.Mail.runtime").getPath(),
                new File(ArtifactUtils.getOutputLocation(plugin).toOSString()).getPath());
        // Traced: the path from templates/ is
        // templates/palette/runtime/src/SUB_PRO_NAMEActivity.java.jet; cutting the plugin's
        // template folder leaves src/SUB_PRO_NAMEActivity.java.jet, dropping .jet and putting Mail
        // for the variable gives src/MailActivity.java.
        assertEquals("src/MailActivity.java", GenerationUtils.template2OutputPath(plugin,
                new File(tmp.getRoot(), "templates/palette/runtime/src/SUB_PRO_NAMEActivity.java.jet")
                        .toURI().toURL(), false));

        // A single operation for the root; its sub-operations hold the rest.
        List<IOperation> operations = facade.buildOperations(root);
        assertEquals(1, operations.size());
        // the root copies its readme (the plugin's folder is its own artifact's); the plugin makes
        // its project, then its folders before their files, the template run through JET
        List<String> names = new ArrayList<String>();
        // Only two levels are flattened: the root's sub-operations and those of each
        // JavaPluginOperation among them.
        for (IOperation op : ((ArtifactOperation) operations.get(0)).getSubOperations()) {
            names.add(op.getClass().getSimpleName());
            if (op instanceof JavaPluginOperation) {
                for (IOperation sub : ((JavaPluginOperation) op).getSubOperations()) {
                    names.add(sub.getClass().getSimpleName());
                }
            }
        }
        assertTrue(names.toString(), names.contains("FileCopyOperation"));
        // Exactly one JET operation, for the single .jet file; readme.txt and MANIFEST.MF are not
        // JET templates.
        assertEquals(names.toString(), 1, names.stream().filter(n -> n.equals("JetTemplateOperation")).count());
        // The project must be created before a template is generated into it.
        assertTrue(names.toString(), names.indexOf("ProjectCreation") < names.indexOf("JetTemplateOperation"));
    }

    @Test
    public void artifactFactoryThatCannotBeLoadedIsReported() throws Exception {
        // OPERATION_FACTORY names a class that cannot be found on the class path.
        write("templates/Cookbook.properties", "ARTIFACT_TYPE=Artifact\nOPERATION_FACTORY=com.example.NoSuchFactory\n");
        IFileProxy proxy = FileLocatorFactory.getFileLocator(tmp.getRoot().getPath()).getFileProxy("templates/");
        try {
            DefaultArtifactFactory.Singleton.createArtifact(new PropertiesConfiguration(
                    new File(tmp.getRoot(), "templates/Cookbook.properties").toURI().toURL()), proxy);
            fail("com.example.NoSuchFactory gave an artifact");
        } catch (EDKException e) {
            // The load failure is wrapped, keeping the ClassNotFoundException as its cause.
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void configurationLoadsFromAnAbsoluteFolder() throws Exception {
        write("templates/Cookbook.properties", "NAME=palette\n");
        // Given a folder path, the configuration reads the Cookbook.properties inside it.
        assertEquals("palette", new PropertiesConfiguration(new File(tmp.getRoot(), "templates").getPath()).getString("NAME"));
    }

    @Test
    public void substitutionReplacesTheWholeMarker() throws Exception {
        // The whole $PREFIX$ marker, dollar signs included, is replaced by the given value.
        write("templates/Cookbook.properties", "DEFAULT_ID=$PREFIX$.runtime\n");
        assertEquals("com.example.runtime", new PropertiesConfiguration(new File(tmp.getRoot(),
                "templates/Cookbook.properties").toURI().toURL()).getStringWithSubVar("DEFAULT_ID", "com.example"));
    }

    @Test(expected = RuntimeException.class)
    public void fileThatCannotBeWrittenIsReported() throws Exception {
        // The parent directory does not exist, so writing fails with an unchecked exception.
        new FileSystemFileProxy(new File(tmp.getRoot(), "missing/readme.txt")).setContent("palette");
    }
}
