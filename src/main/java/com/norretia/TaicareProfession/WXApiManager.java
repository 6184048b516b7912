package com.norretia.TaicareProfession;

import com.norretia.androidbase.common.BaseApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's door to WeChat: opens a WeChat mini program at a page. The answer comes back from
 * WeChat to the app's WeChat entry screen, not here.
 */
public class WXApiManager {
    /** WeChat open-platform app id of this app: to be filled in. */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** Original id of the mini program that is opened: to be filled in. */
    public static final String MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";

    private static IWXAPI api;

    private static synchronized IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    /**
     * Opens the mini program at path; false when WeChat could not be asked (e.g. not installed).
     */
    public static boolean openMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return getApi().sendReq(req);
    }
}
