/*
 * Holds one counter, starting at 0, from which subclasses draw their type numbers.
 */
package com.calvodor.multimediaservice.sdkbase.http;

import java.util.concurrent.atomic.AtomicInteger;

public class Type {
    protected static AtomicInteger base = new AtomicInteger(0);
}
