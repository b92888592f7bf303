// Stand-in for the Tencent cloud classroom's WebSocket (wss://cloud.service-*.example/cp/cgi-bin/socketServer):
// frames {"header":{cmd, subCmd, magic, seq, errCode, serverTimeStamp},"body":{...}}. It pushes the room and
// the account on connect, pings every backend.pingMillis and drops a session that stops answering, enters
// and leaves users, keeps their device states and tells the room, squeezes out an older session of a user who
// enters again, pushes the room's state as its schedule passes, and carries out the teacher's console: kick out,
// mute, pen, mic and camera, class begin and end.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import backend.Backend.Req;
import backend.ClassroomApi.Room;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

class ClassSocket {

    private static final long MAGIC = 1710066463L;

    private final ClassroomApi api;
    private final long pingMillis;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Integer> pongs = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "class-socket");
        thread.setDaemon(true);
        return thread;
    });

    ClassSocket(ClassroomApi api, long pingMillis) {
        this.api = api;
        this.pingMillis = pingMillis;
        timer.scheduleWithFixedDelay(this::tick, pingMillis, pingMillis, TimeUnit.MILLISECONDS);
    }

    private class Session extends WebSocketListener {
        final Room room;
        final String userId;
        WebSocket socket;
        boolean entered;
        long lastPong = System.currentTimeMillis();

        Session(Room room, String userId) {
            this.room = room;
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (api) {
                socket = webSocket;
                sessions.add(this);
                if (room.pushedState < 0) {
                    room.pushedState = room.state(System.currentTimeMillis());
                }
                JsonObject info = new JsonObject();
                info.add("appId", room.json.has("appId") ? room.json.get("appId") : null);
                info.add("tsClassId", room.json.get("tsClassId"));
                info.addProperty("roomId", room.id);
                info.addProperty("classStartTime", room.begin);
                info.addProperty("roomState", room.pushedState);
                JsonArray users = new JsonArray();
                room.users.values().forEach(users::add);
                info.add("userStateList", users);
                JsonObject resources = new JsonObject();
                resources.addProperty("playingRid", "");
                resources.add("mediaList", new JsonArray());
                info.add("resourceStateList", resources);
                send(this, "NTF_ROOM_INFO", "", MAGIC, 0, info);
                JsonObject account = new JsonObject();
                account.addProperty("userId", userId);
                account.addProperty("userSignExternal", api.token());
                send(this, "NTF_USER_ACCOUNT_INFO", "", MAGIC, 0, account);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (api) {
                receive(this, JsonParser.parseString(text).getAsJsonObject());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(this);
        }
    }

    /** Upgrades a request whose query names the room and user its token was issued for. */
    MockResponse upgrade(Req req) {
        synchronized (api) {
            String[] issued = api.socketUser(req.param("token"));
            if (issued == null || !issued[0].equals(req.param("roomId")) || !issued[1].equals(req.param("userId"))) {
                return new MockResponse().setResponseCode(403);
            }
            return new MockResponse().withWebSocketUpgrade(new Session(api.room(issued[0]), issued[1]));
        }
    }

    private void receive(Session session, JsonObject frame) {
        JsonObject header = frame.getAsJsonObject("header");
        JsonObject body = frame.has("body") ? frame.getAsJsonObject("body") : new JsonObject();
        long seq = header.has("seq") ? header.get("seq").getAsLong() : MAGIC;
        JsonObject state = session.room.users.get(session.userId);
        switch (header.get("cmd").getAsString()) {
            case "NET_CHECK_PONG":
                session.lastPong = System.currentTimeMillis();
                pongs.merge(session.userId, 1, Integer::sum);
                send(session, "HEART_BEAT_RESP", "", seq, 0, null);
                break;
            case "ENTER_COURSE_REQ":
                if (session.room.kicked.contains(session.userId) || session.room.state(System.currentTimeMillis()) == 2) {
                    send(session, "ENTER_COURSE_RESP", "", seq, 1, null);
                    break;
                }
                for (Session other : new ArrayList<>(sessions)) {
                    if (other != session && other.entered && other.room == session.room && other.userId.equals(session.userId)) {
                        other.entered = false;
                        send(other, "GM_SERVER_FORCE_CLOSE_SESSION", "REPEAT", MAGIC, 0, null);
                    }
                }
                session.entered = true;
                send(session, "ENTER_COURSE_RESP", "", seq, 0, null);
                if (!state.get("online").getAsBoolean()) {
                    state.addProperty("online", true);
                    tellOthers(session, "ADD", state);
                }
                break;
            case "LEAVE_COURSE_REQ":
                leave(session);
                break;
            case "CLIENT_REPORT_DEV_STATE_REQ":
                if (!session.entered) {
                    send(session, "CLIENT_REPORT_DEV_STATE_RESP", "", seq, 1, null);
                    break;
                }
                JsonObject changes = new JsonObject();
                changes.addProperty("userId", session.userId);
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (state.has(e.getKey()) && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()) {
                        state.add(e.getKey(), e.getValue());
                        changes.add(e.getKey(), e.getValue());
                    }
                }
                send(session, "CLIENT_REPORT_DEV_STATE_RESP", "", seq, 0, null);
                tellOthers(session, "UPDATE", changes);
                break;
            default:
                break;
        }
    }

    /** The teacher puts the user out of every class the user is in; the user can't come back. */
    void kickOut(String userId) {
        synchronized (api) {
            for (Session session : new ArrayList<>(sessions)) {
                if (session.entered && session.userId.equals(userId)) {
                    session.room.kicked.add(userId);
                    send(session, "GM_SERVER_FORCE_KICKOUT_CLIENT", "", MAGIC, 0, null);
                    leave(session);
                }
            }
        }
    }

    /** The teacher mutes or unmutes the user's chat; the user's room hears the user's new state. */
    void setChatEnable(String userId, boolean enable) {
        synchronized (api) {
            JsonObject change = new JsonObject();
            change.addProperty("userId", userId);
            change.addProperty("chatEnable", enable);
            for (Session session : new ArrayList<>(sessions)) {
                if (session.entered && session.userId.equals(userId)) {
                    session.room.users.get(userId).addProperty("chatEnable", enable);
                    tellRoom(session.room, "NTF_USER_STATE", "UPDATE", change);
                }
            }
        }
    }

    /**
     * The teacher turns the user's pen (drawOpen), mic (micOpen) or camera (cameraOpen) on or off; the
     * user's client carries it out and reports its new state.
     */
    void operateDevice(String userId, String device, boolean open) {
        synchronized (api) {
            JsonObject order = new JsonObject();
            order.addProperty("userId", userId);
            order.addProperty(device, open);
            for (Session session : sessions) {
                if (session.entered && session.userId.equals(userId)) {
                    send(session, "GM_SERVER_FORCE_OPER_CLIENT_DEV", "", MAGIC, 0, order);
                }
            }
        }
    }

    /** The teacher begins (1) or ends (2) the room's class, whatever its schedule says. */
    void setClassState(String roomId, int state) {
        synchronized (api) {
            Room room = api.room(roomId);
            room.teacherState = state;
            room.pushedState = state;
            JsonObject body = new JsonObject();
            body.addProperty("roomState", state);
            tellRoom(room, "NTF_ROOM_STATE", "", body);
        }
    }

    /** Whether the user is in a class now. */
    boolean online(String userId) {
        synchronized (api) {
            return sessions.stream().anyMatch(s -> s.entered && s.userId.equals(userId));
        }
    }

    /** How many heartbeats the user's sessions have sent. */
    int pongs(String userId) {
        synchronized (api) {
            return pongs.getOrDefault(userId, 0);
        }
    }

    private void leave(Session session) {
        if (!session.entered) {
            return;
        }
        session.entered = false;
        JsonObject state = session.room.users.get(session.userId);
        state.addProperty("online", false);
        state.addProperty("handup", false);
        JsonObject change = new JsonObject();
        change.addProperty("userId", session.userId);
        change.addProperty("online", false);
        tellOthers(session, "UPDATE", change);
    }

    private void gone(Session session) {
        synchronized (api) {
            leave(session);
            sessions.remove(session);
        }
    }

    private void tellOthers(Session from, String subCmd, JsonObject body) {
        for (Session other : sessions) {
            if (other != from && other.entered && other.room == from.room) {
                send(other, "NTF_USER_STATE", subCmd, MAGIC, 0, body);
            }
        }
    }

    /** Pings every session, drops those that missed three pings, and tells rooms whose schedule moved on. */
    private void tick() {
        synchronized (api) {
            long now = System.currentTimeMillis();
            for (Session session : new ArrayList<>(sessions)) {
                if (now - session.lastPong > 3 * pingMillis) {
                    session.socket.close(1001, "heartbeat timeout");
                    gone(session);
                } else {
                    send(session, "NET_CHECK_PING", "", MAGIC, 0, null);
                }
            }
            for (Session session : sessions) {
                int state = session.room.state(now);
                if (state != session.room.pushedState) {
                    session.room.pushedState = state;
                    JsonObject body = new JsonObject();
                    body.addProperty("roomState", state);
                    tellRoom(session.room, "NTF_ROOM_STATE", "", body);
                }
            }
        }
    }

    private void tellRoom(Room room, String cmd, String subCmd, JsonObject body) {
        for (Session session : sessions) {
            if (session.room == room) {
                send(session, cmd, subCmd, MAGIC, 0, body);
            }
        }
    }

    private static void send(Session session, String cmd, String subCmd, long seq, int errCode, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("cmd", cmd);
        header.addProperty("subCmd", subCmd);
        header.addProperty("magic", MAGIC);
        header.addProperty("seq", seq);
        header.addProperty("errCode", errCode);
        header.addProperty("serverTimeStamp", System.currentTimeMillis());
        JsonObject frame = new JsonObject();
        frame.add("header", header);
        if (body != null) {
            frame.add("body", body);
        }
        session.socket.send(frame.toString());
    }

    void shutdown() {
        timer.shutdownNow();
    }
}
