package com.norsavo.baichengfu.Util;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

/**
 * Turns a response body into the callback's bean with Gson. A body that is not valid JSON for the
 * bean throws JsonSyntaxException from here.
 */
public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
