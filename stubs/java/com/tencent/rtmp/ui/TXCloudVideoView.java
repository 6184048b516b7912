// Stand-in for the Tencent LiteAV/TRTC video view (com.tencent.rtmp.ui.TXCloudVideoView). The real
// one is a native renderer inside the LiteAV AAR, which is not in this build; here it is a plain,
// empty FrameLayout that the layouts can hold and the code can show or hide.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
