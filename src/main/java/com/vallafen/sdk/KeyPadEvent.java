package com.vallafen.sdk;

import com.bilibili.natu.cn.sharejoy.Thatrabbit;

public class KeyPadEvent {
	/**
	 * Lazily created without locking, so getInstance() is meant for a single thread.
	 */
	static KeyPadEvent _Instance = null;

	public static KeyPadEvent getInstance() {
		if (_Instance == null) {
			_Instance = new KeyPadEvent();
		}
		return _Instance;
	}
	
	public static Thatrabbit _curActivity = null;
	
	public void setCurActivity(Thatrabbit act) {
		_curActivity = act;
	}	

	/**
	 * Static, so it can be called without getInstance(); it only posts FINISHGAME to the shared
	 * handler.
	 */
	public static void onBackKeyPressed() {
		Thatrabbit._Handler.sendEmptyMessage(Thatrabbit.FINISHGAME);
	}
}
