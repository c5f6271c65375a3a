package com.norsavo.baichengfu.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern IMG_SRC = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    /**
     * Reads an HTML fragment such as a topic body. With isImage true, returns the src of each
     * &lt;img&gt; in document order (what the WebView reports when an image is tapped); with false,
     * returns the text between tags, one entry per non-blank run, trimmed. A null html gives an
     * empty list.
     */
    public static ArrayList<String> getTextFromHtml(String html, boolean isImage) {
        ArrayList<String> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        if (isImage) {
            Matcher m = IMG_SRC.matcher(html);
            while (m.find()) {
                String src = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
                list.add(src.replace("&amp;", "&"));
            }
        } else {
            for (String text : TAG.split(html)) {
                if (!text.trim().isEmpty()) {
                    list.add(text.trim());
                }
            }
        }
        return list;
    }
}
