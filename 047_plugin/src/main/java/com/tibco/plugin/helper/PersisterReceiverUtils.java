package com.tibco.plugin.helper;

import com.tibco.as.space.Tuple;
import com.tibco.plugin.as.ASPersisterReceiverActivity;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Process-wide registry of persister receiver starters, looked up by key, and of the calls waiting for the answer of the
 * job an event started: each call waits on a latch registered under a token that travels with the
 * event; the response activity stores its answer under the token and removes the latch, which
 * releases the call.
 */
public class PersisterReceiverUtils {
	/**
	 * Static maps: the receivers, latches and answers are shared by every activity loaded with
	 * this class.
	 */
	private static ConcurrentHashMap<String, ASPersisterReceiverActivity> RECEIVERS = new ConcurrentHashMap<String, ASPersisterReceiverActivity>();

	private static ConcurrentHashMap<String, CountDownLatch> LATCHES = new ConcurrentHashMap<String, CountDownLatch>();

	private static ConcurrentHashMap<String, Tuple> RESULT_TUPLES = new ConcurrentHashMap<String, Tuple>();

	private static ConcurrentHashMap<String, String> ACTION_RESULTS = new ConcurrentHashMap<String, String>();

	public static ASPersisterReceiverActivity getASPersisterReceiver(String key) {
		return RECEIVERS.get(key);
	}

	/**
	 * A second registration under the same key replaces the earlier receiver.
	 */
	public static void setASPersisterReceiver(String key, ASPersisterReceiverActivity receiver) {
		RECEIVERS.put(key, receiver);
	}

	public static void removeReceiver(String key) {
		RECEIVERS.remove(key);
	}

	/**
	 * Registers the latch of a waiting call; the token returned names it.
	 */
	public static String addReceiverLatch(CountDownLatch latch) {
		// A random UUID keeps the tokens of concurrent calls apart.
		String token = UUID.randomUUID().toString();
		LATCHES.put(token, latch);
		return token;
	}

	/**
	 * Removes the latch of the token and releases the call waiting on it.
	 */
	public static void removeReceiverLatch(String token) {
		// remove hands the latch out once, so a repeated or unknown token does nothing. Store the
		// answer before this call, because the waiting call may wake as soon as the latch counts
		// down.
		CountDownLatch latch = LATCHES.remove(token);
		if (latch != null) {
			latch.countDown();
		}
	}

	public static void setResultTuple(String token, Tuple tuple) {
		// A null answer is not stored because ConcurrentHashMap rejects null values; the waiting
		// call then takes null.
		if (tuple != null) {
			RESULT_TUPLES.put(token, tuple);
		}
	}

	/**
	 * The answer stored under the token, removed; null when none was stored.
	 */
	public static Tuple takeResultTuple(String token) {
		// Taking removes the answer, so a second take with the same token returns null.
		return RESULT_TUPLES.remove(token);
	}

	public static void setActionResult(String token, String actionResult) {
		if (actionResult != null) {
			ACTION_RESULTS.put(token, actionResult);
		}
	}

	public static String takeActionResult(String token) {
		return ACTION_RESULTS.remove(token);
	}
}
