/*
 * Lists built-in content type IDs as hexadecimal strings starting with "0x" and classifies an ID
 * by string prefix. In this scheme a type's ID begins with its parent's ID, so isChildContentType
 * is a startsWith test after both IDs pass isContentTypeId. The isFolder, isDocument,
 * isDocumentLink, isDiscussionFolder and isSummaryTask checks each call isChildContentType with
 * one constant as parent. isGenericItem is defined as neither folder nor document.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

public class SPBuiltInContentTypeId {

    /**
     * Every constant after AdminTask is built with new String, so it is a separate object from any
     * equal literal. Compare these constants with equals or startsWith, never with ==.
     */
    public static final String AdminTask = "0x010802";
    public static final String Announcement = new String("0x0104");
    public static final String BasicPage = new String("0x010109");
    public static final String BlogComment = new String("0x0111");
    public static final String BlogPost = new String("0x0110");
    public static final String CallTracking = new String("0x0100807fbac5eb8a4653b8d24775195b5463");
    public static final String Contact = new String("0x0106");
    public static final String Discussion = new String("0x012002");
    public static final String Document = new String("0x0101");
    public static final String DocumentSet = new String("0x0120d5");
    public static final String DocumentWorkflowItem = new String("0x010107");
    public static final String DomainGroup = new String("0x010C");
    public static final String DublinCoreName = new String("0x01010B");
    public static final String Event = new String("0x0102");
    public static final String FarEastContact = new String("0x0116");
    public static final String Folder = new String("0x0120");
    public static final String GbwCirculationCTName = new String("0x01000f389e14c9ce4ce486270b9d4713a5d6");
    public static final String GbwOfficialNoticeCTName = new String("0x01007ce30dd1206047728bafd1c39a850120");
    public static final String HealthReport = new String("0x0100F95DB3A97E8046b58C6A54FB31F2BD46");
    public static final String HealthRuleDefinition = new String("0x01003A8AA7A4F53046158C5ABD98036A01D5");
    public static final String Holiday = new String("0x01009be2ab5291bf4c1a986910bd278e4f18");
    public static final String IMEDictionaryItem = new String("0x010018f21907ed4e401cb4f14422abc65304");
    public static final String Issue = new String("0x0103");
    public static final String Item = new String("0x01");
    public static final String Link = new String("0x0105");
    public static final String LinkToDocument = new String("0x01010A");
    public static final String MasterPage = new String("0x010105");
    public static final String Message = new String("0x0107");
    public static final String ODCDocument = new String("0x010100629D00608F814dd6AC8A86903AEE72AA");
    public static final String Person = new String("0x010A");
    public static final String Picture = new String("0x010102");
    public static final String Resource = new String("0x01004c9f4486fbf54864a7b0a33d02ad19b1");
    public static final String ResourceGroup = new String("0x0100ca13f2f8d61541b180952dfb25e3e8e4");
    public static final String ResourceReservation = new String("0x0102004f51efdea49c49668ef9c6744c8cf87d");
    public static final String RootOfList = new String("0x012001"); 
    public static final String Schedule = new String("0x0102007dbdc1392eaf4ebbbf99e41d8922b264"); 
    public static final String ScheduleAndResourceReservation = new String("0x01020072bb2a38f0db49c3a96cf4fa85529956");    
    public static final String SharePointGroup = new String("0x010B");
    public static final String SummaryTask = new String("0x012004");
    /**
     * System is the shortest prefix, "0x", and isContentTypeId tests every ID against it.
     */
    public static final String System = new String("0x");
    public static final String Task = new String("0x0108");
    public static final String Timecard = new String("0x0100c30dda8edb2e434ea22d793d9ee42058");
    public static final String UDCDocument = new String("0x010100B4CBD48E029A4ad8B62CB0E41868F2B0");
    public static final String UntypedDocument = new String("0x010104");
    public static final String WebPartPage = new String("0x01010901");
    public static final String WhatsNew = new String("0x0100a2ca87ff01b442ad93f37cd7dd0943eb");
    public static final String Whereabouts = new String("0x0100fbeee6f0c500489b99cda6bb16c398f7");
    public static final String WikiDocument = new String("0x010108");
    public static final String WorkflowHistory = new String("0x0109");
    public static final String WorkflowTask = new String("0x010801");
    public static final String XMLDocument = new String("0x010101");
    public static final String XSLStyle = new String("0x010100734778F2B7DF462491FC91844AE431CF");
    
    /**
     * A null ID gives false. Any other ID is accepted when it begins with the lowercase "0x", so
     * "0x0101" passes and "0X0101" does not. No further check is made on the hex digits after the
     * prefix.
     */
    public static boolean isContentTypeId (String contentTypeId) {
        if (contentTypeId == null){
            return false;
        }
        return contentTypeId.startsWith(SPBuiltInContentTypeId.System);
    }
    
    /**
     * Both IDs must pass isContentTypeId. Because the test is startsWith, a type counts as its own
     * child: XMLDocument "0x010101" is a child of Document "0x0101" and of Item "0x01", and Folder
     * is a child of Folder. The comparison is case-sensitive, so IDs that differ only in hex
     * letter case do not match.
     */
    public static boolean isChildContentType (String parentContentTypeId, String childContentTypeId) {
        if (isContentTypeId(parentContentTypeId) == false || isContentTypeId(childContentTypeId) == false){
            return false;
        }
        return childContentTypeId.startsWith(parentContentTypeId);
    }
    
    /**
     * Matches Folder and every ID under "0x0120", which includes RootOfList "0x012001", Discussion
     * "0x012002", SummaryTask "0x012004" and DocumentSet "0x0120d5".
     */
    public static boolean isFolder (String contentTypeId) {
        return isChildContentType(SPBuiltInContentTypeId.Folder, contentTypeId);
    }
    
    /**
     * Matches every ID under "0x0101", for example XMLDocument, Picture "0x010102", BasicPage
     * "0x010109" and LinkToDocument "0x01010A".
     */
    public static boolean isDocument (String contentTypeId) {
        return isChildContentType(SPBuiltInContentTypeId.Document, contentTypeId);
    }
    
    /**
     * A document link also passes isDocument, since "0x01010A" begins with "0x0101".
     */
    public static boolean isDocumentLink (String contentTypeId) {
        return isChildContentType(SPBuiltInContentTypeId.LinkToDocument, contentTypeId);
    }
    
    /**
     * Every discussion folder also passes isFolder, because "0x012002" begins with "0x0120".
     */
    public static boolean isDiscussionFolder (String contentTypeId) {
        return isChildContentType(SPBuiltInContentTypeId.Discussion, contentTypeId);
    }
    
    /**
     * Task "0x0108" gives true, while Folder and Document IDs give false. A null or non-ID string
     * fails both child checks, so it also gives true here.
     */
    public static boolean isGenericItem (String contentTypeId) {
        return !isFolder(contentTypeId) && !isDocument(contentTypeId);
    }
    
    /**
     * SummaryTask "0x012004" lies under Folder's "0x0120", so a summary task is also a folder and
     * isGenericItem returns false for it.
     */
    public static boolean isSummaryTask (String contentTypeId) {
        return isChildContentType(SPBuiltInContentTypeId.SummaryTask, contentTypeId);
    }

}
