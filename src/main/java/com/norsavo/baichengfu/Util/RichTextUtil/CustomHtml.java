package com.norsavo.baichengfu.Util.RichTextUtil;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

/**
 * HTML of RichEditText's content for the server, shown later in a WebView and stripped of tags in
 * list previews. Unlike android.text.Html it keeps Chinese text as it is (no &amp;#NNNNN;
 * entities) and writes only what the editor sets: bold, italic, size, colour and images.
 */
public class CustomHtml {

    /**
     * option 0 puts each line in its own &lt;p&gt; (an empty line is &lt;br&gt;); any other value
     * keeps all lines in one &lt;p&gt; separated by &lt;br&gt;. Text that is empty or only blanks gives "".
     */
    public static String toHtml(Spanned text, int option) {
        if (text == null || text.toString().trim().isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (option != 0) {
            out.append("<p>");
        }
        int start = 0;
        while (start <= text.length()) {
            int end = indexOfNewline(text, start);
            if (option == 0) {
                if (end == start) {
                    out.append("<br>");
                } else {
                    out.append("<p>");
                    withinLine(out, text, start, end);
                    out.append("</p>");
                }
            } else {
                if (start > 0) {
                    out.append("<br>");
                }
                withinLine(out, text, start, end);
            }
            start = end + 1;
        }
        if (option != 0) {
            out.append("</p>");
        }
        return out.toString();
    }

    private static int indexOfNewline(Spanned text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                return i;
            }
        }
        return text.length();
    }

    /**
     * Writes one line run by run. Runs with the same styles share one set of tags, so the spans the
     * editor lays on each typed piece don't split the markup.
     */
    private static void withinLine(StringBuilder out, Spanned text, int start, int end) {
        String openTags = "";
        for (int i = start; i < end; ) {
            int next = text.nextSpanTransition(i, end, CharacterStyle.class);
            ImageSpan[] images = text.getSpans(i, next, ImageSpan.class);
            if (images.length > 0) {
                out.append(closeTags(openTags));
                openTags = "";
                for (ImageSpan image : images) {
                    if (text.getSpanStart(image) >= i && image.getSource() != null) {
                        out.append("<img src=\"").append(escape(image.getSource())).append("\">");
                    }
                }
                i = next;
                continue;
            }
            String tags = openTags(text.getSpans(i, next, CharacterStyle.class));
            if (!tags.equals(openTags)) {
                out.append(closeTags(openTags)).append(tags);
                openTags = tags;
            }
            out.append(escape(text.subSequence(i, next).toString()));
            i = next;
        }
        out.append(closeTags(openTags));
    }

    private static String openTags(CharacterStyle[] styles) {
        boolean bold = false, italic = false;
        Integer size = null, color = null;
        // Spans come in the order they were set, so a later size or colour wins as on screen.
        for (CharacterStyle style : styles) {
            if (style instanceof StyleSpan) {
                int s = ((StyleSpan) style).getStyle();
                bold |= (s & Typeface.BOLD) != 0;
                italic |= (s & Typeface.ITALIC) != 0;
            } else if (style instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan span = (AbsoluteSizeSpan) style;
                // CSS px are Android dp.
                size = Math.round(span.getDip() ? span.getSize()
                        : span.getSize() / Resources.getSystem().getDisplayMetrics().density);
            } else if (style instanceof ForegroundColorSpan) {
                color = ((ForegroundColorSpan) style).getForegroundColor() & 0xFFFFFF;
            }
        }
        String css = (size == null ? "" : "font-size:" + size + "px;")
                + (color == null ? "" : String.format("color:#%06X;", color));
        return (bold ? "<b>" : "") + (italic ? "<i>" : "") + (css.isEmpty() ? "" : "<span style=\"" + css + "\">");
    }

    private static String closeTags(String openTags) {
        return (openTags.contains("<span") ? "</span>" : "") + (openTags.contains("<i>") ? "</i>" : "")
                + (openTags.contains("<b>") ? "</b>" : "");
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '"') {
                out.append("&quot;");
            } else if (c == ' ' && i + 1 < s.length() && s.charAt(i + 1) == ' ') {
                out.append("&nbsp;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
