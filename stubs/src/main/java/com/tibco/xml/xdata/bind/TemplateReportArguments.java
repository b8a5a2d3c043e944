// Stand-in for the host engine's API: what a template report is asked to look for.
package com.tibco.xml.xdata.bind;

public class TemplateReportArguments {
    private boolean recordingMissing;
    private boolean checkForRenameNamespace;
    private boolean checkForMove;

    public void setRecordingMissing(boolean b) {
        recordingMissing = b;
    }

    public boolean isRecordingMissing() {
        return recordingMissing;
    }

    public void setCheckForRenameNamespace(boolean b) {
        checkForRenameNamespace = b;
    }

    public boolean isCheckForRenameNamespace() {
        return checkForRenameNamespace;
    }

    public void setCheckForMove(boolean b) {
        checkForMove = b;
    }

    public boolean isCheckForMove() {
        return checkForMove;
    }
}
