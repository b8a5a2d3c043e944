package com.tibco.plugin.share.validation;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerGroupResource;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.ui.ValidationTool;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.ProcessReport;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.soap.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This tool consolidates all custom validation tools for the project to run together.
 */
public class ProjectValidationTool
        implements ValidationTool, ProjectValidationVisitorHost {

    /**
     * Name of this tool
     */
    public static final String NAME = ProjectValidationTool.class.getName();

    /**
     * Name of the menu
     */
    public static final String MENU = "Validate Resources of Type";

    /**
     * The visitors that have been accepted, keyed by type name.
     */
    private Map visitors;

    //
    // These are initialized in initialize(DesignerDocument) and
    // cleaned up in cleanup(DesignerDocument)
    //
    private DesignerDocument document;

    /**
     * Simple menu for showing error messages of each type of resource
     */
    private JMenu menu;

    public String getName() {
        return NAME;
    }

    /**
     * Called when the tool is started.
     */
    public void initialize(DesignerDocument document) {
        this.document = document;
        visitors = new HashMap();

        // The menu is built fresh for each initialize, and accept adds entries to it. Calling
        // accept before initialize fails.
        menu = new JMenu(new MenuAction(MENU));
    }

    /**
     * Called when the tool is stopped.
     */
    public void cleanup(DesignerDocument document) {
        this.document = null;
        // This requires initialize to have run first, otherwise visitors is null.
        visitors.clear();

        menu = null;
    }

    public JMenuItem getMenuItem(DesignerDocument document) {
        return null;
    }

    public JMenuItem createMenuItem(DesignerDocument document,
                                    String resourceURI) {
        // The action command carries the resource URI, and showErrors uses it as the dialog title.
        JMenuItem mi = new JMenuItem(new MenuAction(resourceURI));
        mi.setActionCommand(resourceURI);
        return mi;
    }

    public JMenuItem getResourcePopupMenuItem(DesignerDocument document) {
        return null;
    }

    public DesignerError[] validateForDeployment(DesignerDocument document) {
        ArrayList errors = new ArrayList();
        Object resource = null;
        DesignerError[] partial = null;
        Iterator iter = visitors.values().iterator();

        while (iter.hasNext()) {
            ProjectValidationVisitor visitor = (ProjectValidationVisitor)iter.
                                               next();

            // Visitors of any other kind produce nothing here.
            if (visitor instanceof ProjectScopedProcessValidationVisitor) {
                ProjectScopedProcessValidationVisitor v =
                        (ProjectScopedProcessValidationVisitor)visitor;
                partial = v.visitProcessDefinitions(
                        (ProcessDefinition[])getAllProcessDefs(document,
                        v.getStarterFilter(), v.getActivityFilter()).toArray(new
                        ProcessDefinition[0]));
            }
            // partial is declared outside the loop and never reset. A visitor that is not
            // process-scoped therefore adds the previous visitor's errors again.
            addErrors(errors, partial);
        }
        return (DesignerError[])errors.toArray(new DesignerError[0]);
    }

    /**
     * This method finds all ProcessDefinitions in a project that match the
     * filters. The search is preorder, depth-first. The method starts at the
     * RootFolder of the active document, or of the given document if there is
     * no active document.
     */
    protected List getAllProcessDefs(DesignerDocument document,
                                     Set starterFilter,
                                     Set activityFilter) {
        RootFolder rootResource;
        // When no document is active, the search falls back to the given document's root.
        if (document.getApplication().getActiveDocument() == null) {
            rootResource = document.getRootFolder();
        } else {
            rootResource = document.getApplication().getActiveDocument().
                           getRootFolder();
        }

        // Start at the rootResource of the ProcessDesigner document
        // and recursively walk down all the folders, collecting all
        // ProcessDefinitions found into a list.
        ArrayList processes = new ArrayList();
        collectProcessDefinitions(rootResource,processes,
                                  starterFilter,activityFilter);

        return processes;
    }

    /**
     * This method finds all resources that matches the given typeFilter in a
     * project. The search is preorder, depth-first. The method starts at the
     * RootFolder of the active document.
     */
    protected List getAllResources(DesignerDocument document,
                                   Set typeFilter) {
        RootFolder rootResource;
        // Unlike getAllProcessDefs, there is no fallback here, so an active document must exist.
        rootResource = document.getApplication().getActiveDocument().
                       getRootFolder();

        // Start at the rootResource of the ProcessDesigner document
        // and recursively walk down all the folders, collecting all
        // matching shared resources found into a list.
        ArrayList processes = new ArrayList();
        collectSharedResources(rootResource, processes, typeFilter);

        return processes;
    }

    private void collectProcessDefinitions(AEResource parentResource,
                                           ArrayList processes,
                                           Set starterFilter,
                                           Set activityFilter) {
        // Iterate over all children of the parentResource.  If the
        // child is a DesignerGroupResource and is not the AESchemas
        // folder we recurse, if not we throw it away.  If the child is
        // a ProcessDefinition matching the filters, we add it to the list
        // of processes that we will return
        AEResource[] children = parentResource.getChildren();
        for (int i = 0; i < children.length; i++) {
            // ProcessDefinition is tested first, so a resource that is both a definition and a
            // group is collected and not descended into.
            if (children[i] instanceof ProcessDefinition) {
                ProcessDefinition def = (ProcessDefinition)children[i];
                if (matchesFilters(def, starterFilter, activityFilter)) {
                    System.out.println("[" + NAME + "]" + def.getURI() + "/" +
                                       def.getName());
                    processes.add(def);
                }
            } else if ((children[i] instanceof DesignerGroupResource) &&
                       !"AESchemas".equals(children[i].getName())) {
                collectProcessDefinitions(children[i], processes,
                                          starterFilter, activityFilter);
            }
        }
    }

    private void collectSharedResources(AEResource parentResource,
                                        ArrayList processes, Set typeFilter) {
        AEResource[] children = parentResource.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof BWSharedResource) {
                BWSharedResource def = (BWSharedResource)children[i];
                if (matchesType(def, typeFilter)) {
                    processes.add(def);
                }
            } else if ((children[i] instanceof DesignerGroupResource) &&
                       !"AESchemas".equals(children[i].getName())) {
                collectSharedResources(children[i], processes, typeFilter);
            }
        }
    }

    /**
     * This method tests if the process matches the starterFilter and
     * activityFilter. Returns false if there is no process report, if the
     * starter does not match, or if the process does not contain any
     * activity that 'matches' the activityFilter.
     * An activity 'matches' if its resource type is included in the
     * activityFilter.
     */
    private boolean matchesFilters(ProcessDefinition def,
                                   Set starterFilter, Set activityFilter) {
        ProcessReport report = getProcessReport(def);
        if (report == null) {
            return false;
        }
        String resourceType = null;
        // A process with no starter is checked with a null type. It can still match through
        // ANY_STARTER_TYPE or a filter containing null.
        if (report.getStarter() != null) {
            resourceType = report.getStarter().getProcessStarterDefinition().
                           getResourceType();
        }
        // The activity filter is only consulted after the starter matches. A process with no
        // activities then fails unless ANY_ACTIVITY_TYPE is present.
        if (starterFilter.contains(ProjectScopedProcessValidationVisitor.ANY_STARTER_TYPE) ||
            starterFilter.contains(resourceType)) {
            if (activityFilter.contains(ProjectScopedProcessValidationVisitor.ANY_ACTIVITY_TYPE)) {
                return true;
            }

            String[] activityList = report.getActivities();
            ActivityReport activityReport = null;
            for (int i = 0; i < activityList.length; i++) {
                activityReport = report.getActivity(activityList[i]);
                DebugUtils.assertNotNull(
                        activityReport.getActivityDefinition().getResourceType());
                resourceType = activityReport.getActivityDefinition().
                               getResourceType();
                // If any of its activity matches, the process matches
                if (activityFilter.contains(resourceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesType(BWSharedResource res, Set typeFilter) {
        String resourceType = res.getResourceType();
        return typeFilter.contains(resourceType);
    }

    /**
     * Adds each element of partial into errors, if any.
     */
    private void addErrors(ArrayList errors, DesignerError[] partial) {
        if (partial == null) {
            return;
        }
        for (int i = 0; i < partial.length; i++) {
            errors.add(partial[i]);
        }
    }

    /**
     * Returns the cached process report of the given ProcessDefinition.
     */
    private ProcessReport getProcessReport(ProcessDefinition def) {
        return def.cachedProcessReport();
    }

    /**
     * Registers the visitor under the given type name, unless one is already
     * registered, and adds a menu entry for it.
     */
    public void accept(String typeName, ProjectValidationVisitor visitor) {
        // The first visitor registered for a type name wins, and later ones are ignored. Each
        // accepted name also adds one menu entry.
        if (visitors.get(typeName) == null) {
            visitors.put(typeName, visitor);
            menu.add(new MenuAction(typeName));
        }
    }


    /**
     * Handles events from menu items
     */
    public class MenuAction extends AbstractAction {
        /**
         * Construct
         */
        public MenuAction(String name) {
            super(name);
        }

        /**
         * Dispatch the visitor of the chosen type, or each visitor for an item of no type.
         */
        public void actionPerformed(ActionEvent e) {
            ProjectValidationVisitor visitor = null;
            Iterator iter = visitors.containsKey(e.getActionCommand())
                    ? Collections.singleton(e.getActionCommand()).iterator() : visitors.keySet().iterator();
            DesignerError[] errors;
            // A type's menu entry runs that type's visitor; another item (a resource's validate
            // item) runs every registered visitor. A process-scoped visitor opens one dialog each.
            while (iter.hasNext()) {
                visitor = (ProjectValidationVisitor)visitors.get(iter.next());
                // A key mapped to null is skipped. This cannot occur through accept, which stores
                // only when no value is present.
                if (visitor == null) {
                    continue;
                }
                errors = null;
                if (visitor instanceof ProjectScopedProcessValidationVisitor) {
                    ProjectScopedProcessValidationVisitor v =
                            (ProjectScopedProcessValidationVisitor)visitor;
                    errors = v.visitProcessDefinitions(
                            (ProcessDefinition[])getAllProcessDefs(document,
                            v.getStarterFilter(), v.getActivityFilter()).
                            toArray(new ProcessDefinition[0]));
                    showErrors(e.getActionCommand(), errors);
                }
            }

        }

        public void showErrors(String type, DesignerError[] errors) {
            StringBuffer msg = new StringBuffer();
            // A null or empty array shows the "no errors" message instead
            // of a blank dialog.
            if (errors == null || 0 == errors.length) {
                msg.append(UIUtils.getMessage("NoErrorsFound"));
            } else {
                for (int i = 0; i < errors.length; i++) {
                    msg.append(errors[i].getMessage() + "\n");
                }
            }

            JOptionPane.showMessageDialog(
                    WindowTracker.getFrontDocWindow(),
                    msg.toString(),
                    type,
                    JOptionPane.WARNING_MESSAGE);
        }
    }
}
