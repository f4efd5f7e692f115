/* Stand-in for AgentWeb (not served): turns picked Uris into file paths. */
package com.just.agentweb;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AgentWebUtils {

    /** File Uris give their path; content is copied into the cache dir. */
    public static String[] uriToPath(Activity activity, Uri[] uris) throws IOException {
        String[] paths = new String[uris.length];
        for (int i = 0; i < uris.length; i++) {
            if ("file".equals(uris[i].getScheme())) {
                paths[i] = uris[i].getPath();
                continue;
            }
            // Content Uris are copied into a temp file in the cache dir, so the path names a copy,
            // unlike AgentWeb, which looks up the file's own path.
            File file = File.createTempFile("upload", "_" + uris[i].getLastPathSegment(), activity.getCacheDir());
            InputStream in = activity.getContentResolver().openInputStream(uris[i]);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            paths[i] = file.getAbsolutePath();
        }
        return paths;
    }
}
