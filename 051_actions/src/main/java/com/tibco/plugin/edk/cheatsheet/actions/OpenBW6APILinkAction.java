/*
 * Opens the installed Java API documentation in a standalone SWT browser window, trying three
 * install locations in turn, and blocks in its own event loop until the user closes that window.
 * Action listeners are told false if no Browser widget can be created, and true once the window is
 * closed.
 */
package com.tibco.plugin.edk.cheatsheet.actions;

import com.tibco.plugin.edk.cheatsheet.Activator;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OpenBW6APILinkAction extends Action
{
	public OpenBW6APILinkAction()
	{
	}

	public void run()
	{
		final Display display = Display.getDefault();
		Image icon = Activator.getImage("icons/tibco16.png");
		final Shell shell = new Shell(display);
		shell.setImage(icon);
		shell.setLayout(new FillLayout());
		
        Browser apibrowser = null;
		try
        {
            // SWT throws SWTError when no native browser is available; the shell is then disposed
            // so that no empty window stays open.
            apibrowser = new Browser(shell, SWT.BORDER);

            // The window title follows the loaded page's title behind a fixed prefix.
            apibrowser.addTitleListener(new TitleListener() {
                public void changed(TitleEvent event) {
                  shell.setText("TIBCO ActiveMatrix BusinessWorks 6-"+event.title);
                }
              });
        }
        catch(SWTError e)
        {
            System.out.println("Could not instantiate Browser: " + e.getMessage());
            shell.dispose();
            notifyResult(false);
            return;
        }
        
    	String eclipsehome = Platform.getInstallLocation().getURL().getPath();
    	// The product root is the install path cut before this segment, e.g.
    	// "/opt/x/studio/4.0/eclipse/" gives "/opt/x"; if the segment is absent, indexOf returns
    	// -1 and substring throws.
    	String javadochome = eclipsehome.substring(0, eclipsehome.indexOf("/studio/4.0/eclipse/"));
    	String javadocpath = javadochome+"/bw/6.3/doc/html/javadoc/bw/index.html";
		
		File javadoc = new File(javadocpath);
		
		// Fall back to the BWCE javadoc, then to the BW Cloud javadoc
		if (!javadoc.exists()) {
			javadocpath = javadochome+"/bwce/2.0/doc/html/javadoc/bwcf/index.html"; 
			javadoc = new File(javadocpath);
			
			if (!javadoc.exists()) {
				javadocpath = javadochome+"/bwcloud/1.1/doc/html/javadoc/bwcloud/index.html";
			}
		}
		apibrowser.setUrl("file:///"+javadocpath);
		apibrowser.setBackgroundImage(icon);

		shell.open();
        // This loop keeps run from returning until the window is disposed, so the true result is
        // reported only after the user closes it.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }

        notifyResult(true);
	}
}
