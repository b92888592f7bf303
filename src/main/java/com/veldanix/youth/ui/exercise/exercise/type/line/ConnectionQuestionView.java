/*
 * Draws straight lines between cards of a left list and a right list, each colored by a result
 * code. connect turns two card views into a WordLinkLine running from this view's left edge to its
 * right edge at the cards' vertical centers, stores it and invalidates. onDraw then paints every
 * stored line in the order added. Colors and stroke width come from XML attributes read once in
 * init, with defaults when they are absent.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectionQuestionView extends View {

    private Paint mLinePaint;

    private float mLineWidth;

    /**
     * Every line added so far; getList returns this same list, and nothing in this class removes
     * entries.
     */
    List<WordLinkLine> list = new ArrayList<>();

    // 总共的条数
    private int totalLine;
    private Context context;

    private String TAG = "ConnectionQuestionView";
    private OnLineCountChangeListener mOnLineCountChangeListener;

    /**
     * Initial values that init overwrites with the attribute or with the same default.
     */
    private int mRightColor = Color.GREEN;
    private int mErrorColor = Color.RED;

    private int mDefaultColor = Color.parseColor("#2297FE");

    public ConnectionQuestionView(Context context) {
        this(context, null);
    }

    public ConnectionQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so init runs on every construction path.
     */
    public ConnectionQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Resolved against the theme and recycled straight after reading, so nothing may use it
        // once it has been recycled.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ConnectionQuestionView, defStyle, 0);
        // line_color only seeds the paint, because drawLine sets the color itself for codes 0, 1
        // and 2.
        final int lineColor = a.getColor(R.styleable.ConnectionQuestionView_line_color, Color.BLUE); // 默认是蓝色
        // The stroke width defaults to 2dp converted to pixels.
        mLineWidth = a.getDimension(R.styleable.ConnectionQuestionView_line_width, DensityUtils.dp2px(context, 2));


        mRightColor = a.getColor(R.styleable.ConnectionQuestionView_right_line_color, Color.GREEN);
        mErrorColor = a.getColor(R.styleable.ConnectionQuestionView_wrong_line_color, Color.RED);
        mDefaultColor = a.getColor(R.styleable.ConnectionQuestionView_default_line_color, Color.parseColor("#2297FE")); // 默认是蓝色

        a.recycle();

        // 线条的画笔;
        mLinePaint = new Paint();
        mLinePaint.setColor(lineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setAntiAlias(true);
    }


    public void setOnLineCountChangeListener(OnLineCountChangeListener onLineCountChangeListener) {
        this.mOnLineCountChangeListener = onLineCountChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画线
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WordLinkLine line = list.get(i);
                drawLine(line, canvas);
            }
        }
    }

    public int getTotalLine() {
        return totalLine;
    }

    public void setTotalLine(int totalLine) {
        this.totalLine = totalLine;
    }

    public List<WordLinkLine> getList() {
        return list;
    }

    /**
     * Lines span the full width, from x 0 to this view's measured width. Each y is the card's getY
     * plus half its height by integer division: a card 101px tall at y 40 gives 50 + 40 = 90. getY
     * is taken relative to the card's parent and used unchanged as a y in this view.
     */
    public void connect(View v1, View v2,int correct) {
        int width = getMeasuredWidth();
        float y1 = v1.getMeasuredHeight() / 2 + v1.getY();
        Point p1 = new Point(0, (int) y1);

        float y2 = v2.getMeasuredHeight() / 2 + v2.getY();
        Point p2 = new Point(width, (int) y2);
        WordLinkLine w = new WordLinkLine(p1, p2);
        w.setCorrect(correct);
        list.add(w);
        invalidate();
    }


    /**
     * 画线
     *
     * @param line   要画的线条
     * @param canvas
     */
    private void drawLine(WordLinkLine line, Canvas canvas) {

        int correct = line.getCorrect();

        // Any code outside 0–2 leaves the paint with the previous line's color, or with line_color
        // for the first line drawn.
        switch (correct) {
            case 0:
                mLinePaint.setColor(mDefaultColor);
                break;
            case 1:
                mLinePaint.setColor(mRightColor);
                break;
            case 2:
                mLinePaint.setColor(mErrorColor);
                break;
            default:
                break;
        }
        canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), mLinePaint);
    }

    /**
     * Holds the endpoints in this view's pixels plus the result code that picks the color;
     * word2pic appears only in its accessors and in toString.
     */
    public class WordLinkLine {
        // 起始x坐标
        int startX;

        // 起始y坐标
        int startY;

        // 结束x坐标
        int endX;

        // 结束y坐标
        int endY;

        String word2pic;


        /**
         * Read by drawLine: 0 selects the default color, 1 the right color and 2 the wrong color.
         */
        int correct;


        public WordLinkLine(Point p1, Point p2) {
            this.startX = p1.x;
            this.startY = p1.y;
            this.endX = p2.x;
            this.endY = p2.y;
        }

        public String getWord2pic() {
            return word2pic;
        }

        public void setWord2pic(String word2pic) {
            this.word2pic = word2pic;
        }

        public int getStartX() {
            return startX;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public int getStartY() {
            return startY;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }

        public int getEndX() {
            return endX;
        }

        public void setEndX(int endX) {
            this.endX = endX;
        }

        public int getEndY() {
            return endY;
        }

        public void setEndY(int endY) {
            this.endY = endY;
        }

        @Override
        public String toString() {
            return "MyLine [startX=" + startX + ", startY=" + startY
                    + ", endX=" + endX + ", endY=" + endY + ", word2pic="
                    + word2pic + "]";
        }

        public int getCorrect() {
            return correct;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }
    }

    public interface OnLineCountChangeListener {
        void onLineCountChange(int correct);
    }


}
