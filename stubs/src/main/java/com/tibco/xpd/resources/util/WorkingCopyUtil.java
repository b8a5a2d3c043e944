// Stand-in for the host designer's API: the working copy (and editing domain) a model object is edited in.
package com.tibco.xpd.resources.util;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class WorkingCopyUtil {

	private static final Map<EObject, CommandStack> STACKS = new WeakHashMap<EObject, CommandStack>();

	/**
	 * The editing domain of the model the object belongs to (one per model, by its root object):
	 * its commands run at once on the model.
	 */
	public static synchronized TransactionalEditingDomain getEditingDomain(EObject eObject) {
		CommandStack stack = STACKS.computeIfAbsent(EcoreUtil.getRootContainer(eObject), root -> new BasicCommandStack());
		return () -> stack;
	}
}
