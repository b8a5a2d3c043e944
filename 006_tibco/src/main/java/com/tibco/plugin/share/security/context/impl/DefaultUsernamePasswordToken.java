/*
 * Holds a user name and password fixed at construction and turns the pair into an XML
 * username-token element for an outgoing message. The element carries a single child holding the
 * user name.
 */
package com.tibco.plugin.share.security.context.impl;

import com.tibco.plugin.share.security.context.SecurityContextLoader;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class DefaultUsernamePasswordToken implements UsernamePasswordToken {

    private final String username;

    private final String password;

    /**
     * Neither value is checked here, so null is stored as given and returned by the getters.
     */
    public DefaultUsernamePasswordToken(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Only the user name goes into the message; the password stays out.
     */
    public XiNode serialize() {
        // The token element and its child both take their names from SecurityContextLoader, so any
        // reader of the token must match on those same names.
        XiNode token = XiFactoryFactory.newInstance().createElement(SecurityContextLoader.QN_USERNAME_TOKEN);
        XiChild.appendString(token, SecurityContextLoader.QN_USERNAME, username);
        return token;
    }
}
