/*
 * Message bundle whose public static BundleMessage fields are filled in by initializeMessages when
 * the class initializes; the shared resource code passes them to LocalizedMessage and to the
 * shared resource logger, along with argument arrays.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class Resources extends MessageBundle {
	
	/**
	 * The bundle name is this package followed by ".Resources". Because it is declared above the
	 * static block, it is already set when that block runs.
	 */
	public static final String BUNDLE_NAME = Resources.class.getPackage().getName() + ".Resources";
	
    static{
        //initialize static bundle messages
        initializeMessages(Resources.class);
    }
	
	public static BundleMessage CODINGERR_FORMAT;

	public static BundleMessage TRACE_FORMAT;
	
	public static BundleMessage DEBUG_FORMAT;
	
	/**
	 * The create, delete, start, stop and update debug messages each receive a single argument:
	 * the line separator followed by the formatted configuration dump.
	 */
	public static BundleMessage DEBUG_CREATE_SR;
	
	public static BundleMessage DEBUG_DELETE_SR;
	
	public static BundleMessage DEBUG_START_SR;
	
	public static BundleMessage DEBUG_STOP_SR;
	
	public static BundleMessage DEBUG_UPDATE_SR;
	
	/**
	 * Logged by start just before it constructs the RV or JMS transport, with the resource name as
	 * the only argument.
	 */
	public static BundleMessage DEBUG_CREATE_RV_TRANSPORT;
	
	public static BundleMessage DEBUG_CREATE_JMS_TRANSPORT;
	
	/**
	 * Receives the full stack trace text that warnException captures.
	 */
	public static BundleMessage DEBUG_EXCEPTION;
	
	public static BundleMessage DEBUG_WRAP_MESSAGE;
	
	public static BundleMessage DEBUG_UNWRAP_MESSAGE;
	
	public static BundleMessage DEBUG_SEND_MESSAGE;
	
	public static BundleMessage DEBUG_AUTO_CONFIRM_MESSAGE;
	
	public static BundleMessage DEBUG_IGNORE_CONFIRM_MESSAGE;
	
	public static BundleMessage DEBUG_MANUAL_CONFIRM_MESSAGE;
	
	public static BundleMessage DEBUG_DUPLICATE_CONFIRM_MESSAGE;
	
	/**
	 * Each info lifecycle message is logged by the matching factory callback with the resource
	 * name as its only argument.
	 */
	public static BundleMessage INFO_CREATE_SR;
	
	public static BundleMessage INFO_DELETE_SR;
	
	public static BundleMessage INFO_START_SR;
	
	public static BundleMessage INFO_STOP_SR;	
	
	public static BundleMessage INFO_UPDATE_SR;
	
	public static BundleMessage INFO_ATTEMPTING_TO_RECONNECT;
	
	public static BundleMessage INFO_RECONNECTING_SUCCESSFULLY;
	
	public static BundleMessage INFO_START_TRANSPORT;
	
	public static BundleMessage INFO_STOP_TRANSPORT;
	
	public static BundleMessage INFO_START_TO_DISPATCH_MESSAGE;
	
	public static BundleMessage INFO_STOP_TO_DISPATCH_MESSAGE;
	
	/**
	 * Receives three arguments: the resource name, the exception class name and the exception
	 * message.
	 */
	public static BundleMessage WARN_EXCEPTION_HAPPENED;
	
	public static BundleMessage WARN_GET_SMART_ID_FROM_JMS_MESSAGE;
	
	/**
	 * Used when building the dependency handler fails, in both create and update.
	 */
	public static BundleMessage ERROR_CREATE_SR;
	
	/**
	 * The start, stop and transport-lookup errors each receive only the resource name.
	 */
	public static BundleMessage ERROR_START_SR;
	
	public static BundleMessage ERROR_STOP_SR;
	
	public static BundleMessage ERROR_GET_B2B_TRANSPORT;
	
	/**
	 * Receives two arguments: the resource name and the unrecognised transport type value.
	 */
	public static BundleMessage ERROR_START_SR_UNKNOWN_TRANSPORT_TYPE;
	
	public static BundleMessage ERROR_OPEN_RENDEZVOUS;
	
	public static BundleMessage ERROR_CREATE_RENDEZVOUS_QUEUE;
	
	public static BundleMessage ERROR_INITIALIZE_RENDEZVOUS;
	
	public static BundleMessage ERROR_MISSING_JMS_CONTEXT_FACTORY;
	
	public static BundleMessage ERROR_MISSING_JMS_CONTEXT_URL;
	
	public static BundleMessage ERROR_LOAD_JMS_TRUSTED_CERTIFICATES_ERROR;
	
	public static BundleMessage ERROR_CREATE_JMS_TRANSPORT;
	
	public static BundleMessage ERROR_JMS_DISCONNECTED;

	public static BundleMessage ERROR_MISSING_AE_SCHEMA;
	
	public static BundleMessage ERROR_LOAD_AE_SCHEMA;
	
	public static BundleMessage ERROR_MISSING_MESSAGE_IN_AESCHEMA;
	
	public static BundleMessage ERROR_ELEMENT_IS_NOT_A_COMPLEX_TYPE;
	
	public static BundleMessage ERROR_MISSING_IO_SCHEMA_HEADER;
	
	public static BundleMessage ERROR_MISSING_AECLASSINFO_DATA;
	
	public static BundleMessage ERROR_RVMSG_ERROR;
	
	public static BundleMessage ERROR_UNMATCHED_AECLASSINFO_ERROR;
	
	public static BundleMessage ERROR_FIND_JMS_DESTINATION;
	
	public static BundleMessage ERROR_CREATE_JMS_DESTINATION;
	
	public static BundleMessage ERROR_CREATE_JMS_TRANSPORT_IS_NOT_AVAILABLE_FOR_SENDING;
	
	public static BundleMessage ERROR_MISSING_AE_CLASS_FIELD;
	
	public static BundleMessage ERROR_LOST_JMS_CONNECTION;
	
	public static BundleMessage ERROR_TIME_IS_UP_FOR_RECONNECTIONG_ATTEMPTS;

	public static BundleMessage ERROR_RECONNECTING_FAILED;
	
	public static BundleMessage ERROR_REGISTER_RV_CM_PREREGISTERED_BC_QUEUE_NAME;
	
	public static BundleMessage ERROR_CREATE_RENDEZVOUS_LISTENER_ERROR;
	
	public static BundleMessage ERROR_CREATE_JMS_LISTENER_SESSION_ERROR;
	
	public static BundleMessage ERROR_CAUSE_BY;
	
	public static BundleMessage ERROR_AUTO_CONFIRM_JMS_MESSAGE;
	
	public static BundleMessage ERROR_RECEIVED_JMS_MESSAGE_TYPE;
	
	public static BundleMessage ERROR_JMS_CONNECTION_INITIALIZATION;
	
}
