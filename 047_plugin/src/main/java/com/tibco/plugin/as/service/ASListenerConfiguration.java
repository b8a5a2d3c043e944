/*
 * Reads an event listener's settings from its configuration node once, in the constructor. Any
 * element that is absent or empty falls back to a default from EventListenerResourceUI, and all
 * settings are final after that. createEventListener then registers the caller's listener on a
 * space with the stored scopes and filter. The publish flags are only exposed through getters, so
 * callers decide which events to act on.
 */
package com.tibco.plugin.as.service;

import com.tibco.as.space.Space;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.SpaceListener;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.plugin.as.ui.EventListenerResourceUI;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * An event listener's settings: the events it publishes, its filter, time scope and distribution
 * scope. A listener that publishes no event is a configuration error.
 */
public class ASListenerConfiguration {
	private final String filter;
	private final ListenerDef.TimeScope timeScope;
	private final ListenerDef.DistributionScope distributionScope;
	private final boolean publishPut;
	private final boolean publishTake;
	private final boolean publishExpire;
	private final boolean publishSeed;
	private final boolean publishUnseed;

	public ASListenerConfiguration(XiNode node, ConfigurationErrorHandler errorHandler) {
		filter = XiChild.getString(node, EventListenerResourceUI.AS_FILTER_EN);
		String time = XiChild.getString(node, EventListenerResourceUI.AS_TIME_SCOPE_EN);
		// The default constant is mapped by its name into ListenerDef.TimeScope. A non-empty value
		// that names no constant makes valueOf throw IllegalArgumentException.
		timeScope = time == null || time.length() == 0 ? ListenerDef.TimeScope.valueOf(EventListenerResourceUI.AS_DEFAULTS_EVENT_TIME_SCOPE.name())
				: ListenerDef.TimeScope.valueOf(time);
		String distribution = XiChild.getString(node, EventListenerResourceUI.AS_DISTRIBUTION_SCOPE_EN);
		// The default is used as it stands. An unknown non-empty name throws
		// IllegalArgumentException from valueOf.
		distributionScope = distribution == null || distribution.length() == 0
				? EventListenerResourceUI.AS_DEFAULTS_EVENT_DISTRIBUTION_SCOPE : ListenerDef.DistributionScope.valueOf(distribution);
		publishPut = flag(node, EventListenerResourceUI.AS_EVENT_PUT_EN, EventListenerResourceUI.AS_DEFAULTS_EVENT_PUT);
		publishTake = flag(node, EventListenerResourceUI.AS_EVENT_TAKE_EN, EventListenerResourceUI.AS_DEFAULTS_EVENT_TAKE);
		publishExpire = flag(node, EventListenerResourceUI.AS_EVENT_EXPIRE_EN, EventListenerResourceUI.AS_DEFAULTS_EVENT_EXPIRE);
		publishSeed = flag(node, EventListenerResourceUI.AS_EVENT_SEED_EN, EventListenerResourceUI.AS_DEFAULTS_EVENT_SEED);
		publishUnseed = flag(node, EventListenerResourceUI.AS_EVENT_UNSEED_EN, EventListenerResourceUI.AS_DEFAULTS_EVENT_UNSEED);
		// The error is reported only when a handler is given. Either way the object is still
		// built, with all five flags false.
		if (!(publishPut || publishTake || publishExpire || publishSeed || publishUnseed) && errorHandler != null) {
			errorHandler.error(ConfigErrorsHelper.createConfigError(ASPluginError.AS_NO_EVENT_SELECTED.getMessageCode()));
		}
	}

	/**
	 * An absent or empty element gives the default. Otherwise Boolean.parseBoolean decides, so
	 * "TRUE" counts as true and "yes" counts as false.
	 */
	private static boolean flag(XiNode node, com.tibco.xml.data.primitive.ExpandedName name, boolean dflt) {
		String value = XiChild.getString(node, name);
		return value == null || value.length() == 0 ? dflt : Boolean.parseBoolean(value);
	}

	/**
	 * Listens to the space with these settings.
	 */
	public SpaceListener createEventListener(Space space, SpaceListener listener) throws Exception {
		// Only the two scopes go into the ListenerDef. The filter is passed to listen separately,
		// and the same listener object the caller passed in is returned.
		ListenerDef def = ListenerDef.create().setTimeScope(timeScope).setDistributionScope(distributionScope);
		space.listen(listener, def, filter);
		return listener;
	}

	public String getFilter() {
		return filter;
	}

	public boolean isPublishPut() {
		return publishPut;
	}

	public boolean isPublishTake() {
		return publishTake;
	}

	public boolean isPublishExpire() {
		return publishExpire;
	}

	public boolean isPublishSeed() {
		return publishSeed;
	}

	public boolean isPublishUnseed() {
		return publishUnseed;
	}
}
