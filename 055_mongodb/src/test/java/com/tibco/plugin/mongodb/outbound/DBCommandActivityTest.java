package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.MongoHost;
import org.junit.Test;
import stubs.server.mongodb.MongoDBServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DBCommandActivityTest extends MongoHost {

    private static String command(String config, String document) throws Exception {
        return value(run(new DBCommandActivity(), config, "CommandActivityParameters", input("CommandActivity"),
                "<Document>" + document + "</Document>"), "ResultDocument");
    }

    @Test
    public void runsCommandWithReadPreference() throws Exception {
        try (MongoClient client = client()) {
            database(client).getCollection("commands").insert(new BasicDBObject("k", 1), new BasicDBObject("k", 2));
        }
        // the new-activity default stores the display name of the read preference
        String result = command("<ConnectionReference>" + CONNECTION + "</ConnectionReference><ReadPreference>Secondary Preferred</ReadPreference>",
                "{ \"count\" : \"commands\" }");
        assertTrue(result, result.contains("\"n\": 2"));
    }

    @Test
    public void stoppedServerGivesMongoExceptionFault() throws Exception {
        MongoDBServer stopped = new MongoDBServer().start(0);
        int port = stopped.getPort();
        stopped.stop();
        String connection = connection("Stopped", "<PlainURL>true</PlainURL><ConnectionURL>mongodb://127.0.0.1:" + port
                + "/?serverSelectionTimeoutMS=1000&amp;connectTimeoutMS=1000</ConnectionURL>");
        try {
            command("<ConnectionReference>" + connection + "</ConnectionReference>", "{ \"ping\" : 1 }");
            fail("no server");
        } catch (ActivityException e) {
            assertEquals("MongoException", e.getData().getFirstChild().getName().getLocalName());
        }
    }
}
