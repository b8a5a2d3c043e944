/*
 * Keeps an Ecore model file in step with a devkit data model. Each resource is an EClass with a
 * "dkactivityconfig" annotation, and each attribute is an EAttribute with control details.
 * initResourcesByEcore rebuilds DkResource objects from the file. saveResourcesToEcore writes the
 * model back: it updates or creates classes and attributes, deletes annotated ones that are gone,
 * reorders fields, resets supertypes and then saves. Every public method loads the file into its
 * own new ResourceSet, so nothing is shared between calls, and loadImportAndExportPackages works
 * out package names from the file and the models it references.
 */
package com.tibco.plugin.edk.bw.ecore;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.annotation.AnnotationHepler;
import com.tibco.plugin.edk.bw.schema.SchemaReader;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EClassImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

public class EcoreReader {
	/**
	 * Shared instance; the class has no instance fields, so it carries no state between calls.
	 */
	public static final EcoreReader INSTANCE = new EcoreReader();
	
	/**
	 * Attribute type names that updateControlDataType accepts after upper-casing; INTEGER is
	 * accepted but has no case there, so it leaves the EAttribute's type as it was.
	 */
	public static enum TypeName {
		INT,SHORT,STRING,FLOAT,DOUBLE,BYTE,INTEGEROBJECT,LONG,BOOLEAN,DATE,
		INTEGER
	} 
	
	/**
	 * Registers the Ecore factory for the "ecore" extension so the file is parsed as an Ecore
	 * model, loads it on demand (getResource with true), and returns the first root object cast to
	 * EPackage; a root of another kind raises ClassCastException.
	 */
	public EPackage getePackage(String ecorePath){
	    URI ecoreURI = URI.createFileURI(ecorePath);
		ResourceSet rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());	
		Resource resource = rs.getResource(ecoreURI, true);
		
		EPackage ePackage = (EPackage) resource.getContents().get(0);
		 return ePackage;
	}
	
    /**
     * Returns the loaded package's live classifier list; edits to it change only this in-memory
     * copy, which is never saved here.
     */
    public EList<EClassifier> getAllEClassList(String ecorePath){    	
		return getePackage(ecorePath).getEClassifiers();
	}
    
    /**
     * Lists the EClass names in the file that match no resource name, ignoring case; for example,
     * classes Foo and Bar with one resource "foo" give [Bar]. Unlike the deletion pass in
     * saveResourcesToEcore, it does not check for the dkactivityconfig annotation, so plain
     * classes are listed too.
     */
    public List<String> getNeedToDeleteResources( DkDataModel dataModel){
        EList<EClassifier> classifiers = getAllEClassList(dataModel.getResourceEcorePath());
		List<String> removeEClassList = new ArrayList<String>();
		for (int i = 0; i < classifiers.size(); i++) {			
			if (classifiers.get(i) instanceof EClass) {
				boolean isEClassExistInResourceList = false;				
				EClass eClass = (EClass) classifiers.get(i);
				for(DkResource dkResource: dataModel.getResources()){
					if(eClass.getName().equalsIgnoreCase(dkResource.getResourceName())){
						isEClassExistInResourceList = true;
						break;
					}
				}
				if(!isEClassExistInResourceList){
					removeEClassList.add(eClass.getName());
				}
			}

		}
		
		return removeEClassList;
    }
	
    /**
     * Calculate the import and export packages via ecore file
     */
    public List<ArrayList<String>> loadImportAndExportPackages(String ecorePath) throws OperationException {
        // Result layout is fixed: index 0 holds import packages and index 1 holds export packages;
        // both lists are added before they are filled.
        List<ArrayList<String>> importAndExportPackages = new ArrayList<ArrayList<String>>();
        ArrayList<String> importPackages = new ArrayList<String>();
        ArrayList<String> exportPackages = new ArrayList<String>();
        importAndExportPackages.add(importPackages);
        importAndExportPackages.add(exportPackages);
        URI ecoreURI = URI.createFileURI(ecorePath);
        List<EPackage> ePackages = new ArrayList<EPackage>();
        ResourceSet rsSet = new ResourceSetImpl();
        rsSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
        rsSet.getResource(ecoreURI, true);
        // resolveAll loads every resource that proxies in the root model point to, so the loop
        // below also sees referenced models and not only the file itself.
        EcoreUtil.resolveAll(rsSet);
        for(Iterator iterator = rsSet.getResources().iterator(); iterator.hasNext();) {
            Resource resource = (Resource)iterator.next();
            // Models loaded from local .ecore files add their EPackages, whose names later become
            // export packages.
            if(resource.getURI().toString().contains("file:/") && resource.getURI().toString().contains(".ecore")) {
                ePackages.addAll(EcoreUtil.getObjectsByType(resource.getContents(), EcorePackage.Literals.EPACKAGE));
            }
            if (resource.getURI().toString().contains("platform:/plugin")) {
                // Expects the genmodel beside the plugin-hosted ecore with the same base name,
                // e.g. path "/plugin/x.y/model/a.ecore" becomes "x.y/model/a.genmodel", which
                // createPlatformPluginURI turns back into a plugin URI.
                String genPath = resource.getURI().path().replace("/plugin/", "").replace(".ecore", ".genmodel");
                try {
                    ResourceSet resourceSet = new ResourceSetImpl();
                    Resource res = resourceSet.createResource(URI.createPlatformPluginURI(genPath, false));
                    res.load(Collections.EMPTY_MAP);
                    GenModel refGenModel = (GenModel) res.getContents().get(0);
                    // Only the first GenPackage of each referenced genmodel is read.
                    GenPackage gPackage = refGenModel.getGenPackages().get(0);
                    // A non-empty content type identifier adds two imports: the identifier itself
                    // and the identifier plus the class package suffix, e.g. "a.b" and "a.b.impl"
                    // for suffix "impl".
                    if (gPackage.getContentTypeIdentifier() != null
                            && !"".equals(gPackage.getContentTypeIdentifier())) {
                        importPackages.add(gPackage.getContentTypeIdentifier());
                        importPackages.add(gPackage.getContentTypeIdentifier() + "."
                                + gPackage.getClassPackageSuffix());
                    }
                } catch (IOException e) {
                    // A genmodel that fails to load is logged and rethrown as OperationException,
                    // and the partly filled lists are discarded.
                    BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_ACTIVITY_LOAD_IMPORT_EXPORT_PACKAGES, e);
                    throw new OperationException(e);
                }
            }
        }
        
        // One export entry per collected EPackage name; packages with the same name give repeated
        // entries.
        for(EPackage ePackage : ePackages) {
            exportPackages.add(ePackage.getName());
        }
        return importAndExportPackages;
    }
	
	
	/**
	 * Applies the data model to the file in four steps: update or create a class for each
	 * generated resource, drop annotated classes with no resource, reset supertypes, then save to
	 * the same file URI.
	 */
	public void saveResourcesToEcore(DkDataModel dataModel) throws OperationException {

		URI ecoreURI = URI.createFileURI(dataModel.getResourceEcorePath());
		ResourceSet rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());	
		Resource eResource = rs.getResource(ecoreURI, true);
		
		EPackage ePackage = (EPackage) eResource.getContents().get(0);
		EList<EClassifier> classifiers = ePackage.getEClassifiers();
		for(DkResource dkResource : dataModel.getResources()) {	
		    // Resources not flagged for generation are skipped here but still count in the
		    // deletion pass below, so their existing classes are kept unchanged.
		    if(!dkResource.isNeedToGenerate()) {
		        continue;
		    }
			boolean isResourceExistInEcore = false;
			for (Object classifier : classifiers) {
				if (classifier instanceof EClass) {
					EClass eClass = (EClass) classifier;
					// Classes match resources ignoring case, so a rename that changes only case
					// keeps the class's old name.
					if (eClass.getName().equalsIgnoreCase(dkResource.getResourceName())) {
						isResourceExistInEcore = true;
					    // update activity level annotation
					    EAnnotation eClassEAnnotation = AnnotationHepler.getInstance().getCookbookEClassAnnotation(eClass,"dkactivityconfig");
					      if(eClassEAnnotation != null){
					          updateActivityConfigAnnotation(eClassEAnnotation, dkResource);
					      }

					    for(DkAttribute attr : dkResource.getAttributes()){
						    boolean isAttributesExistInEcore = false;								    	
						    for(Object eStructuralFeatures : eClass.getEStructuralFeatures()){
						    	
						    	if(eStructuralFeatures instanceof EAttribute){
						    		EAttribute eAttr = (EAttribute)eStructuralFeatures;
						    		// Attribute matching here is case-sensitive, while the removal
						    		// pass below compares names ignoring case.
						    		if(eAttr.getName().equals(attr.getAttributeName())){	
						    			isAttributesExistInEcore = true;
						    			//update  control type data type to ecore type
									    updateControlDataType(eAttr, attr);	
									     //update control and password annotation
					                      EAnnotation controlAnnotation = AnnotationHepler.getInstance().getCookbookEsfAnnotation(eAttr);
					                      // A missing control annotation is passed through as
					                      // null, and updateControlConfigAnnotation then does
					                      // nothing.
					                      updateControlConfigAnnotation(controlAnnotation, attr);
					                      
					                      EAnnotation deletEAttrAnno = null;	
					                      // When the control is no longer PasswordField, the loop
					                      // records the password semantic-type annotation so it
					                      // can be removed after the loop; if there are several,
					                      // only the last one found is removed.
					                      for (EAnnotation eAttrAnno :eAttr.getEAnnotations()){
					                          if(!"PasswordField".equalsIgnoreCase(attr.getControlType())
					                                && eAttrAnno.getSource().equalsIgnoreCase("http://tns.tibco.com/bw/annotations/semantictype/password")){
					                              deletEAttrAnno = eAttrAnno;

					                          }
					                      }
					                      if (null != deletEAttrAnno){					                         
					                          eAttr.getEAnnotations().remove(deletEAttrAnno);
					                          
					                      }
					                      // For a PasswordField, the password annotation is added
					                      // only when absent, so saving again does not stack
					                      // duplicates.
					                      if("PasswordField".equalsIgnoreCase(attr.getControlType())){
					                          Boolean hasPasswordAnnotation = false;
					                          for (EAnnotation eAttrAnno :eAttr.getEAnnotations()){					                          
	                                              if( eAttrAnno.getSource().equalsIgnoreCase("http://tns.tibco.com/bw/annotations/semantictype/password")){
	                                                 hasPasswordAnnotation = true;
	                                                 break;
	                                              }
	                                          }
					                          if(!hasPasswordAnnotation){					                              
					                              EAnnotation passwordAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
					                              passwordAnnotation.setSource("http://tns.tibco.com/bw/annotations/semantictype/password");
					                              eAttr.getEAnnotations().add(passwordAnnotation);
					                          }
					                      }
				                      
									     // Stops at the first EAttribute with this name.
									     break;
						    		}
						    		
						    	}
						    }
						    if(!isAttributesExistInEcore){
						    	// New attributes are appended at the end; the reorder step below
						    	// moves them into place.
						    	eClass.getEStructuralFeatures().add(createNewEAttribute(attr));						    	
						    }
					    }		
					    
					    // remove control in ecore which not in dkAttribute					    
					    List<EAttribute> removeEAttributeList = new ArrayList<EAttribute>();						    
						// Collects first and removes afterwards, so the list is not shrunk while
						// it is being indexed.
						for( int i = 0; i <eClass.getEStructuralFeatures().size(); i++){								
								if(eClass.getEStructuralFeatures().get(i) instanceof EAttribute){
									boolean isEAttributeExist = false;
									EAttribute eAttribute = (EAttribute)eClass.getEStructuralFeatures().get(i);
									for(DkAttribute dkAttribute: dkResource.getAttributes()){
										if(eAttribute.getName().equalsIgnoreCase(dkAttribute.getAttributeName())){
											isEAttributeExist = true;
											break;
										}
									}
									// Only attributes that carry the control annotation are
									// removed; attributes without one stay even when no
									// DkAttribute matches them.
									if(!isEAttributeExist && AnnotationHepler.getInstance().getCookbookEsfAnnotation(eAttribute) != null){
										removeEAttributeList.add(eAttribute);								
									}
								}					
							}	
						for(EAttribute eAttr : removeEAttributeList){									
								eClass.getEStructuralFeatures().remove(eAttr);								
						}						    
						 // update filed's order	
                        if (!dataModel.isFirstTimeCreate()){
                            // Moves each attribute to its index in the resource's list; e.g.
                            // resource [b,a] and class [a,b,x]: index 0 gives [b,a,x], index 1
                            // leaves [b,a,x], and features not in the model end up after the
                            // model's attributes.
                            for (int index = 0; index < dkResource.getAttributes().size(); index++) {
                                //move the attribute to the same position it has in the resource's attribute list
                                EAttribute tempeAttr = getEAttributeByName(eClass, dkResource.getAttributes().get(index).getAttributeName());
                                eClass.getEStructuralFeatures().remove(tempeAttr);
                                eClass.getEStructuralFeatures().add(index, tempeAttr);
                            }
                        }
                        // A resource matches at most one class; stop scanning classifiers.
                        break;
					}
				}
			}		
			
			if(!isResourceExistInEcore){
				// New class: a fresh dkactivityconfig annotation, attributes in the resource's
				// order, appended to the package.
				EClass newActivity = (EClassImpl)EcoreFactory.eINSTANCE.createEClass();
				newActivity.setName(dkResource.getResourceName());
				EAnnotation activityAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
				activityAnnotation.setSource("dkactivityconfig");
				newActivity.getEAnnotations().add(activityAnnotation);
				// update activity level annotation
	              updateActivityConfigAnnotation(activityAnnotation, dkResource);		
				for(DkAttribute dkAttribute : dkResource.getAttributes()){															
					newActivity.getEStructuralFeatures().add(createNewEAttribute(dkAttribute));
				}
				classifiers.add(newActivity);			
			} 			
		}

/*remove the whole elclass which not in DkResource and add to removeEClassList as below*/
		List<EClass> removeEClassList = new ArrayList<EClass>();
		// Deletion pass: an EClass is removed only when its name matches no resource, ignoring
		// case, and it carries dkactivityconfig. Classes without that annotation are always left
		// alone.
		for (int i = 0; i < classifiers.size(); i++) {			
			if (classifiers.get(i) instanceof EClass) {
				boolean isEClassExistInResourceList = false;				
				EClass eClass = (EClass) classifiers.get(i);			
				for(DkResource dkResource: dataModel.getResources()){
					if(eClass.getName().equalsIgnoreCase(dkResource.getResourceName())){
						isEClassExistInResourceList = true;
						break;
					}
				}
				if(!isEClassExistInResourceList  ){
				    if (AnnotationHepler.getInstance().getCookbookEClassAnnotation(eClass,"dkactivityconfig")!= null )
				    	removeEClassList.add(eClass);
				}
			}
		}	
		// delete all eclass which not in dkresources
		for(EClass object : removeEClassList){
			// Removal happens after the scan so indices stay valid during it.
			classifiers.remove(object);
		}
		
		// Supertypes are rebuilt from scratch for each generated resource. It can find its class
		// because the first pass created any that were missing.
		for(DkResource dkResource: dataModel.getResources()) {	
            if(!dkResource.isNeedToGenerate()){	
                 continue;
            }
		    // When DkModelUtils.getResource returns a resource for the extends name, that class
		    // becomes the only supertype; otherwise the list is just emptied.
		    if(null != DkModelUtils.getResource(dataModel, dkResource.getExtendsResourceName()) ){
	            EClass supperEClass = getEClassByName (classifiers,dkResource.getExtendsResourceName());
	            EClass currentEClass = getEClassByName(classifiers, dkResource.getResourceName());
	            currentEClass.getESuperTypes().clear();
	            currentEClass.getESuperTypes().add(supperEClass);
		    } else {
		        EClass currentEClass = getEClassByName(classifiers, dkResource.getResourceName());
	            currentEClass.getESuperTypes().clear();
		    }
		}  

		try {
			// Writes to the same file URI it was loaded from; an IOException is wrapped in
			// OperationException.
			eResource.save(Collections.EMPTY_MAP);
		} catch (IOException exc) {
			throw new OperationException(exc);
		}

	}
	

    /**
     * Case-sensitive name lookup among EAttributes only; returns null when nothing matches.
     */
    private EAttribute getEAttributeByName(EClass eClass, String attributName) {	    
	        for(Object eStructuralFeatures : eClass.getEStructuralFeatures()){				    	
		        if(eStructuralFeatures instanceof EAttribute){
			        EAttribute eAttr = (EAttribute)eStructuralFeatures;
			        if(eAttr.getName().equals(attributName)){
			            return eAttr;
			        }
	            } 
            }
	    return null;
	}

    /**
     * Returns the first EClass whose name matches ignoring case, or null for a null or empty list
     * or no match.
     */
    private EClass getEClassByName(EList<EClassifier> classifiers, String currentResourceName) {
        if (classifiers != null && classifiers.size() > 0){            
            for (Object classifier : classifiers) { 
                if (classifier instanceof EClass) {
                    EClass eClass = (EClass) classifier;
                    if (eClass.getName().equalsIgnoreCase(currentResourceName)) {
                        return eClass;
                    }
                }
            }
        }
        return null;
    }

    /**
     * put replaces existing detail values, so calling this on an existing annotation overwrites
     * each key rather than adding entries.
     */
    private void updateActivityConfigAnnotation(EAnnotation activityAnnotation, DkResource dkResource) {

         activityAnnotation.getDetails().put("activitytype", dkResource.getResourceType());
         activityAnnotation.getDetails().put("schemaType",String.valueOf(dkResource.getSchemaType()));
         
         String schemaFile="";
         // Only the file name after the last "/" is stored, e.g. "schemas/a/b.xsd" becomes
         // "b.xsd"; a null or empty schema file stores "".
         if (null != dkResource.getSchemaFile() &&  !"".equals(dkResource.getSchemaFile())){               
                schemaFile = dkResource.getSchemaFile().substring(dkResource.getSchemaFile().lastIndexOf("/")+1);
            }
         activityAnnotation.getDetails().put("schemaFile",schemaFile);

         activityAnnotation.getDetails().put("inputelementname",dkResource.getInputName() );
         activityAnnotation.getDetails().put("outputelementname", dkResource.getOutputName());
         
         activityAnnotation.getDetails().put("faultelementname",getFaultString(dkResource));
         activityAnnotation.getDetails().put("helpdocuuid", dkResource.getHelpDocUUID());
    }

    /**
     * Joins fault values with commas and no spaces, e.g. F1 and F2 give "F1,F2," cut at the last
     * comma to "F1,F2"; an empty list gives "". initResourcesByEcore splits this string back
     * apart.
     */
    private String getFaultString(DkResource dkResource) {
        List<DkSchemaFault> schemaFaultList = dkResource.getSchemaFaults();
        if (!schemaFaultList.isEmpty()) {
            String faultString = "";
            for (DkSchemaFault fault : schemaFaultList) {
                faultString += fault.getFaultValue() + ",";
            }
            return faultString.substring(0, faultString.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * Booleans are stored as the strings "true"/"false", which initResourcesByEcore reads back
     * with Boolean.valueOf.
     */
    private void updateControlConfigAnnotation(EAnnotation controlAnnotation, DkAttribute dkAttribute) {
        if (controlAnnotation != null){
            controlAnnotation.getDetails().put("sectionName", dkAttribute.getControlSection());
            controlAnnotation.getDetails().put("isRequired", dkAttribute.isRequiredField()?"true":"false");
            controlAnnotation.getDetails().put("label", dkAttribute.getControlLabel());
            controlAnnotation.getDetails().put("isModelProperty", dkAttribute.isModelProperty()?"true":"false");
            controlAnnotation.getDetails().put("control", dkAttribute.getControlType());
            controlAnnotation.getDetails().put("value", dkAttribute.getControlValue());
            controlAnnotation.getDetails().put("tooltip", dkAttribute.getToolTip());              
        }
    }

    /**
     * Builds a new attribute with its data type, a "dkcontrolconfig" annotation filled from the
     * DkAttribute, and the password semantic-type annotation when the control is PasswordField.
     */
    private EAttribute createNewEAttribute( DkAttribute dkAttribute){
		EAttribute newEAttribute = EcoreFactory.eINSTANCE.createEAttribute();
		newEAttribute.setName(dkAttribute.getAttributeName());
		
		//set up date type
		updateControlDataType(newEAttribute, dkAttribute);
		
		EAnnotation controlAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
		controlAnnotation.setSource("dkcontrolconfig");
		newEAttribute.getEAnnotations().add(controlAnnotation);
		
		// update control annotation 
		updateControlConfigAnnotation(controlAnnotation, dkAttribute);			
      if( "PasswordField".equalsIgnoreCase(dkAttribute.getControlType())){
          EAnnotation passwordAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
          passwordAnnotation.setSource("http://tns.tibco.com/bw/annotations/semantictype/password");
          newEAttribute.getEAnnotations().add(passwordAnnotation);
      }
		return newEAttribute;
	}

	private void updateControlDataType(EAttribute eAttr, DkAttribute dkAttribute) {
		
		// Upper-cases the type name before the enum lookup: "int" maps to INT and EINT, and
		// "Integer" maps to INTEGER, which sets nothing. A name that is not in TypeName throws
		// IllegalArgumentException.
		switch(TypeName.valueOf(dkAttribute.getAttributeType().toUpperCase())){
			case INT:	eAttr.setEType(EcorePackage.Literals.EINT); break;						
			case SHORT:	eAttr.setEType(EcorePackage.Literals.ESHORT); break;
            case STRING:eAttr.setEType(EcorePackage.Literals.ESTRING);  break;			
            case FLOAT:	eAttr.setEType(EcorePackage.Literals.EFLOAT); break;
            case DOUBLE: eAttr.setEType(EcorePackage.Literals.EDOUBLE); break;
            case BYTE:  eAttr.setEType(EcorePackage.Literals.EBYTE); break;
            case INTEGEROBJECT: eAttr.setEType(EcorePackage.Literals.EINTEGER_OBJECT); break;
            case LONG: eAttr.setEType(EcorePackage.Literals.ELONG); break;
            case BOOLEAN: eAttr.setEType(EcorePackage.Literals.EBOOLEAN);  break;
            case DATE: eAttr.setEType(EcorePackage.Literals.EDATE);break;			
		default: break;
		}
	}
	
	/**
	 * Removes every resource not marked as newly created, so only new ones survive; they are
	 * gathered first to avoid changing the list while iterating it.
	 */
	private void cleanExistData(DkDataModel dataModel){
		List<DkResource> deletedResource = new ArrayList<DkResource>();
		if (dataModel.getResources() != null && !dataModel.getResources().isEmpty()){
			for(DkResource resource: dataModel.getResources()){
				if(!resource.isNewCreateResource()){
					deletedResource.add(resource);
				}
			}

			if(!deletedResource.isEmpty()){
				dataModel.getResources().removeAll(deletedResource);
			}
		}
	}

    /**
     * Rebuilds resources from the file in two passes. The first creates one DkResource per EClass
     * with a dkactivityconfig annotation. The second sets extends names once every resource
     * exists, so a subclass can come before its base in the file.
     */
    public void initResourcesByEcore(DkDataModel dataModel,Map<String,String> resourceEcoreToNameMap) {

        if (dataModel.getResources() != null) {
            cleanExistData(dataModel);
        }
        
        EList<EClassifier> classifiers = getAllEClassList(dataModel.getResourceEcorePath());
        // top level annotation parameters 
        String resourceName=null;
        String resourceType=null; 
        String schemaType =null;
        String input=null; 
        String output=null; 
        String fault=null; 
        String helpDocUUID = null;
        for (Object cf : classifiers) {
            if (cf instanceof EClass) {
                EClass eClass = (EClass) cf;              
                resourceName=eClass.getName();
                // A map entry replaces the class name as the resource name; classes with no entry
                // keep their own name.
                String nameFromMap =resourceEcoreToNameMap.get(resourceName);
                if (nameFromMap != null) {
                    resourceName = nameFromMap;
                }
                EAnnotation eClassEAnnotation = AnnotationHepler.getInstance().getCookbookEClassAnnotation(eClass,"dkactivityconfig");
                if(eClassEAnnotation!= null){ 
                    
                    resourceType=eClassEAnnotation.getDetails().get("activitytype");
                    // The stored value "Signalin" is read as "Signal-In".
                    if ("Signalin".equals(resourceType)){
                        resourceType="Signal-In";
                    }
                    schemaType =eClassEAnnotation.getDetails().get("schemaType");
                   
                    
                    String xsdFile  = eClassEAnnotation.getDetails().get("schemaFile");
                    // A stored path is cut to its file name and then resolved with
                    // FilePathGenerator.getSchemaPath; a null or empty value goes on to
                    // getSchemaReference unchanged.
                    if (xsdFile != null && !"".equals(xsdFile)){
                    	if (xsdFile.contains("/")) {
                    		xsdFile = xsdFile.substring(xsdFile.lastIndexOf("/") + 1);
                    	}
              	    	xsdFile = FilePathGenerator.getSchemaPath(dataModel, xsdFile);                    	
                    }
                    input= eClassEAnnotation.getDetails().get("inputelementname");
                    output=eClassEAnnotation.getDetails().get("outputelementname");
                    // The faultelementname detail must be present; all whitespace is stripped, so
                    // "F1, F2" becomes "F1,F2".
                    fault=eClassEAnnotation.getDetails().get("faultelementname").replaceAll("\\s*","");
                    helpDocUUID = eClassEAnnotation.getDetails().get("helpdocuuid");
                    EList<DkSchemaFault> faultList = new BasicEList<DkSchemaFault>();
                    // Empty pieces are skipped, so an empty fault string gives an empty fault list
                    // rather than one blank fault.
                    for( String faultName : Arrays.asList(fault.split(",") )){
                    	if(!faultName.isEmpty()){
                	        DkSchemaFault schemaFault = DevkitFactory.eINSTANCE.createDkSchemaFault();
                	        schemaFault.setFaultValue(faultName);
                	        faultList.add(schemaFault);
                    	}
                    }
                    String schemaReference = SchemaReader.getInstance().getSchemaReference(xsdFile);
                    
                    DkResource dkResource = DkModelUtils.createDkResource(resourceName, resourceType, xsdFile, schemaReference, input, output, faultList,
					        false, schemaType, false, helpDocUUID);//don't need to set is first time created, cause initialize resource from ecore                
                    if( eClass.getEStructuralFeatures() !=null && eClass.getEStructuralFeatures().size() !=0 ){                    
                        for (EStructuralFeature eStructureFeature :eClass.getEStructuralFeatures()){
                            EAnnotation eStructureFeatureEAnnotation = AnnotationHepler.getInstance().getCookbookEsfAnnotation(eStructureFeature);
                            if(eStructureFeatureEAnnotation!= null){
                                // Only features with a control annotation become attributes. The
                                // Ecore type name loses its first letter, e.g. "EInt" becomes
                                // "Int" and "EIntegerObject" becomes "IntegerObject", which
                                // updateControlDataType turns back into the same type on save.
                                DkAttribute dkAttribute = DkModelUtils.createDkAttribute(eStructureFeature
                                		.getName(), eStructureFeature.getEType().getName()
                                		.substring(1), 
                                				eStructureFeatureEAnnotation.getDetails().get("label"), 
                                					eStructureFeatureEAnnotation.getDetails().get("control"),
                                              eStructureFeatureEAnnotation.getDetails().get("sectionName"),
                                              Boolean.valueOf(eStructureFeatureEAnnotation.getDetails().get("isModelProperty")),                                                                                                
                                              Boolean.valueOf(eStructureFeatureEAnnotation.getDetails().get("isRequired")),
                                              eStructureFeatureEAnnotation.getDetails().get("value"),
                                              eStructureFeatureEAnnotation.getDetails().get("tooltip"));
                                dkResource.getAttributes().add(dkAttribute);
                            }
                        }
                    }
                    dataModel.getResources().add(dkResource);                
                }
            }
        }
        // update resource extends information
        for (Object cf : classifiers) {
            if (cf instanceof EClass) {
                EClass eClass = (EClass) cf;
		        // Only the first supertype is used, and the extends name stored is the base
		        // class's own name, not any mapped name.
		        if (eClass.getESuperTypes() != null  && eClass.getESuperTypes().size() >0 ){
		            EClass baseEClass = eClass.getESuperTypes().get(0);
		            // The lookup uses the name taken from resourceEcoreToNameMap, or the class
		            // name if there is no entry. Classes that did not become resources are skipped.
		            String mappedName = resourceEcoreToNameMap.get(eClass.getName());
		            DkResource extendingResource = DkModelUtils.getResource(dataModel, mappedName != null ? mappedName : eClass.getName());
		            if (extendingResource != null) {
		                extendingResource.setExtendsResourceName(baseEClass.getName());
		            }
		        }
            }
        }
    }
}
