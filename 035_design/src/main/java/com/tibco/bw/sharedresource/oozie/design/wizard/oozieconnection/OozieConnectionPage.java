/*
 * Provides the only form page of the Oozie connection shared resource editor. The constructor
 * registers the page with its owning FormEditor, and the two overrides supply the base page's
 * hooks: the section controls for the page body and the header text.
 */
package com.tibco.bw.sharedresource.oozie.design.wizard.oozieconnection;

import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage;
import com.tibco.bw.sharedresource.oozie.design.sections.OozieConnectionSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormEditor;

public class OozieConnectionPage extends AbstractBWSharedResourceFormPage {

	  /**
     * Constructor
     * 
     * @param editor
     *          The owning <code>FormEditor</code>.
     */
    public OozieConnectionPage(FormEditor editor) {
        // "oozieconnection.main" is the page id inside the editor, and "Oozie Connection" is the
        // tab title, which is different from the header returned below.
        super(editor, "oozieconnection.main", "Oozie Connection");
    }

    /* (non-Javadoc)
     * @see com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage#addSections(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void addSections(Composite body) {

    	OozieConnectionSection oozieconnectionSection = new OozieConnectionSection();
        // A new OozieConnectionSection is built on each call and attached to body through the base
        // class, so the page holds exactly one section.
        addSectionControl(body, oozieconnectionSection);

    }

    /* (non-Javadoc)
     * @see com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage#getSharedResourcePageHeader()
     */
    @Override
    protected String getSharedResourcePageHeader() {
        return "Oozie Connection Editor";
    }
}
