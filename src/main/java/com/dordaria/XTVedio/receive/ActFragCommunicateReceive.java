/*
 * Dispatches the three login-state broadcast actions to the ActFragCommunicateInter given at
 * construction, and ignores any other action.
 */
package com.dordaria.XTVedio.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把登录状态的广播转给ActFragCommunicateInter
 */
public class ActFragCommunicateReceive extends BroadcastReceiver {

	private ActFragCommunicateInter inter;

	public ActFragCommunicateReceive(ActFragCommunicateInter inter) {
		this.inter = inter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant keeps a null action from throwing; it just matches
		// nothing.
		String action = intent.getAction();
		if ("com.dordaria.action.USER_LOGIN_SUCCESS".equals(action)) {
			inter.loginSuccess();
		} else if ("com.dordaria.action.USER_LOGIN_EXIT".equals(action)) {
			inter.loginExit();
		} else if ("com.dordaria.action.USER_TICKET_INVALID".equals(action)) {
			inter.ticketInvalid();
		}
	}
}
