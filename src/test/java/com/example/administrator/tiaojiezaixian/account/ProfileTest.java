/*
 * Exercises the profile screens of a logged-in client: the personal details, replacing the head
 * picture, refusing bad picks, logging out, and the identity page with its three photos. setUp
 * grants camera and storage permissions and mounts external storage, since the photo helpers
 * borrowed from VerificationTest write into it. It then logs in and opens the mine tab of
 * MainActivity, which every test starts from.
 */
package com.example.administrator.tiaojiezaixian.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.IdentityActivity;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.UserInfoActivity;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.Screens.next;
import static com.example.administrator.tiaojiezaixian.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The main screen showing the mine tab, set in setUp and used to launch the profile and
     * identity screens.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account.loggedIn("13800000001");
        main = Screens.main(R.id.fragment_mine);
    }

    private UserInfoActivity profile() {
        click(main.findViewById(R.id.re_user_message));
        // The click only queues an intent, so the test builds the profile screen itself from that
        // intent.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next(main)).setup().get();
        // Waiting for the name confirms the profile data has arrived before any field is checked.
        Await.until(() -> "张伟".equals(text(info, R.id.tv_name)));
        return info;
    }

    @Test
    public void theProfileShowsTheClientAndANewHeadReachesTheMineTab() throws Exception {
        UserInfoActivity info = profile();
        // The profile shows the ID number partly masked, while the identity page shows it in full.
        assertEquals("33010219850312****", text(info, R.id.tv_num));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("1985-03-12", text(info, R.id.tv_birth));
        assertEquals("c1001.png", PreferenceManager.getInstance().getHeadImgFile());
        VerificationTest.photo(info, R.id.re_head, R.id.im_head, false);
        // The stored head file name changes only once the upload's reply is saved, so waiting for
        // it to differ from the old name proves the new head went through.
        Await.until(() -> !"c1001.png".equals(PreferenceManager.getInstance().getHeadImgFile()));

        click(info.findViewById(R.id.btn_change));
        Intent change = shadowOf(info).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("forget", change.getStringExtra("flag"));
    }

    @Test
    public void aPickedHeadWithoutAPathOrThatCannotBeDecodedIsRefused() throws Exception {
        UserInfoActivity info = profile();
        VerificationTest.refusedPicks(info, R.id.re_head);
        // After both refused picks, the stored head file is unchanged.
        assertEquals("c1001.png", PreferenceManager.getInstance().getHeadImgFile());
    }

    @Test
    public void loggingOutClosesEveryScreenForTheLoginScreen() {
        UserInfoActivity info = profile();
        click(info.findViewById(R.id.btn_login_out));
        // Logout asks for confirmation, and here the dialog's left button confirms.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
        Await.until(info::isFinishing);
        // main finishing as well shows that logout closes the screens below the profile, not only
        // the profile.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
        assertFalse(PreferenceManager.getInstance().getLoginStatus());
        // Logout also clears the JPush alias.
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void aVerifiedClientSeesTheIdentity() {
        click(main.findViewById(R.id.re_authentication));
        Intent intent = next(main);
        assertEquals(IdentityActivity.class.getName(), intent.getComponent().getClassName());
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class, intent).setup().get();
        Await.until(() -> "张伟".equals(text(identity, R.id.tv_name)));
        assertEquals("330102198503120011", text(identity, R.id.tv_id_num));
        int[] images = {R.id.im_font, R.id.im_back, R.id.im_body};
        // Expected ARGB colour of pixel (1,1) for each image view, in the same order as images.
        int[] colours = {0xffe94e77, 0xff3fa34d, 0xff6a5acd};
        for (int i = 0; i < 3; i++) {
            ImageView image = identity.findViewById(images[i]);
            // Picasso hands its decoded images on in delayed batches: let the clock pass.
            Await.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return image.getDrawable() instanceof BitmapDrawable;
            });
            assertEquals(colours[i], ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
        }
    }
}
