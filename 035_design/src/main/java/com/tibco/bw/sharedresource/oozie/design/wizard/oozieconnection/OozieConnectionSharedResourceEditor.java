/*
 * Editor for Oozie connection shared resources that adds one page, an OozieConnectionPage bound to
 * this editor.
 */
package com.tibco.bw.sharedresource.oozie.design.wizard.oozieconnection;

import com.tibco.bw.sharedresource.common.design.forms.AbstractSREditor;
import com.tibco.bw.sharedresource.oozie.design.OozieUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.IFormPage;

public class OozieConnectionSharedResourceEditor extends AbstractSREditor {


 
	@Override
    protected void addPages() {
        try {
        	IFormPage mainPage = new OozieConnectionPage(this);
            addPage(mainPage);

        } catch (PartInitException e) {
            // The plug-in id in the log status matches the one the wizard reports as its host
            // plug-in.
            OozieUIPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "com.tibco.bw.sharedresource.oozie.design", e.getMessage(), e));
            // addPages cannot declare the checked PartInitException, so the failure is logged and
            // then rethrown unchecked instead of being swallowed.
            throw new IllegalStateException(e);
        }
    }
}
