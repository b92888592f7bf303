package com.veldanix.youth.model.fillblank;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns each blank of a question's text (a run of two or more underscores, such as "___") into a
 * ReplaceSpan. Tapping a blank opens inputEt on it; what was typed goes into that blank when
 * a blank (the same one too) is tapped or setData is called, and getAnswer gives the blanks' texts in order.
 * With isStatic the input box stays where the layout put it, else it is moved over the tapped blank.
 */
public abstract class SpansManager {

    private static final Pattern BLANK = Pattern.compile("_{2,}");

    protected Context context;
    protected TextView textView;
    protected EditText inputEt;
    protected int currentSpanId = -1;
    protected List<ReplaceSpan> mSpans = new ArrayList<>();

    private final boolean isStatic;
    private ReplaceSpan.SpanPainterInterface mSpanPainter;
    private int mBlankWidth;

    public SpansManager(TextView textView, EditText inputEt, boolean isStatic) {
        this.context = textView.getContext();
        this.textView = textView;
        this.inputEt = inputEt;
        this.isStatic = isStatic;
    }

    /**
     * The painter of a blank that is not being typed into.
     */
    protected abstract ReplaceSpan.SpanPainterInterface getSpanPainter();

    /**
     * The painter of the blank being typed into.
     */
    protected abstract ReplaceSpan.SpanPainterInterface getInputSpanPaninter();

    public void handleBlank(String content) {
        mSpanPainter = getSpanPainter();
        mBlankWidth = (int) (textView.getTextSize() * 4);
        mSpans.clear();
        currentSpanId = -1;
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        Matcher matcher = BLANK.matcher(builder);
        while (matcher.find()) {
            ReplaceSpan span = new ReplaceSpan(mSpans.size(), mBlankWidth, mSpanPainter, this::onSpanClick);
            mSpans.add(span);
            builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    span.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        inputEt.setVisibility(View.GONE);
    }

    private void onSpanClick(int id) {
        setData(inputEt.getText().toString(), null, currentSpanId);
        currentSpanId = id;
        ReplaceSpan span = mSpans.get(id);
        span.setSpanPaint(getInputSpanPaninter());
        inputEt.setVisibility(View.VISIBLE);
        inputEt.setText(span.getText());
        inputEt.setSelection(inputEt.getText().length());
        if (!isStatic) {
            placeInput(id);
        }
        showImm(true, inputEt);
        textView.invalidate();
    }

    private void placeInput(int id) {
        Layout layout = textView.getLayout();
        if (layout == null) return;
        int start = ((Spanned) textView.getText()).getSpanStart(mSpans.get(id));
        int line = layout.getLineForOffset(start);
        inputEt.setX(textView.getX() + textView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start));
        inputEt.setY(textView.getY() + textView.getTotalPaddingTop() + layout.getLineTop(line));
    }

    /**
     * Puts text into blank spanId and draws it with painter, or with the normal painter when that is
     * null. An id outside the blanks (no blank opened yet) changes nothing.
     */
    protected void setData(String text, ReplaceSpan.SpanPainterInterface painter, int spanId) {
        if (spanId < 0 || spanId >= mSpans.size()) return;
        ReplaceSpan span = mSpans.get(spanId);
        span.mText = text == null ? "" : text;
        TextPaint paint = textView.getPaint();
        span.setTextWidth(Math.max(mBlankWidth, (int) (paint.measureText(span.mText) + paint.measureText(" ") * 2)));
        span.setSpanPaint(painter != null ? painter : mSpanPainter);
        textView.setText(textView.getText());
    }

    /**
     * The text of each blank, in the order of the blanks.
     */
    public List<String> getAnswer() {
        List<String> answer = new ArrayList<>(mSpans.size());
        for (ReplaceSpan span : mSpans) {
            answer.add(span.getText());
        }
        return answer;
    }

    protected boolean showImm(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || imm == null) return false;
        if (show) {
            view.requestFocus();
            return imm.showSoftInput(view, 0);
        }
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
