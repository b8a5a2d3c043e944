package com.tibco.plugin.edk.model.framework;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A node of the generation tree: a template folder turned into an output (a project, a folder, a
 * file), with its child artifacts and the context the templates are run with.
 */
public interface Artifact extends EObject {
    String getUid();
    void setUid(String value);
    String getName();
    void setName(String value);
    String getVersion();
    void setVersion(String value);
    String getTemplatePath();
    void setTemplatePath(String value);
    /**
     * The children are contained, so each child has at most one parent artifact.
     */
    EList<Artifact> getArtifacts();
    boolean isHasLeaf();
    void setHasLeaf(boolean value);
    String getOutput();
    void setOutput(String value);
    int getSequence();
    void setSequence(int value);
    boolean isSkipped();
    void setSkipped(boolean value);
    /**
     * A raw map of substitution variables, such as SUB_PRO_NAME, keyed by name.
     */
    Map getArtifactContext();
    void setArtifactContext(Map value);
}
