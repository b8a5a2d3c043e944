/*
 * Exercises Select List Item and Query against a SharePointSite whose Tasks list gets three items
 * before each test. Those items are Write (High, with a due date), Review (High) and Release
 * (Low). The select tests cover a configured CAML with a {$Priority} parameter filled from the
 * input, input CAML paged two at a time, and a SOAP fault. The query tests cover simple CAML built
 * from input field values over the site collection, and input CAML with a result cap.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.plugin.sharepoint.activities.SharePointAddListItemActivity;
import com.tibco.plugin.sharepoint.activities.SharePointQueryActivity;
import com.tibco.plugin.sharepoint.activities.SharePointSelectListItemActivity;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.xml.datamodel.XiNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Select List Item (CAML of the configuration or the input, paging) and Query (QuerySiteDataEx) over three tasks. */
public class SharePointSelectAndQueryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        // No broker URL is given: these activities only call the server's web services.
        site = new SharePointSite(tmp.newFolder("project"), null, new ArrayList<>());
        site.eval(new SharePointAddListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                + "<PRO_Field_ContentTypeName>Item</PRO_Field_ContentTypeName>", "<Items>"
                + "<FieldValues><Title>Write</Title><Priority>High</Priority><Due_Date>2026-12-20T00:00:00</Due_Date></FieldValues>"
                + "<FieldValues><Title>Review</Title><Priority>High</Priority></FieldValues>"
                + "<FieldValues><Title>Release</Title><Priority>Low</Priority></FieldValues></Items>");
    }

    @After
    public void stop() {
        site.server.stop();
    }

    /**
     * Escapes only '<', which is enough for the parser to keep the CAML as text rather than child
     * elements; '&' is left alone, so callers escape it themselves as the paging test does.
     */
    private static String esc(String caml) {
        return caml.replace("<", "&lt;");
    }

    @Test
    public void selectWithTheConfiguredCamlAndItsParameter() throws Exception {
        XiNode output = site.eval(new SharePointSelectListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                + "<PRO_Field_CAMLSource>Custom</PRO_Field_CAMLSource><PRO_Field_QueryCAML>" + esc("<Query><Where><And><Eq>"
                + "<FieldRef Name='Priority'/><Value Type='Choice'>{$Priority}</Value></Eq><IsNotNull><FieldRef Name='DueDate'/>"
                + "</IsNotNull></And></Where></Query>") + "</PRO_Field_QueryCAML>", "<Priority>High</Priority>");
        // Only Write is High and has a due date, so there is one result; Review is High but has no
        // due date.
        assertEquals("1", text(output, "ResultCount"));
        assertEquals("Write", text(output, "Results/Item/Title"));
    }

    @Test
    public void selectPagesThroughTheInputCaml() throws Exception {
        String config = "<PRO_Field_ListName>Tasks</PRO_Field_ListName><PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>"
                + "<PRO_Field_PageSize>2</PRO_Field_PageSize>";
        String caml = "<CAMLText>" + esc("<Query><Where><IsNotNull><FieldRef Name='Title'/></IsNotNull></Where></Query>") + "</CAMLText>";
        // Page size 2 over three matching items: the first page holds 2, and NextPage marks where
        // the rest begins.
        XiNode first = site.eval(new SharePointSelectListItemActivity(), config, caml);
        assertEquals("2", text(first, "ResultCount"));
        // NextPage can contain '&', which must be escaped again before it goes back in as XML
        // text.
        XiNode next = site.eval(new SharePointSelectListItemActivity(), config, caml + "<Page>"
                + text(first, "NextPage").replace("&", "&amp;") + "</Page>");
        // The second page holds only Release, the third item, and the empty NextPage marks the
        // end.
        assertEquals("Release", text(next, "Results/Item/Title"));
        assertEquals("", text(next, "NextPage"));
    }

    @Test
    public void queryBuildsSimpleCamlFromTheInputFields() throws Exception {
        XiNode output = site.eval(new SharePointQueryActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                + "<Pro_Field_QueryScope>SiteCollection</Pro_Field_QueryScope><Pro_Field_QueryCAMLBehavior>Simple"
                + "</Pro_Field_QueryCAMLBehavior><PRO_Field_MaxResultSize>10</PRO_Field_MaxResultSize>",
                "<FieldValues><Priority>Low</Priority></FieldValues>");
        // Release is the only Low item.
        assertEquals("1", text(output, "ResultCount"));
        assertEquals("Release", text(output, "Results/Item/Title"));
        assertEquals("{6E0B5B57-1C3B-4C2A-9E0B-3B5A1D7A1001}", text(output, "Results/Item/ListID"));
    }

    @Test
    public void queryWithTheInputCamlAndAResultLimit() throws Exception {
        XiNode output = site.eval(new SharePointQueryActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                + "<Pro_Field_QueryScope>Recursive</Pro_Field_QueryScope><Pro_Field_QueryCAMLBehavior>Input"
                + "</Pro_Field_QueryCAMLBehavior><PRO_Field_MaxResultSize>2</PRO_Field_MaxResultSize>",
                "<CAMLText>" + esc("<Where><Contains><FieldRef Name='Title'/><Value Type='Text'>e</Value></Contains></Where>")
                        + "</CAMLText>");
        // All three titles contain 'e', so MaxResultSize 2 caps the count at two.
        assertEquals("2", text(output, "ResultCount"));
        // The configured Recursive scope is reported as SubWebs in the output.
        assertEquals("SubWebs", text(output, "QueryScope"));
    }

    @Test
    public void aSoapFaultGivesTheRemoteException() throws Exception {
        try {
            // Equals is not a CAML comparison element (Eq is), so the server answers with a SOAP
            // fault that names it.
            site.eval(new SharePointSelectListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                    + "<PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>", "<CAMLText>" + esc("<Query><Where><Equals>"
                    + "<FieldRef Name='Title'/><Value Type='Text'>x</Value></Equals></Where></Query>") + "</CAMLText>");
            fail("the server refuses the CAML");
        } catch (SharePointRemoteException e) {
            // String.valueOf keeps a null message from throwing inside the assertion.
            assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains("Equals"));
        }
    }
}
