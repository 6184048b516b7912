/*
 * A singleton that runs the video-call flow against the backend through Retrofit and then opens
 * RTCActivity. To place a call, createRoom opens a room and starts the caller screen. To receive
 * one, queryCallMe looks for a room addressed to this user and, if one exists, createRoomSign
 * fetches a signature and starts the callee screen. One Handler re-posts delayed messages that
 * drive both the room lookup and the room-state poll in getRoomInfo, and the shared roomID field
 * links these steps. Results go out as RxBus "close" events and through registered listeners. The
 * sign, head-bitmap and video-connected methods only pass data on to their callbacks.
 */
package com.norretia.trtc.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.trtc.R;
import com.norretia.trtc.bean.CallMeBean;
import com.norretia.trtc.bean.CreateTrtcRoomBean;
import com.norretia.trtc.interfaces.HeadCollectionCallback;
import com.norretia.trtc.interfaces.IVideoConnectedListener;
import com.norretia.trtc.interfaces.SignCallBack;
import com.norretia.trtc.net.ApiService;
import com.norretia.trtc.net.CommonCallback;
import com.norretia.trtc.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.trtc.ui.RTCActivity;
import com.norretia.trtc.utils.AES;
import com.norretia.trtc.utils.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TencentManager {
  private final String TAG = TencentManager.class.getSimpleName();
  private static TencentManager ourInstance;
  private Context mContext = null;
  public HeadCollectionCallback headCollectionCallback;
  private static String mBaseUrl;

  private SignCallBack signCallBack;
  private ontalkfinishListener listener;
  private IVideoConnectedListener videoConnectedListener;

  /**
   * Creates the shared instance lazily. The second null check, inside the class lock, stops two
   * threads that both saw null from each creating an instance.
   */
  public static TencentManager getInstance(){
    if (ourInstance == null){
      synchronized (TencentManager.class){
        if (ourInstance == null){
          ourInstance = new TencentManager();
        }
      }
    }
    return ourInstance;
  }

  /**
   * getPrimaryColor checks this value against "P" and "A" to pick the theme color.
   */
  private static String mTarget;
  /**
   * callMe sends this as the "token" field, so setToken must run before queryCallMe.
   */
  private String mToken;

  private final static int MESSAGE_FIND_ROOM = 100;

  /**
   * Room id shared across steps. callMe stores the room it found, createRoom stores the new local
   * room and getRoomInfo stores its argument. The MESSAGE_ROOM_INFO poll reads it back.
   */
  private String roomID;
  private final static int MESSAGE_ROOM_INFO = 200;
  private boolean isFindRoom = true;
  private boolean isAccept = false;

  public TencentManager(){

  }

  public static void setBaseUrl(String baseUrl) {
    mBaseUrl = baseUrl;
  }

  public static String getBaseUrl() {
    return mBaseUrl;
  }

  public static String getTarget() {
    return mTarget;
  }

  public static void setTarget(String target) {
    mTarget = target;
  }


  /**
   * createRoom and createRoomSign start RTCActivity from this context, so init must be called
   * before either of them.
   */
  public void init(Context context) {
    mContext = context;
  }

  public void setToken(String token) {
    mToken = token;
  }

  public String getToken() {
    return mToken;
  }

  /**
   * 获取呼叫状态下 是否已经被接听
   * @return
   */
  public boolean getIsAccept(){
    return isAccept;
  }

  /**
   * 2秒钟后开启检查是否有人呼叫
   */
  private final long FIND_ROOM_DELAY = 2000;
  /**
   * Counts lookup retries since the last queryCallMe. The handler raises it before each retried
   * callMe.
   */
  private int retryCount = 0;
  /**
   * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
   * manager. Both polls, and the calls that cancel them, go through this one handler.
   */
  private Handler mWaitHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MESSAGE_FIND_ROOM:
          retryCount++;
          callMe();
          break;
        case MESSAGE_ROOM_INFO:
          getRoomInfo(roomID);
          break;
        default:
          break;
      }
    }
  };

  /**
   * 查询是否有自己的房间
   */
  public void queryCallMe(){
    // Resetting the counter first gives each query its own full retry budget.
    retryCount = 0;
    callMe();
  }

  /**
   * 获取主题色
   */
  public static int getPrimaryColor() {
    // Returns a color resource id, not a color value. Any target other than "P" or "A", null
    // included, gets the default.
    int colorId = R.color.sepia_dialog_go_on_color;
    if ("P".equals(TencentManager.getTarget()) || "A".equals(TencentManager.getTarget()) ) {
      colorId = R.color.color_FF7833;
    }

    return colorId;
  }

  /**
   * 获取自己接听的房间ID
   */
  private void callMe() {
    HashMap<String, String> data = new HashMap<>();
    data.put("token", mToken);
    RetrofitManager.getInstance().createService(ApiService.class).callMe(data)
      .enqueue(new CommonCallback<CallMeBean>() {

        @Override
        public void onSuccess(Call<InnerResponse<CallMeBean>> call, CallMeBean result) {
          // A non-null result means a room exists. Any queued retry is removed first so that no
          // second lookup runs.
          if (result != null){
            roomID = result.getRoomId();
            stopFindRoom();
            try {
              // The options arrive URL-encoded. They are decoded as UTF-8, and the decoded text is
              // passed on as the callee's room_info.
              String option = URLDecoder.decode(result.getOptions(), "utf-8");
              createRoomSign(result.getStreamId(), result.getRoomId(), option);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          } else {
            Message message = new Message();
            message.what = MESSAGE_FIND_ROOM;
            // A retry is queued only while isFindRoom holds, none is already pending and
            // retryCount <= 3. For example, queryCallMe runs call 1 at count 0. Each empty answer
            // re-posts, and the handler raises the count to 1, 2, 3 and 4 for calls 2 to 5. After
            // call 5 the count is 4, so polling stops: at most five lookups, about 2 s apart.
            if (isFindRoom && !mWaitHandler.hasMessages(MESSAGE_FIND_ROOM) && retryCount <= 3) {
              mWaitHandler.sendMessageDelayed(message, FIND_ROOM_DELAY);
            }
          }
        }

        @Override
        public void onFailure(String message) {
          Message msg = new Message();
          msg.what = MESSAGE_FIND_ROOM;
          // A network or server failure uses up the same retry budget as an empty answer.
          if (isFindRoom && !mWaitHandler.hasMessages(MESSAGE_FIND_ROOM) && retryCount <= 3) {
            mWaitHandler.sendMessageDelayed(msg, FIND_ROOM_DELAY);
          }
        }
      });
  }


  /**
   * Removes a queued lookup only. A request that is already in flight still delivers its callback.
   */
  private void stopFindRoom() {
    if (mWaitHandler.hasMessages(MESSAGE_FIND_ROOM)) {
      mWaitHandler.removeMessages(MESSAGE_FIND_ROOM);
    }
  }

  /**
   * 判断应用是否在后台
   * @param context
   * @return
   */
  public static boolean isApplicationBroughtToBackground(Context context) {
    // Compares the package of the front task's top activity with this app's package. Returns true
    // when another app is in front, and false when they match or no task is reported.
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (!tasks.isEmpty()) {
      ComponentName topActivity = tasks.get(0).topActivity;
      if (!topActivity.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * 获取房间状态
   * @param roomId
   */
  public void getRoomInfo(final String roomId) {
    HashMap<String, String> data = new HashMap<>();
    // Stored before the request so that the delayed MESSAGE_ROOM_INFO poll repeats with this same
    // id.
    this.roomID = roomId;
    data.put("localRoomId", roomID);
    RetrofitManager.getInstance().createService(ApiService.class).getRoomInfo(data)
      .enqueue(new CommonCallback<CreateTrtcRoomBean>() {

      @Override
      public void onSuccess(Call<InnerResponse<CreateTrtcRoomBean>> call, CreateTrtcRoomBean result) {
        // A null result neither posts an event nor polls again, so the loop ends here.
        if (result != null) {
          String roomState = result.getRoomState();
          // With room state "1", the callee state decides. "5", "4" and "3" each post that code as
          // a "close" event and stop polling, and "5" also reports the finish to the listener. Any
          // other callee state polls again after 2 s.
          if ("1".equals(roomState)) {
            String state = result.getAcceptUserState();
            if ("5".equals(state)) {
              RxBus.get().post("close", "5");
              if(null != listener){
                listener.callfinishState(true);
              }
            } else if ("4".equals(state)) {
              RxBus.get().post("close", "4");
            } else if ("3".equals(state)) {
              RxBus.get().post("close", "3");
            } else {
              //其他状态时继续轮询房间状态
              Message message = new Message();
              message.what = MESSAGE_ROOM_INFO;
              // The pending-message check stops responses that overlap from stacking up two polls.
              if (!mWaitHandler.hasMessages(MESSAGE_ROOM_INFO)) {
                mWaitHandler.sendMessageDelayed(message, FIND_ROOM_DELAY);
              }
            }
          } else {
            // Posts "close" with "2" and reports the finish for any room state other than "1".
            RxBus.get().post("close", "2");
            if(null != listener){
              listener.callfinishState(true);
            }
          }
        }
      }

      @Override
      public void onFailure(String message) {
        Message msg = new Message();
        msg.what = MESSAGE_ROOM_INFO;
        // Failures poll again every 2 s with no limit, until stopGetRoomInfo removes the message
        // or a later response ends the loop.
        if (!mWaitHandler.hasMessages(MESSAGE_ROOM_INFO)) {
          mWaitHandler.sendMessageDelayed(msg, FIND_ROOM_DELAY);
        }
      }
    });
  }

  public  interface DialingLisener{
     void  success(String data);
     void  error(String error);
  }

  /**
   * Ends the room-state loop by removing its queued message.
   */
  public void stopGetRoomInfo(){
    if (mWaitHandler.hasMessages(MESSAGE_ROOM_INFO)){
      mWaitHandler.removeMessages(MESSAGE_ROOM_INFO);
    }
  }

  /**
   * 发起呼叫
   *
   * @param receiveCode
   * @param receiveName
   */
  public void createRoom(String receiveCode,String receiveName,JsonObject options) {
    // Removes any queued incoming-room lookup first, so that retry cannot start the callee screen
    // while an outgoing call is being set up.
    stopFindRoom();
    try {
      String signInfo = GsonUtil.getString(options,"signInfo");
      // A non-empty signInfo is replaced by its AES-encrypted form. This changes the caller's own
      // JsonObject.
      if (null != signInfo && !"".equals(signInfo)){
        options.addProperty("signInfo",AES.Encrypt(signInfo,"YOUR_AES_KEY_16B"));
      }
      String strOptions = GsonUtil.objectToJson(options);
      // The JSON is URL-encoded as UTF-8 for the request, in line with the URLDecoder step in
      // callMe. The plain JSON still goes to RTCActivity as room_info.
      final String encodedOptions=URLEncoder.encode(strOptions, "utf-8");
      HashMap<String, String> data = new HashMap<>();
      data.put("receiveId",receiveCode);
      data.put("receiveTrueName",receiveName);
      RetrofitManager.getInstance().createService(ApiService.class).createTrtcRoom(data,encodedOptions)
        .enqueue(new CommonCallback<CreateTrtcRoomBean>() {

        @Override
        public void onSuccess(Call<InnerResponse<CreateTrtcRoomBean>> call, CreateTrtcRoomBean result) {
          if (result != null){
            // Kept as roomID, so later room-state polling can use the new local room id.
            roomID = result.getLocalRoomId();
            Intent intent = new Intent(mContext, RTCActivity.class);
            intent.putExtra("room_id",result.getStreamId());
            intent.putExtra("user_id",result.getApplyUserId());
            intent.putExtra("user_sig",result.getSig());
            // The caller and callee screens get the same extras. person_type tells RTCActivity
            // which side it is on.
            intent.putExtra("person_type",RTCActivity.PERSON_CALLER);
            intent.putExtra("custom_video",result.getLocalRoomId());
            intent.putExtra("room_info",strOptions);
            mContext.startActivity(intent);
          }
        }

        @Override
        public void onFailure(String message) {
          ToastUtils.showLong(message);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取房间签名并进入房间
   */
  public void createRoomSign(String streamID, String loRoomId,String options) {
    HashMap<String, Object> data = new HashMap<>();
    // streamID must be a decimal integer string. Integer.parseInt throws NumberFormatException on
    // anything else, null included, before any request is made.
    data.put("streamId",Integer.parseInt(streamID));
    data.put("expire","");
    data.put("destroyTime","");
    RetrofitManager.getInstance().createService(ApiService.class).createTrtcSign(data)
      .enqueue(new CommonCallback<CreateTrtcRoomBean>() {

      @Override
      public void onSuccess(Call<InnerResponse<CreateTrtcRoomBean>> call, CreateTrtcRoomBean result) {
        if (result != null){
          Intent intent = new Intent(mContext, RTCActivity.class);
          intent.putExtra("room_id",result.getStreamId());
          intent.putExtra("user_id",result.getApplyUserId());
          // custom_video comes from the loRoomId argument and not from the response.
          intent.putExtra("custom_video",loRoomId);
          intent.putExtra("user_sig",result.getSig());
          intent.putExtra("person_type",RTCActivity.PERSON_CALLEE);
          intent.putExtra("room_info",options);
          mContext.startActivity(intent);
        }
      }

      @Override
      public void onFailure(String message) {
        ToastUtils.showLong(message);
      }
    });
  }

  /**
   * 呼叫状态变更
   */
  public void  changeCallStatus(final String callStatus, String localRoomId, String declineExplain, final DialingLisener dialingLisener){
    HashMap<String, String> data = new HashMap<>();
    data.put("callStatus",callStatus);
    data.put("localRoomId",localRoomId);
    RetrofitManager.getInstance().createService(ApiService.class).changeCallStatus(data)
      .enqueue(new CommonCallback<Map>() {

        @Override
        public void onSuccess(Call<InnerResponse<Map>> call, Map result) {
          // dialingLisener is called with no null check, so callers must pass a non-null one. It
          // receives "1" on any success, whatever the response map holds.
          dialingLisener.success("1");
          // Only a hang-up status also reports the finish to the ontalkfinishListener.
          if (RTCActivity.CALL_STATUS_HANG_UP.equals(callStatus)){
            if(null != listener){
              listener.callfinishState(true);
            }
          }
        }

        @Override
        public void onFailure(String message) {
          dialingLisener.error(message);
        }
      });
  }

  public interface  ontalkfinishListener{
    void callfinishState(boolean istrue);
  }

  //通话结束监听
  public void onTalkFinish(ontalkfinishListener listener){
    // Holds a single listener, so a later call replaces it. getRoomInfo and changeCallStatus
    // report the finish through it.
    this.listener = listener;
  }

  /**
   *                   电子签名回调
   *               ⬇️*⬇️*⬇️*⬇️*⬇️*
   */
  /**
   * 设置签名监听
   * @param callBack
   */
  public void setOnSignCallBack(SignCallBack callBack){
    this.signCallBack = callBack;
  }

  /**
   * 设置签名数据
   * @param map
   */
  public void setSignInfo(HashMap map){
    // Passes the data to the registered SignCallBack. If none is registered, the data is dropped.
    if (signCallBack != null){
      signCallBack.onGetSignData(map);
    }
  }

  /**
   * 设置签名返回状态
   * @param result
   */
  public void setSignStatus(boolean result){
    if (signCallBack != null){
      signCallBack.onSignStatus(result);
    }
  }

  /**
   * 签名完成
   */
  public void finishSign(){
    // Broadcast on RxBus under the "signFinish" tag, so subscribers don't need to register with
    // this class.
    RxBus.get().post("signFinish","");
  }
  //        -------------------------------------

  /**
   * 设置人脸头像回调
   */
  public void getBitmapCallback(HeadCollectionCallback callback){
    // Replaces any earlier callback. setHeadBitmap and setHeadBitmapFail pass their data to it.
    headCollectionCallback = callback;
  }

  /**
   * 设置头像bitmap
   * @param bitmap
   */
  public void setHeadBitmap(Bitmap bitmap){
    if (headCollectionCallback != null){
      headCollectionCallback.getHeadBitmapData(bitmap);
    }
  }
  public void setHeadBitmapFail(String e){
    if (headCollectionCallback != null){
      headCollectionCallback.getHeadBitmapFail(e);
    }
  }

  public void setVideoConnectedListener(IVideoConnectedListener videoConnectedListener) {
    this.videoConnectedListener = videoConnectedListener;
  }

  public void onRoomVideoConnected(){
    // Does nothing until setVideoConnectedListener has registered a listener.
    if (videoConnectedListener != null) {
      videoConnectedListener.onVideoConnected();
    }
  }

}
