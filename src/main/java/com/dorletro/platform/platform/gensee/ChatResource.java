/*
 * Turns chat text into the rich-text span Gensee sends, replacing each known bracketed emoji name
 * with an IMG tag for its path. initChatResource must run first to fill the static name-to-path
 * map from EmojiUtil. Until it has run, no name matches, and the whole text is only HTML-escaped.
 */
package com.dorletro.platform.platform.gensee;

import android.content.Context;
import android.text.TextUtils;

import com.dorletro.platform.model.EmojiModel;
import com.dorletro.platform.utils.EmojiUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gensee chat's emoji: a typed 【name】 goes out in the rich text as the image Gensee knows it by.
 */
public class ChatResource {

    /**
     * Matches a full-width 【 up to the next 】, so 【a】【b】 gives two matches and a lone 【 with no
     * closing bracket gives none.
     */
    private static final Pattern EMOJI = Pattern.compile("【[^】]*】");
    private static final Map<String, String> sEmojiPaths = new HashMap<>();

    public static void initChatResource(Context context) {
        // Fills the map only once: a non-empty map or a null context returns early.
        if (!sEmojiPaths.isEmpty() || context == null) {
            return;
        }
        for (EmojiModel model : EmojiUtil.getEmojiModelList(context, 101)) {
            sEmojiPaths.put(model.text, model.path);
        }
    }

    public static String convertToSendRichText(String text) {
        // Null or empty text gives an empty string, not an empty span.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder rich = new StringBuilder("<span>");
        Matcher matcher = EMOJI.matcher(text);
        int last = 0;
        // For example, "hi【x】!" with 【x】 in the map gives <span>hi<IMG src="path"
        // custom="false">!</span>.
        while (matcher.find()) {
            String path = sEmojiPaths.get(matcher.group());
            // An unknown name stays in the text: last does not move, so that name is escaped along
            // with the next chunk.
            if (path == null) {
                continue;
            }
            rich.append(TextUtils.htmlEncode(text.substring(last, matcher.start())))
                    .append("<IMG src=\"").append(path).append("\" custom=\"false\">");
            last = matcher.end();
        }
        // Appends the escaped tail after the last replaced emoji; with no replacements, the tail
        // is the whole text.
        return rich.append(TextUtils.htmlEncode(text.substring(last))).append("</span>").toString();
    }
}
