// Stand-in for the host engine's API (EMF Transaction, not on Maven Central): the editing domain whose command stack changes the model.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.CommandStack;

public interface TransactionalEditingDomain {

	CommandStack getCommandStack();
}
