package com.norretia.module_supervision.videortc.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norretia.module_supervision.videortc.interfaces.OnRecordFailListener;
import com.norretia.module_supervision.videortc.interfaces.OnRecordListener;

import java.util.Vector;

/**
 * Base of the recorders: holds the context and the record listeners, and tells the listeners on
 * the main thread when a file is finished (MediaSegmentRecorder starts its segment timer there).
 */
public abstract class AbsVideoRecorder implements OnRecordFailListener {
    protected Context mContext;
    protected final Vector<OnRecordListener> mRecordListeners = new Vector<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AbsVideoRecorder(Context context) {
        mContext = context;
    }

    public void addRecordListener(OnRecordListener listener) {
        if (listener != null && !mRecordListeners.contains(listener)) {
            mRecordListeners.add(listener);
        }
    }

    public abstract void pauseRecord();

    public abstract void stopRecord();

    public abstract void resumeRecord();

    protected void notifyRecordSuccess(final String path) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRecordListener listener : mRecordListeners) {
                    listener.onRecordSuccess(path);
                }
            }
        });
    }
}
