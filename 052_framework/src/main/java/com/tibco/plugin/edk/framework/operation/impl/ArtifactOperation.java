/*
 * Turns one artifact into a tree of generation steps. At construction it walks the artifact's
 * template directory and adds one sub-operation per entry: directory creation, JET template
 * processing or a plain copy. A skipped artifact gets no sub-operations, reports zero progress
 * units and does nothing when executed. When run, it first records itself as the context's current
 * artifact, then the inherited composite execution visits the children in the order they were
 * added. The nested Factory accepts any artifact and builds this generic operation.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.impl.ArtifactImpl;

import org.eclipse.core.runtime.IProgressMonitor;

public class ArtifactOperation extends CompositeOperation {
    protected Artifact artifact;

    /**
     * The field is assigned before constructSubOperations runs because subclass overrides of that
     * method are called from this constructor and read it.
     */
    public ArtifactOperation(Artifact artifact) {
        this.artifact = artifact;
        if (!this.artifact.isSkipped()) {
            constructSubOperations();
        }
    }

    protected void constructSubOperations() {
        // get the template directory iterator.
        TemplateDirectoryIterator iterator = new TemplateDirectoryIterator(
                artifact, false);
        while (iterator.hasNext()) {
            IFileProxy templateFileProxy = iterator.next();

            // Entries are added in iterator order, which is also the order they execute.
            this.addSubOperation(createOperation(artifact, templateFileProxy));

        }

    }

    protected IOperation createOperation(Artifact artifact,
            IFileProxy templateFileProxy) {
        if (templateFileProxy.isDirectory()) {
            return new DirectoryCreationOperation(artifact, templateFileProxy);
        } else if (templateFileProxy.getExtension().endsWith("jet")) {
            return new JetTemplateOperation(artifact, templateFileProxy);
        } else {
            return new FileCopyOperation(artifact, templateFileProxy);
        }
    }

    /**
     * @return the artifact
     */
    public Artifact getArtifact() {
        return artifact;
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        public static Factory Instance = new Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
            return new ArtifactOperation(artifact);

        }

        @Override
        protected String getSupportedArtifactClassName() {
            return ArtifactImpl.class.getName();
        }

        @Override
        protected boolean isInstance(Artifact artifact) {
            // Accepts every artifact, so this factory serves as the general case.
            return true;
        }

    }

    @Override
    final public void execute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        if (!artifact.isSkipped()) {
            // Set before the children run so they can read the artifact from the shared context.
            context.setCurrentArtifact(artifact);
            super.execute(context, progressMonitor);
        }
    }

    @Override
    protected String getTaskName() {
        return "generating artifact: " + artifact.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tibco.plugin.edk.framework.operation.impl.CompositeOperation#accountTaskNumber
     * ()
     */
    @Override
    final public int accountTaskNumber() {
        // Agrees with the constructor: a skipped artifact built no children, and its own units are
        // left out too, so the progress total ignores it entirely.
        if (artifact.isSkipped()) {
            return 0;
        } else {
            return super.accountTaskNumber();
        }
    }

}
