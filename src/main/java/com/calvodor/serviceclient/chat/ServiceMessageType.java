package com.calvodor.serviceclient.chat;

import com.calvodor.multimediaservice.sdkbase.http.Type;

/**
 * Each id takes the current value of the shared counter in Type, so the ids depend on declaration
 * order and on how many ids other Type subclasses have already claimed.
 */
final class ServiceMessageType extends Type {
	static final int typeId1 = base.getAndIncrement();
	static final int typeId2 = base.getAndIncrement();
	static final int typeId3 = base.getAndIncrement();
	static final int typeId4 = base.getAndIncrement();
	static final int typeId5 = base.getAndIncrement();
	static final int typeId6 = base.getAndIncrement();
	static final int typeId7 = base.getAndIncrement();
	static final int typeId8 = base.getAndIncrement();
	static final int typeId9 = base.getAndIncrement();
	/**
	 * From here the counter steps down, so typeId10 repeats typeId9 plus one and typeId11 repeats
	 * typeId9; reordering these lines changes which ids collide.
	 */
	static final int typeId10 = base.getAndDecrement();
	static final int typeId11 = base.getAndDecrement();
	static final int typeId12 = base.getAndDecrement();
	static final int typeId13 = base.getAndDecrement();
}
