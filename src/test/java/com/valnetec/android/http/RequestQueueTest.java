package com.valnetec.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> answered = Collections.synchronizedList(new ArrayList<String>());

    private ResponseListener answer(String name) {
        return new ResponseListener() {
            public void onRequestSuccess(Response response, String obj) { answered.add(name); }
            public void onRequestFail(Response response) { answered.add(name + ":fail"); }
        };
    }

    /** A server on the update host that answers each request once the run lets it. */
    private void serve(ServerSocket server, CountDownLatch release) {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket link = server.accept();
                    new Thread(() -> {
                        try (Socket s = link) {
                            asked.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                            release.await();
                            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok"
                                    .getBytes(StandardCharsets.US_ASCII));
                        } catch (Exception e) {
                            // the run ended
                        }
                    }).start();
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    @Test
    public void cancelledRequestsNeverAnswerAndTheQueueKeepsItsLimit() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(80, 10, InetAddress.getByName("127.0.0.2"))) {
            serve(server, release);
            RequestQueue queue = new RequestQueue(new HttpClientPerformer());
            queue.setMaxRunningNum(1);
            GetRequest running = new GetRequest("http://update.example/a");
            GetRequest waiting = new GetRequest("http://update.example/b");
            GetRequest last = new GetRequest("http://update.example/c");
            last.addParam("name", "tom&jerry");
            queue.sendNetworkRequest(running, answer("a"));
            queue.sendNetworkRequest(waiting, answer("b"));
            queue.sendNetworkRequest(last, answer("c"));
            for (int i = 0; i < 250 && asked.isEmpty(); i++) Thread.sleep(20);
            queue.cancelNetworkRequest(waiting);
            queue.cancelNetworkRequest(running);
            release.countDown();
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(List.of("c"), answered);
            assertTrue(asked.toString(), asked.contains("GET /c?name=tom%26jerry& HTTP/1.1"));
        }
    }
}
