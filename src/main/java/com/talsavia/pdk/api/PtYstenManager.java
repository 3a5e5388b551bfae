package com.talsavia.pdk.api;

import java.util.Timer;
import java.util.TimerTask;

public class PtYstenManager {
	private static final String TAG = PtYstenManager.class.getSimpleName();
	private static PtYstenManager instance = new PtYstenManager();
	private static Timer timer;
	private static String putaoOrder = null;
	
	public static PtYstenManager getInstance() {
		return instance;
	}
	
	/**
	 * The first run comes after 1 s and later runs every 5 s. Fifteen runs only count, and the
	 * 16th cancels and reports a timeout, about 76 s after start. A second start stops the first
	 * timer before it starts its own.
	 */
	public void startTimeOutTimer(){
		stopTimeoutTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int i = 0;
			
			@Override
			public void run() {
				if (i < 15) {
					i++;
					PtLog.logWithTag("ysten", " ystenTimer run i:" + i + " times");
				}else {
					PtLog.logMessage(TAG + " ystenTimer run i:" + i + " times, next cancel ");
					PtLog.logWithTag("ystenTimer", "..........cyberTimer.............i:" + i);
					timer.cancel();
					timer = null;
					PtFacade.getInstance().handleOrderCreateTimeout();
				}
			}
		}, 1 * 1000,
		5 * 1000);
	}
	
	public void stopTimeoutTimer() {
		PtLog.logWithTag("ysten", "..........stopTimeoutTimer.............ystenTimer:" + timer);
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Also returns true before any start and after stopTimeoutTimer.
	 */
	public boolean isTimerTimeOut(){
		return timer == null;
	}
	
	public void initPutaoOrder(String order){
		putaoOrder = order;
	}
	
	public  String getPutaoOrder(){
		return putaoOrder;
	}
}
