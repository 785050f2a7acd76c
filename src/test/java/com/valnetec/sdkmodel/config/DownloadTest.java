package com.valnetec.sdkmodel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valnetec.android.http.GetRequest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private void download(String url, final File target) {
        RequestHelper.SendDownloadNetWorkRequest(new GetRequest(url) {
            @Override
            public String getExtData() {
                return target.getPath();
            }
        }, (errCode, result) -> results.add(errCode + "/" + result));
    }

    private void waitForResults(int count) throws Exception {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void oneFetchPerUrlForEveryCallerAndAFileThereAnswersOne() throws Exception {
        UpdateServer server = new UpdateServer(tmp.newFolder("served"));
        String text = "a file of the SDK's, longer than twenty-four bytes";
        Files.write(new File(server.folder, "skin.dat").toPath(), text.getBytes(StandardCharsets.UTF_8));
        server.start();
        try {
            File target = new File(tmp.getRoot(), "skin.dat");
            download(UpdateServer.UPDATE_URL + "skin.dat", target);
            download(UpdateServer.UPDATE_URL + "skin.dat", target);
            download(UpdateServer.UPDATE_URL + "skin.dat", target);
            waitForResults(3);
            assertEquals(List.of("0/0", "0/0", "0/0"), results);
            assertEquals(1, server.requests.size());
            assertEquals(text, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(target.getPath() + ".temp").exists());

            download(UpdateServer.UPDATE_URL + "skin.dat", target);
            waitForResults(4);
            assertEquals("0/1", results.get(3));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadCutShortLeavesNoFile() throws Exception {
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName(UpdateServer.ADDRESS))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n"
                            + "a file of the SDK's, longer than twenty-four bytes").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    // the run ended
                }
            }).start();
            File target = new File(tmp.getRoot(), "skin.dat");
            download(UpdateServer.UPDATE_URL + "skin.dat", target);
            waitForResults(1);
            assertEquals("0/-1", results.get(0));
            assertFalse(target.exists());
        }
    }
}
