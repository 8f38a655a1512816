/*
 * Hands out the network.covert StringConverterFactory, so the old and new network layers convert
 * strings identically; this class cannot be instantiated.
 */
package com.ixnevel.corelib.core.oldnetwork.covert;

/**
 * 旧网络层的字符串转换：与 network.covert 的相同
 */
public final class StringConverterFactory {
    public static com.ixnevel.corelib.core.network.covert.StringConverterFactory create() {
        return com.ixnevel.corelib.core.network.covert.StringConverterFactory.create();
    }

    private StringConverterFactory() {
    }
}
