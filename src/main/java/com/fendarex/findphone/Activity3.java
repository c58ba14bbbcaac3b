/*
 * Runs the alarm screen that plays when the phone is found. Each resume wakes and unlocks the
 * display, then, according to the stored preferences, starts a looping vibration, a looping
 * ringtone at the saved volume and the camera torch, and flashes the background black and white
 * every 100 ms from a worker thread. The resume also clears the shared "running" flag, stops
 * WhistleService and removes notification 5. The player, vibrator, camera and flash flags are
 * static, so they are created only while null. Tapping the screen or pressing back calls
 * deactivateAlarm and returns to FirstView, and a pause longer than 4 s stops the alarm.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Activity3 extends Activity {

	private static SharedPreferences prefs;
	private Window wind;
	private static RelativeLayout background;
	private static MediaPlayer mp = null;
	private static Vibrator vibrator = null;
	private static Camera cam = null;
	private static boolean working;
	private static boolean backcolor;
	private boolean pausedMoreThan4sec = false;
	private List<String> ringtonesNames = new ArrayList<>();
	private List<Uri> ringtonesUri = new ArrayList<>();
	private Thread flashThread;

	/**
	 * Each resource is stopped in its own try block, so a null or already released one does not
	 * keep the others running. Nulling the static fields lets the next onResume or
	 * turnOnFlashLight create fresh ones. The camera is released only when the device reports a
	 * flash, which is the same condition under which turnOnFlashLight opens it.
	 */
	private void deactivateAlarm() {
		try {
			vibrator.cancel();
			vibrator = null;
		} catch (Exception e) {
		}
		try {
			mp.stop();
			mp.release();
			mp = null;
		} catch (Exception e) {
		}
		try {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				cam.stopPreview();
				cam.release();
				cam = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the camera only while cam is null, so a repeated resume never opens it a second time.
	 * Any failure, such as the camera already being in use, is swallowed and the alarm carries on
	 * without a torch.
	 */
	private void turnOnFlashLight() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			if (cam == null) {
				try {
					if (getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA_FLASH)) {
						cam = Camera.open();
						Parameters p = cam.getParameters();
						p.setFlashMode(Parameters.FLASH_MODE_TORCH);
						cam.setParameters(p);
						cam.startPreview();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Fills two parallel lists in cursor order, so index n of ringtonesUri belongs to the title at
	 * index n of ringtonesNames. Each URI is the column URI plus "/" plus the row id. Entries are
	 * only appended, so an index from the first fill still resolves to the same ringtone after
	 * later calls.
	 */
	public void getRingtones() {
		RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);

		Cursor cursor = manager.getCursor();

		while (cursor.moveToNext()) {
			String ringtoneTitle = cursor
					.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			Uri ringtoneUri = Uri.parse(cursor
					.getString(RingtoneManager.URI_COLUMN_INDEX)
					+ "/"
					+ cursor.getString(RingtoneManager.ID_COLUMN_INDEX));

			ringtonesUri.add(ringtoneUri);
			ringtonesNames.add(ringtoneTitle);
		}
	}

	/**
	 * SINGLE_TOP reuses FirstView if it is already on top instead of stacking a new copy.
	 */
	@Override
	public void onBackPressed() {
		deactivateAlarm();
		Intent i = new Intent(getApplicationContext(), FirstView.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity3);

		// Uses the same package-named preference file that FirstView writes the "running" flag to.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		background = (RelativeLayout) findViewById(R.id.q);
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deactivateAlarm();
				Intent i = new Intent(getApplicationContext(),
						FirstView.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		deactivateAlarm();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Setting working to false and interrupting its sleep ends the flashing thread, so a quick
		// resume cannot leave it running beside the next one.
		working = false;
		if (flashThread != null)
			flashThread.interrupt();
		// Marks the pause as pending. If onResume does not clear the flag within 4000 ms, the
		// delayed runnable stops the alarm. For example, a screen that turns off and comes back
		// within 3 s keeps the alarm sounding.
		pausedMoreThan4sec = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pausedMoreThan4sec)
					deactivateAlarm();
			}
		}, 4000);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			wind = this.getWindow();
			// These flags let the alarm appear over the lock screen and switch the display on.
			wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		} catch (Exception e) {

		}

		try {
			// This must be true before flashThread starts, or its loop exits at once.
			working = true;
			if (prefs.getBoolean(OverAllPrefs.VIBRATE, OverAllPrefs.VIBRATE_DEF)) {
				if (vibrator == null) {
					vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					// The pattern is: no delay, vibrate 500 ms, pause 500 ms. Repeat index 0 loops
					// the whole pattern until vibrator.cancel() runs.
					long[] pattern = { 0, 500, 500 };
					vibrator.vibrate(pattern, 0);
				}
			}
			getRingtones();
		} catch (Exception e) {
		}
		try {
			if (prefs.getBoolean(OverAllPrefs.SOUND, OverAllPrefs.SOUND_DEF)) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				// Uses the saved volume, or the stream maximum if none is stored. Flag 0 changes
				// the volume without showing the system volume UI.
				am.setStreamVolume(AudioManager.STREAM_MUSIC,
						prefs.getInt(OverAllPrefs.VOLUME,
								am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
						0);

				// A value of -1 means the system default ringtone. Any other value indexes
				// ringtonesUri, and an index outside the list throws, is caught, and leaves the
				// alarm silent.
				int n = prefs.getInt(OverAllPrefs.RINGTONE, -1);

				Uri ringtone;
				if (n == -1)
					ringtone = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				else
					ringtone = ringtonesUri.get(n);

				// Creating the player only while mp is null keeps a second resume from starting a
				// second overlapping player.
				if (mp == null) {
					mp = MediaPlayer.create(getApplicationContext(), ringtone);
					mp.setLooping(true);
					mp.start();
				}
			}
		} catch (Exception e) {
		}
		try {
			if (prefs
					.getBoolean(OverAllPrefs.FLASHLIGHT, OverAllPrefs.FLASHLIGHT_DEF)) {
				turnOnFlashLight();
			}

			// The flash runs whether or not the torch preference is on. The loop ends when working
			// turns false or when interrupt() breaks the sleep, which lands in the catch and
			// breaks. backcolor is static, so the alternation continues across activity instances.
			flashThread = new Thread() {
				public void run() {
					while (working) {
						try {
							Thread.sleep(100);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (backcolor)
										background.setBackgroundColor(Color.BLACK);
									else
										background.setBackgroundColor(Color.WHITE);
									backcolor = !backcolor;
								}
							});
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			flashThread.start();
		} catch (Exception e) {
		}

    /* pentru ca opreste serviciul de claps */
		try {
			// Clearing "running" makes FirstView show the idle button on its next resume. The
			// "stop" extra reaches the service through startService, then stopService ends it.
			prefs.edit().putBoolean("running", false).commit();
			Intent i = new Intent(getApplicationContext(), WhistleService.class);
			i.putExtra("action", "stop");
			startService(i);
			stopService(i);
		} catch (Exception e) {
		}
		try {
			((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(5);
		} catch (Exception e) {
		}

		// Clearing this flag turns the delayed deactivation scheduled in onPause into a no-op.
		pausedMoreThan4sec = false;
	}

}
