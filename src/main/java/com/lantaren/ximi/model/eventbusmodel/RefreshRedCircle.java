/*
 * Immutable: the final type code is fixed at construction and read through the field or getType.
 */
package com.lantaren.ximi.model.eventbusmodel;

/**
 * EventBus 事件: 刷新消息tab的小红点; type 说明是哪里发的 (2 = 消息页点开通知或确认)
 */
public class RefreshRedCircle {
	public final int type;

	public RefreshRedCircle(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
