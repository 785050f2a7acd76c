/*
 * Stand-in for the push server (push.example in stubs/hosts). "/api/push_intf" hands out its own
 * socket (127.0.0.1 and the port it listens on), with ret_code {@link #retCode}; "/api/gather"
 * takes the app-list reports. The socket speaks the client's frame (24-byte header of six
 * big-endian ints, then a UTF-8 JSON body): handshake 1001, heartbeat 1002, register/login/logout
 * 1003, tags 1004, alias 1005, IM 610; it keeps each device's apps, tags and alias, and can push
 * a message (1006) to a tag, an alias or everyone, or drop every link.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushServer extends StubServer {
    public static final String ADDRESS = "127.0.0.6";

    /** One connected device. */
    public class Device {
        final Socket socket;
        final DataOutputStream out;
        public String dvid = "", appid = "", alias = "";
        public boolean online = false;
        public final Set<String> tags = new LinkedHashSet<String>();

        Device(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public synchronized void send(int msgId, String body) throws IOException {
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(24 + data.length);
            frame.putInt(1).putInt(data.length).putInt(msgId).putInt(0).putInt(0).putInt(0).put(data);
            out.write(frame.array());
            out.flush();
        }
    }

    public volatile String retCode = "0";
    public final List<Device> devices = Collections.synchronizedList(new ArrayList<Device>());
    public final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> gathered = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket listener;

    public PushServer start() throws Exception {
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Device device = new Device(listener.accept());
                    devices.add(device);
                    new Thread(() -> serve(device)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        start(ADDRESS);
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        drop();
        try {
            listener.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** Closes every link, as a server restart would. */
    public void drop() {
        synchronized (devices) {
            for (Device d : devices) {
                try {
                    d.socket.close();
                } catch (IOException e) {
                    // closed already
                }
            }
            devices.clear();
        }
    }

    public int count(int msgId) {
        int n = 0;
        synchronized (frames) {
            for (String f : frames) {
                if (f.startsWith(msgId + " ")) n++;
            }
        }
        return n;
    }

    /** Pushes a message (1006) to the online devices of the app that have the tag or alias; null for everyone. */
    public int push(String tag, String alias, JSONObject message) throws Exception {
        int sent = 0;
        synchronized (devices) {
            for (Device d : devices) {
                if (d.online && (tag == null || d.tags.contains(tag)) && (alias == null || alias.equals(d.alias))) {
                    d.send(1006, new JSONObject(message.toString()).put("appid", d.appid).toString());
                    sent++;
                }
            }
        }
        return sent;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        if (path.equals("/api/push_intf")) {
            JSONObject list = new JSONObject().put("ret_code", retCode).put("list",
                    new JSONArray().put(new JSONObject().put("IP", "127.0.0.1").put("Port", listener.getLocalPort())));
            replyJson(exchange, list.toString());
        } else if (path.equals("/api/gather")) {
            gathered.add(new String(body, StandardCharsets.UTF_8));
            replyJson(exchange, "{\"ret_code\":0}");
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void serve(Device device) {
        try {
            DataInputStream in = new DataInputStream(device.socket.getInputStream());
            while (true) {
                int[] head = new int[6];
                for (int i = 0; i < 6; i++) head[i] = in.readInt();
                byte[] data = new byte[head[1]];
                in.readFully(data);
                String body = new String(data, StandardCharsets.UTF_8);
                frames.add(head[2] + " " + body);
                answer(device, head[2], body);
            }
        } catch (Exception e) {
            devices.remove(device);
        }
    }

    private void answer(Device device, int msgId, String body) throws Exception {
        JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        switch (msgId) {
        case 1001:
            device.dvid = json.optString("dvid");
            device.send(1001, "{\"code\":0}");
            break;
        case 1002:
            device.send(1002, "");
            break;
        case 1003:
            String action = json.optString("action");
            device.appid = json.optString("appid");
            device.online = "login".equals(action) || (device.online && "register".equals(action));
            device.send(1003, new JSONObject().put("action", action).put("code", 0).toString());
            break;
        case 1004:
            JSONArray tags = json.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                if ("set".equals(json.optString("cmd"))) device.tags.add(tags.getString(i));
                else device.tags.remove(tags.getString(i));
            }
            device.send(1004, new JSONObject().put("cmd", json.optString("cmd")).put("tags", tags).put("code", 0).toString());
            break;
        case 1005:
            device.alias = json.optString("alias");
            device.send(1005, new JSONObject().put("alias", device.alias).put("code", 0).toString());
            break;
        case 610:
            String to = json.optString("rid");
            int delivered = 0;
            synchronized (devices) {
                for (Device d : devices) {
                    if (d.online && to.equals(d.alias)) {
                        d.send(611, new JSONObject().put("sender", device.alias.isEmpty() ? device.dvid : device.alias)
                                .put("content", json.optString("content")).toString());
                        delivered++;
                    }
                }
            }
            device.send(610, new JSONObject().put("rid", to).put("code", delivered > 0 ? 0 : 10004)
                    .put("msg", delivered > 0 ? "ok" : "receiver offline").toString());
            break;
        default:
            break;
        }
    }
}
