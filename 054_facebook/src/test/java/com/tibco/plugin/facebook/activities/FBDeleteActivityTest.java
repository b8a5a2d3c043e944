/*
 * Checks the delete activity against the Graph API server that GraphStandIn starts. The activity
 * is evaluated with a Post configuration, and the test checks both its output and the server's
 * stored objects.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.plugin.facebook.GraphStandIn;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FBDeleteActivityTest {
    /**
     * The rule creates and starts a new server before each test and stops it afterwards.
     */
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /** The post 600002 is deleted: the output says so and the Graph API no longer has it. */
    @Test
    public void deletesAPost() throws Exception {
        XiNode output = GraphStandIn.eval(new FBDeleteActivity(), "<delete_connection>false</delete_connection><Object>Post</Object>",
                "<Post><graphObjectID>600002</graphObjectID><token>test-token</token></Post>");
        assertEquals("1", XiChild.getString(output, ExpandedName.makeName("deleteResult")));
        assertNull(graph.server().object("600002"));
    }
}
