// Stand-in for the device maker's media SDK (native, not available here): its record downloader,
// only the members this app calls. A cloud record download asks the cloud stand-in (the host of the
// record's address, API "downloadRecordFile") for the record's bytes with the key it was given, then
// writes them to the save path in parts, telling the listener of each part and of the end: done,
// failed, or a wrong key (code 14). The stand-in devices keep no card recordings, so a device record
// download ends failed. Nothing reaches past this machine.
package com.lechange.lcsdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LCSDK_Download {

    /** Parts a record is written in, and the pause between two parts (a download takes a while). */
    private static final int PARTS = 8;
    private static final long PART_MILLIS = 400;

    private static volatile int timeoutSeconds = 60;
    private static volatile LCSDK_DownloadListener listener;

    /** This downloader's running downloads by index: their stop flags. */
    private final Map<Integer, boolean[]> running = new ConcurrentHashMap<>();

    public static void setTimeOut(int seconds) {
        timeoutSeconds = seconds;
    }

    public static void setListener(LCSDK_DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void startDownloadCloudRecordFile(LCSDK_StreamCloudParam param, int index, String deviceId, int channelId,
            long recordId, String recordType, String region, String url, int speed, String savePath, int encryptMode,
            String key, String encryptKey, String password) {
        start(index, url, key, savePath);
    }

    public void startDownloadCloudDiskRecord(int index, String deviceId, int channelId, long recordId,
            String recordType, String region, String url, int speed, String savePath, int encryptMode, String key,
            String encryptKey, String password) {
        start(index, url, key, savePath);
    }

    public void startDownloadDHDevRecordFile(int index, long startOffset, String savePath, int channelId,
            LCSDK_StatusCode.STREAMMODE mode, long startSeconds, long endSeconds, int speed) {
        final LCSDK_DownloadListener to = listener;
        new Thread(() -> {
            if (to != null) {
                to.onDownloadState(index, "0", 1);
            }
        }, "lcsdk-download").start();
    }

    /** Stops the download of the index; it reports nothing more. */
    public void stopDownload(int index) {
        boolean[] stop = running.remove(index);
        if (stop != null) {
            stop[0] = true;
        }
    }

    private void start(final int index, final String url, final String key, final String savePath) {
        final LCSDK_DownloadListener to = listener;
        final boolean[] stop = new boolean[1];
        running.put(index, stop);
        new Thread(() -> {
            String code;
            int result;
            try {
                byte[] bytes = fetch(url, key);
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                int part = Math.max(1, (bytes.length + PARTS - 1) / PARTS);
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int offset = 0; offset < bytes.length; offset += part) {
                        Thread.sleep(PART_MILLIS);
                        if (stop[0]) {
                            return;
                        }
                        int length = Math.min(part, bytes.length - offset);
                        out.write(bytes, offset, length);
                        out.flush();
                        if (to != null) {
                            to.onDownloadReceiveData(index, length);
                        }
                    }
                }
                code = "1";
                result = 3;
            } catch (WrongKey e) {
                code = "14";
                result = 1;
            } catch (Exception e) {
                code = "0";
                result = 1;
            }
            if (!stop[0] && to != null) {
                running.remove(index);
                to.onDownloadState(index, code, result);
            }
        }, "lcsdk-download").start();
    }

    /** The record's bytes from the cloud that holds it. */
    private static byte[] fetch(String recordUrl, String key) throws Exception {
        URL record = new URL(recordUrl);
        URL api = new URL(record.getProtocol(), record.getHost(), record.getPort(), "/downloadRecordFile");
        HttpURLConnection c = (HttpURLConnection) api.openConnection();
        c.setConnectTimeout(timeoutSeconds * 1000);
        c.setReadTimeout(timeoutSeconds * 1000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("url", recordUrl);
        body.addProperty("key", key == null ? "" : key);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(text);
        }
        JsonObject answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
        int code = answer.get("code").getAsInt();
        if (code == 14) {
            throw new WrongKey();
        }
        if (code != 0) {
            throw new IllegalStateException(answer.get("desc").getAsString());
        }
        return Base64.getDecoder().decode(answer.getAsJsonObject("data").get("bytes").getAsString());
    }

    private static final class WrongKey extends Exception {
    }
}
