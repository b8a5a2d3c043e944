/*
 * Wizard that creates new Oozie connection shared resources. It supplies the default file name,
 * the extension, the titles, the icon, the host plug-in id and the resource's QName type. It also
 * builds the initial configuration model that the new resource starts from.
 */
package com.tibco.bw.sharedresource.oozie.design.wizard.oozieconnection;

import com.tibco.bw.sharedresource.common.design.wizard.SharedResourceWizard;
import com.tibco.bw.sharedresource.oozie.model.helper.OozieConstants;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieFactory;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public class OozieConnectionWizard extends SharedResourceWizard {
    @Override
    protected String getDefaultFilename() {
        return "OozieConnectionResource";
    }

    @Override
    protected String getFileExtension() {
        return "oozieconnectionResource";
    }

    @Override
	protected EObject createConfigurationModelInstance() {
    	OozieConnection oozieConnection = OozieFactory.eINSTANCE.createOozieConnection();
    	// Only the server URL is preset, with port 11000, and the other OozieConnection attributes
    	// keep the values the factory gives them.
    	oozieConnection.setOozieServerURL("http://<<oozie-server>>:11000");
    	
    	return oozieConnection;
	}

    @Override
    protected String getFirstPageTitle() {
        return "oozieconnection";
    }

    
    @Override
    protected String getImagePath() {
      return "icons/obj48/oozie_48x48.png";
    }

    @Override
    protected String getHostPluginID() {
        return "com.tibco.bw.sharedresource.oozie.design";
    }

    @Override
    protected QName getType() {
        // This QName from OozieConstants marks the created resource as an Oozie connection type.
        return OozieConstants.OOZIECONNECTION_QNAME;
    }

    @Override
    protected String getSRWizardTitle() {
        return "oozieconnection";
    }

    @Override
    protected String getFirstPageDescription() {
        return "Creates a new Oozie Connection shared resource";
    }
    
}
