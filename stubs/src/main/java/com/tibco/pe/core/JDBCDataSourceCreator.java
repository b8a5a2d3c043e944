// Stand-in for the host engine's API: makes an XA data source of a named class from a URL, a user and a password.
package com.tibco.pe.core;

import java.lang.reflect.Method;

import javax.sql.XADataSource;

public class JDBCDataSourceCreator {
    /** An instance of the class, its URL, user and password set through its bean setters (setUrl or setURL, setUser, setPassword). */
    public static XADataSource createXADataSource(String className, String url, String user, String password) throws Exception {
        Object ds = Class.forName(className).getDeclaredConstructor().newInstance();
        set(ds, url, "setUrl", "setURL");
        set(ds, user, "setUser", "setUserName");
        set(ds, password, "setPassword");
        return (XADataSource) ds;
    }

    private static void set(Object bean, String value, String... setters) throws Exception {
        if (value == null || value.length() == 0) {
            return;
        }
        for (String setter : setters) {
            try {
                Method m = bean.getClass().getMethod(setter, String.class);
                m.invoke(bean, value);
                return;
            } catch (NoSuchMethodException e) {
                // try the next spelling
            }
        }
    }
}
