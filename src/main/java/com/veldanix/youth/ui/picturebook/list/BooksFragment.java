/*
 * Shows one level's picture books in a two-column grid and acts as the View for a BookPresenter
 * that it creates in onViewCreated. A tap on a book either checks and opens it, checks it and
 * starts a download, or stops a download. Presenter callbacks then update the adapter's per-book
 * state and hide the progress dialog the tap opened. Refresh and load-more results fill the
 * adapter and switch the multi-state container between progress, empty, error and content, and
 * after each refresh the host activity gets the total count.
 */
package com.veldanix.youth.ui.picturebook.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.ui.common.OnNavigationBackListener;
import com.veldanix.youth.ui.common.OnNumChangeListener;
import com.veldanix.youth.ui.picturebook.download.DownloadTask;
import com.veldanix.youth.ui.picturebook.reading.PictureBookReadingActivity;
import com.veldanix.youth.utils.UmengUtils;

public class BooksFragment extends BaseFragment
        implements BookContract.View, OnNavigationBackListener {

    /**
     * Host activity when it implements OnNumChangeListener, otherwise null; cleared on detach.
     */
    private OnNumChangeListener mOnPageBooksChangeListenr;

    private BookContract.Presenter mPresenter;

    private MultiStateHelper multiStateHelper;
    private RecyclerView mRecyclerView;
    private PictureBooksAdapter mAdapter;

    /**
     * onViewCreated reads the level with a default of -1, which takes the level-less branch there.
     */
    public static BooksFragment newInstance(int level) {

        Bundle args = new Bundle();
        args.putInt("level", level);
        BooksFragment fragment = new BooksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNumChangeListener) {
            mOnPageBooksChangeListenr = (OnNumChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int level = getArguments().getInt("level",-1);
        // The presenter assigns itself through setPresenter, so mPresenter is set before any
        // listener below can use it.
        new BookPresenter(this, level);

        // A negative level, including a missing argument, uses the overload that takes no level.
        if(level<0){
            UmengUtils.pageReadingList(getActivity());
        }else {
            UmengUtils.pageReadingList(getActivity(),level);
        }

        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new PictureBooksAdapter(getActivity(), BookContract.PAGE_SIZE);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration(getActivity()));
        // Scrolling to the end calls loadMore, which appends the next page through
        // loadMoreSucceed.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), mRecyclerView);
        // Progress updates redraw their items with no change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        mAdapter.setOnBookClickListener(new PictureBooksAdapter.OnBookClickListener() {
            @Override
            public void navigation(PictureBook pictureBook) {
                showProgressDialog("检查绘本完整性....");
                mPresenter.navigationCheck(pictureBook);
            }

            @Override
            public void start(PictureBook pictureBook) {
                // A book that already has its pages can start at once; a list item without pages
                // first needs its details fetched by downloadCheck.
                if (pictureBook.getItems() != null && !pictureBook.getItems().isEmpty()) {
                    startDownload(pictureBook);
                } else {
                    showProgressDialog("检查数据完整性...");
                    mPresenter.downloadCheck(pictureBook);
                }
                UmengUtils.btnReadingDownload(getActivity(),pictureBook.getId());
            }

            @Override
            public void stop(PictureBook pictureBook) {
                mPresenter.stopDownload(pictureBook);
            }
        });

        // Shows the loading state until refreshSucceed or refreshFailure replaces it.
        multiStateHelper.showProgress();
        mPresenter.refresh();
    }

    /**
     * Handles the task's status code: 7 marks the book ready in the adapter and shows the code's
     * message, 0 and 1 show nothing, and any other code only shows its message.
     */
    private void startDownload(PictureBook pictureBook) {
        int code = mPresenter.startDownload(pictureBook);
        if (code == 7) {
            mAdapter.ready(pictureBook.getId());
            showTaostCenter(DownloadTask.getErrorMsg(code));
        } else if (code != 0 && code != 1) {
            showTaostCenter(DownloadTask.getErrorMsg(code));
        }
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's requests and downloads along with the view.
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnPageBooksChangeListenr = null;
    }

    @Override
    public void refreshSucceed(ViewBookPage data) {
        mAdapter.refresh(data);
        // An empty result shows an empty state whose retry runs refresh again.
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showEmpty("该级别下没有绘本", v -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            multiStateHelper.showContent();
        }
        if (mOnPageBooksChangeListenr != null) {
            mOnPageBooksChangeListenr.change(data.getTotal());
        }
    }

    @Override
    public void refreshFailure(String msg) {
        // With nothing on screen, the failure replaces the list with an error state that can
        // retry; otherwise the existing books stay and only a toast appears.
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showErrorState(msg, (v) -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            showToast(msg);
        }
    }

    @Override
    public void checkDownloadUnComplete(int bookId) {
        hideProgressDialog();
        mAdapter.updateUnComplete(bookId);
    }

    @Override
    public void navigation(PictureBook pictureBook) {
        hideProgressDialog();
        PictureBookReadingActivity.quickStart(getActivity(), pictureBook);
    }

    /**
     * When isCanReading is true, all files were found and the item is marked complete; when it is
     * false, some are missing and a download starts with the detailed book.
     */
    @Override
    public void checkDownloadSucceed(PictureBook pictureBook, boolean isCanReading) {
        hideProgressDialog();
        if (isCanReading) {
            mAdapter.updateComplete(pictureBook.getId());
        } else {
            startDownload(pictureBook);
        }
    }

    @Override
    public void checkFailure(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void loadMoreSucceed(ViewBookPage data) {
        mAdapter.loadMore(data);
    }

    @Override
    public void loadMoreFailure(String msg) {
        // Only the adapter is told; the message is not shown.
        mAdapter.loadMoreFail();
    }

    @Override
    public void prepare(int bookId) {
        mAdapter.prepare(bookId);
    }

    @Override
    public void startDownload(int bookId) {
        mAdapter.updateStart(bookId);
    }

    @Override
    public void stopDownload(int bookId) {
        mAdapter.updateStop(bookId);
    }

    @Override
    public void progress(int bookId, int progress) {
        mAdapter.updateProgress(bookId, progress);
    }

    @Override
    public void downloadComplete(int bookId) {
        mAdapter.updateComplete(bookId);
    }

    @Override
    public void downloadFailure(int bookId) {
        // Returns the item to its stopped state after the fixed failure toast.
        showToast("下载失败");
        mAdapter.updateStop(bookId);
    }

    @Override
    public void setPresenter(BookContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


}
