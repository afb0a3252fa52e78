/*
 * Starts the activity that the manifest marks as launcher, found through the package manager's
 * launch intent and loaded by class name, so no activity is named here. After one idle of the main
 * looper, it prints each laid-out row of recycler_view as the first team, a dash and the second
 * team. With no firebase.data property, the tree starts empty and nothing is printed.
 */
package com.calnelor.kickit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the manifest's launcher activity as the launcher does and prints the teams of
 * each row. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // idle runs only the messages due now, not delayed ones.
        shadowOf(getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.team_first)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.team_second)).getText());
        }
    }
}
