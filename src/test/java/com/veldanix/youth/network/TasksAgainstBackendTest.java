/*
 * Exercises the app's network tasks against the seeded backend, one scenario per test, through the
 * blocking ok and failure helpers. Most tests log the seed account in first. They then check that
 * seed data comes back as expected and that changes made through one task show up in later reads:
 * committed answers, a corrected question, a like, a new name and a new password. Counts and IDs
 * come from the backend's seed, so a change to the seed means updating these numbers. Where it
 * matters, error cases compare the server's message text.
 */
package com.veldanix.youth.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.HomepageGroup;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.AppToken;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.model.entity.Question;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.ViewClassItem;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.model.entity.dto.BusinessEntity;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.model.entity.lesson.FinishLesson;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.model.entity.video.ViewVideoPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.factory.FillBlankAnswerFactory;
import com.veldanix.youth.model.exercise.factory.ListenerAnswerFactory;
import com.veldanix.youth.network.online.GetFinishLessonTask;
import com.veldanix.youth.network.online.toolbox.GetFinishOnlineLessons;
import com.veldanix.youth.network.online.toolbox.GetLiveParamsTask;
import com.veldanix.youth.network.online.toolbox.GetPlayBackParams;
import com.veldanix.youth.network.online.toolbox.GetWaitOnlineLessons;
import com.veldanix.youth.network.taskimp.GetHomepageTaskImp2;
import com.veldanix.youth.network.taskimp.GetLevelTaskImp;
import com.veldanix.youth.network.taskimp.GetLevelTaskImp2;
import com.veldanix.youth.network.taskimp.GetPracticePageTaskImp;
import com.veldanix.youth.network.taskimp.GetQuestionTaskImp;
import com.veldanix.youth.network.taskimp.GetTokenTaskImp;
import com.veldanix.youth.network.taskimp.LoginTaskImp2;
import com.veldanix.youth.network.taskimp.album.GetAlbumByAudioTaskImp;
import com.veldanix.youth.network.taskimp.album.GetAlbumByIdTaskImp;
import com.veldanix.youth.network.taskimp.album.GetAlbumListTaskImp;
import com.veldanix.youth.network.taskimp.album.RandomListenerTask;
import com.veldanix.youth.network.taskimp.exercise.CorrectTaskImp;
import com.veldanix.youth.network.taskimp.exercise.DoExercisePrepareTaskImp;
import com.veldanix.youth.network.taskimp.exercise.DoNeedCorrectExercisePrepareTaskImp;
import com.veldanix.youth.network.taskimp.exercise.DoNoNeedCorrectWrongExercisePrepareTaskImp;
import com.veldanix.youth.network.taskimp.exercise.ExerciseRedoTaskImp;
import com.veldanix.youth.network.taskimp.exercise.GetExerciseByMsgTaskImp;
import com.veldanix.youth.network.taskimp.exercise.GetCompleteExerciseTask;
import com.veldanix.youth.network.taskimp.exercise.GetUnCompleteExerciseTaskImp;
import com.veldanix.youth.network.taskimp.exercise.GetWrongQuestionBookTask;
import com.veldanix.youth.network.taskimp.lesson.GetDetailsByMsgTaskImp;
import com.veldanix.youth.network.taskimp.lesson.GetLessonDetailsTaskImp;
import com.veldanix.youth.network.taskimp.lesson.GetMomentTaskImp;
import com.veldanix.youth.network.taskimp.lesson.GetWrongQuantityTaskImp;
import com.veldanix.youth.network.taskimp.lesson.LikeMomentTaskImp;
import com.veldanix.youth.network.taskimp.login.CheckCodeTaskImp;
import com.veldanix.youth.network.taskimp.login.GetCodeTaskImp;
import com.veldanix.youth.network.taskimp.login.ResetPasswordTaskImp;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookDetailsTaskImp;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookTaskImp;
import com.veldanix.youth.network.taskimp.user.FeedBackTaskImp;
import com.veldanix.youth.network.taskimp.user.GetClassItemTaskImp;
import com.veldanix.youth.network.taskimp.user.GetUnReadMsgCountTaskImp;
import com.veldanix.youth.network.taskimp.user.ModifyEnameTaskImp;
import com.veldanix.youth.network.taskimp.video.GeVideosTaskImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksAgainstBackendTest extends BackendTest {

    @Test
    public void loginChecksThePassword() throws Exception {
        // A wrong password must fail with the server's message that the phone number or password
        // is wrong, and AccountManger must still report no login.
        assertEquals("手机号或密码错误", failure(l -> new LoginTaskImp2().login(LILY_PHONE, "wrong", l)));
        assertFalse(AccountManger.isLogin());

        UserInfo user = loginLily();
        assertEquals(1001, user.getId());
        // A successful login also fills AccountManger, including the English name and the bind ID
        // 5001 the seed gives this account.
        assertTrue(AccountManger.isLogin());
        assertEquals("Lily", AccountManger.getUserInfo().getEnName());
        assertEquals(5001, AccountManger.getBindId());
    }

    @Test
    public void passwordIsResetWithTheSmsCode() throws Exception {
        Boolean sent = ok(l -> new GetCodeTaskImp().get(LILY_PHONE, l));
        assertTrue(sent);
        // The backend hands back the code it sent for this phone. Putting "x" in front gives a
        // code that cannot match, and the check must then fail with the wrong-code message.
        String code = backend.sentCode(LILY_PHONE);
        assertEquals("验证码错误", failure(l -> new CheckCodeTaskImp().check(LILY_PHONE, "x" + code, l)));
        Boolean checked = ok(l -> new CheckCodeTaskImp().check(LILY_PHONE, code, l));
        assertTrue(checked);
        // Reset takes the code again along with the new password. Afterwards the old password must
        // fail and the new one must log in the same user 1001.
        Boolean reset = ok(l -> new ResetPasswordTaskImp().reset(LILY_PHONE, "newSecret", code, l));
        assertTrue(reset);

        failure(l -> new LoginTaskImp2().login(LILY_PHONE, LILY_PASSWORD, l));
        UserInfo user = ok(l -> new LoginTaskImp2().login(LILY_PHONE, "newSecret", l));
        assertEquals(1001, user.getId());
    }

    @Test
    public void tokenIsRefreshedAndCallsWithoutOneAreRefused() throws Exception {
        loginLily();
        String old = Authorization.getToken();
        AppToken token = ok(l -> new GetTokenTaskImp().get(l));
        // The refreshed token is saved in the form toTokenString builds and must differ from the
        // login token. The FAQ call that follows shows the server accepts the new token.
        Authorization.saveToken(AppToken.toTokenString(token));
        assertNotEquals(old, Authorization.getToken());
        List<Question> faq = ok(l -> new GetQuestionTaskImp().get(l));
        assertEquals(3, faq.size());

        // A made-up bearer token must be refused both by an ordinary call and by the token refresh
        // itself.
        Authorization.saveToken("Bearer forged");
        failure(l -> new GetQuestionTaskImp().get(l));
        failure(l -> new GetTokenTaskImp().get(l));
    }

    @Test
    public void homepageGroupsProgressPendingExercisesAndComingLessons() throws Exception {
        loginLily();
        HomepageGroup group = ok(l -> new GetHomepageTaskImp2().get(l));
        // Progress reads 1 of 4 exercises and 1 of 2 class times. The pending list reports a total
        // of 3 but carries 2 items, so the item count can be lower than the total. The single
        // coming lesson is binding 7001.
        assertEquals(4, group.learnProgress.getExerciesTotal());
        assertEquals(1, group.learnProgress.getExerciesFinish());
        assertEquals(2, group.learnProgress.getClassTimeTotal());
        assertEquals(1, group.learnProgress.getClassTimeFinish());
        assertEquals(3, group.exerciseList.getTotal());
        assertEquals(2, group.exerciseList.getItems().size());
        assertEquals(1, group.onlineLessons.size());
        assertEquals(7001, group.onlineLessons.get(0).getScheduleBindingId());
    }

    @Test
    public void practicePageHasBannersAndHotAudios() throws Exception {
        loginLily();
        TwoCouple<List<Banner>, List<Audio>> page = ok(l -> new GetPracticePageTaskImp().get(l));
        // valueA holds the banners and valueB the hot audios. The first audio must belong to album
        // 401.
        assertEquals(2, page.valueA.size());
        assertEquals(4, page.valueB.size());
        assertEquals(401, page.valueB.get(0).getAlbum().getId());
    }

    @Test
    public void exerciseListsPage() throws Exception {
        loginLily();
        // With a page size of 2, page 1 returns exercises 104 and 102 and page 2 returns the
        // remaining 101, so pending exercises come back with higher IDs first in this seed.
        ExerciseList first = ok(l -> new GetUnCompleteExerciseTaskImp().get(1, 2, l));
        ExerciseList second = ok(l -> new GetUnCompleteExerciseTaskImp().get(2, 2, l));
        assertEquals(3, first.getTotal());
        assertEquals(104, first.getItems().get(0).getId());
        assertEquals(102, first.getItems().get(1).getId());
        assertEquals(1, second.getItems().size());
        assertEquals(101, second.getItems().get(0).getId());

        ExerciseList finished = ok(l -> new GetCompleteExerciseTask().get(1, 30, l));
        assertEquals(103, finished.getItems().get(0).getId());
        // Finished exercise 103 has half its answers right, which gives a right rate of 0.5.
        assertEquals(0.5f, finished.getItems().get(0).getRightRate(), 0.001f);

        // Message 601 points to exercise 102, and the seed holds one unread message.
        BusinessEntity business = ok(l -> new GetExerciseByMsgTaskImp().get(601, l));
        assertEquals(102, business.getExerciesId());
        Integer unread = ok(l -> new GetUnReadMsgCountTaskImp().get(l));
        assertEquals(1, (int) unread);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedAnswersComeBackInTheSheetAndSetTheRates() throws Exception {
        loginLily();
        ExerciseList list = ok(l -> new GetUnCompleteExerciseTaskImp().get(1, 30, l));
        // With a page size of 30 the pending order is 104, 102, 101, so index 1 is exercise 102.
        Exercise exercise = list.getItems().get(1);
        assertEquals(102, exercise.getId());
        TwoCouple<ExercisePaper, ViewAnswerSheet> prepared = ok(l -> new DoExercisePrepareTaskImp().get(102, l));
        assertTrue(ExercisePaper.isCanDo(prepared.valueA));
        // Nothing has been answered yet, so preparing returns the paper with an empty answer
        // sheet.
        assertTrue(prepared.valueB.getViewAnswerSheets().isEmpty());

        List<QuestionVersionPage> pages = prepared.valueA.getTestPaperVersion().getQuestionVersions();
        // Option B on the first question comes back with result type 1, and the returned sheet
        // echoes the chosen key.
        AnswerSheet right = commitOption(exercise, pages.get(0), "B");
        assertEquals(1, right.getResultType());
        assertEquals("B", right.getAnswers().getKeys().get(0).getKey());

        prepared = ok(l -> new DoExercisePrepareTaskImp().get(102, l));
        // Preparing again returns the saved answer for question version 1201. The exercise is now
        // DOING with completion 0.5: one of its two questions has an answer.
        assertEquals(1, prepared.valueB.getViewAnswerSheets().size());
        AnswerSheet sheet = prepared.valueB.getViewAnswerSheets().get(0);
        assertEquals(1201, sheet.getQuestionVersionId());
        assertEquals("B", sheet.getAnswers().getKeys().get(0).getKey());
        list = ok(l -> new GetUnCompleteExerciseTaskImp().get(1, 30, l));
        assertEquals(ExerciseStatus.DOING.value(), list.getItems().get(1).getExerciesStatus());
        assertEquals(0.5f, list.getItems().get(1).getCompletionRate(), 0.001f);

        // B on the second question gets result type 3. With both questions answered the paper is
        // complete and accuracy reads "50.0", so only the type 1 answer counts as right. The wrong
        // count becomes 2: the seed's one wrong question plus this answer.
        assertEquals(3, commitOption(exercise, pages.get(1), "B").getResultType());
        prepared = ok(l -> new DoExercisePrepareTaskImp().get(102, l));
        assertTrue(ExercisePaper.isComplete(prepared.valueA));
        assertEquals("50.0", prepared.valueB.getAccuracyPercent());
        Integer wrong = ok(l -> new GetWrongQuantityTaskImp().get(false, l));
        assertEquals(2, (int) wrong);

        // list was re-read above, and its third pending item is the exercise whose paper holds
        // every question type.
        Exercise allTypes = list.getItems().get(2);
        TwoCouple<ExercisePaper, ViewAnswerSheet> paper = ok(l -> new DoExercisePrepareTaskImp().get(allTypes.getId(), l));
        QuestionVersionPage cloze = paper.valueA.getTestPaperVersion().getQuestionVersions().get(5);
        // The sixth question of that paper has type 14, a cloze. Its answer goes through
        // FillBlankAnswerFactory as a list of strings, one per blank.
        assertEquals(14, cloze.getQuestionVersion().getQuestion().getQuestionType());
        CommitAnswerTask<List<String>> fill = new FillBlankAnswerFactory(allTypes, cloze).create();
        AnswerSheet filled = ok(l -> fill.commit(Arrays.asList("cat", "Dog "), l));
        assertEquals(1, filled.getResultType());
        // "cat" and "Dog " are judged with result type 1. The stored second value keeps its
        // capital and its trailing space, so the sheet holds the text exactly as sent.
        assertEquals("Dog ", filled.getAnswers().getKeys().get(1).getValue());
    }

    @SuppressWarnings("unchecked")
    private static AnswerSheet commitOption(Exercise exercise, QuestionVersionPage page, String key) throws Exception {
        Option option = new Option();
        option.setKey(key);
        CommitAnswerTask<List<Option>> task = new ListenerAnswerFactory(exercise, page).create();
        return ok(l -> task.commit(Collections.singletonList(option), l));
    }

    @Test
    public void correctedQuestionLeavesTheWrongQuestionBook() throws Exception {
        loginLily();
        List<WrongQuestion> book = ok(l -> new GetWrongQuestionBookTask().get(l));
        // The seed's wrong-question book has one entry: lesson 201 with one wrong question,
        // version 1202. The correction prepare task offers that question as one that can be done.
        assertEquals(1, book.size());
        assertEquals(201, book.get(0).getLessonId());
        assertEquals(1, book.get(0).getQuantity());
        TwoCouple<ExercisePaper, ViewAnswerSheet> toCorrect = ok(l -> new DoNeedCorrectExercisePrepareTaskImp().get(201, l));
        assertTrue(ExercisePaper.isCanDo(toCorrect.valueA));
        int questionId = toCorrect.valueA.getTestPaperVersion().getQuestionVersions().get(0).getQuestionVersion().getId();
        assertEquals(1202, questionId);

        // Correcting 1202 empties the book and sets the wrong count to 0. The history view still
        // shows the earlier answer to 1202. Correcting the same question a second time must fail.
        Boolean corrected = ok(l -> new CorrectTaskImp().correct(questionId, l));
        assertTrue(corrected);
        book = ok(l -> new GetWrongQuestionBookTask().get(l));
        assertTrue(book.isEmpty());
        Integer wrong = ok(l -> new GetWrongQuantityTaskImp().get(false, l));
        assertEquals(0, (int) wrong);
        TwoCouple<ExercisePaper, ViewAnswerSheet> history = ok(l -> new DoNoNeedCorrectWrongExercisePrepareTaskImp().get(201, l));
        assertEquals(1202, history.valueB.getViewAnswerSheets().get(0).getQuestionVersionId());
        failure(l -> new CorrectTaskImp().correct(questionId, l));
    }

    @Test
    public void redoStartsTheExerciseAgain() throws Exception {
        loginLily();
        // Redo on finished exercise 103 resets it to PENDING with zero completion, and the next
        // prepare returns no saved answers.
        Exercise redone = ok(l -> new ExerciseRedoTaskImp().redo(103, l));
        assertEquals(ExerciseStatus.PENDING.value(), redone.getExerciesStatus());
        assertEquals(0f, redone.getCompletionRate(), 0f);
        TwoCouple<ExercisePaper, ViewAnswerSheet> prepared = ok(l -> new DoExercisePrepareTaskImp().get(103, l));
        assertTrue(ExercisePaper.isCanDo(prepared.valueA));
        assertTrue(prepared.valueB.getViewAnswerSheets().isEmpty());
    }

    @Test
    public void lessonDetailsAndMomentLikes() throws Exception {
        loginLily();
        Lesson lesson = ok(l -> new GetLessonDetailsTaskImp().getByLesson(201, l));
        assertEquals("Hello!", lesson.getTitle());
        assertEquals(101, lesson.getExercies().getId());
        // Lesson 201 links to exercise 101. Lesson 203 must fail with the server's message that no
        // such lesson exists.
        assertEquals("没有该课程", failure(l -> new GetLessonDetailsTaskImp().getByLesson(203, l)));

        LessonMoment moment = ok(l -> new GetMomentTaskImp().get(lesson.getMomentId(), 201, l));
        assertFalse(moment.isUserLike());
        // Moment 301 of lesson 201 starts unliked. After the like, opening the lesson from message
        // 602 shows it liked, and after unliking, a fresh read shows it unliked again, so the like
        // state is kept on the server.
        Boolean liked = ok(l -> new LikeMomentTaskImp().like(301, l));
        assertTrue(liked);
        TwoCouple<Lesson, LessonMoment> byMessage = ok(l -> new GetDetailsByMsgTaskImp().get(602, l));
        assertEquals(201, byMessage.valueA.getId());
        assertTrue(byMessage.valueB.isUserLike());
        Boolean unliked = ok(l -> new LikeMomentTaskImp().unlike(301, l));
        assertTrue(unliked);
        moment = ok(l -> new GetMomentTaskImp().get(301, 201, l));
        assertFalse(moment.isUserLike());
    }

    @Test
    public void onlineLessonsAndLiveParams() throws Exception {
        loginLily();
        List<OnlineLesson> waiting = ok(l -> new GetWaitOnlineLessons().get(l));
        List<OnlineLesson> finished = ok(l -> new GetFinishOnlineLessons().get(l));
        // The seed has two waiting online lessons and one finished one, binding 7003.
        assertEquals(2, waiting.size());
        assertEquals(1, finished.size());
        assertEquals(7003, finished.get(0).getScheduleBindingId());

        // Binding 7001 yields the room name "live7001" and a non-empty second value. The finished
        // binding 7003 is refused with a message that the lesson has ended.
        TwoCouple<String, String> live = ok(l -> new GetLiveParamsTask().get(7001, l));
        assertEquals("live7001", live.valueA);
        assertFalse(live.valueB.isEmpty());
        assertEquals("课程已结束", failure(l -> new GetLiveParamsTask().get(7003, l)));

        List<FinishLesson> attended = ok(l -> new GetFinishLessonTask().get(l));
        assertEquals(1, attended.size());
        // The class ID of the one attended lesson leads to the playback recording address.
        String record = ok(l -> new GetPlayBackParams().get(attended.get(0).getOnlineClscID(), l));
        assertEquals("https://youth-api.example/media/record-8001.mp4", record);
    }

    @Test
    public void albumsAndRandomAudio() throws Exception {
        loginLily();
        // get(2, 1) must return album 402 first, and album 402 has three auditions. Audio 4012
        // belongs to album 401.
        List<Album> second = ok(l -> new GetAlbumListTaskImp().get(2, 1, l));
        assertEquals(402, second.get(0).getId());
        Album album = ok(l -> new GetAlbumByIdTaskImp().get(402, l));
        assertEquals(3, album.getAuditions().size());
        Album ofAudio = ok(l -> new GetAlbumByAudioTaskImp().get(4012, l));
        assertEquals(401, ofAudio.getId());

        TwoCouple<Audio, Album> random = ok(l -> new RandomListenerTask().random(l));
        // The random pick can vary, so the only check is that the returned audio is one of the
        // auditions of the album returned with it.
        assertTrue(random.valueB.getAuditions().stream().anyMatch(a -> a.getId() == random.valueA.getId()));
    }

    @Test
    public void videosByLevel() throws Exception {
        loginLily();
        // With level -1 both videos come back. With level 2 the first item is video album 404,
        // which has one audition. The level list has two combinations.
        ViewVideoPage all = ok(l -> new GeVideosTaskImp(30).get(1, -1, true, l));
        assertEquals(2, all.getTotal());
        ViewVideoPage level2 = ok(l -> new GeVideosTaskImp(30).get(1, 2, true, l));
        assertEquals(404, level2.getItems().get(0).getId());
        assertEquals(1, level2.getItems().get(0).getAuditions().size());
        List<LevelCombination> levels = ok(l -> new GetLevelTaskImp2().get(l));
        assertEquals(2, levels.size());
    }

    @Test
    public void pictureBooksPageByLevelAndOpenWithPages() throws Exception {
        loginLily();
        GetPictureBookTaskImp task = new GetPictureBookTaskImp(2);
        // With a page size of 2, page 1 holds 2 of the 3 books. Level 1 alone has 2 books,
        // matching the quantity of the first level combination.
        ViewBookPage first = ok(l -> task.get(1, -1, true, l));
        assertEquals(3, first.getTotal());
        assertEquals(2, first.getItems().size());
        ViewBookPage level1 = ok(l -> new GetPictureBookTaskImp(30).get(1, 1, true, l));
        assertEquals(2, level1.getTotal());

        // Details are fetched from a list item rather than an ID, and the book comes back with 3
        // pages.
        PictureBook book = ok(l -> new GetPictureBookDetailsTaskImp().get(first.getItems().get(0), l));
        assertEquals(3, book.getItems().size());
        List<LevelCombination> levels = ok(l -> new GetLevelTaskImp().get(l));
        assertEquals(2, levels.get(0).getQuantity());
    }

    @Test
    public void faqClassesAndFeedback() throws Exception {
        loginLily();
        List<Question> faq = ok(l -> new GetQuestionTaskImp().get(l));
        // The first FAQ entry asks how to reset a password, and the account sees two class items.
        assertEquals("How do I reset my password?", faq.get(0).getQuestion());
        ViewClassItem classes = ok(l -> new GetClassItemTaskImp().get(l));
        assertEquals(2, classes.getItems().size());

        Boolean sent = ok(l -> new FeedBackTaskImp().feedback("The song page is great", "lily@example.com", l));
        assertTrue(sent);
        // Feedback with text and a contact is accepted. A blank text with an empty contact must be
        // refused.
        failure(l -> new FeedBackTaskImp().feedback(" ", "", l));
    }

    @Test
    public void englishNameChangeIsKept() throws Exception {
        loginLily();
        Boolean changed = ok(l -> new ModifyEnameTaskImp().modify("Lucy", l));
        assertTrue(changed);
        // The new English name is read back through a fresh login, so the server must have stored
        // it. An empty name must be refused.
        assertEquals("Lucy", loginLily().getEnName());
        failure(l -> new ModifyEnameTaskImp().modify("", l));
    }
}
