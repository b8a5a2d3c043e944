// Stand-in server: mongo-java-server's in-memory MongoDB on loopback, with the mapReduce command it lacks.
package stubs.server.mongodb;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.bson.ObjectId;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.exception.MongoServerException;

import io.netty.channel.Channel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * A MongoDB server in memory, bound to 127.0.0.1. Besides what mongo-java-server answers, it runs
 * mapReduce: the map, reduce and finalize functions run in nashorn over the documents that the
 * query, sort and limit select; the output is INLINE or goes to a collection by REPLACE, MERGE or
 * REDUCE. Documents reach the functions as JSON (an ObjectId as its hex text, a date as its
 * milliseconds).
 */
public class MongoDBServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** The grouping of the emitted values and the server's Array.sum helper, in JavaScript. */
    private static final String MAP_REDUCE_JS = String.join("\n",
            "Array.sum = function(a) { return a.reduce(function(s, x) { return s + x; }, 0); };",
            "function __mapReduce(docsJson) {",
            "  var docs = JSON.parse(docsJson), groups = {}, order = [], emits = 0, reduces = 0;",
            "  emit = function(k, v) { var s = JSON.stringify(k);",
            "    if (!(s in groups)) { groups[s] = {key: k, values: []}; order.push(s); }",
            "    groups[s].values.push(v); emits++; };",
            "  docs.forEach(function(d) { __map.call(d); });",
            "  var out = order.map(function(s) { var g = groups[s], v = g.values[0];",
            "    if (g.values.length > 1) { v = __reduce(g.key, g.values); reduces++; }",
            "    if (__finalize) { v = __finalize(g.key, v); }",
            "    return {_id: g.key, value: v}; });",
            "  return JSON.stringify({results: out, emit: emits, reduce: reduces});",
            "}",
            "function __reduceAgain(keyJson, oldJson, newJson) {",
            "  var k = JSON.parse(keyJson), v = __reduce(k, [JSON.parse(oldJson), JSON.parse(newJson)]);",
            "  if (__finalize) { v = __finalize(k, v); }",
            "  return JSON.stringify(v);",
            "}");

    private final MongoServer server;

    public MongoDBServer() {
        server = new MongoServer(new MapReduceBackend());
    }

    /** Listens on 127.0.0.1 at that port (0: a free one). */
    public MongoDBServer start(int port) {
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return this;
    }

    public int getPort() {
        return server.getLocalAddress().getPort();
    }

    public void stop() {
        server.shutdownNow();
    }

    public static void main(String[] args) {
        try {
            MongoDBServer s = new MongoDBServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 27017);
            System.out.println("MongoDB stand-in on mongodb://127.0.0.1:" + s.getPort());
        } catch (Exception e) {
            // e.g. the port in use (netty's BindException)
            System.err.println("MongoDB stand-in not started: " + e);
            System.exit(1);
        }
    }

    /** The memory backend with mapReduce. */
    static class MapReduceBackend extends MemoryBackend {
        @Override
        public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
            if ("mapreduce".equalsIgnoreCase(command)) {
                return mapReduce(channel, databaseName, command, query);
            }
            return super.handleCommand(channel, databaseName, command, query);
        }

        private Document mapReduce(Channel channel, String db, String command, Document cmd) {
            long start = System.currentTimeMillis();
            String collection = String.valueOf(cmd.get(command));
            Document find = new Document("find", collection).append("batchSize", Integer.MAX_VALUE).append("singleBatch", true);
            find.putIfNotNull("filter", cmd.get("query"));
            find.putIfNotNull("sort", cmd.get("sort"));
            if (cmd.get("limit") instanceof Number && ((Number) cmd.get("limit")).intValue() > 0) {
                find.append("limit", ((Number) cmd.get("limit")).intValue());
            }
            List<?> docs = (List<?>) ((Document) super.handleCommand(channel, db, "find", find).get("cursor")).get("firstBatch");

            ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
            Map<String, Object> outcome;
            try {
                // Only map, reduce and finalize reach the engine, and the command's scope document
                // is never read, so its fields are not defined for the functions. MongoDB, by
                // contrast, makes each of scope's fields a global visible to those functions.
                js.eval("var emit, __map = (" + code(cmd.get("map")) + "), __reduce = (" + code(cmd.get("reduce")) + "), __finalize = ("
                        + (cmd.get("finalize") == null ? "null" : code(cmd.get("finalize"))) + ");\n" + MAP_REDUCE_JS);
                outcome = JSON.readValue((String) ((Invocable) js).invokeFunction("__mapReduce", JSON.writeValueAsString(plain(docs))), Map.class);
            } catch (Exception e) {
                throw new MongoServerError(139, "JSInterpreterFailure", "mapReduce: " + e.getMessage());
            }
            List<Document> results = new ArrayList<>();
            for (Object r : (List<?>) outcome.get("results")) {
                // The results come back from the JavaScript as JSON, so an ObjectId or date
                // emitted as a key or value is stored as its hex text or its number of
                // milliseconds. MongoDB instead keeps such keys and values as ObjectId and date.
                results.add((Document) bson(r));
            }
            Document counts = new Document("input", docs.size()).append("emit", outcome.get("emit"))
                    .append("reduce", outcome.get("reduce")).append("output", results.size());
            Document answer = new Document();
            Object out = cmd.get("out");
            if (out instanceof Document && ((Document) out).containsKey("inline")) {
                answer.append("results", results);
            } else {
                String mode = out instanceof Document ? ((Document) out).keySet().iterator().next() : "replace";
                String target = String.valueOf(out instanceof Document ? ((Document) out).get(mode) : out);
                String targetDb = out instanceof Document && ((Document) out).get("db") != null ? (String) ((Document) out).get("db") : db;
                write(channel, targetDb, target, mode, results, js);
                answer.append("result", targetDb.equals(db) ? target : new Document("db", targetDb).append("collection", target));
            }
            return answer.append("timeMillis", System.currentTimeMillis() - start).append("counts", counts).append("ok", 1.0);
        }

        /** Puts the results into the target collection as the out mode says. */
        private void write(Channel channel, String db, String target, String mode, List<Document> results, ScriptEngine js) {
            if ("replace".equalsIgnoreCase(mode)) {
                try {
                    super.handleCommand(channel, db, "drop", new Document("drop", target));
                } catch (MongoServerException e) {
                    // no such collection yet
                }
                if (!results.isEmpty()) {
                    super.handleCommand(channel, db, "insert", new Document("insert", target).append("documents", results));
                }
                return;
            }
            if (!"merge".equalsIgnoreCase(mode) && !"reduce".equalsIgnoreCase(mode)) {
                throw new MongoServerError(2, "BadValue", "mapReduce: unknown out mode " + mode);
            }
            for (Document r : results) {
                Document id = new Document("_id", r.get("_id"));
                if ("reduce".equalsIgnoreCase(mode)) {
                    List<?> old = (List<?>) ((Document) super.handleCommand(channel, db, "find",
                            new Document("find", target).append("filter", id).append("limit", 1)).get("cursor")).get("firstBatch");
                    if (!old.isEmpty()) {
                        try {
                            r.put("value", bson(JSON.readValue((String) ((Invocable) js).invokeFunction("__reduceAgain",
                                    JSON.writeValueAsString(plain(r.get("_id"))),
                                    JSON.writeValueAsString(plain(((Document) old.get(0)).get("value"))),
                                    JSON.writeValueAsString(plain(r.get("value")))), Object.class)));
                        } catch (Exception e) {
                            throw new MongoServerError(139, "JSInterpreterFailure", "mapReduce: " + e.getMessage());
                        }
                    }
                }
                super.handleCommand(channel, db, "update", new Document("update", target).append("updates",
                        List.of(new Document("q", id).append("u", r).append("upsert", true))));
            }
        }

        private static String code(Object function) {
            return function instanceof BsonJavaScript ? ((BsonJavaScript) function).getCode() : String.valueOf(function);
        }
    }

    /** A BSON value as plain JSON data. */
    static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            }
            return m;
        } else if (value instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                l.add(plain(o));
            }
            return l;
        } else if (value instanceof ObjectId) {
            return ((ObjectId) value).getHexData();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return String.valueOf(value);
    }

    /** Plain JSON data as BSON values. */
    static Object bson(Object value) {
        if (value instanceof Map) {
            Document d = new Document();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                d.put(String.valueOf(e.getKey()), bson(e.getValue()));
            }
            return d;
        } else if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) value) {
                l.add(bson(o));
            }
            return l;
        }
        return value;
    }
}
