/*
 * Runs under Robolectric so that RichEditText and spans can be built on the JVM, and checks
 * CustomHtml.toHtml three ways: styles set while typing become tags and inline CSS, image spans
 * become img tags in text order, and whitespace-only text gives nothing. The image test then feeds
 * its HTML to StringUtils.getTextFromHtml to check that the urls come back.
 */
package com.norsavo.baichengfu.Util.RichTextUtil;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.norsavo.baichengfu.Bean.RichEditBean.RichImageSpan;
import com.norsavo.baichengfu.Util.StringUtils;
import com.norsavo.baichengfu.View.RichEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A topic body written in the editor reaches the server as HTML whose images the viewer finds again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomHtmlTest {

    @Test
    public void typedStylesBecomeTags() {
        RichEditText editor = new RichEditText(RuntimeEnvironment.getApplication());
        editor.setBold(true);
        // The two appends under one bold setting come out as a single <b>粗体</b> run in the
        // expected HTML, not two runs.
        editor.append("粗");
        editor.append("体");
        editor.setBold(false);
        editor.setFontSize(18);
        // The ARGB value 0xFFF64C4C appears as #F64C4C in the expected style, so the alpha byte is
        // dropped.
        editor.setFontColor(0xFFF64C4C);
        editor.append("红<");
        editor.setFontSize(16);
        // Two newlines give </p><br><p>, and the color set before still applies to "x" after the
        // size changes to 16.
        editor.append("\n\nx");
        // The '<' typed into the text must come out escaped as &lt;.
        assertEquals("<p><b>粗体</b><span style=\"font-size:18px;color:#F64C4C;\">红&lt;</span></p><br>"
                        + "<p><span style=\"font-size:16px;color:#F64C4C;\">x</span></p>",
                CustomHtml.toHtml(editor.getEditableText(), 0));
    }

    @Test
    public void imagesKeepTheirUrlsInOrder() {
        SpannableStringBuilder text = new SpannableStringBuilder("看\uFFFC\n\uFFFC");
        text.setSpan(image("http://127.0.0.1/a.jpg?w=1&h=2"), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(image("http://127.0.0.1/b.jpg"), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String html = CustomHtml.toHtml(text, 0);
        // The '&' in the query is escaped to &amp; inside the src attribute.
        assertEquals("<p>看<img src=\"http://127.0.0.1/a.jpg?w=1&amp;h=2\"></p><p><img src=\"http://127.0.0.1/b.jpg\"></p>", html);
        // getTextFromHtml gives the urls back unescaped, matching what was put into the spans.
        assertEquals(Arrays.asList("http://127.0.0.1/a.jpg?w=1&h=2", "http://127.0.0.1/b.jpg"),
                StringUtils.getTextFromHtml(html, true));
    }

    @Test
    public void blankContentIsEmpty() {
        // Text with only spaces and a newline gives an empty string rather than empty paragraphs.
        assertEquals("", CustomHtml.toHtml(new SpannableStringBuilder(" \n "), 0));
    }

    private static RichImageSpan image(String url) {
        // The expected HTML holds only the url, so a 4x4 bitmap is enough.
        return new RichImageSpan(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Uri.parse(url));
    }
}
