package com.fendarex.findphone;

/**
 * Detector thread of WhistleService: until stopped, it reads frames from the AudioProcessor and
 * calls onWhistle once it has heard the set number of claps. A clap is a short loud burst with
 * quiet before and after it; a longer loud sound, such as speech, music or a tone, is no clap.
 */
public class GFsf extends Thread {

	public interface OnWhistleListener {
		void onWhistle();
	}

	/** A frame is loud when one of its 16-bit samples reaches this level. */
	static final int LOUD_LEVEL = 12000;
	/** A clap is loud for at most this many frames (a frame is about 23 ms at 44100 Hz). */
	static final int MAX_CLAP_FRAMES = 4;
	/** Quiet frames needed before a burst for it to count as a clap. */
	static final int MIN_QUIET_FRAMES = 4;
	/** Claps further apart than this many frames (about 1.4 s) start the count again. */
	static final int MAX_GAP_FRAMES = 60;

	private final WhistleService.AudioProcessor processor;
	private final int clapsNeeded;
	private volatile OnWhistleListener listener;
	private volatile boolean detecting = true;

	public GFsf(WhistleService.AudioProcessor processor, int clapsNeeded) {
		this.processor = processor;
		this.clapsNeeded = clapsNeeded;
	}

	public void setOnWhistleListener(OnWhistleListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the loop without waiting for it, so the listener may call it on this thread.
	 */
	public void stopDetection() {
		detecting = false;
	}

	@Override
	public void run() {
		int quiet = 0, loud = 0, quietBefore = 0, claps = 0, sinceClap = 0;
		while (detecting) {
			if (isLoud(processor.getFrameBytes())) {
				if (loud == 0)
					quietBefore = quiet;
				loud++;
				quiet = 0;
				continue;
			}
			// The first quiet frame after a burst decides whether it was a clap.
			if (loud > 0 && loud <= MAX_CLAP_FRAMES && quietBefore >= MIN_QUIET_FRAMES) {
				claps++;
				sinceClap = 0;
			}
			loud = 0;
			quiet++;
			if (claps > 0 && ++sinceClap > MAX_GAP_FRAMES)
				claps = 0;
			if (claps >= clapsNeeded) {
				claps = 0;
				OnWhistleListener l = listener;
				if (l != null)
					l.onWhistle();
			}
		}
	}

	/** A null frame is one that the AudioProcessor found quiet. Samples are 16-bit little-endian. */
	private static boolean isLoud(byte[] frame) {
		if (frame == null)
			return false;
		for (int k = 0; k + 1 < frame.length; k += 2) {
			short sample = (short) ((frame[k] & 0xff) | frame[k + 1] << 8);
			if (Math.abs(sample) >= LOUD_LEVEL)
				return true;
		}
		return false;
	}
}
