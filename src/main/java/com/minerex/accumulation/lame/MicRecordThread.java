package com.minerex.accumulation.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/**
 * 录音线程：从麦克风读 44100Hz 单声道 16 位 PCM，每读一块就放进队列交给 Mp3EncodeThread，
 * 直到 stopRecord()。创建后立即开始录音（调用方不调用 start()）。
 */
public class MicRecordThread extends Thread {
	private final AudioData audioData;
	private final BlockingQueue<short[]> queue;
	private final AudioRecord audioRecord;
	private volatile boolean recording = true;

	/**
	 * @param audioData 读缓冲
	 * @param bufferSize AudioRecord 的缓冲字节数
	 * @param audioSource 音源（MediaRecorder.AudioSource，0 为默认）
	 * @param queue 录到的 PCM 块放到这里
	 */
	public MicRecordThread(AudioData audioData, int bufferSize,
			int audioSource, BlockingQueue<short[]> queue) {
		this.audioData = audioData;
		this.queue = queue;
		audioRecord = new AudioRecord(audioSource,
				AudioData.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		start();
	}

	@Override
	public void run() {
		audioRecord.startRecording();
		short[] buffer = audioData.buffer;
		while (recording) {
			// read blocks until the microphone has delivered the samples.
			int size = audioRecord.read(buffer, 0, buffer.length);
			if (size > 0) {
				queue.add(Arrays.copyOf(buffer, size));
			}
		}
		audioRecord.stop();
		audioRecord.release();
	}

	/**
	 * 停止录音：录音线程把最后一块放进队列、释放麦克风后才返回
	 */
	public void stopRecord() {
		recording = false;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
