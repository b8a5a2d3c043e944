/*
 * Records template names to leave out of a generation, in three sets: directory names, file names
 * and file extensions. isExcludedTemplate tests one template against the set that fits its kind,
 * and clear empties all three so the handler can be reused.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.file.IFileProxy;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Path;

/**
 * The templates left out of a generation: directories and files by name, files by extension.
 */
public class MutexTemplateHandler {
    /**
     * Plain sets, so adding the same name twice has no effect and matching is exact and
     * case-sensitive.
     */
    private final Set<String> excludedDirectories = new HashSet<String>();
    private final Set<String> excludedFiles = new HashSet<String>();
    private final Set<String> excludedExtensions = new HashSet<String>();

    public void addExcludedDirectory(String dir) {
        excludedDirectories.add(dir);
    }

    public void addExcludedFile(String fileName) {
        excludedFiles.add(fileName);
    }

    public void addExcludedExtension(String extensionName) {
        excludedExtensions.add(extensionName);
    }

    public boolean isExcludedTemplate(IFileProxy fileProxy) {
        if (fileProxy.isDirectory()) {
            // A directory is matched only by the last segment of its URL path, e.g.
            // ".../templates/test" matches "test"; file names and extensions are not checked for
            // directories.
            return excludedDirectories.contains(new Path(fileProxy.getURL().getPath()).lastSegment());
        }
        // A file is excluded when either its name or its extension is listed; directory names do
        // not apply to files.
        return excludedFiles.contains(fileProxy.getName())
                || excludedExtensions.contains(fileProxy.getExtension());
    }

    public void clear() {
        // All three sets are emptied together, so no earlier exclusion survives a reuse.
        excludedDirectories.clear();
        excludedFiles.clear();
        excludedExtensions.clear();
    }
}
