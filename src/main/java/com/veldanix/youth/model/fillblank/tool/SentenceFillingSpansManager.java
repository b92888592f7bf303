/*
 * Manages the blanks of a sentence-filling question, with the same hint and input painters, blank
 * navigation and completion checks as the cloze manager. The two done methods end editing by
 * hiding the keyboard and input and clearing the movement method. They then recolor blanks by
 * result, and the list form also writes stored answers back into each blank. showImm is overridden
 * to show or hide the soft keyboard directly through InputMethodManager.
 */
package com.veldanix.youth.model.fillblank.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.fillblank.ReplaceSpan;
import com.veldanix.youth.model.fillblank.SpansManager;

import java.util.List;

public class SentenceFillingSpansManager extends SpansManager {
	private HintLineSpan mHintLineSpan;
	private ReplaceSpan.LineSpan mInputLineSpan;

	public SentenceFillingSpansManager(TextView textView, EditText inputEt, boolean isStatic) {
		super(textView, inputEt, isStatic);
	}

	@Override
	protected ReplaceSpan.SpanPainterInterface getSpanPainter() {
		Resources res = context.getResources();
		int colorFile = res.getColor(R.color.fill_blank_background);
		mHintLineSpan = new HintLineSpan(res.getColor(R.color.fill_blank_hint_line), colorFile, "点击答题");
		mHintLineSpan.setTextSize(res.getDimension(R.dimen.fill_blank_hint));
		mInputLineSpan = new ReplaceSpan.LineSpan(colorFile, colorFile);
		mInputLineSpan.setTextSize(res.getDimension(R.dimen.fill_blank_hint_input));
		return mHintLineSpan;
	}

	@Override
	protected ReplaceSpan.SpanPainterInterface getInputSpanPaninter() {
		return mInputLineSpan;
	}

	public void done(boolean result) {


		showImm(false, inputEt);

		// Commits the typed text to the current blank before it is recolored.
		setData(inputEt.getText().toString(), null, currentSpanId);

		inputEt.setVisibility(View.GONE);
		textView.setMovementMethod(null);

		Resources res = context.getResources();
		// Only the first blank is recolored, with the right or error color used for both line and
		// background.
		mSpans.get(0).setSpanPaint(new ReplaceSpan.LineSpan((result ? res.getColor(R.color.fill_blank_answer_right) : res.getColor(R.color
				.fill_blank_answer_error)), (result ? res.getColor(R.color.fill_blank_answer_right) : res.getColor(R.color
				.fill_blank_answer_error))));
		textView.invalidate();
	}

	public void done(List<Boolean> results, List<String> history) {

		showImm(false, inputEt);

		inputEt.setVisibility(View.GONE);
		textView.setMovementMethod(null);
		Resources res = context.getResources();


		// results must hold at least as many entries as history, since index i reads both.
		for (int i = 0; i < history.size(); i++) {
			String stringi = history.get(i);
			if (TextUtils.isEmpty(stringi)) {
				// Empty history becomes two spaces so the blank is stored with non-empty text.
				stringi = "  ";
			}
			setData(stringi, null, i);

			if (results.get(i)) {
				mSpans.get(i).setSpanPaint(new LineSpan2((res.getColor(R.color.fill_blank_answer_white)), res.getColor(R.color
						.fill_blank_answer_right)));
			} else {
				mSpans.get(i).setSpanPaint(new LineSpan2((res.getColor(R.color
						.fill_blank_answer_white)), res.getColor(R.color
						.fill_blank_answer_error)));
			}
		}
		textView.invalidate();
	}

	public boolean isComplete() {

		hindImm();

		setData(inputEt.getText().toString(), null, currentSpanId);

		inputEt.setVisibility(View.GONE);

		List<String> answer = getAnswer();
		int num = 0;
		for (String a : answer) {
			if (!TextUtils.isEmpty(a)) {
				num++;
			}
		}
		// Returns true only when every blank has non-empty text after the current input is
		// committed.
		return num >= mSpans.size();
	}

	public int getUndoneNum() {
		hindImm();
		setData(inputEt.getText().toString(), null, currentSpanId);

		inputEt.setVisibility(View.GONE);

		List<String> answer = getAnswer();
		int num = 0;
		for (String a : answer) {
			if (!TextUtils.isEmpty(a)) {
				num++;
			}
		}
		// E.g. 4 blanks with 3 non-empty answers give 1.
		return mSpans.size() - num;
	}

	/**
	 * Paints a blank as a filled rectangle in the background color, vertically centered on the
	 * text; the line color is not drawn here.
	 */
	public static class LineSpan2 extends ReplaceSpan.BaseSpanPainter {
		public LineSpan2(int lineColor, int backgroundColor) {
			super(lineColor, backgroundColor);
		}

		@Override
		public void drawBacgrund(int width, Canvas canvas, float start, float top, float baseline, float bottom, Paint paint) {
			float titleHeight = Math.abs(paint.getFontMetrics().descent) + Math.abs(paint.getFontMetrics().ascent);
			// Centers the text height in the line box; e.g. top 0, bottom 60 and text height 40
			// give top2 10, so the rectangle spans 4 to 50 with the 6-pixel extension above.
			float top2 = top + (bottom - top - titleHeight) / 2;

			Paint paint1 = new Paint();
			paint1.setColor(backgroundColor);
			paint1.setStyle(Paint.Style.FILL);
			canvas.drawRect(start, top2 - 6, start + width, top2 + titleHeight, paint1);
		}
	}

	@Override
	protected boolean showImm(boolean show, View view) {
		// A null view returns false without touching the input method service.
		if (view == null) {
			return false;
		} else {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (show) {
				// Focus is requested first so the keyboard attaches to this view.
				view.requestFocus();
				return imm.showSoftInput(view, 0);
			} else {
				// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
				return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void hindImm() {
		showImm(false, inputEt);
	}

	public void next() {
		// Opens the next blank by firing its click; on the last blank only the keyboard is hidden.
		if (currentSpanId + 1 < mSpans.size()) {
			mSpans.get(currentSpanId + 1).onClick(textView);
		} else {
			hindImm();
		}
	}

	public class HintLineSpan extends ReplaceSpan.LineSpan {

		private String hint;

		public HintLineSpan(int lineColor, int backgroundColor, String hint) {
			super(lineColor, backgroundColor);
			this.hint = hint;
		}

		public HintLineSpan(int lineColor, int backgroundColor) {
			super(lineColor, backgroundColor);
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		@Override
		public void drawText(String text, int start, Canvas canvas, float x, float baseline, Paint paint) {
			// An empty blank draws the hint text instead.
			super.drawText(TextUtils.isEmpty(text) ? hint : text, start, canvas, x, baseline, paint);
		}
	}
}
