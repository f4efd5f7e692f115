/*
 * Groups stateless helpers: find the current process name by its pid, test whether a package is
 * installed, and unpack a zip file into a folder.
 */
package cn.sydador.poetry.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SysUtil {

    /**
     * The sequence handed to JPush with every alias request.
     */
    private static final int FIXED_ID = 1;

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null. That case falls through to the final null, as
        // does a pid missing from the list.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static int getFixedId() {
        return FIXED_ID;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Installation is tested by lookup alone. NameNotFoundException means absent, and a
            // returned PackageInfo means present.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unpacks every entry of zip, folders included, under outDir.
     */
    public static void unZipFolder(File zip, String outDir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One 8192-byte buffer is reused for every entry.
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry name is resolved against outDir as written, so "poetry/index.html"
                // lands at outDir/poetry/index.html.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created even when the zip lists no directory entry for them,
                // for example a zip that holds only files.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
