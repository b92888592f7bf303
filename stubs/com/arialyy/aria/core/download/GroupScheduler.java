// Part of the Aria stand-in: the group records, the running groups with their limit, the queue, and event delivery to the registered proxies.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.scheduler.SubTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Events reach the proxies on the main thread, in the order the states changed.
 */
final class GroupScheduler {
    private static final GroupScheduler INSTANCE = new GroupScheduler();

    final OkHttpClient client = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, DownloadGroupEntity> mRecords = new HashMap<>();
    private final List<DownloadGroupTask> mRunning = new ArrayList<>();
    private final LinkedList<DownloadGroupTask> mWaiting = new LinkedList<>();
    private final Map<Object, NormalTaskListener<DownloadGroupTask>> mListeners = new LinkedHashMap<>();
    private final Map<Object, SubTaskListener<DownloadGroupTask, DownloadEntity>> mSubListeners = new LinkedHashMap<>();

    private interface Event {
        void send(NormalTaskListener<DownloadGroupTask> listener);
    }

    private interface SubEvent {
        void send(SubTaskListener<DownloadGroupTask, DownloadEntity> listener);
    }

    static GroupScheduler get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    synchronized void register(Object obj) {
        String name = obj.getClass().getName();
        Object proxy = newProxy(obj, name + "$$DownloadGroupListenerProxy");
        if (proxy != null) {
            ((NormalTaskListener<DownloadGroupTask>) proxy).setListener(obj);
            mListeners.put(obj, (NormalTaskListener<DownloadGroupTask>) proxy);
        }
        Object subProxy = newProxy(obj, name + "$$DGSubListenerProxy");
        if (subProxy != null) {
            ((SubTaskListener<DownloadGroupTask, DownloadEntity>) subProxy).setListener(obj);
            mSubListeners.put(obj, (SubTaskListener<DownloadGroupTask, DownloadEntity>) subProxy);
        }
        if (proxy == null && subProxy == null) {
            Log.w("Aria", name + " has no listener proxies; it will get no events");
        }
    }

    private static Object newProxy(Object obj, String className) {
        try {
            return Class.forName(className, true, obj.getClass().getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    synchronized void unRegister(Object obj) {
        mListeners.remove(obj);
        mSubListeners.remove(obj);
    }

    /**
     * The recorded group with these files, or a new one that is recorded when it starts.
     */
    synchronized DownloadGroupEntity load(List<String> urls) {
        DownloadGroupEntity entity = new DownloadGroupEntity(urls);
        DownloadGroupEntity recorded = mRecords.get(entity.key);
        return recorded != null ? recorded : entity;
    }

    synchronized boolean exists(DownloadGroupEntity entity) {
        return mRecords.get(entity.key) == entity;
    }

    synchronized void start(DownloadGroupEntity entity) {
        if (!isActive(entity.task)) {
            startTask(entity, false);
        }
    }

    synchronized void reStart(DownloadGroupEntity entity) {
        halt(entity.task);
        startTask(entity, true);
    }

    private void startTask(DownloadGroupEntity entity, boolean fromScratch) {
        mRecords.put(entity.key, entity);
        DownloadGroupTask task = new DownloadGroupTask(this, entity, entity.task, fromScratch);
        entity.task = task;
        if (entity.isComplete()) {
            entity.state = DownloadGroupEntity.STATE_COMPLETE;
            send(l -> l.onTaskComplete(task));
        } else if (mRunning.size() < AriaManager.getInstance().getDGroupConfig().getMaxTaskNum()) {
            run(task);
        } else {
            entity.state = DownloadGroupEntity.STATE_WAIT;
            mWaiting.add(task);
            send(l -> l.onWait(task));
        }
    }

    private void run(DownloadGroupTask task) {
        mRunning.add(task);
        task.getEntity().state = DownloadGroupEntity.STATE_PRE;
        send(l -> l.onTaskPre(task));
        mExecutor.execute(task);
    }

    synchronized void stop(DownloadGroupEntity entity) {
        DownloadGroupTask task = entity.task;
        if (!isActive(task)) {
            return;
        }
        DownloadEntity sub = task.current;
        halt(task);
        entity.state = DownloadGroupEntity.STATE_STOP;
        send(l -> l.onTaskStop(task));
        if (sub != null) {
            sendSub(l -> l.onSubTaskStop(task, sub));
        }
        next();
    }

    synchronized void stopAll() {
        List<DownloadGroupTask> active = new ArrayList<>(mRunning);
        active.addAll(mWaiting);
        for (DownloadGroupTask task : active) {
            stop(task.getEntity());
        }
    }

    synchronized void remove(DownloadGroupEntity entity, boolean removeFile) {
        DownloadGroupTask task = entity.task;
        boolean active = isActive(task);
        halt(task);
        if (mRecords.get(entity.key) == entity) {
            mRecords.remove(entity.key);
        }
        if (active) {
            entity.state = DownloadGroupEntity.STATE_CANCEL;
            send(l -> l.onTaskCancel(task));
        }
        if (removeFile) {
            for (DownloadEntity sub : entity.subEntities) {
                if (sub.filePath != null) {
                    new File(sub.filePath).delete();
                    new File(sub.filePath + DownloadGroupTask.PART_SUFFIX).delete();
                    sub.complete = false;
                }
            }
        }
        next();
    }

    synchronized void removeAll(boolean removeFile) {
        for (DownloadGroupEntity entity : new ArrayList<>(mRecords.values())) {
            remove(entity, removeFile);
        }
    }

    synchronized void started(DownloadGroupTask task) {
        if (!mRunning.contains(task)) {
            return;
        }
        DownloadGroupEntity entity = task.getEntity();
        entity.state = DownloadGroupEntity.STATE_RUNNING;
        if (entity.started) {
            send(l -> l.onTaskResume(task));
        } else {
            entity.started = true;
            send(l -> l.onTaskStart(task));
        }
    }

    synchronized void running(DownloadGroupTask task) {
        if (mRunning.contains(task)) {
            send(l -> l.onTaskRunning(task));
        }
    }

    synchronized void subFailed(DownloadGroupTask task, DownloadEntity sub, Exception e) {
        if (mRunning.contains(task)) {
            sendSub(l -> l.onSubTaskFail(task, sub, e));
        }
    }

    /**
     * The group fails when any file failed; the files that came down stay done.
     */
    synchronized void finished(DownloadGroupTask task, Exception failure) {
        if (!mRunning.remove(task)) {
            return;
        }
        DownloadGroupEntity entity = task.getEntity();
        if (entity.isComplete()) {
            entity.state = DownloadGroupEntity.STATE_COMPLETE;
            send(l -> l.onTaskComplete(task));
        } else {
            entity.state = DownloadGroupEntity.STATE_FAIL;
            Exception e = failure != null ? failure : new IOException("group incomplete");
            send(l -> l.onTaskFail(task, e));
        }
        next();
    }

    private boolean isActive(DownloadGroupTask task) {
        return task != null && (mRunning.contains(task) || mWaiting.contains(task));
    }

    private void halt(DownloadGroupTask task) {
        if (task != null) {
            task.cancel();
            mRunning.remove(task);
            mWaiting.remove(task);
        }
    }

    private void next() {
        int max = AriaManager.getInstance().getDGroupConfig().getMaxTaskNum();
        while (mRunning.size() < max && !mWaiting.isEmpty()) {
            run(mWaiting.removeFirst());
        }
    }

    private void send(Event event) {
        mMain.post(() -> {
            List<NormalTaskListener<DownloadGroupTask>> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(mListeners.values());
            }
            for (NormalTaskListener<DownloadGroupTask> listener : listeners) {
                event.send(listener);
            }
        });
    }

    private void sendSub(SubEvent event) {
        mMain.post(() -> {
            List<SubTaskListener<DownloadGroupTask, DownloadEntity>> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(mSubListeners.values());
            }
            for (SubTaskListener<DownloadGroupTask, DownloadEntity> listener : listeners) {
                event.send(listener);
            }
        });
    }
}
