/* Stand-in for the Mango HTTP client (not served): GETs a file and hands its stream over on the background thread. */
package com.lotty520.mango;

import java.io.InputStream;

public class FileClient {

    public static void get(final String url, final Callback<InputStream> callback) {
        Mango.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in;
                try {
                    in = Mango.open(url);
                } catch (Exception e) {
                    callback.onError(e, e.getMessage());
                    return;
                }
                try {
                    callback.onSuccess(in);
                } finally {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
