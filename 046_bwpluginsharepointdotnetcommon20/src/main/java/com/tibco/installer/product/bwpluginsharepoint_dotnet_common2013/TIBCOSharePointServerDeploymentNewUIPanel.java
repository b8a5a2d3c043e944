package com.tibco.installer.product.bwpluginsharepoint_dotnet_common2013;

import com.tibco.dialoglibrary.TIBCOBackgroundNewUI;

import javax.swing.JPanel;

/**
 * The installer's step (newer look) that asks whether the SharePoint solution is deployed to the
 * SharePoint server: the classic step with the newer banner.
 */
public class TIBCOSharePointServerDeploymentNewUIPanel extends TIBCOSharePointServerDeploymentPanel
{
	/**
	 * Called from the superclass constructor, before this class's own fields are set, so an
	 * override must not rely on them.
	 */
	@Override
	protected JPanel createBanner()
	{
		return new TIBCOBackgroundNewUI();
	}
}
