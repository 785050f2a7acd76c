/*
 * Stand-in for the Hailstone servers (gather.example, stat.feedback.example and
 * excode.redeem.example in stubs/hosts). It keeps what it receives: statistics posts (raw JSON),
 * feedback records (zlib-deflated, kept inflated) and redeem requests. Redeem codes live in
 * {@link #codes} (code to item id); a good code answers "ok" with the item id signed as the
 * client checks it, a used one "code used", an unknown one "code invalid"; "status=used" marks
 * it used. {@link #forgeSign} makes it answer with a wrong signature; {@link #feedbackStatus}
 * is the status feedback gets, and {@link #cutFeedback} cuts that answer short.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class HailstoneServer extends StubServer {
    public static final String ADDRESS = "127.0.0.7";

    public final List<JSONObject> stats = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, Integer> codes = new HashMap<String, Integer>();
    public final Set<String> used = new HashSet<String>();
    public volatile boolean forgeSign = false;
    public volatile String feedbackStatus = "ok";
    public volatile boolean cutFeedback = false;

    public HailstoneServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host.startsWith("gather.example")) {
            stats.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            replyJson(exchange, "{\"ret\":0}");
        } else if (host.startsWith("stat.feedback.example")) {
            feedback.add(new String(inflate(body), StandardCharsets.UTF_8));
            byte[] answer = deflate(new JSONObject().put("status", feedbackStatus).toString().getBytes(StandardCharsets.UTF_8));
            reply(exchange, 200, "application/octet-stream", cutFeedback ? Arrays.copyOf(answer, answer.length / 2) : answer);
        } else {
            Map<String, String> f = fields(query.substring(query.indexOf("code=")));
            String code = f.get("code");
            JSONObject answer = new JSONObject();
            if ("used".equals(f.get("status"))) {
                used.add(code);
                answer.put("status", "ok").put("info", "").put("sign", "");
            } else if (used.contains(code)) {
                answer.put("status", "code used").put("info", "the code has been used").put("sign", "");
            } else if (!codes.containsKey(code)) {
                answer.put("status", "code invalid").put("info", "no such code").put("sign", "");
            } else {
                String info = String.valueOf(codes.get(code));
                long sign = sign(info + "," + f.get("timestamp"));
                answer.put("status", "ok").put("info", info).put("sign", String.valueOf(forgeSign ? sign + 1 : sign));
            }
            replyJson(exchange, answer.toString());
        }
    }

    /** The signature the client checks: the same hash over "info,timestamp". */
    static long sign(String str) {
        long x = 0;
        for (int i = str.length() - 1; i >= 0; --i) {
            char c = str.charAt(i);
            x = (x << 6 & 268435455L) + c + (c << 14);
            long l = x & 266338304L;
            if (l != 0L) x ^= l >> 21;
        }
        return x;
    }

    static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }
}
