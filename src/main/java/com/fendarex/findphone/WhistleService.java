/*
 * Foreground service that listens to the microphone and launches Activity3 on the first detection.
 * onStartCommand starts or stops detection based on the "action" extra. Starting tears down any
 * previous run, opens an AudioProcessor recorder, and starts a GFsf thread that reads from it
 * using the stored "claps" value and calls back onWhistle. The runnedAlarm flag lets only one
 * detection per start fire the alarm, after which detection stops and the service stops itself.
 */
package com.fendarex.findphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class WhistleService extends Service implements GFsf.OnWhistleListener
{
	private GFsf detectorThread;
	private AudioProcessor audioProcessor;
	SharedPreferences prefs;
	/**
	 * Reset on every start and set before runAlarm, so any further onWhistle calls from the same
	 * run are ignored.
	 */
	private boolean runnedAlarm = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private void runAlarm()
	{
		Log.v("AAA", "proc3 "+prefs.getBoolean("running",false));
			Intent i = new Intent(getApplicationContext(), Activity3.class);
		// NEW_TASK is required when starting an activity from a service context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.v("AAA", "proc3 startActivity");
			startActivity(i);
			// The service ends once the alarm activity is launched, so a new start command is
			// needed to listen again.
			stopSelf();
	}

	private void startWhistleDetection()
	{
		runnedAlarm = false;
		try
		{
			// Stops any running thread and recorder first, so two never read the microphone at
			// once. Errors here and below are swallowed, which leaves detection off if setup
			// fails.
			stopWhistleDetection();
		} catch (Exception e)
		{
		}
		try
		{
			audioProcessor = new AudioProcessor(this);
			// Recording starts before the thread, so the thread's first reads hit an active
			// recorder.
			audioProcessor.startRecording();
			detectorThread = new GFsf(audioProcessor, prefs.getInt("claps", 1));
			detectorThread.setOnWhistleListener(this);
			detectorThread.start();
		} catch (Exception e)
		{
		}
	}

	private void stopWhistleDetection()
	{
		if (detectorThread != null)
		{
			detectorThread.stopDetection();
			// Detaching the listener keeps a late callback from the stopping thread away from this
			// service, and nulling both fields makes repeated calls no-ops.
			detectorThread.setOnWhistleListener(null);
			detectorThread = null;
		}

		if (audioProcessor != null)
		{
			audioProcessor.stopRecording();
			audioProcessor = null;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		Intent i = new Intent(this, FirstView.class);
		i.putExtra("isback", true);
		Notification n = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Waiting for clap").setContentText("Click here to stop")
				.setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		// Tapping the notification opens FirstView with isback set to true.
		startForeground(1337, n);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// A null intent, or one with no extras, counts as a start. A sticky restart by the system,
		// which the base onStartCommand result allows on current targets, delivers a null intent,
		// so listening resumes.
		if (intent != null && intent.getExtras() != null)
		{
			if (intent.getExtras().containsKey("action"))
			{
				if (intent.getStringExtra("action").equals("start"))
				{
					startWhistleDetection();
				}
				if (intent.getStringExtra("action").equals("stop"))
				{
					stopWhistleDetection();
					stopSelf();
				}
			}
		} else
		{
			startWhistleDetection();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onWhistle()
	{
		Log.v("AAA", "proc3 "+ runnedAlarm);
		if (!runnedAlarm)
		{
			stopWhistleDetection();
			runnedAlarm = true;
			runAlarm();
		}
	}

	class AudioProcessor
	{
		private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
		/**
		 * 2048 bytes hold 1024 16-bit mono samples per read.
		 */
		private int byteSize = 2048;
		private int[] mSampleRates = new int[]{8000, 11025, 22050, 44100};
		private AudioRecord audioRecord;
		private byte[] buffer;
		private int sampleRate = 44100;
		final WhistleService service;

		public AudioProcessor(WhistleService service)
		{
			this.service = service;
			try {
				// The first choice is 44.1 kHz mono 16-bit audio from MIC with the minimum buffer
				// size; only a thrown exception falls back to the search.
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfiguration, audioEncoding, AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, audioEncoding));
			}catch (Exception ignored){
				 audioRecord = findAudioRecord();
			}
			buffer = new byte[byteSize];
		}

		/**
		 * Tries 4 rates × 2 encodings × 2 channel layouts, 16 combinations in all, from the
		 * DEFAULT source. It returns the first recorder that initialises, releases the rest, and
		 * returns null if none works.
		 */
		public AudioRecord findAudioRecord()
		{
			for (int rate : mSampleRates)
			{
				for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT})
				{
					for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO})
					{
						try
						{
							int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
							if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
							{
								AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);
								if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								{
									return recorder;
								}
								recorder.release();
							}
						} catch (Exception e)
						{
						}
					}
				}
			}
			return null;
		}

		public AudioRecord getAudioRecord()
		{
			if (audioRecord == null)
			{
				// Retries the search lazily if construction left no recorder.
				audioRecord = findAudioRecord();
			}
			return audioRecord;
		}

		// Returns the frame only when its mean amplitude reaches the noise threshold.
		public byte[] getFrameBytes()
		{
			audioRecord.read(buffer, 0, byteSize);
			int smax = 0;
			short sample;
			for (int k = 0; k < byteSize; k += 2) {
				// Each pair of bytes is read little-endian: the low byte is masked to 0..255 and
				// the high byte shifted up, and the cast to short keeps the sign.
				int s = (buffer[k] & 0xff) | buffer[k + 1] << 8;
				sample = (short) s;
				smax += Math.abs(sample);
			}
			// The sum of magnitudes over 1024 samples is divided by 2048 and then by 2. For
			// example, every sample at ±120 gives 122880 / 2048 / 2 = 30, which just passes.
			smax = smax / byteSize / 2;
			if (smax < 30)
				return null;
			// Returns the shared buffer itself, which the next read overwrites.
			return buffer;
		}

		public boolean isRecording()
		{
			return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
		}

		public void startRecording()
		{
			try
			{
				audioRecord.startRecording();
			} catch (Exception e)
			{
			}

		}

		public void stopRecording()
		{
			try
			{
				audioRecord.stop();
				// A released recorder cannot be restarted, so stopWhistleDetection discards this
				// processor and the next start builds a new one.
				audioRecord.release();
			} catch (Exception e)
			{
			}
		}
	}
}
