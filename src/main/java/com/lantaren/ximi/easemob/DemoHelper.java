/*
 * Single shared entry point to chat features: it hands out one settings model per process and
 * forwards logout to the SDK's chat manager with the caller's callback.
 */
package com.lantaren.ximi.easemob;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lantaren.ximi.base.MyApplication;

/**
 * 聊天帮助类 (单例): 设置 model 和退出聊天登录
 */
public class DemoHelper {
	private static DemoHelper instance = null;
	private DemoModel demoModel = null;

	private DemoHelper() {
	}

	/**
	 * Synchronized, so two threads racing on first use still get one instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * Built on first use with the application context.
	 */
	public synchronized DemoModel getModel() {
		if (demoModel == null) {
			demoModel = new DemoModel(MyApplication.getInstance());
		}
		return demoModel;
	}

	/**
	 * 退出聊天登录; 这里没有推送, unbindDeviceToken 不起作用. callback 可以为 null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
