/*
 * Takes each question type through a factory built from one Exercise and a QuestionVersionPage.
 * The screen's input is committed through the factory's CommitAnswerTask, and the test checks both
 * the JSON array posted to SaveAnswer and the AnswerSheet built from the reply. The MockWebServer
 * dispatcher plays the API: it echoes the posted records back with an id, a result type from the
 * test, and only the last element of each answer array. commit stores the parsed request body in
 * sent, which sent() and sentAnswer() read. setUp logs in user 1001, whose id the speaking and
 * watching types send as studentId.
 */
package com.veldanix.youth.model.exercise.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each question type's answer path as its screen runs it: factory → CommitAnswerTask → the save
 * request (captured by a local server standing in for the API host) → the server's graded record →
 * the AnswerSheet the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerFactoryTest {

    private final Gson gson = new Gson();
    /**
     * Exercise id 101, lesson 201 and level 1 are expected back as fields of every saved record.
     */
    private final Exercise exercise = new Gson().fromJson("{\"id\":101,\"lessonId\":201,\"levelId\":1}", Exercise.class);
    private MockWebServer server;
    private JsonArray sent;

    @Before
    public void setUp() throws Exception {
        // Loads the backend keystore so the server can serve HTTPS on port 443 of the loopback
        // address.
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = new MockWebServer();
        server.useHttps(ssl.getSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        // Logs in user 1001 with a token before any commit.
        AccountManger.login("token", gson.fromJson("{\"id\":1001}", UserInfo.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps a question version with sortIndex 3, which the saved record carries as sortNum.
     */
    private QuestionVersionPage page(String questionVersionJson) {
        return gson.fromJson("{\"sortIndex\":3,\"questionVersion\":" + questionVersionJson + "}", QuestionVersionPage.class);
    }

    /**
     * Commits input through the factory's task. The server stores the last element of each sent
     * answer array as the answer and grades the records with resultTypes, in order.
     */
    private AnswerSheet commit(Factory2 factory, Object input, int... resultTypes) throws Exception {
        return commit(factory.create(), input, resultTypes);
    }

    @SuppressWarnings("unchecked")
    private AnswerSheet commit(CommitAnswerTask task, Object input, int... resultTypes) throws Exception {
        // The dispatcher is replaced on each commit, so the result types always belong to that
        // call.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is cloned so that reading it here leaves it intact for the read after
                // takeRequest.
                JsonArray records = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonArray();
                for (int i = 0; i < records.size(); i++) {
                    JsonObject record = records.get(i).getAsJsonObject();
                    // Each record's answer is a JSON string holding an array; for example,
                    // [{"$type":"Choice"},{"$type":"Choice","keys":["B"]}] is stored back as its
                    // last element, {"$type":"Choice","keys":["B"]}.
                    JsonArray answer = JsonParser.parseString(record.get("answer").getAsString()).getAsJsonArray();
                    record.addProperty("id", 900 + i);
                    // resultTypes needs one entry for each record posted, in order; the ids run
                    // 900, 901 and so on.
                    record.addProperty("resultType", resultTypes[i]);
                    // toString keeps the stored answer as JSON text, so it stays a string field as
                    // it was posted.
                    record.addProperty("answer", answer.get(answer.size() - 1).toString());
                }
                // The modified records go back inside a success envelope as its data.
                return new MockResponse().setBody("{\"isSuccess\":true,\"code\":0,\"data\":" + records + "}");
            }
        });
        // Holds whichever arrives first, the sheet or a NetworkError.
        Object[] result = new Object[1];
        task.commit(input, new OnResultListener<AnswerSheet>() {
            @Override
            public void onSuccess(AnswerSheet sheet) {
                result[0] = sheet;
            }

            @Override
            public void onFailure(NetworkError error) {
                result[0] = error;
            }
        });
        // Polls for up to ten seconds, idling the main looper so the posted callback can run.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The request was already recorded by the time a reply came, so this returns at once.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/ForStudentApp/SaveAnswer", request.getPath());
        sent = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonArray();
        // A null result means no callback came in time; a NetworkError instead fails at the cast.
        assertNotNull("no answer from the save", result[0]);
        return (AnswerSheet) result[0];
    }

    private JsonObject sent(int i) {
        return sent.get(i).getAsJsonObject();
    }

    private JsonElement sentAnswer(int i) {
        // The answer field is a string, so it is parsed again to compare it as JSON.
        return JsonParser.parseString(sent(i).get("answer").getAsString());
    }

    private static Option option(String key, String value) {
        Option option = new Option();
        option.setKey(key);
        option.setValue(value);
        return option;
    }

    @Test
    public void listeningChoiceSavesTheChosenKeyAndReadsItBack() throws Exception {
        QuestionVersionPage page = page("{\"id\":1101,\"question\":{\"questionType\":9},"
                + "\"referenceAnswers\":{\"$type\":\"Choice\",\"keys\":[{\"key\":\"B\",\"value\":\"dogs\"}]}}");

        // The input is the list of chosen options; the server grades the single record with result
        // type 1.
        AnswerSheet sheet = commit(new ListenerAnswerFactory(exercise, page),
                Collections.singletonList(option("B", "dogs")), 1);

        assertEquals(1, sent.size());
        assertEquals(101, sent(0).get("exerciesId").getAsInt());
        assertEquals(201, sent(0).get("lessonId").getAsInt());
        assertEquals(1, sent(0).get("levelId").getAsInt());
        assertEquals(1101, sent(0).get("questionVersionId").getAsInt());
        assertEquals(9, sent(0).get("questionType").getAsInt());
        assertEquals(3, sent(0).get("sortNum").getAsInt());
        // The saved answer pairs a header carrying only the type with the student's choice, sent
        // as a plain key string.
        assertEquals(JsonParser.parseString("[{\"$type\":\"Choice\"},{\"$type\":\"Choice\",\"keys\":[\"B\"]}]"), sentAnswer(0));
        assertEquals(1, sheet.getResultType());
        assertEquals(1101, sheet.getQuestionVersionId());
        assertEquals("B", sheet.getAnswers().getKeys().get(0).getKey());
    }

    @Test
    public void spellingSavesTheTappedLettersWholeAndAWrongOneComesBackWithItsValues() throws Exception {
        QuestionVersionPage page = page("{\"id\":1107,\"question\":{\"questionType\":15},\"content\":\"c[a]t\","
                + "\"referenceAnswers\":{\"$type\":\"Spell\",\"keys\":[{\"index\":0,\"key\":\"A\",\"value\":\"a\"}]}}");

        // The tapped letter, B with value o, differs from the reference A with value a, and the
        // server grades it 3.
        AnswerSheet sheet = commit(new SpellWordAnswerFactory(exercise, page),
                Collections.singletonList(option("B", "o")), 3);

        JsonArray answer = sentAnswer(0).getAsJsonArray();
        assertEquals("Spell", answer.get(0).getAsJsonObject().get("$type").getAsString());
        // Unlike a choice, the spelling answer keeps the whole option, including its value.
        assertEquals("o", answer.get(1).getAsJsonObject().getAsJsonArray("keys").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals(3, sheet.getResultType());
        assertEquals("o", sheet.getAnswers().getKeys().get(0).getValue());
    }

    @Test
    public void clozeSavesOneValuePerReferenceBlank() throws Exception {
        QuestionVersionPage page = page("{\"id\":1106,\"question\":{\"questionType\":14},\"content\":\"I have a ___ and a ___.\","
                + "\"referenceAnswers\":{\"$type\":\"Blank\",\"isUnorderedAnswer\":false,"
                + "\"keys\":[{\"key\":\"1\",\"value\":\"cat\"},{\"key\":\"2\",\"value\":\"dog\"}]}}");

        // One input is given for two reference blanks, and the second blank is saved with an empty
        // value.
        AnswerSheet sheet = commit(new FillBlankAnswerFactory(exercise, page), Collections.singletonList("cat"), 3);

        // For a blank answer the keys sit in the first element of the saved array.
        JsonObject answer = sentAnswer(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Blank", answer.get("$type").getAsString());
        JsonArray keys = answer.getAsJsonArray("keys");
        assertEquals("1", keys.get(0).getAsJsonObject().get("key").getAsString());
        assertEquals("cat", keys.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("2", keys.get(1).getAsJsonObject().get("key").getAsString());
        assertEquals("", keys.get(1).getAsJsonObject().get("value").getAsString());
        assertEquals(3, sheet.getResultType());
        assertEquals("cat", sheet.getAnswers().getKeys().get(0).getValue());
        assertEquals("", sheet.getAnswers().getKeys().get(1).getValue());
    }

    @Test
    public void matchingSavesEachLineAndReadsThePairsBack() throws Exception {
        QuestionVersionPage page = page("{\"id\":1109,\"question\":{\"questionType\":17},"
                + "\"referenceAnswers\":{\"$type\":\"Match\",\"matchingAnswers\":[{\"leftKey\":\"L1\",\"rightKey\":\"R2\"}]}}");
        List<TwoCouple<Option, Option>> lines = new ArrayList<>();
        lines.add(new TwoCouple<>(option("L1", "sun"), option("R2", "sun.png")));
        lines.add(new TwoCouple<>(option("L2", "moon"), option("R1", "moon.png")));

        // Two lines are drawn against one reference pair, and both are saved as key pairs.
        AnswerSheet sheet = commit(new MatchAnswerFactory(exercise, page), lines, 1);

        assertEquals(JsonParser.parseString("[{\"$type\":\"Match\"},{\"$type\":\"Match\",\"matchingAnswers\":["
                + "{\"leftKey\":\"L1\",\"rightKey\":\"R2\"},{\"leftKey\":\"L2\",\"rightKey\":\"R1\"}]}]"), sentAnswer(0));
        assertEquals(1, sheet.getResultType());
        assertEquals("L2", sheet.getAnswers().getMatchingAnswers().get(1).getLeftKey());
        assertEquals("R1", sheet.getAnswers().getMatchingAnswers().get(1).getRightKey());
    }

    @Test
    public void readingSavesOneAnswerPerChildAndJudgesThePassageWholePartlyOrWrong() throws Exception {
        QuestionVersionPage page = page("{\"id\":1105,\"question\":{\"questionType\":13},\"questionVersionChildren\":["
                + "{\"id\":1151,\"question\":{\"questionType\":9},\"referenceAnswers\":{\"$type\":\"Choice\"}},"
                + "{\"id\":1152,\"question\":{\"questionType\":9},\"referenceAnswers\":{\"$type\":\"Choice\"}}]}");
        List<QuestionVersion> children = page.getQuestionVersion().getQuestionVersionChildren();
        // The second child is left unanswered (null).
        List<TwoCouple<QuestionVersion, String>> chosen = Arrays.asList(
                new TwoCouple<>(children.get(0), "A"), new TwoCouple<>(children.get(1), null));
        CommitAnswerTask task = new EssayReadAnswerFactory(exercise, page).create();

        // Each child is saved as its own record, graded 1 and 3 in order.
        AnswerSheet partly = commit(task, chosen, 1, 3);

        assertEquals(2, sent.size());
        assertEquals(1152, sent(1).get("questionVersionId").getAsInt());
        // Child records carry the passage's id as parentQuestionVersionId.
        assertEquals(1105, sent(1).get("parentQuestionVersionId").getAsInt());
        assertEquals(JsonParser.parseString("[{\"$type\":\"Choice\"},{\"$type\":\"Choice\",\"keys\":[\"A\"]}]"), sentAnswer(0));
        // The unanswered child is saved with an empty key string.
        assertEquals(JsonParser.parseString("[{\"$type\":\"Choice\"},{\"$type\":\"Choice\",\"keys\":[\"\"]}]"), sentAnswer(1));
        assertEquals(3, partly.getResultType());
        // The sheet reports the passage's own id and graded 3, with each child's answer kept under
        // getChildrenViewAnswer.
        assertEquals(1105, partly.getQuestionVersionId());
        assertEquals("A", partly.getChildrenViewAnswer().get(0).getAnswers().getKeys().get(0).getKey());

        // The same task can be committed again: children graded 3 and 3 give 2, and children
        // graded 1 and 1 give 1.
        assertEquals(2, commit(task, chosen, 3, 3).getResultType());
        assertEquals(1, commit(task, chosen, 1, 1).getResultType());
    }

    @Test
    public void speakingSavesTheScoresOfEachRecordingWithTheStudent() throws Exception {
        QuestionVersionPage page = page("{\"id\":1108,\"question\":{\"questionType\":16},\"content\":\"Nice to meet you.\","
                + "\"referenceAnswers\":{\"$type\":\"Evaluation\"}}");
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        // The evaluation result is already on the 0 to 1 scale.
        ret.suggestedScore = 0.8;
        ret.pronAccuracy = 0.75;
        ret.audioUrl = "file:///rec.wav";
        TAIOralEvaluationWord word = new TAIOralEvaluationWord();
        word.word = "Nice";
        word.pronAccuracy = 90;
        ret.words.add(word);

        AnswerSheet sheet = commit(new EvaluationAnswerFactory2(exercise, page), Collections.singletonList(ret), 1);

        assertEquals(1001, sent(0).get("studentId").getAsInt());
        // ScoreData sits in the second element of the saved answer and holds the score, the
        // recording's audioUrl as voiceUrl, and the words.
        JsonObject score = sentAnswer(0).getAsJsonArray().get(1).getAsJsonObject().getAsJsonArray("ScoreData").get(0).getAsJsonObject();
        assertEquals(0.8, score.get("score").getAsDouble(), 1e-9);
        assertEquals("file:///rec.wav", score.get("voiceUrl").getAsString());
        assertEquals("Nice", score.getAsJsonArray("words").get(0).getAsJsonObject().get("word").getAsString());
        assertEquals(1, sheet.getResultType());
        assertEquals(0.8, sheet.getAnswers().getScoreData().get(0).getScore(), 1e-9);
        assertEquals("Nice", sheet.getAnswers().getScoreData().get(0).getWords().get(0).getWord());
    }

    @Test
    public void watchingOrListeningSavesAnEmptyScoreAndIsDone() throws Exception {
        QuestionVersionPage page = page("{\"id\":1115,\"question\":{\"questionType\":24},\"referenceAnswers\":{\"$type\":\"Default\"}}");

        // Watching or listening takes no input, so null is committed.
        AnswerSheet sheet = commit(new VideoAudioAnswerFactory(exercise, page), null, 1);

        assertEquals(1001, sent(0).get("studentId").getAsInt());
        // The saved answer is fixed: a Default header with isUnorderedAnswer false, and ScoreData
        // holding one empty string.
        assertEquals(JsonParser.parseString("[{\"$type\":\"Default\",\"isUnorderedAnswer\":false},{\"ScoreData\":[\"\"]}]"), sentAnswer(0));
        assertEquals(1, sheet.getResultType());
        // That empty string is read back as an empty voice URL.
        assertEquals("", sheet.getAnswers().getScoreData().get(0).getVoiceUrl());
    }
}
