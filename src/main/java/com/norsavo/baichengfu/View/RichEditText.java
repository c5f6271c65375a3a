package com.norsavo.baichengfu.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norsavo.baichengfu.Bean.RichEditBean.FontStyle;
import com.norsavo.baichengfu.Bean.RichEditBean.RichImageSpan;

/**
 * The rich-text editor of the topic, sample-room and application forms. Bold, italic, size and
 * colour apply to the selected text if there is any, and always to what is typed next (the
 * current FontStyle). setImg puts an uploaded picture at the cursor; CustomHtml turns the content
 * into HTML.
 */
public class RichEditText extends AppCompatEditText {
    /**
     * The style of text typed from now on. fontSize and color 0 mean the editor's own.
     */
    private final FontStyle fontStyle = new FontStyle();
    private int typedStart, typedEnd;
    private boolean insertingImage;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0 && !insertingImage) {
                    typedStart = start;
                    typedEnd = start + count;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (typedEnd > typedStart) {
                    int start = typedStart, end = Math.min(typedEnd, s.length());
                    typedStart = typedEnd = 0;
                    applyFontStyle(s, start, end);
                }
            }
        });
    }

    private void applyFontStyle(Editable text, int start, int end) {
        if (fontStyle.isBold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontStyle.isItalic) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontStyle.fontSize > 0) {
            text.setSpan(new AbsoluteSizeSpan(fontStyle.fontSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontStyle.color != 0) {
            text.setSpan(new ForegroundColorSpan(fontStyle.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setBold(boolean isBold) {
        fontStyle.isBold = isBold;
        restyleSelection(StyleSpan.class, Typeface.BOLD, isBold ? new StyleSpan(Typeface.BOLD) : null);
    }

    public void setItalic(boolean isItalic) {
        fontStyle.isItalic = isItalic;
        restyleSelection(StyleSpan.class, Typeface.ITALIC, isItalic ? new StyleSpan(Typeface.ITALIC) : null);
    }

    /**
     * size in sp, e.g. FontStyle.SMALL, NORMAL or BIG.
     */
    public void setFontSize(int size) {
        fontStyle.fontSize = size;
        restyleSelection(AbsoluteSizeSpan.class, 0, new AbsoluteSizeSpan(size, true));
    }

    public void setFontColor(int color) {
        fontStyle.color = color;
        restyleSelection(ForegroundColorSpan.class, 0, new ForegroundColorSpan(color));
    }

    /**
     * Takes the spans of one kind (for StyleSpan only those of textStyle) off the selected text,
     * keeping them on the unselected parts, then lays span over the selection. No selection: only
     * the style of new text changes.
     */
    private void restyleSelection(Class<? extends CharacterStyle> kind, int textStyle, CharacterStyle span) {
        int start = getSelectionStart(), end = getSelectionEnd();
        if (start < 0 || start >= end) {
            return;
        }
        Editable text = getEditableText();
        for (CharacterStyle old : text.getSpans(start, end, kind)) {
            if (old instanceof StyleSpan && ((StyleSpan) old).getStyle() != textStyle) {
                continue;
            }
            int oldStart = text.getSpanStart(old), oldEnd = text.getSpanEnd(old);
            text.removeSpan(old);
            if (oldStart < start) {
                text.setSpan(old, oldStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (oldEnd > end) {
                text.setSpan(copy(old), end, oldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (span != null) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static CharacterStyle copy(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        } else if (span instanceof AbsoluteSizeSpan) {
            return new AbsoluteSizeSpan(((AbsoluteSizeSpan) span).getSize(), ((AbsoluteSizeSpan) span).getDip());
        }
        return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
    }

    /**
     * Loads the picture at url and puts it at the cursor on a line of its own, as wide as the
     * editor at most. If it can't be loaded a gray box stands for it; the url is kept either way.
     */
    public void setImg(final String url) {
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Glide may reuse its own bitmap once the request is cleared; the span keeps a copy.
                insertImage(url, resource.copy(Bitmap.Config.ARGB_8888, false));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Bitmap box = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
                box.eraseColor(Color.LTGRAY);
                insertImage(url, box);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void insertImage(String url, Bitmap bitmap) {
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = getResources().getDisplayMetrics().widthPixels / 2;
        }
        if (bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        Editable text = getEditableText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        SpannableStringBuilder image = new SpannableStringBuilder();
        if (start > 0 && text.charAt(start - 1) != '\n') {
            image.append('\n');
        }
        image.append('\uFFFC');
        image.setSpan(new RichImageSpan(getContext(), bitmap, Uri.parse(url)), image.length() - 1, image.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        image.append('\n');
        insertingImage = true;
        text.replace(start, end, image);
        insertingImage = false;
        setSelection(start + image.length());
    }
}
