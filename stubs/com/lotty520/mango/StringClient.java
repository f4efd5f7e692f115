/* Stand-in for the Mango HTTP client (not served): GETs text and answers on the main thread. */
package com.lotty520.mango;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(final String url, final Callback<String> callback) {
        Mango.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = Mango.open(url);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        body.write(buf, 0, len);
                    }
                    in.close();
                    final String text = body.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
