/*
 * Loads an exercise by business id and passes it to the host activity. newInstance stores the id
 * in the fragment arguments, and onAttach reads it back and picks up the host as listener if it
 * implements OnLoadExerciseLoadListener. onViewCreated shows a progress state and sends the
 * request. On success the fragment builds an Exercise, removes itself and calls the listener. On
 * failure it shows an error state whose click retries. onDetach drops the listener and cancels the
 * task, so a late result cannot reach a detached host.
 */
package com.veldanix.youth.ui.common.load;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.dto.BusinessEntity;
import com.veldanix.youth.network.task.msg.GetExerciseByMsgTask;
import com.veldanix.youth.network.taskimp.exercise.GetExerciseByMsgTaskImp;

/**
 * 根据业务id，加载练习
 */
public class LoadBusinessFragment extends Fragment {
    /**
     * Switches the loading layout between the progress and error states; it is created in
     * onViewCreated, so the callbacks below use it only after the view exists.
     */
    private MultiStateHelper multiStateHelper;
    private GetExerciseByMsgTask mGetExerciseTask;
    private OnLoadExerciseLoadListener mOnLoadExerciseLoadListener;
    /**
     * Read from the arguments in onAttach, which runs before onViewCreated starts the request, so
     * task() always sends the id passed to newInstance.
     */
    private int businessId;
    /**
     * 加载之后获取到的练习
     */
    public interface OnLoadExerciseLoadListener {
        void loadExerciseSucceed(Exercise exercise);
    }
    /**
     * onAttach reads the id back under the same "business" key, so the fragment expects to be
     * built through this factory with its arguments set.
     */
    public static LoadBusinessFragment newInstance(int businessId) {
        
        Bundle args = new Bundle();
        args.putInt("business",businessId);
        LoadBusinessFragment fragment = new LoadBusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still shows the loading screen, but the
        // loaded exercise is never handed on.
        if (context instanceof OnLoadExerciseLoadListener){
            mOnLoadExerciseLoadListener = (OnLoadExerciseLoadListener) context;
        }
        businessId = getArguments().getInt("business");
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_exercise,container,false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow closes the whole host activity, not just this fragment.
        view.findViewById(R.id.iv_back).setOnClickListener(v->getActivity().finish());
        MultiStateView msv = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(msv);
        multiStateHelper.showProgress();
        mGetExerciseTask = new GetExerciseByMsgTaskImp();
        task();
    }
    
    /**
     * Each call sends a new request with the same businessId; the retry click in onFailure calls
     * it again after showing progress.
     */
    private void task() {
        mGetExerciseTask.get(businessId, new OnResultListener<BusinessEntity>() {
            @Override
            public void onSuccess(BusinessEntity data) {
                // Results that arrive while the fragment is not visible are dropped, so no view or
                // fragment-manager work happens after it is hidden or detached.
                if (isVisible()) {
    
                    // Only the status, id, lesson id and level id are copied from the response;
                    // any other Exercise field keeps its default.
                    Exercise exercise = new Exercise();
                    exercise.setExerciesStatus(data.getExerciesStatus());
                    exercise.setId(data.getExerciesId());
                    exercise.setLessonId(data.getLessonId());
                    exercise.setLevelId(data.getLevelId());
    
                    // The fragment removes itself before handing the exercise to the host, so the
                    // loading view no longer covers the exercise screen. The removal is committed
                    // even if the host has already saved its state.
                    getFragmentManager().beginTransaction().remove(LoadBusinessFragment.this).commitAllowingStateLoss();
                    
                    // The listener is null after onDetach, so the null check also stops a late
                    // success from reaching a host that is gone.
                    if (mOnLoadExerciseLoadListener != null){
                        mOnLoadExerciseLoadListener.loadExerciseSucceed(exercise);
                    }
                }
            }
    
    
            @Override
            public void onFailure(NetworkError error) {
                if (isVisible()) {
                    // The retry handler switches back to progress before re-sending the request,
                    // so repeated taps on the error view start a new load each time.
                    multiStateHelper.showErrorState(error.getMessage(), v -> {
                        multiStateHelper.showProgress();
                        task();
                    });
                }
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mOnLoadExerciseLoadListener = null;
        // The listener is cleared before cancel(), so if the task still completes, the null check
        // above stops the result.
        mGetExerciseTask.cancel();
    }
    
    
}
