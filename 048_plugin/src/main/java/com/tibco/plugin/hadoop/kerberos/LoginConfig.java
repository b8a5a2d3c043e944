package com.tibco.plugin.hadoop.kerberos;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * JAAS configuration built from a KerberosParameter. Entries read from a login module file are
 * used as they are; otherwise one Krb5LoginModule entry is made for the Kerberos method: a keytab
 * and principal for "Keytab", the ticket cache for "Cached", and the callback handler's name and
 * password for "Password".
 */
public class LoginConfig extends Configuration {

	private static final String KRB5_LOGIN_MODULE = "com.sun.security.auth.module.Krb5LoginModule";

	private KerberosParameter kerberosParameter;

	public LoginConfig(KerberosParameter kerberosParameter) {
		this.kerberosParameter = kerberosParameter;
	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		// Entries from a login module file win over every other setting, whatever entry name is
		// asked for.
		if (kerberosParameter.getAppConfigurationEntry() != null) {
			return kerberosParameter.getAppConfigurationEntry();
		}
		Map<String, String> options = new HashMap<String, String>();
		// Rereads the Kerberos configuration at each login, so edits apply without a restart.
		options.put("refreshKrb5Config", "true");
		if ("Keytab".equals(kerberosParameter.getKerberosMethod())) {
			options.put("useKeyTab", "true");
			options.put("keyTab", kerberosParameter.getKeyTab());
			options.put("principal", kerberosParameter.getPrincipal());
			options.put("storeKey", "true");
			// Makes login fail rather than prompt when the keytab has no usable key.
			options.put("doNotPrompt", "true");
		} else if ("Cached".equals(kerberosParameter.getKerberosMethod())) {
			options.put("useTicketCache", "true");
			// Fails rather than prompting when the cache holds no valid ticket.
			options.put("doNotPrompt", "true");
		}
		// Any other method, "Password" among them, gets only refreshKrb5Config, so the module asks
		// the callback handler for name and password. A new array is built on every call.
		return new AppConfigurationEntry[] { new AppConfigurationEntry(KRB5_LOGIN_MODULE,
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
	}

}
