package com.tibco.plugin.edk.framework.builders;

import com.tibco.plugin.edk.framework.artifact.ArtifactComparator;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.IArtifactOperationFactory;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.operation.impl.ArtifactOperation;
import com.tibco.plugin.edk.framework.operation.impl.HelpDocPluginOperation;
import com.tibco.plugin.edk.framework.operation.impl.JavaFeatureOperation;
import com.tibco.plugin.edk.framework.operation.impl.JavaPluginOperation;
import com.tibco.plugin.edk.framework.operation.impl.PluginExtensionOperation;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Description: This class is set up to walk through an artifact model and build
 * the operation to process the artifact model data.
 * 
 */
public final class OperationBuilder {

    /** List of instantiated operation factories for this builder. */
    private final List<IArtifactOperationFactory> operationFactorys = new ArrayList<IArtifactOperationFactory>();

    /**
     * Setup the defaults for this build. The defaults are the operation
     * factories supplied by the EDK framework.
     */
    public OperationBuilder() {
        initDefaultOperationFactory();
    }

    /**
     * Intitialize the core set of operation factories.
     */
    private void initDefaultOperationFactory() {
        // Order matters: lookup returns the first factory whose isSupport matches, so the more
        // specific factories come before ArtifactOperation.
        addOperationFactory(PluginExtensionOperation.Factory.Instance);
        addOperationFactory(HelpDocPluginOperation.Factory.Instance);
        addOperationFactory(JavaFeatureOperation.Factory.Instance);
        addOperationFactory(JavaPluginOperation.Factory.Instance);
        addOperationFactory(ArtifactOperation.Factory.Instance);
    }

    /**
     * Add an operation factory the the builder for the given type of artifact
     * 
     * @param operationFactory
     *            - the factory for a specific type of artifact
     */
    public void addOperationFactory(IArtifactOperationFactory operationFactory) {
        // Duplicates are skipped so a factory keeps its original position in the lookup order.
        if (!operationFactorys.contains(operationFactory)) {
            operationFactorys.add(operationFactory);
        }
    }

    /**
     * Remove an operation factory for a given type of artifact from the builder
     * so it can not longer be used to build artifact operations.
     * 
     * @param operationFactory
     *            - factory to remove from builder.
     */
    public void removeOperationFactory(IArtifactOperationFactory operationFactory) {
        operationFactorys.remove(operationFactory);
    }

    /**
     * when user do not want to use any artifact factory, he can use this method
     * to remove all factory.
     */
    public void clearOperationFactory() {
        operationFactorys.clear();
    }

    /**
     * An artifact can essentially map to any valid and matching operation
     * factory. This method walks the entire class hierarchy chain of the
     * artifact requesting the right operation factory until a match is found or
     * the root of the hierarchy is reached.
     * 
     * @param artifact
     *            - artifact model data that needs an operation to process it.
     * @return the matching factory, or null if none is found
     */
    private IArtifactOperationFactory getOperationFactory(Artifact artifact) {
        IArtifactOperationFactory factory = getImmediateOperationFactory(artifact);

        // The artifact does not have an operation factory that directly
        // supports it, instead
        // attempt to walk the class heirarchy until a base can be found.
        if (factory == null) {
            List<Class<? extends Artifact>> supperClasses = getAllSupperClass(artifact);
            for (int i = 0; i < supperClasses.size(); i++) {
                Class<? extends Artifact> superClass = supperClasses.get(i);
                // The superclass name is written into the artifact context before each retry, so
                // factories can match on OPERATION_FACTORY; after a failed walk the context holds
                // the last superclass tried.
                artifact.getArtifactContext().put("OPERATION_FACTORY",
                        superClass.getName());
                factory = getImmediateOperationFactory(artifact);
                if (factory != null) {
                    break;
                }
            }
        }

        return factory;
    }

    /**
     * Fetch all of the superclasses of the given artifact object.
     * 
     * @param artifact
     *            - artifact needing optration factory
     * @return list of classes from the artifacts class hierarchy.
     */
    private List<Class<? extends Artifact>> getAllSupperClass(Artifact artifact) {
        List retVal = new ArrayList();
        // Starts at the direct superclass because the artifact's own class was already tried.
        Class<?> superClass = artifact.getClass().getSuperclass();
        while (true) {
            // Stops at EObjectImpl or the top of the chain, so only model classes above the
            // concrete type are offered, nearest first.
            if (superClass == null
                    || EObjectImpl.class.getName().equals(
                            superClass.getName())) {
                break;
            } else {
                retVal.add(superClass);
                superClass = superClass.getSuperclass();
            }
        }
        return retVal;
    }

    /**
     * For a given artifact, walk list of factories loaded into this builder
     * asking if it directly supports this type of artifact.
     * 
     * @param artifact
     *            - Operation processing is needed
     * @return factory that reports it support for this artifact.
     */
    private IArtifactOperationFactory getImmediateOperationFactory(
            Artifact artifact) {
        for (IArtifactOperationFactory factory : operationFactorys) {
            if (factory.isSupport(artifact))
                return factory;
        }
        return null;
    }

    /**
     * This is the call used by the higher processing framework to have this
     * builder instance walk through the tree and build the needed operation.
     * 
     * @param artifact
     *            - EMF model created from the artifact model file.
     * @return list of built operations starting from the root of the tree.
     * @throws OperationException
     */
    public List<IOperation> buildOperations(Artifact artifact)
            throws OperationException {
        List<IOperation> operations = new ArrayList<IOperation>();
        iterateArtifactToCreateOperation(artifact, operations);
        return operations;
    }

    /**
     * Artifact hierarchy is sorted and built recursively. The operation
     * hierarchy is built based on that created artifact hierarchy.
     * 
     * @param artifact
     *            - artifact model to process
     * @param operations
     *            - list of operation to start to process.
     * @throws OperationException
     */
    private void iterateArtifactToCreateOperation(Artifact artifact,
            List<IOperation> operations) throws OperationException {
        if (artifact == null)
            return;

        // A skipped artifact and its whole subtree produce no operations.
        if (artifact.isSkipped()) {
            return;
        }

        ArtifactOperation artifactOperation = createArtifactOperation(artifact);
        operations.add(artifactOperation);

        List<Artifact> artifacts = artifact.getArtifacts();
        // The children list is sorted in place, so the model's child order changes as a side
        // effect.
        ECollections.sort(((EList) artifacts), new ArtifactComparator());
        for (Artifact subArtifact : artifacts) {
            // Children add their operations under the parent operation, giving an operation tree
            // that mirrors the artifact tree.
            iterateArtifactToCreateOperation(subArtifact,
                    artifactOperation.getSubOperations());
        }
    }

    /**
     * This creates the actual artifact operation (handling work to be performed
     * for this operation.
     * 
     * @param artifact
     *            - model artifact to process.
     * @return new operation to process the artifact
     * @throws OperationException
     */
    private ArtifactOperation createArtifactOperation(Artifact artifact)
            throws OperationException {
        IArtifactOperationFactory artifactOperationFactory = getOperationFactory(artifact);
        // An artifact with no matching factory throws instead of being skipped, aborting the whole
        // build.
        if (artifactOperationFactory == null) {
            throw new OperationException(
                    "can not find proper operation Factory for artifact:"
                            + artifact.getName());
        }
        return artifactOperationFactory.createArtifactOperation(artifact);
    }

}
