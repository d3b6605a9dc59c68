/*
 * Takes 16-bit mono PCM blocks from a queue shared with the recording thread, encodes each with
 * the jump3r LAME encoder at 64 kbps, and streams the MP3 bytes to baseName.mp3 in the app's
 * upload folder. The constructor only fixes the target file, so nothing is encoded until start()
 * is called. stopMp3Encode clears the flag, and run then drains what is left, flushes the encoder
 * and closes the file before that join returns.
 */
package com.minerex.accumulation.lame;

import com.minerex.jytparent.app.MainApp;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;

/**
 * MP3 编码线程：把队列里的 PCM 块（44100Hz 单声道 16 位）用 LAME（jump3r）编码，
 * 写到 MainApp.MiBaby_FileUploading/baseName.mp3，直到 stopMp3Encode()。
 */
public class Mp3EncodeThread extends Thread {
	/**
	 * 码率（kbps，单声道语音）
	 */
	private static final int BITRATE = 64;

	private final BlockingQueue<short[]> queue;
	private final File file;
	/**
	 * Volatile so that a clear made by stopMp3Encode on the caller's thread is seen by the loop in
	 * run.
	 */
	private volatile boolean encoding = true;

	/**
	 * @param queue MicRecordThread 录到的 PCM 块
	 * @param baseName 文件名（不带 .mp3）
	 */
	public Mp3EncodeThread(BlockingQueue<short[]> queue, String baseName) {
		this.queue = queue;
		file = new File(MainApp.MiBaby_FileUploading, baseName + ".mp3");
	}

	@Override
	public void run() {
		LameEncoder encoder = new LameEncoder(new AudioFormat(
				AudioData.SAMPLE_RATE_IN_HZ, 16, 1, true, false), BITRATE,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE,
				false);
		// LAME needs at most 1.25 bytes per sample + 7200 bytes; encodeFinish needs 7200.
		byte[] mp3 = new byte[7200];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// After stopMp3Encode the blocks still queued are encoded before the file is closed.
			while (encoding || !queue.isEmpty()) {
				// Polls with a timeout so the loop rechecks the flag at least every 100 ms instead
				// of blocking forever on an empty queue.
				short[] block = queue.poll(100, TimeUnit.MILLISECONDS);
				if (block == null) {
					continue;
				}
				// Grows the output buffer to LAME's worst case for this block; a 1024-sample block
				// needs 1024*5/4+7200 = 8480 bytes, so the 7200-byte starting buffer is replaced.
				if (mp3.length < block.length * 5 / 4 + 7200) {
					mp3 = new byte[block.length * 5 / 4 + 7200];
				}
				// LAME takes bytes, so the samples are packed as little-endian pairs to match the
				// signed little-endian format given to the encoder; 1024 samples become 2048
				// bytes.
				ByteBuffer pcm = ByteBuffer.allocate(block.length * 2).order(
						ByteOrder.LITTLE_ENDIAN);
				pcm.asShortBuffer().put(block);
				out.write(mp3, 0, encoder.encodeBuffer(pcm.array(), 0,
						block.length * 2, mp3));
			}
			// Flushes the frames LAME still holds; it runs only after the loop ends normally, so
			// an interrupt or a write error skips it.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Releases the encoder and the file on every exit path, including interruption and
			// write errors.
			encoder.close();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 停止编码：编完队列里剩下的录音、写完并关闭文件后才返回
	 */
	public void stopMp3Encode() {
		// Run keeps draining the queue after the flag clears, so join waits for the last blocks
		// and the file close; if the caller is interrupted while waiting, the stack trace is
		// printed and this returns early.
		encoding = false;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
