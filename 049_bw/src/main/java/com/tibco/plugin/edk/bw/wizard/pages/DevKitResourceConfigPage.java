/*
 * Lays out the resource configuration page as a column of nine sections stacked in one
 * single-column grid, in the order they are created here. Each section gets the page, and most
 * also get the shared DkDataModel; the add, info and attribute sections also share one
 * PageValidateHelper bound to this page. Every section is built and then handed to a
 * SectionsControler, and initSections is called last, once every section has been built and handed
 * over. The page also shows or hides the wizard dialog's button bar and opens the help URL in an
 * external browser.
 */
package com.tibco.plugin.edk.bw.wizard.pages;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.pages.section.AddResourceSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceApplySection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceConfigureFileSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceCustomizeSchemaSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceFileSchemaSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceInfoSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceSchemaTypeSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourcesListSection;
import com.tibco.plugin.edk.bw.wizard.pages.section.SectionsControler;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DevKitResourceConfigPage extends WizardPage {

	private DkDataModel dataModel = null;

	/**
	 * Created in the constructor, before createControl, so the sections can be registered with it
	 * as they are built and other code can reach it through getControler.
	 */
	private SectionsControler controler = null;
	/**
	 * A single helper bound to this page, shared by every section that validates input.
	 */
	private PageValidateHelper validate = null;

	public DevKitResourceConfigPage(DkDataModel dataModel) {
		super(""); //$NON-NLS-1$
		this.setTitle(Messages.CBResourceConfigPage_TITLE);
		this.setDescription(Messages.CBResourceConfigPage_DESCRIPTION);
		this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.tibco.plugin.edk.bw.wizard", "icons/menu.png")); //$NON-NLS-1$
		controler = new SectionsControler();
		validate = new PageValidateHelper(this);
		this.dataModel = dataModel;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		// The page's control is set before any section is built, so the sections are created
		// inside a composite the wizard already knows about.
		this.setControl(composite);

		ResourceConfigureFileSection resourceConfigFileSection = new ResourceConfigureFileSection(
				this, dataModel);
		resourceConfigFileSection.buildSection(composite);
		controler.setResourceConfigFileSection(resourceConfigFileSection);

		ResourcesListSection resourceListSection = new ResourcesListSection(
				this, dataModel);
		resourceListSection.buildSection(composite);
		controler.setResourceListSection(resourceListSection);

		AddResourceSection addResourceSection = new AddResourceSection(this,
				this.validate, dataModel);
		addResourceSection.buildSection(composite);
		controler.setAddResourceSection(addResourceSection);

		ResourceInfoSection resourceInfoSection = new ResourceInfoSection(this,
				this.validate, dataModel);
		resourceInfoSection.buildSection(composite);
		controler.setResourceInfoSection(resourceInfoSection);

		ResourceAttributesSection resourceAttributeSection = new ResourceAttributesSection(
				this, this.validate, dataModel);
		resourceAttributeSection.buildSection(composite);
		controler.setResourceAttributeSection(resourceAttributeSection);

		ResourceSchemaTypeSection resourceSchemaRadioSection = new ResourceSchemaTypeSection(
				this);
		resourceSchemaRadioSection.buildSection(composite);
		controler.setResourceSchemaRadioSection(resourceSchemaRadioSection);

		ResourceFileSchemaSection resourceFileSchemaSection = new ResourceFileSchemaSection(
				this);
		resourceFileSchemaSection.buildSection(composite);
		controler.setResourceFileSchemaSection(resourceFileSchemaSection);

		ResourceCustomizeSchemaSection resourceCustomizeSchemaSection = new ResourceCustomizeSchemaSection(
				this, dataModel);
		resourceCustomizeSchemaSection.buildSection(composite);
		controler.setResourceCustomizeSchemaSection(resourceCustomizeSchemaSection);
		
		ResourceApplySection resourceApplySection = new ResourceApplySection(
				this, dataModel);
		resourceApplySection.buildSection(composite);
		controler.setResourceApplySection(resourceApplySection);
		
		// Runs only after all nine sections have been registered.
		controler.initSections();
	}

	public SectionsControler getControler() {
		return this.controler;
	}

	/**
	 * Casts the hosting wizard to DevKitWizard, so this works only when the page belongs to that
	 * wizard; otherwise the cast throws ClassCastException.
	 */
	public void setButtonBarVisiable(boolean isviable) {
		((DevKitWizard) this.getWizard()).getWizardDialog().buttonBar
				.setVisible(isviable);
	}

	/**
	 * Opens the help URL in the workbench's external browser. An invalid URL string and a browser
	 * that cannot be opened are both caught, and only their stack traces are printed.
	 */
	public void performHelp() {
		try {
			try {
				IWorkbenchBrowserSupport browser = PlatformUI.getWorkbench()
						.getBrowserSupport();
				browser.getExternalBrowser().openURL(new URL(Messages.CBPluginHelp_URL));
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		} catch (PartInitException ex) {
			ex.printStackTrace();
		}
	}
}
