/*
 * Image span that draws a bitmap but reports the image's Uri string as its source, which
 * Html.toHtml uses as the img src.
 */
package com.norsavo.baichengfu.Bean.RichEditBean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

public class RichImageSpan extends ImageSpan {

    private Uri mUri;

    public RichImageSpan(Context context, Bitmap b,Uri mUri) {
        super(context, b);
        this.mUri = mUri;
    }

    @Override
    public String getSource() {
        // Throws NullPointerException if the span was built with a null Uri.
        return mUri.toString();
    }

}
