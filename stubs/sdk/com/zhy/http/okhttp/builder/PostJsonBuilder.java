// Stand-in for okhttputils' postWithJson() builder (com.zhy:okhttputils; upstream has none): POSTs the param
// "data" verbatim as the body, Content-Type application/json; charset=utf-8, with every header added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostJsonBuilder extends OkHttpRequestBuilder<PostJsonBuilder> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public RequestCall build() {
        String body = params.get("data");
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body);
        return new RequestCall(requestBuilder().post(requestBody).build(), id);
    }
}
