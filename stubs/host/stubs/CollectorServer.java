/*
 * Stand-in for the analytics collector (analytics.example in stubs/hosts). "/c/e" takes one
 * event per GET and keeps its query fields, URL-decoded, so a run can read what arrived. While
 * {@link #failing} is set it answers 500, as a collector that is down.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectorServer extends StubServer {
    public static final String ADDRESS = "127.0.0.5";

    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public volatile boolean failing = false;

    public CollectorServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        if (failing || !path.equals("/c/e")) {
            reply(exchange, failing ? 500 : 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> fields = fields(query);
        fields.replaceAll((k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
        events.add(fields);
        replyJson(exchange, "{\"ret\":0}");
    }

    /** The events that arrived under this name ("28" carries "^|" and the event name). */
    public List<Map<String, String>> named(String name) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (events) {
            for (Map<String, String> e : events) {
                if (("^|" + name).equals(e.get("28"))) found.add(e);
            }
        }
        return found;
    }
}
