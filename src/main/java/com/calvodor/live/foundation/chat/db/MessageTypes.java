package com.calvodor.live.foundation.chat.db;

import com.calvodor.live.foundation.sdkbase.common.CodeSequence;

/**
 * Each constant takes the next value from the shared counter when this class is initialized, so
 * values follow declaration order; inserting or reordering a line shifts every later value.
 */
final class MessageTypes extends CodeSequence {
    /**
     * messageType0 holds whatever the counter held before this class loaded, not necessarily zero,
     * since the counter is shared through CodeSequence.
     */
    static final int messageType0 = counter.getAndIncrement();
    static final int messageType1 = counter.getAndIncrement();
    static final int messageType2 = counter.getAndIncrement();
    static final int messageType3 = counter.getAndIncrement();
    static final int messageType4 = counter.getAndIncrement();
    static final int messageType5 = counter.getAndIncrement();
    static final int messageType6 = counter.getAndIncrement();
    static final int messageType7 = counter.getAndIncrement();
    static final int messageType8 = counter.getAndIncrement();
    static final int messageType9 = counter.getAndIncrement();
    static final int messageType10 = counter.getAndIncrement();
    static final int messageType11 = counter.getAndIncrement();
    static final int messageType12 = counter.getAndIncrement();
    static final int messageType13 = counter.getAndIncrement();
    static final int messageType14 = counter.getAndIncrement();
    static final int messageType15 = counter.getAndIncrement();
    static final int messageType16 = counter.getAndIncrement();
    static final int messageType17 = counter.getAndIncrement();
    static final int messageType18 = counter.getAndIncrement();
    static final int messageType19 = counter.getAndIncrement();
    static final int messageType20 = counter.getAndIncrement();
    static final int messageType21 = counter.getAndIncrement();
    static final int messageType22 = counter.getAndIncrement();
}
