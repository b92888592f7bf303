// Stand-in for the app's main API (meten_base HttpUrl.BASE_URL): the paths of network/api/*, answered
// in the camelCase {isSuccess, code, message, data} envelope from the state the seed file starts.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import backend.Backend.Failure;
import backend.Backend.Req;
import okhttp3.mockwebserver.MockResponse;

class MainApi {

    private interface Route {
        Object run(Req req, JsonObject user) throws Exception;
    }

    private static final int PENDING = 1, DOING = 2, FINISH = 4;
    /** The plain pages the app opens in its browser (HttpUrl.USER_AGREEMENT, PRICY_AGREEMENT), by title. */
    private static final Map<String, String> PAGES = Map.of("/agreement/user.html", "用户协议",
            "/agreement/privacy.html", "隐私条款");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths answered without a token. */
    private final Set<String> open = new HashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** exercise id → question version id → the saved answer */
    private final Map<Integer, Map<Integer, JsonObject>> answers = new HashMap<>();
    /** student id → "exercise id:top question version id" → {exerciseId, lessonId, questionVersionId, corrected} */
    private final Map<Integer, Map<String, JsonObject>> wrong = new HashMap<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Set<Integer> readMessages = new HashSet<>();
    private int nextAnswerId = 1;

    MainApi(JsonObject seed) {
        this.seed = seed;
        String p = "/api/forstudentapp/";
        openRoute(p + "login", this::login);
        openRoute(p + "sendcode", this::sendCode);
        openRoute(p + "checkcode", (req, user) -> checkCode(req.param("phone"), req.param("code")));
        openRoute(p + "resetpassword", this::resetPassword);
        openRoute("/api/applicationversion/checklatestversion", this::checkVersion);
        route(p + "refreshtoken", (req, user) -> token(user));
        route(p + "studentinfo", (req, user) -> userInfo(user));
        route(p + "modifypassword", (req, user) -> {
            user.addProperty("password", required(req, "password"));
            return true;
        });
        route(p + "learnschedule", this::learnSchedule);
        route(p + "exercise", (req, user) -> exercises(req, user));
        route(p + "exercisepaper", (req, user) -> paper(exercise(req, user)));
        route(p + "answersheet", (req, user) -> answerSheet(exercise(req, user)));
        route(p + "saveanswer", this::saveAnswers);
        route(p + "redoexercise", (req, user) -> {
            JsonObject exercise = exercise(req, user);
            answers.remove(id(exercise));
            return exerciseJson(exercise);
        });
        route(p + "wrongquestionpaper", this::wrongPaper);
        route(p + "wronganswersheet", this::wrongSheet);
        route(p + "wrongquestion", this::wrongBook);
        route(p + "wrongquestionquantity", (req, user) -> wrongOf(user, corrected(req)).stream()
                .map(e -> e.get("lessonId") + ":" + e.get("questionVersionId")).distinct().count());
        route(p + "correctwrongquestion", this::correct);
        route(p + "exercisebybusiness", this::exerciseByBusiness);
        route(p + "lesson", (req, user) -> {
            JsonObject list = new JsonObject();
            list.add("items", page(lessonsOf(user).stream().map(this::lessonJson).collect(Collectors.toList()), req));
            return list;
        });
        route(p + "lessondetails", (req, user) -> lessonJson(lesson(req.intParam("LessonId", 0), user)));
        route(p + "lessonbybusiness", (req, user) -> lessonJson(lesson(message(req, user, "moment").get("lessonId").getAsInt(), user)));
        route(p + "moment", this::moment);
        route(p + "likemoment", (req, user) -> like(req, user, true));
        route(p + "unlikemoment", (req, user) -> like(req, user, false));
        route(p + "banner", (req, user) -> seed.get("banners"));
        route(p + "commonquestion", (req, user) -> seed.get("faq"));
        route(p + "album", (req, user) -> page(albums(1, -1, true), req));
        route(p + "albumdetails", (req, user) -> albumJson(find("albums", req.intParam("AlbumId", 0), "没有该专辑"), true));
        route(p + "albumbyaudition", (req, user) -> albumJson(albumOfAudio(req.intParam("AuditionId", 0)), true));
        route(p + "hotaudition", this::hotAudition);
        route(p + "randomaudition", this::randomAudition);
        route(p + "videoalbum", (req, user) -> {
            List<JsonObject> albums = albums(req.intParam("AlbumType", 4), req.intParam("LevelId", -1),
                    !"false".equalsIgnoreCase(req.param("IncludeAuditions")));
            return pageObject(albums, req);
        });
        route(p + "videolevel", (req, user) -> levels(list("albums").stream().filter(a -> a.get("albumType").getAsInt() == 4)));
        route(p + "picturebook", (req, user) -> {
            int level = req.intParam("LevelId", -1);
            return pageObject(list("pictureBooks").stream().filter(b -> level < 0 || b.get("levelId").getAsInt() == level)
                    .map(b -> {
                        JsonObject book = b.deepCopy();
                        book.remove("items");
                        return book;
                    }).collect(Collectors.toList()), req);
        });
        route(p + "picturebookdetails", (req, user) -> find("pictureBooks", req.intParam("PictureBookId", 0), "没有该绘本"));
        route(p + "picturebooklevel", (req, user) -> levels(list("pictureBooks").stream()));
        route(p + "feedback", (req, user) -> {
            JsonObject item = new JsonObject();
            item.addProperty("studentId", id(user));
            item.addProperty("content", required(req, "content"));
            item.addProperty("contact", req.param("contact"));
            feedback.add(item);
            return true;
        });
        route(p + "studentclass", (req, user) -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : list("classes")) {
                if (c.getAsJsonArray("studentIds").contains(user.get("id"))) {
                    JsonObject item = new JsonObject();
                    item.add("name", c.get("name"));
                    item.add("levelName", c.get("levelName"));
                    items.add(item);
                }
            }
            JsonObject view = new JsonObject();
            view.add("items", items);
            return view;
        });
        route(p + "unreadmessagecount", (req, user) -> list("messages").stream()
                .filter(m -> m.get("studentId").getAsInt() == id(user) && !readMessages.contains(id(m))).count());
        route(p + "modifyenname", (req, user) -> {
            user.addProperty("enName", required(req, "enName"));
            return true;
        });
        for (JsonObject exercise : list("exercises")) {
            if (exercise.has("answers")) {
                for (JsonElement a : exercise.getAsJsonArray("answers")) {
                    JsonObject answer = a.getAsJsonObject().deepCopy();
                    answer.addProperty("exerciesId", id(exercise));
                    save(user(exercise.get("studentId").getAsInt()), answer);
                }
            }
        }
    }

    private void route(String path, Route route) {
        routes.put(path, route);
    }

    private void openRoute(String path, Route route) {
        routes.put(path, route);
        open.add(path);
    }

    synchronized MockResponse handle(Req req) {
        String path = req.path.toLowerCase();
        String page = PAGES.get(path);
        if (page != null) {
            // Both agreement paths get the same fixed page, holding only the title and a
            // placeholder line, not the agreement text the real server serves.
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + page + "</title></head><body><h1>" + page + "</h1>"
                            + "<p>" + page + "的正文由服务器提供；此页为本机替身服务器的占位页面。</p></body></html>");
        }
        Route route = routes.get(path);
        if (route == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            JsonObject user = null;
            if (!open.contains(path)) {
                String token = req.authorization == null ? "" : req.authorization.replaceFirst("(?i)^bearer\\s+", "");
                Integer userId = tokens.get(token);
                if (userId == null) {
                    throw new Failure(401, 401, "请先登录");
                }
                user = user(userId);
                for (String key : new String[]{"StudentId", "userId"}) {
                    if (req.intParam(key, userId) != userId) {
                        throw new Failure(403, 403, "无权查看其他学员的数据");
                    }
                }
            }
            return envelope(200, true, 200, "成功", gson.toJsonTree(route.run(req, user)));
        } catch (Failure f) {
            return envelope(f.status, false, f.code, f.getMessage(), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse envelope(int status, boolean success, int code, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("isSuccess", success);
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", data);
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    // ---- account

    private Object login(Req req, JsonObject none) {
        JsonObject user = userByPhone(req.param("phone"));
        if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
            throw new Failure("手机号或密码错误");
        }
        return token(user);
    }

    private JsonObject token(JsonObject user) {
        String token = new BigInteger(128, random).toString(16);
        tokens.put(token, id(user));
        JsonObject appToken = new JsonObject();
        appToken.addProperty("accessToken", token);
        appToken.addProperty("tokenType", "Bearer");
        return appToken;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "userName", "cnName", "enName", "profilePhoto", "bindingId"}) {
            info.add(key, user.get(key));
        }
        return info;
    }

    private Object sendCode(Req req, JsonObject none) {
        String phone = req.param("phone");
        if (userByPhone(phone) == null) {
            throw new Failure("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept in the map that sentCode reads;
        // unlike the real service, no text message reaches the phone.
        System.out.println("SMS to " + phone + ": " + code);
        return true;
    }

    private boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Failure("验证码错误");
        }
        return true;
    }

    private Object resetPassword(Req req, JsonObject none) {
        String phone = req.param("account");
        checkCode(phone, req.param("code"));
        userByPhone(phone).addProperty("password", required(req, "password"));
        codes.remove(phone);
        return true;
    }

    private Object checkVersion(Req req, JsonObject none) throws Exception {
        JsonObject version = seed.getAsJsonObject("appVersion").deepCopy();
        String apk = version.get("apk").getAsString();
        byte[] bytes = Media.make(apk.substring(apk.lastIndexOf('/') + 1));
        version.addProperty("packageMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        JsonObject result = new JsonObject();
        result.addProperty("latest", compareVersions(version.get("version").getAsString(), req.param("version")) > 0);
        result.add("latestVersion", version);
        return result;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- exercises

    private Object learnSchedule(Req req, JsonObject user) {
        List<JsonObject> exercises = exercisesOf(user);
        List<JsonObject> lessons = lessonsOf(user);
        JsonObject progress = new JsonObject();
        progress.addProperty("exerciesTotal", exercises.size());
        progress.addProperty("exerciesFinish", exercises.stream().filter(e -> status(e) == FINISH).count());
        progress.addProperty("classTimeTotal", lessons.size());
        progress.addProperty("classTimeFinish", lessons.stream().filter(l -> l.get("attendStatus").getAsInt() == 1).count());
        return progress;
    }

    private Object exercises(Req req, JsonObject user) {
        int flags = req.intParam("ExerciseStatus", PENDING + DOING + FINISH);
        List<JsonObject> items = exercisesOf(user).stream().filter(e -> (status(e) & flags) != 0)
                .sorted(Comparator.comparing((JsonObject e) -> e.get("createTime").getAsString()).reversed())
                .map(this::exerciseJson).collect(Collectors.toList());
        return pageObject(items, req);
    }

    private JsonObject exercise(Req req, JsonObject user) {
        int id = req.intParam("exerciesId", 0);
        return exercisesOf(user).stream().filter(e -> id(e) == id).findFirst().orElseThrow(() -> new Failure("没有该练习"));
    }

    private JsonObject exerciseJson(JsonObject exercise) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "name", "logo", "lessonId", "levelId", "classId", "createTime"}) {
            json.add(key, exercise.get(key));
        }
        List<JsonObject> questions = questions(exercise);
        List<JsonObject> sheets = sheets(exercise, questions);
        long right = sheets.stream().filter(s -> s.get("resultType").getAsInt() == 1).count();
        json.addProperty("exerciesStatus", status(exercise));
        json.addProperty("completionRate", (float) sheets.size() / questions.size());
        json.addProperty("rightRate", sheets.isEmpty() ? 0f : (float) right / sheets.size());
        return json;
    }

    private int status(JsonObject exercise) {
        int answered = sheets(exercise, questions(exercise)).size();
        return answered == 0 ? PENDING : answered < questions(exercise).size() ? DOING : FINISH;
    }

    private List<JsonObject> questions(JsonObject exercise) {
        return objects(find("papers", exercise.get("paperId").getAsInt(), "没有该试卷").getAsJsonArray("questions"));
    }

    private JsonObject paper(JsonObject exercise) {
        return paperJson(status(exercise), exercise.get("paperId").getAsInt(), questions(exercise));
    }

    private JsonObject paperJson(int status, int id, List<JsonObject> questions) {
        JsonArray pages = new JsonArray();
        for (JsonObject question : questions) {
            JsonObject page = new JsonObject();
            JsonObject version = question.deepCopy();
            version.addProperty("sortIndex", pages.size() + 1);
            page.addProperty("sortIndex", pages.size() + 1);
            page.add("questionVersion", version);
            pages.add(page);
        }
        JsonObject testPaper = new JsonObject();
        testPaper.addProperty("id", id);
        testPaper.add("questionVersions", pages);
        JsonObject paper = new JsonObject();
        paper.addProperty("exerciesStatus", status);
        paper.add("testPaperVersion", testPaper);
        return paper;
    }

    private JsonObject answerSheet(JsonObject exercise) {
        return viewSheet(questions(exercise).size(), sheets(exercise, questions(exercise)));
    }

    private JsonObject viewSheet(int total, List<JsonObject> sheets) {
        int right = (int) sheets.stream().filter(s -> s.get("resultType").getAsInt() == 1).count();
        JsonObject view = new JsonObject();
        view.add("viewAnswerSheets", gson.toJsonTree(sheets));
        view.addProperty("totalQuestionCount", total);
        view.addProperty("rightAnswerCount", right);
        view.addProperty("wrongAnswerCount", sheets.size() - right);
        view.addProperty("accuracyPercent", BigDecimal.valueOf(sheets.isEmpty() ? 0 : right * 100.0 / sheets.size())
                .setScale(1, RoundingMode.HALF_UP).toPlainString());
        return view;
    }

    /** The answer sheets of the questions that have saved answers, in paper order. */
    private List<JsonObject> sheets(JsonObject exercise, List<JsonObject> questions) {
        Map<Integer, JsonObject> saved = answers.getOrDefault(id(exercise), new HashMap<>());
        List<JsonObject> sheets = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i);
            if (question.has("questionVersionChildren")) {
                List<JsonObject> children = objects(question.getAsJsonArray("questionVersionChildren")).stream()
                        .map(c -> saved.get(id(c))).filter(a -> a != null).map(this::sheetJson).collect(Collectors.toList());
                if (!children.isEmpty()) {
                    long right = children.stream().filter(c -> c.get("resultType").getAsInt() == 1).count();
                    JsonObject sheet = new JsonObject();
                    sheet.addProperty("exerciesId", id(exercise));
                    sheet.addProperty("questionVersionId", id(question));
                    sheet.addProperty("questionType", 13);
                    sheet.addProperty("sortNum", i + 1);
                    sheet.addProperty("resultType", right == children.size() ? 1 : right == 0 ? 2 : 3);
                    sheet.add("childrenViewAnswer", gson.toJsonTree(children));
                    sheets.add(sheet);
                }
            } else if (saved.containsKey(id(question))) {
                sheets.add(sheetJson(saved.get(id(question))));
            }
        }
        return sheets;
    }

    /** A saved answer as an AnswerSheet: key strings become options, score placeholders are left out. */
    private JsonObject sheetJson(JsonObject saved) {
        JsonObject sheet = new JsonObject();
        for (String key : new String[]{"id", "exerciesId", "questionVersionId", "questionType", "resultType", "sortNum",
                "parentQuestionVersionId", "createTime", "point"}) {
            sheet.add(key, saved.get(key));
        }
        sheet.addProperty("studentId", saved.get("studentId").getAsString());
        JsonObject answer = JsonParser.parseString(saved.get("answer").getAsString()).getAsJsonObject();
        if (answer.has("keys")) {
            JsonArray keys = new JsonArray();
            for (JsonElement key : answer.getAsJsonArray("keys")) {
                if (key.isJsonPrimitive()) {
                    JsonObject option = new JsonObject();
                    option.add("key", key);
                    keys.add(option);
                } else {
                    keys.add(key);
                }
            }
            answer.add("keys", keys);
        }
        if (answer.has("ScoreData")) {
            answer.add("ScoreData", gson.toJsonTree(objects(answer.getAsJsonArray("ScoreData"))));
        }
        sheet.add("answers", answer);
        return sheet;
    }

    private Object saveAnswers(Req req, JsonObject user) {
        JsonArray saved = new JsonArray();
        for (JsonElement answer : req.json().getAsJsonArray()) {
            saved.add(save(user, answer.getAsJsonObject()));
        }
        return saved;
    }

    /** Grades and stores one SaveAnswer; a wrong one goes into the wrong-question book. */
    private JsonObject save(JsonObject user, JsonObject answer) {
        int exerciseId = answer.get("exerciesId").getAsInt();
        JsonObject exercise = exercisesOf(user).stream().filter(e -> id(e) == exerciseId).findFirst()
                .orElseThrow(() -> new Failure("没有该练习"));
        int versionId = answer.get("questionVersionId").getAsInt();
        JsonObject top = null, question = null;
        int sortNum = 0;
        for (JsonObject q : questions(exercise)) {
            sortNum++;
            if (id(q) == versionId) {
                top = question = q;
            } else if (q.has("questionVersionChildren")) {
                for (JsonObject child : objects(q.getAsJsonArray("questionVersionChildren"))) {
                    if (id(child) == versionId) {
                        top = q;
                        question = child;
                    }
                }
            }
            if (top != null) break;
        }
        if (question == null) {
            throw new Failure("练习中没有该题");
        }
        JsonElement sent = JsonParser.parseString(answer.get("answer").getAsString());
        JsonObject given = sent.isJsonArray() ? sent.getAsJsonArray().get(sent.getAsJsonArray().size() - 1).getAsJsonObject()
                : sent.getAsJsonObject();
        boolean right = grade(question.getAsJsonObject("referenceAnswers"), given);
        JsonObject record = new JsonObject();
        record.addProperty("id", nextAnswerId++);
        record.addProperty("exerciesId", exerciseId);
        record.add("lessonId", exercise.get("lessonId"));
        record.add("levelId", exercise.get("levelId"));
        record.addProperty("questionVersionId", versionId);
        record.addProperty("questionType", question.getAsJsonObject("question").get("questionType").getAsInt());
        record.addProperty("sortNum", sortNum);
        record.addProperty("parentQuestionVersionId", top == question ? 0 : id(top));
        record.addProperty("answer", given.toString());
        record.addProperty("studentId", id(user));
        record.addProperty("resultType", right ? 1 : 3);
        record.addProperty("point", right && question.has("score") ? question.get("score").getAsFloat() : 0f);
        record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answers.computeIfAbsent(exerciseId, k -> new HashMap<>()).put(versionId, record);
        if (!right) {
            JsonObject entry = new JsonObject();
            entry.addProperty("exerciseId", exerciseId);
            entry.add("lessonId", exercise.get("lessonId"));
            entry.addProperty("questionVersionId", id(top));
            entry.addProperty("corrected", false);
            wrong.computeIfAbsent(id(user), k -> new LinkedHashMap<>()).put(exerciseId + ":" + id(top), entry);
        }
        return record;
    }

    /**
     * Whether the student's answer matches the reference: matching pairs as a set, spoken answers by
     * their scores (a pass is 0.6), keys in order (or in any order when the reference says so) by
     * value where both give one, else by key; an answer with none of these (watched, listened) is right.
     */
    static boolean grade(JsonObject reference, JsonObject given) {
        if (given.has("matchingAnswers")) {
            return pairs(given).equals(pairs(reference));
        }
        if (given.has("ScoreData")) {
            return objects(given.getAsJsonArray("ScoreData")).stream()
                    .allMatch(s -> s.has("score") && s.get("score").getAsDouble() >= 0.6);
        }
        if (given.has("keys")) {
            List<JsonElement> keys = new ArrayList<>();
            given.getAsJsonArray("keys").forEach(keys::add);
            List<JsonObject> expected = reference.has("keys") ? objects(reference.getAsJsonArray("keys")) : new ArrayList<>();
            if (keys.size() != expected.size()) return false;
            boolean unordered = reference.has("isUnorderedAnswer") && reference.get("isUnorderedAnswer").getAsBoolean();
            for (int i = 0; i < keys.size(); i++) {
                JsonElement key = keys.get(i);
                Predicate<JsonObject> matches = e -> sameKey(key, e);
                if (unordered) {
                    JsonObject hit = expected.stream().filter(matches).findFirst().orElse(null);
                    if (hit == null) return false;
                    expected.remove(hit);
                } else if (!matches.test(expected.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return !reference.has("keys") && !reference.has("matchingAnswers");
    }

    private static boolean sameKey(JsonElement given, JsonObject expected) {
        if (given.isJsonPrimitive()) {
            String s = given.getAsString().trim();
            return s.equalsIgnoreCase(text(expected, "key")) || s.equalsIgnoreCase(text(expected, "value"));
        }
        JsonObject option = given.getAsJsonObject();
        String value = text(option, "value");
        if (!value.isEmpty() && !text(expected, "value").isEmpty()) {
            return value.trim().equalsIgnoreCase(text(expected, "value").trim());
        }
        return text(option, "key").equalsIgnoreCase(text(expected, "key"));
    }

    private static Set<String> pairs(JsonObject answer) {
        return answer.has("matchingAnswers") ? objects(answer.getAsJsonArray("matchingAnswers")).stream()
                .map(p -> text(p, "leftKey") + "→" + text(p, "rightKey")).collect(Collectors.toSet()) : new HashSet<>();
    }

    private boolean corrected(Req req) {
        return "true".equalsIgnoreCase(req.param("IsCorrected"));
    }

    private List<JsonObject> wrongOf(JsonObject user, boolean corrected) {
        return wrong.getOrDefault(id(user), new HashMap<>()).values().stream()
                .filter(e -> e.get("corrected").getAsBoolean() == corrected).collect(Collectors.toList());
    }

    private Object wrongBook(Req req, JsonObject user) {
        Map<Integer, Set<Integer>> lessons = new LinkedHashMap<>();
        for (JsonObject entry : wrongOf(user, corrected(req))) {
            lessons.computeIfAbsent(entry.get("lessonId").getAsInt(), k -> new HashSet<>()).add(entry.get("questionVersionId").getAsInt());
        }
        List<JsonObject> book = new ArrayList<>();
        lessons.forEach((lessonId, questions) -> {
            JsonObject item = new JsonObject();
            item.addProperty("lessonId", lessonId);
            item.add("lessonName", lesson(lessonId, user).get("title"));
            item.addProperty("quantity", questions.size());
            book.add(item);
        });
        return book;
    }

    /** The top questions of a lesson that are in the book (or, corrected, in its history), with their exercises. */
    private Map<JsonObject, JsonObject> wrongQuestions(Req req, JsonObject user) {
        int lessonId = req.intParam("LessonId", 0);
        Map<JsonObject, JsonObject> questions = new LinkedHashMap<>();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject entry : wrongOf(user, corrected(req))) {
            int versionId = entry.get("questionVersionId").getAsInt();
            if (entry.get("lessonId").getAsInt() == lessonId && seen.add(versionId)) {
                JsonObject exercise = exercisesOf(user).stream().filter(e -> id(e) == entry.get("exerciseId").getAsInt())
                        .findFirst().get();
                questions.put(questions(exercise).stream().filter(q -> id(q) == versionId).findFirst().get(), exercise);
            }
        }
        return questions;
    }

    private Object wrongPaper(Req req, JsonObject user) {
        return paperJson(corrected(req) ? FINISH : DOING, 0, new ArrayList<>(wrongQuestions(req, user).keySet()));
    }

    private Object wrongSheet(Req req, JsonObject user) {
        Map<JsonObject, JsonObject> questions = wrongQuestions(req, user);
        List<JsonObject> sheets = new ArrayList<>();
        if (corrected(req)) {
            questions.forEach((question, exercise) -> {
                List<JsonObject> one = new ArrayList<>();
                one.add(question);
                sheets.addAll(sheets(exercise, one));
            });
        }
        return viewSheet(questions.size(), sheets);
    }

    private Object correct(Req req, JsonObject user) {
        int versionId = req.intParam("questionVersionId", 0);
        List<JsonObject> entries = wrongOf(user, false).stream().filter(e -> e.get("questionVersionId").getAsInt() == versionId)
                .collect(Collectors.toList());
        if (entries.isEmpty()) {
            throw new Failure("错题本中没有该题");
        }
        entries.forEach(e -> e.addProperty("corrected", true));
        return true;
    }

    private JsonObject message(Req req, JsonObject user, String kind) {
        int id = req.intParam("BusinessId", 0);
        JsonObject message = list("messages").stream()
                .filter(m -> id(m) == id && m.get("studentId").getAsInt() == id(user) && kind.equals(m.get("kind").getAsString()))
                .findFirst().orElseThrow(() -> new Failure("没有该消息"));
        readMessages.add(id);
        return message;
    }

    private Object exerciseByBusiness(Req req, JsonObject user) {
        int exerciseId = message(req, user, "exercise").get("exerciseId").getAsInt();
        JsonObject exercise = exercisesOf(user).stream().filter(e -> id(e) == exerciseId).findFirst().get();
        JsonObject business = new JsonObject();
        business.addProperty("exerciesId", exerciseId);
        business.addProperty("exerciesStatus", status(exercise));
        business.add("lessonId", exercise.get("lessonId"));
        business.add("levelId", exercise.get("levelId"));
        return business;
    }

    // ---- lessons

    private List<JsonObject> exercisesOf(JsonObject user) {
        return list("exercises").stream().filter(e -> e.get("studentId").getAsInt() == id(user)).collect(Collectors.toList());
    }

    private List<JsonObject> lessonsOf(JsonObject user) {
        return list("lessons").stream().filter(l -> l.get("studentId").getAsInt() == id(user))
                .sorted(Comparator.comparing((JsonObject l) -> l.get("attendStartTime").getAsString()).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject lesson(int id, JsonObject user) {
        return lessonsOf(user).stream().filter(l -> id(l) == id).findFirst().orElseThrow(() -> new Failure("没有该课程"));
    }

    private JsonObject lessonJson(JsonObject lesson) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "cnName", "title", "courseCnName", "levelName", "levelFullName", "levelLogo",
                "attendStartTime", "attendStatus", "content", "momentId"}) {
            json.add(key, lesson.get(key));
        }
        json.add("teacher", find("teachers", lesson.get("teacherId").getAsInt(), "没有该老师"));
        list("exercises").stream().filter(e -> e.get("lessonId").equals(lesson.get("id")) && e.get("studentId").equals(lesson.get("studentId")))
                .findFirst().ifPresent(e -> json.add("exercies", exerciseJson(e)));
        return json;
    }

    private Object moment(Req req, JsonObject user) {
        int id = req.intParam("MomentId", 0);
        JsonObject moment = find("moments", id, "没有该动态");
        lesson(moment.get("lessonId").getAsInt(), user);
        JsonObject teacher = find("teachers", moment.get("teacherId").getAsInt(), "没有该老师");
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "metenClassName", "createTime", "message", "pictures", "audioUrl"}) {
            json.add(key, moment.get(key));
        }
        json.add("sender", teacher);
        json.addProperty("userLike", likes.getOrDefault(id, new HashSet<>()).contains(id(user)));
        return json;
    }

    private Object like(Req req, JsonObject user, boolean like) {
        JsonObject moment = find("moments", req.intParam("momentId", 0), "没有该动态");
        lesson(moment.get("lessonId").getAsInt(), user);
        Set<Integer> users = likes.computeIfAbsent(id(moment), k -> new HashSet<>());
        if (like) {
            users.add(id(user));
        } else {
            users.remove(id(user));
        }
        return true;
    }

    // ---- albums, videos, books

    private List<JsonObject> albums(int type, int level, boolean withAuditions) {
        return list("albums").stream()
                .filter(a -> a.get("albumType").getAsInt() == type && (level < 0 || a.get("levelId").getAsInt() == level))
                .map(a -> albumJson(a, withAuditions)).collect(Collectors.toList());
    }

    private JsonObject albumJson(JsonObject album, boolean withAuditions) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "title", "banner"}) {
            json.add(key, album.get(key));
        }
        json.add("level", find("levels", album.get("levelId").getAsInt(), "没有该级别"));
        if (withAuditions) {
            json.add("auditions", gson.toJsonTree(objects(album.getAsJsonArray("auditions")).stream().map(MainApi::audioJson)
                    .collect(Collectors.toList())));
        }
        return json;
    }

    private static JsonObject audioJson(JsonObject audio) {
        JsonObject json = audio.deepCopy();
        json.remove("hot");
        return json;
    }

    private JsonObject albumOfAudio(int audioId) {
        return list("albums").stream().filter(a -> objects(a.getAsJsonArray("auditions")).stream().anyMatch(x -> id(x) == audioId))
                .findFirst().orElseThrow(() -> new Failure("没有该音频"));
    }

    private Object hotAudition(Req req, JsonObject user) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject album : list("albums")) {
            for (JsonObject audio : objects(album.getAsJsonArray("auditions"))) {
                if (audio.has("hot") && hot.size() < req.intParam("Count", 4)) {
                    JsonObject json = audioJson(audio);
                    json.add("album", albumJson(album, false));
                    hot.add(json);
                }
            }
        }
        return hot;
    }

    private Object randomAudition(Req req, JsonObject user) {
        List<JsonObject> albums = list("albums").stream().filter(a -> a.get("albumType").getAsInt() == 1).collect(Collectors.toList());
        JsonObject album = albums.get(random.nextInt(albums.size()));
        List<JsonObject> auditions = objects(album.getAsJsonArray("auditions"));
        JsonObject audio = audioJson(auditions.get(random.nextInt(auditions.size())));
        audio.add("album", albumJson(album, true));
        return audio;
    }

    private List<JsonObject> levels(Stream<JsonObject> items) {
        Map<Integer, Long> counts = items.collect(Collectors.groupingBy(i -> i.get("levelId").getAsInt(), Collectors.counting()));
        List<JsonObject> levels = new ArrayList<>();
        for (JsonObject level : list("levels")) {
            if (counts.containsKey(id(level))) {
                JsonObject combination = new JsonObject();
                combination.add("level", level);
                combination.addProperty("quantity", counts.get(id(level)));
                levels.add(combination);
            }
        }
        return levels;
    }

    // ---- helpers

    /** The page that PageArgs.PageIndex (from 1) and PageArgs.PageSize pick. */
    private JsonArray page(List<JsonObject> all, Req req) {
        int size = req.intParam("PageArgs.PageSize", Math.max(all.size(), 1));
        int from = Math.min((req.intParam("PageArgs.PageIndex", 1) - 1) * size, all.size());
        return gson.toJsonTree(all.subList(from, Math.min(from + size, all.size()))).getAsJsonArray();
    }

    private JsonObject pageObject(List<JsonObject> all, Req req) {
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.add("items", page(all, req));
        return page;
    }

    private String required(Req req, String name) {
        String value = req.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(name + " 不能为空");
        }
        return value.trim();
    }

    private JsonObject user(int id) {
        return find("users", id, "没有该用户");
    }

    private JsonObject userByPhone(String phone) {
        return list("users").stream().filter(u -> u.get("phone").getAsString().equals(phone)).findFirst().orElse(null);
    }

    private JsonObject find(String table, int id, String missing) {
        return list(table).stream().filter(o -> id(o) == id).findFirst().orElseThrow(() -> new Failure(missing));
    }

    private List<JsonObject> list(String table) {
        return objects(seed.getAsJsonArray(table));
    }

    static List<JsonObject> objects(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false).filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
