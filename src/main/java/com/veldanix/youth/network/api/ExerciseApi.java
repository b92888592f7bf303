package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.dto.BusinessEntity;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ExerciseApi {

    /** A page of the student's exercises: ExerciseStatus (flag sum), PageArgs.*, StudentId. */
    @GET("/api/ForStudentApp/Exercise")
    Observable<BaseRespond<ExerciseList>> getExercise(@QueryMap Map<String, Object> params);

    @GET("/api/ForStudentApp/ExercisePaper")
    Observable<BaseRespond<ExercisePaper>> getPaper(@Query("ExerciesId") int exerciseId, @Query("StudentId") int studentId);

    @GET("/api/ForStudentApp/AnswerSheet")
    Observable<BaseRespond<ViewAnswerSheet>> getAnswerSheet(@Query("ExerciesId") int exerciseId, @Query("StudentId") int studentId);

    /** The wrong questions of one lesson as a paper: IsCorrected false for the book, true for the history. */
    @GET("/api/ForStudentApp/WrongQuestionPaper")
    Observable<BaseRespond<ExercisePaper>> getWrongPaper(@Query("LessonId") int lessonId, @Query("StudentId") int studentId,
                                                         @Query("IsCorrected") boolean isCorrected);

    @GET("/api/ForStudentApp/WrongAnswerSheet")
    Observable<BaseRespond<ViewAnswerSheet>> getWrongAnswerSheet(@Query("LessonId") int lessonId, @Query("StudentId") int studentId,
                                                                 @Query("IsCorrected") boolean isCorrected);

    /** Saves the answers and returns them as stored (with id and resultType). */
    @POST("/api/ForStudentApp/SaveAnswer")
    Observable<BaseRespond<List<SaveAnswer>>> saveAnswer(@Body List<SaveAnswer> answers);

    @FormUrlEncoded
    @POST("/api/ForStudentApp/CorrectWrongQuestion")
    Observable<BaseRespond<Boolean>> correct(@Field("studentId") int studentId, @Field("questionVersionId") int questionVersionId);

    /** Starts the exercise again and returns it with its answers cleared. */
    @FormUrlEncoded
    @POST("/api/ForStudentApp/RedoExercise")
    Observable<BaseRespond<Exercise>> redo(@Field("studentId") int studentId, @Field("exerciesId") int exerciseId);

    /** Lessons with wrong questions: IsCorrected false for the book, true for the history. */
    @GET("/api/ForStudentApp/WrongQuestion")
    Observable<BaseRespond<List<WrongQuestion>>> getWrongQuestion(@Query("StudentId") int studentId, @Query("IsCorrected") boolean isCorrected);

    @GET("/api/ForStudentApp/WrongQuestionQuantity")
    Observable<BaseRespond<Integer>> getWrongQuantity(@Query("StudentId") int studentId, @Query("IsCorrected") boolean isCorrected);

    /** The exercise that a push message (business id) points at. */
    @GET("/api/ForStudentApp/ExerciseByBusiness")
    Observable<BaseRespond<BusinessEntity>> getByBusiness(@Query("BusinessId") int businessId, @Query("StudentId") int studentId);
}
