/*
 * Thread subclass whose only added method interrupts the thread and waits for it to end.
 */
package com.minerex.accumulation.lame;

/**
 * 录音时的计算线程：录音结束时由 stopCalculate() 停止。
 */
public class CalculateThread extends Thread {

	/**
	 * 停止线程，等它结束后返回
	 */
	public void stopCalculate() {
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
