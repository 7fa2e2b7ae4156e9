/*
 * Stand-in for the ReadMoreTextView library: a TextView that shows its text cut to a number of
 * lines (trim mode 0, the default) or of characters (trim mode 1), followed by the collapsed label
 * ("read more"); tapping the label shows the whole text followed by the expanded label ("read
 * less"), and tapping that cuts it again. The label colours are given as colour resource ids.
 */
package com.colormoon.readmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ReadMoreTextView extends TextView {

    private static final int TRIM_MODE_LENGTH = 1;
    private static final String ELLIPSIS = "... ";

    private CharSequence fullText;
    private CharSequence collapsedText;
    private CharSequence expandedText;
    private int collapsedTextColor;
    private int expandedTextColor;
    private int trimMode;
    private int trimLines;
    private int trimLength;
    private boolean expanded;
    /** Where the text is cut in line mode, found once it is laid out; 0 while it fits. */
    private int lineCut;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedText = "Read more";
        expandedText = "Read less";
        collapsedTextColor = getCurrentTextColor();
        expandedTextColor = getCurrentTextColor();
        trimLines = 2;
        trimLength = 240;
        setMovementMethod(LinkMovementMethod.getInstance());
        addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> cutLines());
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        refresh();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        refresh();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        refresh();
    }

    public void setCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
        refresh();
    }

    public void setExpandedText(CharSequence expandedText) {
        this.expandedText = expandedText;
        refresh();
    }

    public void setCollapsedTextColor(int colorResId) {
        collapsedTextColor = getContext().getColor(colorResId);
        refresh();
    }

    public void setExpandedTextColor(int colorResId) {
        expandedTextColor = getContext().getColor(colorResId);
        refresh();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // also reached from TextView's constructor, before this class's fields are set
        fullText = text == null ? "" : text;
        refresh();
    }

    private void refresh() {
        lineCut = 0;
        show();
        cutLines();
    }

    private void show() {
        super.setText(shown(), BufferType.SPANNABLE);
    }

    /** In line mode, once laid out with the whole text, finds where to cut so the label fits. */
    private void cutLines() {
        Layout layout = getLayout();
        if (trimMode == TRIM_MODE_LENGTH || expanded || lineCut > 0 || trimLines <= 0
                || layout == null || layout.getLineCount() <= trimLines) {
            return;
        }
        int end = layout.getLineEnd(trimLines - 1) - ELLIPSIS.length() - collapsedText.length();
        lineCut = Math.max(end, 1);
        show();
    }

    private CharSequence shown() {
        boolean cut = trimMode == TRIM_MODE_LENGTH ? fullText.length() > trimLength : lineCut > 0;
        if (!cut) {
            return fullText;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (expanded) {
            sb.append(fullText).append(" ");
        } else {
            int end = trimMode == TRIM_MODE_LENGTH ? trimLength : Math.min(lineCut, fullText.length());
            sb.append(fullText, 0, end).append(ELLIPSIS);
        }
        int start = sb.length();
        int color = expanded ? expandedTextColor : collapsedTextColor;
        sb.append(expanded ? expandedText : collapsedText);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                show();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
