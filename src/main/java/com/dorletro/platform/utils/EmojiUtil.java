/*
 * Turns emoji tokens in chat text into inline images, measures such text and edits it, for two
 * emoji sets chosen by a platform code. Code 101 uses full-width bracketed names from string
 * resources with the gensee arrays; any other code uses the [em2_NN] names. Static state in
 * mPlaffromCode, imgNamesList and mEmojiModelList records the set last chosen. Methods taking a
 * code rebuild that state through initEmojiModeList when the code changes, while
 * getEmojiSpannableString and addEmoji read the stored code, so a code-taking method should run
 * first.
 */
package com.dorletro.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import com.dorletro.platform.R;
import com.dorletro.platform.model.EmojiModel;
import com.syvaNo.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
	// 全部表情图片
	private static final Integer[] imgs = {R.drawable.em2_01, R.drawable.em2_02, R.drawable.em2_03, R.drawable.em2_04, R.drawable.em2_05,
			R.drawable.em2_06, R.drawable.em2_07, R.drawable.em2_08, R.drawable.em2_09, R.drawable.em2_10, R.drawable.em2_11,
			R.drawable.em2_12, R.drawable.em2_13, R.drawable.em2_14, R.drawable.em2_15, R.drawable.em2_16, R.drawable.em2_17,
			R.drawable.em2_18, R.drawable.em2_19, R.drawable.em2_20,};
	// 全部表情名称
	private static String[] imgNames = {"[em2_01]", "[em2_02]", "[em2_03]", "[em2_04]",
			"[em2_05]", "[em2_06]", "[em2_07]", "[em2_08]", "[em2_09]", "[em2_10]",
			"[em2_11]", "[em2_12]", "[em2_13]", "[em2_14]", "[em2_15]", "[em2_16]",
			"[em2_17]", "[em2_18]", "[em2_19]", "[em2_20]",};

	// gensee 表情图片
	private static final Integer[] genseeImgs = {R.drawable.brow_nh, R.drawable.brow_zj, R.drawable.brow_gx, R.drawable.brow_sx, R.drawable.brow_fn,
			R.drawable.brow_wl, R.drawable.brow_lh, R.drawable.brow_yw, R.drawable.brow_bs, R.drawable.brow_xh, R.drawable.brow_dx,
			R.drawable.brow_lw, R.drawable.brow_tkl, R.drawable.brow_tml, R.drawable.brow_zt, R.drawable.brow_fd, R.drawable.brow_gz,
			R.drawable.brow_zdsk, R.drawable.emotion_bz, R.drawable.emotion_fd, R.drawable.emotion_gg, R.drawable.emotion_gz,
			R.drawable.emotion_hx, R.drawable.emotion_jk, R.drawable.emotion_jy, R.drawable.emotion_kb, R.drawable.emotion_kl,
			R.drawable.emotion_ll, R.drawable.emotion_qd, R.drawable.emotion_qh, R.drawable.emotion_qq, R.drawable.emotion_rb,
			R.drawable.emotion_se, R.drawable.emotion_tx, R.drawable.emotion_xu, R.drawable.emotion_yun,};

	// gensee 表情汉字对应
	private static final Integer[] genseeImgNames = {R.string.brow_nh_cn_text, R.string.brow_zj_cn_text, R.string.brow_gx_cn_text,
			R.string.brow_sx_cn_text, R.string.brow_fn_cn_text, R.string.brow_wl_cn_text, R.string.brow_lh_cn_text,
			R.string.brow_yw_cn_text, R.string.brow_bs_cn_text, R.string.brow_xh_cn_text, R.string.brow_dx_cn_text,
			R.string.brow_lw_cn_text, R.string.brow_tkl_cn_text, R.string.brow_tml_cn_text, R.string.brow_zt_cn_text,
			R.string.brow_fd_cn_text, R.string.brow_gz_cn_text, R.string.brow_zdsk_cn_text, R.string.emotion_bz_cn_text,
			R.string.emotion_fd_cn_text, R.string.emotion_gg_cn_text, R.string.emotion_gz_cn_text, R.string.emotion_hx_cn_text,
			R.string.emotion_jk_cn_text, R.string.emotion_jy_cn_text, R.string.emotion_kb_cn_text, R.string.emotion_kl_cn_text,
			R.string.emotion_ll_cn_text, R.string.emotion_qd_cn_text, R.string.emotion_qh_cn_text, R.string.emotion_qq_cn_text,
			R.string.emotion_rb_cn_text, R.string.emotion_se_cn_text, R.string.emotion_tx_cn_text, R.string.emotion_xu_cn_text,
			R.string.emotion_yun_cn_text,};

	// gensee 表情图片路径
	private static final String[] genseeImgPath = {"emotion.smile.gif", "emotion.goodbye.gif", "emotion.laugh.gif", "emotion.cry.gif",
			"emotion.angerly.gif", "emotion.nod.gif", "emotion.lh.gif", "emotion.question.gif", "emotion.bs.gif", "rose.up.png",
			"rose.down.png", "chat.gift.png", "feedback.quickly.png", "feedback.slowly.png", "feedback.agreed.png",
			"feedback.against.gif", "feedback.applaud.png", "feedback.think.png", "emotion.bz.gif", "emotion.fd.gif",
			"emotion.gg.gif", "emotion.gz.gif", "emotion.hx.gif", "emotion.jk.gif", "emotion.jy.gif", "emotion.kb.gif",
			"emotion.kl.gif", "emotion.ll.gif", "emotion.qd.gif", "emotion.qh.gif", "emotion.qq.gif", "emotion.rb.gif",
			"emotion.se.gif", "emotion.tx.gif", "emotion.xu.gif", "emotion.yun.gif"};

	/**
	 * The index of a token in this list selects its image in imgs or genseeImgs, so the list must
	 * stay parallel to the active image array.
	 */
	private static List<String> imgNamesList = Arrays.asList(imgNames);
	private static List<EmojiModel> mEmojiModelList;
	/**
	 * Matches [em2_00] through [em2_39]; a token outside imgNamesList, such as [em2_25], matches
	 * but is then skipped by the indexOf check.
	 */
	private static Pattern pattern = Pattern.compile("\\[em2_[0-3][0-9]\\]");
    /**
     * Matches a full-width 【】 pair around zero or more CJK ideographs in U+4E00 to U+9FFF, lazily,
     * so 【】 alone also matches; the whole match, brackets included, is then looked up in
     * imgNamesList.
     */
    private static Pattern genseePattern = Pattern.compile("【([\\u4E00-\\u9FFF]*?)】");
    /**
     * Defaults to 0, which agrees with the regular list the static block builds; 101 selects the
     * other set.
     */
    private static int mPlaffromCode;

	static {
		// 默认使用普通表情列表
		mEmojiModelList = new ArrayList<>();
		// Runs at class load, so mEmojiModelList holds the regular set before any code has been
		// passed in.
		for (int i = 0; i < imgs.length; i++) {
			mEmojiModelList.add(new EmojiModel(imgs[i], imgNames[i], imgNames[i]));
		}
	}

	/**
	 * For code 101 the names are read from string resources through the context, and the three 101
	 * arrays are read at the same index, so they must keep the same length and order.
	 */
	private static void initEmojiModeList(Context context) {
		if (mPlaffromCode == 101) {
			// A new ArrayList is needed here because the fixed-size Arrays.asList view rejects
			// add.
			imgNamesList = new ArrayList<>();
			for (int i = 0; i < genseeImgNames.length; i++) {
				String temp = context.getResources().getString(genseeImgNames[i]);
				imgNamesList.add(temp);
			}
		} else {
			imgNamesList = Arrays.asList(imgNames);
		}
		mEmojiModelList = new ArrayList<>();
		for (int i = 0; i < (mPlaffromCode == 101 ? genseeImgs.length : imgs.length); i++) {
			if (mPlaffromCode == 101) {
                mEmojiModelList.add(new EmojiModel(genseeImgs[i], genseeImgPath[i], imgNamesList.get(i)));
			} else {
				mEmojiModelList.add(new EmojiModel(imgs[i], imgNames[i], imgNames[i]));
			}
		}
	}

	/**
	 * Stores the code, rebuilds and returns the static list itself; a later rebuild assigns a new
	 * list, so a list returned earlier keeps the old set.
	 */
	public static List<EmojiModel> getEmojiModelList(Context context, int platformCode) {
        mPlaffromCode = platformCode;
	    initEmojiModeList(context);
		return mEmojiModelList;
	}

	/**
	 * 解析表情图片
	 */
	public static SpannableString parseFaceMsg(int platformCode, Context context, SpannableString stringBuffer, int start) {
        // Rebuilds only when the code differs from the stored one, so repeated calls with the same
        // code reuse the lists.
        if (imgNamesList == null || mPlaffromCode != platformCode) {
            mPlaffromCode = platformCode;
            initEmojiModeList(context);
        }
		if (platformCode == 101) {
			return getGenseeEmojiSpannableString(context, stringBuffer, start);
		}
		// Matching runs on the text after start, so adding start maps each match back; start 5
		// with a match at 2..10 puts the span at 7..15.
		Matcher matcher = pattern.matcher(stringBuffer.toString().substring(start));
		while (matcher.find()) {
			String emojiName = matcher.group();
			int i = imgNamesList.indexOf(emojiName);
			if (i != -1) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgs[i]);
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),bitmap.getHeight());
				ImageSpan span = new ImageSpan(context, thumbBitmap);
				Drawable drawable = span.getDrawable();
				if (drawable != null) {
					// The display size comes from these bounds, a square of R.dimen.x35 pixels,
					// not from the bitmap's own size.
					drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.x35), context.getResources().getDimensionPixelOffset(R.dimen.x35));
				}
				if (matcher.start() + start >= 0 && matcher.end() + start > 0) {
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a token out of
					// its image span.
					stringBuffer.setSpan(span, matcher.start() + start, matcher.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// The passed SpannableString is changed in place and returned.
		return stringBuffer;
	}

    /**
     * Adds the width of the text before each known token plus one x35 square per token, then the
     * text after the last one; for "hi[em2_01]yo" at start 0 that is width("hi") + x35 +
     * width("yo").
     */
    public static int getEmojiContentWidth(int platformCode, Context context, String content, int start, TextPaint textPaint) {
        if (imgNamesList == null || mPlaffromCode != platformCode) {
            mPlaffromCode = platformCode;
            initEmojiModeList(context);
        }
        Integer[] useImgs;
        Matcher matcher;
        if (platformCode == 101) {
            useImgs = genseeImgs;
            matcher = genseePattern.matcher(content.substring(start));
        } else {
            useImgs = imgs;
            matcher = pattern.matcher(content.substring(start));
        }
        int width = 0;
        if (useImgs != null && matcher != null && imgNamesList != null) {
            Rect bounds = null;
            int lastEmojiEnd = 0;
            while (matcher.find()) {
                String emojiName = matcher.group();
                int emojiIndex = imgNamesList.indexOf(emojiName);
                if (emojiIndex != -1) {
                    // A TextPaint at text size R.dimen.x24 is created only when the caller passed
                    // none and something must be measured.
                    if (textPaint == null) {
                        textPaint = new TextPaint();
                        textPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.x24));
                    }
                    if (bounds == null) {
                        bounds = new Rect();
                    }
                    textPaint.getTextBounds(content, lastEmojiEnd, matcher.start() + start, bounds);
                    width += bounds.width() + context.getResources().getDimensionPixelOffset(R.dimen.x35);
                    // Match offsets plus start index the full content, so the next measured run
                    // begins right after this token.
                    lastEmojiEnd = matcher.end() + start;
                }
            }
            // Empty content leaves lastEmojiEnd at 0, equal to its length, so the result is 0;
            // text ending in a token adds nothing here.
            if (lastEmojiEnd != content.length()) {
                if (textPaint == null) {
                    textPaint = new TextPaint();
                    textPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.x24));
                }
                if (bounds == null) {
                    bounds = new Rect();
                }
                textPaint.getTextBounds(content, lastEmojiEnd, content.length(), bounds);
                width += bounds.width();
            }
        }
        return width;
    }

	/**
	 * 判断是否包含表情
	 */
	public static boolean hasEmoji(int platformCode, Context context, String stringBuffer, int start) {
		if (imgNamesList == null || mPlaffromCode != platformCode) {
			mPlaffromCode = platformCode;
			initEmojiModeList(context);
		}
		if (platformCode == 101) {
			// Only the pattern is tested here, not membership in imgNamesList.
			return genseePattern.matcher(stringBuffer).find();
		}
		return pattern.matcher(stringBuffer.substring(start)).find();
	}

	/**
	 * 解析表情图片
	 */
	private static SpannableString getGenseeEmojiSpannableString(Context context, SpannableString stringBuffer, int start) {
		// Builds spans as parseFaceMsg does, with genseePattern and genseeImgs; it relies on
		// imgNamesList already holding the resource names, which parseFaceMsg ensures before
		// calling it.
		SpannableString spannableString = null;
		if (mEmojiModelList == null) {
			return spannableString;
		}
		Matcher matcher = genseePattern.matcher(stringBuffer.toString().substring(start));
		while (matcher.find()) {
			String emojiName = matcher.group();
			int i = imgNamesList.indexOf(emojiName);
			if (i != -1) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), genseeImgs[i]);
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),bitmap.getHeight());
				ImageSpan span = new ImageSpan(context, thumbBitmap);
				Drawable drawable = span.getDrawable();
				if (drawable != null) {
					drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.x35), context.getResources().getDimensionPixelOffset(R.dimen.x35));
				}
				if (matcher.start() + start >= 0 && matcher.end() + start > 0) {
					stringBuffer.setSpan(span, matcher.start() + start, matcher.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return stringBuffer;
	}

	/**
	 * 解析表情图片
     * gensee 表情需要发送服务器时
	 */
	public static String getGenseeEmojiSpannableStringSend(Context context, SpannableString stringBuffer, int start) {
		String spannableString = null;
		if (mEmojiModelList == null) {
			return spannableString;
		}
		String content = stringBuffer.toString();
		// The matcher runs over the unchanged text while content grows, so shift carries the total
		// length change; a 4-char token replaced by a 44-char tag adds 40 to every later offset.
		int shift = 0;
		Matcher matcher = genseePattern.matcher(stringBuffer.toString().substring(start));
		while (matcher.find()) {
			String emojiName = matcher.group();
			int i = imgNamesList.indexOf(emojiName);
			if (i != -1) {
				// The tag names the file from genseeImgPath at the same index as the matched name.
				String imgStr = String.format("<IMG src=\"" + genseeImgPath[i] + "\" custom=\"false\">");
				int from = matcher.start() + start + shift;
				content = content.substring(0, from) + imgStr + content.substring(matcher.end() + start + shift);
				shift += imgStr.length() - (matcher.end() - matcher.start());
			}
		}
		// Returns plain text with spans dropped; tokens missing from imgNamesList stay as typed.
		return content;
	}

	public static SpannableString getEmojiSpannableString(Context context, String emoji) {
		// The set follows the stored code, which only the methods taking a platform code change.
		if (mPlaffromCode == 101) {
			return getGenseeEmojiSpannableString(context, emoji);
		}
		SpannableString spannableString = null;
		if (!TextUtils.isEmpty(emoji)) {
			Matcher matcher = pattern.matcher(emoji);
			// matches() needs the whole string to be one token, so "[em2_03]" qualifies but
			// "a[em2_03]" returns null, as do empty and unknown input.
			if (matcher.matches()) {
				int i = imgNamesList.indexOf(emoji);
				if (i != -1) {
					spannableString = new SpannableString(emoji);
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgs[i]);
					Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),bitmap.getHeight());
					ImageSpan span = new ImageSpan(context, thumbBitmap);
					Drawable drawable = span.getDrawable();
					if (drawable != null) {
						drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.x35), context.getResources().getDimensionPixelOffset(R.dimen.x35));
					}
					// After a full match start is 0 and end is the string length, so the span
					// covers the whole token.
					if (matcher.start() >= 0 && matcher.end() > 0) {
						spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return spannableString;
	}

	/**
	 * 解析表情图片
	 */
	public static SpannableString getGenseeEmojiSpannableString(Context context, String emoji) {
		SpannableString spannableString = null;
		// Empty input returns null at once, so callers must expect null as well as a spanned
		// result.
		if (TextUtils.isEmpty(emoji) || mEmojiModelList == null) {
			return spannableString;
		}
		Matcher matcher = genseePattern.matcher(emoji);
		if (matcher.matches()) {
			int i = imgNamesList.indexOf(emoji);
			if (i != -1) {
				spannableString = new SpannableString(emoji);
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), genseeImgs[i]);
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),bitmap.getHeight());
				ImageSpan span = new ImageSpan(context, thumbBitmap);
				Drawable drawable = span.getDrawable();
				if (drawable != null) {
					drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.x35), context.getResources().getDimensionPixelOffset(R.dimen.x35));
				}
				if (matcher.start() >= 0 && matcher.end() > 0) {
					spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

	/**
	 * 退格
	 */
	public static void deleteInputOne(final EditText input) {
		// Backspace that removes a whole emoji: if a ReplacementSpan such as an ImageSpan ends
		// exactly at the cursor, its full range is deleted, otherwise one char before the cursor
		// goes.
		final Editable editable = input.getText();
		if (editable.length() <= 0) return;

		int arrowPosition = input.getSelectionStart();
		LogUtils.d("arrowPosition = " + arrowPosition);
		// A cursor at 0, or -1 when there is no selection, leaves the text unchanged.
		if (arrowPosition <= 0) {
			return;
		}

		boolean needDelete = true;
		// 找到所有的ReplacementSpan
		ReplacementSpan[] spans = editable
				.getSpans(0, arrowPosition, ReplacementSpan.class);

		// 循环查找要删除的
		Arrays.sort(spans, new Comparator<ReplacementSpan>() {
			@Override
			public int compare(ReplacementSpan lhs, ReplacementSpan rhs) {
				return editable.getSpanStart(lhs) - editable.getSpanStart(rhs);
			}
		});
		if (spans != null) {
			for (ReplacementSpan imageSpan : spans) {
				if (imageSpan == null) continue;
				int start = editable.getSpanStart(imageSpan);
				int end = editable.getSpanEnd(imageSpan);

				if (end == arrowPosition) {
					needDelete = false;
					// With the text "ab[em2_01]", the cursor at 10 and a span over 2..10, this
					// deletes 2..10, the whole token.
					editable.delete(arrowPosition - (end - start),
							arrowPosition);
					break;
				}
			}
		}
		if(needDelete) {
			editable.delete(arrowPosition - 1, arrowPosition);
		}
	}

	/**
	 * 在光标处插入本地表情
	 */
	public static void addEmoji(final Context context,
			final EditText editText, int imgPostion) {
		// Inserts imgNames[imgPostion], so imgPostion must be 0 to 19, and it needs a cursor at 0
		// or later for the substrings.
		int arrowPosition = editText.getSelectionStart();
		String emojiString = imgNames[imgPostion];
		String contentStr = editText.getText().toString();
		String contentStr1 = contentStr.substring(0, arrowPosition);
		String contentStr2 = contentStr.substring(arrowPosition, contentStr.length());
		contentStr = contentStr1 + emojiString + contentStr2;
		// toString drops existing spans, so the whole text is parsed again from offset 0 with the
		// stored code.
		SpannableString emoi = new SpannableString(contentStr);
		editText.setText(EmojiUtil.parseFaceMsg(mPlaffromCode, context, emoi, 0));
		// The cursor lands after the new 8-char token; a cursor at 3 moves to 11.
		editText.setSelection(arrowPosition + emojiString.length());
	}


}
