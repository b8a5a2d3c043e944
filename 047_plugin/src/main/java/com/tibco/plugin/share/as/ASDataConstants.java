/*
 * Collects the element names that the data-grid activities use in their configuration, input and
 * output, each as an ExpandedName built from a local name alone. As interface fields they are
 * implicitly public, static and final, so any class can implement or import the interface to use
 * them. Element names are case-sensitive and follow no single convention here (Timeout, ttl,
 * invoketype, QueryLimit), so each constant must match the exact spelling found in the XML.
 */
package com.tibco.plugin.share.as;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Names of the data-grid activities' configuration settings and of their input and output elements.
 * A setting and the input element that overrides it share one name (lockWait, ttl, isLock, ...).
 */
public interface ASDataConstants {
	// configuration
	public static final ExpandedName SPACE_CONNECTION_EN = ExpandedName.makeName("spaceConnection");
	public static final ExpandedName ASYNC_OPERATION_EN = ExpandedName.makeName("asyncOperation");
	public static final ExpandedName IS_COMPARE_AND_PUT_EN = ExpandedName.makeName("isCompareAndPut");
	public static final ExpandedName IS_COMPARE_AND_TAKE_EN = ExpandedName.makeName("isCompareAndTake");
	/**
	 * The element name is all lower case, invoketype, unlike the camel-case names around it, and
	 * stored configurations must spell it the same way.
	 */
	public static final ExpandedName INVOKE_TYPE_EN = ExpandedName.makeName("invoketype");
	public static final ExpandedName TIMEOUT_EN = ExpandedName.makeName("Timeout");
	/**
	 * The constant names spell out the meaning, while the element names themselves are the shorter
	 * wait4response and wait4router.
	 */
	public static final ExpandedName Time_to_Wait_for_Response_EN = ExpandedName.makeName("wait4response");
	public static final ExpandedName Time_to_Wait_for_Router_EN = ExpandedName.makeName("wait4router");
	public static final ExpandedName SECURE_METASPACE_EN = ExpandedName.makeName("securemetaspace");
	public static final ExpandedName DOMAINA_ROLE_EN = ExpandedName.makeName("domainRole");

	// options: settings and the input elements that override them
	public static final ExpandedName LOCK_WAIT_EN = ExpandedName.makeName("lockWait");
	public static final ExpandedName TTL_EN = ExpandedName.makeName("ttl");
	public static final ExpandedName ISFORGET_EN = ExpandedName.makeName("isForget");
	public static final ExpandedName ISLOCK_EN = ExpandedName.makeName("isLock");
	public static final ExpandedName ISUNLOCK_EN = ExpandedName.makeName("isUnlock");
	public static final ExpandedName ISROUTE_EN = ExpandedName.makeName("isRoute");
	public static final ExpandedName SPACE_RESULT_HANDLER_KEY_EN = ExpandedName.makeName("spaceResultHandlerKey");
	/**
	 * The element name is QueryLimit, capitalized unlike the lower-camel option names above it.
	 */
	public static final ExpandedName QUERYA_LIMIT_EN = ExpandedName.makeName("QueryLimit");

	// input
	public static final ExpandedName PUT_OPTIONS_EN = ExpandedName.makeName("PutOptions");
	public static final ExpandedName TAKE_OPTIONS_EN = ExpandedName.makeName("TakeOptions");
	public static final ExpandedName LOCK_OPTIONS_EN = ExpandedName.makeName("LockOptions");
	public static final ExpandedName UNLOCK_OPTIONS_EN = ExpandedName.makeName("UnlockOptions");
	public static final ExpandedName TUPLE_EN = ExpandedName.makeName("Tuple");
	public static final ExpandedName NEW_TUPLE_EN = ExpandedName.makeName("NewTuple");
	public static final ExpandedName CLOSURE_EN = ExpandedName.makeName("Closure");
	public static final ExpandedName FILTER_EN = ExpandedName.makeName("filter");
	public static final ExpandedName ALIASNAME_NAME_EN = ExpandedName.makeName("AliasName");
	public static final ExpandedName MEMBERNAME_EN = ExpandedName.makeName("MemberName");
	public static final ExpandedName M_NAME_EN = ExpandedName.makeName("Name");
	public static final ExpandedName KEY_TUPLE_EN = ExpandedName.makeName("KeyTuple");
	public static final ExpandedName CONTEXT_TUPLE_EN = ExpandedName.makeName("ContextTuple");

	// output
	public static final ExpandedName RESULT_EN = ExpandedName.makeName("Result");
	/**
	 * SpaceOperationsTest reads these back: HasError on the whole result list and Status on each
	 * Result element, for example LOCKED or MISMATCHED_TUPLE.
	 */
	public static final ExpandedName STATUS_EN = ExpandedName.makeName("Status");
	public static final ExpandedName ERROR_EN = ExpandedName.makeName("Error");
	public static final ExpandedName HASERROR_EN = ExpandedName.makeName("HasError");
	/**
	 * The element is lower-case size; the size run's output is read by this name and yields a
	 * string such as "1".
	 */
	public static final ExpandedName SIZE_EN = ExpandedName.makeName("size");
	public static final ExpandedName IS_PARTIAL_RESULT_EN = ExpandedName.makeName("IsPartialResult");
	/**
	 * The constant name says size, but the element is TotalCount, the name under which the
	 * snapshot output is read.
	 */
	public static final ExpandedName TOTAL_SIZE_EN = ExpandedName.makeName("TotalCount");
}
