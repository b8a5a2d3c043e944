/*
 * Runs the graph read activity against the server GraphStandIn starts, once for a paged friend
 * list and once with an unknown token, and checks the output counts and the fault code.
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

public class FBGraphActivityTest {
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /**
     * Shared configuration that queries the Friends connection rather than a single object; each
     * test supplies its own input.
     */
    private static final String FRIENDS = "<QueryConnection>true</QueryConnection><CollectionName>Friends</CollectionName>";

    /** My friends, all pages of two: their total count first, then every friend. */
    @Test
    public void readsFriendsWithTheirTotalCount() throws Exception {
        // maxNumOfPages -1 with pageSize 2 reads every page two at a time, so three friends take
        // two pages, and the output must still hold totalCount 3 and all three user elements.
        XiNode result = GraphStandIn.eval(new FBGraphActivity(), FRIENDS,
                "<Friends><graphObjectID>me</graphObjectID><maxNumOfPages>-1</maxNumOfPages><pageSize>2</pageSize><token>test-token</token></Friends>");
        assertEquals("3", XiChild.getString(result, ExpandedName.makeName("totalCount")));
        assertEquals(3, XiChild.getChildCount(result, ExpandedName.makeName("user")));
    }

    /** The Graph API's OAuthException for a token it doesn't know becomes the plug-in fault 600001. */
    @Test
    public void anUnknownTokenIsAPluginFault() throws Exception {
        try {
            GraphStandIn.eval(new FBGraphActivity(), FRIENDS,
                    "<Friends><graphObjectID>me</graphObjectID><token>no-such-token</token></Friends>");
            // Reaching fail means eval returned without raising a fault.
            fail();
        } catch (FBPluginException e) {
            assertEquals("BW-FB-600001", e.getCode());
        }
    }
}
