// Stand-in for okhttputils' GenericsCallback (com.zhy:okhttputils): T is read from the subclass's generic
// superclass (new GenericsCallback<XBean>(serializator){...}); the body goes through the serializator. When T
// is not given (a raw subclass) or is String, the body is handed over as a String.
package com.zhy.http.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    private final IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return (T) string;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(arg instanceof Class) || arg == String.class) {
            return (T) string;
        }
        return mGenericsSerializator.transform(string, (Class<T>) arg);
    }
}
