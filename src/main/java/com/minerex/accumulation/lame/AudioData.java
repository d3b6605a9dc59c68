package com.minerex.accumulation.lame;

/**
 * 录音缓冲：MicRecordThread 每次从 AudioRecord 读到这里的 PCM（44100Hz 单声道 16 位）。
 */
public class AudioData {
	/**
	 * 采样率，录音和 MP3 编码都用它
	 */
	static final int SAMPLE_RATE_IN_HZ = 44100;

	/**
	 * 读缓冲，一次读满是 bufferSize 字节（每个采样 2 字节）
	 */
	final short[] buffer;

	/**
	 * @param bufferSize AudioRecord 的缓冲字节数
	 */
	public AudioData(int bufferSize) {
		buffer = new short[bufferSize / 2];
	}
}
