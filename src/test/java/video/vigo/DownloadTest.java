/*
 * Drives MainActivity and AutoDownloadService1 the way a user would: it writes the clipboard or
 * the URL box, clicks views and touches grid rows, then idles the main looper until a toast, a
 * StandInServer log line or a DownloadManager request appears. Results are judged from outside.
 * The checks cover the files in the download folder, their bytes against the reference copies that
 * catalog() reads, the dialogs and toasts shown, and the requests the shadow download manager
 * records. setUp must run first, because it grants storage and creates the empty folder that every
 * test and helper reads through the folder field.
 */
package video.vigo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;
import video.vigo.services.AutoDownloadService1;
import video.vigo.utlity.Prefs;

/** Download by pasted link, my downloads and player, multi-select, auto-download and logs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Item ids that the share links resolve to; catalog() reads the expected bytes of each from
     * stubs/catalog/<id>.mp4, so a saved file is checked by content, not by name.
     */
    private static final String ID1 = "6700000000000000001";
    private static final String ID2 = "6700000000000000002";
    private static final String ID3 = "6700000000000000003";
    /**
     * Base of every share link used here; the tests show each path after it (loc001, href002,
     * gone999 and so on) resolving to its own item or failure.
     */
    private static final String SHARE = "https://vigo.share.example/";
    /**
     * Toast text for a link that cannot be resolved to an item; a save failure uses a different
     * text, "URL not found".
     */
    private static final String NOT_FOUND = "Url Not Found Please Try Again.";

    /**
     * The app's download folder, recreated empty for each test and listed afterwards to find what
     * was saved.
     */
    private File folder;

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.grantStorage();
        // The splash or intro makes this folder before the home screen is reached.
        folder = new File(Environment.getExternalStorageDirectory(), "Vigo Downloader");
        // mkdirs returns false when the folder already exists, so this assertion also proves each
        // test starts with fresh, empty storage.
        assertTrue(folder.mkdirs());
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder.
        try {
            // Reaches the private static map by its field name; without clearing it, roots cached
            // by an earlier test would point at that test's folder and the content URIs checked by
            // the share tests would not match.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test here, instead of leaving a stale
            // cache behind.
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------- Download by pasted link

    @Test
    public void pastedLinkIsDownloadedIntoTheFolder() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llAddUrl).getVisibility());
        TextView url = a.findViewById(R.id.etUrl);
        url.setText("old");
        // ivClear must empty the box even when it holds plain text that is not a link.
        a.findViewById(R.id.ivClear).performClick();
        assertEquals("", url.getText().toString());

        // The clip mixes words with the link; the paste must keep only the link, as the next
        // assertion shows.
        clip("Watch this on vigo " + SHARE + "loc001");
        a.findViewById(R.id.tvPasteLink).performClick();
        assertEquals(SHARE + "loc001", url.getText().toString());

        a.findViewById(R.id.tvDownload).performClick();
        // Once Download is clicked, the progress dialog is the newest dialog, so it can be read
        // back before the download finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download finishes asynchronously; idling until the completion toast lets its result
        // post back before the checks below.
        TestSupport.idleUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // After completion the dialog is closed at 100 percent and the URL box has been emptied.
        assertEquals(100, progress.getProgress());
        assertEquals("", url.getText().toString());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Saved names are two digit groups joined by an underscore with an .mp4 extension, never
        // the link text; the bytes must equal item ID1, so loc001 resolves to that item.
        assertTrue(files[0].getName().matches("\\d+_\\d+\\.mp4"));
        assertArrayEquals(catalog(ID1), Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void downloadChecksTextAndNetworkFirst() {
        MainActivity a = home();
        a.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        TextView url = a.findViewById(R.id.etUrl);

        // A clip holding a link from another site is not pasted, so the box stays empty.
        clip("https://example.com/clip");
        a.findViewById(R.id.tvPasteLink).performClick();
        assertEquals("", url.getText().toString());
        // An empty clip gets the copy-first toast instead.
        clip("");
        a.findViewById(R.id.tvPasteLink).performClick();
        assertEquals("Please copy a video link first", ShadowToast.getTextOfLatestToast());

        // Whitespace-only text counts as empty, so the text is trimmed before the check.
        url.setText("   ");
        a.findViewById(R.id.tvDownload).performClick();
        assertEquals("Please copy a video link first", ShadowToast.getTextOfLatestToast());
        // A non-share link is refused before any progress dialog is created, which is why no
        // dialog exists at all afterwards.
        url.setText("https://example.com/clip");
        a.findViewById(R.id.tvDownload).performClick();
        assertEquals("No video found for the given link", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Removing Wi-Fi, mobile and the active network leaves the network check with nothing
        // connected.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A valid link is needed so that the text checks pass and the network check is the one
        // that stops the download.
        url.setText(SHARE + "loc001");
        a.findViewById(R.id.tvDownload).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("No Internet Connection"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons dismiss through a posted message, so the looper is idled before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The missing network stops the download before any file is created.
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void linkFormsResolveToTheirItem() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        // Each call resolves a different link form and compares the one new file with the expected
        // item's bytes; words before the link are ignored.
        assertArrayEquals(catalog(ID2), downloaded(a, "vigo " + SHARE + "href002"));
        // An item page link carries the id itself and ends in .html.
        assertArrayEquals(catalog(ID3), downloaded(a, SHARE + "share/item/" + ID3 + ".html"));
        // A trailing slash, a query and text on the next line must all be cut off before the id is
        // used.
        assertArrayEquals(catalog(ID1), downloaded(a, SHARE + "share/item/" + ID1 + "/?app=vigo\nmore text"));
        assertArrayEquals(catalog(ID2), downloaded(a, SHARE + "share/item/" + ID2 + "?app=vigo"));
        // A play link that answers with the video itself, not a redirect.
        System.setProperty(StandInServer.PLAY_DIRECT_PROPERTY, "true");
        // The same item bytes are expected whether the play link redirects or answers directly;
        // the earlier forms ran before the property changed.
        assertArrayEquals(catalog(ID3), downloaded(a, SHARE + "loc003"));
    }

    @Test
    public void unresolvableLinksEndInUrlNotFound() {
        MainActivity a = home();
        a.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        // Clearing the server log makes the hasLog checks below see only this test's lines.
        StandInServer.clearLog();

        // A text with "vigo" but no link ends at once.
        download(a, "vigo");
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        // Even a failure ends with the progress dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The short link resolves to an id that the item API does not know.
        download(a, SHARE + "gone999");
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A short link the share server does not know is logged as a failure.
        download(a, SHARE + "nosuch");
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        // The failure log arrives after the toast, so the test waits for it; the line must name
        // the fail status, the 404 reply and the link that failed.
        TestSupport.idleUntil(() -> hasLog(l -> l.contains("vStatus=fail") && l.contains("responseCode1 ->404")
                && l.contains("vStr=" + SHARE + "nosuch")));
        // None of these failures leaves a file behind.
        assertEquals(0, folder.listFiles().length);
        // A download that cannot be saved is a failure, not a completed download.
        assertTrue(folder.delete());
        download(a, SHARE + "loc001");
        // A save failure uses its own toast text, distinct from NOT_FOUND, and logs a fail status
        // tagged download1.
        assertEquals("URL not found", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> hasLog(l -> l.contains("vStatus=fail") && l.contains("download1")));
    }

    // ---------------------------------------------- My downloads and player

    @Test
    public void myDownloadsListNewestFirstAndTapPlays() {
        // Creates a, b and c with c the newest, for which the expected row order is c, b, a.
        List<File> files = downloads();
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llDownloadList).getVisibility());
        RecyclerView rv = grid(a);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Row order c, b, a is newest first for the modification times that downloads() sets.
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), rowNames(rv));

        // Row 1 is b, files.get(1); a short tap opens the player on that file.
        tap(rv, 1, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llVideoView).getVisibility());
        assertPlaying(a, files.get(1));
    }

    @Test
    public void playerWrapsAroundAndPlaysNextOnCompletion() {
        List<File> files = downloads();
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        // Row 2 is the last row, a, which is files.get(0).
        tap(grid(a), 2, false);
        assertPlaying(a, files.get(0));
        // Next from the last row wraps to row 0, c; Previous then wraps back to a and steps once
        // more to b.
        a.findViewById(R.id.ivNext).performClick();
        assertPlaying(a, files.get(2));
        a.findViewById(R.id.ivPrevious).performClick();
        assertPlaying(a, files.get(0));
        a.findViewById(R.id.ivPrevious).performClick();
        assertPlaying(a, files.get(1));
        ShadowVideoView video = shadowOf(a.videoView);
        // Calling the registered listener acts as playback reaching the end and moves to the next
        // row: b to a, then a wraps to c.
        video.getOnCompletionListener().onCompletion(null);
        assertPlaying(a, files.get(0));
        shadowOf(a.videoView).getOnCompletionListener().onCompletion(null);
        assertPlaying(a, files.get(2));
    }

    @Test
    public void playerInfoShareAndDelete() {
        List<File> files = downloads();
        File c = files.get(2);
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        // Row 0 is c, the newest file, so every check below concerns files.get(2).
        tap(grid(a), 0, false);

        a.findViewById(R.id.ivInfo).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = TestSupport.texts(info.getWindow().getDecorView());
        // The info dialog must show the name, the absolute path, the formatted size and the Date
        // text of the modification time.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("c.mp4", c.getAbsolutePath(),
                MainActivity.formatFileSize(c.length()), new Date(c.lastModified()).toString())));
        // Closing with the negative button leaves the player on c for the share and delete steps.
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        a.findViewById(R.id.ivVideoShare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The shared URI uses the provider authority and the vigo_downloader root name, not the
        // file system path; even a single file goes out as SEND_MULTIPLE.
        assertEquals(Arrays.asList(Uri.parse("content://video.vigo.my.package.name.provider/vigo_downloader/c.mp4")),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.ivVideoDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("Do you want to delete the selected video?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes c; the list drops to two items and the player moves to b, the row
        // that now sits where c was.
        assertFalse(c.exists());
        assertEquals(2, a.fileList.size());
        assertPlaying(a, files.get(1));
    }

    // --------------------------------------------------------- Multi-select

    @Test
    public void longPressSelectsAndDeleteRemovesTheChosenFiles() {
        List<File> files = downloads();
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        RecyclerView rv = grid(a);

        // A held press on row 0, c, starts the action mode with a title of a space and the count,
        // and hides the toolbar.
        tap(rv, 0, true);
        assertNotNull(a.actionMode);
        assertEquals(" 1", a.actionMode.getTitle().toString());
        assertEquals(View.GONE, a.toolbar.getVisibility());
        tap(rv, 1, false);
        assertEquals(" 2", a.actionMode.getTitle().toString());
        // Tapping row 1 again unselects it; row 2 then joins, leaving c and a selected and the
        // count at two.
        tap(rv, 1, false);
        tap(rv, 2, false);
        assertEquals(" 2", a.actionMode.getTitle().toString());
        assertTrue(((CheckBox) rv.getLayoutManager().findViewByPosition(2).findViewById(R.id.chk)).isChecked());
        assertFalse(((CheckBox) rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.chk)).isChecked());

        // The delete action asks first; only the positive button removes the files.
        a.actionMenu.performIdentifierAction(R.id.action_delete, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("Do you want to delete the selected video?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // c and a are gone while b stays, the list reloads to b alone and the action mode ends.
        assertFalse(files.get(2).exists());
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists());
        assertEquals(Arrays.asList("b.mp4"), rowNames(rv));
        assertNull(a.actionMode);
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());
        // The reloaded list selects as before.
        tap(rv, 0, true);
        assertNotNull(a.actionMode);
        assertEquals(" 1", a.actionMode.getTitle().toString());
    }

    @Test
    public void selectionSharesEndsAndRowDeleteIcon() {
        List<File> files = downloads();
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        RecyclerView rv = grid(a);

        tap(rv, 0, true);
        tap(rv, 2, false);
        // Share sends both selected files in one SEND_MULTIPLE intent, c before a.
        a.actionMenu.performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        String base = "content://video.vigo.my.package.name.provider/vigo_downloader/";
        assertEquals(Arrays.asList(Uri.parse(base + "c.mp4"), Uri.parse(base + "a.mp4")),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The close button belongs to the action-mode bar, so it is looked up from the window's
        // decor view.
        a.getWindow().getDecorView().findViewById(R.id.action_mode_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.actionMode);
        // Ending the mode clears the selection and unchecks the rows, so the next tap plays
        // instead of selecting.
        assertTrue(a.selectedFiles.isEmpty());
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());
        assertFalse(((CheckBox) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.chk)).isChecked());
        // Out of selection mode a tap plays again.
        tap(rv, 0, false);
        assertPlaying(a, files.get(2));

        // Back from the player returns to the list, where the rows are still laid out.
        a.onBackPressed();
        // The row's own delete icon removes the file at once, with no confirmation dialog, since
        // the file is gone right after the click.
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivDelete).performClick();
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists() && files.get(2).exists());
        // The remaining rows shift up, so row 1 is now a, files.get(0).
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), rowNames(rv));
        tap(rv, 1, false);
        assertPlaying(a, files.get(0));
    }

    // ------------------------------------------------ Auto-download service

    @Test
    public void autoDownloadServiceQueuesCopiedLinks() {
        // Auto-download has to be switched on before the service sees a clip.
        Prefs.setIsService(1);
        ServiceController<AutoDownloadService1> service = Robolectric.buildService(AutoDownloadService1.class,
                new Intent().setAction("ACTION_START_FOREGROUND_SERVICE")).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The notification opens SplashScreen, read from the saved intent of its PendingIntent.
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        clip("Look at this on vigo " + SHARE + "loc001");
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // A copied share link becomes one DownloadManager request for the item's videos URL, saved
        // into the download folder.
        assertQueued(dm, 1, ID1);
        clip("Look at this on vigo " + SHARE + "loc001");
        // Copying the same link again must add nothing; waiting half a second of wall-clock time
        // gives a second request room to appear if one were made.
        long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, dm.getRequestCount());
        // An emptied clipboard has nothing to look up.
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .clearPrimaryClip();
        shadowOf(Looper.getMainLooper()).idle();
        clip("nothing to see");
        // Text with no share link ends in the service's "URL not found" toast.
        assertEquals("URL not found", ShadowToast.getTextOfLatestToast());

        service.withIntent(new Intent().setAction("ACTION_STOP_FOREGROUND_SERVICE")).startCommand(0, 2);
        // The stop action makes the service stop itself; after that, a new clip queues nothing.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        clip("vigo " + SHARE + "href002");
        assertEquals(1, dm.getRequestCount());
    }

    @Test
    public void autoDownloadResolvesLinkFormsAndSkipsWhenOff() {
        // Started without Prefs.setIsService(1), so auto-download is off.
        Robolectric.buildService(AutoDownloadService1.class,
                new Intent().setAction("ACTION_START_FOREGROUND_SERVICE")).create().startCommand(0, 1);
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        clip("vigo " + SHARE + "loc001");
        // Nothing is queued while the setting is off; enabling it below works without restarting
        // the service, so the setting is read for each clip.
        assertEquals(0, dm.getRequestCount());

        Prefs.setIsService(1);
        clip("vigo " + SHARE + "href002");
        // Each link form maps to its item, one new request at a time; query004 resolves to ID3.
        assertQueued(dm, 1, ID2);
        clip(SHARE + "share/item/" + ID3 + ".html");
        assertQueued(dm, 2, ID3);
        clip(SHARE + "share/item/" + ID1 + "/?app=vigo");
        assertQueued(dm, 3, ID1);
        clip("vigo " + SHARE + "query004");
        assertQueued(dm, 4, ID3);
        // The item API lists the play link under url_list, and the play link answers directly.
        System.setProperty(StandInServer.ITEM_KEY_PROPERTY, "url_list");
        System.setProperty(StandInServer.PLAY_DIRECT_PROPERTY, "true");
        clip("vigo " + SHARE + "loc001");
        TestSupport.idleUntil(() -> dm.getRequestCount() == 5);
        // Request index 4 is the fifth request; with the url_list answer the queued URI is the
        // play link, not the videos path.
        assertEquals("https://api-21-h2.hypstar.com/hotsoon/play/" + ID1, shadowOf(dm.getRequest(4)).getUri().toString());
        clip("vigo " + SHARE + "gone999");
        TestSupport.idleUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
        // An id the item API does not know shows NOT_FOUND and queues nothing, leaving five
        // requests.
        assertEquals(5, dm.getRequestCount());
    }

    // ----------------------------------------------- Usage and failure logs

    @Test
    public void usageLogsGoToTheLogServer() {
        // Clears earlier lines so hasLog only matches this test's log entries.
        StandInServer.clearLog();
        Prefs.setMlog("1");
        Prefs.setLog("0");
        MainActivity a = home();
        // With Mlog "1" and Log "0", the launch is logged as a POST whose vMsg holds MainPage ---
        // false, with app code vigo1.
        TestSupport.idleUntil(() -> hasLog(l -> l.startsWith("APPLOG POST vStatus=Success vMsg=")
                && l.contains(" -- MainPage --- false") && l.contains("vAppCode=vigo1")));

        // With Log set to "1", the settings click is expected as a GET carrying Setting and app
        // code vigoO1.
        Prefs.setLog("1");
        a.findViewById(R.id.ivSetting).performClick();
        TestSupport.idleUntil(() -> hasLog(l -> l.startsWith("APPLOG GET vStatus=Success vMsg=")
                && l.contains(" -- Log --- Setting") && l.contains("vAppCode=vigoO1")));
    }

    @Test
    public void unsuccessfulLogReplyIsReportedToAnalytics() {
        // Makes the log server reply with status 500.
        System.setProperty(StandInServer.APPLOG_STATUS_PROPERTY, "500");
        Prefs.setMlog("1");
        Prefs.setLog("1");
        MainActivity a = home();
        a.findViewById(R.id.ivDownload).performClick();
        // The line still reaches the server, but the reply counts as a failure reported under the
        // Answers tag; the test waits for at least two reports, one each for the launch and the
        // Download click.
        TestSupport.idleUntil(() -> hasLog(l -> l.startsWith("APPLOG GET") && l.contains("Log --- Download"))
                && ShadowLog.getLogsForTag("Answers").stream()
                        .filter(l -> l.msg.contains("LogSO1 -Internal Server Err")).count() >= 2);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void fileSizeUnits() {
        // Zero bytes still uses the Kb unit; 1536 bytes is 1536 / 1024 = 1.50 Kb.
        assertEquals("0.00 Kb", MainActivity.formatFileSize(0));
        assertEquals("1.50 Kb", MainActivity.formatFileSize(1536));
        // 5 << 20 is 5,242,880 bytes, exactly 5 Mb; 1 << 30 is exactly 1 Gb.
        assertEquals("5.00 Mb", MainActivity.formatFileSize(5L << 20));
        assertEquals("1.00 Gb", MainActivity.formatFileSize(1L << 30));
        // One byte under 1 << 40 is 1023.999... Gb, which two-decimal formatting rounds up to
        // 1024.00; 1 << 40 and above format as an empty string.
        assertEquals("1024.00 Gb", MainActivity.formatFileSize((1L << 40) - 1));
        assertEquals("", MainActivity.formatFileSize(1L << 40));
    }

    // ------------------------------------------------------------------ steps

    private static MainActivity home() {
        // setup runs create, start and resume; idling then runs the work they posted before the
        // activity is handed back.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
        // Idling runs whatever the clip change posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] catalog(String id) throws Exception {
        // Reference bytes are read from the stubs/catalog folder relative to the working
        // directory, one file per item id.
        return Files.readAllBytes(Paths.get("stubs", "catalog", id + ".mp4"));
    }

    private static boolean hasLog(Predicate<String> match) {
        // Matches against every line StandInServer has recorded since its last clearLog.
        return StandInServer.logLines().stream().anyMatch(match);
    }

    /** Types text into the URL box, taps Download and waits for the toast that ends it. */
    private static void download(MainActivity a, String text) {
        // Counting toasts first means the wait ends on a new toast, even when its text equals the
        // previous one.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) a.findViewById(R.id.etUrl)).setText(text);
        a.findViewById(R.id.tvDownload).performClick();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Downloads text and returns the bytes of the one new file. */
    private byte[] downloaded(MainActivity a, String text) throws Exception {
        // File equality is by path, so removing the earlier listing leaves only the file this
        // download created.
        List<File> before = Arrays.asList(folder.listFiles());
        download(a, text);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        List<File> added = new ArrayList<>(Arrays.asList(folder.listFiles()));
        added.removeAll(before);
        assertEquals(1, added.size());
        return Files.readAllBytes(added.get(0).toPath());
    }

    /** Three downloaded files a, b, c, c the newest. */
    private List<File> downloads() {
        List<File> files = new ArrayList<>();
        String[] ids = {ID1, ID2, ID3};
        for (int i = 0; i < 3; i++) {
            // Names run a.mp4, b.mp4, c.mp4, holding the bytes of ID1, ID2 and ID3 in that order.
            File f = new File(folder, (char) ('a' + i) + ".mp4");
            try {
                Files.write(f.toPath(), catalog(ids[i]));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Modification times rise by one minute with i, so c is the newest; the assertion
            // fails if the file system refuses the change.
            assertTrue(f.setLastModified(1_600_000_000_000L + i * 60_000L));
            files.add(f);
        }
        return files;
    }

    private static RecyclerView grid(MainActivity a) {
        // Idling first lets the adapter bind and lay out rows before the grid is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.rvData);
    }

    private static List<String> rowNames(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Relies on every adapter row being laid out, which findViewByPosition needs in order
            // to return a view.
            names.add(((TextView) rv.getLayoutManager().findViewByPosition(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        return names;
    }

    /** Touches the row at position as a finger does: a tap, or a press held past the long-press time. */
    private static void tap(RecyclerView rv, int position, boolean hold) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The touch lands at the row's horizontal centre, a third of the way down.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1500 ms passes the platform long-press timeout, while 50 ms stays well under
        // it and counts as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1500 : 50));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idling after the up event runs the click or long-click callbacks the touch posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void assertPlaying(MainActivity a, File file) {
        assertEquals(file.getName(), ((TextView) a.findViewById(R.id.tvVideoTitle)).getText().toString());
        // Checks both the title and the path given to the VideoView, so a title left over from an
        // earlier file cannot pass.
        assertEquals(file.getAbsolutePath(), shadowOf(a.videoView).getVideoPath());
    }

    private void assertQueued(ShadowDownloadManager dm, long id, String item) {
        // Waits for at least id requests, then demands exactly id, so an extra request fails the
        // test.
        TestSupport.idleUntil(() -> dm.getRequestCount() >= id);
        assertEquals(id, dm.getRequestCount());
        // Requests are indexed from zero, so request number id sits at index id - 1.
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id - 1));
        assertEquals("https://api-21-h2.hypstar.com/videos/" + item + ".mp4", request.getUri().toString());
        String dest = request.getDestination().toString();
        // The destination must be a file URI inside the download folder ending in .mp4.
        assertTrue(dest, dest.startsWith("file://" + folder.getPath() + "/") && dest.endsWith(".mp4"));
    }
}
