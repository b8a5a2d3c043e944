package com.tibco.plugin.mail.pop3sProvider;

import com.tibco.plugin.mail.pop3Provider.MailStore;

import javax.mail.Session;
import javax.mail.URLName;

/**
 * This Java Class represents Mail SSL store instance
 * 
 */
public class MailSSLStore extends MailStore {

	/**
	 * Reuses the POP3 store, changing only the protocol name and the final flag.
	 */
	public MailSSLStore(Session s, URLName url) {
		// Name of protocol is pop3s
		super(s, url, "pop3s", true);
	}
}
