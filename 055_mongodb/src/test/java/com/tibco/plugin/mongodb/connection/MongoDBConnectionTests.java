package com.tibco.plugin.mongodb.connection;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.MongoHost;
import com.tibco.plugin.mongodb.outbound.DBCommandActivity;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The MongoDB Connection shared resource, the Get Connection activity and the panel's Test Connection. */
public class MongoDBConnectionTests extends MongoHost {

    private static String getConnection(String connection) throws Exception {
        XiNode out = run(new MongoDBGetConnectionActivity(), "<ConnectionReference>" + connection + "</ConnectionReference>",
                "GetConnectionActivityParameters", input("GetConnectionActivity"), "");
        return ((MongoDBConnectionAccessor) checkedObject(value(out, "MongoDBConnectionAccessor"))).getDatabase().getName();
    }

    /** A ping through the Database Command activity: the first call that talks to the server. */
    private static void ping(String connection) throws Exception {
        run(new DBCommandActivity(), "<ConnectionReference>" + connection + "</ConnectionReference>",
                "CommandActivityParameters", input("CommandActivity"), "<Document>{ \"ping\" : 1 }</Document>");
    }

    @Test
    public void getConnectionOutputsTheAccessorOfHostAndPortConnection() throws Exception {
        assertEquals("test", getConnection(CONNECTION));
    }

    @Test
    public void plainUrlConnection() throws Exception {
        assertEquals("test", getConnection(connection("MongoDBURL",
                "<PlainURL>true</PlainURL><ConnectionURL>mongodb://127.0.0.1:" + server.getPort() + "/</ConnectionURL>")));
    }

    @Test
    public void oneClientPerReferenceClosedOnLastRelease() throws Exception {
        MongoDBConnectionInfo info = new MongoDBConnectionInfo("mongodb://127.0.0.1:" + server.getPort(), "test", new ArrayList<>());
        assertSame(MongoDBConnectionPoolManager.openConnection(context(), "/Pooled.mongodbconn", info),
                MongoDBConnectionPoolManager.openConnection(context(), "/Pooled.mongodbconn", info));
        MongoDBConnectionPoolManager.releaseConnection(context(), "/Pooled.mongodbconn");
        assertNotNull(MongoDBConnectionPoolManager.getConnectionDescriptor("/Pooled.mongodbconn"));
        MongoDBConnectionPoolManager.releaseConnection(context(), "/Pooled.mongodbconn");
        assertNull(MongoDBConnectionPoolManager.getConnectionDescriptor("/Pooled.mongodbconn"));
    }

    @Test
    public void credentialsRunUpToTheServersRefusal() throws Exception {
        String connection = connection("MongoDBCredentials", "<PlainURL>true</PlainURL><ConnectionURL>mongodb://127.0.0.1:"
                + server.getPort() + "/?serverSelectionTimeoutMS=3000</ConnectionURL>"
                + "<CRCredential>true</CRCredential><Username>bw</Username><Password>secret</Password>");
        try {
            ping(connection);
            fail("the stand-in server takes no credentials");
        } catch (ActivityException e) {
            assertEquals("BW-MONGODB-100009", faultValue(e, "msgCode"));
        }
    }

    @Test
    public void urlCredentialsWithoutDatabaseRunUpToTheServersRefusal() throws Exception {
        String connection = connection("MongoDBURLCredentials", "<PlainURL>true</PlainURL><ConnectionURL>mongodb://bw:secret@127.0.0.1:"
                + server.getPort() + "/?serverSelectionTimeoutMS=3000</ConnectionURL>");
        try {
            ping(connection);
            fail("the stand-in server takes no credentials");
        } catch (ActivityException e) {
            assertEquals("BW-MONGODB-100009", faultValue(e, "msgCode"));
        }
    }

    @Test
    public void kerberosRunsUpToTheRefusal() throws Exception {
        String connection = connection("MongoDBKerberos", "<PlainURL>true</PlainURL><ConnectionURL>mongodb://127.0.0.1:"
                + server.getPort() + "/?serverSelectionTimeoutMS=3000</ConnectionURL>"
                + "<Kerberos>true</Kerberos><KerberosUsername>bw@EXAMPLE.COM</KerberosUsername>");
        try {
            ping(connection);
            fail("no Kerberos ticket here");
        } catch (ActivityException e) {
            assertTrue(faultValue(e, "msg"), faultValue(e, "msg").contains("GSSAPI"));
        }
    }

    @Test
    public void testConnectionPingsTheServer() {
        MongoDBConnectionTest.Result result = new MongoDBConnectionTest.Result();
        new MongoDBConnectionTest(null, "mongodb://127.0.0.1:" + server.getPort(), "test", null, null, null, result).run();
        assertTrue(String.valueOf(result.getException()), result.isSuccessful());
    }
}
