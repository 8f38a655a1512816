/*
 * Immutable entry for the attachment panel: the action it stands for, the drawable resource of its
 * icon and its label.
 */
package com.calvodor.customerservice.entity;

/**
 * 附件面板中的一项
 */
public class RKServiceChatMsgAttachItem {
	public enum ATTACH_TYPE {
		/** 选择本地图片 */
		SELECTLOCALIMAGE,
		/** 拍照 */
		TAKEPHOTO,
		/** 发送文件 */
		FILE
	}

	public final ATTACH_TYPE type;
	public final int iconResId;
	public final String name;

	public RKServiceChatMsgAttachItem(ATTACH_TYPE type, int iconResId, String name) {
		this.type = type;
		this.iconResId = iconResId;
		this.name = name;
	}
}
