/*
 * Holds the HTTP client and a map of named response parsers, both gathered through a Builder whose
 * create call throws IllegalArgumentException when no client was set. The built config reads the
 * Builder's fields directly, so later calls on the same Builder still show through it.
 */
package com.mirenor.hqutilslibrary.common.http.config;

import android.support.v4.util.ArrayMap;

import com.mirenor.hqutilslibrary.common.http.IHttpClient;

public class HttpConfig {
    private Builder mBuilder;

    private HttpConfig(Builder builder) {
        this.mBuilder = builder;
    }

    public IHttpClient getHttpClient() {
        return mBuilder.client;
    }

    public ArrayMap<String, IParseResponse> getParseResponseMap() {
        return mBuilder.parseMap;
    }

    public static class Builder {
        private IHttpClient client;
        private ArrayMap<String, IParseResponse> parseMap;

        public Builder() {
            parseMap = new ArrayMap<>();
        }

        public Builder addParseResponse(String type, IParseResponse iParseResponse) {
            // A null parser is dropped, and the first parser registered for a type wins; later
            // ones with the same key are ignored.
            if (null != iParseResponse && !parseMap.containsKey(type))
                parseMap.put(type, iParseResponse);
            return this;
        }

        public Builder setHttpClient(IHttpClient client) {
            this.client = client;
            return this;
        }

        public HttpConfig create() {
            if (client == null) {
                throw new IllegalArgumentException("请设置httpClient!!!");
            }
            return new HttpConfig(this);
        }
    }
}
