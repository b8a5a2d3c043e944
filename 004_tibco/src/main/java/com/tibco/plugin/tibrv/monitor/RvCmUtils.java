/*
 * Keeps a process-wide registry of certified-delivery transports, keyed by name, and exposes it to
 * Hawk through four methods registered on an engine context. The listing, ledger-review and
 * listener calls all read the same static map and skip entries whose transport is null. A ledger
 * review hands the stored wrapper to the transport as the review callback. It then reads the
 * collected entries back from that wrapper, so the review call must finish before the results are
 * read.
 */
package com.tibco.plugin.tibrv.monitor;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvRvdTransport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RvCmUtils {
	/**
	 * Maps a name to its wrapper; adding under an existing name replaces the earlier wrapper.
	 */
	public static HashMap cmTransports = new HashMap();
	public static void addCmTransport(String name, TibrvCmTransport cm) {
		CmTransportWrapper wrapper = new CmTransportWrapper(name, cm);
		cmTransports.put(name, wrapper);
	}
	public static void releaseCmTransport(String name) {
		cmTransports.remove(name);
	}
	public static Vector listRvCmConfig() throws Exception {
		Vector configs = new Vector();
		for (Iterator itr=cmTransports.values().iterator();itr.hasNext();) {
			CmTransportWrapper wrapper = (CmTransportWrapper)itr.next();
			TibrvCmTransport cmTransport = wrapper.getCmTransport();
			if (cmTransport == null) {
				continue;
			}
			// Each config takes the transport's own name, which need not equal the map key it was
			// stored under.
			RvCmConfigInfo info = new RvCmConfigInfo(cmTransport.getName(),
				cmTransport.getLedgerName(), cmTransport.getDefaultTimeLimit());
			TibrvRvdTransport transport = cmTransport.getTransport();
			// Service, daemon and network stay unset when the CM transport has no underlying
			// daemon transport.
			if (transport != null) {
				info.setService(transport.getService());
				info.setDaemon(transport.getDaemon());
				info.setNetwork(transport.getNetwork());
			}
			configs.addElement(info);
		}
		return configs;
	}
	public static Vector reviewLedger(String subject) throws Exception {
		Vector vector = new Vector();
		for (Iterator itr=cmTransports.values().iterator();itr.hasNext();) {
			CmTransportWrapper wrapper = (CmTransportWrapper)itr.next();
			TibrvCmTransport cmTransport = wrapper.getCmTransport();
			if (cmTransport == null) {
				continue;
			}
			String name = cmTransport.getName();
			// Looks the entry up again by the transport's name, so an entry stored under a
			// different key yields null and is left out of the result.
			Vector vec = reviewLedger(name, subject);
			if (vec != null) {
				vector.addElement(vec);
			}
		}
		return vector;
	}
	public static Vector reviewLedger(String cmName, String subject) throws Exception {
		try {
			CmTransportWrapper cmRef =
				(CmTransportWrapper)cmTransports.get(cmName);
			if (cmRef == null) {
				return null;
			}
			boolean hasWildCard = false;
			// A null or empty subject reviews everything as ">"; for example "a.*" also counts as
			// a wildcard, while "a.b" does not.
			if (subject == null || subject.equals("")) {
				subject = ">";
				hasWildCard = true;
			} else {
				if (subject.indexOf("*") != -1 || subject.indexOf(">") != -1) {
					hasWildCard = true;
				}
			}
			cmRef.setWildCard(hasWildCard);
			TibrvCmTransport cmTransport = cmRef.getCmTransport();
			if (cmTransport == null) {
				return null;
			}
			cmTransport.reviewLedger(cmRef, subject, null);
			Vector vector = cmRef.getLedgerInfos();
			if (vector != null) {
				// The CM name goes first so each result vector says which transport it came from,
				// and the wrapper is then cleared for the next review.
				vector.add(0, cmName);
				cmRef.cleanLedgerInfo();
			}
			return vector;
		} catch (Exception e) {
			// Any failure, including one from the lookup, is rethrown keeping only its localized
			// message.
			throw new Exception("Ledger can't be reviewed: " +
				e.getLocalizedMessage());
		}
	}
	public static void preregisterCmListener(String cmName,
		String subject, String listenerCmName) throws Exception {
		CmTransportWrapper cmRef =
			(CmTransportWrapper)cmTransports.get(cmName);
		// An unknown name throws, while a known name whose transport is null is silently ignored.
		if (cmRef != null) {
			TibrvCmTransport cmTransport = cmRef.getCmTransport();
			if (cmTransport != null) {
				cmTransport.addListener(listenerCmName, subject);
			}
		} else {
			throw new Exception("CM Name specified not found");
		}
	}
	public static void unregisterCmListener(String cmName,
		String subject, String listenerCmName) throws Exception {
		CmTransportWrapper cmRef =
			(CmTransportWrapper)cmTransports.get(cmName);
		if (cmRef != null) {
			TibrvCmTransport cmTransport = cmRef.getCmTransport();
			if (cmTransport != null) {
				cmTransport.removeListener(listenerCmName, subject);
			}
		} else {
			throw new Exception("CM Name specified not found");
		}
	}
	public static void registerRvCmMethods(ActivityContext context)
		throws Exception {
		registerRvCmMethods(context.getEngineContext());
	}
	public static void registerRvCmMethods(EventSourceContext context)
		throws Exception {
		registerRvCmMethods(context.getEngineContext());
	}
	/**
	 * Both context-specific overloads end here, so the same four Hawk methods are registered
	 * whichever context the caller holds.
	 */
	public static void registerRvCmMethods(EngineContext context)
		throws Exception {
		context.registerHawkMethod(new ListRvCmConfig());
		context.registerHawkMethod(new ReviewLedger());
		context.registerHawkMethod(new PreRegisterListener());
		context.registerHawkMethod(new UnRegisterListener());
	}
}
