package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.xml.datamodel.XiNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MapReduceActivityTest extends MongoHost {
    private static final String MAP = "function() { emit(this.cust, this.qty); }";
    private static final String REDUCE = "function(key, values) { return Array.sum(values); }";
    private MongoClient client;

    @Before
    public void sales() {
        client = client();
        DBCollection sales = database(client).getCollection("sales");
        sales.drop();
        sales.insert(new BasicDBObject("cust", "a").append("qty", 2), new BasicDBObject("cust", "a").append("qty", 3),
                new BasicDBObject("cust", "b").append("qty", 7));
    }

    @After
    public void close() {
        client.close();
    }

    private static XiNode mapReduce(String config, String parameters) throws Exception {
        return run(new MapReduceActivity(), "<ConnectionReference>" + CONNECTION + "</ConnectionReference><CollectionName>sales</CollectionName>" + config,
                "MapReduceActivityParameters", input("MapReduceActivity"), parameters);
    }

    @Test
    public void configuredFunctionsWithFinalizeGiveInlineResults() throws Exception {
        XiNode out = mapReduce("<MapFunction>" + MAP + "</MapFunction><ReduceFunction>" + REDUCE + "</ReduceFunction>"
                + "<FinalizeFunction>function(key, value) { return value * 10; }</FinalizeFunction>", "<OutputType>INLINE</OutputType>");
        String result = value(out, "ResultDocument");
        assertTrue(result, result.contains("{\"_id\": \"a\", \"value\": 50}") && result.contains("{\"_id\": \"b\", \"value\": 70}"));
    }

    @Test
    public void inputFunctionsQueryLimitAndSortReplaceTheTarget() throws Exception {
        mapReduce("", "<JavaScriptMapFunction>" + MAP + "</JavaScriptMapFunction><JavaScriptReduceFunction>" + REDUCE
                + "</JavaScriptReduceFunction><OutputTarget>totals</OutputTarget><OutputType>REPLACE</OutputType>"
                + "<QueryDocument>{ \"cust\" : \"a\" }</QueryDocument><Limit>1</Limit><SortDocument>{ \"qty\" : -1 }</SortDocument>");
        assertEquals(3, database(client).getCollection("totals").findOne(new BasicDBObject("_id", "a")).get("value"));
    }

    @Test
    public void unknownOutputTypeGives100011() throws Exception {
        try {
            mapReduce("<MapFunction>" + MAP + "</MapFunction><ReduceFunction>" + REDUCE + "</ReduceFunction>", "<OutputType>TABLE</OutputType>");
            fail("unknown output type");
        } catch (ActivityException e) {
            assertEquals("BW-MONGODB-100011", faultValue(e, "msgCode"));
        }
    }
}
