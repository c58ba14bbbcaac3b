/*
 * Robolectric tests that walk the app's screens as a user would, each reaching its screen through
 * helpers that chain intro, splash, SkipActivity, start menu and main screen by following the
 * intent each one started. Screen changes are checked through the shadow application's queues of
 * started activities and services, and each check consumes an entry; delayed work runs only when a
 * test advances the main looper. Clap detection is driven by the Sound source fed to the service's
 * AudioRecord, settings are seeded in the app's SharedPreferences, Ringtones serves the ringtone
 * list, and System.exit is trapped with a SecurityManager.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {
    /**
     * The test application, shared by every helper; its shadow holds the queues of started
     * activities and services that the checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the same file as AppPreferances, package-named and private, so tests can seed settings
     * such as claps before the screens or service start.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the activity with no intent and runs setup, which takes it through create, start and
     * resume so its views and listeners exist.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Removes the oldest activity start not yet checked and returns its class name; if no screen
     * was started the intent is null and this throws, failing the test.
     */
    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the screen that the last one started, after checking that it is the expected one. */
    private <T extends Activity> T follow(Class<T> screen) {
        // Taking the intent from the queue consumes it, so a later check sees only what was
        // started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building with the started intent passes on any extras the previous screen put in it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Resource id the view's drawable was created from, so images are compared by resource rather
     * than by pixels.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward and runs the tasks that fall due, such as the splash
     * delay; without it posted delays never run.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private SplashActivity launch() {
        // The first click moves the intro to its second page and the second, now labelled Start,
        // leaves it for the splash.
        View next = open(AppIntro.class).findViewById(R.id.btnNext);
        next.performClick();
        next.performClick();
        return follow(SplashActivity.class);
    }

    private SkipActivity otherApps() {
        launch();
        // 3000 ms is past the splash's 2000 ms delay, so SkipActivity has been started by now.
        idle(3000);
        return follow(SkipActivity.class);
    }

    private StartMenu startMenu() {
        otherApps().findViewById(R.id.skip).performClick();
        return follow(StartMenu.class);
    }

    private FirstView mainScreen() {
        startMenu().findViewById(R.id.start).performClick();
        return follow(FirstView.class);
    }

    @Test
    public void introShowsTwoPagesOnceThenLaunchesGoStraightToSplash() {
        AppIntro intro = open(AppIntro.class);
        Button next = intro.findViewById(R.id.btnNext);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertEquals(R.drawable.introtwo, image((ImageView) intro.findViewById(R.id.mainImage)));
        assertEquals("Start", next.getText().toString());
        next.performClick();
        follow(SplashActivity.class);
        assertTrue(intro.isFinishing());

        // Opened again in the same test, the intro finishes at once and goes straight to the
        // splash, so what the first run stored is remembered.
        assertTrue(open(AppIntro.class).isFinishing());
        follow(SplashActivity.class);
    }

    @Test
    public void splashOpensOtherAppsAfterADelay() {
        SplashActivity splash = launch();
        // Nothing is started yet, because the splash's task is delayed and the looper has not been
        // advanced.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(3000);
        follow(SkipActivity.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * Creates and binds a holder for every adapter position directly, so all items are checked,
     * including those a RecyclerView would not lay out on screen.
     */
    private List<MoreAppBannerAdapter.MyViewHolder> tiles(RecyclerView grid) {
        MoreAppBannerAdapter adapter = (MoreAppBannerAdapter) grid.getAdapter();
        List<MoreAppBannerAdapter.MyViewHolder> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tiles.add(adapter.createViewHolder(grid, 0));
            adapter.bindViewHolder(tiles.get(i), i);
        }
        return tiles;
    }

    private static List<String> titles(List<MoreAppBannerAdapter.MyViewHolder> tiles) {
        List<String> titles = new ArrayList<>();
        for (MoreAppBannerAdapter.MyViewHolder tile : tiles) {
            // Titles are trimmed so padding in the text does not affect the comparisons.
            titles.add(tile.textView.getText().toString().trim());
        }
        return titles;
    }

    @Test
    public void otherAppsTilesOpenTheirStorePagesAndSkipGoesOn() {
        SkipActivity skip = otherApps();
        RecyclerView grid = skip.findViewById(R.id.TrendingAllApps_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<MoreAppBannerAdapter.MyViewHolder> tiles = tiles(grid);
        List<String> titles = titles(tiles);
        HashSet<Integer> images = new HashSet<>();
        for (MoreAppBannerAdapter.MyViewHolder tile : tiles) {
            images.add(image(tile.imageView));
        }
        // Fourteen distinct titles and fourteen distinct images show that no tile repeats another.
        assertEquals(14, new HashSet<>(titles).size());
        assertEquals(14, images.size());

        // indexOf gives -1 if the title is missing, and get(-1) then throws, failing the test.
        MoreAppBannerAdapter.MyViewHolder dialer = tiles.get(titles.indexOf("My Photo Phone Dialer"));
        assertEquals(R.drawable.ad6, image(dialer.imageView));
        dialer.imageView.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fendarex.photophone", store.getDataString());
        // The title opens the store too, and the first tile is expected to point to this app's own
        // page.
        tiles.get(0).textView.performClick();
        assertEquals("market://details?id=com.fendarex.findphone", shadowOf(app).getNextStartedActivity().getDataString());
        // After 500 ms of looper time the tiles are expected in another order, so a fresh binding
        // gives a different title list.
        idle(500);
        assertNotEquals(titles, titles(tiles(grid)));

        skip.findViewById(R.id.skip).performClick();
        follow(StartMenu.class);
        assertTrue(skip.isFinishing());
    }

    @Test
    public void startMenuOpensMainScreenAndBackOpensExit() {
        startMenu().findViewById(R.id.start).performClick();
        follow(FirstView.class);
        // A fresh start menu, as the first one has finished after its click.
        open(StartMenu.class).onBackPressed();
        follow(ExitActivity.class);
    }

    @Test
    public void mainToggleStartsAndStopsTheServiceAndControlsLeadOn() {
        FirstView main = mainScreen();
        ImageView toggle = main.findViewById(R.id.runApp);
        // Turning on sends a start command to WhistleService, shows a toast and changes the
        // toggle's image.
        toggle.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WhistleService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getStringExtra("action"));
        assertEquals("CLAP HANDS TO TURN ON THE ALARM", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.buttonoff, image(toggle));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 5 is posted by hand so that stopping can be seen to clear it.
        notifications.notify(5, new Notification());
        // Turning off sends a stop command, then stops the service, and leaves no notification
        // behind.
        toggle.performClick();
        assertEquals("stop", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertEquals(WhistleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(R.drawable.buttonsmoke, image(toggle));

        main.findViewById(R.id.settings).performClick();
        follow(SettingsView.class);
        open(FirstView.class).findViewById(R.id.info).performClick();
        follow(InfoActivity.class);
        open(FirstView.class).findViewById(R.id.back).performClick();
        follow(StartMenu.class);
    }

    /** Two ringtones where RingtoneManager looks for them, as Robolectric has no MediaStore. */
    public static class Ringtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for, so any projection works.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows exist only for the internal audio URI, with ids 1 and 2; any other URI gets an
            // empty cursor with the same columns.
            for (int id = 1; uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) && id <= 2; id++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    String column = projection[c];
                    // A column named _id gets the row id; a column written as a quoted literal
                    // comes back as that literal without its quotes, so "x" gives x; any other
                    // column reads Tone 1 or Tone 2.
                    row[c] = column.equals("_id") ? id : column.startsWith("\"") ? column.replace("\"", "") : "Tone " + id;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // None of the other operations is used by the tests, so each returns null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void setFlash(boolean present) {
        // Sets whether the package manager reports a camera flash, which the settings screen and
        // the alarm are expected to follow.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present);
    }

    @Test
    public void settingsSaveAtOnceAndShowAgain() {
        // Registers Ringtones under the media authority, which MediaStore content URIs use, so the
        // ringtone list has two entries.
        Robolectric.setupContentProvider(Ringtones.class, "media");
        setFlash(true);
        mainScreen().findViewById(R.id.settings).performClick();
        SettingsView settings = follow(SettingsView.class);
        Spinner ringtone = settings.findViewById(R.id.z);
        assertEquals(2, ringtone.getCount());
        ringtone.setSelection(1);
        // The spinner reports a selection through a posted callback, so the looper runs before the
        // other controls change.
        ShadowLooper.idleMainLooper();
        ((SeekBar) settings.findViewById(R.id.g)).setProgress(3);
        ((SeekBar) settings.findViewById(R.id.ff)).setProgress(2);
        ((CheckBox) settings.findViewById(R.id.f)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.radioButton3)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.q)).setChecked(false);
        // Unchecking the boxes is expected to hide z and g.
        assertEquals(View.GONE, ringtone.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.g).getVisibility());
        settings.onBackPressed();
        follow(FirstView.class);

        // A new settings screen reads back every value changed above, with no explicit save step.
        SettingsView again = open(SettingsView.class);
        assertFalse(((CheckBox) again.findViewById(R.id.q)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.z).getVisibility());
        assertFalse(((CheckBox) again.findViewById(R.id.f)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.radioButton3)).isChecked());
        assertEquals(1, ((Spinner) again.findViewById(R.id.z)).getSelectedItemPosition());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.g)).getProgress());
        assertEquals(2, ((SeekBar) again.findViewById(R.id.ff)).getProgress());
        // Progress 2 on ff is expected to show the low sensitivity label.
        assertEquals("Sensitivity: Low", ((TextView) again.findViewById(R.id.rr)).getText().toString());

        setFlash(false);
        // Without a flash, radioButton3 is hidden.
        assertEquals(View.GONE, open(SettingsView.class).findViewById(R.id.radioButton3).getVisibility());
    }

    @Test
    public void infoBackControlAndBackOpenMainScreen() {
        mainScreen().findViewById(R.id.info).performClick();
        InfoActivity info = follow(InfoActivity.class);
        info.findViewById(R.id.back).performClick();
        follow(FirstView.class);
        assertTrue(info.isFinishing());
        open(InfoActivity.class).onBackPressed();
        follow(FirstView.class);
    }

    private static void assertEndsApp(Runnable action) {
        // Kept so the previous manager can be put back even when the check fails.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, including the later call that restores the
            // previous manager.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, so the test process
                // keeps running and the status can be checked.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it.
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void exitTilesOpenTheirStorePagesAndCloseOrBackEndTheApp() {
        startMenu().onBackPressed();
        ExitActivity exit = follow(ExitActivity.class);
        // tiles and apps are parallel arrays: the tile at each index should open the store page of
        // the app at the same index.
        int[] tiles = {R.id.adepf, R.id.advillage, R.id.adfind, R.id.adsimown, R.id.adrto, R.id.adphone};
        String[] apps = {"epfbalance", "allvillagemap", "gpsnavigation", "howtoknowsim", "rtoview", "photophone"};
        for (int i = 0; i < tiles.length; i++) {
            exit.findViewById(tiles[i]).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.visa." + apps[i],
                    shadowOf(app).getNextStartedActivity().getDataString());
        }
        // Close is expected to exit with status 0.
        assertEndsApp(() -> exit.findViewById(R.id.close).performClick());
        // The exit throws out of the click handler, so the activity can be finishing only if
        // finish ran before the exit.
        assertTrue(exit.isFinishing());
        // A second exit screen, as the first is finishing, checks that back ends the app too.
        ExitActivity again = open(ExitActivity.class);
        assertEndsApp(again::onBackPressed);
    }

    /** Audio for the AudioRecord in frames of 1024 samples: '.' is silence, 'X' a loud frame. */
    static class Sound implements ShadowAudioRecord.AudioRecordSource {
        final byte[] pcm;
        int position;
        /**
         * Written on the service's recording thread and read by the test thread, hence volatile;
         * reads themselves are synchronized for the same reason.
         */
        volatile int readsPastEnd;
        volatile AudioRecord record;

        Sound(String frames) {
            // Each frame character becomes 1024 samples of 2 bytes, so 2048 bytes; '.' frames stay
            // zero.
            pcm = new byte[frames.length() * 2048];
            // Each step of 4 bytes sets two samples, and k / 2048 is the frame they belong to;
            // both sample values exceed GFsf.LOUD_LEVEL of 12000, so every X frame is loud.
            for (int k = 0; k < pcm.length; k += 4) {
                if (frames.charAt(k / 2048) == 'X') {
                    // 20000 and -20000, low byte first
                    pcm[k] = 0x20;
                    pcm[k + 1] = 0x4E;
                    pcm[k + 2] = (byte) 0xE0;
                    pcm[k + 3] = (byte) 0xB1;
                }
            }
            // Every AudioRecord created from now on reads from this Sound, and the last one is
            // kept so the test can check it was released.
            ShadowAudioRecord.setSourceProvider(r -> {
                record = r;
                return this;
            });
        }

        @Override
        public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            // Copies what remains, at most size bytes, and nothing once the source is used up.
            int n = Math.max(0, Math.min(size, pcm.length - position));
            // The buffer is zeroed first, so past the end the reader gets silence.
            Arrays.fill(buffer, offset, offset + size, (byte) 0);
            System.arraycopy(pcm, position, buffer, offset, n);
            position += n;
            if (n == 0)
                readsPastEnd++;
            // Always reports a full read, so the recorder never sees the stream end; readsPastEnd
            // tells the test when all the audio has been consumed.
            return size;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 2000 tries, about 10 s, and returns quietly on timeout so the
        // next assertion reports the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
        }
    }

    private static WhistleService listen(Intent start) {
        // Creates the service and delivers the intent to onStartCommand with flags 0 and start id
        // 1.
        return Robolectric.buildService(WhistleService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void setNumberOfClapsOpensTheAlarmOnceAndStopsListening() throws Exception {
        prefs().edit().putInt("claps", 2).commit();
        // Each X is one loud frame after six quiet ones, within MAX_CLAP_FRAMES of 4 and past
        // MIN_QUIET_FRAMES of 4; the second X comes 7 frames after the first, well inside
        // MAX_GAP_FRAMES, so the count reaches 2 on the quiet frame after it.
        Sound sound = new Sound("......X......X......");
        mainScreen().findViewById(R.id.runApp).performClick();
        WhistleService service = listen(shadowOf(app).getNextStartedService());
        // While listening, the service runs in the foreground with a waiting title.
        assertEquals("Waiting for clap", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The detector runs on its own thread, so the test waits in real time for the service to
        // stop itself.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(Activity3.class.getName(), nextScreen());
        // Only one alarm screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The AudioRecord has been released by the time the service stops.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, sound.record.getState());
    }

    @Test
    public void fewerOrFarApartClapsSilenceChatterOrALongSoundDoNotAlarm() throws Exception {
        prefs().edit().putInt("claps", 2).commit();
        // A gap of 80 quiet frames exceeds MAX_GAP_FRAMES of 60, and a tone of 40 loud frames
        // exceeds MAX_CLAP_FRAMES of 4.
        char[] gap = new char[80], tone = new char[40];
        Arrays.fill(gap, '.');
        Arrays.fill(tone, 'X');
        // One clap; two claps 80 frames apart, where the count resets; silence; chatter whose
        // first burst counts but whose later bursts have only one quiet frame before them; a long
        // tone, which is no clap, then one clap. None reaches 2.
        String[] cases = {"......X..........", "......X" + new String(gap) + "X......", "..........",
                "......XX.XX.XX......", "......" + new String(tone) + "......X......"};
        for (String frames : cases) {
            Sound sound = new Sound(frames);
            WhistleService service = listen(new Intent(app, WhistleService.class).putExtra("action", "start"));
            // More than ten reads past the end mean the detector has seen every frame plus
            // trailing silence.
            await(() -> sound.readsPastEnd > 10);
            assertFalse(frames, shadowOf(service).isStoppedBySelf());
            assertNull(frames, shadowOf(app).getNextStartedActivity());
            // The stop command is given directly so the next case starts with this recorder
            // released.
            service.onStartCommand(new Intent().putExtra("action", "stop"), 0, 2);
            assertEquals(AudioRecord.STATE_UNINITIALIZED, sound.record.getState());
        }
    }

    private static MediaPlayer[] players() {
        // A one-element array lets the listener store the player the code creates; it stays null
        // if none is made.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        return player;
    }

    @Test
    public void alarmRingsVibratesLightsAndFlashesUntilTapped() throws Exception {
        Robolectric.setupContentProvider(Ringtones.class, "media");
        setFlash(true);
        // Ringtone position 1, volume 4, and the running flag that the alarm is expected to clear.
        prefs().edit().putInt(OverAllPrefs.RINGTONE, 1).putInt(OverAllPrefs.VOLUME, 4).putBoolean("running", true).commit();
        // Position 1 is the second row of Ringtones, whose id is 2.
        Uri chosen = Uri.parse("content://media/internal/audio/media/2");
        // The media player shadow only plays sources it has been told about; this one lasts 1000
        // ms and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chosen), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = players();

        ActivityController<Activity3> alarm = Robolectric.buildActivity(Activity3.class).setup();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(DataSource.toDataSource(app, chosen), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isLooping() && player[0].isPlaying());
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // The camera's parameters show that the alarm switched the flash to torch mode.
        Camera camera = Camera.open();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        camera.release();
        View background = alarm.get().findViewById(R.id.q);
        HashSet<Integer> colors = new HashSet<>();
        // Sleeps in real time and runs the main looper between checks, for up to about 5 s, until
        // both colours of the flashing background have been seen.
        for (int i = 0; i < 500 && colors.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            if (background.getBackground() != null)
                colors.add(((ColorDrawable) background.getBackground()).getColor());
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.BLACK, Color.WHITE)), colors);
        // Opening the alarm clears running and stops WhistleService.
        assertFalse(prefs().getBoolean("running", true));
        assertEquals(WhistleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A tap on the background stops the vibration and the sound and returns to the main
        // screen.
        background.performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(player[0].isPlaying());
        assertEquals(FirstView.class.getName(), nextScreen());
        // Runs the rest of the lifecycle so the activity's teardown happens within this test.
        alarm.pause().stop().destroy();
    }

    @Test
    public void alarmKeepsToItsSettingsAndEndsOnBackOrALongPause() {
        // With sound and vibration off, the alarm creates no player and does not vibrate.
        prefs().edit().putBoolean(OverAllPrefs.SOUND, false).putBoolean(OverAllPrefs.VIBRATE, false).commit();
        MediaPlayer[] player = players();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Robolectric.buildActivity(Activity3.class).setup().pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(player[0]);

        prefs().edit().putBoolean(OverAllPrefs.VIBRATE, true).commit();
        // Paused at once, the alarm is expected to keep vibrating at 3900 ms and to have stopped
        // by 4100 ms.
        ActivityController<Activity3> paused = Robolectric.buildActivity(Activity3.class).setup().pause();
        idle(3900);
        assertTrue(shadowOf(vibrator).isVibrating());
        idle(200);
        assertFalse(shadowOf(vibrator).isVibrating());
        paused.stop().destroy();

        ActivityController<Activity3> alarm = Robolectric.buildActivity(Activity3.class).setup();
        assertTrue(shadowOf(vibrator).isVibrating());
        // Back also stops the vibration and returns to the main screen.
        alarm.get().onBackPressed();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(FirstView.class.getName(), nextScreen());
        alarm.pause().stop().destroy();
    }
}
