/*
 * Holds a single shared int error-code constant with no behaviour.
 */
package com.ixnevel.corelib.core.config;

public class ErrorCode
{
    public final static int ERROR_NETWORK = 10099;
}
