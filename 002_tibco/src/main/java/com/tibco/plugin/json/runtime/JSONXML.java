package com.tibco.plugin.json.runtime;

import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmFactory;

/**
 * 
 * ClassName: JSONXML
 */
public interface JSONXML {
	/**
	 * Xml XiFactory.make Parser
	 */
	public final static ThreadLocal<XiParser> XIPARSER = new ThreadLocal<XiParser>() {
		// This is a separate per-thread parser from the one in REST; the two are never shared.
		protected XiParser initialValue() {
			return new DefaultXiParser();
		}
	};

	/**
	 * Xml XiFactory.make
	 */
	public final static ThreadLocal<XiFactory> XIFACTORY = new ThreadLocal<XiFactory>() {
		// Lazily made once per thread; the badgerfish path in JSONParser reads it on the calling
		// thread.
		protected XiFactory initialValue() {
			return XiFactoryFactory.newInstance();
		}
	};

	/**
	 * xml schema factory
	 */
	public final static ThreadLocal<SmFactory> SMFACTORY = new ThreadLocal<SmFactory>() {
		// One schema factory per thread, created on that thread's first get().
		protected SmFactory initialValue() {
			return SmFactory.newInstance();
		}
	};

	/**
	 * variable activity inputclass name
	 */
	public static final String ACTIVITY_INPUT_CLASS = "ActivityInputClass"; //$NON-NLS-1$

	/**
	 * variable activity outputclass name
	 */
	public static final String ACTIVITY_OUTPUT_CLASS = "ActivityOutputClass"; //$NON-NLS-1$

	/**
	 * Initial prefix of namespace
	 */
	public static final String NS_PREFIX_EMPTY = "emp"; //$NON-NLS-1$
}
