/*
 * Holds a JNDI environment table together with the shared resource reference it came from and a
 * flag for validating the security context; getters read the standard InitialContext keys back out
 * of the table.
 */
package com.tibco.plugin.jdbc;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

public class JNDIConfig {
        /**
         * getJNDIEnvironment hands out this same table, so changes made through it show up here.
         */
        Hashtable properties = new Hashtable();
        String jndiSharedConfigReference = null;
        boolean validateJndiSecurityContext = false;
        String contextKey = null;

        /**
         * setProperty and addProperty both put into the table, so a later call with the same key
         * replaces the earlier value.
         */
        void setProperty(Object key, Object value) {
            properties.put(key, value);
        }

        void addProperty(Object key, Object value) {
            properties.put(key, value);
        }

        public Object getJNDIProperty(Object key) {
            return properties.get(key);
        }

        public Hashtable getJNDIEnvironment() {
            return this.properties;
        }

        public String getInitialContextFactory() {
            return (String) properties.get(InitialContext.INITIAL_CONTEXT_FACTORY);
        }

        public String getProviderUrl() {
            return (String) properties.get(InitialContext.PROVIDER_URL);
        }

        public String getSecurityPrincipal() {
            return (String) properties.get(Context.SECURITY_PRINCIPAL);
        }

        public String getSecurityCredentials() {
            return (String) properties.get(Context.SECURITY_CREDENTIALS);
        }

        public boolean getValidateJndiSecurityContext() {
            return validateJndiSecurityContext;
        }

        public String getJndiSharedConfigReference() {
            return jndiSharedConfigReference;
        }

        /**
         * Joins factory, URL, principal and credentials with ^^ once and caches the result; absent
         * entries appear as null, as in F^^U^^null^^null, and later property changes do not alter
         * the key.
         */
        public String getContextKey() {
            if (contextKey == null) {
                contextKey = getInitialContextFactory() + "^^" + getProviderUrl() + "^^" + getSecurityPrincipal() + "^^" + getSecurityCredentials();
            }
            return contextKey;
        }
    }
