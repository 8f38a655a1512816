/*
 * Numbers request kinds from Type's shared counter, so the constants are distinct and follow
 * declaration order.
 */
package com.calvodor.multimediaservice.sdkbase.http;

public final class RequestType extends Type {
    public static final int AGENT_PROFILE = base.getAndIncrement();
    public static final int MESSAGE = base.getAndIncrement();

    public static final int CUSTOMER_PROFILE = base.getAndIncrement();
    public static final int AGENT_PROFILE_SS = base.getAndIncrement();
}
