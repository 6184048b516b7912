/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates an implementation
 * whose methods return a Call or an RxJava Observable, and each one sends a single request when it
 * is executed or subscribed. Most methods POST a RequestBody built by the caller to the one
 * relative path in COMMON_URL. They differ only in the generic type the reply is parsed into,
 * which is usually a BaseResponse wrapping an InnerResponse around the payload. A smaller group
 * takes the path or a full URL as an argument and sends form fields, query maps, JSON strings or
 * multipart parts. The string constants are mostly names ending in P or C, plus the four relative
 * paths that the annotations use.
 */
package com.norretia.lcsa.lcsap.net;

import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.upload.UploadFileRequestBody;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.lcsap.bean.ApplyScheduleDetail;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.bean.AttachmentCallBackBean;
import com.norretia.lcsa.lcsap.bean.AttachmentImageBean;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.BannerBean;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.bean.BeaconItemBean;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BirthdayBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.CalendarBean;
import com.norretia.lcsa.lcsap.bean.CalendarDetailsBean;
import com.norretia.lcsa.lcsap.bean.CalendarListBean;
import com.norretia.lcsa.lcsap.bean.CancelEvaluateResp;
import com.norretia.lcsa.lcsap.bean.CareAreaBean;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.CustomerInformationBean;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.DepartmentBean;
import com.norretia.lcsa.lcsap.bean.DoneWorkInfoBean;
import com.norretia.lcsa.lcsap.bean.EffectiveDeadlineBean;
import com.norretia.lcsa.lcsap.bean.EmployeeBean;
import com.norretia.lcsa.lcsap.bean.EvaluateTaskResp;
import com.norretia.lcsa.lcsap.bean.ExecutorBean;
import com.norretia.lcsa.lcsap.bean.FileDownBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.HealthDataBean;
import com.norretia.lcsa.lcsap.bean.HistoryDataBean;
import com.norretia.lcsa.lcsap.bean.ImageFileBean;
import com.norretia.lcsa.lcsap.bean.ImageHeaderBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.InsuredDetailBean;
import com.norretia.lcsa.lcsap.bean.InsuredItemBean;
import com.norretia.lcsa.lcsap.bean.InvoiceInfoBean;
import com.norretia.lcsa.lcsap.bean.ItemNurseTimeBean;
import com.norretia.lcsa.lcsap.bean.LikeCountBean;
import com.norretia.lcsa.lcsap.bean.LiveScaleListItemBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.bean.MasterBean;
import com.norretia.lcsa.lcsap.bean.MediaCommenBean;
import com.norretia.lcsa.lcsap.bean.MemoBean;
import com.norretia.lcsa.lcsap.bean.MessageCountBean;
import com.norretia.lcsa.lcsap.bean.MineOrgInfoBean;
import com.norretia.lcsa.lcsap.bean.MoudleControlBean;
import com.norretia.lcsa.lcsap.bean.NewsBean;
import com.norretia.lcsa.lcsap.bean.NurseLevelBean;
import com.norretia.lcsa.lcsap.bean.NursePlanDetailBean;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.bean.OperationBean;
import com.norretia.lcsa.lcsap.bean.OrderListBean;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.OrgDynamicBean;
import com.norretia.lcsa.lcsap.bean.OrgMarketingInfoBean;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.bean.OrganizationRegistrationTypeBean;
import com.norretia.lcsa.lcsap.bean.OrginationBean;
import com.norretia.lcsa.lcsap.bean.OutDetailBean;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.OutRecordBean;
import com.norretia.lcsa.lcsap.bean.ParticipantItemBean;
import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskItemBean;
import com.norretia.lcsa.lcsap.bean.PlanExecutorBean;
import com.norretia.lcsa.lcsap.bean.PlayCountBean;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.bean.ProjectBean;
import com.norretia.lcsa.lcsap.bean.PromotionProjectBean;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsBean;
import com.norretia.lcsa.lcsap.bean.QueryIntentionalNurOrgP;
import com.norretia.lcsa.lcsap.bean.ReasonBean;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.bean.RegisterRequestVerificationCode;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.bean.ResidentDetailNewBean;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.bean.SelectDictionaryBean;
import com.norretia.lcsa.lcsap.bean.SelectSuccessorBean;
import com.norretia.lcsa.lcsap.bean.ServiceDefinitionBean;
import com.norretia.lcsa.lcsap.bean.ServiceMarketDetailsBean;
import com.norretia.lcsa.lcsap.bean.ServicePackageItem;
import com.norretia.lcsa.lcsap.bean.ServicePlanDetailBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.bean.UpdateEvaluateTaskResp;
import com.norretia.lcsa.lcsap.bean.UploadVideoResult;
import com.norretia.lcsa.lcsap.bean.VersionBean;
import com.norretia.lcsa.lcsap.bean.VideoItemBean;
import com.norretia.lcsa.lcsap.evaluate.bean.ResultDetailResp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every field here is implicitly public static final, and every initializer is a compile-time
 * constant. Because of this, annotations may use the path constants even above the line that
 * declares them, as the first methods do with COMMON_URL.
 */
public interface ApiService {

    /**
     * These values are compile-time constant Strings, so the compiler copies them into every class
     * that reads them. Changing one means rebuilding those classes as well, not only this
     * interface.
     */
    String TYPE_LOGINC = "loginC";
    String TYPE_ORGLOGIN = "OrgLoginP";
    String TYPE_LOGINP = "loginP";
    String CHECKMOBILEANDSMSP = "checkMobileAndSmsP";
    String TYPE_CHANGEPWD = "passWordP";
    String RESETPASSWORDP = "resetPassWordP";
    String USERINFOP = "userInfoP";
    String EVENTLISTP = "queryEventListP";
    String FLOORLISTP = "queryFloorListP";
    String BEDLISTP = "queryBedListP";
    String ADDEVENTLISTP = "addEventListP";
    String OUTCOUNTINFOP = "outCountInfoP";
    String OUTTASKLISTP = "outTaskListP";
    String OUTINFODETAILP = "outInfoDetailP";
    String SUBMITOUTINFOP = "submitOutInfoP";
    String INHABITANTLISTP = "inhabitantListP";
    String BUILDINGANDUNITP = "queryBuildingAndUnitP";
    String DELETEEVENTP = "deleteEventP";
    String TYPE_REGISTERC = "registerC";
    String TYPE_ORGNIZATION = "queryOrgListP";
    String TYPE_VERIFICATIONCODEC = "verificationCodeC";
    String TYPE_SENDMSGC = "sendMsgC";
    String TYPE_USERC = "userC";
    String DOWNLOADFILEP = "downLoadFileByArrayP"; //下载文件
    String GETORGINFOP = "getOrgInfoP";
    String SAVEORGINFOP = "saveOrgInfoP";
    String GETEXECUTORLISTP = "getExecutorListP";
    String SAVEOP = "saveOrderP";
    String YUANCORETOKENP = "yuanCoreTokenP";
    String QUERYCITYLISTP = "queryCityListP";
    String USERCHECKC = "userCheckC";  //手机号码注册检查
    String GETCLIENTINFOP = "getClientInfoP";
    String GETAPLORGBYID = "getAplOrgByIdP";
    String CHECKAPPLICATIONINFOP = "checkApplicantInfoP";
    String SUBMITORGP = "submitOrgP";
    String GETFUNCTIONLISTP = "getFunctionListP";
    String QUERYTASKLISTP = "queryTaskListP";
    String QUERYENCMEDICALRECORDP = "queryEncMedicalRecordP";
    String ESTIMATEFACERECOGNITIONP = "estimateFaceRecognitionP";
    String NUESEPLANP = "getNursePlanP";
    String GETCITYLISTDICP = "getCityListDicP";
    String GETORDERDETAILSP = "getOrderDetailsP";
    String SEARCHUSERORGORDERLISTP = "searchUsrOrgOrderListP";
    String HEADPHOTOP = "queryHeadPhotoP";
    String LOGINOUTP = "loginOutP";
    String VERIFICATIONCODEP = "verificationCodeP";
    String PASSWORD_MODIFY_P = "passWordModifyP";
    String DOWNLOADFILENOTOKENP = "downLoadFileNoTokenP";
    String GETPROGRAMMELISTP = "getProgrammeListP";
    String SUBMITFILEP = "submitFileP";  //图片上传接口
    String SELECT_ORG_LISTP = "selectOrgListP";
    String SUBMITORGORDERVOUCHERP = "submitOrgOrderVoucherP";
    String ADDORGINFOP = "addOrgInfoP";
    String USER_LOGIN_P = "userLoginP";
    String USER_LOGINOU_TP = "userLoginOutP";
    String SWITCHORGCP = "switchOrgP";
    String SUBMITEVALUATEP = "submitEvaluateP";
    String SAVEEVALUATEP = "saveEvaluateP";
    String QUERYMSTDATALISTP = "queryMstDataListP";
    String QUERYSUBTASKIDSP = "querySubtaskIdsP";
    String GAINAUTHORITYP = "gainAuthorityP";
    String SAVESUPPLIERORGINFOP = "saveSupplierOrgInfoP";
    String ADDSUPPLIERORGINFOP = "addSupplierOrgInfoP";
    String outReturnRegistP =  "outReturnRegistP";
    String CHECKCODEP = "checkCodeP";
    String DONENURSETASKLISTP = "doneMultiNurseTaskListP";
    String QUERYNURSETASKLISTP = "queryNurseTaskListP";
    String SAVENURSETASKFILEP = "saveNurseTaskFileP";
    String GETNURSETASKFILEP = "getNurseTaskFileP";
    String DELETENURSETASKFILEP = "deleteNurseTaskFileP";
    String GETCHANGESHIFTRECORDP = "getChangeShiftRecordP";
    String ADDCHANGSHIFTRECORDP = "addChangeShiftRecordP";
    String GETCHANGESHIFTREPORTP = "getChangeShiftReportP";
    String PRODUCECODEP = "produceCodeP";
    String CHECKORGNAMEP = "checkOrgNameP";
    String SEND_MAIN_P = "sendMailP";
    String SUBMITAPPLYINVOICEP = "submitApplyInvoiceP";
    String QUERYINVOICEDETAILP = "queryInvoiceDetailP";
    String CHECKUPGRADEP = "checkUpgradeP";
    String EVALUATERESULTLISTP = "evaluateResultListP";
    String EVALUATE_RESULT_DETAIL_P = "evaluateResultDetailP";
    String GETWARDLISTP = "getWardListP";
    String DOINGNURSETASKLISTP = "doingMultiNurseTaskListP";
    String TODONURSETASKLISTP = "todoMultiNurseTaskListP";
    String UPDATEEMPLOYEEHEADPORTRAITP = "changeEmployeeHeadPicP";
    String SUBMITFILEIOP = "submitFileIOP";  //多文件图片上传接口
    String SUBMITNURDEPLANTASKP = "submitNursePlanTaskP";
    String CHECKSAVEORDERP = "checkSaveOrderP";
    /**
     * CHECKCODEP and CHECK_CODE_P both hold "checkCodeP", and PRODUCECODEP and PRODUCE_CODE_P both
     * hold "produceCodeP". Equal literals are interned to one String, so == and equals give the
     * same answer for each pair.
     */
    String CHECK_CODE_P = "checkCodeP";
    String PRODUCE_CODE_P = "produceCodeP";
    String USER_MULYI_LOGIN_P = "userMultiLoginP";
    String CHECK_CUSTOMER_P = "checkCustomerP";

    String QUERYMASTERP = "queryMasterP";

    String EVALUATIONDETAIL = "app/v1/answer/getAnswer";
    String GETANSWER = "getAnswer";
    String QUERY_MESSAGE_COUNT_P = "queryMessageCountP";
    String QUERY_TASK_DETAILS_P = "queryTaskDetailsP";
    String REPLACE_BIND_BEACON_P = "replaceBindBeaconP";
    String SAVAUNITEVALUATEP = "saveUnitEvaluateP";
    String UPDATE_ORG_CONFIG_P = "updateOrgConfigP";
    String UPLOAD_IMAGE = "fileUpload";
    String VERIFICATION_CODE_SP = "verificationCodeSP";
    /**
     * This is a constant boolean, so javac inlines true wherever it is tested and may drop the
     * branches that depend on it. Flipping it takes a rebuild of every class that reads it.
     */
    boolean isEncrypt = true;
    String bindBeaconP = "bindBeaconP";
    String cancelTasksP = "cancelTasksP";
    String carouselDiagramP = "carouselDiagramP";
    String customerHeadPortraitP = "customerHeadPortraitP";
    String deleteMediaP = "deleteMediaP";
    String doneNurseCalendarListP = "doneNurseCalendarListP";
    String doneWorkInfoP = "doneWorkInfoP";
    String empInfoP = "empInfoP";
    String faceRecognitionStatusP = "faceRecognitionStatusP";
    String getAllorgp = "getAllOrgP";
    String getMediaCommentListP = "getMediaCommentListP";
    String getMediaDetailP = "getMediaDetailP";
    String getMediaListP = "getMediaListP";
    String getPromotionProjectDetailsP = "getPromotionProjectDetailsP";
    String getPromotionProjectListP = "getPromotionProjectListP";
    String nurseCalendarDetailsP = "nurseCalendarDetailsP";
    String nursePlanListP = "nursePlanListP";
    String nursingTaskExecutersP = "nursingTaskExecutersP";
    String outUserDetailP = "outUserDetailP";
    String queryBirthdateListP = "queryBirthdateListP";
    String queryDeptListP = "queryDeptListP";
    String queryEmptyGaugeP = "queryEmptyGaugeP";
    String queryMastersP = "queryMastersP";
    String queryOrgConfig = "queryMultiOrgConfigP";
    String queryPatrolDetailsP = "queryPatrolDetailsP";
    String queryPatrolListP = "queryPatrolListP";
    String queryQualityListP = "queryQualityListP";
    String queryStaffListP = "queryStaffListP";
    String releaseBindBeaconP = "releaseBindBeaconP";
    String savePatrolAndQualityP = "savePatrolAndQualityP";
    String selectServiceNamesP = "selectServiceNamesP";
    String submitMediaP = "submitMediaP";
    String submitNursePlanInfoP = "submitNursePlanInfoP";
    String submitPatrolAndQualityP = "submitPatrolAndQualityP";
    String switchCareAreaConfirmP = "switchCareAreaConfirmP";
    String switchCareAreaListP = "switchCareAreaListP";
    String tencloudToken = "tencloudToken";
    String todoNurseCalendarListP = "todoNurseCalendarListP";
    String updateMediaP = "updateMediaP";
    String updateMediaStatusP = "updateMediaStatusP";
    String uploadFileIOP = "uploadFileIOP";
    String uploadFileWithTelP = "uploadFileIOWithTelP";

    /**
     * Returns the raw ResponseBody with no envelope parsing, so the caller must read the body and
     * close it. The URL, HTTP method and argument type match every other COMMON_URL method, so the
     * operation that runs depends only on the body the caller builds.
     */
    @POST(COMMON_URL)
    Call<ResponseBody> changePassWord(@Body RequestBody requestBody);

    /**
     * Map is used as a raw type here. The converter gets no key or value types for the inner
     * payload and builds whatever generic structures it uses by default.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<Map>>> getMap(@Body RequestBody requestBody);

    /**
     * Uses the same endpoint and request type as getMap, but declares a list of OrgConfig as the
     * payload. A reply of the same shape can be read typed through this method or untyped through
     * getMap.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ArrayList<OrgConfig>>>> queryOrgConfig(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<Object>>> getObject(@Body RequestBody requestBody);


    /**
     * Returns an Observable, which works only if the Retrofit instance has an RxJava 2 call
     * adapter; without one, Retrofit throws when it sets up the method. The request goes out on
     * subscription, and each new subscription sends a fresh copy of it.
     */
    @POST(COMMON_URL)
    Observable<BaseResponse<InnerResponse<Map>>> postByRx2(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<MasterBean>>>> queryMaster(@Body RequestBody requestBody); //查询企业看板专科

    /**
     * Parses CancelEvaluateResp directly inside BaseResponse, without the InnerResponse layer most
     * neighbours expect. The server's JSON for this call must match that flatter shape.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<CancelEvaluateResp>> cancelEvaluateTask(@Body RequestBody requestBody);//关闭评估

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ApplyScheduleDetail>>> getApplyScheduleDetail(@Body RequestBody requestBody);

    /**
     * This is the first of three post overloads, and it takes one RequestBody. The other two take
     * a path plus either a field map or a JSON string, and Java chooses among them at compile time
     * from the argument types.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<Map>> post(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<Map>> getVerificationCode2(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<CustomerDetailBean>>> queryCustomerDetail(@Body RequestBody requestBody);

    @GET
    Call<ResponseBody> executGet(@Url String url, @QueryMap Map<String, String> params);


    /**
     * The first argument replaces {url} after percent-encoding, and slashes and percent signs are
     * encoded too. It must therefore name one path segment: for example, "loginP" gives the path
     * loginP under the base URL, while "a/b" becomes the single segment a%2Fb.
     */
    @POST("{url}")
    Call<ResponseBody> executeJsonPost(@Path("url") String loginCmd, @Body RequestBody requestBody);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Form-encoded like executePost, but the endpoint comes from {url}. Because it returns an
     * Observable, nothing is sent until subscription, and failures arrive through onError rather
     * than a Callback.
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<BaseResponse<ResponseBody>> postWithRx(@Path("url") String loginCmd, @FieldMap Map<String, String> params);

    /**
     * Each query map entry is appended to the URL after encoding. A map with no entries sends the
     * bare path.
     */
    @GET("{url}")
    Observable<BaseResponse<ResponseBody>> getWithRx(@Path("url") String loginCmd, @QueryMap Map<String, String> params);

    /**
     * The whole JSON string travels as one query parameter named requestJson, so its length adds
     * directly to the URL. If the string is null, Retrofit leaves the parameter out instead of
     * sending an empty one.
     */
    @GET("{url}")
    Call<BaseResponse<RequestBody>> get(@Path("url") String loginCmd, @Query("requestJson") String requestJson);

    /**
     * The literal path equals COMMON_URL, so this reaches the same endpoint as the COMMON_URL
     * methods. The reply is parsed as EvaluateTaskResp inside BaseResponse, with no InnerResponse
     * layer.
     */
    @POST("evaluate")
    Call<BaseResponse<EvaluateTaskResp>> evaluationDetail(@Body RequestBody requestBody);


    /**
     * Passing a Map as the second argument selects this overload, and passing a String selects the
     * next one. The path handling is the same for both.
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<BaseResponse<ResponseBody>> post(@Path("url") String loginCmd, @FieldMap Map<String, String> params);

    /**
     * The JSON is sent as a single form field named requestJson. A null string makes Retrofit skip
     * the field, so the form body then carries nothing for it.
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<BaseResponse<RequestBody>> post(@Path("url") String loginCmd, @Field("requestJson") String requestJson);


    @POST("{url}")
    Call<BaseResponse<ResponseBody>> json(@Path("url") String loginCmd, @Body String requestBody);

    /**
     * Builds the same request as json, but hands back the unparsed ResponseBody, which the caller
     * must read and close.
     */
    @POST("{url}")
    Call<ResponseBody> json2(@Path("url") String loginCmd, @Body String requestBody);

    @GET("{url}")
    Call<ResponseBody> get(@Path("url") String url);

    /**
     * Shares the {url} path with the one-argument get. This overload also appends each map entry
     * as an encoded query parameter, and a null key or value throws.
     */
    @GET("{url}")
    Call<ResponseBody> get(@Path("url") String url, @QueryMap Map<String, String> params);


    @POST(COMMON_URL)
    Call<BaseResponse<String>> register(@Body RequestBody requestBody);

    /**
     * Unlike changePassWord, whose name differs only in letter case, this posts to a fixed path of
     * its own instead of COMMON_URL. Java treats the two names as separate methods because
     * identifiers are case-sensitive.
     */
    @POST("appInterface/agency")
    Call<BaseResponse<String>> changepassword(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<String>> sendPhoneNumCode(@Body RequestBody requestBody);

    /**
     * Both user-info methods hit COMMON_URL. This one expects UserInfo directly inside
     * BaseResponse, while queryUserInfo2 expects an InnerResponse in between, so the caller has to
     * use the method whose shape matches the reply.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<UserInfo>> queryUserInfo(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<UserInfo>>> queryUserInfo2(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BannerBean>>>> queryBannerList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<NursePlanListItemBean>>>> queryPlanList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OrganizationDataBean>>> queryOrgData(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ManagerListItemBean>>>> queryManagerList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<PatrolTaskItemBean>>>> queryPatrolTaskList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<QCTaskItemBean>>>> queryQCTaskList(@Body RequestBody requestBody);


    /**
     * This is a relative path without a leading slash, so Retrofit resolves it against the base
     * URL's path and keeps the directory that path ends with. Every method annotated with
     * COMMON_URL shares this one endpoint.
     */
    String COMMON_URL = "evaluate";

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ExecutorBean>>>> getEcecutorList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<PatrolTaskDetailBean>>> queryPatrolTaskDetail(@Body RequestBody requestBody);//巡查任务详情


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<QualityQuestionsBean>>> postQualityQuestions(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<PatrolQuestionBean.DataBean>>> queryPatrolQuestion(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<FileDownBean>>> uploadImage(@Body RequestBody requestBody);

    /**
     * Despite its name, this sends an ordinary RequestBody to COMMON_URL rather than a multipart
     * body. The reply is read as AttachmentCallBackBean directly inside BaseResponse.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<AttachmentCallBackBean>> uploadAttachment(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<AttachmentImageBean>>>> downloadImage(@Body RequestBody requestBody);

    @POST(DOWNLOAD_URL)
    @Streaming
    Call<ResponseBody> downloadFile(@Body MultipartBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<CustomerInformationBean>>> getCustomerInfo(@Body RequestBody requestBody);// 获取顾客信息

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OutRecordBean>>>> queryOutRecord(@Body RequestBody requestBody);//获取外出记录

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OutDetailBean>>> queryOutDetailsData(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<DoneWorkInfoBean>>>> getDoneWorkInfo(@Body RequestBody requestBody);// 获取服务的表

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<TaskDetailBean>>> postTaskDetail(@Body RequestBody requestBody);//获取任务详情
    /**
     * The four task-detail methods share the endpoint, the argument type and the reply type.
     * Nothing in the interface tells them apart, so any difference between them lies in the body
     * each caller builds.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<TaskDetailBean>>> postCompletedTaskDetail(@Body RequestBody requestBody);
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<TaskDetailBean>>> postExecutingTaskDetail(@Body RequestBody requestBody);
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<TaskDetailBean>>> postPendingTaskDetail(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> getNursePhotoList(@Body RequestBody requestBody);// 获取护理前后照片
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<AttachmentImageBean>>>> getFileData(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ItemNurseTimeBean>>> postItemNurseTime(@Body RequestBody requestBody);// 获取护理日

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<QualityDetailBean>>> postQualityDetail(@Body RequestBody requestBody);// 获取问题详情
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ScreenDetailBean>>> postScreenDetail(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<LiveScaleListItemBean>>>> getLiveScaleList(@Body RequestBody requestBody);// 获取直播量表


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ScreenItemBean>>>> queryScreenList(@Body RequestBody requestBody);// 获取筛查量表

    /**
     * post1 and post2 both hit COMMON_URL. post1 returns the raw body, while post2 parses the
     * payload as Object, which leaves the runtime types to the converter's defaults.
     */
    @POST(COMMON_URL)
    Call<ResponseBody> post1(@Body RequestBody requestBody);

    /**
     * newEvaluation and initQuestion have the same signature as post apart from the name. Each
     * reads a raw Map payload directly inside BaseResponse.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<Map>> newEvaluation(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<Object>> post2(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<Map>> initQuestion(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<FloorListBean>>>> getFloorInfo(@Body RequestBody requestBody);//获取楼层信息
    @POST(COMMON_URL)
    Call<BaseResponse<ResultDetailResp>> evaluateResultDetail(@Body RequestBody requestBody);//评估结果详情

    @POST(COMMON_URL)
    Call<BaseResponse<Map>> changePassWord2(@Body RequestBody requestBody);//重置密码

    @POST(COMMON_URL)
    Call<BaseResponse<ResponseBody>> getVerificationCode(@Body RequestBody requestBody);//忘记密码
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> queryTaskList(@Body RequestBody requestBody);//护理列表

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<NurseLevelBean>>>> queryNurseLevelData(@Body RequestBody requestBody);//护理等级

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> getOutPersonListData(@Body RequestBody requestBody);//住户列表
    /**
     * Identical in endpoint, argument and reply type to getOutPersonListData. Only the body each
     * caller sends can make the two differ.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> getResidentList(@Body RequestBody requestBody);//住户列表
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<MineOrgInfoBean>>> getOrgInfo(@Body RequestBody requestBody);//我的页面基本信息
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<RegisterInfoDetailBean>>> getRegisterInfo(@Body RequestBody requestBody);//获取入住记录

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<InsuredItemBean>>>> getInsuredList(@Body RequestBody requestBody);//被保人员

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<InsuredDetailBean>>> getInsuredDetail(@Body RequestBody requestBody);//被保人员详情

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<MessageCountBean>>> queryMessageCount(@Body RequestBody requestBody); //未读消息数

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<SelectSuccessorBean>>>> getSuccessors(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<HandOverBean>>>> getHandOverList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> getHandoverRecordList(@Body RequestBody requestBody);

    /**
     * This constant is declared between methods, but as an interface constant it is still
     * available to the downloadFile annotation above it.
     */
    String DOWNLOAD_URL = "fileDown";

    /**
     * 上传接口
     */

    String UPLOAD_URL = "file";
    @POST(UPLOAD_URL)
    Call<BaseResponse<ArrayList>> uploadFileWithRequestBody(@Body MultipartBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getEvaluateToolTemplate(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ParticipantItemBean>>>> getParticipantList(@Body RequestBody requestBody);//获取参与人员列表数据


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BasicDataBean>>>> getMenusList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<DepartmentBean>>>> getDepartMents(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<PlanExecutorBean>>>> getPlanExecutor(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<AreaBean>>>> querySelectArea(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<InvoiceInfoBean>>> getInvoiceInfo(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<DailyFeeBean>>> getDailyFee(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ServicePlanDetailBean>>>> getServicePlanList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<PowerDetailBean>>> getServicePlanPowerDetailList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BasicDataBean>>>> queryBasicData(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<String>> checkPhoneIsRegister(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<VersionBean>> checkVersion(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ShiftDataBean>>> getShiftData(@Body RequestBody requestBody);//获取交接班数据

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> getHandoverReportList(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ConfigDataBean>>> getChangeShiftConfig2(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<HealthDataBean>> getHealthData(@Body RequestBody requestBody);

    /**
     * Takes a RegisterRequestVerificationCode object instead of a RequestBody. The request
     * converter serializes it, so that converter must be able to handle this type or the call
     * fails while it is being built.
     */
    @POST(COMMON_URL)
    Call<ResponseBody> sendVerificationCode(@Body RegisterRequestVerificationCode requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<CalendarBean>>> getCalendarTimeList(@Body RequestBody requestBody);//获取年月日排班信息

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<CalendarListBean>>>> getCalendarList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ShiftDataBean>>>> getShiftStatistics(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BedInfoBean>>>> getBedInfo(@Body RequestBody requestBody);
    /**
     * Posts a prebuilt MultipartBody to UPLOAD_IMAGE. The overload below sends the same kind of
     * body to the same path and also adds query parameters.
     */
    @POST(UPLOAD_IMAGE)
    Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> uploadFile(@Body MultipartBody body);
    /**
     * Query map values are turned into strings. A null key or value makes Retrofit throw when it
     * builds the request. Callers pass their query map as a HashMap or as a Map.
     */
    @POST(UPLOAD_IMAGE)
    Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> uploadFile(@QueryMap Map<String, Object> map,@Body MultipartBody body);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<EmployeeBean>>>> getEmployees(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ShiftConfigBean>>>> getChangeShiftConfig(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<CalendarDetailsBean>>> getCalendarDetails(@Body RequestBody requestBody);//工作日历详情

    /**
     * Expects the list directly inside BaseResponse, whereas querySelectArea reads a list of
     * AreaBean through an InnerResponse layer. The same JSON cannot satisfy both methods.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<List<AreaBean>>> getCityList(@Body RequestBody requestBody);//获取地址列表

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ProjectBean>>>> getProject(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<OrginationBean>> getOrgnizationData(@Body RequestBody requestBody);//机构列表

    @POST(COMMON_URL)
    Call<BaseResponse<QueryIntentionalNurOrgP>> getOrganizationList(@Body RequestBody requestBody);//意向接待的机构

    /****************************************** 推广模块 ****************************************************************************************/

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<PromotionProjectBean>>>> getPromotionList(@Body RequestBody requestBody);


    /*****************************通用**************************************************************/

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<SelectDictionaryBean>>> querySelectDictionary(@Body RequestBody requestBody);

    //看板所在地区
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<CareAreaBean>>> queryCareAreas(@Body RequestBody requestBody);

    //机构看板
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OrgDynamicBean>>> getOrgDynamic(@Body RequestBody requestBody);

    //机构信息变更

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ChangeMechanismBean>>> queryMechanismAreas(@Body RequestBody requestBody);

    //服务看板

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ServiceDefinitionBean>>>> getServiceDefinition(@Body RequestBody requestBody);

    //市场看板

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OrgMarketingInfoBean>>> getOrgMarketingInfo(@Body RequestBody requestBody);

    /**
     * Like the board queries around it, this differs from its neighbours only in the payload type,
     * ServiceMarketDetailsBean inside InnerResponse.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ServiceMarketDetailsBean>>> getServiceDetails(@Body RequestBody requestBody);


    //服务包

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ServicePackageItem>>>> getServicePackageList(@Body RequestBody requestBody);

    ///服务单详情
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ResidentDetailBean>>> getResidentDetail(@Body RequestBody requestBody);

    ///服务单详情
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<ResidentDetailNewBean>>> getResidentDetail2(@Body RequestBody requestBody);


    /**
     * This is an Observable like postByRx2, so it depends on the RxJava 2 call adapter and sends a
     * new request on each subscription.
     */
    @POST(COMMON_URL)
    Observable<BaseResponse<InnerResponse<ImageHeaderBean>>> getImageHeaderByRx(@Body RequestBody requestBody);

    @POST("upload")
    @Streaming
    Call<UploadVideoResult> uploadVideo(@Body UploadFileRequestBody body, @HeaderMap HashMap<String, Object> map);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OrderListBean>>>> getOrderList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OrderListDetailBean>>> getOrderDetail(@Body RequestBody requestBody);


    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<MediaCommenBean>>>> getMediaCommentList(@Body RequestBody requestBody);

    //多媒体
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OperationBean>>>> getMediaList(@Body RequestBody requestBody);


    /**
     * The method shares its name with the queryMastersP constant. Java keeps fields and methods in
     * separate namespaces, so the two do not clash.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ReasonBean>>>> queryMastersP(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OperationBean>>> getMediaDetails(@Body RequestBody requestBody);

    /**
     * Each map key becomes a part name, written verbatim inside name="..." of that part's
     * Content-Disposition header, and each RequestBody becomes that part's content. Map iteration
     * order decides the order of the parts.
     */
    @Multipart
    @POST(COMMON_URL)
    Observable<ResponseBody> uploadFiles(@PartMap Map<String, RequestBody> params);

    String QUERY_BIND_BEACON_P = "queryBindBeaconP";

    @Multipart
    @POST("{url}")
    Observable<BaseResponse<ResponseBody>> upLoadFile(@Path("url") String loginCmd, @Part("image\"; filename=\"image.jpg") RequestBody body);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<ImageFileBean>>>> downloadImageFile(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BeaconItemBean>>>> getBeaconList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<BirthdayBean>>> getBirthday(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<PlayCountBean>>> postPlayCount(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<LikeCountBean>>> postLikeCount(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<OcrBean>>> queryOcrData(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<AuthorityControlBean>>> authorityControl(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<EffectiveDeadlineBean>>> authorityEffectiveDeadline(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<AuthorityControlBean>>> getFeedList(@Body RequestBody requestBody);//查询反馈类型

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<MoudleControlBean>>> getMoudleControl(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> OrganizationRegistrationList(@Body RequestBody requestBody);

    /**
     * Void as the payload type declares that no typed content is expected in the reply beyond
     * BaseResponse's own fields.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<Void>> deleteEvaluationPage(@Body RequestBody requestBody);

    /**
     * Declares the same payload type as getEvaluateToolTemplate, so both read an EvaluateToolBean
     * through an InnerResponse layer.
     */
    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getBrandingInfo(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<BuildBean>>>> getBuilding(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<HistoryDataBean>> getHistoryData(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<MemoBean>>>> getMemoData(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<ResponseBody> getVerificationCode3(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<ResponseBody> login(@Body RequestBody requestBody);

    /**
     * Sends the same kind of request as postByRx2. This one reads the Map directly inside
     * BaseResponse, while postByRx2 expects an InnerResponse around it.
     */
    @POST(COMMON_URL)
    Observable<BaseResponse<Map>> postByRx(@Body RequestBody requestBody);

    /**
     * Posts to a fixed path ending in a slash, and the slash stays in the resolved URL. The raw
     * ResponseBody is returned for the caller to read and close.
     */
    @POST("taik_robot/")
    Call<ResponseBody> postHtml(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<NewsBean>>> postNewsList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<List<VideoItemBean>>>> postVideoList(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<InnerResponse<NursePlanDetailBean>>> queryPlanDetail(@Body RequestBody requestBody);

    @POST(COMMON_URL)
    Call<BaseResponse<UpdateEvaluateTaskResp>> updateEvaluateTaskP(@Body RequestBody requestBody);

    @Multipart
    @POST("{url}")
    Call<ResponseBody> uploadFiles(@Path("url") String loginCmd, @Part("filename") String fileName, @PartMap Map<String, RequestBody> params);

}
