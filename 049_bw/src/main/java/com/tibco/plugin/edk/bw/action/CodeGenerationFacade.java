/*
 * Drives one full generation run for a data model. When the model is not being created for the
 * first time, the existing output is copied into a working directory and the model is pointed
 * there. The selected actions then add their operations to one ICodeGenerate, which is notified
 * once. The result is copied back and the model's paths are restored. Finally the projects are
 * imported, the model project is generated, every accessible workspace project is refreshed, and
 * the workspace is built incrementally.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.JetEmittersSyncJob;
import com.tibco.plugin.edk.bw.generator.CodeGenerate;
import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.ImportProjectsOperation;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.tools.updatesite.devkit.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Facade used to execute the code generation actions.
 * 
 */
public class CodeGenerationFacade {

    private ICodeGenerateAction activityGenerationAction;
    private ICodeGenerateAction installerGenerateAction;
    private ICodeGenerateAction unitTestGenerattionAction;
    private ICodeGenerateAction configFileGenerationAction;
    private ICodeGenerateAction documentCodeGenerateAction;
    private ICodeGenerateAction generatedProjectImportAction;

    /**
     * The action classes shown have no fields, so one facade can serve repeated codeGeneration
     * calls.
     */
    public CodeGenerationFacade() {
    	
    	documentCodeGenerateAction = new DocumentGenerationAction();
        activityGenerationAction = new ActivityGenerationAction();
        installerGenerateAction = new InstallGenerationAction();
        unitTestGenerattionAction = new UnitTestGenerationAction();
        configFileGenerationAction = new ConfigFileGenerationAction();
        generatedProjectImportAction = new GeneratedProjectImportAction();
    }

    public void codeGeneration(DkDataModel dataModel) throws Exception {
    	//make sure JetEmittersSyncJob be completed.
    	JetEmittersSyncJob.waitForCompletion();
	
	/**
         * When set, this environment variable designates the working directory
         * used instead of a temp dir for holding the generated output.
         */
        String tempDirOverride = System.getenv("TIBCO_PDK_p2_build_working_dir"); //this isn't validated. It should be a directory path
        // Saved so that the model's output location and Ecore path can be restored after
        // generating in the working directory.
        String origOutputLocation = dataModel.getOutputLocation();

	// This branch is the edit path, where existing output is rebuilt in a separate directory and
	// copied over the real location only once all operations have been notified.
	if( !dataModel.isFirstTimeCreate() ) {
	    // take a copy of the data model output location and then override it
	    // with a temp location.
	    Path tmpDir;
	    if( tempDirOverride != null ) {
	        tmpDir = new File(tempDirOverride).toPath();
	        File f = tmpDir.toFile();
	        // An existing override directory is cleared through FileUtil.deleteFiles so that
	        // output from an earlier run does not mix with this one. A missing one is created with
	        // Files.createDirectory, which fails if its parent does not exist.
	        if (f.exists()) {
	            FileUtil.deleteFiles(f.toString());
	        } else {
	            java.nio.file.Files.createDirectory(tmpDir);
	        }
	    } else {
	        tmpDir = java.nio.file.Files.createTempDirectory("tibco_pdk_edit_workflow");
	        // This is a fallback; after a normal run the directory is also cleared explicitly once
	        // its output has been copied back.
	        tmpDir.toFile().deleteOnExit();
	    }
	    // Seeds the working directory with the current output, so the operations see the existing
	    // files.
	    FileUtil.copyFile(new File(dataModel.getOutputLocation()).toPath(), tmpDir);
	    dataModel.setOutputLocation(tmpDir.toString());

            // The Ecore path is recomputed against the working directory, so operations use the
            // copy there rather than the one at the real location.
            String newPath = FilePathGenerator.createGeneratedEcorePath(dataModel, tmpDir.toString());
            dataModel.setResourceEcorePath(newPath);
	}

        ICodeGenerate codeGenerate = new CodeGenerate();
        CodeGenerateAdapter codeGenerateAdapter = new CodeGenerateAdapter();
        if (dataModel.isGeneratePaletteCode()) {
        	documentCodeGenerateAction.execute(dataModel, codeGenerate,
                    codeGenerateAdapter);
            activityGenerationAction.execute(dataModel, codeGenerate,
                    codeGenerateAdapter);
        }
        if (dataModel.isGenerateUnitTest()) {
            unitTestGenerattionAction.execute(dataModel, codeGenerate,
                    codeGenerateAdapter);
        }
        if (dataModel.isGenerateInstallFile()) {
            installerGenerateAction.execute(dataModel, codeGenerate,
                    codeGenerateAdapter);
        }
        // Config file generation is added whatever the model's flags are.
        configFileGenerationAction.execute(dataModel, codeGenerate,
                codeGenerateAdapter);
        codeGenerate.notifyOperations();

	if( !dataModel.isFirstTimeCreate() ) {
	    //copy from the temp build location into the real palette location
	    File paletteOutputPath = new File(origOutputLocation);
	    FileUtil.copyFile(new File(dataModel.getOutputLocation()).toPath(), paletteOutputPath.toPath());
	    // Only an auto-created temp directory is cleared here; an override directory keeps its
	    // contents until the next edit run empties it.
	    if( tempDirOverride == null) {
	        FileUtil.deleteFiles(dataModel.getOutputLocation());
	    }
	    // The real location is restored before import and model project generation, so both work
	    // on the copied-back output.
	    dataModel.setOutputLocation(origOutputLocation);
	    String newPath = FilePathGenerator.createGeneratedEcorePath(dataModel, origOutputLocation);
	    dataModel.setResourceEcorePath(newPath);
	}
        ImportProjectsOperation importOpertaion = new ImportProjectsOperation(dataModel);
        importOpertaion.update();
        codeGenerateAdapter.modelProjectGenerate(dataModel);
        // Closed projects are skipped because refreshLocal needs an accessible project. A
        // full-depth refresh lets the build see files written straight to disk.
        for (final IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
	    if (p.isAccessible()) {
 		p.refreshLocal(IResource.DEPTH_INFINITE, null);
	    }
	}
	ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
    }
}
