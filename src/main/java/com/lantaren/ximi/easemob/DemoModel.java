/*
 * Each getter reads the private settings file fresh, and each setter writes it back.
 */
package com.lantaren.ximi.easemob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置, 存在 SharedPreferences 里 (现在只有新消息通知开关, 默认开)
 */
public class DemoModel {
	private static final String PREF_NAME = "chat_settings";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";

	private final SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public void setSettingMsgNotification(boolean on) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// already sees the new value.
		preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, on).apply();
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
	}
}
