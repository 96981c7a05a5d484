/*
 * Drives the identity verification form and supplies two photo helpers that ProfileTest also uses.
 * photo answers a slot's picker dialog either with a camera thumbnail in the result's data extra
 * or with a PNG written to external storage and returned as a file Uri, then waits until the image
 * view's drawable changes. refusedPicks returns a content Uri with no path and a file that is not
 * an image, and expects both to be refused with a toast. setUp grants the permissions and mounts
 * the storage that both helpers need, then logs in.
 */
package com.example.administrator.tiaojiezaixian.account;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.account.Account.text;
import static com.example.administrator.tiaojiezaixian.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account.loggedIn("13800000002");
    }

    /** Picks a photo for one slot from the gallery (a picked file) or the camera (its thumbnail). */
    static void photo(Activity screen, int slot, int image, boolean camera) throws Exception {
        ImageView view = screen.findViewById(image);
        // Keeps the current drawable; the final wait compares by reference, so any new drawable
        // object counts as a change.
        Drawable before = view.getDrawable();
        click(screen.findViewById(slot));
        // photo and xiangce are the picker dialog's two choices: camera or gallery.
        click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.photo : R.id.xiangce));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A blank 64 by 48 bitmap that the camera path hands over as is and the gallery path
        // writes out to a file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Intent result = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            result.putExtra("data", bitmap);
        } else {
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            // The slot id in the file name gives the three slots of one form three separate files.
            File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/id" + slot + ".png");
            picked.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picked)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(Uri.fromFile(picked));
        }
        // Delivers the result to the screen's onActivityResult with the original request intent,
        // as the camera or gallery would.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        Await.until(() -> view.getDrawable() != before);
    }

    @Test
    public void theIdentityIsSubmittedWithItsCodeAndThreePhotos() throws Exception {
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        type(screen, R.id.edt_phone, "13800000002");
        click(screen.findViewById(R.id.btn_send));
        Await.until(() -> Backend.smsCode("13800000002") != null);
        type(screen, R.id.edt_verification, Backend.smsCode("13800000002"));
        type(screen, R.id.edt_name, "李娜");
        type(screen, R.id.edt_id_num, "330106199005060022");
        type(screen, R.id.edt_nation, "汉族");
        type(screen, R.id.edt_address, "城西区文三路6号");
        type(screen, R.id.edt_job, "会计");
        click(screen.findViewById(R.id.tv_sex));
        // After choosing ra_girl in the dialog, the text on tv_sex is checked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ra_girl));
        assertEquals("女", text(screen, R.id.tv_sex));
        click(screen.findViewById(R.id.tv_birth));
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 appears as 5, and month and day are shown
        // without padding.
        birth.updateDate(1990, 4, 6);
        click(birth.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-5-6", text(screen, R.id.tv_birth));

        photo(screen, R.id.re_font_photo, R.id.im_font, false);
        photo(screen, R.id.re_back_photo, R.id.im_back, true);
        click(screen.findViewById(R.id.btn_submit));
        // With two of the three photos, submitting is refused with a toast, so all three slots are
        // required.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        photo(screen, R.id.re_body_photo, R.id.im_body, false);

        click(screen.findViewById(R.id.btn_submit));
        Await.until(screen::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    /** Picks for one slot a gallery item without a path, then a file that is no image: each is refused. */
    static void refusedPicks(Activity screen, int slot) throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.png");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not an image".getBytes());
        // Makes BitmapFactory return null for bytes that are no real image, so the broken file
        // fails to decode as it would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The content Uri has no file behind it, and the file Uri points to text bytes.
        for (Uri picked : new Uri[]{Uri.parse("content://media/none/1"), Uri.fromFile(broken)}) {
            // Clears earlier toasts so the check below sees only this pick's toast.
            ShadowToast.reset();
            click(screen.findViewById(slot));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.xiangce));
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
            // The picker dialog must also be closed after a refusal.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPickedImageWithoutAPathOrThatCannotBeDecodedIsRefused() throws Exception {
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        Drawable before = ((ImageView) screen.findViewById(R.id.im_font)).getDrawable();
        refusedPicks(screen, R.id.re_font_photo);
        // assertSame shows that neither refused pick replaced the drawable.
        assertSame(before, ((ImageView) screen.findViewById(R.id.im_font)).getDrawable());
    }
}
