/*
 * Robolectric tests that drive the app's theme screens against real HTTP servers. One server runs
 * as a separate java process over a temporary directory holding two videos, their thumbnails and
 * two wallpapers; an in-process HttpServer covers failed downloads. startServer fills the static
 * root, log and listUrl once for the class, and setUp writes listUrl into the "serverurl"
 * preference before every test. Background work runs on real threads, so tests poll with waitFor,
 * which keeps idling the main looper, instead of advancing a clock.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import galnorio.photocallerscreen.CallerFragments.OfflineThemes;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.CallerScreenSet.CallerScreenThemes;
import galnorio.photocallerscreen.CallerScreenSet.LiveThemes;
import galnorio.photocallerscreen.CallerScreenShow.Caller_Screen_Full_View;
import galnorio.photocallerscreen.CallerScreenShow.OnLineWallPaper;
import galnorio.photocallerscreen.CallerScreenShow.PreviewCall;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The caller-screen tab, CallerScreenThemes' pages, LiveThemes and OnLineWallPaper
 * against the stand-in theme server (stubs/server/ThemeServer.java) run on files made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Served directory; downloaded files are compared byte for byte with the files kept here.
     */
    private static Path root;
    /**
     * Server output, read both for its start-up line and by serverLog to check which paths were
     * requested.
     */
    private static Path log;
    private static Process server;
    /**
     * Stays null until the server's start-up line has been read.
     */
    private static String listUrl;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each fixture repeats a tag so that files differ in content and size, e.g. "alpha-video"
        // is 11 bytes, times 3000 gives 33000 bytes.
        root = Files.createTempDirectory("themes");
        Files.createDirectories(root.resolve("videos/thumbs"));
        Files.createDirectories(root.resolve("wallpapers"));
        for (String name : new String[]{"alpha", "beta"}) {
            Files.write(root.resolve("videos/" + name + ".mp4"), bytes(name + "-video", 3000));
            Files.write(root.resolve("videos/thumbs/" + name + ".webp"), bytes(name + "-thumb", 10));
        }
        Files.write(root.resolve("wallpapers/sea.jpg"), bytes("sea-jpeg", 500));
        Files.write(root.resolve("wallpapers/sky.png"), bytes("sky-png", 500));
        log = root.resolve("server.log");
        // The server is run from its source file; errors are merged into the same log so start-up
        // failures show there too.
        server = new ProcessBuilder("java", "stubs/server/ThemeServer.java", "0", root.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (int i = 0; i < 300 && listUrl == null; i++) {
            Thread.sleep(100);
            for (String line : Files.readAllLines(log)) {
                if (line.startsWith("ThemeServer on ")) {
                    listUrl = line.split(" ")[2] + "getmagicalvideostatus.php";
                }
            }
        }
        assertNotNull("theme server did not start", listUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tests that need another server overwrite this value after setUp has run.
        SP_RATE.put_int_value_in_sp(app, "serverurl", listUrl);
    }

    @Test
    public void callerScreenTabListsServerVideosAndOpensThemesAndPreview() throws Exception {
        AppStart.preparePhone(app);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.onlinetheam_recycleview);
        // Two rows, one for each of the alpha and beta videos.
        waitFor(() -> count(grid) == 2);
        assertTrue(((Switch) home.findViewById(R.id.serviceSwitch)).isChecked());
        open(home, R.id.previewCardView, PreviewCall.class);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS");
        // The four storage and contacts permissions are granted before this tap, and the tap is
        // expected to start CallerScreenThemes.
        open(home, R.id.callerScreenCard, CallerScreenThemes.class);
    }

    @Test
    public void liveThemeDownloadsOnTapAndOpensOnSecondTap() throws Exception {
        LiveThemes live = open(themes(), R.id.LiveThemesCardView, LiveThemes.class);
        RecyclerView grid = live.findViewById(R.id.onlinetheam_recycleview);
        waitFor(() -> count(grid) == 2);
        // Thumbnails are asked for at <video folder>/thumbs/<name>.webp.
        waitFor(() -> serverLog().contains("GET /videos/thumbs/alpha.webp -> 200")
                && serverLog().contains("GET /videos/thumbs/beta.webp -> 200"));

        // Which video lands at position 0 is not fixed, so the checks below accept either name.
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ivOnlineTheme).performClick();
        // Read before any idling, so the progress view must be shown by the click itself.
        assertEquals(View.VISIBLE, row.findViewById(R.id.relative_progess).getVisibility());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Video Downloaded"));
        File video = onlyFile("OnlineVideos");
        assertTrue(video.getName(), video.getName().matches("Video_(alpha|beta)\\.mp4"));
        // substring(6) drops the "Video_" prefix, e.g. "Video_alpha.mp4" becomes "alpha.mp4",
        // which is the served file it must equal.
        assertArrayEquals(Files.readAllBytes(root.resolve("videos/" + video.getName().substring(6))),
                Files.readAllBytes(video.toPath()));

        // A second tap on the now downloaded row must open the full view with the local path in
        // the "temp" extra.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOnlineTheme).performClick();
        Intent full = shadowOf(live).getNextStartedActivity();
        assertEquals(Caller_Screen_Full_View.class.getName(), full.getComponent().getClassName());
        assertEquals(video.getPath(), full.getStringExtra("temp"));
    }

    @Test
    public void downloadsPageListsWhatWasDownloadedSinceItWasLastShown() throws Exception {
        // The controller is kept so this activity can be stopped and later restarted, as happens
        // when LiveThemes covers it and is then closed.
        ActivityController<CallerScreenThemes> themes = Robolectric.buildActivity(CallerScreenThemes.class).setup();
        ViewPager pager = themes.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        // Page 1 is the downloads fragment; this same view object is read again after the restart,
        // so the page has to refresh in place.
        View offline = ((OfflineThemes) themes.get().getSupportFragmentManager().getFragments().get(1)).getView();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tvNoDataOffline).getVisibility());
        pager.setCurrentItem(0);

        LiveThemes live = open(themes.get(), R.id.LiveThemesCardView, LiveThemes.class);
        themes.pause().stop();
        RecyclerView grid = live.findViewById(R.id.onlinetheam_recycleview);
        waitFor(() -> count(grid) == 2);
        // The toast is reset each round so the wait cannot be satisfied by the previous "Video
        // Downloaded".
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivOnlineTheme).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Video Downloaded"));
        }
        live.onBackPressed();
        themes.restart().resume();
        pager.setCurrentItem(1);
        idle();
        // Two downloads give two rows, and the empty notice is hidden.
        assertEquals(2, count(offline.findViewById(R.id.recyclerOffline)));
        assertEquals(View.GONE, offline.findViewById(R.id.tvNoDataOffline).getVisibility());
    }

    @Test
    public void wallpaperDownloadsOnTapAndOpensOnSecondTap() throws Exception {
        OnLineWallPaper wallpapers = open(themes(), R.id.wallpaperCardView, OnLineWallPaper.class);
        RecyclerView grid = wallpapers.findViewById(R.id.recycleview);
        waitFor(() -> count(grid) == 2);

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivOnlineTheme).performClick();
        // The expected text, including its trailing space, must match exactly.
        waitFor(() -> "Wallpaper Downloaded ".equals(ShadowToast.getTextOfLatestToast()));
        File image = onlyFile("OnlineWallpapers");
        // Wallpapers keep the server's file name, unlike videos, which get a "Video_" prefix.
        assertArrayEquals(Files.readAllBytes(root.resolve("wallpapers/" + image.getName())),
                Files.readAllBytes(image.toPath()));

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivOnlineTheme).performClick();
        Intent full = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(Caller_Screen_Full_View.class.getName(), full.getComponent().getClassName());
        assertEquals(image.getPath(), full.getStringExtra("path"));
    }

    @Test
    public void failedDownloadsSaySoAndLeaveNoFileBehind() throws Exception {
        // lists one file; its download answers 404, or drops the connection after 5000 bytes
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + flaky.getAddress().getPort();
        AtomicBoolean cut = new AtomicBoolean();
        // A POST is the list request, and its JSON names one file on this same server; any other
        // request is that file's download.
        flaky.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                byte[] list = ("{\"data\":{\"posts\":[{\"file_name\":\"" + base + "/f/theme.mp4\"}]}}").getBytes();
                exchange.sendResponseHeaders(200, list.length);
                exchange.getResponseBody().write(list);
            } else if (!cut.get()) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A length of 0 makes the body chunked. Throwing after 5000 bytes skips
                // exchange.close, so the client gets part of the file and then a broken connection
                // instead of a normal end.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[5000]);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
            exchange.close();
        });
        flaky.start();
        SP_RATE.put_int_value_in_sp(app, "serverurl", base + "/list");
        try {
            // The 404 case runs first, then the dropped connection, each on both screens.
            for (boolean dropped : new boolean[]{false, true}) {
                cut.set(dropped);
                downloadFails(LiveThemes.class, R.id.onlinetheam_recycleview, "OnlineVideos");
                downloadFails(OnLineWallPaper.class, R.id.recycleview, "OnlineWallpapers");
            }
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            flaky.stop(0);
        }
    }

    @Test
    public void leavingWhileTheListLoadsClosesItsDialog() {
        List<Runnable> fetches = new ArrayList<>();
        // Submitted tasks are only collected, so the list fetch never runs and the loading dialog
        // stays up.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        for (Class<? extends Activity> type : new Class[]{LiveThemes.class, OnLineWallPaper.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the list loads must dismiss the dialog.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
            // The earliest held fetch is then run after its screen is gone and must not throw;
            // removing it also leaves the next screen's fetch first.
            fetches.remove(0).run();
            idle();
        }
    }

    private void downloadFails(Class<? extends Activity> type, int gridId, String folder) throws Exception {
        RecyclerView grid = Robolectric.buildActivity(type).setup().get().findViewById(gridId);
        // The flaky server lists exactly one file.
        waitFor(() -> count(grid) == 1);
        ShadowToast.reset();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOnlineTheme).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something Went Wrong, Please Check your Internet", ShadowToast.getTextOfLatestToast());
        // No file may remain, even the 5000 bytes received before the connection dropped.
        assertEquals(0, new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(
                app.getString(R.string.app_name), folder)).listFiles().length);
    }

    @Test
    public void netStoredOffShowsNoInternetAndFetchesNothing() {
        AtomicInteger fetches = new AtomicInteger();
        // Fetches are counted without being run; the final check needs none submitted.
        ShadowPausedAsyncTask.overrideExecutor(task -> fetches.incrementAndGet());
        SP_RATE.put_int_value_in_sp(app, "net", "off");
        AppStart.preparePhone(app);
        for (Activity screen : new Activity[]{Robolectric.buildActivity(LiveThemes.class).setup().get(),
                Robolectric.buildActivity(OnLineWallPaper.class).setup().get(),
                Robolectric.buildActivity(HomePageActivity.class).setup().get()}) {
            idle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoInternet).getVisibility());
            assertEquals("No Internet Available..", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, fetches.get());
    }

    @Test
    public void unreachableServerShowsSomethingWentWrong() throws Exception {
        int closedPort;
        // Bound only to learn a free port, then closed, so nothing should be listening there when
        // the screens connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SP_RATE.put_int_value_in_sp(app, "serverurl", "http://127.0.0.1:" + closedPort + "/getmagicalvideostatus.php");
        AppStart.preparePhone(app);
        for (Class<? extends Activity> type : new Class[]{LiveThemes.class, OnLineWallPaper.class, HomePageActivity.class}) {
            ShadowToast.reset();
            Activity screen = Robolectric.buildActivity(type).setup().get();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something Went Wrong"));
            // The "No Internet" notice stays hidden, which tells a failing server apart from the
            // stored "net" flag being off.
            assertEquals(View.GONE, screen.findViewById(R.id.txtNoInternet).getVisibility());
        }
    }

    private CallerScreenThemes themes() {
        CallerScreenThemes themes = Robolectric.buildActivity(CallerScreenThemes.class).setup().get();
        idle();
        return themes;
    }

    private File onlyFile(String subFolder) {
        // Exactly one file must exist; otherwise the assertion fails before files[0] is read.
        File[] files = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(
                app.getString(R.string.app_name), subFolder)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static String serverLog() {
        try {
            return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wrapped as an unchecked error so serverLog can be called inside BooleanSupplier
            // lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(String text, int times) {
        // e.g. bytes("sea-jpeg", 500) gives 8 × 500 = 4000 bytes.
        return text.repeat(times).getBytes(StandardCharsets.UTF_8);
    }

    static int count(RecyclerView grid) {
        // A grid with no adapter yet counts as empty, so polling can start before the list has
        // loaded.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Clicks the view and builds the activity it started, which must be of that type. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        // Idling first lets work posted by the click start the activity before it is read.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded intent carries its extras into the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for at most 10 s (background tasks run for real). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                // Idles once more after the condition holds, so UI work posted alongside it is
                // done before the caller asserts.
                idle();
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to finish network and disk work
            // between checks.
            Thread.sleep(20);
        }
    }
}
