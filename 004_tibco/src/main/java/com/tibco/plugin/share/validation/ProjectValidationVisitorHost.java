package com.tibco.plugin.share.validation;

/*
 * This interface defines the tool acceptance port that the
 * host application implements so that a ProjectValidationVisitor
 * that conforms to the ProjectValidationVisitor interface can be dispatched.
 */
public interface ProjectValidationVisitorHost {

    /**
     * This visitor accepting method is required by the host application to
     * register new visitors.
     *
     * @param hostAspect a string aspect used by the host tool to query in order to
     * call the visitor
     * @param visitor a visitor.
     */
    public void accept(String hostAspect, ProjectValidationVisitor visitor);
}
