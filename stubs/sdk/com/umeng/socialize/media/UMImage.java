// Stand-in for Umeng share's UMImage (com.umeng.umsdk:share-core), which no registry here serves: an image by url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
