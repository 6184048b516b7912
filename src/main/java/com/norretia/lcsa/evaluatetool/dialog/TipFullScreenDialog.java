/*
 * Shows a full-screen white dialog with a question's prompt text and a vertical list of its prompt
 * images. onCreate attaches an empty ImageAdapter and then calls getImgFileIds, which extracts
 * file ids from the question's image sources on a background thread. The result is posted to the
 * RecyclerView so the adapter is updated on the UI thread. When the adapter calls its
 * ImageLoadListener, the list scrolls to its last item.
 */
package com.norretia.lcsa.evaluatetool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.adapter.ImageAdapter;
import com.norretia.lcsa.evaluatetool.bean.FileBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class TipFullScreenDialog extends Dialog {

    private final Context mContext;
    private QuestionBean questionsBean;

    /**
     * mContext must be an Activity, because onCreate casts it when building the ImageAdapter.
     * questionsBean must be non-null by the time onCreate runs.
     */
    public TipFullScreenDialog(@NonNull Context context, QuestionBean questionsBean) {
        super(context);
        this.questionsBean = questionsBean;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_dialog_tip_fullscreen);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Calling setLayout after setContentView stretches the window to cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.et_dialog_bottom);
        ((TextView) findViewById(R.id.tv_tip)).setText(questionsBean.getPromptMessage());
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final RecyclerView mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final ImageAdapter imageAdapter = new ImageAdapter((Activity) mContext);
        mRecyclerview.setAdapter(imageAdapter);
        // The load listener is registered after the thread starts, but data reaches the adapter
        // only through post. A posted task cannot run before this onCreate returns on the UI
        // thread, so the listener is always in place first.
        getImgFileIds(new CallBack() {
            @Override
            public void onSuccess(final List<FileBean> list) {
                // onSuccess runs on the worker thread, so setData and notifyDataSetChanged are
                // posted to run on the view's UI thread.
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.setData(list);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        imageAdapter.setOnImageLoadListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                //加载数据完成滚动到最底部
                mRecyclerview.smoothScrollToPosition(imageAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 获取问题的图片fileId
     *
     * @param callBack
     */
    private void getImgFileIds(final CallBack callBack) {
        // Each call starts a new thread, and the result is reported through callBack from that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileBean> list = new ArrayList<>();
                // getPromptMessageSrc must return a non-null list. An empty list still produces a
                // callback, with an empty result.
                List<String> imgs = questionsBean.getPromptMessageSrc();
                for (int i = 0; i < imgs.size(); i++) {
                    String promptMessageSrc = imgs.get(i);
                    String fileId;

                    // Entries that are empty or exactly "1" are skipped. Otherwise the id is the
                    // text after the last '/' up to the first "|||". For example, "a/b/xyz|||name"
                    // splits into [a, b, xyz|||name] and then into [xyz, name], which gives "xyz".
                    if (EmptyUtils.isNotEmpty(promptMessageSrc) && !"1".equals(promptMessageSrc)) {
                        String[] split = promptMessageSrc.split("/");
                        // split drops trailing empty strings, so a source such as "/" gives an
                        // empty array and adds nothing.
                        if (split.length > 0) {
                            String[] strings = split[split.length - 1].split("\\|\\|\\|");
                            // For the same reason, a last segment such as "|||" splits into an
                            // empty array and is skipped.
                            if (strings.length > 0) {
                                fileId = strings[0];
                                FileBean fileBean = new FileBean();
                                fileBean.setFileId(fileId);
                                list.add(fileBean);
                            }
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(list);
                }
            }
        }).start();
    }

    private interface CallBack {
        void onSuccess(List<FileBean> list);
    }

    /**
     * onCreate implements this and hands it to ImageAdapter, and its onSuccess starts the scroll
     * to the last item.
     */
    public interface ImageLoadListener {
        void onSuccess();
    }

}
