/*
 * Immutable: type is final and can be read as the field or through getType.
 */
package com.lantaren.ximi.model;

/**
 * EventBus 刷新事件: type 0 登录状态变了 (登录、完善资料后), 1 活动变了 (加入、点赞后)
 */
public class RefreshModel {
	public final int type;

	public RefreshModel(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
