/*
 * Runs the FQL query activity against GraphStandIn's server in two cases: a friends query whose
 * rows are read back in order, and an unknown token that must fail with an OAuth fault.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.plugin.facebook.FBOauthException;
import com.tibco.plugin.facebook.GraphStandIn;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FBQueryActivityTest {
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /** SELECT uid, name FROM user WHERE uid IN (my friends): one user row each, with the selected columns. */
    @Test
    public void selectsMyFriends() throws Exception {
        // The configuration carries FROM, SELECT and FQL_WHERE; the input carries only the token,
        // in the plug-in's namespace.
        XiNode output = GraphStandIn.eval(new FBQueryActivity(),
                "<FROM>user</FROM><SELECT>uid, name</SELECT><FQL_WHERE>uid IN (SELECT uid2 FROM friend WHERE uid1 = me())</FQL_WHERE>",
                "<fb:Input xmlns:fb='http://www.tibco.com/namespaces/tnt/plugins/facebook'><token>test-token</token></fb:Input>");
        List<String> names = new ArrayList<>();
        // Collects each user row's name in document order, so the assertion below checks both
        // which rows came back and their order.
        for (Iterator<XiNode> it = XiChild.getIterator(output, ExpandedName.makeName("user")); it.hasNext();) {
            names.add(XiChild.getString(it.next(), ExpandedName.makeName("name")));
        }
        assertEquals(List.of("Ann Lee", "Bob Stone", "Cai Wen"), names);
    }

    /** A token the Graph API doesn't know: no answer, FBOauthException BW-FB-300001. */
    @Test
    public void anUnknownTokenGivesNoAnswer() throws Exception {
        try {
            GraphStandIn.eval(new FBQueryActivity(), "<FROM>user</FROM><SELECT>uid, name</SELECT><FQL_WHERE>uid = me()</FQL_WHERE>",
                    "<fb:Input xmlns:fb='http://www.tibco.com/namespaces/tnt/plugins/facebook'><token>no-such-token</token></fb:Input>");
            fail("no fault");
        } catch (FBOauthException e) {
            // Here the code is read with getErrorCode, not with getCode as for the
            // FBPluginException faults in the other tests.
            assertEquals("BW-FB-300001", e.getErrorCode());
        }
    }
}
