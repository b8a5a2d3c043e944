/*
 * A lazily created, single shared Observable through which the column editors learn that an
 * attribute has changed. updateReferSupport marks it changed before notifying, because Observable
 * skips notification while its changed flag is clear.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import java.util.Observable;
import java.util.Observer;

public class ISupportObservable extends Observable {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ISupportObservable instance = null;

	private ISupportObservable() {
	}

	public static ISupportObservable getInstance() {
		if (instance == null) {
			instance = new ISupportObservable();
		}
		return instance;
	}

	public synchronized void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	public void notifyObservers() {
		super.notifyObservers();
	}

	public void notifyObservers(Object object) {
		super.notifyObservers(object);
	}

	public synchronized void deleteObservers() {
		super.deleteObservers();
	}

	private void setSupportChanged() {
		super.setChanged();
	}

	public void updateReferSupport(Object object) {
		setSupportChanged();
		notifyObservers(object);
	}
}
