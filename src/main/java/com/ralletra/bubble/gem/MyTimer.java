package com.ralletra.bubble.gem;

import android.os.Handler;
import android.os.Message;

public class MyTimer extends Handler {
	public interface CallBack {
		public void timerCallBack();
	}
	
	/**
	 * Shared by every instance and incremented by each constructor, which keeps its value as the
	 * timer's own id. Messages are checked against that id.
	 */
	private static int TIMERID = 0;
	private final int mTimerId;
	private final int mInterval;
	private CallBack mCallBack;

	
	public MyTimer(int interval, CallBack callback) {
		mInterval = interval;
		mCallBack = callback;
		
		mTimerId = ++TIMERID;	
	}
	
	@Override
	public void handleMessage(Message msg) {		
		super.handleMessage(msg);		
		
		if (msg.what == mTimerId) { 
			// send once more
			Message message = obtainMessage(mTimerId);
			sendMessageDelayed(message, mInterval);
			
			mCallBack.timerCallBack();
		}
		
	}
	public void startTimer() {

		Message msg = obtainMessage(mTimerId); 
		sendMessage(msg);		
	}
	
	
	public void stopTimer() {
		removeMessages(mTimerId);
	}

}
