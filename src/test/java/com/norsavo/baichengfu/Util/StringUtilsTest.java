package com.norsavo.baichengfu.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** Tapping a picture of a topic or sample room opens the viewer at that picture among all of them. */
public class StringUtilsTest {

    @Test
    public void listsImageSourcesInDocumentOrder() {
        String html = "<p>床<IMG style='max-width:100%' SRC='http://127.0.0.1/1.jpg'></p><img alt=\"x\" src=\"http://127.0.0.1/2.jpg\"/>"
                + "<p>柜 <img src=http://127.0.0.1/3.jpg></p>";
        assertEquals(Arrays.asList("http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg", "http://127.0.0.1/3.jpg"),
                StringUtils.getTextFromHtml(html, true));
        assertEquals(Arrays.asList("床", "柜"), StringUtils.getTextFromHtml(html, false));
    }
}
