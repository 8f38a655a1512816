/*
 * Integer codes for chat requests and events, each drawn from the counter inherited from
 * CodeSequence. Static initializers run in declaration order, so each constant in turn takes the
 * counter's current value and advances it.
 */
package com.calvodor.live.foundation.chat.db;

import com.calvodor.live.foundation.sdkbase.common.CodeSequence;

/**
 * Package-private and final, so only this package reads these codes and no subclass can extend the
 * sequence through it.
 */
final class MessageTypes extends CodeSequence {
    /**
     * SET_MSG_REMIND holds whatever the counter held before this class loaded, not necessarily zero,
     * since the counter is shared through CodeSequence.
     */
    static final int SET_MSG_REMIND = counter.getAndIncrement();
    static final int SINGLE_SEND_TEXT = counter.getAndIncrement();
    static final int SINGLE_SEND_MMS = counter.getAndIncrement();
    static final int GROUP_SEND_TEXT = counter.getAndIncrement();
    static final int GROUP_SEND_MMS = counter.getAndIncrement();
    static final int REVOKE_MESSAGE = counter.getAndIncrement();
    static final int GET_MMS_FILE = counter.getAndIncrement();
    static final int GET_MMS_THUMB = counter.getAndIncrement();
    static final int PUSH_MESSAGE = counter.getAndIncrement();
    static final int GET_GROUP_INFO = counter.getAndIncrement();
    static final int GET_GROUP_USERS = counter.getAndIncrement();
    static final int CREATE_GROUP = counter.getAndIncrement();
    static final int UPDATE_GROUP_INFO = counter.getAndIncrement();
    static final int GROUP_INVITE_AUTH = counter.getAndIncrement();
    static final int INVITE_GROUP = counter.getAndIncrement();
    static final int LEAVE_GROUP = counter.getAndIncrement();
    static final int KICK_USER = counter.getAndIncrement();
    static final int TRANSFER_GROUP = counter.getAndIncrement();
    static final int MASK_GROUP_REMIND = counter.getAndIncrement();
    static final int GET_HIS_MESSAGE = counter.getAndIncrement();
    static final int messageType20 = counter.getAndIncrement();
    static final int messageType21 = counter.getAndIncrement();
    static final int messageType22 = counter.getAndIncrement();
}
