/*
 * Stand-in for the com.terran.frame helper's HTTP set-up: constructBuilder()...build() installs
 * the okhttp3 client, the first and second base address each with its dynamic path space, and
 * the reply type that JSON replies parse into by default.
 */
package com.terran.frame.http;

import okhttp3.OkHttpClient;

public class THttp {
    OkHttpClient client;
    String baseUrl, dynamicSpace, secondBaseUrl, secondDynamicSpace;
    Class<?> jsonType;

    public Builder constructBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final THttp http;
        private TDefultOkhttpClient client;
        private String baseUrl, dynamicSpace, secondBaseUrl, secondDynamicSpace;
        private Class<?> jsonType;

        Builder(THttp http) {
            this.http = http;
        }

        public Builder client(TDefultOkhttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public Builder addDynamicBaseUrlSpace(String space) {
            dynamicSpace = space;
            return this;
        }

        public Builder addSecondBaseUrl(String url) {
            secondBaseUrl = url;
            return this;
        }

        public Builder addSecondDynamicBaseUrlSpace(String space) {
            secondDynamicSpace = space;
            return this;
        }

        public Builder setDefultJsonType(Class<?> type) {
            jsonType = type;
            return this;
        }

        public THttp build() {
            http.client = client != null ? client.build() : new OkHttpClient();
            http.baseUrl = baseUrl;
            http.dynamicSpace = dynamicSpace;
            http.secondBaseUrl = secondBaseUrl;
            http.secondDynamicSpace = secondDynamicSpace;
            http.jsonType = jsonType;
            return http;
        }
    }
}
