// Stand-in for the live classroom's servers (com.dorletro.platform ApiConfig): the CC domain
// (api.service-*.example: class codes, entry data, user avatars, BokeCC device status and error reports)
// in the {Rstatus, Rcode, Rmsg, Rdata} envelope, and the TX domain (cloud.service-*.example: course,
// teacher and chat history; its class WebSocket is ClassSocket), and BokeCC's room server (ccapi.csslcloud.net:
// who is in a room the SDK joins with a session the CC domain issued, with its schedule and who has the camera on),
// Tencent TRTC's room and Gensee's room servers (who publishes in the room). Rooms come from the seed's classrooms
// and, for the app's "live"+ScheduleBindingId codes, from the schedule's online lessons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend.Failure;
import backend.Backend.Req;
import okhttp3.mockwebserver.MockResponse;

import static backend.MainApi.id;
import static backend.MainApi.objects;

class ClassroomApi {

    static final int NO_CLASS = 7100, NO_USER_NAME = 7102, BAD_PASSWORD = 7103, MEET_FULL = 7104, CLASS_OVER = 7105,
            KICKED_OUT = 7106;

    /** One class: its seed entry, schedule and who is in it. */
    static class Room {
        final JsonObject json;
        final String id;
        final int platformType;
        final long begin;
        final long end;
        /** TX users by id, as RoomUserStateModel */
        final Map<String, JsonObject> users = new LinkedHashMap<>();
        /** BokeCC device status by user id */
        final JsonObject devices = new JsonObject();
        final Set<String> attendees = new LinkedHashSet<>();
        final Set<String> kicked = new LinkedHashSet<>();
        final List<JsonObject> chat = new ArrayList<>();
        int pushedState = -1;
        /** The state the teacher set, over the schedule's; -1 while none. */
        int teacherState = -1;

        Room(JsonObject json, long begin, long end) {
            this.json = json;
            this.id = json.get("id").getAsString();
            this.platformType = json.get("platformType").getAsInt();
            this.begin = begin;
            this.end = end;
            if (json.has("attendees")) {
                json.getAsJsonArray("attendees").forEach(a -> attendees.add(a.getAsString()));
            }
        }

        /** RoomStateEnum's code at the time: 0 not started, 1 in class, 2 over. */
        int state(long now) {
            return teacherState >= 0 ? teacherState : now < begin ? 0 : now < end ? 1 : 2;
        }
    }

    private final JsonObject seed;
    private final ScheduleApi schedule;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Room> rooms = new HashMap<>();
    /** class code → {room id, user id or null where the user gives a name} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** WebSocket token → {room id, user id} */
    private final Map<String, String[]> socketTokens = new HashMap<>();
    /** BokeCC session id → {room id, user id} */
    private final Map<String, String[]> ccSessions = new HashMap<>();
    final ClassSocket socket;

    ClassroomApi(JsonObject seed, ScheduleApi schedule) {
        this.seed = seed;
        this.schedule = schedule;
        long now = System.currentTimeMillis();
        for (JsonObject json : objects(seed.getAsJsonArray("classrooms"))) {
            long begin = now - json.get("startedMinutesAgo").getAsLong() * 60000;
            Room room = new Room(json, begin, begin + json.get("minutes").getAsLong() * 60000);
            for (Map.Entry<String, JsonElement> code : json.getAsJsonObject("codes").entrySet()) {
                codes.put(code.getKey(), new String[]{room.id, code.getValue().isJsonNull() ? null : code.getValue().getAsString()});
                if (!code.getValue().isJsonNull()) {
                    JsonObject user = user(code.getValue().getAsString());
                    addUser(room, code.getValue().getAsString(), user.get("enName").getAsString(), user.get("profilePhoto").getAsString(), "student", user);
                }
            }
            JsonObject teacher = user(json.get("teacherId").getAsString());
            addUser(room, json.get("teacherId").getAsString(), teacher.get("enName").getAsString(),
                    teacher.get("profilePhoto").getAsString(), "teacher", teacher).addProperty("online", true);
            if (json.has("devices")) {
                json.getAsJsonObject("devices").entrySet().forEach(e -> room.devices.add(e.getKey(), e.getValue()));
            }
            for (Map.Entry<String, JsonElement> e : room.devices.entrySet()) {
                JsonObject state = room.users.get(e.getKey());
                for (String[] device : new String[][]{{"camera", "cameraEnable", "cameraOpen"}, {"mc", "micEnable", "micOpen"}}) {
                    int code = e.getValue().getAsJsonObject().get(device[0]).getAsInt();
                    state.addProperty(device[1], code == 1 || code == 2);
                    state.addProperty(device[2], code == 1);
                }
            }
            for (JsonObject line : objects(json.has("chat") ? json.getAsJsonArray("chat") : new JsonArray())) {
                JsonObject content = new JsonObject();
                content.add("message", line.get("message"));
                content.add("at", line.has("at") ? line.get("at") : new JsonArray());
                JsonObject message = new JsonObject();
                message.add("userId", line.get("userId"));
                message.addProperty("time", begin + line.get("minute").getAsLong() * 60000);
                message.addProperty("type", 1);
                message.add("content", content);
                room.chat.add(message);
            }
            rooms.put(room.id, room);
        }
        socket = new ClassSocket(this, Long.getLong("backend.pingMillis", 10000));
    }

    private JsonObject addUser(Room room, String userId, String name, String photo, String role, JsonObject person) {
        JsonObject state = new JsonObject();
        state.addProperty("userId", userId);
        state.addProperty("nickName", name);
        state.addProperty("portraitUrl", photo);
        state.addProperty("role", role);
        state.add("gender", person == null ? JsonNull.INSTANCE : person.get("sexType"));
        for (String key : new String[]{"online", "cameraEnable", "cameraOpen", "micEnable", "micOpen", "drawOpen", "handup"}) {
            state.addProperty(key, false);
        }
        state.addProperty("chatEnable", true);
        room.users.put(userId, state);
        return state;
    }

    synchronized MockResponse handleCc(Req req) {
        String path = req.path.toLowerCase();
        try {
            if (path.equals("/api/data/class/info")) {
                return envelope(classInfo(entry(req.param("code"))));
            } else if (path.equals("/api/data/class")) {
                return envelope(enterData(req));
            } else if (path.startsWith("/api/shared/user/")) {
                JsonObject person = user(path.substring("/api/shared/user/".length()));
                JsonObject data = new JsonObject();
                data.add("SexType", person.get("sexType"));
                data.add("Photo", person.get("profilePhoto"));
                return envelope(data);
            } else if (path.equals("/api/callback/bokecc/getcurrdevicestatus")) {
                return envelope(room(req.param("roomId")).devices);
            } else if (path.equals("/api/callback/bokecc/devicestatus")) {
                JsonObject body = req.json().getAsJsonObject();
                Room room = room(body.get("roomId").getAsString());
                String userId = body.get("userId").getAsString();
                if (!room.attendees.contains(userId)) {
                    throw new Failure(200, 403, "不是本课堂的学员");
                }
                room.devices.add(userId, body.getAsJsonObject("device"));
                return envelope(null);
            } else if (path.equals("/api/callback/bokecc/error")) {
                room(req.param("RoomId"));
                if (req.param("ObjectId") == null || req.param("DeviceType") == null) {
                    throw new Failure("缺少参数");
                }
                System.out.println("classroom error report: room " + req.param("RoomId") + " session " + req.param("ObjectId")
                        + " " + req.param("DeviceType"));
                return envelope(null);
            }
            return new MockResponse().setResponseCode(404);
        } catch (Failure f) {
            JsonObject body = new JsonObject();
            body.addProperty("Rstatus", false);
            body.addProperty("Rcode", f.code);
            body.addProperty("Rmsg", f.getMessage());
            return json(body);
        }
    }

    /**
     * BokeCC's room server (ccapi.csslcloud.net), which the SDK asks on joining: the users in the room
     * with a session the class server issued, that is the teacher and the user joining, by name and role
     * (0 teacher, 1 student).
     */
    synchronized MockResponse handleCcRoom(Req req) {
        JsonObject body = new JsonObject();
        String[] session = ccSessions.get(String.valueOf(req.param("sessionid")));
        if (!req.path.equals("/api/room/join") || session == null || !session[0].equals(req.param("roomid"))) {
            body.addProperty("result", "FAIL");
            body.addProperty("errorMsg", "invalid session");
            return json(body);
        }
        JsonArray users = new JsonArray();
        for (JsonObject state : rooms.get(session[0]).users.values()) {
            if (state.get("online").getAsBoolean() || state.get("userId").getAsString().equals(session[1])) {
                JsonObject user = new JsonObject();
                user.add("id", state.get("userId"));
                user.add("name", state.get("nickName"));
                user.add("avatar", state.get("portraitUrl"));
                user.addProperty("role", "teacher".equals(state.get("role").getAsString()) ? 0 : 1);
                user.add("camera", state.get("cameraOpen"));
                users.add(user);
            }
        }
        long now = System.currentTimeMillis();
        body.addProperty("startsIn", rooms.get(session[0]).begin - now);
        body.addProperty("endsIn", rooms.get(session[0]).end - now);
        body.addProperty("result", "OK");
        body.add("users", users);
        return json(body);
    }

    /**
     * Tencent TRTC's room (trtc.example), which the SDK asks on entering: who else is in the room with
     * this TRTC room id (the class's tsClassId) and whether each publishes video and audio.
     */
    synchronized MockResponse handleTrtc(Req req) {
        JsonArray users = new JsonArray();
        for (Room room : rooms.values()) {
            if (room.json.has("tsClassId") && room.json.get("tsClassId").getAsString().equals(req.param("roomId"))) {
                for (JsonObject state : room.users.values()) {
                    if (state.get("online").getAsBoolean() && !state.get("userId").getAsString().equals(req.param("userId"))) {
                        JsonObject user = new JsonObject();
                        user.add("userId", state.get("userId"));
                        user.add("video", state.get("cameraOpen"));
                        user.add("audio", state.get("micOpen"));
                        users.add(user);
                    }
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        return json(body);
    }

    /**
     * Gensee's room server (the class's domain), which the SDK asks on joining: the room with this
     * number, and its host, the seed's teacher, by name and with the camera on or off.
     */
    synchronized MockResponse handleGensee(Req req) {
        JsonObject body = new JsonObject();
        for (Room room : rooms.values()) {
            if (room.json.has("number") && room.json.get("number").getAsString().equals(req.param("number"))) {
                String teacherId = room.json.get("teacherId").getAsString();
                JsonObject state = room.users.get(teacherId);
                JsonObject host = new JsonObject();
                host.addProperty("id", Long.parseLong(teacherId));
                host.add("name", state.get("nickName"));
                host.add("video", state.get("cameraOpen"));
                body.add("host", host);
                return json(body);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    synchronized MockResponse handleTx(Req req) {
        JsonObject body = new JsonObject();
        Room room = rooms.get(String.valueOf(req.param(req.path.endsWith("getRoomChatList") ? "classId" : "roomId")));
        if (room == null || room.platformType != 108) {
            body.addProperty("code", 404);
            body.addProperty("msg", "没有该课堂");
            return json(body);
        }
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        switch (req.path) {
            case "/cp/cgi-bin/data/getCourseInfo":
                body.add("data", courseInfo(room));
                break;
            case "/cp/cgi-bin/data/getTeacherInfo":
                body.add("data", teacherInfo(room));
                break;
            case "/cp/cgi-bin/record/getRoomChatList":
                long from = Long.parseLong(req.param("beginTime")), to = Long.parseLong(req.param("endTime"));
                JsonArray list = new JsonArray();
                for (JsonObject message : room.chat) {
                    long time = message.get("time").getAsLong();
                    if (time >= from && time <= to) {
                        JsonObject item = new JsonObject();
                        item.addProperty("content", message.toString());
                        list.add(item);
                    }
                }
                body.add("data", list);
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return json(body);
    }

    private JsonObject classInfo(String[] entry) {
        Room room = rooms.get(entry[0]);
        JsonObject param = new JsonObject();
        param.addProperty("RoomType", room.json.has("roomType") ? room.json.get("roomType").getAsInt() : 1);
        JsonObject data = new JsonObject();
        data.addProperty("NeedPassword", room.json.has("password"));
        data.addProperty("NeedUserName", entry[1] == null);
        data.add("ClassSetting", seed.get("classSetting"));
        data.add("ClassParam", param);
        return data;
    }

    private JsonObject enterData(Req req) {
        String[] entry = entry(req.param("code"));
        Room room = rooms.get(entry[0]);
        if (req.param("likeshuoType") == null || req.param("likeshuoType").isEmpty()) {
            throw new Failure(200, 400, "likeshuoType不能为空");
        }
        String userName = req.param("userName");
        if (entry[1] == null && (userName == null || userName.trim().isEmpty())) {
            throw new Failure(200, NO_USER_NAME, "请输入用户名");
        }
        if (room.json.has("password") && !room.json.get("password").getAsString().equals(req.param("token"))) {
            throw new Failure(200, BAD_PASSWORD, "密码错误");
        }
        String attendee = entry[1] != null ? entry[1] : userName.trim();
        if (room.json.has("capacity") && !room.attendees.contains(attendee)
                && room.attendees.size() >= room.json.get("capacity").getAsInt()) {
            throw new Failure(200, MEET_FULL, "会议人数已满");
        }
        room.attendees.add(attendee);
        String subject = room.json.has("subject") ? room.json.get("subject").getAsString() : room.id;
        JsonObject enter = new JsonObject();
        if (room.platformType == 108) {
            String token = token();
            socketTokens.put(token, new String[]{room.id, entry[1]});
            enter.addProperty("UrlQuery", "roomId=" + room.id + "&userId=" + entry[1] + "&token=" + token);
            enter.addProperty("ArrangeCourseID", subject);
        } else if (room.platformType == 106) {
            String session = token();
            ccSessions.put(session, new String[]{room.id, entry[1]});
            enter.addProperty("RoomID", room.id);
            enter.addProperty("SessionID", session);
            enter.addProperty("UserID", entry[1]);
            enter.addProperty("Subject", subject);
        } else {
            enter.addProperty("UserId", entry[1] != null ? entry[1]
                    : String.valueOf(1000000 + new ArrayList<>(room.attendees).indexOf(attendee)));
            enter.addProperty("NickName", entry[1] != null ? user(entry[1]).get("enName").getAsString() : attendee);
            enter.add("Domain", room.json.get("domain"));
            enter.add("Number", room.json.get("number"));
            enter.add("Password", room.json.get("joinPassword"));
            enter.add("ServiceType", room.json.get("serviceType"));
            enter.addProperty("Subject", subject);
        }
        JsonObject data = new JsonObject();
        data.addProperty("MplatformType", room.platformType);
        data.add("EnterData", enter);
        return data;
    }

    /** The room and user of a class code; refuses codes of classes that are over or that the user was put out of. */
    private String[] entry(String code) {
        String[] entry = codes.get(code == null ? "" : code);
        if (entry == null && code != null && code.matches("live\\d+")) {
            entry = liveRoom(Integer.parseInt(code.substring(4)));
        }
        if (entry == null) {
            throw new Failure(200, NO_CLASS, "课堂不存在");
        }
        Room room = rooms.get(entry[0]);
        if (room.state(System.currentTimeMillis()) == 2) {
            throw new Failure(200, CLASS_OVER, "课程已结束");
        }
        if (entry[1] != null && room.kicked.contains(entry[1])) {
            throw new Failure(200, KICKED_OUT, "你已被老师移出课堂");
        }
        return entry;
    }

    /** The Tencent cloud room of an online lesson, for the user the lesson is booked for. */
    private String[] liveRoom(int scheduleId) {
        JsonObject lesson = schedule.onlineLesson(scheduleId);
        if (lesson == null) {
            return null;
        }
        JsonObject student = objects(seed.getAsJsonArray("users")).stream()
                .filter(u -> u.get("bindingId").equals(lesson.get("bindingId"))).findFirst().orElse(null);
        if (student == null) {
            return null;
        }
        String code = "live" + scheduleId;
        JsonObject json = new JsonObject();
        json.addProperty("id", code);
        json.addProperty("platformType", 108);
        json.addProperty("appId", seed.getAsJsonObject("liveRoom").get("appId").getAsString());
        json.addProperty("tsClassId", String.valueOf(800000 + scheduleId));
        json.add("lesson", lesson);
        Room room = new Room(json, lesson.get("begin").getAsLong(), lesson.get("end").getAsLong());
        String userId = String.valueOf(id(student));
        addUser(room, userId, student.get("enName").getAsString(), student.get("profilePhoto").getAsString(), "student", student);
        addUser(room, "teacher" + scheduleId, lesson.get("TeacherEName").getAsString(), lesson.get("TeacherPhotoUrl").getAsString(),
                "teacher", null).addProperty("online", true);
        rooms.put(code, room);
        String[] entry = {code, userId};
        codes.put(code, entry);
        return entry;
    }

    private JsonObject courseInfo(Room room) {
        if (room.json.has("course")) {
            JsonObject course = room.json.getAsJsonObject("course").deepCopy();
            course.addProperty("id", Integer.parseInt(room.id));
            return course;
        }
        JsonObject lesson = room.json.getAsJsonObject("lesson");
        JsonObject course = new JsonObject();
        course.add("id", lesson.get("ScheduleBindingId"));
        course.add("ename", lesson.get("LessonName"));
        course.add("cname", lesson.get("LessonName"));
        course.add("level", lesson.get("LevelName"));
        course.add("coverImageUrl", lesson.get("LessonLogoUrl"));
        return course;
    }

    private JsonObject teacherInfo(Room room) {
        JsonObject info = new JsonObject();
        JsonObject user = new JsonObject();
        if (room.json.has("teacherId")) {
            JsonObject teacher = user(room.json.get("teacherId").getAsString());
            for (String key : new String[]{"score", "intro", "labelList", "scopeList"}) {
                info.add(key, teacher.get(key));
            }
            user.add("cname", teacher.get("cnName"));
            user.add("ename", teacher.get("enName"));
            user.add("portraitUrl", teacher.get("profilePhoto"));
            user.add("sex", teacher.get("sexType"));
        } else {
            JsonObject lesson = room.json.getAsJsonObject("lesson");
            user.add("cname", lesson.get("TeacherCName"));
            user.add("ename", lesson.get("TeacherEName"));
            user.add("portraitUrl", lesson.get("TeacherPhotoUrl"));
        }
        info.add("lksUserInfo", user);
        return info;
    }

    /** A student (users) or teacher (teachers) of the seed by id. */
    private JsonObject user(String id) {
        for (String table : new String[]{"users", "teachers"}) {
            for (JsonObject person : objects(seed.getAsJsonArray(table))) {
                if (String.valueOf(id(person)).equals(id)) {
                    return person;
                }
            }
        }
        throw new Failure(200, 404, "没有该用户");
    }

    Room room(String id) {
        Room room = rooms.get(id == null ? "" : id);
        if (room == null) {
            throw new Failure(200, NO_CLASS, "课堂不存在");
        }
        return room;
    }

    /** The room and user that a WebSocket query's token was issued for, or null. */
    String[] socketUser(String token) {
        return socketTokens.get(token == null ? "" : token);
    }

    String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static MockResponse envelope(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("Rstatus", true);
        body.addProperty("Rcode", 0);
        body.addProperty("Rmsg", "");
        body.add("Rdata", data);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
