/*
 * Compound view that inflates a layout holding a Tencent cloud video surface and a text mask, then
 * lets callers switch between the two. Both constructors go through init, which binds the child
 * views and starts with the mask hidden.
 */
package com.norretia.trtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretia.trtc.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoChatView extends RelativeLayout {

    protected Context mContext;
    private TXCloudVideoView videoView;  //视频窗口
    private RelativeLayout rl_maskView;
    private TextView tv_text;

    public VideoChatView(Context context) {
        super(context);
        init(context, null);
    }

    public VideoChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * attrs is accepted but not read. Inflating with this as the root attaches the layout's
     * children directly under this view.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_video_chat, this);
        videoView = (TXCloudVideoView) findViewById(R.id.tx_videoView);
        rl_maskView = (RelativeLayout) findViewById(R.id.rl_mask);
        tv_text = (TextView) findViewById(R.id.tv_mask);
        // Hiding the mask here means the video shows by default until setMute(true) is called.
        rl_maskView.setVisibility(View.GONE);
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void setMuteText(String text) {
        tv_text.setText(text);
    }

    /**
     * true hides the video and shows the mask, and false does the reverse, so only one of the two
     * is visible after each call.
     */
    public void setMute(boolean isShow) {
        if (isShow) {
            videoView.setVisibility(View.GONE);
            rl_maskView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            rl_maskView.setVisibility(View.GONE);
        }
    }

    /**
     * The single-argument setTextSize uses sp units, so the mask text is 8sp when small and 21sp
     * otherwise.
     */
    public void changeSize(boolean isSmall) {
        if (isSmall) {
            tv_text.setTextSize(8.0F);
        } else {
            tv_text.setTextSize(21.0F);
        }

    }
}
