// Stand-in for com.jylib.HttpInfo of the app maker's own (unpublished) HTTP library:
// one request (url, headers, form fields or a JSON body, request type) and, once done, its answer.
package com.jylib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    final String url;
    final Map<String, String> heads;
    final Map<String, String> params;
    final String paramJson;

    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        heads = builder.heads;
        params = builder.params;
        paramJson = builder.paramJson;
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

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** request headers */
        public Builder addHeads(Map<String, String> heads) {
            this.heads.putAll(heads);
            return this;
        }

        /** urlencoded form fields, the body of the POST */
        public Builder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /** a JSON body (Content-Type application/json) */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        /** 1 POST, 2 GET: the app's calls all ask for 1, and every request here is a POST */
        public Builder setRequestType(int requestType) {
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
