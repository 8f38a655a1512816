/*
 * Stores the selected city for the mock-test module in a shared preferences store named mold_test,
 * behind a lazily created singleton. The name and the id are both kept under the mold_test_module
 * group, and the name reads back as 全部 until one is written.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;

import com.galnerex.mrouter.core.SharedPreferencesManager;

public class MoldTestSPUtilsManager {

    private static MoldTestSPUtilsManager sMoldTestSPUtilsManager;

    private static SharedPreferencesManager sSharedPreferencesManager;

    public static MoldTestSPUtilsManager getInstance(Context context) {
        if (sMoldTestSPUtilsManager == null) {
            sMoldTestSPUtilsManager = new MoldTestSPUtilsManager(context);
        }
        return sMoldTestSPUtilsManager;
    }

    private MoldTestSPUtilsManager(Context context) {
        if (sSharedPreferencesManager == null) {
            // The application context is passed so that the static manager does not keep a
            // reference to the caller's context.
            sSharedPreferencesManager = SharedPreferencesManager.getInstance(context.getApplicationContext(), "mold_test");
        }
    }

    public String readCurrentCityName() {
        return (String) sSharedPreferencesManager.getParam("mold_test_module", "current_city", "全部");
    }

    public void writeCurrentCityName(String cityName) {
        sSharedPreferencesManager.setParam("mold_test_module", "current_city", cityName);
    }

    public void writeCurrentCityId(String cityId) {
        sSharedPreferencesManager.setParam("mold_test_module", "current_city_id", cityId);
    }
}
