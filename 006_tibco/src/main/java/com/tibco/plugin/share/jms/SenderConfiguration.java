package com.tibco.plugin.share.jms;

/**
 * This interface defines all the properties needed to configure a JMS
 * sender
 * activity. For receive/reply scenarios also implement a
 * {@link ReplySenderConfiguration}
 */
public abstract interface SenderConfiguration
{
	public abstract boolean isQueue();

	/**
	 * @return String the type of message to be sent.
	 */
	public abstract String getMessageType();

	/**
	 * @return boolean true if the session is transacted.
	 */
	public abstract boolean isTransacted();

	/**
	 * @return int The acknowledge mode for non transacted sessions.
	 */
	public abstract int getAckMode();

	/**
	 * @return String The destination to which messages are sent.
	 */
	public abstract String getDestination();

	/**
	 * Marks the configuration as targeting a queue.
	 */
	public abstract void tagQueue();

	/**
	 * @return boolean whether this configuration represents a reply or not
	 */
	public abstract boolean isReplyActivity();

	/**
	 * Whether to override the surrounding transaction; implementations decide how it applies.
	 */
	public abstract boolean isOverrideTx();

	/**
	 * @return String the resource name of the JMS Connection Configuration
	 */
	public abstract String getConnectionReference();

	/**
	 * @return String The ReplyTo destination name that may be null.
	 */
	public abstract String getReplyToDestinationName();

	/**
	 * @return int the delivery mode for the message on the sender. One of:
	 *         DeliveryMode.PERSISTENT
	 *         DeliveryMode.NON_PERSISTENT
	 */
	public abstract int getDeliveryMode();

	/**
	 * @return int the delivery priority. For values see the api
	 * @see javax.jms.Message
	 */
	public abstract int getPriority();

	/**
	 * @return long the delivery time-to-live.
	 */
	public abstract long getTimeToLive();

	/**
	 * JMSType header value for sent messages.
	 */
	public abstract String getTypeHeader();

	/**
	 * @return true if this is a request/reply sender.
	 */
	public abstract boolean isRequestReply();

	/**
	 * @return true if this is a one-way sender.
	 */
	public abstract boolean isOneWay();
}
