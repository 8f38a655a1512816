/*
 * Exposes the build's API server root and version path, read from BuildConfig, as constants.
 */
package com.lornenor.education.base.http;

import com.lornenor.education.excellentlearning.BuildConfig;

public interface BasicHttpApi {

    String ROOT_HOST_NAME = BuildConfig.API_SERVER_URL;

    String API_PATH = BuildConfig.API_VERSION;
}
