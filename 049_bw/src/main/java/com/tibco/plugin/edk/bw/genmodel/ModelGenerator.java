/*
 * Builds an EMF model project from the Ecore file chosen in a DkDataModel wizard. doGenerate
 * describes the project as a ModelPlugin, imports that project into the workspace if it is absent,
 * then runs model2SourceCode. model2SourceCode creates a GenModel resource, initializes it from
 * the loaded Ecore packages, saves the genmodel and copies of the packages, validates, and runs
 * the EMF ModelProject generator. Every step loads into and reads from the one resourceSet field.
 * Import and generation failures are logged inside doGenerate's callees rather than thrown to its
 * caller.
 */
package com.tibco.plugin.edk.bw.genmodel;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.impl.ImportExistingProjectOperation;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.ModelPlugin;
import com.tibco.plugin.edk.model.framework.ModelSourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.codegen.ecore.generator.GeneratorAdapterFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenJDKLevel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.codegen.ecore.genmodel.GenRuntimeVersion;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenModelGeneratorAdapterFactory;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ModelGenerator {

	/**
	 * Generated model interfaces and classes extend these EMF base types; initGenModel applies
	 * both.
	 */
	private static final String GENMODEL_ROOT_EXTENSION_INTERFACE = "org.eclipse.emf.ecore.EObject";

	private static final String GENMODEL_ROOT_EXTENSION_CLASS = "org.eclipse.emf.ecore.impl.EObjectImpl";

	// ResourceSet for the program to use when doing actions
	private ResourceSet resourceSet = new ResourceSetImpl();

	/**
	 * All callers share this instance and so share one resourceSet, which doGenerate replaces at
	 * the start of each run.
	 */
	public static final ModelGenerator INSTANCE = new ModelGenerator();

	/**
	 * Main method to generate model project
	 * 
	 * @param monitor
	 * @param wizard
	 */
	public void doGenerate(IProgressMonitor monitor, DkDataModel wizard) {
		// A fresh resource set keeps resources and moved EPackages from an earlier run out of this
		// one.
		resourceSet = new ResourceSetImpl();
		ModelPlugin modelPlugin = createModelPlugin(wizard);
		// Import runs before generation because the genmodel's model directory is a workspace path
		// under the same project id.
		preGenerateAction(modelPlugin, monitor);
		String basePackage = FilePathGenerator.getPluginPackage(wizard);
		generateAction(modelPlugin, monitor, basePackage);
	}

	/**
	 * Create model plugin
	 * 
	 * @return
	 */
	private ModelPlugin createModelPlugin(DkDataModel wizard) {
		ModelPlugin modelPlugin = FrameworkFactory.eINSTANCE.createModelPlugin();
		String pluginName = wizard.getProjectAlias();
		// This id is used three ways: as the workspace project name, as the root of the model
		// directory, and as the model plugin ID.
		modelPlugin.setId(FilePathGenerator.getProjectName(wizard, "model"));
		modelPlugin.setName(pluginName);
		// model2SourceCode rejects any source type whose integer value is not 0.
		modelPlugin.setModelSourceType(ModelSourceType.ECORE_LITERAL);
		modelPlugin.setEcoreFileName(wizard.getResourceEcorePath());
		modelPlugin.setOutput(wizard.getOutputLocation());
		return modelPlugin;
	}

	/**
	 * @param genModel
	 */
	private void initGenModel(GenModel genModel, ModelPlugin modelPlugin, URI ecoreURI, String ecoreFile,
			String basePage) throws EDKException {
		// For an id of demo.model this yields /demo.model/src.
		genModel.setModelDirectory("/" + modelPlugin.getId() + '/' + "src");
		genModel.setBundleManifest(false);
		genModel.setModelPluginID(modelPlugin.getId());
		// initialize builds the GenPackages from the loaded EPackages, so it must run before
		// setGenPackage and before the base-package loop below.
		genModel.initialize(loadEPackages(ecoreURI));
		setGenPackage(genModel, ecoreURI, modelPlugin);
		// Every GenPackage gets the same base package; a basePage of com.example gives
		// com.example.model.
		for (Iterator iter = genModel.getGenPackages().iterator(); iter.hasNext();) {
			GenPackage genPackage = (GenPackage) iter.next();
			genPackage.setBasePackage(basePage + '.' + "model");
		}
		// set options values
		genModel.setComplianceLevel(GenJDKLevel.JDK60_LITERAL);
		genModel.setRuntimeVersion(GenRuntimeVersion.EMF24);
		genModel.setRootExtendsInterface(GENMODEL_ROOT_EXTENSION_INTERFACE);
		genModel.setRootExtendsClass(GENMODEL_ROOT_EXTENSION_CLASS);
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_INIT_GENMODEL);
	}

	/**
	 * Demand-loads the Ecore file and then resolves all proxies, so referenced models join
	 * resourceSet too. It collects only the top-level EPackages of resources whose URI contains
	 * both file:/ and .ecore, which excludes platform:/plugin models. A repeat call returns the
	 * already cached resources instead of reloading them.
	 */
	private List<EPackage> loadEPackages(URI ecoreURI) {
		List<EPackage> list = new ArrayList<EPackage>();
		resourceSet.getResource(ecoreURI, true);
		EcoreUtil.resolveAll(resourceSet);

		for (Iterator i = resourceSet.getResources().iterator(); i.hasNext();) {
			Resource res = (Resource) i.next();
			if (res.getURI().toString().contains("file:/") && res.getURI().toString().contains(".ecore")) {
				list.addAll(EcoreUtil.getObjectsByType(res.getContents(), EcorePackage.Literals.EPACKAGE));
			}
		}

		return list;
	}

	/**
	 * @return
	 */
	private GenModel createGenModel(Resource resource) {
		GenModel genModel = GenModelFactory.eINSTANCE.createGenModel();
		// Adding the GenModel to the resource is what gives it an eResource, and saveResources
		// depends on that eResource.
		resource.getContents().add(genModel);
		// Put this resource into the resource set
		resourceSet.getResources().add(resource);
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_CREATE_GENMODEL);
		return genModel;
	}

	/**
	 * @param genModel
	 * @param monitor
	 * @throws EDKException
	 */
	private void genSourceCode(GenModel genModel, IProgressMonitor monitor) throws EDKException {
		monitor = GenerationUtils.createProgressMonitorIfNull(monitor);
		monitor.beginTask("GenModel2Code", 4);
		try {
			genModel.setCanGenerate(true);
			// Registers the GenModel generator adapters in the global registry, so that Generator
			// can find them for the GenModel namespace.
			GeneratorAdapterFactory.Descriptor.Registry.INSTANCE.addDescriptor(
					"http://www.eclipse.org/emf/2002/GenModel", GenModelGeneratorAdapterFactory.DESCRIPTOR);
			Generator gen = new Generator();
			gen.setInput(genModel);
			// A null status counts as a failure, just as an error severity does.
			IStatus status = genModel.validate();
			// A null status counts as a failure, just like an error severity.
			if (status == null || status.getSeverity() == IStatus.ERROR) {
				throw new EDKException(LogMessages.ERROR_GENMODEL_VALIDATE);
			}
			Diagnostic diagn = gen.generate(genModel, "org.eclipse.emf.codegen.ecore.genmodel.generator.ModelProject",
					new BasicMonitor.EclipseSubProgress(monitor, 1));
			// Any diagnostic severity other than OK, including warnings, aborts generation.
			if (diagn.getSeverity() != Diagnostic.OK) {
				throw new EDKException(LogMessages.ERROR_GENERATE_FROM_GENMODEL);
			}
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_CREATE_MODEL_PROJECT);
		} catch (EDKException edk) {
			BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_GENERATE_FROM_GENMODEL, edk);
			throw edk;
		} finally {
			monitor.done();
		}
	}

	/**
	 * @param modelPlugin
	 * @param monitor
	 * @param basePage
	 * @throws OperationException
	 */
	private void model2SourceCode(ModelPlugin modelPlugin, IProgressMonitor monitor, String basePage)
			throws OperationException {
		monitor = GenerationUtils.createProgressMonitorIfNull(monitor);
		int type = modelPlugin.getModelSourceType().getValue();
		// The task is opened with unknown length and then advanced one unit per step.
		monitor.beginTask("Begin generate model project", IProgressMonitor.UNKNOWN);
		String ecoreFile = modelPlugin.getEcoreFileName();
		String genModelFile = FilePathGenerator.getGenFilePath(modelPlugin);
		String ecoreFilePath = FilePathGenerator.getEcoreFilePath(modelPlugin, basePage);
		try {
			// The *.ecore resource is loaded and a *.genmodel resource is
			// created for it
			URI ecoreURI = URI.createFileURI(ecoreFile);
			URI genModelURI = URI.createFileURI(genModelFile);
			GenModel genModel = null;
			// Only Ecore model sources are supported
			if (type != 0) {
				throw new EDKException(LogMessages.ERROR_UNSUPPORT_TYPE);
			}
			// 1 create GenModel
			Resource genModelResource = Resource.Factory.Registry.INSTANCE.getFactory(genModelURI)
					.createResource(genModelURI);
			// The registry picks the resource implementation from the genmodel URI's extension.
			genModel = createGenModel(genModelResource);
			monitor.worked(1);
			// 2 init GenModel
			initGenModel(genModel, modelPlugin, ecoreURI, ecoreFile, basePage);
			monitor.worked(1);
			// 3 save resource
			saveResources(genModel, ecoreURI, ecoreFilePath);
			monitor.worked(1);
			// 4 generate code
			genSourceCode(genModel, new SubProgressMonitor(monitor, 4));
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_GENERATE_MODEL_PROJECT);
		} catch (Exception e) {
			// Every failure, including EDKException and runtime exceptions, becomes an
			// OperationException; generateAction then logs it.
			throw new OperationException(LogMessages.ERROR_GENERATE_MODEL_PROJECT, e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Save resources
	 * 
	 * @param genModel
	 * @param ecoreURI
	 */
	private void saveResources(GenModel genModel, URI ecoreURI, String ecoreFilePath) throws EDKException {
		// FastCompare compares by identity, so a target resource that is shared by several
		// packages is saved only once.
		List<Resource> listResources = new UniqueEList.FastCompare();
		listResources.add(genModel.eResource());
		// This reuses the resources that initGenModel already loaded, so these are the same
		// EPackage objects that the GenModel refers to.
		List<EPackage> ePackageList = loadEPackages(ecoreURI);
		for (EPackage ePackage : ePackageList) {
			if (ePackage.eResource() != null && genModel.eResource() != null) {
				URI pckUri = ePackage.eResource().getURI();
				URI modelUri = genModel.eResource().getURI();
				// Packages stored outside the genmodel's directory are detached from their
				// original resource first. In either case, the add below places each package in a
				// resource under ecoreFilePath.
				if (!pckUri.trimSegments(1).equals(modelUri.trimSegments(1))) {
					ePackage.eResource().getContents().remove(ePackage);
				}
				// The file name is the last path segment with its extension replaced; a path of
				// /a/b/shop.ecore gives shop.ecore.
				String fileName = pckUri.path().substring(pckUri.path().lastIndexOf("/") + 1,
						pckUri.path().lastIndexOf(".")) + ".ecore";
				if (fileName != null) {
					String strEfilePath = ecoreFilePath + "/" + fileName;
					URI ecUri = URI.createFileURI(strEfilePath);
					// Passing false returns an already registered resource without loading it from
					// disk; a new resource is created only when none exists.
					Resource ecResource = resourceSet.getResource(ecUri, false);
					if (ecResource == null) {
						ecResource = resourceSet.createResource(ecUri);
					}
					ecResource.getContents().add(ePackage);
					listResources.add(ecResource);
				}
			}
		}
		try {
			for (Resource res : listResources) {
				// Resources are saved in insertion order, starting with the genmodel. An
				// IOException stops the loop, leaves any later resources unsaved, and is logged
				// without being thrown.
				res.save(Collections.EMPTY_MAP);
			}
		} catch (IOException e) {
			BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_SAVE_RESOURCES, e);
		}
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_SAVE_RESOURCE);
	}

	/**
	 * 
	 * @param genModel
	 * @param ecoreURI
	 */
	private void setGenPackage(GenModel genModel, URI ecoreURI, ModelPlugin modelPlugin) throws EDKException {
		// genModel setup
		genModel.setImporterID("org.eclipse.emf.importer.ecore");
		// This hits the cache, because loadEPackages has already loaded and resolved the same URI.
		resourceSet.getResource(ecoreURI, true);
		EcoreUtil.resolveAll(resourceSet);
		ResourceSet gResourceSet = new ResourceSetImpl();
		for (Iterator i = resourceSet.getResources().iterator(); i.hasNext();) {
			Resource res = (Resource) i.next();
			// Referenced plugin models get their genmodel added as used packages
			if (res.getURI().toString().startsWith("platform:/plugin")) {
				// For platform:/plugin/x/model/a.ecore the path is /plugin/x/model/a.ecore.
				// substring(8) drops /plugin/ and the .ecore suffix, which leaves x/model/a, so
				// the genmodel loaded is platform:/plugin/x/model/a.genmodel.
				String genPath = res.getURI().path().substring(8, res.getURI().path().lastIndexOf(".ecore"));
				String strPath = genPath + ".genmodel";
				try {
					// The genmodels are loaded into gResourceSet rather than into resourceSet,
					// whose resource list this loop is iterating.
					Resource gNewResource = gResourceSet.createResource(URI.createPlatformPluginURI(strPath, false));
					gNewResource.load(Collections.EMPTY_MAP);
					GenModel genModelSource = (GenModel) gNewResource.getContents().get(0);
					genModel.getUsedGenPackages().add(genModelSource.getGenPackages().get(0));
				} catch (IOException e) {
					BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_CANNOT_LOAD_RESOURCE, e);
					// A missing or unreadable genmodel aborts initGenModel and, through it, the
					// whole generation.
					throw new EDKException(e);
				}
			}
		}

	}

	/**
	 * 
	 * @param modelPlugin
	 * @param monitor
	 */
	private void preGenerateAction(ModelPlugin modelPlugin, IProgressMonitor monitor) {
		// 0 Import the existing model project
		String projectName = modelPlugin.getId();
		// The import runs only when no workspace project with this id exists.
		if (!ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).exists()) {
			String pluginRoot = FilePathGenerator.getModelProjectLocation(modelPlugin);
			try {
				// If the import fails, the error is logged and doGenerate still goes on to
				// generation.
				new ImportExistingProjectOperation(projectName, pluginRoot).execute(null, monitor);
			} catch (OperationException e) {
				BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_IMPORT_MODEL_PROJECT, e);
			}
		}
	}

	/**
	 * Main generate Action
	 * 
	 * @param modelPlugin
	 * @param monitor
	 */
	private void generateAction(ModelPlugin modelPlugin, IProgressMonitor monitor, String basePage) {
		try {
			// The basePage value is used for two things: the GenPackage base package and the path
			// of the saved Ecore files.
			model2SourceCode(modelPlugin, monitor, basePage);
		} catch (OperationException e) {
			BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_GENERATE_MODEL_PROJECT, e);
		}
	}
}
