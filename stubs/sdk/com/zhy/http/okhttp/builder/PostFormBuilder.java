// Stand-in for okhttputils' PostFormBuilder (com.zhy:okhttputils): POSTs multipart/form-data, one text part per
// param and one file part per file.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * This stub always sends multipart/form-data, even when no file was added. Upstream okhttputils
 * sends an application/x-www-form-urlencoded body when there are no files.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Object[] file : files) {
            // Every file part is typed application/octet-stream in this stub. Upstream guesses
            // each part's MIME type from its file name.
            body.addFormDataPart((String) file[0], (String) file[1], RequestBody.create(OCTET_STREAM, (File) file[2]));
        }
        return new RequestCall(requestBuilder().post(body.build()).build(), id);
    }
}
