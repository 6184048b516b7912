package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.androidbase.bean.Video;
import com.norretia.androidbase.common.Const;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.OperationDetailsActivity;
import com.norretia.lcsa.lcsap.activity.OperationManagementActivity;
import com.norretia.lcsa.lcsap.activity.VideoListActivity;
import com.norretia.lcsa.lcsap.activity.VideoUploadActivity;
import com.norretia.lcsa.lcsap.fragment.OperationListFragment;
import com.norretia.lcsa.lcsap.net.UploadVideoRetrofitManager;
import com.norretia.lcsa.lcsap.util.VideoUploadManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.MediaRequests;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/** The organisation's promotional videos (视频宣传), uploading and editing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover is a real JPEG, drawn from the video's thumbnail as on a phone
public class PromotionVideoTest {
    @Rule
    public StubServerRule server = new StubServerRule("13800000002", "Care1002");

    private ActivityController<OperationManagementActivity> management;
    /** The screens opened over it: closed after the test, so none stays subscribed to the app's events. */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void aPhoneWithTheUploadFolder() throws Exception {
        storeUser(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // the app keeps its upload queue in this folder, made when it first ran; no upload is left over
        new File(Const.VIDEO_UPLOAD_PATH).mkdirs();
        new File(Const.VIDEO_UPLOAD_PATH, "uploadVideoList.txt").delete();
        aimUploadsAt(server.server().host());
    }

    /** The upload host's client outlives the test (it reads the host setting once): aim it anew. */
    private static void aimUploadsAt(String host) throws Exception {
        java.lang.reflect.Field base = UploadVideoRetrofitManager.class.getDeclaredField("baseUrl");
        base.setAccessible(true);
        base.set(null, host + "/live-filepro/live/");
        java.lang.reflect.Field instance = UploadVideoRetrofitManager.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void leaveTheScreens() {
        for (ActivityController<?> c : shown) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        if (management != null) management.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        shown.add(c);
        idle();
        return c.get();
    }

    @Test
    public void videosAreListedByStatusAndOneIsTakenOffShow() throws Exception {
        OperationManagementActivity screen = openManagement();
        RecyclerView published = listOf("01");
        waitFor(() -> published.getAdapter().getItemCount() > 0);
        assertEquals(stored("01"), titles(published));
        assertEquals("培训", text(row(published, 0), R.id.tv_state));
        tapTab("不通过");
        RecyclerView rejected = listOf("04");
        waitFor(() -> rejected.getAdapter().getItemCount() > 0);
        assertEquals(stored("04"), titles(rejected));

        // the environment video: its detail, its comments newest first, then taken off show
        int at = titles(published).indexOf("示范护理院环境介绍");
        row(published, at).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("M01", opened.getStringExtra("mediaId"));
        OperationDetailsActivity details = show(OperationDetailsActivity.class, opened);
        waitFor(() -> "示范护理院环境介绍".equals(text(details, R.id.tv_operation_title)));
        assertEquals("示范护理院", text(details, R.id.tv_orgName));
        assertEquals("评论3", text(details, R.id.tv_comment_num));
        RecyclerView comments = details.findViewById(R.id.rv_comments);
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("护理员很耐心", text(row(comments, 0), R.id.tv_comment));
        assertEquals("13********", text(row(comments, 0), R.id.tv_creater));
        assertEquals("下线", text(details, R.id.tv_change_status));
        details.findViewById(R.id.tv_change_status).performClick();
        waitFor(details::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals("02", Json.str(server.store().find(MediaRequests.MEDIA, "id", "M01"), "statusCd"));
        waitFor(() -> !titles(published).contains("示范护理院环境介绍"));
        tapTab("已下线");
        RecyclerView offline = listOf("02");
        waitFor(() -> titles(offline).contains("示范护理院环境介绍"));
        assertEquals(stored("02"), titles(offline));
    }

    @Test
    public void anUploadCancelledFromTheListIsDeleted() throws Exception {
        // the phone holds an upload left unfinished when the user last left the screen; the upload
        // host is slow today, so it is still going up when the user looks at the list
        VideoUploadManager.getInstance().saveVideoList(new ArrayList<>(Arrays.asList(queued("M05", phoneVideo("checkin.mp4")))));
        try (ServerSocket slowHost = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            aimUploadsAt("http://127.0.0.1:" + slowHost.getLocalPort());
            openManagement();
            tapTab("审核中");
            RecyclerView review = listOf("03");
            waitFor(() -> titles(review).contains("入住流程说明"));
            View row = row(review, titles(review).indexOf("入住流程说明"));
            assertEquals(View.VISIBLE, row.findViewById(R.id.rl_mask).getVisibility());
            assertTrue(text(row, R.id.tv_process_msg).startsWith("请耐心等待，正在上传"));
            row.findViewById(R.id.btn_cancel).performClick();
            waitFor(() -> Json.bool(server.store().find(MediaRequests.MEDIA, "id", "M05"), "deletedFlag"));
            waitFor(() -> !titles(review).contains("入住流程说明"));
            assertEquals(stored("03"), titles(review));
            assertEquals(VideoUploadManager.Video_Status_Unknown, VideoUploadManager.getInstance().getMediaStatus("M05"));
        }
    }

    @Test
    public void aNewVideoIsUploadedWithItsCoverAndListedInReview() throws Exception {
        File clip = phoneVideo("spring.mp4");
        // a full-HD clip: the app would shrink it, but no codec runs here, so the original goes up
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        Gallery.install(clip, 32_000);
        OperationManagementActivity screen = openManagement();
        VideoUploadActivity upload = uploadScreen(screen);
        pickVideo(upload);
        ((TextView) upload.findViewById(R.id.et_title)).setText("春季义诊活动");
        publishOnceTheCoverIsUp(upload);

        JsonObject media = server.store().find(MediaRequests.MEDIA, "title", "春季义诊活动");
        assertNotNull(media);
        assertEquals("03", Json.str(media, "statusCd"));
        assertEquals("32", Json.str(media, "videoDuration"));
        assertNotNull(server.store().file(Json.str(media, "coverFileId")));
        // the list of videos in review shows it with its cover; the file uploaded is the phone's original
        RecyclerView review = listOf("03");
        waitFor(() -> titles(review).contains("春季义诊活动"));
        waitFor(() -> !Json.isEmpty(Json.str(media, "mediaUrl")));
        String fileId = Json.str(media, "mediaUrl").replaceAll(".*fileId=", "");
        assertArrayEquals(Files.readAllBytes(clip.toPath()), server.store().file(fileId).bytes);
        waitFor(() -> ((ImageView) row(review, titles(review).indexOf("春季义诊活动")).findViewById(R.id.iv_img))
                .getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aRejectedVideoEditedGoesBackToReview() throws Exception {
        OperationDetailsActivity details = rejectedVideoEdited();
        VideoUploadActivity upload = show(VideoUploadActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("康复训练日常", text(upload, R.id.et_title));
        // the form shows the video's cover and 更换封面
        assertTrue(upload.findViewById(R.id.iv_video_img).isShown() && upload.findViewById(R.id.tv_img_change).isShown());
        ((TextView) upload.findViewById(R.id.et_title)).setText("康复训练日常（重拍）");
        upload.findViewById(R.id.rl_publish).performClick();
        waitFor(() -> upload.isFinishing() && details.isFinishing());
        // stored with its cover and video as they were, back in review; the video is not sent again
        JsonObject media = server.store().find(MediaRequests.MEDIA, "id", "M04");
        assertEquals("康复训练日常（重拍）", Json.str(media, "title"));
        assertEquals("03", Json.str(media, "statusCd"));
        assertEquals("media-cover", Json.str(media, "coverFileId"));
        assertEquals("https://video.example.org/media/m04.mp4", Json.str(media, "mediaUrl"));
        assertEquals(VideoUploadManager.Video_Status_Unknown, VideoUploadManager.getInstance().getMediaStatus("M04"));
        RecyclerView review = listOf("03");
        waitFor(() -> titles(review).contains("康复训练日常（重拍）"));
    }

    @Test
    public void aRejectedVideoEditedWithANewClipKeepsItsDurationInSeconds() throws Exception {
        Gallery.install(phoneVideo("rehab.mp4"), 20_000);
        OperationDetailsActivity details = rejectedVideoEdited();
        VideoUploadActivity upload = show(VideoUploadActivity.class, shadowOf(details).getNextStartedActivity());
        upload.findViewById(R.id.iv_delete).performClick();
        pickVideo(upload);
        publishOnceTheCoverIsUp(upload);
        assertEquals("20", Json.str(server.store().find(MediaRequests.MEDIA, "id", "M04"), "videoDuration"));
    }

    @Test
    public void aVideoWithoutATitleIsRefused() throws Exception {
        Gallery.install(phoneVideo("untitled.mp4"), 20_000);
        int before = server.store().table(MediaRequests.MEDIA).size();
        VideoUploadActivity upload = uploadScreen(openManagement());
        pickVideo(upload);
        upload.findViewById(R.id.rl_publish).performClick();
        idle();
        assertEquals("标题不能为空", lastToast());
        assertFalse(upload.isFinishing());
        assertEquals(before, server.store().table(MediaRequests.MEDIA).size());
    }

    // ---- helpers ----

    /** The management screen as the workbench's 视频宣传 tile opens it. */
    private OperationManagementActivity openManagement() {
        management = Robolectric.buildActivity(OperationManagementActivity.class, intent(OperationManagementActivity.class)).setup();
        idle();
        return management.get();
    }

    /** The list of one status tab. */
    private RecyclerView listOf(String statusCd) {
        for (Fragment f : management.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof OperationListFragment && statusCd.equals(f.getArguments().getString("statusCd"))) {
                return f.getView().findViewById(R.id.rcy_task_list);
            }
        }
        throw new AssertionError("no list of status " + statusCd);
    }

    private void tapTab(String name) {
        View tab = withText(management.get().findViewById(R.id.tabLayout), name);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        idle();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.tv_title));
        return out;
    }

    /** The titles of ORG01's stored videos of that status, newest application first. */
    private List<String> stored(String statusCd) {
        List<JsonObject> found = server.store().where(MediaRequests.MEDIA, m -> "ORG01".equals(Json.str(m, "orgCd"))
                && statusCd.equals(Json.str(m, "statusCd")) && !Json.bool(m, "deletedFlag"));
        found.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(Json.str(m, "aplTime"))).reversed());
        List<String> out = new ArrayList<>();
        for (JsonObject m : found) out.add(Json.str(m, "title"));
        return out;
    }

    /** The rejected video 康复训练日常's details, from the 不通过 tab, with its edit tapped. */
    private OperationDetailsActivity rejectedVideoEdited() throws InterruptedException {
        OperationManagementActivity screen = openManagement();
        tapTab("不通过");
        RecyclerView rejected = listOf("04");
        waitFor(() -> titles(rejected).contains("康复训练日常"));
        row(rejected, titles(rejected).indexOf("康复训练日常")).performClick();
        OperationDetailsActivity details = show(OperationDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        waitFor(() -> "康复训练日常".equals(text(details, R.id.tv_operation_title)));
        details.findViewById(R.id.tv_change_status).performClick();
        return details;
    }

    /** The upload screen, from the management screen's add button. */
    private VideoUploadActivity uploadScreen(OperationManagementActivity screen) {
        screen.findViewById(R.id.iv_add).performClick();
        return show(VideoUploadActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    /** Picks the gallery's video on the picker screen and brings it back, as the picker's result. */
    private void pickVideo(VideoUploadActivity upload) {
        upload.findViewById(R.id.rl_add).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        VideoListActivity picker = show(VideoListActivity.class, pick);
        RecyclerView videos = picker.findViewById(R.id.rv_video);
        row(videos, 0).performClick();
        picker.findViewById(R.id.tv_next).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Taps 发布; while the cover is still going up the screen says so, and the user taps again. */
    private static void publishOnceTheCoverIsUp(VideoUploadActivity upload) throws Exception {
        for (int i = 0; i < 100 && !upload.isFinishing(); i++) {
            ShadowToast.reset();
            upload.findViewById(R.id.rl_publish).performClick();
            waitFor(() -> upload.isFinishing() || "无法获取封面图片".equals(lastToast()));
            Thread.sleep(50);
            idle();
        }
        assertTrue(upload.isFinishing());
    }

    /** A video file on the phone (its bytes stand for the recording). */
    private static File phoneVideo(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        byte[] bytes = new byte[96 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static Video queued(String mediaId, File file) {
        Video v = new Video();
        v.setMediaId(mediaId);
        v.setPath(file.getPath());
        v.setType("1");
        v.setDuration(60_000);
        return v;
    }

    /** The phone's video gallery (MediaStore): one video and its thumbnail. */
    public static class Gallery extends ContentProvider {
        static File video;
        static long durationMs;
        static File thumbnail;

        static void install(File clip, long duration) throws IOException {
            video = clip;
            durationMs = duration;
            thumbnail = new File(clip.getParentFile(), clip.getName() + ".jpg");
            Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(70, 130, 180));
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Video.Media._ID: row[i] = 41L; break;
                    case MediaStore.Video.Media.DATA: row[i] = video.getPath(); break;
                    case MediaStore.Video.Media.SIZE: row[i] = video.length(); break;
                    case MediaStore.Video.Media.DURATION: row[i] = durationMs; break;
                    case MediaStore.Video.Media.WIDTH: row[i] = 1920; break;
                    case MediaStore.Video.Media.HEIGHT: row[i] = 1080; break;
                    default: row[i] = "1920x1080";
                }
            }
            c.addRow(row);
            return c;
        }

        /** The thumbnail of a video, as the media store makes it. */
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
