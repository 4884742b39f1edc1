package com.ralletra.bubble.gem;

import android.os.Handler;
import android.os.Message;

public class MyTimer extends Handler {
	public interface CallBack {
		public void timerCallBack();
	}
	
	/**
	 * Shared by every instance and incremented by each constructor. Messages are checked against
	 * its current value.
	 */
	private static int TIMERID = 0;
	private final int mInterval;
	private CallBack mCallBack;

	
	public MyTimer(int interval, CallBack callback) {
		mInterval = interval;
		mCallBack = callback;
		
		TIMERID++;	
	}
	
	@Override
	public void handleMessage(Message msg) {		
		super.handleMessage(msg);		
		
		if (msg.what == TIMERID) { 
			// send once more
			Message message = obtainMessage(TIMERID);
			sendMessageDelayed(message, mInterval);
			
			mCallBack.timerCallBack();
		}
		
	}
	public void startTimer() {

		Message msg = obtainMessage(TIMERID); 
		sendMessage(msg);		
	}
	
	
	public void stopTimer() {
		removeMessages(TIMERID);
	}

}
