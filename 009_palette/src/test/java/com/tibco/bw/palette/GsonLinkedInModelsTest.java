/*
 * Loads example JavaToJson, Retrieve and Update configurations from XMI files under examples/data
 * and checks some of their values. It then makes new Retrieve and Update configurations through
 * the designer's model helpers and checks that they start with unset fields.
 */
package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;
import com.tibco.bw.palette.linkedin.design.retrieve.RetrieveModelHelper;
import com.tibco.bw.palette.linkedin.design.update.UpdateModelHelper;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Test;

/**
 * Loads the example configurations from XMI as the runtime-engine runner does (the model package
 * registered first), and makes new ones through the model helpers as the designer does.
 */
public class GsonLinkedInModelsTest {

    @Test
    public void configurationsLoadFromXmiAndHelpersMakeEmptyOnes() {
        // Accessing eINSTANCE initializes and registers each package. This must happen before
        // loading, so the XMI can resolve the model classes it names.
        GsonPackage.eINSTANCE.getName();
        LinkedinPackage.eINSTANCE.getName();

        JavaToJson javaToJson = (JavaToJson) load("gson/javatojson-config.xmi");
        Retrieve retrieve = (Retrieve) load("linkedin/retrieve-config.xmi");
        Update update = (Update) load("linkedin/update-config.xmi");

        assertEquals("JavaGlobalInstanceProperty", javaToJson.getJavaClassResource());
        assertEquals("example-secret", retrieve.getClientSecret());
        // Null here means tokenSecret is unset in the loaded Retrieve, while the Update example
        // carries one.
        assertNull(retrieve.getTokenSecret());
        assertEquals("example-token-secret", update.getTokenSecret());
        Retrieve newRetrieve = (Retrieve) new RetrieveModelHelper().createInstance();
        Update newUpdate = (Update) new UpdateModelHelper().createInstance();
        assertNull(newRetrieve.getClientID());
        assertNull(newUpdate.getAccessToken());
    }

    /** An example file under examples/data, from the project root or from a module folder. */
    static File example(String name) {
        // Tries the path relative to the working directory first, then one folder up. If neither
        // exists, the second path is returned anyway and loading fails there.
        File file = new File("examples/data", name);
        return file.isFile() ? file : new File("../examples/data", name);
    }

    private static EObject load(String name) {
        ResourceSet resources = new ResourceSetImpl();
        // The "*" key maps every file extension to the XMI factory, so the .xmi files load with
        // this resource set alone.
        resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        // Loads the resource on demand and returns its first root object, which the caller casts
        // to the expected configuration type.
        return resources.getResource(URI.createFileURI(example(name).getAbsolutePath()), true).getContents().get(0);
    }
}
