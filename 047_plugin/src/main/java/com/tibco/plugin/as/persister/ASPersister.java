/*
 * Turns each space persistence callback into an event on the ASPersisterReceiverActivity
 * registered under mKey, then blocks the calling thread until the job answers or the wait times
 * out. The hand-off runs through PersisterReceiverUtils: a CountDownLatch is registered under a
 * token, and the token travels with the event. The answering side counts that latch down and
 * leaves a result text, and possibly a tuple, under the token. Exceptions become a failed
 * ActionResult rather than reaching the space.
 */
package com.tibco.plugin.as.persister;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.persistence.Action;
import com.tibco.as.space.persistence.ActionResult;
import com.tibco.as.space.persistence.AlterAction;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.persistence.ReadAction;
import com.tibco.as.space.persistence.WriteAction;
import com.tibco.plugin.as.ASPersisterReceiverActivity;
import com.tibco.plugin.helper.PersisterReceiverUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The persister a Persister Receiver sets on its space: each call becomes an event of the receiver
 * registered under the key, and waits for the Persister Response of the job it started. A result
 * of "false" fails the call; an onRead's answer is the tuple read.
 */
public class ASPersister implements Persister {
	private final String mKey;
	/**
	 * Milliseconds to wait for each answer; null, zero or less means 60000.
	 */
	private final Long waitTime4Operation;

	public ASPersister(String key, Long waitTime4Operation) {
		this.mKey = key;
		this.waitTime4Operation = waitTime4Operation;
	}

	public ActionResult onOpen(Action action) {
		return doPersisterWork(action, PersisterConstant.ON_OPEN);
	}

	public ActionResult onLoad(Action action) {
		return doPersisterWork(action, PersisterConstant.ON_LOAD);
	}

	public ActionResult onRead(ReadAction action) {
		return doPersisterWork(action, PersisterConstant.ON_READ);
	}

	public ActionResult onWrite(WriteAction action) {
		return doPersisterWork(action, PersisterConstant.ON_WRITE);
	}

	public ActionResult onAlter(AlterAction action) {
		return doPersisterWork(action, PersisterConstant.ON_ALTER);
	}

	public ActionResult onClose(Action action) {
		return doPersisterWork(action, PersisterConstant.ON_CLOSE);
	}

	private ActionResult doPersisterWork(Action action, String actionType) {
		ActionResult result = ActionResult.create();
		try {
			ASPersisterReceiverActivity receiver = PersisterReceiverUtils.getASPersisterReceiver(mKey);
			// One latch per call, so concurrent callbacks each wait on their own token.
			CountDownLatch wait = new CountDownLatch(1);
			String token = PersisterReceiverUtils.addReceiverLatch(wait);
			// Without an active receiver the token is dropped and an empty result is returned,
			// which is not marked failed.
			if (receiver == null || !receiver.isActive()) {
				PersisterReceiverUtils.removeReceiverLatch(token);
				return result;
			}
			// An alter goes through its own newEvent overload, which takes no action type.
			if (action instanceof AlterAction) {
				receiver.newEvent((AlterAction) action, token);
			} else {
				receiver.newEvent(action, actionType, token);
			}
			// For example, null or 0 gives 60000 ms and 5000 gives five seconds.
			long waitTime = waitTime4Operation != null && waitTime4Operation > 0 ? waitTime4Operation : 60000;
			if (!wait.await(waitTime, TimeUnit.MILLISECONDS)) {
				PersisterReceiverUtils.removeReceiverLatch(token);
				// The catch below takes this exception, so the caller sees a failed result
				// instead.
				throw new ASException(ASStatus.OPERATION_TIMEOUT, "timeout");
			}
			// Only the exact text false fails the call; any other result text, or none, leaves it
			// successful.
			if ("false".equals(PersisterReceiverUtils.takeActionResult(token))) {
				result.setFailed();
			}
			// The tuple is taken for every action type, but only an onRead result carries it.
			Tuple tuple = PersisterReceiverUtils.takeResultTuple(token);
			if (tuple != null && PersisterConstant.ON_READ.equals(actionType)) {
				result.setTuple(tuple);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setFailed();
		}
		return result;
	}
}
