// Stand-in for the host engine's API (EMF Transaction, not on Maven Central): a command whose doExecute changes the model directly.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this(domain, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		super(label);
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		doExecute();
	}

	@Override
	public void redo() {
		doExecute();
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	public TransactionalEditingDomain getDomain() {
		return domain;
	}
}
