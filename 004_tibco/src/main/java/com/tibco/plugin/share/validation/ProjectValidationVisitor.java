package com.tibco.plugin.share.validation;

/**
 * This interface defines that element of the visitor pattern to be used by the host.
 *
 * com.tibco.plugin.share.validation.ProjectValidationVisitor objects require a host object
 * that has a visitor accepting port. A tool that supports plugable visitors needs to implement a hosting
 * accepting port. How to visit the host would be up to a specific tool.
 *
 * An interface is defined for visitors that are process-scoped.
 *
 * Tools may define their own visitor interfaces that are scoped for their visitors.
 */
public interface ProjectValidationVisitor {

}
