package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSInputFile;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.xml.datamodel.XiNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RemoveDocumentActivityTest extends MongoHost {
    private MongoClient client;
    private DBCollection bins;

    @Before
    public void bins() {
        client = client();
        bins = database(client).getCollection("bins");
        bins.drop();
        bins.insert(new BasicDBObject("_id", 1).append("item", "bolt"), new BasicDBObject("_id", 2).append("item", "bolt"),
                new BasicDBObject("_id", 3).append("item", "nut"));
    }

    @After
    public void close() {
        client.close();
    }

    private static XiNode remove(String config, String parameters) throws Exception {
        return run(new RemoveDocumentActivity(), "<ConnectionReference>" + CONNECTION + "</ConnectionReference>" + config,
                "RemoveActivityParameters", input("RemoveActivity"), parameters);
    }

    @Test
    public void removesOneMatch() throws Exception {
        XiNode out = remove("<CollectionName>bins</CollectionName>", "<QueryDocument>{ \"item\" : \"bolt\" }</QueryDocument>");
        assertEquals("1", value(out, "SucceedNum"));
        assertEquals(2, bins.count());
    }

    @Test
    public void multiRemovesEveryMatch() throws Exception {
        remove("<CollectionName>bins</CollectionName>", "<QueryDocument>{ \"item\" : \"bolt\" }</QueryDocument><Multi>true</Multi>");
        assertEquals(1, bins.count());
    }

    @Test
    public void gridFsRemovesFilesFromBucket() throws Exception {
        GridFS gridFs = new GridFS(database(client), "trash");
        GridFSInputFile file = gridFs.createFile("old".getBytes("UTF-8"));
        file.setFilename("old.txt");
        file.save();
        remove("<IsGridFS>true</IsGridFS>", "<BucketName>trash</BucketName><QueryDocument>{ \"filename\" : \"old.txt\" }</QueryDocument>");
        assertNull(gridFs.findOne("old.txt"));
    }
}
