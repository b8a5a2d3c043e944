/*
 * Tests InsertDocumentActivity against MongoDB through MongoHost's helpers. run is given a fresh
 * activity, its config XML, the input element name, the input and the parameters, and returns the
 * output. open and eval keep one activity across several calls. client and database open a direct
 * driver connection, used to seed collections and check what the activity wrote. The tests compare
 * the output counts with what the driver finds afterwards, and check that CollectionName and
 * ContinueOnError given in the input override the configured values for that call only.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.tibco.plugin.mongodb.JSONParseException;
import com.tibco.plugin.mongodb.MongoException;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InsertDocumentActivityTest extends MongoHost {

    /**
     * Prepends the shared ConnectionReference CONNECTION to the config and names the input element
     * InsertActivityParameters.
     */
    private static XiNode insert(String config, String parameters) throws Exception {
        return run(new InsertDocumentActivity(), "<ConnectionReference>" + CONNECTION + "</ConnectionReference>" + config,
                "InsertActivityParameters", input("InsertActivity"), parameters);
    }

    @Test
    public void unorderedBulkCountsDuplicateKeyAsFailedAndCreatesIndex() throws Exception {
        try (MongoClient client = client()) {
            DB db = database(client);
            // Seeding _id 1 makes the first of the two documents below a duplicate key.
            db.getCollection("parts").insert(new BasicDBObject("_id", 1));
            // With ContinueOnError true the duplicate fails on its own and _id 2 is still written;
            // the Index element asks for an index on name.
            XiNode out = insert("<CollectionName>parts</CollectionName><WriteConcern>ACKNOWLEDGED</WriteConcern><ContinueOnError>true</ContinueOnError>",
                    "<Document>{ \"_id\" : 1, \"name\" : \"bolt\" }</Document><Document>{ \"_id\" : 2, \"name\" : \"nut\" }</Document>"
                            + "<Index><IndexDocument>{ \"name\" : 1 }</IndexDocument></Index>");
            // Worked counts: 2 documents sent, 1 inserted, 1 refused; E11000 is MongoDB's
            // duplicate-key error code and appears in the result text.
            assertEquals("2", value(out, "TotalCount"));
            assertEquals("1", value(out, "SucceedNum"));
            assertEquals("1", value(out, "FailedNum"));
            assertTrue(value(out, "ResultDocument"), value(out, "ResultDocument").contains("E11000"));
            assertEquals("nut", db.getCollection("parts").findOne(new BasicDBObject("_id", 2)).get("name"));
            // Two indexes: the _id index every collection has, plus the new one on name.
            assertEquals(2, db.getCollection("parts").getIndexInfo().size());
        }
    }

    /** ContinueOnError false: the ordered bulk stops at the duplicate, and the activity faults. */
    @Test(expected = MongoException.class)
    public void orderedBulkStoppedByDuplicateKeyGivesMongoException() throws Exception {
        // Both documents share _id 1, so with an ordered bulk the second one fails and stops the
        // write.
        insert("<CollectionName>bins</CollectionName><ContinueOnError>false</ContinueOnError>",
                "<Document>{ \"_id\" : 1 }</Document><Document>{ \"_id\" : 1 }</Document>");
    }

    @Test
    public void gridFsStoresLocalFileInBucket() throws Exception {
        // The file is written as UTF-8 and named by its full path; NewFileName is the name it is
        // stored under in the docs bucket, and findOne looks it up by that name.
        File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), "hello GridFS".getBytes("UTF-8"));
        insert("<IsGridFS>true</IsGridFS>", "<BucketName>docs</BucketName><GridFSFile><FullFileName>" + file.getPath()
                + "</FullFileName><NewFileName>stored.txt</NewFileName></GridFSFile>");
        try (MongoClient client = client()) {
            assertNotNull(new GridFS(database(client), "docs").findOne("stored.txt"));
        }
    }

    @Test
    public void inputCollectionNameAppliesToThatCallOnly() throws Exception {
        // open keeps a single activity for both eval calls, so any input value that stuck to the
        // activity would show in the second call.
        InsertDocumentActivity activity = open(new InsertDocumentActivity(), "<ConnectionReference>" + CONNECTION
                + "</ConnectionReference><CollectionName>crates</CollectionName>");
        try {
            // The first call names pallets in the input; the second call names no collection, so
            // it must fall back to the configured crates.
            eval(activity, "InsertActivityParameters", input("InsertActivity"), "<CollectionName>pallets</CollectionName><Document>{ \"_id\" : 1 }</Document>");
            eval(activity, "InsertActivityParameters", input("InsertActivity"), "<Document>{ \"_id\" : 2 }</Document>");
        } finally {
            activity.destroy();
        }
        try (MongoClient client = client()) {
            // Finding _id 2 in crates shows the second call did not reuse pallets.
            assertNotNull(database(client).getCollection("crates").findOne(new BasicDBObject("_id", 2)));
        }
    }

    @Test
    public void inputContinueOnErrorAppliesToThatCallOnly() throws Exception {
        InsertDocumentActivity activity = open(new InsertDocumentActivity(), "<ConnectionReference>" + CONNECTION
                + "</ConnectionReference><CollectionName>boxes</CollectionName><ContinueOnError>true</ContinueOnError>");
        try {
            // The first call turns ContinueOnError off for itself only, and inserts _id 1.
            eval(activity, "InsertActivityParameters", input("InsertActivity"), "<ContinueOnError>false</ContinueOnError><Document>{ \"_id\" : 1 }</Document>");
            // In the second call _id 1 collides. The configured true applies again, so the bulk
            // goes on: FailedNum is 1 and _id 2 is stored.
            XiNode out = eval(activity, "InsertActivityParameters", input("InsertActivity"),
                    "<Document>{ \"_id\" : 1 }</Document><Document>{ \"_id\" : 2 }</Document>");
            assertEquals("1", value(out, "FailedNum"));
        } finally {
            activity.destroy();
        }
        try (MongoClient client = client()) {
            assertNotNull(database(client).getCollection("boxes").findOne(new BasicDBObject("_id", 2)));
        }
    }

    @Test(expected = JSONParseException.class)
    public void malformedJsonGivesJsonParseException() throws Exception {
        // The document is cut off after the colon; the activity reports the plug-in's
        // JSONParseException, not a driver error.
        insert("<CollectionName>parts</CollectionName>", "<Document>{ \"_id\" : </Document>");
    }
}
