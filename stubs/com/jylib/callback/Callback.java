// Stand-in for com.jylib.callback.Callback of the app maker's own (unpublished) HTTP library:
// the answer of an asynchronous request, called on the main thread.
package com.jylib.callback;

import com.jylib.HttpInfo;

import java.io.IOException;

public interface Callback {

    /**
     * HTTP 200: info.getRetDetail() is the response body
     */
    void onSuccess(HttpInfo info) throws Exception;

    /**
     * anything else (other status, no connection): info.getRetDetail() is the error message
     */
    void onFailure(HttpInfo info) throws IOException;
}
