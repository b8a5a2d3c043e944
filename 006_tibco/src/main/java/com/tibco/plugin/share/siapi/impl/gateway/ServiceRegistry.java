/*
 * Keeps a process-wide static map of services, keyed by the string form of their names. A service
 * goes through registerService, then initializeService, then activateService, and later
 * deactivateService or stopServices, destroyService and unregisterService. If channel registration
 * or initialization fails, the service's channels are unregistered and removed before the
 * exception is rethrown. Registration, initialization, destruction and unregistration are
 * synchronized on the class; lookups, listing, activation and deactivation are not.
 */
package com.tibco.plugin.share.siapi.impl.gateway;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.MutableService;
import com.tibco.bw.service.Service;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.data.primitive.ExpandedName;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceRegistry {
	

	protected static Map services = new HashMap();

	public static MutableService lookup(ExpandedName serviceName) {
		String key = keyOf(serviceName);
		return (MutableService) services.get(key);
	}
	

	public static boolean isServiceRegistered(Service service) {
		String key = keyOf(service);
		return services.containsKey(key);
	}

	/**
	 * Scans services and their endpoints until an endpoint's matchAddress returns true. The outer
	 * loop then stops with candidate still holding the service that matched. The first match in
	 * map order wins, and null is returned if nothing matches.
	 */
	public static MutableService lookupByPortAddress(String portAddress) {
		Iterator iterator = getServices();
		boolean matched = false;
		MutableService candidate = null;
		while (iterator.hasNext() && !matched) {
			candidate = (MutableService) iterator.next();
			Iterator endpoints = candidate.getEndpoints();
			while (endpoints.hasNext() && !matched) {
				matched = ((Endpoint) endpoints.next())
						.matchAddress(portAddress);
			}
		}
		return matched ? candidate : null;
	}

	/**
	 * Only creating the iterator is synchronized; the iterator reads the live map.
	 */
	public synchronized static Iterator getServices() {
		
		return services.values().iterator();
	}
	
	public synchronized static void registerService(MutableService service)
			throws ChannelRegistrationException {
		String key = keyOf(service);

		// A duplicate name is rejected before any channel is touched.
		if (services.containsKey(key)) {
			throw new IllegalArgumentException("Service [" + key
					+ "] already registered");
		}
		// The map entry is added only after every channel has registered, so a registration
		// failure leaves the service out of the map.
		registerToChannels(service);
		services.put(key, service);

	}

	public synchronized static void initializeService(MutableService service,
			EventSourceContext bundleContext) throws IOException {
		String key = keyOf(service);
		if (!services.containsKey(key)) {
			throw new IllegalArgumentException(
					"Service ["
							+ key
							+ "] is not registered. The service must be registered before it is initialized.");
		}
		try {
			Iterator channels = service.getChannels();
			while (channels.hasNext()) {
				Channel channel = (Channel) channels.next();
				channel.init(bundleContext);
			}
		} catch (IOException e) {
			unregisterToChannels(service.getName());
			throw e;
		}
	}

	

	/**
	 * Channels are destroyed but the service stays registered; unregisterService removes it.
	 */
	public synchronized static void destroyService(MutableService service) {
		Iterator channels = service.getChannels();
		while (channels.hasNext()) {
			Channel channel = (Channel) channels.next();
			channel.destroy();
		}
	}

	public static void listServices() {
		PrintStream out = System.out;
		out.println("The following services are registered [" + services.size()
				+ "]:");
		Iterator keys = services.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			out.println(key);
		}
	}

	public synchronized static void unregisterService(ExpandedName serviceName) {
		// This must run before the map removal, because unregisterToChannels finds the service
		// through the map.
		unregisterToChannels(serviceName);
		String key = keyOf(serviceName);
		services.remove(key);
	}

	protected static void registerToChannels(MutableService service)
			throws ChannelRegistrationException {
		try {
			Iterator channels = service.getChannels();
			while (channels.hasNext()) {
				Channel channel = (Channel) channels.next();
				channel.registerEndpoint(null);
			}
		} catch (ChannelRegistrationException e) {
			unregisterToChannels(service.getName());
			throw e;
		}
	}

	protected static void unregisterToChannels(ExpandedName serviceName) {

		String key = keyOf(serviceName);
		MutableService service = (MutableService) services.get(key);
		if (service != null) {
			// Channels are copied first because removeChannel changes the service's channel map
			// during the loop.
			ArrayList snapshot = new ArrayList();
			Iterator live = service.getChannels();
			while (live.hasNext()) {
				snapshot.add(live.next());
			}
			Iterator channels = snapshot.iterator();
			while (channels.hasNext()) {
				Channel channel = (Channel) channels.next();
				channel.unregisterEndpoint(null);
				service.removeChannel(channel);
			}
		}
	}

	/**
	 * A null service is ignored. Each channel is activated before its own endpoints. Channels and
	 * endpoints must implement Lifecycle, or the casts throw ClassCastException.
	 */
	public static void activateService(MutableService service)
			throws IOException {
		if (service != null) {
			Iterator channels = service.getChannels();
			while (channels.hasNext()) {
				Channel channel = (Channel) channels.next();
				((Lifecycle) channel).activate();

				Iterator endpoints = service.getEndpoints(channel);
				while (endpoints.hasNext()) {
					Endpoint endpoint = (Endpoint) endpoints.next();
					((Lifecycle) endpoint).activate();
				}
			}
		}
	}
	
	/**
	 * Deactivates each registered service; all entries stay in the map.
	 */
	public static void stopServices()
	{
		Iterator svcs = services.values().iterator();
		while (svcs.hasNext())
		{
			MutableService svc = (MutableService)svcs.next();
			deactivateService(svc);
		}
	}

	/**
	 * Uses the same order as activation, channel first and then its endpoints, and has no null
	 * check.
	 */
	public static void deactivateService(MutableService service) {
		Iterator channels = service.getChannels();
		while (channels.hasNext()) {
			Channel channel = (Channel) channels.next();
			((Lifecycle) channel).deactivate();

			Iterator endpoints = service.getEndpoints(channel);
			while (endpoints.hasNext()) {
				Endpoint endpoint = (Endpoint) endpoints.next();
				((Lifecycle) endpoint).deactivate();
			}
		}
	}

	private static String keyOf(Service service) {
		return keyOf(service.getName());
	}
	
	/**
	 * Names with the same toString() map to the same key, and a null name throws
	 * NullPointerException.
	 */
	private static String keyOf(ExpandedName serviceName) {

		return serviceName.toString();
	}
}
