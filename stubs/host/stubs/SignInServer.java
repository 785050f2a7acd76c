/*
 * Stand-in for the sign-in service (sl.ucenter.appget.cn and capi.ucenter.appget.cn in
 * stubs/hosts). Users live in memory. Requests are POST "k=v&..." bodies, URL-encoded; a success answers
 * the fields as JSON, an error {"res":N} with the service's codes. Codes "sent" by SMS
 * (proauthr, proauthp) are kept in {@link #codes} for the run to read.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInServer extends StubServer {
    public static final String ADDRESS = "127.0.0.3";

    public static class User {
        public String uid, un = "", ph = "", pwd = "", coco, sid, tkn;
    }

    public final List<User> users = new ArrayList<User>();
    public final Map<String, String> codes = new HashMap<String, String>();
    public final Map<String, String> mids = new HashMap<String, String>();
    private final Random random = new Random();
    private int next = 10000;

    public SignInServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    /** A user the service knows already. */
    public synchronized User addUser(String un, String ph, String password) {
        User user = new User();
        user.uid = String.valueOf(++next);
        user.coco = "c" + user.uid;
        user.un = un;
        user.ph = ph;
        user.pwd = md5(password);
        users.add(user);
        return user;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        Map<String, String> f = fields(new String(body, StandardCharsets.UTF_8));
        f.replaceAll((k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
        String un = f.getOrDefault("un", ""), ph = f.getOrDefault("ph", "");
        User user = find(f.get("uid"), un, ph);
        JSONObject answer;
        switch (path) {
        case "/1/usr/prolog":
            answer = user == null ? error(118) : un.isEmpty() && users.stream().filter(u -> u.ph.equals(ph)).count() > 1 ? error(140) : !user.pwd.equals(f.get("pwd")) ? error(102)
                    : session(user).put("ltp", f.get("ltp"));
            break;
        case "/1/chk/olsid":
            answer = user != null && user.sid != null && user.sid.equals(f.get("sid")) && user.coco.equals(f.get("coco"))
                    ? new JSONObject().put("ltp", "3") : error(143);
            break;
        case "/1/req/lmid":
            String mid = "m" + (100000 + random.nextInt(900000));
            mids.put(mid, "");
            answer = new JSONObject().put("mid", mid);
            break;
        case "/1/usr/proreg":
            answer = register(f.get("tp"), un, ph, f);
            break;
        case "/1/usr/proauthr":
        case "/1/usr/proauthp":
            if (path.endsWith("p") && find(null, "", ph) == null) {
                answer = error(118);
            } else {
                codes.put(ph, String.valueOf(100000 + random.nextInt(900000)));
                answer = new JSONObject();
            }
            break;
        case "/1/usr/proauth":
            if (ph.isEmpty() || !f.getOrDefault("ath", "").equals(codes.get(ph))) {
                answer = error(122);
            } else {
                String authMid = "m" + (100000 + random.nextInt(900000));
                mids.put(authMid, ph);
                JSONArray uss = new JSONArray();
                for (User u : users) {
                    if (u.ph.equals(ph)) uss.put(new JSONObject().put("uid", u.uid).put("un", u.un));
                }
                answer = new JSONObject().put("mid", authMid).put("uss", uss);
            }
            break;
        case "/1/usr/propwd":
            if (user == null || mids.get(f.get("mid")) == null || !mids.get(f.get("mid")).equals(user.ph)) {
                answer = error(214);
            } else {
                user.pwd = f.get("pwd");
                answer = session(user);
            }
            break;
        case "/1/usr/prolpwd":
            if (user == null || !f.getOrDefault("sid", "").equals(user.sid) || !user.pwd.equals(f.get("pwd"))) {
                answer = error(119);
            } else {
                user.pwd = f.get("npwd");
                answer = session(user);
            }
            break;
        case "/sconsole/apilist":
            answer = new JSONObject().put("sms_channel", new JSONObject().put("mobile", "10658000").put("unicom", "10655000")
                    .put("telecom", "10659000").put("default", "10658000"));
            break;
        default:
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        replyJson(exchange, answer.toString());
    }

    private JSONObject register(String tp, String un, String ph, Map<String, String> f) throws Exception {
        String password = null;
        if ("1".equals(tp)) {
            if (find(null, un, "") != null) return error(115);
        } else if ("2".equals(tp)) {
            if (!f.getOrDefault("ath", "").equals(codes.get(ph))) return error(122);
            User known = find(null, "", ph);
            if (known != null) {
                String mid = "m" + (100000 + random.nextInt(900000));
                mids.put(mid, ph);
                return error(141).put("uid", known.uid).put("mid", mid).put("ph", ph);
            }
            password = String.valueOf(100000 + random.nextInt(900000));
        } else if ("3".equals(tp) && mids.containsKey(f.get("mid"))) {
            ph = "139" + (10000000 + random.nextInt(90000000));
            password = String.valueOf(100000 + random.nextInt(900000));
        } else {
            return error(117);
        }
        User user = addUser(un, ph, "");
        user.pwd = password == null ? f.get("pwd") : md5(password);
        JSONObject answer = session(user);
        return password == null ? answer : answer.put("pwd", password);
    }

    private User find(String uid, String un, String ph) {
        for (User u : users) {
            if ((uid != null && uid.equals(u.uid)) || (!un.isEmpty() && un.equals(u.un))
                    || (uid == null && un.isEmpty() && !ph.isEmpty() && ph.equals(u.ph))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject session(User user) throws Exception {
        user.sid = "s" + Long.toHexString(random.nextLong());
        user.tkn = "t" + Long.toHexString(random.nextLong());
        return new JSONObject().put("uid", user.uid).put("un", user.un).put("ph", user.ph).put("coco", user.coco)
                .put("sid", user.sid).put("tkn", user.tkn);
    }

    private static JSONObject error(int res) throws Exception {
        return new JSONObject().put("res", res);
    }

    public static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
