/*
 * Callback told when an engine run ends, with a code and message.
 */
package com.ixnevel.mockexam.impl;

public interface IEngineEndCallback {
    void onEnd(int eof, String message);
}
