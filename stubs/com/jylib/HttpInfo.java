// Stand-in for com.jylib.HttpInfo of the app maker's own (unpublished) HTTP library:
// one request (url, headers, form fields or a JSON body, request type) and, once done, its answer.
package com.jylib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    /** request types, as setRequestType takes them */
    static final int POST = 1;
    static final int GET = 2;

    final String url;
    final Map<String, String> heads;
    final Map<String, String> params;
    final String paramJson;
    final int requestType;

    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        heads = builder.heads;
        params = builder.params;
        paramJson = builder.paramJson;
        requestType = builder.requestType;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * 成功时为响应内容，失败时为错误信息
     */
    public String getRetDetail() {
        return retDetail;
    }

    void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> heads = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private String paramJson;
        private int requestType = GET;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** request headers */
        public Builder addHeads(Map<String, String> heads) {
            this.heads.putAll(heads);
            return this;
        }

        /** urlencoded form fields: the body of a POST, the query of a GET */
        public Builder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /** a JSON body (Content-Type application/json) */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        /** 1 POST, 2 GET */
        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
