package com.tibco.plugin.as.service;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;

/**
 * A browser's settings (type, filter, time and distribution scope, timeout, prefetch), the browser
 * made from them and the output of the entries it returns.
 */
public class ASEntryBrowserConfiguration {
	private String filter;
	private String browserTypeName;
	private String timeScopeName;
	private String distributionScopeName;
	private long timeout;
	private long prefetch;

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public void setBrowserTypeName(String browserTypeName) {
		this.browserTypeName = browserTypeName;
	}

	public String getBrowserTypeName() {
		// A null or empty type falls back to GET. Any other name must match a BrowserType constant
		// exactly, or valueOf throws.
		return Utils.isEmpty(browserTypeName) ? BrowserDef.BrowserType.GET.name() : browserTypeName;
	}

	public void setTimeScopeName(String timeScopeName) {
		this.timeScopeName = timeScopeName;
	}

	public String getTimeScopeName() {
		return timeScopeName;
	}

	public void setDistributionScopeName(String distributionScopeName) {
		this.distributionScopeName = distributionScopeName;
	}

	public String getDistributionScopeName() {
		return distributionScopeName;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setPrefetch(long prefetch) {
		this.prefetch = prefetch;
	}

	public long getPrefetch() {
		return prefetch;
	}

	/**
	 * A browser of the space: the filter given (or, when empty, the configured one); a query limit
	 * of -2 leaves the space's own.
	 */
	public Browser createBrowser(Space space, String filter, long queryLimit) throws Exception {
		// Empty scopes default to SNAPSHOT and ALL. Other names must match the enum constants, or
		// IllegalArgumentException is thrown.
		BrowserDef def = BrowserDef.create()
				.setTimeScope(Utils.isEmpty(timeScopeName) ? BrowserDef.TimeScope.SNAPSHOT : BrowserDef.TimeScope.valueOf(timeScopeName))
				.setDistributionScope(Utils.isEmpty(distributionScopeName) ? BrowserDef.DistributionScope.ALL
						: BrowserDef.DistributionScope.valueOf(distributionScopeName))
				.setTimeout(timeout).setPrefetch(prefetch);
		// Only -2 means the space definition's own limit; every other value, negative ones
		// included, is passed as given.
		if (queryLimit != -2) {
			def.setQueryLimit(queryLimit);
		} else {
			def.setQueryLimit(space.getSpaceDef().getQueryLimit());
		}
		return space.browse(BrowserDef.BrowserType.valueOf(getBrowserTypeName()), def,
				Utils.isEmpty(filter) ? this.filter : filter);
	}

	/**
	 * The ActivityOutput element with a Tuple for each entry the browser returns, until it has no
	 * more or the query timeout (ms after start, when positive) has passed: "outputNode" and its
	 * "size".
	 */
	public Map<String, Object> generateBrowserOutput(XiFactory factory, Browser browser, ASConverter converter, long start,
			long queryTimeout) throws Exception {
		XiNode output = factory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as",
				"ActivityOutput"));
		long size = 0;
		try {
			Tuple tuple;
			// The deadline is checked before each next(), so an entry already fetched is always
			// kept, though a slow next() can run past it. Example: start 1000 and queryTimeout 500
			// stop once the clock reaches 1500.
			while ((queryTimeout <= 0 || System.currentTimeMillis() - start < queryTimeout) && (tuple = browser.next()) != null) {
				output.appendChild(converter.tuple2XiNode(tuple));
				size++;
			}
		} finally {
			// The browser is stopped even when a conversion throws, so it never stays open after
			// this method.
			browser.stop();
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("outputNode", output);
		result.put("size", Long.valueOf(size));
		return result;
	}
}
