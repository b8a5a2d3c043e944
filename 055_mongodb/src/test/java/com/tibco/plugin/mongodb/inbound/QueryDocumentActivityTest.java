package com.tibco.plugin.mongodb.inbound;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFSInputFile;
import com.mongodb.gridfs.GridFS;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.plugin.mongodb.inbound.query.QueryFileContentStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class QueryDocumentActivityTest extends MongoHost {
    private MongoClient client;

    @Before
    public void orders() {
        client = client();
        DBCollection orders = database(client).getCollection("orders");
        orders.drop();
        orders.insert(new BasicDBObject("_id", 1).append("cust", "acme").append("qty", 100),
                new BasicDBObject("_id", 2).append("cust", "acme").append("qty", 250),
                new BasicDBObject("_id", 3).append("cust", "globex").append("qty", 40),
                new BasicDBObject("_id", 4).append("cust", "initech").append("qty", 70));
    }

    @After
    public void close() {
        client.close();
    }

    private static XiNode query(String type, String parameters) throws Exception {
        return query(new QueryDocumentActivity(), "<CollectionName>orders</CollectionName><QueryType>" + type + "</QueryType>", parameters);
    }

    private static XiNode query(QueryDocumentActivity activity, String config, String parameters) throws Exception {
        return run(activity, "<ConnectionReference>" + CONNECTION + "</ConnectionReference>" + config,
                "QueryActivityParameters", input("QueryActivity"), parameters);
    }

    private static List<String> values(XiNode node, String name) {
        List<String> values = new ArrayList<>();
        for (Iterator<?> it = XiChild.getIterator(node, ExpandedName.makeName(name)); it.hasNext();) {
            values.add(((XiNode) it.next()).getStringValue());
        }
        return values;
    }

    @Test
    public void findOneWithReturnFields() throws Exception {
        XiNode out = query("FIND_ONE", "<QueryDocument>{ \"cust\" : \"globex\" }</QueryDocument><ReturnFieldsDocument>{ \"qty\" : 1 }</ReturnFieldsDocument>");
        assertEquals("{\"_id\": 3, \"qty\": 40}", value(out, "Document"));
    }

    @Test
    public void findManyPagesHoldTheCountsAcrossCalls() throws Exception {
        String page = "<QueryDocument>{ \"qty\" : { \"$gt\" : 50 } }</QueryDocument><ReturnFieldsDocument>{ \"qty\" : 1 }</ReturnFieldsDocument>"
                + "<Limit>2</Limit><HintDocument>{ \"_id\" : 1 }</HintDocument><SortDocument>{ \"qty\" : -1 }</SortDocument>";
        XiNode first = query("FIND_MANY", "<Skip>0</Skip>" + page);
        assertEquals(List.of("{ \"_id\" : 2 , \"qty\" : 250}", "{ \"_id\" : 1 , \"qty\" : 100}"), values(first, "Document"));
        assertEquals("3", value(first, "TotalCount"));
        assertEquals("1", value(first, "RemainingCount"));
        XiNode next = query("FIND_MANY", "<Skip>2</Skip>" + page);
        assertEquals(List.of("{ \"_id\" : 4 , \"qty\" : 70}"), values(next, "Document"));
        assertEquals("0", value(next, "RemainingCount"));
    }

    @Test
    public void findManyWithoutIdField() throws Exception {
        XiNode out = query("FIND_MANY", "<QueryDocument>{ \"cust\" : \"acme\" }</QueryDocument><ReturnFieldsDocument>{ \"_id\" : 0, \"qty\" : 1 }</ReturnFieldsDocument>");
        assertEquals(2, values(out, "Document").size());
    }

    @Test
    public void count() throws Exception {
        assertEquals("2", value(query("COUNT", "<QueryDocument>{ \"cust\" : \"acme\" }</QueryDocument>"), "Count"));
    }

    @Test
    public void distinct() throws Exception {
        assertEquals(List.of("globex", "initech"), values(query("DISTINCT",
                "<QueryDocument>{ \"qty\" : { \"$lt\" : 100 } }</QueryDocument><DistinctField>cust</DistinctField>"), "Object"));
    }

    @Test
    public void aggregate() throws Exception {
        XiNode out = query("AGGREGATE", "<Document>{ \"$group\" : { \"_id\" : \"$cust\", \"total\" : { \"$sum\" : \"$qty\" } } }</Document>"
                + "<Document>{ \"$sort\" : { \"total\" : -1 } }</Document>");
        assertEquals("{\"_id\": \"acme\", \"total\": 350}", values(out, "Document").get(0));
    }

    @Test
    public void gridFsFindOneAndFindManyGiveContentStreams() throws Exception {
        GridFSInputFile file = new GridFS(database(client), "files").createFile("report".getBytes("UTF-8"));
        file.setFilename("report.txt");
        file.save();
        // the stream is read while the activity (and so its connection) is up
        QueryDocumentActivity findOne = open(new QueryDocumentActivity(), "<ConnectionReference>" + CONNECTION
                + "</ConnectionReference><IsGridFS>true</IsGridFS><FileQueryType>FIND_ONE</FileQueryType>");
        try {
            XiNode one = eval(findOne, "QueryActivityParameters", input("QueryActivity"), "<BucketName>files</BucketName><FileName>report.txt</FileName>");
            assertEquals("report", new String(((QueryFileContentStream) checkedObject(value(one, "QueryFileContentStream")))
                    .getInputStream().readAllBytes(), "UTF-8"));
        } finally {
            findOne.destroy();
        }
        XiNode many = query(new QueryDocumentActivity(), "<IsGridFS>true</IsGridFS><FileQueryType>FIND_MANY</FileQueryType>",
                "<BucketName>files</BucketName><QueryDocument>{ \"filename\" : \"report.txt\" }</QueryDocument>");
        assertEquals(1, values(many, "FileOutput").size());
    }

    private static String faultCode(String config, String parameters) throws Exception {
        try {
            query(new QueryDocumentActivity(), config, parameters);
            fail("a fault");
        } catch (ActivityException e) {
            return faultValue(e, "msgCode");
        }
        return null;
    }

    @Test
    public void negativeSkipGives100006() throws Exception {
        assertEquals("BW-MONGODB-100006", faultCode("<CollectionName>orders</CollectionName><QueryType>FIND_MANY</QueryType>", "<Skip>-1</Skip>"));
    }

    @Test
    public void noCollectionNameGives100029() throws Exception {
        assertEquals("BW-MONGODB-100029", faultCode("<QueryType>COUNT</QueryType>", ""));
    }

    @Test
    public void badCollectionNameGives100011() throws Exception {
        assertEquals("BW-MONGODB-100011", faultCode("<QueryType>COUNT</QueryType>", "<CollectionName>$orders</CollectionName>"));
    }
}
