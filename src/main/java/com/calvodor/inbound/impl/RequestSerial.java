/*
 * Takes one request id from the inherited nextId counter when this class loads.
 */
package com.calvodor.inbound.impl;

import com.calvodor.live.foundation.sdkbase.request.RequestIdAllocator;

final class RequestSerial extends RequestIdAllocator {
    static final int serial = RequestSerial.nextId.getAndIncrement();
}
