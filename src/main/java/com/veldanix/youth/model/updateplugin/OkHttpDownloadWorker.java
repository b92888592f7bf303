/*
 * Downloads an update file over HTTP with one shared OkHttp client. It streams the body into the
 * target file and reports the running byte count after every chunk. It signals completion only
 * after the file has been fully written and closed, and it throws on a non-success status or an
 * I/O error.
 */
package com.veldanix.youth.model.updateplugin;

import org.lzh.framework.updatepluginlib.base.DownloadWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the apk to target with OkHttp, reporting progress as it goes.
 */
public class OkHttpDownloadWorker extends DownloadWorker {
    /**
     * Created once for all downloads, with 30-second connect and read timeouts; a stall longer
     * than that throws.
     */
    private static final OkHttpClient sOkClient = new OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    protected void download(String url, File target) throws Exception {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response even when the status check throws.
        try (Response response = sOkClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any status outside 2xx ends the download with an IOException that includes the
                // code and URL.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // This is -1 when the server sends no length, so progress listeners can receive total
            // = -1.
            long total = response.body().contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                int read;
                // read returns -1 at end of stream, and it can return fewer bytes than the buffer
                // size.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // For a 20000-byte file read in full 8192-byte chunks, progress arrives as
                    // 8192, 16384 and 20000.
                    sendDownloadProgress(current, total);
                }
            }
        }
        // This runs after both try blocks, so the output stream is already closed when completion
        // is reported.
        sendDownloadComplete(target);
    }
}
