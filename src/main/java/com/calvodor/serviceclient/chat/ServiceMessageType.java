package com.calvodor.serviceclient.chat;

import com.calvodor.multimediaservice.sdkbase.http.Type;

/**
 * Each id takes the current value of the shared counter in Type, so the ids depend on declaration
 * order and on how many ids other Type subclasses have already claimed.
 */
final class ServiceMessageType extends Type {
	static final int typeAllotAgent = base.getAndIncrement();
	static final int typeDownAvatar = base.getAndIncrement();
	static final int typeHisMsg = base.getAndIncrement();
	static final int typeWaitNum = base.getAndIncrement();
	static final int typeSendText = base.getAndIncrement();
	static final int typeSendMms = base.getAndIncrement();
	static final int typeDownThumb = base.getAndIncrement();
	static final int typeDownMedia = base.getAndIncrement();
	static final int typeEvaluate = base.getAndIncrement();
	/**
	 * From here the counter keeps stepping up, so each of these ids follows typeEvaluate without repeating it;
	 * reordering these lines changes which id each name receives.
	 */
	static final int typeLeaveMessage = base.getAndIncrement();
	static final int typeLogout = base.getAndIncrement();
	static final int typeSendToRobot = base.getAndIncrement();
	static final int typeId13 = base.getAndIncrement();
}
