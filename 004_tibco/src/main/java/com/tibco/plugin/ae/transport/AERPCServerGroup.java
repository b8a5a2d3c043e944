package com.tibco.plugin.ae.transport;

import com.tibco.plugin.ae.AEEventSourceContext;
import com.tibco.plugin.ae.AESubscriberActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server activities of one request-response service on one shared transport (JMS): its
 * receiver's requests go to the first member.
 */
public class AERPCServerGroup extends AESubscriberActivity {
	/**
	 * Copy-on-write lets newMessage read the list while members are added or removed on other
	 * threads.
	 */
	private final List<AERPCServerMember> members = new CopyOnWriteArrayList<>();

	public void addMember(AERPCServerMember member) {
		members.add(member);
	}

	public void removeMember(AERPCServerMember member) {
		members.remove(member);
	}

	@Override
	public void newMessage(AEEventSourceContext request) {
		// With no members the request is dropped.
		if (members.isEmpty()) {
			return;
		}
		// Every request goes to the first member only, whatever its operation. Later members get
		// requests only once those before them are removed.
		members.get(0).newMessage(request);
	}
}
