/*
 * Writes a pair of SQL*Plus scripts that set up and tear down access to the selected procedure's
 * packages. The do script connects as the APPS user, grants EXECUTE on each package to the plugin
 * user, reconnects as the plugin user and creates synonyms. The undo script repeats the same steps
 * with REVOKE and DROP SYNONYM. Users, passwords and the connect string are emitted as &&
 * substitution variables, so the script prompts for them when run. Both scripts take the same
 * package set from the resource's main API and its prerequisite APIs.
 */
package com.tibco.plugin.oracleebs.plsqlapi.script;

import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIResource;
import com.tibco.plugin.oracleebs.util.OracleEBSFileRelatedUtil;

import java.util.HashSet;
import java.util.Set;

public class OracleEBSPLSQLAPIScriptGenerator {

    private OracleEBSPLSQLAPIResource sourceResource = null;

    private String pluginUserName = ""; //$NON-NLS-1$

    private static final String SCRIPTS_POSTFIX = "sql"; //$NON-NLS-1$

    public OracleEBSPLSQLAPIScriptGenerator(
            OracleEBSPLSQLAPIResource sourceResource) {
        this.sourceResource = sourceResource;
        // The plugin user is read once here, so a later change to the resource's user is not
        // reflected in scripts from this instance.
        pluginUserName = this.sourceResource.getUser();
    }

    /**
     * The do script is built and written first and the undo script second. A null from
     * getFinalFileName stops the method at that point.
     */
    public void generateScript(String databaseProductVersion, String appVersion) {

        StringBuffer dobuffer = new StringBuffer();
        dobuffer.append(this.getGeneratingDoScripts(databaseProductVersion,
                appVersion));

        String doFileName = getDefaultDoFullFileName();
        final String doFullFileName = OracleEBSFileRelatedUtil
                .getFinalFileName(doFileName);
        if (doFullFileName == null) {
            return;
        }

        OracleEBSFileRelatedUtil.addContentToFile(doFullFileName, dobuffer);

        StringBuffer undobuffer = new StringBuffer();
        undobuffer.append(this.getGeneratingUndoScripts(databaseProductVersion,
                appVersion));

        String undoFileName = getDefaultUndoFullFileName();
        final String undoFullFileName = OracleEBSFileRelatedUtil
                .getFinalFileName(undoFileName);
        // Returning here leaves the do file already written while no undo file is produced.
        if (undoFullFileName == null) {
            return;
        }

        OracleEBSFileRelatedUtil.addContentToFile(undoFullFileName, undobuffer);

    }

    private String getDefaultFileName() {

        String fileName = ""; //$NON-NLS-1$
        Procedure ebsAPI = this.sourceResource.getAPIInstance().getEbsAPI();
        // For example, parent Proj, resource Act, package PKG and procedure RUN give
        // Proj_Act_PKG.RUN, which becomes Proj_Act_PKG.RUN.sql for the do script and
        // Proj_Act_PKG.RUN_undo.sql for the undo script.
        fileName = this.sourceResource.getParent().getName() + "_" //$NON-NLS-1$
                + this.sourceResource.getName() + "_" //$NON-NLS-1$
                + ebsAPI.getPackageName() + "." + ebsAPI.getProcedureName(); //$NON-NLS-1$

        return fileName;
    }

    private String getDefaultDoFullFileName() {

        return this.getDefaultFileName() + "." + SCRIPTS_POSTFIX; //$NON-NLS-1$
    }

    private String getDefaultUndoFullFileName() {

        return this.getDefaultFileName() + "_undo." + SCRIPTS_POSTFIX; //$NON-NLS-1$
    }

    private StringBuffer getCommentStringBuffer(String databaseProductVersion,
            String appVersion) {

        StringBuffer buffer = new StringBuffer();

        buffer.append("/*" + "\n" + "\t" + "Database Version: "
                + databaseProductVersion + "\n");

        buffer.append("\t" + "Oracle Application Version: " + appVersion + "\n");

        buffer.append("\t"
                + "Note: this SQL Script could support any compatible oracle database version."
                + "\n" + "*/" + "\n");
        buffer.append("\n\n");

        return buffer;
    }

    private Set<String> getAllPackages() {

        // The HashSet removes duplicates, so a prerequisite in the same package as the main API
        // yields one statement. Its iteration order is unspecified, so statement order may differ
        // between runs.
        Set<String> set = new HashSet<String>();
        set.add(this.sourceResource.getAPIInstance().getEbsAPI()
                .getPackageName());

        for (PreProcedure pre : this.sourceResource.getAPIInstance()
                .getPrerequisiteAPI()) {
            set.add(pre.getPackageName());
        }

        return set;
    }

    public StringBuffer getDisconnectStringBuffer() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("DISCONNECT" + ";\n\n\n\n"); //$NON-NLS-1$ //$NON-NLS-2$

        return buffer;
    }

    public StringBuffer getGrantStringBuffer(Set<String> pkgs) {

        StringBuffer buffer = new StringBuffer();

        for (String pkg : pkgs) {
            buffer.append("GRANT EXECUTE ON "); //$NON-NLS-1$
            buffer.append(pkg);
            // With package PKG and plugin user BW this emits GRANT EXECUTE ON PKG TO
            // &&BW_USERNAME; followed by a blank line.
            buffer.append(" TO &&"); //$NON-NLS-1$
            buffer.append(pluginUserName);
            buffer.append("_USERNAME;"); //$NON-NLS-1$
            buffer.append("\n\n"); //$NON-NLS-1$
        }

        return buffer;
    }

    public StringBuffer getCreateSynonymStringBuffer(Set<String> pkgs) {

        StringBuffer buffer = new StringBuffer();

        for (String pkg : pkgs) {

            buffer.append("CREATE SYNONYM "); //$NON-NLS-1$
            buffer.append(pkg);
            // In SQL*Plus a period ends a substitution variable name and is consumed. With APPS
            // user APPS and package pkg, the line CREATE SYNONYM pkg FOR &&APPS_USERNAME..PKG;
            // therefore resolves to the entered user, one dot, then PKG.
            buffer.append(" FOR &&"); //$NON-NLS-1$
            buffer.append(this.sourceResource.getAPPSUser());
            buffer.append("_USERNAME.."); //$NON-NLS-1$
            // Only the target is upper-cased; the synonym name keeps the package name's original
            // case.
            buffer.append(pkg.toUpperCase());
            buffer.append(";"); //$NON-NLS-1$
            buffer.append("\n\n"); //$NON-NLS-1$
        }

        return buffer;
    }

    private StringBuffer getGeneratingDoScripts(String databaseProductVersion,
            String appVersion) {

        StringBuffer buffer = new StringBuffer();
        // The order matters: grants must run as the package owner before the plugin user
        // reconnects and creates synonyms that point at those packages.
        buffer.append(this.getCommentStringBuffer(databaseProductVersion,
                appVersion));

        // connect as APPS
        buffer.append(this
                .getConnectStringBuffer(this.sourceResource.getAPPSUser()));

        // grant
        buffer.append(this.getGrantStringBuffer(this.getAllPackages()));

        buffer.append(this.getDisconnectStringBuffer());

        // connect as the plugin user
        buffer.append(this.getConnectStringBuffer(pluginUserName));

        // create synonym
        buffer.append(this.getCreateSynonymStringBuffer(this.getAllPackages()));

        buffer.append(this.getDisconnectStringBuffer());

        return buffer;
    }

    public StringBuffer getConnectStringBuffer(String owner) {

        StringBuffer buffer = new StringBuffer();
        // For owner BW this gives CONNECT &&BW_USERNAME/&&BW_PASSWORD@&&DB_CONNECTSTRING; and the
        // && form makes SQL*Plus keep each entered value for later references in the same session.
        buffer.append("CONNECT &&"); //$NON-NLS-1$
        buffer.append(owner);
        buffer.append("_USERNAME"); //$NON-NLS-1$
        buffer.append("/&&"); //$NON-NLS-1$        
        buffer.append(owner);
        buffer.append("_PASSWORD"); //$NON-NLS-1$        
        buffer.append("@&&DB_CONNECTSTRING;\n\n"); //$NON-NLS-1$

        return buffer;
    }

    private StringBuffer getGeneratingUndoScripts(String databaseProductVersion,
            String appVersion) {

        StringBuffer buffer = new StringBuffer();
        // Mirrors the do script's structure so that running it removes exactly what the do script
        // created.
        buffer.append(this.getCommentStringBuffer(databaseProductVersion,
                appVersion));

        // connect as APPS
        buffer.append(this
                .getConnectStringBuffer(this.sourceResource.getAPPSUser()));

        // revoke
        buffer.append(this.getRevokeStringBuffer(this.getAllPackages()));

        buffer.append(this.getDisconnectStringBuffer());

        // connect as the plugin user
        buffer.append(this.getConnectStringBuffer(pluginUserName));

        // drop synonym
        buffer.append(this
                .getDropSynonymStringBuffer(this.getAllPackages()));

        buffer.append(this.getDisconnectStringBuffer());

        return buffer;
    }

    public StringBuffer getRevokeStringBuffer(Set<String> pkgs) {

        StringBuffer buffer = new StringBuffer();

        for (String pkg : pkgs) {
            buffer.append("REVOKE EXECUTE ON "); //$NON-NLS-1$
            buffer.append(pkg);
            buffer.append(" FROM &&" + pluginUserName); //$NON-NLS-1$
            buffer.append("_USERNAME"); //$NON-NLS-1$
            buffer.append(";"); //$NON-NLS-1$
            buffer.append("\n\n"); //$NON-NLS-1$
        }

        return buffer;
    }

    public StringBuffer getDropSynonymStringBuffer(Set<String> pkgs) {

        StringBuffer buffer = new StringBuffer();

        for (String pkg : pkgs) {
            // The synonym is dropped by the same unmodified package name that the do script used
            // to create it.
            buffer.append("DROP SYNONYM "); //$NON-NLS-1$;
            buffer.append(pkg);
            buffer.append(";"); //$NON-NLS-1$
            buffer.append("\n\n"); //$NON-NLS-1$
        }

        return buffer;
    }
}
