/*
 * Fetches a zip from a URL, saves it as poetry.zip in the app cache directory, and checks that
 * every entry resolves inside that directory. It then unzips the archive there and records the
 * requested version through SPUtil under the key "version". download stores the version in a field
 * and starts the request with this object as callback, so onSuccess reads the version later. Any
 * exception is only printed, and the version is then not saved.
 */
package cn.sydador.poetry.download;

import cn.sydador.poetry.util.ContextProvider;
import cn.sydador.poetry.util.SPUtil;
import cn.sydador.poetry.util.SysUtil;

import com.lotty520.mango.Callback;
import com.lotty520.mango.FileClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载器
 **/
public class Downloader implements Callback<InputStream> {

     /**
      * Written by download and read by onSuccess, so a second download before the first succeeds
      * replaces the version that gets saved.
      */
     private int version;

    public void download(int version, String url){
        this.version = version;
        FileClient.get(url,this);
    }

    @Override
    public void onSuccess(InputStream inputStream) {
        File file = null;
        FileOutputStream fos = null;
        if(inputStream != null) {
            try {
                // The same fixed cache path is used for every download; FileOutputStream truncates
                // any earlier content.
                file = new File(ContextProvider.getApplication().getCacheDir().getAbsolutePath() + "/poetry.zip");
                if(!file.exists()){
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte buf[] = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                // The check runs before unzipping, so one bad entry throws and both the unzip and
                // the version save are skipped.
                checkZipEntries(file, ContextProvider.getApplication().getCacheDir());
                SysUtil.unZipFolder(file,ContextProvider.getApplication().getCacheDir().getAbsolutePath());
                SPUtil.putInt("version",version);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                // The zip is deleted in every case, including success; only the extracted files
                // remain in the cache directory.
                if(file != null){
                    file.delete();
                }
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Canonical paths resolve ".." segments. With base /data/cache, entry "a/b.txt" gives
     * /data/cache/a/b.txt and passes, while "../x" gives /data/x and throws.
     */
    private static void checkZipEntries(File zip, File dir) throws IOException {
        String base = dir.getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(dir, name).getCanonicalPath();
                // The added separator stops a sibling such as /data/cache2 from passing a bare
                // prefix test against /data/cache.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Request errors are ignored, so no file is written and no version is saved.
     */
    @Override
    public void onError(Throwable throwable, String s) {

    }
}
