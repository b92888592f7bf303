/*
 * The classmates panel as the classroom logic sees it. Calls load or refresh the whole list, add
 * or remove one user, and change one user's hand-up, microphone or draw flag. Most changes come in
 * pairs taking either a model or a userId, and queries return the full list and whether a teacher
 * is present.
 */
package com.dorletro.platform.callback;

import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.UserAvaterAndGenderModel;

import java.util.List;

/**
 * The classroom's user list.
 */
public interface IClassroomClassmateCallback {

    void onSetAutoSortEnable(boolean autoSortEnable);

    void onInitAllUser(List<ClassmateModel> userList, boolean refresh);

    void onRefreshAllUser(List<ClassmateModel> userList);

    void onAddUser(ClassmateModel userModel);

    void onRemoveUser(String userId);

    void onRemoveUser(ClassmateModel classmateModel);

    void onHandup(ClassmateModel userModel, boolean refresh);

    void onHandup(String userId, boolean isHandUp);

    void onUpMai(ClassmateModel userModel, boolean flag);

    void onUpMai(String userId, boolean flag);

    void onDraw(String userId, boolean flag);

    List<ClassmateModel> getAllUserList();

    boolean onGetHasTeacher();

    void onSetAvaterAndGender(String userId, UserAvaterAndGenderModel userAvaterAndGenderModel);
}
