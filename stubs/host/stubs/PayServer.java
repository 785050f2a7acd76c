/*
 * Stand-in for the billing servers (pay.appstore.example, pay.billing.example and
 * pay.orders.example in stubs/hosts). It answers UNPAID unless a test's own call sets
 * {@link #paid}. Its pay list cannot carry the real signature (no key is made for it), so the
 * app's signature check refuses it. It keeps every request it decoded, the orders it made and
 * the orders reported paid. {@link #garbled} makes its order answers unreadable.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayServer extends StubServer {
    public static final String ADDRESS = "127.0.0.4";

    public boolean paid = false;
    public volatile boolean garbled = false;
    public String coins = "0";
    public final JSONArray payList = new JSONArray();
    public final List<String> decoded = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> orders = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

    public PayServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    /** Offers a pay method: its English type name and its Chinese label. */
    public PayServer offer(String ename, String cname) throws Exception {
        payList.put(new JSONObject().put("type_ename", ename).put("type_cname", cname));
        return this;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (path.equals("/billing/submit-order-state")) {
            reported.add(decode(request.getString("order_id")));
            replyJson(exchange, "{}");
            return;
        }
        String data = decode(request.getString("data"));
        decoded.add(data);
        if (path.equals("/p/gp")) {
            JSONObject asked = new JSONObject(data);
            String sign = Base64.getEncoder().encodeToString(("unsigned " + asked.optString("rndstr")).getBytes(StandardCharsets.UTF_8));
            reply(exchange, encode(new JSONObject().put("code", "0000").put("sign", sign).put("coins", coins)
                    .put("pay_list", payList).toString()));
        } else if (path.equals("/p/r")) {
            replyJson(exchange, new JSONObject().put("status", paid ? 1 : 0).toString());
        } else if (path.equals("/billing/services/")) {
            JSONObject asked = new JSONObject(data);
            String order = "CC" + (100000 + orders.size());
            orders.add(order);
            JSONObject answer = new JSONObject();
            if (asked.getString("payment_type").equals("prepaid_card")) {
                answer.put("status", paid ? 0 : 1).put("order_id", order);
            } else {
                String info = "partner=\"2088\"&out_trade_no=\"" + order + "\"&subject=\"" + asked.getString("subject")
                        + "\"&total_fee=\"" + asked.getString("total_fee") + "\"";
                answer.put("structure", new JSONObject().put("purchase-info", info).toString());
            }
            reply(exchange, encode(garbled ? "{}" : new JSONObject().put("data", answer).toString()));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, String text) throws Exception {
        reply(exchange, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's layer: Base64, then its byte-pair swap (which undoes itself). */
    static String encode(String json) {
        return swap(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    static String decode(String data) {
        return new String(Base64.getDecoder().decode(swap(data)), StandardCharsets.UTF_8);
    }

    private static String swap(String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        int end = b.length % 2 == 0 ? 5 : 4;
        for (int i = 0; i < b.length - end; i += 2) {
            byte t = b[i];
            b[i] = b[i + 1];
            b[i + 1] = t;
        }
        return new String(b, StandardCharsets.US_ASCII);
    }
}
