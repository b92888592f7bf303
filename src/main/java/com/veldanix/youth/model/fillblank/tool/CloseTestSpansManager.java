/*
 * Manages the blanks of a cloze text shown in one TextView, with one EditText for typing. The base
 * manager draws each blank with the painter from getSpanPainter and uses the one from
 * getInputSpanPaninter for the blank being typed. next walks the blanks in order. isComplete and
 * getUndoneNum first commit the EditText's text into the current blank and hide the input. After
 * grading, showBlanks, showAnswer and showHistoryAnswer give the graded blanks an outlined or
 * FaultLineSpan painter and redraw, and the last two also widen those blanks and clear the
 * movement method.
 */
package com.veldanix.youth.model.fillblank.tool;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.fillblank.ReplaceSpan;
import com.veldanix.youth.model.fillblank.SpansManager;

import java.util.List;

public class CloseTestSpansManager extends SpansManager {

	private ReplaceSpan.LineSpan mInputLineSpan;
	private ReplaceSpan.LineSpan mHintLineSpan;

	public CloseTestSpansManager(TextView textView, EditText inputEt, boolean isStatic) {
		super(textView, inputEt, isStatic);
	}

	@Override
	protected ReplaceSpan.SpanPainterInterface getInputSpanPaninter() {
		return mInputLineSpan;
	}

	@Override
	protected ReplaceSpan.SpanPainterInterface getSpanPainter() {
		// Both painters are rebuilt on each call: the hint painter shows the hint text while a
		// blank is empty, and the input painter uses the background color for both line and fill.
		Resources res = context.getResources();
		int colorFile = res.getColor(R.color.fill_blank_background);
		mHintLineSpan = new HintLineSpan(res.getColor(R.color.fill_blank_hint_line), colorFile, "点击答题");
		mHintLineSpan.setTextSize(res.getDimension(R.dimen.fill_blank_hint));
		mInputLineSpan = new ReplaceSpan.LineSpan(colorFile, colorFile);
		mInputLineSpan.setTextSize(res.getDimension(R.dimen.fill_blank_hint_input));
		return mHintLineSpan;
	}

	public void next() {
		// Opens the following blank by firing its click; from the last blank, e.g. currentSpanId 2
		// of 3 spans, 3 is not below 3, so only the keyboard is hidden.
		if (currentSpanId + 1 < mSpans.size()) {
			mSpans.get(currentSpanId + 1).onClick(textView);
		} else {
			hindImm();
		}
	}

	public boolean isComplete() {

		hindImm();

		// The text still in the EditText is stored into the current blank before counting, so a
		// blank typed but not yet left counts as answered.
		setData(inputEt.getText().toString(), null, currentSpanId);

		inputEt.setVisibility(View.GONE);

		List<String> answer = getAnswer();
		int num = 0;
		for (String a : answer) {
			if (!TextUtils.isEmpty(a)) {
				num++;
			}
		}
		// Counts non-empty answers; e.g. answers "a", "", "b" over 3 blanks give 2, so the result
		// is false.
		return num >= mSpans.size();
	}

	public int getUndoneNum() {
		// Has the same commit-and-hide side effects as isComplete; for answers "a", "", "b" over 3
		// blanks it returns 3 - 2 = 1.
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
		return mSpans.size() - num;
	}

	public void hindImm() {
		showImm(false, inputEt);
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
			// An empty or null blank text is replaced by the hint, so an unanswered blank still
			// shows a prompt.
			super.drawText(TextUtils.isEmpty(text) ? hint : text, start, canvas, x, baseline, paint);
		}
	}

	public void showBlanks(List<Integer> wrongBlanks) {
		int underlineColor = getColor(R.color.fill_blank_answer_error);
		ReplaceSpan.RectangleStrokeSpan span = new ReplaceSpan.RectangleStrokeSpan(getColor(R.color.fill_blank_background), underlineColor);
		// Each entry is an index into mSpans; all listed blanks share one outlined painter in the
		// background and error colors.
		for (int i = 0; i < wrongBlanks.size(); i++) {//显示错空
			mSpans.get(wrongBlanks.get(i)).setSpanPaint(span);
		}
		textView.invalidate();
	}

	public void showAnswer(List<Integer> wrongBlanks, List<String> answers) {
		int faultColor = getColor(R.color.fill_blank_answer_error);//错答
		int rightColor = getColor(R.color.fill_blank_answer_right);//正答
		int underlineColor = faultColor;
		int deletelineColor = faultColor;
		TextPaint p = textView.getPaint();
		for (int i = 0; i < wrongBlanks.size(); i++) {//显示错空
			int blankIndex = wrongBlanks.get(i);
			ReplaceSpan span = mSpans.get(blankIndex);
			String wrongText = answers.get(blankIndex);
			String rightText = span.getText();
			if (TextUtils.isEmpty(rightText)) {
				rightText = "/";
			}
			// Widens the blank to hold both strings plus three spaces, the same total
			// FaultLineSpan measures when drawing; e.g. 40 + 30 + 3 × 5 = 85 pixels.
			span.setTextWidth((int) (p.measureText(wrongText) + p.measureText(rightText) + p.measureText(" ") * 3));
			span.setSpanPaint(new FaultLineSpan(wrongText, rightText, faultColor, rightColor, underlineColor,
					deletelineColor));
		}
		textView.invalidate();
		// Clearing the movement method stops the TextView from dispatching touches to the blanks,
		// so they can no longer be opened.
		textView.setMovementMethod(null);
	}

	public void showHistoryAnswer(List<Integer> wrongBlanks, List<String> answers, List<String> historyAnswer) {
		int faultColor = getColor(R.color.fill_blank_answer_error);//错答
		int rightColor = getColor(R.color.fill_blank_answer_right);//正答
		int underlineColor = faultColor;
		int deletelineColor = faultColor;
		TextPaint p = textView.getPaint();
		// Walks every history entry; mSpans and answers must have at least as many entries as
		// historyAnswer.
		for (int i = 0; i < historyAnswer.size(); i++) {//显示答案
			ReplaceSpan span = mSpans.get(i);
			String historyText = historyAnswer.get(i);
			String wrongText = historyText;//错答
			if (TextUtils.isEmpty(wrongText)) {
				wrongText = "/";
			}
			String answerText = answers.get(i);//正答
			// When the history matches the answer, including both empty, the struck-out text is
			// cleared, leaving only the order label and the answer.
			if (TextUtils.equals(historyText, answerText)) {
				wrongText="";
			}
			String num = "(" + (i + 1) + ")";
			// The order label, e.g. "(3)" for index 2, is added to the width so the underline can
			// start after it.
			span.setTextWidth((int) (p.measureText(num) + p.measureText(answerText) + p.measureText(wrongText) + p.measureText(" ") * 3));
			FaultLineSpan faultLineSpan = new FaultLineSpan(answerText, wrongText, faultColor, rightColor, underlineColor,
					deletelineColor);
			faultLineSpan.setOrder(num);
			faultLineSpan.setOrderColor(textView.getCurrentTextColor());
			span.setSpanPaint(faultLineSpan);
		}
		textView.invalidate();
		textView.setMovementMethod(null);
	}

	/**
	 * Draws a graded blank as an optional order label, the struck-through fault text, then the
	 * answer, on one baseline. drawText reads widths that drawBacgrund measures and stores, so
	 * they are zero until drawBacgrund has run.
	 */
	public class FaultLineSpan implements ReplaceSpan.SpanPainterInterface {

		private float mXSpace;
		private int faultTextColor, resultTextColor, underlineColor, deletelineColor;

		private String answer;//正确答案
		private String fault;//错误答案
		private float mXFault;

		public FaultLineSpan(String answer, String fault, int faultTextColor, int resultTextColor, int underlineColor, int
				deletelineColor) {
			super();
			this.answer = answer;
			this.fault = fault;
			this.faultTextColor = faultTextColor;
			this.resultTextColor = resultTextColor;
			this.underlineColor = underlineColor;
			this.deletelineColor = deletelineColor;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public String getFault() {
			return fault;
		}

		public void setFault(String fault) {
			this.fault = fault;
		}

		private String num;//下划线前的题号
		private int numColor = Color.BLACK;
		private float mNumWidth;

		public void setOrder(String string) {
			num = string;
		}

		public void setOrderColor(int color) {
			numColor = color;
		}

		@Override
		public void drawText(String text, int start, Canvas canvas, float x, float baseline, Paint paint) {

			// The passed paint is changed in place: color and strike-through are set before each
			// string.
			if (!TextUtils.isEmpty(num)) {
				paint.setColor(numColor);
				paint.setStrikeThruText(false);
				canvas.drawText(num, x, baseline, paint);
				x = x + mNumWidth;
			}

			x += mXSpace;

			paint.setColor(faultTextColor);
			paint.setStrikeThruText(true);
			canvas.drawText(fault, 0, fault.length(), x, baseline, paint);


			paint.setColor(resultTextColor);
			paint.setStrikeThruText(false);
			x += mXFault + mXSpace;
			canvas.drawText(answer, x, baseline, paint);
		}

		@Override
		public void drawBacgrund(int width, Canvas canvas, float start, float top, float baseline, float bottom, Paint paint) {

			float marginBottom = paint.getFontMetrics().bottom;
			float mXAnswer = paint.measureText(answer);
			mXSpace = paint.measureText(" ");
			mXFault = paint.measureText(fault);

			if (!TextUtils.isEmpty(num)) {
				mNumWidth = paint.measureText(num);
			}

			// The incoming width is replaced with answer + three spaces + fault; the line is
			// shifted right by the label width and sits one font-bottom below the baseline.
			width = (int) (mXAnswer + mXSpace * 3 + mXFault);


			Paint paint1 = new Paint();
			paint1.setColor(underlineColor);
			paint1.setStrokeWidth(4);
			//下划线
			canvas.drawLine(start + mNumWidth, baseline + marginBottom, start + mNumWidth + width, baseline + marginBottom, paint1);
		}
	}
}
