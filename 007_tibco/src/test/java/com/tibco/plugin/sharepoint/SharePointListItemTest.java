/*
 * Runs the Add, Update, Delete and Select List Item activities against a SharePointSite created in
 * a fresh temporary project folder for each test and stopped afterwards. Each activity goes
 * through site.eval with a configuration fragment and an input fragment, and results are read back
 * with text paths. Steps within a test depend on each other: IDs assigned by earlier adds are used
 * by updates and deletes, and Select counts what remains.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.plugin.sharepoint.activities.SharePointAddListItemActivity;
import com.tibco.plugin.sharepoint.activities.SharePointDeleteListItemActivity;
import com.tibco.plugin.sharepoint.activities.SharePointUpdateListItemActivity;
import com.tibco.plugin.sharepoint.activities.crud.FieldValueValidator;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.xml.datamodel.XiNode;
import org.apache.axiom.om.util.AXIOMUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Base64;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Add, Update and Delete List Item against the stand-in SharePoint server. */
public class SharePointListItemTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        // The tests refer to items by IDs 1 and 2, so they rely on each test getting its own new
        // site.
        site = new SharePointSite(tmp.newFolder("project"), null, new ArrayList<>());
    }

    @After
    public void stop() {
        // Runs after each test, failing or not, so no server outlives its test.
        site.server.stop();
    }

    /**
     * For example, list("Tasks", "Item") gives
     * <PRO_Field_ListName>Tasks</PRO_Field_ListName><PRO_Field_ContentTypeName>Item</PRO_Field_ContentTypeName>.
     */
    private static String list(String list, String contentType) {
        return "<PRO_Field_ListName>" + list + "</PRO_Field_ListName><PRO_Field_ContentTypeName>" + contentType
                + "</PRO_Field_ContentTypeName>";
    }

    private XiNode select(String list, String caml) throws Exception {
        // The CAML is passed as element text, so each < is escaped; > may stay, which XML text
        // allows. For example, <Query/> becomes &lt;Query/>.
        return site.eval(new com.tibco.plugin.sharepoint.activities.SharePointSelectListItemActivity(), "<PRO_Field_ListName>" + list
                + "</PRO_Field_ListName><PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>",
                "<CAMLText>" + caml.replace("<", "&lt;") + "</CAMLText>");
    }

    @Test
    public void addUpdateAndDeleteGenericItems() throws Exception {
        // Two items are added in one call, Write then Review; later steps assume they get IDs 1
        // and 2 in that order.
        XiNode added = site.eval(new SharePointAddListItemActivity(), list("Tasks", "Item"), "<Items><FieldValues><Title>Write</Title>"
                + "<Priority>High</Priority></FieldValues><FieldValues><Title>Review</Title></FieldValues></Items>");
        assertEquals("true", text(added, "Success"));
        XiNode updated = site.eval(new SharePointUpdateListItemActivity(), list("Tasks", "Item"),
                "<Items><FieldValues><ID>2</ID><Percent_Complete>50</Percent_Complete></FieldValues></Items>");
        // Only Percent_Complete is sent for ID 2; the Title assertion shows that fields not sent
        // keep their values.
        assertEquals("50", text(updated, "Results/Result/Item/Percent_Complete"));
        assertEquals("Review", text(updated, "Results/Result/Item/Title"));
        site.eval(new SharePointDeleteListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>", "<ID>1</ID>");
        // Deleting ID 1 leaves only the Review item, hence a ResultCount of 1 for an empty query.
        assertEquals("1", text(select("Tasks", "<Query/>"), "ResultCount"));
    }

    @Test
    public void documentIsUploadedCheckedInAndUpdatedAfterCheckOut() throws Exception {
        // The Reports folder must exist before the document is placed in it through RootFolder; it
        // takes ID 1, so the document becomes ID 2.
        site.eval(new SharePointAddListItemActivity(), list("Shared Documents", "Folder"), "<Items><FieldValues><Name>Reports</Name>"
                + "</FieldValues></Items>");
        String content = Base64.getEncoder().encodeToString("42 orders".getBytes());
        XiNode added = site.eval(new SharePointAddListItemActivity(), list("Shared Documents", "Document"),
                "<RootFolder>Reports</RootFolder><FileName>week.txt</FileName><FileContent>" + content
                        + "</FileContent><Item><FieldValues><Title>Week</Title></FieldValues></Item>");
        assertEquals("true", text(added, "Success"));
        XiNode row = select("Shared Documents", "<Query><Where><Eq><FieldRef Name='FileLeafRef'/><Value Type='File'>week.txt</Value></Eq></Where></Query>");
        assertEquals("/Shared Documents/Reports/week.txt", text(row, "Results/Item/FileRef"));
        // An empty CheckoutUser shows the upload left the file checked in.
        assertEquals("", text(row, "Results/Item/CheckoutUser"));

        String newContent = Base64.getEncoder().encodeToString("45 orders".getBytes());
        // New content and a field change go together; the empty CheckoutUser read afterwards shows
        // the file was checked in again after the update.
        XiNode updated = site.eval(new SharePointUpdateListItemActivity(), list("Shared Documents", "Document"),
                "<FileContent>" + newContent + "</FileContent><Item><FieldValues><ID>2</ID><Category>Sales</Category></FieldValues></Item>");
        assertEquals("true", text(updated, "Success"));
        assertEquals("Sales", text(updated, "Results/Result/Item/Category"));
        assertEquals("", text(select("Shared Documents", "<Query><Where><Eq><FieldRef Name='ID'/><Value Type='Counter'>2</Value>"
                + "</Eq></Where></Query>"), "Results/Item/CheckoutUser"));

        site.eval(new SharePointDeleteListItemActivity(), "<PRO_Field_ListName>Shared Documents</PRO_Field_ListName>", "<ID>2</ID>");
        // Deleting the document leaves only the folder, hence a count of 1.
        assertEquals("1", text(select("Shared Documents", "<Query/>"), "ResultCount"));
    }

    @Test
    public void linkAndWikiPagesAreUploadedFromTheirTemplates() throws Exception {
        XiNode link = site.eval(new SharePointAddListItemActivity(), list("Shared Documents", "Link to a Document"),
                "<Item><FieldValues><Name>Spec</Name><URL>http://127.0.0.1/spec.txt</URL></FieldValues></Item>");
        // The URL field comes back as a nested URL element, hence the URL/URL path.
        assertEquals("http://127.0.0.1/spec.txt", text(link, "Results/Result/Item/URL/URL"));
        XiNode wiki = site.eval(new SharePointAddListItemActivity(), list("Site Pages", "Wiki Page"),
                "<Item><FieldValues><Name>Home</Name></FieldValues></Item>");
        assertEquals("true", text(wiki, "Success"));
        // A wiki page named Home ends up as Home.aspx under /SitePages.
        assertEquals("/SitePages/Home.aspx", text(select("Site Pages", "<Query/>"), "Results/Item/FileRef"));
    }

    @Test
    public void anOptionalChoiceLeftEmptyIsAccepted() throws Exception {
        XiNode output = site.eval(new SharePointAddListItemActivity(), list("Tasks", "Item"),
                "<Items><FieldValues><Title>Write</Title><Priority></Priority></FieldValues></Items>");
        assertEquals("true", text(output, "Success"));
    }

    @Test
    public void anOptionalUrlLeftEmptyIsAccepted() throws Exception {
        // Calls the validator directly with a URL field and an empty value; the test passes when
        // no exception is thrown.
        new FieldValueValidator().checkFieldValue(new SPField(AXIOMUtil.stringToOM("<Field Name=\"Link\" Type=\"URL\"/>")), "");
    }

    @Test
    public void aRefusedValueFailsTheItem() throws Exception {
        XiNode output = site.eval(new SharePointAddListItemActivity(), list("Tasks", "Item"),
                "<Items><FieldValues><Title>Write</Title><Priority>Urgent</Priority></FieldValues></Items>");
        assertEquals("false", text(output, "Success"));
        assertTrue(text(output, "Results/Result/ErrorMessage"), text(output, "Results/Result/ErrorMessage").contains("Priority"));
    }
}
