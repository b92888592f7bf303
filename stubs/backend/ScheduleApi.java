// Stand-in for the schedule API of network/online/** (GetOnlineHttpClient.BASE_URL and
// https://schedule-api.example): online lessons, finished lessons, live and playback parameters in
// the PascalCase {IsSuccess, Message, Code, Data} envelope. Online lessons are dated from the day it starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend.Failure;
import backend.Backend.Req;
import okhttp3.mockwebserver.MockResponse;

import static backend.MainApi.id;
import static backend.MainApi.objects;

class ScheduleApi {

    private final JsonObject seed;
    private final List<JsonObject> online = new ArrayList<>();

    ScheduleApi(JsonObject seed) {
        this.seed = seed;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject lesson : objects(seed.getAsJsonArray("onlineLessons"))) {
            String[] at = lesson.get("at").getAsString().split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, lesson.get("inDays").getAsInt());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(at[1]));
            calendar.set(Calendar.SECOND, 0);
            JsonObject json = lesson.deepCopy();
            json.addProperty("begin", calendar.getTimeInMillis());
            json.addProperty("BeginDate", format.format(calendar.getTime()));
            calendar.add(Calendar.MINUTE, lesson.get("minutes").getAsInt());
            json.addProperty("end", calendar.getTimeInMillis());
            json.addProperty("EndDate", format.format(calendar.getTime()));
            online.add(json);
        }
    }

    synchronized MockResponse handle(Req req) throws ParseException {
        try {
            switch (req.path.toLowerCase()) {
                case "/api/schedule/listbystu":
                    return envelope(200, true, "", listByStudent(req));
                case "/api/schedule/searchmomentlesson":
                    return envelope(200, true, "", finishedLessons(req.intParam("StudentId", 0)));
                case "/api/schedule/getonlinetoken":
                    return envelope(200, true, "", liveParams(req));
                case "/api/schedule/getrecordurl":
                    return envelope(200, true, "", recordUrl(req));
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Failure f) {
            return envelope(f.status, false, f.getMessage(), null);
        }
    }

    private MockResponse envelope(int status, boolean success, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("IsSuccess", success);
        body.addProperty("Message", message);
        body.addProperty("Code", success ? 0 : status);
        body.add("Data", data);
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** The lessons of bindingId, waiting (status 0) or finished (1), that begin between the two days. */
    private JsonArray listByStudent(Req req) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        int bindingId = req.intParam("bindingId", 0);
        int status = req.intParam("status", -1);
        long from = req.param("beginDate") == null ? Long.MIN_VALUE : day.parse(req.param("beginDate")).getTime();
        long to = req.param("endDate") == null ? Long.MAX_VALUE : day.parse(req.param("endDate")).getTime() + 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        JsonArray lessons = new JsonArray();
        for (JsonObject lesson : online) {
            long begin = lesson.get("begin").getAsLong();
            boolean finished = lesson.get("end").getAsLong() < now;
            if (lesson.get("bindingId").getAsInt() == bindingId && (status < 0 || finished == (status == 1))
                    && begin >= from && begin < to) {
                JsonObject json = new JsonObject();
                for (String key : new String[]{"ScheduleBindingId", "LessonName", "LessonLogoUrl", "TeacherPhotoUrl",
                        "TeacherCName", "TeacherEName", "LevelName", "BeginDate", "EndDate"}) {
                    json.add(key, lesson.get(key));
                }
                lessons.add(json);
            }
        }
        return lessons;
    }

    /** The student's attended lessons that have a moment, as FinishLesson items. */
    private JsonObject finishedLessons(int studentId) {
        JsonArray items = new JsonArray();
        for (JsonObject lesson : objects(seed.getAsJsonArray("lessons"))) {
            if (lesson.get("studentId").getAsInt() != studentId || lesson.get("attendStatus").getAsInt() != 1) continue;
            JsonObject teacher = find("teachers", lesson.get("teacherId").getAsInt());
            JsonObject t = new JsonObject();
            t.add("Id", teacher.get("id"));
            t.add("CnName", teacher.get("cnName"));
            t.add("EnName", teacher.get("enName"));
            t.add("ProfilePhoto", teacher.get("profilePhoto"));
            JsonObject item = new JsonObject();
            item.add("Id", lesson.get("id"));
            item.add("Name", lesson.get("title"));
            item.add("Title", lesson.get("title"));
            item.add("CnName", lesson.get("cnName"));
            item.add("CourseCnName", lesson.get("courseCnName"));
            item.add("LevelId", lesson.get("levelId"));
            item.add("LevelName", lesson.get("levelName"));
            item.add("LevelFullName", lesson.get("levelFullName"));
            item.add("LessonLogo", lesson.get("lessonLogo"));
            item.add("MomentId", lesson.get("momentId"));
            item.add("OnlineClscID", lesson.get("onlineClscId"));
            item.add("MetenClassId", lesson.get("id"));
            item.add("AttendStartTime", lesson.get("attendStartTime"));
            item.add("AttendEndTime", lesson.get("attendEndTime"));
            item.add("AttendStatus", lesson.get("attendStatus"));
            item.add("Content", lesson.get("content"));
            item.addProperty("StudentId", studentId);
            item.add("Teacher", t);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("Items", items);
        return data;
    }

    /** The live room of a waiting lesson of the user: its code and when the room closes (epoch ms). */
    private JsonObject liveParams(Req req) {
        JsonObject user = find("users", req.intParam("userId", 0));
        int scheduleId = req.intParam("clasId", 0);
        JsonObject lesson = online.stream().filter(l -> l.get("ScheduleBindingId").getAsInt() == scheduleId
                && l.get("bindingId").equals(user.get("bindingId"))).findFirst().orElseThrow(() -> new Failure(500, 500, "没有该课程"));
        if (lesson.get("end").getAsLong() < System.currentTimeMillis()) {
            throw new Failure(500, 500, "课程已结束");
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", "live" + scheduleId);
        data.addProperty("classroonInfo", lesson.get("end").getAsString());
        return data;
    }

    /** The online lesson of a schedule id (with its begin and end in epoch ms), null if none. */
    synchronized JsonObject onlineLesson(int scheduleId) {
        return online.stream().filter(l -> l.get("ScheduleBindingId").getAsInt() == scheduleId).findFirst().orElse(null);
    }

    private JsonObject recordUrl(Req req) {
        int userId = req.intParam("userId", 0);
        int classId = req.intParam("onlineClscID", 0);
        JsonObject lesson = objects(seed.getAsJsonArray("lessons")).stream()
                .filter(l -> l.get("studentId").getAsInt() == userId && l.get("onlineClscId").getAsInt() == classId)
                .findFirst().orElseThrow(() -> new Failure(500, 500, "没有该课程的回放"));
        JsonObject data = new JsonObject();
        data.add("videoUrl", lesson.get("recordUrl"));
        return data;
    }

    private JsonObject find(String table, int id) {
        return objects(seed.getAsJsonArray(table)).stream().filter(o -> id(o) == id).findFirst()
                .orElseThrow(() -> new Failure(500, 500, "没有该用户"));
    }
}
