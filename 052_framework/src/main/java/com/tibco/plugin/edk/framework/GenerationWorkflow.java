/*
 * Template for one code-generation run, where run() fixes the order of steps and subclasses supply
 * the artifact, the core setup and the way operations execute. The root artifact is either set
 * beforehand or created, then validated and variable-substituted. The lazily created EDKCoreFacade
 * turns it into an operation list. Those operations run against a fresh OperationContext, and
 * postMethod then formats, cleans up and refreshes as the preferences allow.
 */
package com.tibco.plugin.edk.framework;

import com.tibco.plugin.edk.framework.artifact.ArtifactIterator;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.FormatterFactory;
import com.tibco.plugin.edk.framework.operation.IJetEmitterVariableHandler;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.operation.impl.JavaSourceCodeFormatOperation;
import com.tibco.plugin.edk.framework.operation.impl.WorkSpaceRefresher;
import com.tibco.plugin.edk.framework.preference.EDKPreference;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.ModelPlugin;
import com.tibco.plugin.edk.model.framework.Plugin;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.formatter.CodeFormatter;

public abstract class GenerationWorkflow {
	/**
	 * Root artifact of the run; when it is set before run(), createArtifact is skipped.
	 */
	private Artifact artifact;
	private EDKCoreFacade coreFacade;

	/**
	 * Gets current artifact.
	 * 
	 * @return
	 */
	public Artifact getArtifact() {
		return this.artifact;
	}

	/**
	 * Takes an arbitrary artifact to generate products.
	 * 
	 * @param artifact
	 */
	public void setArtifact( Artifact artifact ) {
		this.artifact = artifact;
	}

	/**
	 * This specifies a pre method step.
	 */
	protected void preMethod() throws OperationException {
	}

	public EDKCoreFacade getCoreFacade() {
		// Created on first use only, because the EDKCoreFacade constructor clears the shared
		// static UID and exclusion caches.
		if ( this.coreFacade == null ) {
			this.coreFacade = new EDKCoreFacade();
		}
		return this.coreFacade;
	}

	/**
	 * Called by run() only when no artifact was set; its result becomes the root.
	 */
	protected abstract Artifact createArtifact() throws OperationException;

	protected abstract void initEdkCoreUtils();

	/**
	 * Receives the operations built from the root and the context they share; subclasses decide
	 * how to execute them.
	 */
	protected abstract void runOperations( List<IOperation> opers, OperationContext context )
			throws OperationException;

	/**
	 * Hook called after validation and just before template variables are substituted into the
	 * artifact.
	 */
	protected void setSubstituteVariables() {

	}

	protected void postMethod( OperationContext context ) throws EDKException {
		// Without an artifact there is nothing to format or refresh.
		if ( artifact == null )
			return;
		// formatSourceCode
		CodeFormatter formatter = null;
		if ( EDKPreference.INSTANCE.isFormatSourceCode() ) {
			ArtifactIterator itor = new ArtifactIterator( artifact, false );
			while ( itor.hasNext() ) {
				Artifact next = itor.next();
				// Model plugins are skipped in this pass and get only the cleanup pass below.
				if ( next instanceof Plugin && !( next instanceof ModelPlugin ) ) {
					formatter = FormatterFactory.CreateTibcoDefaultFormatter();
					new JavaSourceCodeFormatOperation( (Plugin) next, formatter ).execute( context,
							new NullProgressMonitor() );
				}
			}
		}
		// cleanupSourceCode
		if ( EDKPreference.INSTANCE.isCleanupSourceCode() ) {
			ArtifactIterator itor = new ArtifactIterator( artifact, false );
			while ( itor.hasNext() ) {
				Artifact next = itor.next();
				if ( next instanceof Plugin ) {
					// Cleanup covers every plugin, using the model cleanup formatter for model
					// plugins and the general cleanup formatter for the rest.
					formatter = ( next instanceof ModelPlugin ) ? FormatterFactory
							.CreateTibcoModelCleanupFormatter() : FormatterFactory
							.CreateTibcoCleanupFormatter();
					new JavaSourceCodeFormatOperation( (Plugin) next, formatter ).execute( context,
							new NullProgressMonitor() );
				}
			}
		}
		// refreshWorkspace
		if ( EDKPreference.INSTANCE.isRefreshWorkspace() ) {
			// The refresh comes after both source passes.
			new WorkSpaceRefresher().execute( context, new NullProgressMonitor() );
		}
	}

	/**
	 * The workflow of doing generation. The logic sequence is as follows:
	 * <ol>
	 * <li>preMethod</li>
	 * <li>initEdkCoreUtils</li>
	 * <li>createArtifact</li>
	 * <li>validateArtifact</li>
	 * <li>setSubstituteVariables</li>
	 * <li>buildOperations</li>
	 * <li>setJetEmitterVariables</li>
	 * <li>runOperations</li>
	 * <li>postMethod</li>
	 * </ol>
	 * 
	 * @throws EDKException
	 */
	public final void run() throws EDKException {
		preMethod();

		initEdkCoreUtils();

		if ( this.artifact == null ) {
			// The artifact may already have been set in advance.
			this.artifact = createArtifact();
		}

		// A false result aborts the run before any operation is built.
		boolean isValidated = validateArtifact();
		if ( !isValidated )
			throw new EDKException( "Artifact_validation_Failed" );

		// set substitute variables
		setSubstituteVariables();
		// substitute template String variables
		ArtifactUtils.substituteVariables4Artifact( this.artifact );

		EDKCoreFacade builder = getCoreFacade();
		// rebuild operation chain
		List<IOperation> operations = builder.buildOperations( this.artifact );
		EDKFrameworkPlugin.getDefault().getLogger().info( "Successfully_build_artifact" );

		// set JET emitter variables
		setJetEmitterVariables();
		// The context starts with the root as both its root and its current artifact.
		OperationContext context = new OperationContext( this.artifact );
		runOperations( operations, context );

		// postMethod gets the same context that the operations used.
		postMethod( context );
	}

	/**
	 * Hook function used for validate Artifact
	 * 
	 * @return
	 */
	protected boolean validateArtifact() {
		// By default every artifact passes.
		return true;
	}

	/**
	 * Set variables of Jet Emitter which is used for code template
	 * 
	 * @throws OperationException
	 */
	protected void setJetEmitterVariables() throws OperationException {
		// The handler comes from the shared factory instance and initialises the template
		// variables before any operation runs.
		IJetEmitterVariableHandler.Factory.instance.createJetEmitterVariableHandler()
				.initVariables();
	}
}
