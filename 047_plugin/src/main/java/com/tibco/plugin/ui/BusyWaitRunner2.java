/*
 * Runs a worker through the inherited busy-wait runner and turns its outcome into an array of
 * designer errors, each titled with the message looked up for errorKey. An abort, a worker error
 * message, each config error in the worker's results, or an exception thrown while setting up or
 * running each becomes an entry. The two-argument overload passes a null title, so the title
 * resource is used instead.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.plugin.soap.ui.UIUtils;
import com.tibco.util.ResourceManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

public class BusyWaitRunner2 extends BusyWaitRunner {


	public BusyWaitRunner2(Frame f, String title, String statusNote,
			BusyWaitWorker theWorker, Object args) {
		super(f, title, statusNote, theWorker, args);
	}

	
    private static final String errorKey = "Error";
    private static final String abortKey = "Aborted";
    private static final String titleKey = "ae.shared.ui.message.BrowseButton.BusyWait.title";
    private static final String textKey = "ae.shared.ui.message.BrowseButton.BusyWait.StatusNote.text";

    public static DesignerError[] processAction(
        BusyWaitWorker worker,
        Object args,
        String title)
    {
        /* return value */
        List<DesignerError> retVal = new ArrayList<DesignerError>();
        String dialogTitle = UIUtils.getMessage(errorKey);

        // A null or empty title is replaced by the text stored under titleKey.
        if ((title == null) || (title.length() == 0))
        	title =
                (String) ResourceManager.manager.getString(
                		titleKey);

        try
        {
            String statusNote =
                (String) ResourceManager.manager.getString(
                		textKey);

            BusyWaitRunner busyWait =
                new BusyWaitRunner2(
                	WindowTracker.getDialogParent(),
                    title,
                    statusNote,
                    worker,
                    args);

            busyWait.run();

            // Abort is checked before the error flag, so an aborted run reports only the abort
            // entry.
            if (busyWait.wasAborted())
            {
                retVal.add(new DesignerError(dialogTitle, UIUtils.getMessage(abortKey)));
            }
            else if (busyWait.gotError())
            {
                String errorMsg = busyWait.getErrorMsg();
                // A null error message adds nothing, so a failed run can still return an empty
                // array.
                if (errorMsg != null)
                    retVal.add(new DesignerError(dialogTitle, errorMsg));
            }
            else
            {
                // A result that is not a list of ConfigError throws ClassCastException here or in
                // the loop, which the catch below turns into one entry.
                List<ConfigError> configErrors = (List<ConfigError>) busyWait.getResults();
                if (configErrors != null) {
                	for (ConfigError configError : configErrors) {
                        retVal.add(new DesignerError(dialogTitle, configError.getDetails()));
                	}
                }
            }
        }
        catch(Exception e)
        {
        	retVal.add(new DesignerError(dialogTitle, e.toString()));
        }

        // An empty array means no errors were reported.
        return retVal.toArray(new DesignerError[0]);
    }

    public static DesignerError[] processAction(
            BusyWaitWorker worker,
            Object args)
    {
            return processAction(worker, args, null);
    }

}
