package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKCoreFacade;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.file.FileLocatorFactory;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * Walks the template folder of an artifact, each directory before what it holds. The
 * Cookbook.properties files and excluded templates are left out, and so are the folders of
 * child artifacts (a Cookbook.properties naming an ARTIFACT_TYPE), unless
 * includeArtifactFolders is set. The folder is found where the root artifact's
 * ROOT_TEMPLATE_PATH (a bundle, project or directory) says.
 */
public class TemplateDirectoryIterator {
    private final List<IFileProxy> entries = new LinkedList<IFileProxy>();

    public TemplateDirectoryIterator(Artifact artifact, boolean includeArtifactFolders) {
        Object root = ArtifactUtils.getRootArtifact(artifact).getArtifactContext()
                .get("ROOT_TEMPLATE_PATH");
        // When there is no ROOT_TEMPLATE_PATH, the locator is given an empty string.
        IFileProxy folder = FileLocatorFactory.getFileLocator(root == null ? "" : root.toString())
                .getFileProxy(artifact.getTemplatePath());
        // A template folder that is absent, or that is a file, leaves the iterator empty.
        if (folder != null && folder.exists() && folder.isDirectory()) {
            addChildren(folder, includeArtifactFolders);
        }
    }

    private void addChildren(IFileProxy folder, boolean includeArtifactFolders) {
        for (IFileProxy child : folder.getChildren()) {
            // Exclusion applies to directories too, and an excluded directory's whole subtree is
            // skipped.
            if (EDKCoreFacade.isExcludedTemplate(child)) {
                continue;
            }
            if (child.isDirectory()) {
                if (!includeArtifactFolders && isArtifactFolder(child)) {
                    continue;
                }
                // Pre-order: a directory is queued before its contents, and next() returns entries
                // in that order.
                entries.add(child);
                addChildren(child, includeArtifactFolders);
            } else if (!isConfigFile(child)) {
                entries.add(child);
            }
        }
    }

    private boolean isConfigFile(IFileProxy file) {
        String name = new Path(file.getURL().getPath()).lastSegment();
        return PropertiesConfiguration.EDK_PROPERTIES_FILE_EXTENSION.equals(name);
    }

    /**
     * The first config file found decides. A file that cannot be read, or that has no
     * ARTIFACT_TYPE, makes the folder an ordinary one.
     */
    private boolean isArtifactFolder(IFileProxy folder) {
        for (IFileProxy child : folder.getChildren()) {
            if (!child.isDirectory() && isConfigFile(child)) {
                try {
                    return new PropertiesConfiguration(child.getURL()).getString("ARTIFACT_TYPE") != null;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean hasNext() {
        return !entries.isEmpty();
    }

    public IFileProxy next() {
        // Hands out entries in walk order. Calling it when hasNext is false throws.
        return entries.remove(0);
    }
}
