// Stand-in for the device that hosts the app: runs it under Robolectric from its launcher.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Broker;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app: starts the backend stand-in and the MQTT broker on
 * this machine, then the app from its manifest's launcher under Robolectric, follows the screens it
 * opens and prints the one it reaches. With -Dphone and -Dpassword it logs in on the login screen
 * and starts the app again from the launcher, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Backend.start();
        Broker.start();
        Constant.MQTT_HOST = Backend.host();
        Activity screen = follow(launcherIntent());
        String phone = System.getProperty("phone");
        if (phone != null && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.edt_phone)).setText(phone);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            print(follow(null));
            screen = follow(launcherIntent());
        }
        print(screen);
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(app, info.activityInfo.name);
    }

    /** Starts the given screen (or waits for the current one to open another) and follows each screen it opens. */
    private static Activity follow(Intent intent) throws Exception {
        Activity screen = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("Screen opened: " + screen.getClass().getSimpleName());
                end = System.currentTimeMillis() + 5000;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("Screen reached: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }
}
