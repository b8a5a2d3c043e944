/*
 * Wizard dialog that hides its button bar while the main page is shown and shows it on any other
 * page. Its initial size is a fixed count of "W" character cells, so it follows the font rather
 * than a pixel value.
 */
package com.tibco.plugin.edk.bw.wizard;

import com.tibco.plugin.edk.bw.wizard.pages.DevKitMainPage;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class DevKitWizardDialog extends WizardDialog {
	
	private static final int DEFAULT_W_WIDTH = 80;
	
	private static final int DEFAULT_W_HEIGHT = 50;
	
	public DevKitWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// Runs on every page change, so leaving the main page brings the buttons back.
		this.addPageChangedListener(new IPageChangedListener() {

			@Override
			public void pageChanged(PageChangedEvent event) {
				boolean showButtonBar = true;
				if (event.getSelectedPage() instanceof DevKitMainPage) {
					//only is the main page, now hide the button bar
					showButtonBar = false;
				}
				getButtonBar().setVisible(showButtonBar);
			}
			
		});
	}

	@Override
	protected Point getInitialSize() {
		// Measures one "W" in the shell's font; for example, an 8x16 pixel glyph gives 80*8 by
		// 50*16, which is 640x800 pixels. The GC is disposed right after measuring.
		GC gc = new GC(this.getShell());
        Point textExtent = gc.textExtent("W"); //$NON-NLS-1$
        gc.dispose();
        int w = DEFAULT_W_WIDTH * textExtent.x;
        int h = DEFAULT_W_HEIGHT * textExtent.y;
        return new Point(w, h);
    }
}
