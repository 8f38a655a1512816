package com.calvodor.sdkbase;

import java.util.concurrent.atomic.AtomicInteger;

/** Shared counter for the request and event type numbers of the SDK's modules (each type a distinct number). */
public class Type {
    /**
     * Shared by subclasses through protected static. AtomicInteger keeps numbers from repeating
     * when modules take them from different threads.
     */
    protected static AtomicInteger base = new AtomicInteger(0);
}
