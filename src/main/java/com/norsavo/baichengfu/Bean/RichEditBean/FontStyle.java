/*
 * Plain mutable text style: size, int color and four on/off flags, plus preset colors as
 * alpha-first hex strings and three preset sizes.
 */
package com.norsavo.baichengfu.Bean.RichEditBean;

public class FontStyle {
    public int fontSize;
    public int color;
    public boolean isBold,isItalic,isUnderline,isStreak;

    public static final String RED = "#FFF64C4C";
    public static final String BLACK = "#FF212121";
    public static final String GREY = "#FF878787";
    public static final String BLUE = "#FF007AFF";
    public static final int BIG = 18;
    public static final int NORMAL = 16;
    public static final int SMALL = 14;

}
