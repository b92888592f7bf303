/*
 * Shows the classroom's classmate list and keeps it current through IClassroomClassmateCallback
 * events from the SDK. init registers the fragment with CallbackManager and reads the auto sort
 * setting from the enter-class data. onInitAllUser with refresh set builds the adapter, and later
 * events for joins, removals, raised hands, microphone, drawing and avatars are forwarded to it by
 * user id. Most of these events are posted to the main thread through ThreadUtils before the
 * adapter is touched. The adapter holds the only copy of the user list, which getAllUserList and
 * onGetHasTeacher read. The auto sort flag is passed in when an adapter is built, so changing it
 * affects only adapters made later.
 */
package com.dorletro.platform.fragment;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.adapter.ClassroomClassmateAdapter;
import com.dorletro.platform.callback.IClassroomClassmateCallback;
import com.dorletro.platform.fragment.base.BaseFragment;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.adapter.base.recyclerview.RecycleViewDivider;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassmateFragment extends BaseFragment implements IClassroomClassmateCallback
{
    private ClassroomClassmateAdapter mClassroomClassmateAdapter;
    LinearLayout ll_parent;
    RecyclerView recyclerView;
    private boolean mAutoSortEnable = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classmate;
    }

    @Override
    public void init() {
        ll_parent = (LinearLayout) mView.findViewById(R.id.ll_parent);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // A zero change duration makes in-place row updates, such as hand or microphone changes,
        // redraw without the item animator's change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 1, 1,
                getResources().getColor(R.color.color_divider)));
        // From here on CallbackManager can deliver classmate events to this fragment.
        CallbackManager.getInstance().setCallback(this);
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            ClassroomEnterModel classroomEnterModel = CallbackManager.getInstance().SDKManagerCallback.onGetEnterClassData();
            // Either the enter model or its ClassSetting may be null, and then auto sort stays
            // false.
            if (classroomEnterModel != null &&classroomEnterModel.ClassSetting !=null) {
                onSetAutoSortEnable(classroomEnterModel.ClassSetting.IsRefreshUserList);
            }
        }
    }

    @Override
    public void onSetAutoSortEnable(boolean AutoSortEnable) {
        // Only the field is updated; an adapter that already exists keeps the value it was built
        // with.
        mAutoSortEnable = AutoSortEnable;
    }

    @Override
    public void onInitAllUser(List<ClassmateModel> userList, boolean refresh) {
        // This replaces the adapter outright on the calling thread. If refresh is false or the
        // list is null, nothing changes; if init has not run yet, the adapter is kept but not
        // attached.
        if (refresh && userList != null) {
            mClassroomClassmateAdapter = new ClassroomClassmateAdapter(getContext(),userList,mAutoSortEnable);
            if (recyclerView != null) {
                recyclerView.setAdapter(mClassroomClassmateAdapter);
            }
        }
    }

    @Override
    public void onRefreshAllUser(List<ClassmateModel> userList) {
        // A null activity means the fragment is detached, and then the update is dropped.
        if (mClassroomClassmateAdapter != null && userList != null && getActivity()!=null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mClassroomClassmateAdapter.setData(userList);
                }
            });
        }
    }

    @Override
    public void onAddUser(ClassmateModel userModel) {
        if (getActivity()!=null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A user can arrive before any full list, so an empty adapter is created here;
                    // recyclerView must already exist from init.
                    if (mClassroomClassmateAdapter == null) {
                        mClassroomClassmateAdapter = new ClassroomClassmateAdapter(getContext(),null,mAutoSortEnable);
                        recyclerView.setAdapter(mClassroomClassmateAdapter);
                    }
                    if (mClassroomClassmateAdapter != null) {
                        mClassroomClassmateAdapter.onAddUser(userModel);
                        // After a row is added, the hosting activity's whole window is asked to
                        // lay out again; this cast assumes the context is an Activity.
                        if (getContext()!=null){
                            ((Activity)getContext()).getWindow().getDecorView().requestLayout();
                        }
                    }


                }
            });
        }

    }

    @Override
    public void onRemoveUser(String userId) {
        if (getActivity()!=null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mClassroomClassmateAdapter != null) {
                        mClassroomClassmateAdapter.onRemoveUser(userId);
                    }
                }
            });
        }

    }

    /**
     * This overload does nothing; removals take effect only through the userId version.
     */
    @Override
    public void onRemoveUser(ClassmateModel classmateModel) {

    }

    @Override
    public void onHandup(ClassmateModel userModel, boolean refresh) {
        // When refresh is false the raised hand is not shown.
        if (refresh) {
            if (mClassroomClassmateAdapter != null && getActivity()!=null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mClassroomClassmateAdapter != null) {
                            mClassroomClassmateAdapter.onHandup(userModel);
                        }
                    }
                });
            }
        }

    }

    /**
     * Unlike the model overload, this one passes an explicit raised or lowered state to the
     * adapter.
     */
    @Override
    public void onHandup(String userId, boolean isHandUp) {
        if (getActivity()!=null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mClassroomClassmateAdapter != null) {
                        mClassroomClassmateAdapter.onHandUp(userId,isHandUp);
                    }
                }
            });
        }

    }

    @Override
    public void onUpMai(ClassmateModel userModel, boolean flag) {

    }

    @Override
    public void onUpMai(String userId, boolean flag) {
        // This handler posts without checking getActivity; the null check on the adapter is its
        // only guard.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mClassroomClassmateAdapter != null) {
                    mClassroomClassmateAdapter.onMicrophone(userId,flag);
                }
            }
        });
    }

    @Override
    public void onDraw(String userId, boolean flag) {
        if (getActivity()!=null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mClassroomClassmateAdapter != null) {
                        mClassroomClassmateAdapter.onDraw(userId,flag);
                    }
                }
            });
        }

    }

    @Override
    public List<ClassmateModel> getAllUserList() {
        if (mClassroomClassmateAdapter != null) {
            return mClassroomClassmateAdapter.getAllData();
        }
        // With no adapter yet, a new empty list is returned rather than null, so callers can
        // always iterate; changes to it never reach the adapter.
        return new ArrayList<>();
    }

    @Override
    public boolean onGetHasTeacher() {
        // Scans the whole list and returns true at the first TEACHER; with no adapter, a null list
        // or no teacher, the result is false.
        if (mClassroomClassmateAdapter != null) {
            List<ClassmateModel> list = mClassroomClassmateAdapter.getAllData();
            if (list != null) {
                for (ClassmateModel userModel:list) {
                    if (userModel != null && userModel.identity == IdentityEnum.TEACHER) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSetAvaterAndGender(String userId, UserAvaterAndGenderModel userAvaterAndGenderModel) {
        // Unlike most handlers here, this one calls the adapter on the calling thread without
        // posting to the main thread.
        LogUtils.d("onSetAvaterAndGender mClassroomClassmateAdapter = "+mClassroomClassmateAdapter);
        if (mClassroomClassmateAdapter != null) {
            mClassroomClassmateAdapter.onSetAvaterAndGender(userId,userAvaterAndGenderModel);
        }
    }

    public void setViewVisibility(int visibility) {
        // ll_parent is only assigned in init, so this needs init to have run first.
        ll_parent.setVisibility(visibility);
    }
}
