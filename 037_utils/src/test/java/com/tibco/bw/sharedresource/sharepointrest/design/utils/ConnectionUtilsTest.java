/*
 * Fills a connection model in memory, reads it into an SPRestConnection and checks what comes
 * across: the URL, the password, a null field and the authentication type.
 */
package com.tibco.bw.sharedresource.sharepointrest.design.utils;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestFactory;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestAuthTypeEnum;
import com.tibco.palette.bw6.sharepointrest.rs.client.SPRestConnection;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The SharePoint REST connection's model read into the client's connection, each value through 022's module-property resolution. */
public class ConnectionUtilsTest {
    @Test
    public void theModelsValuesMakeTheConnection() {
        SharePointRestConnection model = SharepointRestFactory.eINSTANCE.createSharePointRestConnection();
        model.setSharePointRestSiteCollection("http://127.0.0.1:18080/sites/team");
        model.setDesigntimeUsername("admin");
        model.setDesigntimePassword("secret");
        // The runtime username is set to an empty string rather than left unset; the getUserName2
        // assertion below expects null.
        model.setRuntimeUsername("");
        model.setAuthenticationMethod("BASIC");
        SPRestConnection connection = ConnectionUtils.getSPRestConnectionFromEMFModel(model);
        assertEquals("http://127.0.0.1:18080/sites/team", connection.getURL());
        assertEquals("secret", connection.getPassword());
        assertNull(connection.getUserName2());
        // The string "BASIC" set on the model must come back as the enum constant
        // SPRestAuthTypeEnum.BASIC.
        assertEquals(SPRestAuthTypeEnum.BASIC, connection.getAuthType());
    }
}
