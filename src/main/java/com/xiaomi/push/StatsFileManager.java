package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

// The stats files under the app's external files folder, and their upload.
public final class StatsFileManager {
    // A cache file takes new records until it holds this many bytes.
    private static final long MAX_FILE_SIZE = 10 * 1024;

    // The stats server's address: the code names none, so nothing is sent until one is set.
    public static volatile String uploadUrl;

    private StatsFileManager() {
    }

    public static boolean isWritable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.length() < MAX_FILE_SIZE);
    }

    // Moves the files of one folder into another.
    public static void moveFiles(Context context, String fromDir, String toDir) {
        File from = context.getExternalFilesDir(fromDir);
        File to = context.getExternalFilesDir(toDir);
        File[] files = from == null ? null : from.listFiles();
        if (files == null || to == null || from.equals(to)) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isFile() && !file.renameTo(new File(to, file.getName()))) {
                Logger.logWarning(file.getPath());
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    // Posts the records, one JSON object a line; true when the server took them.
    public static boolean uploadRecords(Context context, List<String> records) {
        String url = uploadUrl;
        if (records == null || records.isEmpty() || url == null || url.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.join("\n", records).getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
