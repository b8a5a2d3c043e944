/*
 * A sized and centered dialog that hosts the procedure-selection config form. The constructor sets
 * a title chosen by isWrapperType and fixes its size and position from the owner frame, then calls
 * addConfigForm. That method builds the form with this dialog as its owner and installs it as the
 * content pane.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.awt.Frame;

import javax.swing.JDialog;

public class OracleEBSPLSQLAPIDialog extends JDialog {

    protected OracleEBSPLSQLAPIConfigForm configForm;

    public OracleEBSPLSQLAPIDialog(Frame frame, OracleEBSPLSQLAPIResource res,
            Object[] values, boolean modal, boolean isWrapperType,
            boolean isPreType, String pkgName) {

        super(frame, modal);

        String title = "";
        if (isWrapperType) {
            title = AEResourceUtils
                    .getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.SelectWrapperProcedureTitle");
        }
        else {
            title = AEResourceUtils
                    .getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.SelectAPIProcedureTitle");
        }
        setTitle(title);

        // The frame is dereferenced here, so it must not be null.
        int winWidth = frame.getWidth();

        int winHeight = frame.getHeight();

        int jdWidth = (int) (winWidth * 0.8);
        int jdHeight = (int) (winHeight * 0.8);
        setSize(jdWidth, jdHeight);

        // The dialog is 80% of the frame and centered on it. For a 1000x800 frame at (100,50), the
        // size is 800x640 and the position is 100+500-400=200, 50+400-320=130.
        int jdXPos = frame.getLocation().x + winWidth / 2 - jdWidth / 2;
        int jdYPos = frame.getLocation().y + winHeight / 2 - jdHeight / 2;

        setLocation(jdXPos, jdYPos);

        addConfigForm(res, values, isWrapperType, isPreType, pkgName);
    }

    public void addConfigForm(OracleEBSPLSQLAPIResource res, Object[] values,
            boolean isWrapperType, boolean isPreType, String pkgName) {

        // Each call builds a new form and replaces the content pane, so only the latest form is
        // shown.
        this.configForm = new OracleEBSPLSQLAPIConfigForm(res, this, values,
                isWrapperType, isPreType, pkgName);
        setContentPane(this.configForm);
    }
}
