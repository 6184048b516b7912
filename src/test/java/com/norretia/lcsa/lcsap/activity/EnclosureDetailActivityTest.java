package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.dialogView;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tapRow;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.text;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos are real JPEGs, compressed and decoded as on a phone
public class EnclosureDetailActivityTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    /** Opens the application form of the draft and, from it, the attachments screen. */
    private EnclosureDetailActivity openAttachments(String doneLabel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("applyId", "APL0200").putExtra("phone", "13900000005");
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        waitFor(() -> "已完成".equals(text(form, R.id.tv_mechanism_message)));
        assertEquals(doneLabel, text(form, R.id.tv_enclosure));
        tap(form, R.id.tv_enclosure);
        return Robolectric.buildActivity(EnclosureDetailActivity.class, nextStarted(form)).setup().get();
    }

    /** Takes a photo for a slot the way the camera would: it writes the picture where it was asked to. */
    private static void takePhoto(EnclosureDetailActivity screen, Runnable openSlot, String fileName) throws Exception {
        openSlot.run();
        dialogView().findViewById(R.id.pick_photo_camera).performClick();
        Intent camera = nextStarted(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(screen.getExternalCacheDir(), fileName));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static boolean flag(EnclosureDetailActivity screen, String name) {
        return ReflectionHelpers.<Boolean>getField(screen, name);
    }

    /** The attachments are photographed, uploaded with the phone, saved, and shown again. */
    @Test
    public void photosAreUploadedSavedToTheApplicationAndShownAgain() throws Exception {
        JsonObject apl = RegistrationUi.draft(server.store(), "APL0200", "13900000005", false);
        RegistrationUi.grantPermissions();
        EnclosureDetailActivity screen = openAttachments("去填写");
        waitFor(() -> ReflectionHelpers.getField(screen, "lealCardName") != null); // the attachment kinds

        type(screen, R.id.et_leal_name, "周法人");
        type(screen, R.id.et_card_number, "910000198808080025");
        type(screen, R.id.et_mobile_phone, "13900000015");
        type(screen, R.id.et_licenseRegNo, "91000000MA0000002X");
        takePhoto(screen, () -> tap(screen, R.id.img_take_photo_positive), "card_positive.jpg");
        waitFor(() -> flag(screen, "cardPositiveCompleted"));
        takePhoto(screen, () -> tap(screen, R.id.img_take_photo_unpositive), "card_un_positive.jpg");
        waitFor(() -> flag(screen, "cardUnPositiveCompleted"));
        takePhoto(screen, () -> tap(screen, R.id.img_upload_platform_application), "photo_platform_application.jpg");
        waitFor(() -> flag(screen, "platformApplicationCompleted"));
        RecyclerView licences = screen.findViewById(R.id.recyclerView_upload_business_license);
        takePhoto(screen, () -> tapRow(licences, 0, 0), "photo_business_license.jpg"); // the "add" tile
        waitFor(() -> licences.getAdapter().getItemCount() == 2);
        assertEquals(4, server.store().where("registrationFiles", f -> "13900000005".equals(Json.str(f, "mobile"))).size());

        tap(screen, R.id.tv_save);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("周法人", Json.str(apl, "lealPersonName"));
        Set<String> kinds = new HashSet<>();
        for (JsonElement f : Json.arr(apl, "files")) kinds.add(Json.str(f.getAsJsonObject(), "accessoryTypeName"));
        assertEquals(Set.of("法人身份证", "运营管理平台使用申请书", "营业执照"), kinds);
        assertEquals(4, Json.arr(apl, "files").size());

        EnclosureDetailActivity again = openAttachments("已完成");
        ImageView front = again.findViewById(R.id.img_take_photo_positive);
        waitFor(() -> front.getDrawable() instanceof BitmapDrawable);
        assertEquals("周法人", text(again, R.id.et_leal_name));
    }
}
