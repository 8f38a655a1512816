/*
 * Callback that receives one engine result as an org.json JSONObject.
 */
package com.ixnevel.mockexam.impl;

import org.json.JSONObject;

public interface IEngineResultCallback {
    void onResult(JSONObject result);
}
