/*
 * Stand-in for the game's update server (update.example in stubs/hosts). "/update" answers
 * the client check with client_url (the client a run offers, to a client reporting a lower
 * versionCode; empty otherwise) and update_url;
 * "/res/update.json" lists every file of its folder with the md5 and size read from the file;
 * "/res/<name>" serves that file.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateServer extends StubServer {
    public static final String ADDRESS = "127.0.0.2";
    public static final String UPDATE_URL = "http://update.example/res/";

    public final File folder;
    public int clientVersionCode = 0;
    public String clientUrl = "";
    public String assetsVersion = "0";

    public UpdateServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public UpdateServer start() throws Exception {
        start(ADDRESS);
        return this;
    }

    /** Offers assets version {@code version}: the folder's files, as they are now. */
    public void offerAssets(String version) {
        assetsVersion = version;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        if (path.equals("/update")) {
            boolean older = Integer.parseInt(fields(query).get("versionCode")) < clientVersionCode;
            replyJson(exchange, new JSONObject().put("client_url", older ? clientUrl : "").put("update_url", UPDATE_URL).toString());
        } else if (path.equals("/res/update.json")) {
            JSONArray list = new JSONArray();
            addFiles(folder, "", list);
            replyJson(exchange, new JSONObject().put("assets_version", assetsVersion).put("md5list", list).toString());
        } else {
            File file = new File(folder, path.substring("/res/".length()));
            if (path.startsWith("/res/") && file.isFile()) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static void addFiles(File dir, String prefix, JSONArray list) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                addFiles(f, prefix + f.getName() + "/", list);
            } else {
                byte[] data = Files.readAllBytes(f.toPath());
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
                list.put(new JSONObject().put("filename", prefix + f.getName()).put("md5", md5)
                        .put("size", String.valueOf(data.length)));
            }
        }
    }
}
