/*
 * Wraps a native library that turns audio samples into per-frame frequency data, held as a lazily
 * created singleton. getInstance loads the library once and records whether the load worked.
 * prepare stores the sample rate, frame size and hop size and initialises the native side. It must
 * run before RecognizeFrequency, because the frame count divides by hopSize, which is zero until
 * then. RecognizeFrequency scales 16-bit samples to floats, has the native code fill one flat
 * buffer, and splits that buffer into frameSize-long rows. free releases the native state and
 * allows prepare to run again.
 */
package com.lenovo.tonecodec.decoder.filter;

import com.lenovo.anyshare.Logger;

public final class FreqFilterNative {

	private static FreqFilterNative instance;
	private boolean loaded;
	private boolean prepared;
	private int sampleRate;
	private int frameSize;
	private int hopSize;

	private int countFrames(float[] input) {
		// Counts full windows of frameSize samples stepped by hopSize. For example, 4096 samples
		// with frameSize 1024 and hop 512 give (4096-1024)/512+1 = 7 frames.
		return (input.length - this.frameSize) / this.hopSize + 1;
	}

	private boolean loadNativeLibrary() {
		boolean bSuccess = true;

		try {
			System.loadLibrary("FreqFilter");
			Logger.i("FreqFilter", "FreqFilter: load native library success!");
		} catch (UnsatisfiedLinkError e) {
			Logger.e("FreqFilter",
					"Couldn't load native library: " + e.getMessage());
			bSuccess = false;
		} catch (Exception e) {
			Logger.e("FreqFilter",
					"Couldn't load native library: " + e.getMessage());
			bSuccess = false;
		}

		return bSuccess;
	}

	private float[][] recognizeFrames(float[] input) {
		float[][] result = (float[][]) null;
		int iNumFrames = countFrames(input);
		// Zero or fewer frames yields a null result rather than an empty array.
		if (iNumFrames > 0) {
			result = new float[iNumFrames][];
			for (int i = 0; i < iNumFrames; i++) {
				result[i] = new float[this.frameSize];
			}

			// One flat buffer holds all frames back to back; row j starts at offset frameSize*j,
			// so with 7 frames of 1024, row 2 is copied from offset 2048.
			float[] temp = new float[iNumFrames * this.frameSize];

			// If the library did not load, temp stays all zeros and every row returned is zeros.
			if (this.loaded) {
				native_FreqFilterRecognizeFrequency(input, input.length, temp,
						temp.length);
			}

			for (int j = 0; j < iNumFrames; j++) {
				System.arraycopy(temp, this.frameSize * j, result[j], 0,
						this.frameSize);
			}

		}

		return result;
	}

	public static synchronized FreqFilterNative getInstance() {
		if (instance == null) {
			instance = new FreqFilterNative();
			// The load result is recorded once; a failed load is not retried on later calls.
			instance.loaded = instance.loadNativeLibrary();
		}

		return instance;
	}

	private static native int native_FreqFilterFree();

	private static native int native_FreqFilterInit(int sampleRate,
			int frameLength, int hopSize, int sampleRateSupport,
			int defaultSampleRate);

	private static native int native_FreqFilterRecognizeFrequency(
			float[] input, int inputLen, float[] output, int outputLen);

	public int IndexToFrequency(int index) {
		// Maps a frame bin to hertz with integer arithmetic: index 10 at 44100 Hz with frameSize
		// 1024 gives 441000/1024 = 430.
		return index * this.sampleRate / this.frameSize;
	}

	public float[][] RecognizeFrequency(short[] input) {
		float[] inputTemp = new float[input.length];

		for (int i = 0; i < inputTemp.length; i++) {
			// Dividing by 32768 maps -32768 to -1.0 and 32767 to just under 1.0.
			inputTemp[i] = (input[i] / 32768.0F);
		}

		return recognizeFrames(inputTemp);
	}

	public void free() {
		if (this.loaded)
			native_FreqFilterFree();
		// Cleared even when the library is not loaded, so the next prepare call takes effect.
		this.prepared = false;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public void prepare(int sampleRate, int frameSize, int hopSize,
			int sampleRateSupport, int defaultSampleRate) {
		// Only the first call takes effect; later calls with other parameters are ignored until
		// free() resets this flag.
		if (!this.prepared) {
			this.sampleRate = sampleRate;
			this.frameSize = frameSize;
			this.hopSize = hopSize;

			if (this.loaded) {
				native_FreqFilterInit(sampleRate, frameSize, hopSize,
						sampleRateSupport, defaultSampleRate);
			}

			this.prepared = true;
		}
	}
}
