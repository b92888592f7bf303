/*
 * Turns each page visit or button tap into one analytics event whose attributes are the ids passed
 * in. Every public method only picks a fixed event id and names its arguments. All of them funnel
 * through event, which builds the attribute map and sends it with the Umeng agent.
 */
package com.veldanix.youth.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics events: one Umeng event a page entered or button tapped, its ids as attributes.
 * fromPage is the number of the page the user came from.
 */
public class UmengUtils {

    /**
     * keyValues alternates key and value; pairs are read two at a time, and a trailing key without
     * a value is dropped because the loop needs both i and i + 1 in range.
     */
    private static void event(Context context, String eventId, Object... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns ints into their decimal text and null into "null"; for
            // ("lessonId", 12, "fromPage", 3) the map is {lessonId=12, fromPage=3}. A repeated key
            // keeps its last value.
            map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        // Events with no attributes still send an empty map.
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * No attributes: the event id alone records the visit.
     */
    public static void pageEnterHistoryCoursesList(Context context) {
        event(context, "page_history_courses_list");
    }

    /**
     * Carries the same lessonId and fromPage pair as the homework and answer-sheet page events.
     */
    public static void pageEnterCourseDetails(Context context, int lessonId, int fromPage) {
        event(context, "page_course_details", "lessonId", lessonId, "fromPage", fromPage);
    }

    public static void pageEnterHomeworkList(Context context, int fromPage) {
        event(context, "page_homework_list", "fromPage", fromPage);
    }

    public static void pageBanner(Context context, int bannerId) {
        event(context, "page_banner", "bannerId", bannerId);
    }

    public static void pageEnterHomework(Context context, int lessonId, int fromPage) {
        event(context, "page_homework", "lessonId", lessonId, "fromPage", fromPage);
    }

    public static void pageEnterAnswerSheet(Context context, int lessonId, int fromPage) {
        event(context, "page_answer_sheet", "lessonId", lessonId, "fromPage", fromPage);
    }

    public static void btnAnswerSheetTopic(Context context, int lessonId, int paperVersionId) {
        event(context, "btn_answer_sheet_topic", "lessonId", lessonId, "paperVersionId", paperVersionId);
    }

    public static void btnAnswerSubmit(Context context, int lessonId, int classId) {
        event(context, "btn_answer_submit", "lessonId", lessonId, "classId", classId);
    }

    /**
     * Quit and continue send identical attributes; only the event id tells the two choices apart.
     */
    public static void btnHomeworkQuit(Context context, int lessonId, int classId, int paperVersionId) {
        event(context, "btn_homework_quit", "lessonId", lessonId, "classId", classId, "paperVersionId", paperVersionId);
    }

    public static void btnHomeworkContinue(Context context, int lessonId, int classId, int paperVersionId) {
        event(context, "btn_homework_continue", "lessonId", lessonId, "classId", classId, "paperVersionId", paperVersionId);
    }

    public static void btnHomeworkDone(Context context, int lessonId) {
        event(context, "btn_homework_done", "lessonId", lessonId);
    }

    public static void btnHomeworkUndone(Context context, int lessonId) {
        event(context, "btn_homework_undone", "lessonId", lessonId);
    }

    /**
     * Listen, playback and record put questionVersionId before lessonId; the order only affects
     * insertion into the map, not which attributes are sent.
     */
    public static void btnHomeworkListen(Context context, int questionVersionId, int lessonId) {
        event(context, "btn_homework_listen", "questionVersionId", questionVersionId, "lessonId", lessonId);
    }

    public static void btnHomeworkPlayback(Context context, int questionVersionId, int lessonId) {
        event(context, "btn_homework_playback", "questionVersionId", questionVersionId, "lessonId", lessonId);
    }

    public static void btnHomeworkRecord(Context context, int questionVersionId, int lessonId) {
        event(context, "btn_homework_record", "questionVersionId", questionVersionId, "lessonId", lessonId);
    }

    public static void pageEnterWrgTBank(Context context, int fromPage) {
        event(context, "page_wrong_bank", "fromPage", fromPage);
    }

    public static void pageEnterWrgHistory(Context context, int fromPage) {
        event(context, "page_wrong_history", "fromPage", fromPage);
    }

    /**
     * Like, cancel-like and play-voice all send the same momentId and senderId pair.
     */
    public static void btnFeedbackLike(Context context, int momentId, int senderId) {
        event(context, "btn_feedback_like", "momentId", momentId, "senderId", senderId);
    }

    public static void btnFeedbackCancelLike(Context context, int momentId, int senderId) {
        event(context, "btn_feedback_cancel_like", "momentId", momentId, "senderId", senderId);
    }

    public static void btnFeedbackPlayVoice(Context context, int momentId, int senderId) {
        event(context, "btn_feedback_play_voice", "momentId", momentId, "senderId", senderId);
    }

    public static void pageAlbum(Context context, int fromPage) {
        event(context, "page_album", "fromPage", fromPage);
    }

    public static void pageListening(Context context, int fromPage) {
        event(context, "page_listening", "fromPage", fromPage);
    }

    /**
     * Only the level is recorded; the album variant below adds albumId.
     */
    public static void pageVideoList(Context context, int levelId) {
        event(context, "page_video_list", "levelId", levelId);
    }

    public static void pageLVideoList(Context context, int albumId, int levelId) {
        event(context, "page_album_video_list", "albumId", albumId, "levelId", levelId);
    }

    /**
     * The video page reports its item under the attribute name audioId.
     */
    public static void pageVideo(Context context, int audioId, int levelId) {
        event(context, "page_video", "audioId", audioId, "levelId", levelId);
    }

    /**
     * Both pageReadingList overloads send page_reading_list; this one has no attributes, so only
     * visits through the levelId overload carry a level.
     */
    public static void pageReadingList(Context context) {
        event(context, "page_reading_list");
    }

    public static void pageReadingList(Context context, int levelId) {
        event(context, "page_reading_list", "levelId", levelId);
    }

    /**
     * The reading page and its download, prev, next and speed buttons all carry only bookId.
     */
    public static void pageReading(Context context, int bookId) {
        event(context, "page_reading", "bookId", bookId);
    }

    public static void btnReadingDownload(Context context, int bookId) {
        event(context, "btn_reading_download", "bookId", bookId);
    }

    public static void btnReadingPrev(Context context, int bookId) {
        event(context, "btn_reading_prev", "bookId", bookId);
    }

    public static void btnReadingNext(Context context, int bookId) {
        event(context, "btn_reading_next", "bookId", bookId);
    }

    public static void btnReadingSpeed(Context context, int bookId) {
        event(context, "btn_reading_speed", "bookId", bookId);
    }
}
