/*
 * Runs the search activity against GraphStandIn's server for pages matching a text, and checks
 * that paging gathers results from more than one page.
 */
package com.tibco.plugin.facebook.activities;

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

public class FBSearchActivityTest {
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /** Pages named like "coffee", one a page, following the next-page link: both pages, as page elements. */
    @Test
    public void searchesPagesAcrossPages() throws Exception {
        // pageSize 1 with maxNumOfPages 2 means the two results come from two pages, the second
        // reached through the next-page link.
        XiNode result = GraphStandIn.eval(new FBSearchActivity(), "<SearchType>Page</SearchType>",
                "<Page><searchText>coffee</searchText><maxNumOfPages>2</maxNumOfPages><pageSize>1</pageSize><token>test-token</token></Page>");
        List<String> names = new ArrayList<>();
        for (Iterator<XiNode> it = XiChild.getIterator(result, ExpandedName.makeName("page")); it.hasNext();) {
            names.add(XiChild.getString(it.next(), ExpandedName.makeName("name")));
        }
        // Order matters: the first page's result must come first.
        assertEquals(List.of("Coffee House", "Coffee Lovers"), names);
    }
}
