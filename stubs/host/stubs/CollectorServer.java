/*
 * Stand-in for the analytics collector (analytics.example and stats.example in stubs/hosts).
 * "/c/e" (the SDK's kit) and "/as" (the push kit's, under any path starting so) take one event per
 * GET and keep its query fields, URL-decoded, so a run can read what arrived; "/as/s" serves the
 * push kit's settings, kept in {@link #settings} for a run to change. While {@link #failing} is
 * set it answers 500, as a collector that is down.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectorServer extends StubServer {
    public static final String ADDRESS = "127.0.0.5";

    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final JSONObject settings = new JSONObject();
    public volatile boolean failing = false;

    public CollectorServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        if (failing || !path.startsWith("/c/e") && !path.startsWith("/as")) {
            reply(exchange, failing ? 500 : 404, "text/plain", new byte[0]);
            return;
        }
        if (path.equals("/as/s")) {
            replyJson(exchange, new JSONObject().put("status", "ok").put("data", settings).toString());
            return;
        }
        Map<String, String> fields = fields(query);
        fields.replaceAll((k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
        fields.put("path", path);
        (path.equals("/c/e") ? events : uploads).add(fields);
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
