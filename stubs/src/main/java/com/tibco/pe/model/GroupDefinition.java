// Stand-in for the host engine's API: a group of a process definition (the process itself is one): its activities and transitions, its box.
package com.tibco.pe.model;

import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.List;

public class GroupDefinition extends ActivityDefinition {
    private final List<ActivityDefinition> activities = new ArrayList<>();
    private final List<TransitionDefinition> transitions = new ArrayList<>();
    private int width;
    private int height;
    private int collapsedWidth;
    private int collapsedHeight;
    private boolean expanded;

    public GroupDefinition(String name, String className, XiNode properties, String description) {
        super(name, className, properties, description);
    }

    public void addActivity(ActivityDefinition activity) {
        activities.add(activity);
    }

    /** The activity of that name directly in this group, or null. */
    public ActivityDefinition getActivity(String name) {
        for (ActivityDefinition a : activities) {
            if (a.getName() != null && a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public ActivityDefinition[] getActivities() {
        return activities.toArray(new ActivityDefinition[0]);
    }

    public void addTransition(TransitionDefinition transition) {
        transitions.add(transition);
    }

    /** Adds a transition from one activity to another. */
    public void addTransition(String name, String from, String to, String condition, String description, String xpathDescription) {
        transitions.add(new TransitionDefinition(name, from, to, condition, description, xpathDescription));
    }

    public void removeTransition(TransitionDefinition transition) {
        transitions.remove(transition);
    }

    /** Removes the activity of that name from this group. */
    public void removeActivity(String name) {
        activities.remove(getActivity(name));
    }

    public TransitionDefinition[] getTransitions() {
        return transitions.toArray(new TransitionDefinition[0]);
    }

    public TransitionDefinition[] getTransitionsFrom(String name) {
        List<TransitionDefinition> from = new ArrayList<>();
        for (TransitionDefinition t : transitions) {
            if (name != null && name.equals(t.getFrom())) {
                from.add(t);
            }
        }
        return from.toArray(new TransitionDefinition[0]);
    }

    public TransitionDefinition[] getTransitionsTo(String name) {
        List<TransitionDefinition> to = new ArrayList<>();
        for (TransitionDefinition t : transitions) {
            if (name != null && name.equals(t.getTo())) {
                to.add(t);
            }
        }
        return to.toArray(new TransitionDefinition[0]);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCollapsedWidth() {
        return collapsedWidth;
    }

    public void setCollpasedWidth(int width) {
        this.collapsedWidth = width;
    }

    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    public void setCollpasedHeight(int height) {
        this.collapsedHeight = height;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
