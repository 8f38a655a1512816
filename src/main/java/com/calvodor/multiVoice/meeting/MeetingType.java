/*
 * Three int constants, each set by getAndIncrement on the inherited base, in declaration order.
 */
package com.calvodor.multiVoice.meeting;

import com.calvodor.sdkbase.Type;

final class MeetingType extends Type
{
    public static final int TYPE_FIRST = base.getAndIncrement();

    public static final int TYPE_SECOND = base.getAndIncrement();
    
    public static final int TYPE_THIRD = base.getAndIncrement();
}
