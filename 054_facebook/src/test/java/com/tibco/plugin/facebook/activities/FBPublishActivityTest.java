/*
 * Exercises the publish activity against GraphStandIn's server for three connections: a feed post,
 * a like with an empty parameters element, and a photo whose file does not exist. Each result is
 * checked against the server's stored objects or against the expected fault code.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.GraphStandIn;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FBPublishActivityTest {
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /** A post on my feed: the output is the new post's id, and the Graph API keeps its message. */
    @Test
    public void publishesAPostOnMyFeed() throws Exception {
        XiNode output = GraphStandIn.eval(new FBPublishActivity(), "<Connection>Feed (of a User)</Connection>",
                "<Feed><profileID>me</profileID><parameters><message>Brewing now</message></parameters><token>test-token</token></Feed>");
        // publishResult holds the id the server gave the new post; the test then looks that id up
        // on the server to read the stored message.
        String id = XiChild.getString(output, ExpandedName.makeName("publishResult"));
        assertEquals("Brewing now", graph.server().object(id).path("message").asText());
    }

    /** An empty parameters element: the base query, as with none (I like the post 600002). */
    @Test
    public void anEmptyParametersElementUsesTheBaseQuery() throws Exception {
        XiNode output = GraphStandIn.eval(new FBPublishActivity(), "<Connection>Likes (of an Object)</Connection>",
                "<Likes><objectID>600002</objectID><parameters/><token>test-token</token></Likes>");
        // A like's result is the text "true" rather than an id.
        assertEquals("true", XiChild.getString(output, ExpandedName.makeName("publishResult")));
    }

    /** A photo whose file is missing: fault 400002. */
    @Test
    public void aMissingUploadFileIsFault400002() throws Exception {
        try {
            // The file name points into the rule's temporary folder, where only the keystore is
            // created, so missing.png is not there.
            GraphStandIn.eval(new FBPublishActivity(), "<Connection>Photos (of an Object)</Connection>",
                    "<Photos><objectID>me</objectID><parameters><source_filename>" + graph.folder() + "/missing.png</source_filename>"
                            + "</parameters><token>test-token</token></Photos>");
            fail();
        } catch (FBPluginException e) {
            assertEquals("BW-FB-400002", e.getCode());
        }
    }
}
