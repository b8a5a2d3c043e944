/*
 * Runs a second migration pass over a repository of virtual files. doWork builds two repository
 * agents over one VFileFactory. scanFiles then walks the whole tree five times in a fixed order:
 * shared resources, process migration, type references, legacy process fixups, and shared parse
 * resources. After that come global-variable passwords, removal of leftover files, and pruning of
 * empty directories under "tibco". Each process pass reads the stream into a ProcessModel, edits
 * it in memory and writes it back with update, so each later pass sees what the earlier ones
 * wrote. The importTransports map is filled while processes are migrated and read by the later
 * fixup and cleanup steps.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.OperationFailedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.core.GenerateErrorActivity;
import com.tibco.pe.core.InspectorActivity;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.load.ProcessModelSchema;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.pe.model.TransitionDefinition;
import com.tibco.plugin.http.HTTPResponseActivity;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultNamespaceMapper;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.NamespaceMapper;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingMigration;
import com.tibco.xml.xdata.bind.CommentBinding;
import com.tibco.xml.xdata.bind.DefaultCancelChecker;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.ForEachBinding;
import com.tibco.xml.xdata.bind.StylesheetBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.TemplateEditorConfiguration;
import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.bind.TemplateReportArguments;
import com.tibco.xml.xdata.bind.TemplateReportFormulaCache;
import com.tibco.xml.xdata.bind.fix.BindingContentModelChangeUpdater;
import com.tibco.xml.xdata.bind.fix.XsdContentModelChangeEvent;
import com.tibco.xml.xdata.bind.fix.XsdContentModelPath;
import com.tibco.xml.xdata.bind.virt.BindingVirtualizer;
import com.tibco.xml.xdata.xpath.Coercion;
import com.tibco.xml.xdata.xpath.CoercionSet;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.FunctionResolver;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * doWork is the only instance method and the class keeps no instance state. Every other method is
 * static, so scanFiles and scanGlobalVariables can also be called without an instance.
 */
public class ProcessDefinitionRepoMapperPostprocessor implements PostProcedure {

    /**
     * Holds an "input" element whose content has an optional string "key" and an optional long
     * "timeout". It is built once in the static initializer and used only by fixupSignalInBinding,
     * as the content model in which "timeout" is renamed to "processTimeout".
     */
    private static final SmElement inputElement;

    static {
        // A failure to create the schema is rethrown as a RuntimeException without its cause. That
        // makes class initialization fail, so the class cannot be used at all.
        final MutableSchema schema;
        try {
            schema = SmFactory.newInstance().createMutableSchema();
        } catch (Exception e) {
            throw new RuntimeException();
        }
        schema.setNamespace("http://www.tibco.com/pe/SignalInActivitySchema");
        final MutableType inputType = MutableSupport.createType(schema, "SignalInActivityInput");
        MutableSupport.addOptionalLocalElement(inputType, "key", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputType, "timeout", XSDL.LONG);
        // The element is typed by the SignalInActivityInput type created just above, in the
        // SignalInActivitySchema namespace.
        inputElement = MutableSupport.createElement(schema, "input", inputType);

        try {
			// Locks the schema only after the type and the element have been added, with errors
			// going to a DefaultSchemaErrorHandler. A failure here also aborts class
			// initialization.
			schema.lock(new DefaultSchemaErrorHandler());
		} catch (Exception e) {
			throw new RuntimeException();
		}
    }
    
    /**
     * Nothing to set up, because all working state is created inside doWork.
     */
    public ProcessDefinitionRepoMapperPostprocessor()
    {
    	
    }
    
    /**
     * Wraps every failure, Errors included, in an OperationFailedException after printing the
     * stack trace. Only the message text is carried over, not the cause, so a Throwable with no
     * message yields "Migration Failure: null".
     */
    public void doWork(VFileFactory factory)
        throws ObjectRepoException
    {
        try {
            // One ObjectProvider is shared by both agents. The migration agent also supplies the
            // AEMetadataSchemaMigrator used by the migration steps, while the RepoAgentImpl serves
            // the legacy fixups.
            final ObjectProvider provider = new ObjectProvider(factory);
            final MigrationRepoAgent migrateRepoAgent = new MigrationRepoAgent(provider, factory);
            final RepoAgent repoAgent = new RepoAgentImpl(provider, factory, false);
            // Raw map shared by several steps. BusinessFactorTransportFixup fills it while
            // processes are migrated; the fixup pass and the final Business Factor cleanup read
            // it.
            Map importTransports = new HashMap();
            // Batch up all the processing
            scanFiles(factory, migrateRepoAgent, repoAgent, importTransports);
            // Runs after all file scans, and its own failures are swallowed, so a password problem
            // never stops the cleanup steps that follow.
            scanGlobalVariables(migrateRepoAgent);
            SmartMapperServiceRepoMapper.removeSuperfluousFiles(factory);
            // Pruning runs after the smart mapper cleanup, so if that cleanup deletes files under
            // "tibco", directories left empty by it are removed as well.
            pruneTibcoDirectory(factory);
            BusinessFactorModelRepoMapper.removeSuperfluousFiles(factory, importTransports);
        } catch (Throwable e) {
            e.printStackTrace(System.err);
            throw new OperationFailedException("Migration Failure: " + e.getMessage());
        }
    }



    /**
     * The order of these walks matters. Each walk re-reads every file from its stream, so
     * migrateTypeReferenceFiles and fixupProcessFiles see what migrateProcessFiles wrote.
     * fixupProcessFiles also needs the importTransports entries gathered by migrateProcessFiles.
     * Failures inside single process files are logged and skipped by the migrate and fixup walks.
     * An exception from migrateTypeReferenceFiles, or from a sharedbfproject fixup, ends the scan
     * and reaches doWork.
     */
    public static void scanFiles(VFileFactory factory, MigrationRepoAgent migrateRepoAgent, RepoAgent repoAgent, Map importTransports) throws Exception 
    {
        final VFileDirectory rootDirectory = factory.getRootDirectory();
        postprocessResourceFiles(rootDirectory, migrateRepoAgent);
        migrateProcessFiles(rootDirectory, migrateRepoAgent, repoAgent, migrateRepoAgent.getMigrator(), importTransports);
        migrateTypeReferenceFiles(rootDirectory, migrateRepoAgent, migrateRepoAgent.getMigrator());
        fixupProcessFiles(rootDirectory, repoAgent, importTransports);
        postprocessSharedResourceFiles(rootDirectory, migrateRepoAgent, migrateRepoAgent.getMigrator());
    }

    /**
     * Catches Throwable, so despite the throws clause nothing escapes. Any error is printed to
     * standard error and the migration goes on.
     */
    public static void scanGlobalVariables(RepoAgent repoAgent) throws Exception
    {
        try {
            GVPasswordUtilities.migrateAllPasswords(repoAgent);
        } catch (Throwable th) {
            System.err.println("Error migrating global variables");
            th.printStackTrace(System.err);
        }
    }

    /**
     * Looks up the top-level "tibco" entry. When that entry is absent or is not a directory, the
     * instanceof test fails and nothing is pruned. Any exception while pruning is printed and
     * ignored.
     */
    private static void pruneTibcoDirectory(VFileFactory factory)  
    {
        try {
            final VFile tibcoDirectory = factory.get("tibco");
            if (tibcoDirectory instanceof VFileDirectory) {
                pruneEmptyDirectory((VFileDirectory)tibcoDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Post-order walk that returns true when the directory holds at least one non-directory file
     * at any depth, and otherwise deletes it. For example, with tibco/a/b empty and tibco/c/x.txt
     * present: b is deleted and returns false, a then has nothing non-empty and is deleted too, c
     * returns true, and so tibco is kept. A tree with no files at all is removed completely,
     * including the starting directory.
     */
    private static boolean pruneEmptyDirectory(VFileDirectory vfileDirectory) throws Exception 
    {
        boolean isNonEmpty = false;
        for (Iterator iter = vfileDirectory.getChildren(); iter.hasNext();) {
            VFile vfile = (VFile) iter.next();
            if (vfile instanceof VFileDirectory) {
                // A subdirectory counts as content only when it still holds a file somewhere below
                // it. Empty subdirectories have already deleted themselves inside the recursive
                // call.
                if (pruneEmptyDirectory((VFileDirectory)vfile)) {
                    isNonEmpty = true;
                }
            } else {
                isNonEmpty = true;
            }
        }
        if (!isNonEmpty) { 
            vfileDirectory.delete(); 
        }
        return isNonEmpty;
    }

    /**
     * Depth-first walk. Every non-directory entry is treated as a VFileStream, and only streams of
     * type "process" are migrated. The try sits around each file, so a failing process is reported
     * with its URI and the walk continues with the next file.
     */
    private static void migrateProcessFiles(VFile file, MigrationRepoAgent migrateRepoAgent, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator, Map importTransports)
        throws Exception
    {
        if (file instanceof VFileDirectory) {
            for (Iterator iter = ((VFileDirectory)file).getChildren(); iter.hasNext(); ) {
                migrateProcessFiles((VFile)iter.next(), migrateRepoAgent, repoAgent, migrator, importTransports);
            }
        } else {
            VFileStream streamFile = (VFileStream)file;
            if ("process".equals(streamFile.getType())) {
                try {
                		migrateProcessStream(streamFile, migrateRepoAgent, repoAgent, migrator, importTransports);
                } catch (Throwable th) {
                    if (th.getMessage() != null) {
                        System.err.println("ERROR Converting: " + file.getURI() + ":" + th.getMessage());
                    } else {
                        System.err.println("ERROR Converting: " + file.getURI());
                    }
                    th.printStackTrace(System.err);
                }
            }
        }
    }
    
    /**
     * Visits every file, as migrateProcessFiles does, but handles two stream types. Process files
     * go through fixupProcessStream inside a per-file catch. Shared Business Factor projects are
     * fixed against importTransports with no catch, so an exception from them ends the whole walk.
     */
    private static void fixupProcessFiles(VFile file, RepoAgent repoAgent, Map importTransports)
        throws Exception
    {
        if (file instanceof VFileDirectory) {
            for (Iterator iter = ((VFileDirectory)file).getChildren();iter.hasNext();) {
                fixupProcessFiles((VFile)iter.next(), repoAgent, importTransports);
            }
        } else {
            VFileStream streamFile = (VFileStream)file;
            String type = streamFile.getType();
            if ("process".equals(type)) {
                try {
                		fixupProcessStream(streamFile, repoAgent, importTransports);
                } catch (Throwable th) {
                    if (th.getMessage() != null) {
                        System.err.println("ERROR Converting: " + file.getURI() + ":" + th.getMessage());
                    } else {
                        System.err.println("ERROR Converting: " + file.getURI());
                    }
                    th.printStackTrace(System.err);
                }
            }
            // This is a separate if rather than an else, but a stream has a single type, so at
            // most one of the two branches runs.
            if ("sharedbfproject".equals(type)) {
            		BusinessFactorTransportFixup.fixupSharedModels(streamFile, importTransports);
            }
        }
    }
    
    /**
     * There is no try here, so an exception from one process file stops this walk and every later
     * step of scanFiles.
     */
    private static void migrateTypeReferenceFiles(VFile file, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
        throws Exception
    {
        if (file instanceof VFileDirectory) {
            for (Iterator iter = ((VFileDirectory)file).getChildren(); iter.hasNext(); ) {
                migrateTypeReferenceFiles((VFile)iter.next(), repoAgent, migrator);
            }
        } else {
            VFileStream streamFile = (VFileStream)file;
            if ("process".equals(streamFile.getType())) {
                migrateTypeReferenceStream(streamFile, repoAgent, migrator);
            }
        }
    }

    /**
     * The try wraps the handling of each child, whether a file or a whole subdirectory. One bad
     * entry is therefore logged as parent URI plus child name, and its siblings are still
     * processed. When the starting entry is itself a file, its exception propagates to the caller.
     */
    private static void postprocessResourceFiles(VFile file, RepoAgent repoAgent)
        throws Exception
    {
        if (file instanceof VFileDirectory) {
            for (Iterator iter = ((VFileDirectory)file).getChildren(); iter.hasNext();) {
                VFile childFile = (VFile)iter.next();
                try {
                    postprocessResourceFiles(childFile, repoAgent);
                } catch (Throwable th) {
                    if (th.getMessage() != null) {
                        System.err.println("ERROR Converting: " + file.getURI() + childFile.getName() + ":" + th.getMessage());
                    } else {
                        System.err.println("ERROR Converting: " + file.getURI() + childFile.getName());
                    }
                    th.printStackTrace(System.err);
                }
            }
        } else {
            postprocessSharedResource(file, repoAgent);
        }
    }

    /**
     * Same error isolation per child as postprocessResourceFiles. This walk runs last in
     * scanFiles, after every process file has been migrated and fixed up.
     */
    private static void postprocessSharedResourceFiles(VFile file, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
        throws Exception
    {
        if (file instanceof VFileDirectory) {
            for (Iterator iter = ((VFileDirectory)file).getChildren(); iter.hasNext();) {
                VFile childFile = (VFile)iter.next();
                try {
                    postprocessSharedResourceFiles(childFile, repoAgent, migrator);
                } catch (Throwable th) {
                    if (th.getMessage() != null) {
                        System.err.println("ERROR Converting: " + file.getURI() + childFile.getName() + ":" + th.getMessage());
                    } else {
                        System.err.println("ERROR Converting: " + file.getURI() + childFile.getName());
                    }
                    th.printStackTrace(System.err);
                }
            }
        } else {
            postprocessSharedParse(file, repoAgent, migrator);
        }
    }

    /**
     * Dispatches on the stream type. Only the five listed types are touched, and every other file
     * passes through unchanged.
     */
    private static void postprocessSharedResource(VFile file, RepoAgent repoAgent)
        throws Exception
    {
        VFileStream streamFile = (VFileStream)file;
        String type = streamFile.getType();
        if ("httpProxy".equals(type)) {
            HTTPActivitiesRepoMapper.postprocessHttpProxy(streamFile, repoAgent);
        } else if ("tempTrustedCAStore".equals(type)) {
            HTTPActivitiesRepoMapper.postprocessTrustedCASharedResource(streamFile, repoAgent);
        } else if ("sharedhttp".equals(type)) {
            HTTPActivitiesRepoMapper.postprocessHttpSharedResource(streamFile, repoAgent);
        } else if ("bcsc".equals(type)) {
            BCConnectionRepoMapper.postprocessBCSharedResource(streamFile, repoAgent);
        } else if ("xsd".equals(type)) {
        		XsdSchemaResourceRepoMapper.postprocessImports(streamFile);
        }
    }

    /**
     * Only "sharedparse" resources are handled. Their mapper runs only after the process files
     * have been rewritten, because scanFiles calls this walk last.
     */
    private static void postprocessSharedParse(VFile file, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
        throws Exception
    {
        VFileStream streamFile = (VFileStream)file;
        if ("sharedparse".equals(streamFile.getType())) {
        		ParseSharedResourceRepoMapper.postprocessAfterProcesses(streamFile, repoAgent, migrator);
        }
    }

    /**
     * Migrates one process file. The process starter and pre-report fixups come first, because the
     * ProcessReport built next compiles the model as it stands. After that the steps are: stop
     * bindings and all XPaths, activity-specific rewrites, stripping obsolete namespaces, and
     * recording Business Factor transports. Only then is the model written back.
     */
    private static void migrateProcessStream(VFileStream streamFile, MigrationRepoAgent migrateRepoAgent, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator, Map importTransports)
        throws Exception
    {
        // Read the model from disk
        ProcessModel model = (ProcessModel)new ProcessModelObjectFactory().newInstance(streamFile.getURI(), streamFile.getInputStream(), new ArrayList().iterator(), null, null);
        
        // A version other than -1 marks a model that this step has already handled. Setting it to
        // 0 before writing back makes a second run skip the file instead of migrating it twice.
        if (model.getVersion() != -1) {
            // Already migrated
            return;
        }
        
        model.setVersion(0);
        
        // Works on the raw model before any report exists. This lets SOAP fixups change the model
        // in ways that the report then reflects.
        postprocessModelStarter(streamFile.getParent(), model, migrateRepoAgent, migrator);
        
        // Compile/typecheck/report the whole model
        // Fix up old stop activity so that it has new bindings.
        fixupStopInputs(model, new ProcessReport(model, model.getClass().getClassLoader(), migrateRepoAgent), migrateRepoAgent, migrator);
        
        // Do the migration on the model
        postprocessModel(model, migrateRepoAgent, migrator);
        
        // Remove old obsolete namespaces
        AEMetadataMigrationUtils.stripOldAENamespaces(model.getNamespaceMapper());
        
        // Examine for BF transport
        BusinessFactorTransportFixup.scanProcessModel(streamFile.getFactory(), model, importTransports);

        // Write it back to disk
        streamFile.update(new ProcessModelObjectFactory().write(model, migrateRepoAgent.getObjectProvider()).getStream());
    }
    
    /**
     * Has no version check, so every process file is fixed on every run. A single ProcessReport,
     * built from the model as read, is shared by the stop-activity fixup and the Siebel fixup.
     * This pass uses the plain RepoAgentImpl and the "With50" XPath variants rather than the
     * migrator.
     */
    private static void fixupProcessStream(VFileStream streamFile, RepoAgent repoAgent, Map importTransports)
        throws Exception
    {
        // Read the model from disk
        ProcessModel model = (ProcessModel)new ProcessModelObjectFactory().newInstance(streamFile.getURI(), streamFile.getInputStream(), new ArrayList().iterator(), null, null);
        
        // Compile/typecheck/report the whole model
        final ProcessReport report = new ProcessReport(model, model.getClass().getClassLoader(), repoAgent);
        
        // Fix up old stop activity
        fixupStopInputsLegacy(model, report, repoAgent);
        
        // Fixup BF transport metadata
        BusinessFactorTransportFixup.fixupProcessModel(streamFile.getFactory(), model, importTransports);
        
        // Fixup Siebel metadata
        SiebelUANProcessModelFixup.fixupProcessModel(streamFile.getFactory(), model, report, repoAgent);
        
        // Write it back to disk
        streamFile.update(new ProcessModelObjectFactory().write(model, repoAgent.getObjectProvider()).getStream());
    }

    /**
     * The XSLT Java namespace prefix is removed before the group walk. The mapper that the walk
     * receives from the model is therefore the new one installed by removeXsltNamespace.
     */
    private static void postprocessModel(ProcessModel model, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator) 
    {
        removeXsltNamespace(model);
        postprocessGroup(model, model, model.getNamespaceMapper(), "", repoAgent, migrator);

        if (model.getProcessStarter() != null) {
            postprocessStarter(model.getProcessStarter(), repoAgent, model.getNamespaceMapper(), migrator);
        }
    }

    /**
     * Runs after migrateProcessFiles has written the file back, so it sees the migrated model. It
     * rewrites only the type references in the process input and output schema nodes.
     */
    private static void migrateTypeReferenceStream(VFileStream streamFile, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
        throws Exception
    {
        // Read the model from disk
        ProcessModel model = (ProcessModel)new ProcessModelObjectFactory().newInstance(streamFile.getURI(), streamFile.getInputStream(), new ArrayList().iterator(), null, null);
        
        // Migrate the input and output type references
        SchemaRefMigrationUtils.postprocessTypeReference(model.getInputType().getNode(), repoAgent, model.getNamespaceMapper(), migrator);
        SchemaRefMigrationUtils.postprocessTypeReference(model.getOutputType().getNode(), repoAgent, model.getNamespaceMapper(), migrator);
        
        // Write it back to disk
        streamFile.update(new ProcessModelObjectFactory().write(model, repoAgent.getObjectProvider()).getStream());
    }

    /**
     * Copies the model's namespace mapper and tries to drop the prefix bound to the XSLT Java
     * extension namespace. Any failure in the lookup or the removal is ignored. The copy is
     * installed on the model in every case, whether or not a prefix was removed.
     */
    private static void removeXsltNamespace(ProcessModel model)
    {
        final DefaultNamespaceMapper importer = new DefaultNamespaceMapper((NamespaceMapper)model.getNamespaceMapper());
        try {
            importer.removePrefix(importer.getPrefixForNamespaceURI("http://xml.apache.org/xslt/java"));
        } catch (Exception e) {
            // Ignore
        }
        model.setNamespaceMapper(importer);
    }
    
    /**
     * Visits activities depth-first. An activity is processed before the walk enters it when it is
     * itself a group, so nested activities are reached too.
     */
    private static void postprocessGroup(ProcessModel model, GroupDefinition group, NamespaceImporter importer, String groupPrefix, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
    {
        for (int i = 0; i < group.getActivities().length; i++) {
            ActivityDefinition activity = group.getActivities()[i];
            postprocessActivity(model, group, activity, repoAgent, importer, migrator);
            if (activity instanceof GroupDefinition) {
                final GroupDefinition groupActivity = (GroupDefinition)activity;
                postprocessGroup(model, groupActivity, importer, ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, groupActivity.getName()), repoAgent, migrator);
            }
        }
    }
    
    /**
     * Runs the pre-report activity fixups over the whole activity tree, then the starter fixup
     * when the process has a starter.
     */
    private static void postprocessModelStarter(VFileDirectory parentDirectory, ProcessModel model, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
    {
        postprocessNestedGroup(model, model.getNamespaceMapper(), "", repoAgent, migrator);
        
        if (model.getProcessStarter() != null) {
            preReportProcessStarter(parentDirectory, model, repoAgent, model.getNamespaceMapper());
        }
    }

    /**
     * Only the SOAP event source starter needs a pre-report fixup. A null class name or any other
     * starter is left as is.
     */
    private static void preReportProcessStarter(VFileDirectory parentDirectory, ProcessModel model, RepoAgent repoAgent, NamespaceImporter importer)
    {
        final ProcessStarterDefinition starterDef = model.getProcessStarter();
        final String classname = starterDef.getClassName();
        if (classname == null) {
            return;
        }
        if (classname.equals("com.tibco.plugin.soap.SOAPEventSource")) {
            SOAPActivitiesRepoMapper.preReportFixupEventSource(parentDirectory, model, starterDef, repoAgent, importer);
            return;
        }
        return;
    }
    

    /**
     * Same depth-first order as postprocessGroup, but it calls preReportActivity. This walk runs
     * before the ProcessReport is built, while postprocessGroup runs after.
     */
    private static void postprocessNestedGroup(GroupDefinition group, NamespaceImporter importer, String groupPrefix, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
    {
        for (int i = 0; i < group.getActivities().length; i++) {
            ActivityDefinition activity = group.getActivities()[i];
            preReportActivity(group, activity, repoAgent, importer);
            if (activity instanceof GroupDefinition) {
                final GroupDefinition groupActivity = (GroupDefinition)activity;
                postprocessNestedGroup(groupActivity, importer, ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, groupActivity.getName()), repoAgent, migrator);
            }
        }
    }
    
    /**
     * Only SOAP send-receive activities are changed before the report is built. They are visited
     * again later through postprocessActivity.
     */
    private static void preReportActivity(GroupDefinition group, ActivityDefinition activity, RepoAgent repoAgent, NamespaceImporter importer)
    {
        final String classname = activity.getClassName();
        if (classname == null) {
            return;
        }
        if (classname.equals("com.tibco.plugin.soap.SOAPSendReceiveActivity")) {
            SOAPActivitiesRepoMapper.preReportFixupSendReceiveActivity(group, activity, repoAgent, importer);
            return;
        }
        return;
    }
    
    /**
     * The first matching class name wins and returns at once. Activities with a null or unlisted
     * class name are left unchanged.
     */
    private static void postprocessActivity(ProcessModel model, GroupDefinition group, ActivityDefinition activity, RepoAgent repoAgent, NamespaceImporter importer, AEMetadataSchemaMigrator migrator)
    {
        final String classname = activity.getClassName();
        if (classname == null) {
            return;
        }
        if (classname.equals("com.tibco.plugin.mapper.MapperActivity")) {
            BasicActivitiesRepoMapper.postprocessMapperActivity(activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVPubActivity")) {
            RVActivitiesRepoMapper.postprocessPubActivity(activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVSignalInActivity")) {
            RVActivitiesRepoMapper.postprocessSignalInActivity(activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVReplyActivity")) {
            RVActivitiesRepoMapper.postprocessReplyActivity(activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVRequestActivity")) {
            RVActivitiesRepoMapper.postprocessRequestActivity(activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.http.client.HttpRequestActivity")) {
            HTTPActivitiesRepoMapper.postprocessRequestActivity(model, group, activity, repoAgent, importer, migrator);
            return;
        }
        if (classname.equals("com.tibco.plugin.soap.SOAPSendReceiveActivity")) {
            SOAPActivitiesRepoMapper.postprocessRequestActivity(model, group, activity, repoAgent, importer, migrator);
            return;
        }
        return;
    }

    /**
     * Only the Rendezvous event source starter is migrated here. Other starters keep their
     * definition.
     */
    private static void postprocessStarter(ProcessStarterDefinition starter, RepoAgent repoAgent, NamespaceImporter importer, AEMetadataSchemaMigrator migrator)
    {
        final String classname = starter.getClassName();
        if (classname == null) {
            return;
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVEventSource")) {
            RVActivitiesRepoMapper.postprocessRVEventSource(starter, repoAgent, importer, migrator);
            return;
        }
        return;
    }
    
    /**
     * Works in this order: activity input/output fixes on the report, then the end activity's
     * bindings and coercions, then every XPath in the activity tree. The model itself is passed as
     * the top group, so the walk covers all nested groups.
     */
    private static void fixupStopInputs(ProcessModel model, ProcessReport report, RepoAgent repoAgent, AEMetadataSchemaMigrator migrator)
    {
        ProcessDefinitionActivityIOPostprocessor.fixupProcessReport(report, migrator);        
        
        // The end activity is found through the report by the model's end activity name, so its
        // bindings are migrated with the report's view of the input type.
        final ActivityDefinition stopDefinition = report.getActivity(model.getEndActivityName()).getActivityDefinition();
        migrateActivityInputBinds("", stopDefinition, report, repoAgent, model.getNamespaceMapper(), model.getSchemaImportRegistry(), migrator);
        // The migrated bindings land on the report's activity definition. Setting them on the
        // model is what gets them into the file that is written back.
        model.setStopInputBindings(stopDefinition.getInputBinds());
        model.setStopInputCoercions(fixupCoercions(model.getStopInputCoercions(), report, model.getNamespaceMapper(), migrator));
        
        // Adjust all XPaths
        fixupGroupXPaths(report, "", model, repoAgent, model.getNamespaceMapper(), model.getSchemaImportRegistry(), migrator);
    }
    
    /**
     * For the group itself, only the first property found is rewritten, checked in the order over,
     * repeat condition, error condition. For example, a group with both an over and an error
     * condition gets only its over expression fixed. Then each activity gets its coercions and
     * input bindings migrated, is walked into if it is a group, and has its signal-in fixup
     * applied. Finally the group's transition conditions are rewritten.
     */
    private static void fixupGroupXPaths(ProcessReport report, String groupPrefix, GroupDefinition group, RepoAgent repoAgent, NamespaceImporter importer, ImportRegistry importRegistry, AEMetadataSchemaMigrator migrator)
    {
        final XiNode groupProperties = group.getProperties();
        if (groupProperties != null) {
            XiNode overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_OVER);
            if (overProperty == null) {
                overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_REPEAT_CONDITION);
            }
            if (overProperty == null) {
                overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_ERROR_CONDITION);
            }
            if (overProperty != null) {
                overProperty.setStringValue(ProcessDefinitionRepoMapperPostprocessorUtils.fixupXPath(overProperty.getStringValue(), report, importer, repoAgent, migrator));
            }
        }

        for (int i = 0; i < group.getActivities().length; i++) {
            final ActivityDefinition activity = group.getActivities()[i];
            activity.setInputCoercions(fixupCoercions(activity.getInputCoercions(), report, importer, migrator));
            // groupPrefix is the compound name of the enclosing groups. It lets the report find
            // the activity under its full name rather than its local name.
            migrateActivityInputBinds(groupPrefix, activity, report, repoAgent, importer, importRegistry, migrator);
            if (activity instanceof GroupDefinition) {
                final GroupDefinition groupActivity = (GroupDefinition)activity;
                fixupGroupXPaths(report, ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, groupActivity.getName()), groupActivity, repoAgent, importer, importRegistry, migrator);
            }
            // Runs after the recursion into a nested group, so a group's own signal-in fixup sees
            // its children already migrated.
            ProcessDefinitionRepoMapperPostprocessorUtils.fixupSignalIn(activity, groupPrefix, report, importer, migrator);
        }
        final TransitionDefinition[] transitionDefinitions = group.getTransitions();
        for (int trIndex = 0; trIndex < transitionDefinitions.length; trIndex++) {
            TransitionDefinition transDef = transitionDefinitions[trIndex];
            // Skips transitions with no expression, with only blanks, or with the "##ERROR" and
            // "##OTHERWISE" markers. Those are not XPath expressions and must keep their exact
            // text.
            if (transDef.getExpression() != null) {
                String expression = transDef.getExpression();
                if (expression.trim().length() > 0 &&
                    !expression.equals("##ERROR") &&
                    !expression.equals("##OTHERWISE")) {
                    transDef.setExpression(ProcessDefinitionRepoMapperPostprocessorUtils.fixupXPath(expression, report, importer, repoAgent, migrator));
                }
            }
        }
    }
    
    /**
     * Legacy counterpart of fixupStopInputs, used by the fixup pass. It skips the activity I/O
     * report fix and the coercion rewrite, and migrates bindings through migrateBCInputBinds
     * instead of the full binding migration.
     */
    private static void fixupStopInputsLegacy(ProcessModel model, ProcessReport report, RepoAgent repoAgent)
    {
        final ActivityDefinition stopDefinition = report.getActivity(model.getEndActivityName()).getActivityDefinition();
        migrateBCInputBinds("", stopDefinition, report, repoAgent, model.getNamespaceMapper(), model.getSchemaImportRegistry());
        model.setStopInputBindings(stopDefinition.getInputBinds());
        
        // Adjust all XPaths
        fixupGroupXPathsLegacy(report, "", model, repoAgent, model.getNamespaceMapper(), model.getSchemaImportRegistry());
    }
    
    /**
     * Same group-property priority, recursion and transition filtering as fixupGroupXPaths. It
     * uses the "With50" XPath helpers, which take no migrator, and it leaves coercions untouched.
     */
    private static void fixupGroupXPathsLegacy(ProcessReport report, String groupPrefix, GroupDefinition group, RepoAgent repoAgent, NamespaceImporter importer, ImportRegistry importRegistry)
    {
        final XiNode groupProperties = group.getProperties();
        if (groupProperties != null) {
            XiNode overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_OVER);
            if (overProperty == null) {
                overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_REPEAT_CONDITION);
            }
            if (overProperty == null) {
                overProperty = XiChild.getChild(groupProperties, ProcessModelSchema.GROUP_ERROR_CONDITION);
            }
            if (overProperty != null) {
                overProperty.setStringValue(ProcessDefinitionRepoMapperPostprocessorUtils.fixupXPathWith50(overProperty.getStringValue(), report, importer, repoAgent));
            }
        }

        for (int i = 0; i < group.getActivities().length; i++) {
            final ActivityDefinition activity = group.getActivities()[i];
            migrateBCInputBinds(groupPrefix, activity, report, repoAgent, importer, importRegistry);
            if (activity instanceof GroupDefinition) {
                final GroupDefinition groupActivity = (GroupDefinition)activity;
                fixupGroupXPathsLegacy(report, ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, groupActivity.getName()), groupActivity, repoAgent, importer, importRegistry);
            }
            ProcessDefinitionRepoMapperPostprocessorUtils.fixupSignalInWith50(activity, groupPrefix, report, importer);
        }
        final TransitionDefinition[] transitionDefinitions = group.getTransitions();
        for (int trIndex = 0; trIndex < transitionDefinitions.length; trIndex++) {
            TransitionDefinition transDef = transitionDefinitions[trIndex];
            if (transDef.getExpression() != null) {
                String expression = transDef.getExpression();
                if (expression.trim().length() > 0 &&
                    !expression.equals("##ERROR") &&
                    !expression.equals("##OTHERWISE")) {
                    transDef.setExpression(ProcessDefinitionRepoMapperPostprocessorUtils.fixupXPathWith50(expression, report, importer, repoAgent));
                }
            }
        }
    }
    
    /**
     * Unlike postprocessActivity, these tests do not return, so each matching test runs. The names
     * compared are all different, so at most one branch applies to a given activity. The call
     * happens before the generic BindingMigration.fix, so class-specific rewrites see the binding
     * in its pre-fix form.
     */
    private static void migrateActivityBinding(NamespaceImporter importer, TemplateBinding binding, ActivityDefinition activity, ProcessReport report, ActivityReport activityReport) 
    {
        final String classname = activity.getClassName();
        if (classname.equals("com.tibco.plugin.java.JavaActivity")) {
            JavaCodeActivityRepoMapper.migrateInputBinding(binding);
        }
        if (classname.equals("com.tibco.plugin.xml.XMLRendererActivity")) {
            XMLActivitiesRepoMapper.migrateRendererActivityBinding(activity, binding);
        }
        if (classname.equals("com.tibco.plugin.xml.XMLTransformActivity")) {
            XMLActivitiesRepoMapper.migrateTransformActivityBinding(binding);
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVPubActivity")) {
            RVActivitiesRepoMapper.migratePubActivityBinding(binding, activityReport);
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVReplyActivity")) {
            RVActivitiesRepoMapper.migrateReplyActivityBinding(binding);
        }
        if (classname.equals("com.tibco.plugin.tibrv.RVRequestActivity")) {
            RVActivitiesRepoMapper.migrateRequestActivityBinding(binding);
        }
        // Every signal-in activity listed here gets its input "timeout" mapping renamed to
        // "processTimeout", through fixupSignalInBinding.
        if (classname.equals("com.tibco.plugin.file.FileSignalIn") ||
            classname.equals("com.tibco.plugin.jms.JMSQueueSignalInActivity") ||
            classname.equals("com.tibco.plugin.jms.JMSTopicSignalInActivity") ||
            classname.equals("com.tibco.plugin.http.HTTPSignalInActivity") ||
            classname.equals("com.tibco.plugin.ae.AERPCServerSignalInActivity") ||
            classname.equals("com.tibco.plugin.ae.AESubscriberSignalInActivity") ||
            classname.equals("com.tibco.plugin.tibrv.RVSignalInActivity")) {
            fixupSignalInBinding(binding, report);
        }
        if (classname.equals("com.tibco.plugin.ftp.FTPGetActivity")) {
            BasicActivitiesRepoMapper.migrateFTPGetActivityBinding(activity, binding);
        }
        if (classname.equals("com.tibco.plugin.ftp.FTPPutActivity")) {
            BasicActivitiesRepoMapper.migrateFTPPutActivityBinding(activity, binding);
        }
        if (classname.equals(InspectorActivity.class.getName())) {
            MatchboxActivitiesRepoMapper.migrateInspectorBindings(binding);
        }
        if (classname.equals("com.tibco.plugin.cmdexec.CmdExecActivity")) {
            BasicActivitiesRepoMapper.migrateCmdExecInputBindings(binding);
        }
        if (classname.equals("com.tibco.plugin.soap.SOAPSendReceiveActivity") ||
            classname.equals("com.tibco.plugin.soap.SOAPSendReplyActivity") ||
            classname.equals("com.tibco.plugin.soap.SOAPSendFaultActivity") ||
            classname.equals("com.tibco.plugin.soap.urlaccess.RetrieveResource")) {
            SOAPActivitiesRepoMapper.migrateBindings(activity, binding);
        }
        if (classname.equals("com.tibco.plugin.waitnotify.WaitActivity") ||
            classname.equals("com.tibco.plugin.waitnotify.NotifyActivity")) {
            WaitNotifyActivitiesRepoMapper.migrateBinding(binding);
        }
        if (classname.equals("com.tibco.plugin.inconcert.InconcertWorkActionActivity")) {
            BasicActivitiesRepoMapper.migrateICWorkActionActivityBinding(activity, binding);
        }
        if (classname.equals("com.tibco.plugin.parse.ParseActivity")) {
            ParseActivitiesRepoMapper.migrateParseActivityBinding(activity, binding);
        }
        if (classname.equals(HTTPResponseActivity.class.getName())) {
            HTTPActivitiesRepoMapper.migrateBinding(binding);
        }
        if (classname.equals(GenerateErrorActivity.class.getName())) {
            BasicActivitiesRepoMapper.migrateGenerateErrorActivityInputBinding(binding);
        }
        if (classname.equals("com.tibco.bf.messaging.bw5.plugin.BFDeleteDbObjectActivity")) {
            BusinessFactorActivitiesRepoMapper.migrateDeleteDbInputBinding(importer, activity.getProperties(), binding);
        }
        if (classname.equals("com.tibco.bf.messaging.bw5.plugin.BFDbObjectCreateUpdateActivity")) {
            BusinessFactorActivitiesRepoMapper.migrateCreateUpdateDbInputBinding(importer, binding);
        }
        if (classname.equals("com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity")) {
            BusinessFactorActivitiesRepoMapper.migrateSelectInputBinding(importer, binding);
        }
        if (classname.equals("com.tibco.bf.messaging.bw5.plugin.BFCreateDeleteTaxonomyActivity")) {
            BusinessFactorActivitiesRepoMapper.migrateCreateDeleteTaxonomyInputBinding(importer, binding);
        }
        if (classname.equals("com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity")) {
            BusinessFactorActivitiesRepoMapper.migrateQueryInputBinding(importer, binding);
        }
        if (classname.equals("com.tibco.plugin.ax.bc.B2BSendRequestActivity") || 
            classname.equals("com.tibco.plugin.ax.bc.B2BSendResponseActivity") ||  
            classname.equals("com.tibco.plugin.ax.bc.B2BSendMiscMsgActivity") || 
            classname.equals("com.tibco.plugin.ax.bc.B2BResponderRequestEventSource") || 
            classname.equals("com.tibco.plugin.ax.bc.B2BReceiveResponseEventSource") || 
            classname.equals("com.tibco.plugin.ax.bc.B2BReceiveMiscMsgEventSource")) {
            BCActivitiesRepoMapper.migrateBindings(classname, binding, activity);
        }
    }
    
    /**
     * Runs after the generic binding fix and the AE metadata migration, for steps that need the
     * already-migrated binding. Today only the AE publisher has such a step, and it uses the
     * report of the activity found by its compound name.
     */
    private static void migrateActivityBindingAfter(String activityPrefix, TemplateBinding binding, ActivityDefinition activity, ProcessReport report) 
    {
        final String classname = activity.getClassName();
        final ActivityReport activityReport = report.getActivity(ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(activityPrefix, activity.getName()));
        if (classname.equals("com.tibco.plugin.ae.AEPublisherActivity")) {
            AEActivitiesRepoMapper.migratePubActivityBindingAfter(binding, activityReport);
        }
    }
    
    /**
     * Describes a rename of "timeout" to "processTimeout" inside inputElement, and applies it
     * through a TemplateReport built over the binding. The update returns nothing, so the rename
     * takes effect on the binding held by the editor configuration. The binding is checked against
     * the document type of inputElement, with process variables and functions taken from the
     * report.
     */
    private static void fixupSignalInBinding(TemplateBinding binding, ProcessReport report)
    {
        final FunctionResolver functionResolver = report.getRepoAgent().getFunctionResolver();
        final SmNamespaceProvider smNamespaceProvider = report.getProcessScopeProvider();

        // Path of the changed particle: a root path, and below it the child path that the change
        // event points at.
        final XsdContentModelPath rootPath = new XsdContentModelPath(null, true);
        final XsdContentModelPath inputPath = new XsdContentModelPath(rootPath, 1);
        final ExpandedName oldName = ExpandedName.makeName("timeout");
        final ExpandedName newName = ExpandedName.makeName("processTimeout");
        final XsdContentModelChangeEvent changeEvent = new XsdContentModelChangeEvent(inputElement, inputPath, oldName, newName);

        final ExprContext ec = new ExprContext(report.getProcessVariables(), functionResolver).createWithInputAndOutputSchemaProvider(smNamespaceProvider);
        final XType t = XTypeFactory.createDocument(XTypeFactory.create(inputElement));
        final TemplateEditorConfiguration config = new TemplateEditorConfiguration(ec, t, binding);
        final TemplateReport treport = TemplateReport.create(config, new TemplateReportFormulaCache(), new TemplateReportArguments());
        BindingContentModelChangeUpdater.update(treport, changeEvent, true);
    }


    
    /**
     * Builds a new set instead of editing in place. A null source is returned as null, and an
     * empty source gives an empty set. Each coercion keeps its position and kind, but its XPath is
     * migrated and its type or element name is mapped to the new name. A kind of 0 is passed as a
     * type name, and any other kind as an element name.
     */
    private static CoercionSet fixupCoercions(CoercionSet source, ProcessReport report, NamespaceImporter importer, AEMetadataSchemaMigrator migrator)
    {
        if (source == null) {
            return source;
        }
        final CoercionSet result = new CoercionSet();
        for (int i = 0; i < source.getCount(); i++) {
            final Coercion origCoercion = source.get(i);
            final String newXPath = ProcessDefinitionRepoMapperPostprocessorUtils.fixupXPath(origCoercion.getXPath(), report, importer, report.getRepoAgent(), migrator);
            final boolean isType = (origCoercion.getType() == 0);
            final QName newTypeName = SchemaRefMigrationUtils.getNewTypeName(origCoercion.getTypeOrElementName(), importer, report.getRepoAgent(), migrator, isType);
            result.add(new Coercion(newXPath, newTypeName.toString(), origCoercion.getType()));
        }
        return result;
    }
    
    /**
     * Works on a deep copy placed inside a StylesheetBinding that carries the importer's namespace
     * context. The activity's original binding is untouched until setInputBinds at the end. Steps
     * in order: read the version comment, adjust variables, fix the root name, class-specific
     * rewrites, generic fix by minor version, AE metadata, post-fix rewrites, namespace
     * declarations, then normalize. A missing binding means nothing is done.
     */
    private static void migrateActivityInputBinds(String groupPrefix, ActivityDefinition activity, ProcessReport report, RepoAgent repoAgent, NamespaceImporter importer, ImportRegistry importRegistry, AEMetadataSchemaMigrator migrator)
    {
        final TemplateBinding binding = activity.getInputBinds();
        if (binding != null) {
            final StylesheetBinding container = new StylesheetBinding(new BindingElementInfo(importer));
            container.addChild(binding.cloneDeep());
            final TemplateBinding mappedBinding = (TemplateBinding)container.getChild(0);

            // Version assumed when the binding carries no version comment.
            int validMinorVersion = 100;
            // A leading comment carries the minor version of the binding
            if ((mappedBinding.getChildCount() > 1) && (mappedBinding.getChild(0) instanceof CommentBinding)) {
                String versionMessage = ((CommentBinding)mappedBinding.getChild(0)).getComment();
                mappedBinding.removeChild(0);
                try {
                    validMinorVersion = Integer.parseInt(versionMessage);
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            }
            ProcessDefinitionRepoMapperPostprocessorUtils.adjustVariables(report, mappedBinding, importer);

            // Fix root name
            final ActivityReport activityReport = report.getActivity(ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, activity.getName()));
            final SmParticleTerm inputType = inputTypeOf(activityReport);
            // The root name is corrected only when the activity's input type is an element, since
            // only an element supplies the expected root name.
            if ((inputType != null) && (inputType instanceof SmElement)) {
                applyRootName(mappedBinding, inputType.getExpandedName());
            }

            XType type = XTypeFactory.create(inputType);
            final ExprContext exprContext = new ExprContext(
                    report.getProcessVariables(), repoAgent.getFunctionResolver()).createWithInputAndOutputSchemaProvider(report.getProcessScopeProvider());
            final TemplateEditorConfiguration config = new TemplateEditorConfiguration(exprContext, type, mappedBinding);
            migrateActivityBinding(importer, config.getBinding(), activity, report, activityReport);
            // Class-specific rewrites have already run here, so the generic fix, driven by the
            // minor version read above, applies to their output.
            BindingMigration.fix(config, importer, validMinorVersion);
            AEMetadataMigrationUtils.migrateAE(config, importer, importRegistry, migrator);
            migrateActivityBindingAfter(groupPrefix, config.getBinding(), activity, report);
            // Runs after every rewrite, so prefixes introduced by any earlier step get
            // declarations in the importer.
            BindingMigration.ensureNamespaceDeclarations(importer, config.getBinding());
            activity.setInputBinds((TemplateBinding)BindingVirtualizer.normalize(config.getBinding(), null));
        }
    }
    
    /**
     * Legacy binding pass. The binding is virtualized rather than deep-copied, and there is no
     * version comment handling. Variables and namespaces come from the activity report and the
     * agent instead of the process scope. It applies only the BC migration and the JDBC
     * date/optional migration, named by process and activity, then normalizes.
     */
    private static void migrateBCInputBinds(String groupPrefix, ActivityDefinition activity, ProcessReport report, RepoAgent repoAgent, NamespaceImporter importer, ImportRegistry importRegistry)
    {
        final TemplateBinding binding = activity.getInputBinds();
        if (binding != null) {
            final StylesheetBinding container = new StylesheetBinding(new BindingElementInfo(importer));
            container.addChild(BindingVirtualizer.INSTANCE.virtualize(binding, new DefaultCancelChecker()) );
            final TemplateBinding mappedBinding = (TemplateBinding)container.getChild(0);

            final ActivityReport activityReport = report.getActivity(ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(groupPrefix, activity.getName()));
            final XType type = XTypeFactory.create(activityReport.getActivityInputType());
            final ExprContext exprContext = new ExprContext(
                    activityReport.getProcessInputVariables(), repoAgent.getFunctionResolver()).createWithInputAndOutputSchemaProvider(repoAgent.getSmNamespaceProvider());
            final TemplateEditorConfiguration config = new TemplateEditorConfiguration(exprContext, type, mappedBinding);
            AEMetadataMigrationUtils.migrateBC(config, importer, importRegistry);
            AEMetadataMigrationUtils.migrateJDBCDateAndOptionalToOptional(report.getProcessModel().getName(), activity.getName(), config);
            activity.setInputBinds((TemplateBinding)BindingVirtualizer.normalize(config.getBinding(), null));
        }
    }
    
    /**
     * Reads the activity's input type from its report.
     */
    private static SmParticleTerm inputTypeOf(ActivityReport activityReport)
    {
        return activityReport.getActivityInputType();
    }
    
    /**
     * Acts only when the binding has exactly one child. If that child is an element already named
     * as expected, nothing changes. If it has the same local name in another namespace, or the
     * local name "root", it is renamed to the expected name. For example, {urn:a}input with
     * expected {urn:b}input becomes {urn:b}input. A single for-each child is descended into, so a
     * root element wrapped in a for-each is corrected too.
     */
    private static void applyRootName(Binding binding, ExpandedName rootName)
    {
        if ((binding.getChildCount() == 1) &&
            (binding.getChild(0) instanceof ElementBinding)) {
            final ElementBinding elemBinding = (ElementBinding)binding.getChild(0);
            final ExpandedName bindingName = elemBinding.getName();
            if (bindingName.equals(rootName)) {
                return;
            }
            // Local name matches but namespace differs, so the expected qualified name replaces
            // it.
            if (bindingName.getLocalName().equals(rootName.getLocalName())) {
                elemBinding.setLiteralName(rootName);
                return;
            }
            // Placeholder "root" name: replaced by the expected element name whatever its
            // namespace.
            if (bindingName.getLocalName().equals("root")) {
                elemBinding.setLiteralName(rootName);
            }
        }
        // The element branch returns or leaves a child that is not a for-each, so this check
        // matters only when the single child is a for-each.
        if ((binding.getChildCount() == 1) &&
            (binding.getChild(0) instanceof ForEachBinding)) {
            applyRootName(binding.getChild(0), rootName);
        }
    }
}
