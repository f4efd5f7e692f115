/*
 * Starts one loopback HttpServer per class and makes it the JVM's HTTP proxy. Any path ending in
 * /checkVersions gets version 11 with the page zip address, /page.zip gets a small zip holding
 * poetry/index.html, and every other path gets 404. The tests learn that a background update has
 * finished by polling the stored version. They then check the unpacked page, the removed zip, the
 * page-driven version check and a zip whose entry points above the cache.
 */
package cn.sydador.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.sydador.poetry.bridge.HybridBridge;
import cn.sydador.poetry.download.Downloader;
import cn.sydador.poetry.util.SPUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check and update (at app start and from the page) against a local server that stands as
 * the JVM's HTTP proxy, so the app's own addresses stay as written.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The host need not resolve. With the proxy set, the full URL goes to the local server, and
     * the handler looks only at the path, here "/page.zip".
     */
    private static final String PAGE_ZIP = "http://api.example/page.zip";
    private static HttpServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and the second 0 uses the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The served zip has a directory entry "poetry/" with empty text, then one file,
                // so unpacking creates the folder and writes index.html.
                byte[] body = path.endsWith("/checkVersions") ? ("{\"version\":11,\"url\":\"" + PAGE_ZIP + "\"}").getBytes("UTF-8")
                        : path.equals("/page.zip") ? zip("poetry/", "", "poetry/index.html", "<p>新版</p>") : null;
                // A length of -1 tells HttpServer there is no body, so a 404 sends headers only.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        // These properties route plain http requests made through the JDK's URL connections to the
        // server. https requests are not routed.
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the properties keeps later test classes in the same JVM off a proxy that no
        // longer runs.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * Arguments alternate name and text, and an odd count throws ArrayIndexOutOfBoundsException on
     * the last name. For example, zip("a/", "", "a/b", "x") gives a directory entry and a one-byte
     * file.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void awaitVersion(int version) throws InterruptedException {
        // 10 is the value read when no version is stored. The loop checks every 20 ms for up to
        // 500 rounds, about 10 seconds, and idles the main looper each round so work posted to the
        // main thread can run between checks.
        for (int i = 0; SPUtil.getInt("version", 10) != version; i++) {
            assertTrue("version " + version + " not stored", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startFetchesNewerVersionAndUnpacksPageIntoCache() throws Exception {
        // The update is started when the app is created, which happens before each test, so this
        // test only waits for it.
        awaitVersion(11);
        File page = new File(app.getCacheDir(), "poetry/index.html");
        assertEquals("<p>新版</p>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));
        // The worker stores the version first and deletes the zip after, in its finally.
        File zip = new File(app.getCacheDir(), "poetry.zip");
        for (int i = 0; zip.exists(); i++) {
            assertTrue("poetry.zip left in the cache", i < 500);
            Thread.sleep(20);
        }
    }

    @Test
    public void pageCheckVersionUpdatesOnlyForNewerNumber() throws Exception {
        awaitVersion(11);
        HybridBridge bridge = new HybridBridge();
        // Neither a value that is not a number nor the stored number itself may start an update,
        // and the test shows this by the absence of any toast.
        bridge.checkVersion("beta", PAGE_ZIP);
        bridge.checkVersion("11", PAGE_ZIP);
        assertNull(ShadowToast.getTextOfLatestToast());

        // 12 is above the stored 11, so the update toast shows and the download runs again until
        // 12 is stored.
        bridge.checkVersion("12", PAGE_ZIP);
        assertEquals("检测到更新,后台自动更新中...", ShadowToast.getTextOfLatestToast());
        awaitVersion(12);
    }

    @Test
    public void zipWithEntryOutsideCacheIsNotUnpackedAndVersionStays() throws Exception {
        awaitVersion(11);
        // onSuccess gets a zip whose second entry climbs out with "../". The assertions expect no
        // entry written, not even the harmless first one, and the version still 11, so the whole
        // zip must be rejected before anything is unpacked.
        new Downloader().onSuccess(new ByteArrayInputStream(zip("poetry/ok.html", "ok", "../escaped.html", "x")));
        assertEquals(11, SPUtil.getInt("version", 10));
        assertFalse(new File(app.getCacheDir().getParentFile(), "escaped.html").exists());
        assertFalse(new File(app.getCacheDir(), "poetry/ok.html").exists());
    }
}
