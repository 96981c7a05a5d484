/*
 * Static helpers shared by the content tests: tab polls the fragment manager until a fragment of
 * the type has a view, rows counts a list's attached rows, until polls for a view's exact text,
 * settle waits for OkHttp's running calls to end and then drains the main looper, and dialog
 * searches the latest dialog.
 */
package com.example.administrator.tiaojiezaixian.content;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Finds MainActivity's tabs and what the content screens show. */
final class Content {

    private Content() {
    }

    /** A fragment of this activity once its view is there: MainActivity's tab, a pager's page. */
    static <T extends Fragment> T tab(AppCompatActivity activity, Class<T> type) {
        // A one-slot array because the lambda may only capture effectively final locals; it
        // carries the match out of the Await predicate.
        Object[] found = new Object[1];
        Await.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment with a null view is not created yet and is skipped; with several
                // matches the last one listed wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static int rows(RecyclerView list) {
        Screens.find(list, "");
        int n = 0;
        // Only attached children are walked, so the count is of rows laid out in the list, not the
        // adapter's item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildViewHolder(list.getChildAt(i)).isRecyclable() ? 1 : 0;
        }
        return n;
    }

    static void until(View root, int id, String text) {
        Await.until(() -> {
            if (root instanceof RecyclerView) {
                Screens.find((RecyclerView) root, "");
            }
            TextView view = root.findViewById(id);
            return view != null && view.getText().toString().equals(text);
        });
    }

    /** Waits until no server call is running and every answer has been handled. */
    static void settle() {
        Await.until(() -> OkHttpManager.getClient().dispatcher().runningCallsCount() == 0);
        // Runs after the wait so work the finished calls posted to the main thread is handled
        // before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog(int id) {
        // Needs a dialog to have been shown; with none, getLatestDialog gives null and this line
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewById(id);
    }
}
