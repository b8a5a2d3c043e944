/*
 * Tests UpdateDocumentActivity on a stock collection. Before each test the collection is dropped
 * and reseeded with two documents whose item is bolt (_id 1 and 2), so every test starts with the
 * same two matches. After each test the client opened before it is closed. Each test runs one
 * update through update() and checks the output and the collection through the driver.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.tibco.plugin.mongodb.MongoException;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.xml.datamodel.XiNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UpdateDocumentActivityTest extends MongoHost {
    private MongoClient client;
    private DBCollection stock;

    @Before
    public void stock() {
        // Dropping before inserting keeps documents left by earlier tests or runs from changing
        // the counts.
        client = client();
        stock = database(client).getCollection("stock");
        stock.drop();
        stock.insert(new BasicDBObject("_id", 1).append("item", "bolt"), new BasicDBObject("_id", 2).append("item", "bolt"));
    }

    @After
    public void close() {
        client.close();
    }

    private static XiNode update(String parameters) throws Exception {
        return run(new UpdateDocumentActivity(), "<ConnectionReference>" + CONNECTION + "</ConnectionReference><CollectionName>stock</CollectionName>",
                "UpdateActivityParameters", input("UpdateActivity"), parameters);
    }

    @Test
    public void setWithMultiUpdatesEveryMatch() throws Exception {
        // Both documents match item bolt, and Multi sets qty on each, so SucceedNum is 2 and two
        // documents have qty 5.
        XiNode out = update("<QueryDocument>{ \"item\" : \"bolt\" }</QueryDocument><UpdateDocument>{ \"$set\" : { \"qty\" : 5 } }</UpdateDocument><Multi>true</Multi>");
        assertEquals("2", value(out, "SucceedNum"));
        assertEquals(2, stock.count(new BasicDBObject("qty", 5)));
    }

    @Test
    public void setWithoutMultiUpdatesOne() throws Exception {
        // Without Multi only one of the two matches is changed: count 1.
        update("<QueryDocument>{ \"item\" : \"bolt\" }</QueryDocument><UpdateDocument>{ \"$set\" : { \"qty\" : 5 } }</UpdateDocument>");
        assertEquals(1, stock.count(new BasicDBObject("qty", 5)));
    }

    @Test
    public void documentWithoutSetReplacesTheMatch() throws Exception {
        // An update document with no operator key replaces the whole matched document, so item is
        // gone and only _id and name remain.
        update("<QueryDocument>{ \"_id\" : 1 }</QueryDocument><UpdateDocument>{ \"name\" : \"washer\" }</UpdateDocument>");
        assertEquals("washer", stock.findOne(new BasicDBObject("_id", 1)).get("name"));
        assertNull(stock.findOne(new BasicDBObject("_id", 1)).get("item"));
    }

    @Test
    public void operatorOtherThanSetUpdatesInPlace() throws Exception {
        // $inc on a missing qty starts from 0 (0 + 3 = 3) and leaves item as it was.
        update("<QueryDocument>{ \"_id\" : 1 }</QueryDocument><UpdateDocument>{ \"$inc\" : { \"qty\" : 3 } }</UpdateDocument>");
        assertEquals(3, stock.findOne(new BasicDBObject("_id", 1)).get("qty"));
        assertEquals("bolt", stock.findOne(new BasicDBObject("_id", 1)).get("item"));
    }

    /** ContinueOnError off: an update the server refuses ($inc on a string) gives the fault. */
    @Test(expected = MongoException.class)
    public void refusedUpdateGivesMongoException() throws Exception {
        // item holds the string bolt, which the server refuses to increment.
        update("<QueryDocument>{ \"_id\" : 1 }</QueryDocument><UpdateDocument>{ \"$inc\" : { \"item\" : 1 } }</UpdateDocument>");
    }

    @Test
    public void upsertInsertsWhenNothingMatches() throws Exception {
        // Nothing has _id 7, so Upsert inserts it; Upserts reports bulk index 0 and the new id as
        // text.
        XiNode out = update("<QueryDocument>{ \"_id\" : 7 }</QueryDocument><UpdateDocument>{ \"$set\" : { \"item\" : \"gear\" } }</UpdateDocument><Upsert>true</Upsert>");
        assertEquals("{ \"BulkWriteUpserts\" : { \"index\" : 0, \"id\" : \"7\"}}", value(out, "Upserts"));
        assertEquals("gear", stock.findOne(new BasicDBObject("_id", 7)).get("item"));
    }
}
