/*
 * Settings screen that loads each alarm option from the app's private SharedPreferences file and
 * shows it in a widget. Every change is written straight back with commit(). The sound checkbox
 * controls whether the ringtone spinner, the volume bar and their labels are visible, and the
 * flash option appears only on devices that report a camera flash. Each widget receives its saved
 * value before its listener is attached, so loading a value does not save it again. Sensitivity is
 * stored as 1 to 3 under "claps", and the volume range comes from the music stream.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendarex.findphone.AdClass.CommonBanner;
import com.fendarex.findphone.AdClass.SmallNativeCommon;
import com.fendarex.findphone.appUsage.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends Activity
{
	ConnectionDetector cd;
	RelativeLayout adViewContainer;
	Activity activity;
	FrameLayout MainContainer;
	private Context context = this;
	private ImageView back;
	private ImageView moreApps;
	private ImageView[] imgsViews = new ImageView[4];
	private CheckBox vibrateCheck;
	private Spinner ringtone;
	private CheckBox soundCheck;
	private CheckBox flashCheck;
	private TextView soundTitle;
	private TextView soundSubtitle;
	private TextView open;
	private TextView clapsinfo;
	private SeekBar claps;
	private SeekBar volume;

	private SharedPreferences prefs;

	/**
	 * Copies the stored SOUND flag onto the checkbox and shows or hides the four sound views. It
	 * runs before the checkbox listener exists, so its setChecked call writes nothing.
	 */
	private void updateSoundInfo()
	{
		boolean check = prefs.getBoolean(OverAllPrefs.SOUND, OverAllPrefs.SOUND_DEF);
		if (check)
		{
			soundCheck.setChecked(true);
			soundTitle.setVisibility(View.VISIBLE);
			soundSubtitle.setVisibility(View.VISIBLE);
			ringtone.setVisibility(View.VISIBLE);
			volume.setVisibility(View.VISIBLE);
		} else
		{
			soundCheck.setChecked(false);
			soundTitle.setVisibility(View.GONE);
			soundSubtitle.setVisibility(View.GONE);
			ringtone.setVisibility(View.GONE);
			volume.setVisibility(View.GONE);
		}
	}

	/**
	 * Parallel lists: index i in ringtonesNames names the tone whose URI sits at index i in
	 * ringtonesUri, and the spinner position saved under RINGTONE indexes into this order.
	 */
	private List<String> ringtonesNames = new ArrayList<>();
	private List<Uri> ringtonesUri = new ArrayList<>();

	/**
	 * Walks the system ringtone cursor once, building each URI by appending "/" and the row ID to
	 * the URI column. It only appends, so calling it twice lists every tone twice.
	 */
	public void getRingtones() {
		RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = manager.getCursor();

		while (cursor.moveToNext())
		{
			String ringtoneTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			String ringtoneUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
			String ringtoneID = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
			ringtonesUri.add(Uri.parse(ringtoneUri + "/" + ringtoneID));
			ringtonesNames.add(ringtoneTitle);
		}
	}

	@Override
	public void onBackPressed()
	{
		startActivity(new Intent(SettingsView.this, FirstView.class));
		finish();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsview);
		activity = this;
		cd = new ConnectionDetector(activity);

		// Same file name and mode that WhistleService opens, so the "claps" value saved here is
		// the one the service reads.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(SettingsView.this, FirstView.class));
				finish();
			}
		});
		soundTitle = (TextView) findViewById(R.id.w);
		soundSubtitle = (TextView) findViewById(R.id.a);
		clapsinfo = (TextView) findViewById(R.id.rr);
		ringtone = (Spinner) findViewById(R.id.z);
		claps = (SeekBar) findViewById(R.id.ff);
		volume = (SeekBar) findViewById(R.id.g);
		soundCheck = (CheckBox) findViewById(R.id.q);
		vibrateCheck = (CheckBox) findViewById(R.id.f);
		flashCheck = (CheckBox) findViewById(R.id.radioButton3);
		updateSoundInfo();
		soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				prefs.edit().putBoolean(OverAllPrefs.SOUND, isChecked).commit();
				if (isChecked)
				{
					soundTitle.setVisibility(View.VISIBLE);
					soundSubtitle.setVisibility(View.VISIBLE);
					ringtone.setVisibility(View.VISIBLE);
					volume.setVisibility(View.VISIBLE);
				} else
				{
					soundTitle.setVisibility(View.GONE);
					soundSubtitle.setVisibility(View.GONE);
					ringtone.setVisibility(View.GONE);
					volume.setVisibility(View.GONE);
				}
			}
		});
		if (prefs.getBoolean(OverAllPrefs.VIBRATE, OverAllPrefs.VIBRATE_DEF))
		{
			vibrateCheck.setChecked(true);
		} else
		{
			vibrateCheck.setChecked(false);
		}
		vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				prefs.edit().putBoolean(OverAllPrefs.VIBRATE, isChecked).commit();
			}
		});
		// Without a flash the checkbox is hidden and no listener is set, so FLASHLIGHT keeps its
		// stored or default value.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			if (prefs.getBoolean(OverAllPrefs.FLASHLIGHT, OverAllPrefs.FLASHLIGHT_DEF)) {
				flashCheck.setChecked(true);
			} else {
				flashCheck.setChecked(false);
			}
			flashCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					prefs.edit().putBoolean(OverAllPrefs.FLASHLIGHT, isChecked).commit();
				}
			});
		} else
		{
			flashCheck.setVisibility(View.GONE);
		}
		AudioManager audioManager =
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar's range matches the music stream; for example, a max of 15 gives positions 0 to
		// 15. With no saved value, the bar starts at that max.
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(prefs.getInt(OverAllPrefs.VOLUME, volume.getMax()));
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar arg0)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0)
			{
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
			{
				// This fires on every step of a drag, so each intermediate value is committed.
				prefs.edit().putInt(OverAllPrefs.VOLUME, progress).commit();
			}
		});
		getRingtones();
		ringtone.setAdapter(new ArrayAdapter(SettingsView.this, android.R.layout.simple_spinner_item, ringtonesNames));
		// RINGTONE_DEF of 0 selects the first tone in cursor order when nothing has been saved.
		ringtone.setSelection(prefs.getInt(OverAllPrefs.RINGTONE, OverAllPrefs.RINGTONE_DEF));
		ringtone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				prefs.edit().putInt(OverAllPrefs.RINGTONE, position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				ringtone.setSelection(0);
				prefs.edit().putInt(OverAllPrefs.RINGTONE, 0).commit();
			}
		});
		// A stored value of 1 to 3 maps to seek position 0 to 2; for example, stored 2 sets
		// progress 1 and shows Medium. Any other stored value leaves the label text unchanged.
		int claps_int = prefs.getInt("claps", 1);
		claps.setProgress(claps_int - 1);
		if (claps_int == 1)
		{
			clapsinfo.setText("Sensitivity: High");
		} else if (claps_int == 2)
		{
			clapsinfo.setText("Sensitivity: Medium");
		} else if (claps_int == 3)
		{
			clapsinfo.setText("Sensitivity: Low");
		}
		claps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar arg0)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0)
			{
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
			{
				// Stores the position plus one, so position 0 saves 1 (High) and position 2 saves
				// 3 (Low).
				prefs.edit().putInt("claps", progress + 1).commit();
				if (progress + 1 == 1)
				{
					clapsinfo.setText("Sensitivity: High");
				} else if (progress + 1 == 2)
				{
					clapsinfo.setText("Sensitivity: Medium");
				} else if (progress + 1 == 3)
				{
					clapsinfo.setText("Sensitivity: Low");
				}
			}
		});

		LinearLayout banner = (LinearLayout) findViewById(R.id.banner);
		new CommonBanner(this, banner);

		FrameLayout native1 = (FrameLayout) findViewById(R.id.MainContainer);
		new SmallNativeCommon(this, native1);

	}

}
