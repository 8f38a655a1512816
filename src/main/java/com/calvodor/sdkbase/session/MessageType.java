/*
 * Assigns six message-type ids, FIRST to SIXTH in declaration order. Each is taken with
 * getAndIncrement on the inherited counter base, so the values depend on how far base has advanced
 * when this class is initialised.
 */
package com.calvodor.sdkbase.session;

import com.calvodor.sdkbase.Type;

/**
 * 消息定义类，客户端需要定义的消息类型不同，可以在这个类里定义
 */
public final class MessageType extends Type {
    public static final int FIRST = base.getAndIncrement();
    public static final int SECOND = base.getAndIncrement();
    public static final int THIRD = base.getAndIncrement();
    public static final int FOURTH = base.getAndIncrement();
    public static final int FIFTH = base.getAndIncrement();
    public static final int SIXTH = base.getAndIncrement();
}
