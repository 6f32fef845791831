package cn.ralravex.pp.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.ralravex.pp.helper.PrefUtil;

/**
 * Removes the screen receiver while a call rings or is active, and adds it back when the phone is
 * idle and the locker is switched on, so the lock screen is not launched during a call.
 */
class CallStateListener extends PhoneStateListener{
	final HostService hostService;
	CallStateListener(HostService hostService){
		this.hostService = hostService;
	}
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
			if (PrefUtil.getBoolean(hostService, "extra_setto_foreground")) {
				hostService.registerScreenReceiver();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:// 通话状态
			hostService.unregisterScreenReceiver();
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
			hostService.unregisterScreenReceiver();
			break;
		}
	}
}
