package com.calvodor.android.http;

/** Result codes of the SDK servers' API; each SDK's own list extends it. */
public interface RKServiceBaseApiResponseCode {
}
