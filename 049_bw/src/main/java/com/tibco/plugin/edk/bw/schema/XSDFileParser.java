/*
 * Loads XSD schemas with Eclipse XSD on an EMF resource set, lists their top-level element names,
 * and runs the XJC driver to generate Java classes from a schema. getXSDElementDeclarations calls
 * loadSchemaWithStream, which streams a local file or hands http(s) locations to loadSchema. It
 * then collects the names and has removeImportOnlineXSDElement drop names declared in imported
 * http(s) schemas. Load errors are printed and give a null schema, which callers turn into a short
 * list.
 */
package com.tibco.plugin.edk.bw.schema;

import com.sun.tools.xjc.Driver;
import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDElementDeclarationImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

public class XSDFileParser {
    
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can still
     * exist.
     */
    private static XSDFileParser instance = null;
    
    public XSDFileParser() {
        
    }
    
    public static XSDFileParser getInstance() {
        if (instance == null) {
            instance = new XSDFileParser();
        }
        return instance;
    }
    
    /**
     * For an unreadable file the result is just [""], and when the remote load for an online
     * import fails, the names collected so far are returned.
     */
    public List<String> getXSDElementDeclarations(String schemaFilePath){
        List<String> elementsList = new ArrayList<String>();        
        elementsList.add("");
        // If parsing fails, the elements collected so far are returned. This helps when loading an invalid XSD file. 
        try {       
            XSDSchema pluginSchema = loadSchemaWithStream(schemaFilePath);
            if (pluginSchema == null) {
                return elementsList;
            }
            for (Object element : pluginSchema.getElementDeclarations()) {
                XSDElementDeclaration xed = (XSDElementDeclarationImpl) element;
                elementsList.add(xed.getName());
            }
            // remove the elements declared in imported online schemas.
            removeImportOnlineXSDElement(pluginSchema, elementsList);
            return elementsList;
            
        } catch (Exception e) {
            return elementsList;
        }        
    }
    
    /**
     * For each import whose location contains http: or https:, the remote schema is loaded and its
     * element names are removed. List.remove drops only the first occurrence, so a name listed
     * twice stays once. A null location or a failed remote load throws, and
     * getXSDElementDeclarations catches that.
     */
    private void removeImportOnlineXSDElement(XSDSchema schema,
            List<String> elementsList) {
        for (Object content : schema.getContents()) {         
            if (content instanceof XSDImport) {
                XSDImport xsdImport = (XSDImport)content;
                if (isOnlineSchema(xsdImport.getSchemaLocation())) {
                    XSDSchema pluginSchema = loadSchema(xsdImport.getSchemaLocation(), true);
                    for(XSDElementDeclaration element : pluginSchema.getElementDeclarations()) {
                        if (elementsList.contains(element.getName())) {
                            elementsList.remove(element.getName());
                        }
                    }  
                }
            }
         }
    }

    /*
     *  use inputStream to load file
     */
    public XSDSchema loadSchemaWithStream(String schemaFilePath){
        XSDSchema schema = null;
        // Online locations are loaded by URI with no stream.
        if (isOnlineSchema(schemaFilePath)) {
            return loadSchema(schemaFilePath, true);
        }
        try (InputStream schemaStream = getSchemaAsInputStream(schemaFilePath)) {
            ResourceSet resourceSet = new ResourceSetImpl();
               
             // Registers the XSD factory for the "xsd" extension on this resource set. The
             // placeholder URI "*.xsd" only selects that factory, and the content comes from the
             // stream.
             resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
             XSDResourceImpl xsdMainResource = (XSDResourceImpl) resourceSet.createResource(URI.createURI("*.xsd")); 
        
             Map options = new HashMap();
             xsdMainResource.load(schemaStream, options);
             // The first content root is taken as the schema. Any Throwable, including a missing
             // file, leaves schema null.
             schema = (XSDSchema) xsdMainResource.getContents().get(0);
             
      }catch(Throwable e){
  	      e.printStackTrace();
      }
        return schema;
    }
    
    private InputStream getSchemaAsInputStream(String schemaFilePath)
            throws FileNotFoundException {
        return new FileInputStream(new File(schemaFilePath));
    }


    /*
     * Format : "C:\\work\\gettingStarted.xsd" or an http(s) URL
     */
    public XSDSchema loadSchema(String schemaFilePath, boolean isOnline) {
        XSDSchema schema = null;

        try {
            ResourceSet resourceSet = new ResourceSetImpl(); 
            URI uri = null;
            if (isOnline) {
                uri = URI.createURI(schemaFilePath);
            } else {
                uri = URI.createFileURI(schemaFilePath);    
            }            
             XSDResourceImpl xsdMainResource = (XSDResourceImpl) resourceSet.createResource(uri); 
             
            xsdMainResource.load(null);
            schema = (XSDSchema) xsdMainResource.getContents().get(0);
          
        }
        catch(Throwable e){
           e.printStackTrace();
        }
        
        return schema;
    }
    
    /**
     * Tests for the substring anywhere in the path, not only as a prefix, and a null path throws.
     */
    public boolean isOnlineSchema(String schemaFilePath) {
        if (schemaFilePath.contains("http:") || schemaFilePath.contains("https:")) {
            return true;
        }
        return false;
    }
    
    /*
     * Use XJC API to parser schema to POJO.
     */
    
    public void parseSchemaToJavaBean(String schemaPath, String packageName, String projectLocation) {
        BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_START);
        // XJC options: -npa skips package-level annotations, -no-header omits the generated file
        // header, -p sets the target package and -d sets the output directory.
        String[] command = new String[]{"-npa","-no-header", "-p", packageName, schemaPath, "-d", 
                   projectLocation};
        try {
            int result = Driver.run(command, null, null);
            // Only -1 is logged as a failure; any other return code is logged as completed.
            if (result != -1) {
            	BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_END);
            } else {
            	BwDevKitPlugin.getDefault().getLogger().error(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA__POOJO_SRC_FAILED, null);
            }
        } catch (Exception e) {
              e.printStackTrace();
        }
    }
}
