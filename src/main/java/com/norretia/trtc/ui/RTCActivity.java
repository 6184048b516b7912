package com.norretia.trtc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.trtc.R;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.utils.GsonUtil;
import com.norretia.trtc.widget.VideoChatView;

/**
 * The call screen TencentManager opens for an outgoing call (person_type 1) and for an incoming
 * one (person_type 2). Extras: room_id, user_id and user_sig (this side's entry to the video
 * room, for the video SDK, which this build lacks), custom_video (the local room id the call is tracked under) and room_info (the call's
 * options: who calls whom). While it is open the room's state is polled; when the room closes
 * (RxBus "close") the screen ends, and hanging up reports call status "2" for the room.
 */
public class RTCActivity extends AppCompatActivity {
    public static final int PERSON_CALLER = 1;
    public static final int PERSON_CALLEE = 2;
    /** Call status sent when this side hangs up. */
    public static final String CALL_STATUS_HANG_UP = "2";

    private String localRoomId;
    private int personType;
    private boolean hangingUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtc);
        localRoomId = getIntent().getStringExtra("custom_video");
        personType = getIntent().getIntExtra("person_type", PERSON_CALLER);
        JsonObject roomInfo = GsonUtil.jsonToObject(getIntent().getStringExtra("room_info"));

        TextView peer = findViewById(R.id.tv_rtc_peer);
        peer.setText(GsonUtil.getString(roomInfo,
                personType == PERSON_CALLER ? "receiveUserDescription" : "callUserDescription"));

        VideoChatView remote = findViewById(R.id.rtc_remote_video);
        remote.setMute(true);
        remote.setMuteText(personType == PERSON_CALLER ? "等待对方接听" : "正在接通");
        VideoChatView local = findViewById(R.id.rtc_local_video);
        local.changeSize(true);

        findViewById(R.id.btn_rtc_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        RxBus.get().register(this);
        TencentManager.getInstance().getRoomInfo(localRoomId);
    }

    private void hangUp() {
        if (hangingUp) {
            return;
        }
        hangingUp = true;
        TencentManager.getInstance().stopGetRoomInfo();
        TencentManager.getInstance().changeCallStatus(CALL_STATUS_HANG_UP, localRoomId, "",
                new TencentManager.DialingLisener() {
                    @Override
                    public void success(String data) {
                        finish();
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.showLong(error);
                        finish();
                    }
                });
    }

    /** The room closed on the other side or on the server ("2" to "5", see TencentManager). */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("close")})
    public void onRoomClosed(String code) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        TencentManager.getInstance().stopGetRoomInfo();
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
