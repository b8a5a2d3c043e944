// Stand-in for the host engine's API: a transition of a process definition: from, to, its condition.
package com.tibco.pe.model;

public class TransitionDefinition {
    /** The condition of a transition that is always taken: none (no XPath; the process file holds no condition). */
    public static final String ALWAYS = null;

    private final String name;
    private final String from;
    private final String to;
    private String condition;
    private final String description;
    private final String xpathDescription;

    public TransitionDefinition(String name, String from, String to, String condition, String description,
            String xpathDescription) {
        this.name = name;
        this.from = from;
        this.to = to;
        this.condition = condition;
        this.description = description;
        this.xpathDescription = xpathDescription;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** ALWAYS (null), "##ERROR", "##OTHERWISE" or an XPath. */
    public String getCondition() {
        return condition;
    }

    public String getDescription() {
        return description;
    }

    public String getXpathDescription() {
        return xpathDescription;
    }

    /** The condition (as getCondition). */
    public String getExpression() {
        return condition;
    }

    public void setExpression(String expression) {
        condition = expression;
    }

    public String getFromActivity() {
        return from;
    }

    public String getToActivity() {
        return to;
    }

    public String getXPathDescription() {
        return xpathDescription;
    }
}
