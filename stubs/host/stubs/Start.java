/*
 * The app's start in its host: Robolectric stands for the Android device. It starts the update
 * stand-in (serving stubs/update as assets version 1), launches the manifest's MAIN/LAUNCHER
 * activity and does only what Android and the player would do: the video ends, each activity
 * started is built. It prints what every screen shows until AppActivity is up.
 * Run: mvn -q test -Dtest=Start
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        UpdateServer update = new UpdateServer(new File("stubs/update")).start();
        update.offerAssets("1");
        try {
            Activity screen = launch();
            while (!screen.getClass().getSimpleName().equals("AppActivity")) {
                screen = next(screen);
            }
            System.out.println("== " + screen.getClass().getName() + " is up");
        } finally {
            update.stop();
        }
    }

    /** Installs the app as a device would: its permissions granted, on a Wi-Fi network. */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    /** The phone's network as a device reports it (type name and all), or none for a null name. */
    public static void network(int type, String typeName) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", typeName);
            ReflectionHelpers.setField(info, "mSubtypeName", "LTE");
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Installs the app and starts its launcher activity. */
    public static Activity launch() {
        install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return build(intent);
    }

    /** Lets the screen run (video to its end, time passing, network answering) until it starts the next one. */
    public static Activity next(Activity screen) throws Exception {
        String shown = "";
        for (int i = 0; i < 600; i++) {
            View root = screen.getWindow().getDecorView();
            if (root instanceof ViewGroup && findVideo((ViewGroup) root) != null && i == 1) {
                System.out.println("   the video ends");
                shadowOf(findVideo((ViewGroup) root)).getOnCompletionListener().onCompletion(null);
            }
            String now = describe(screen);
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("   opens " + intent.getAction() + " " + intent.getData());
                    continue;
                }
                return build(intent);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        throw new IllegalStateException(screen.getClass().getSimpleName() + " started nothing");
    }

    static Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("== " + type.getSimpleName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts, progress bars and dialog a person would see on this screen. */
    public static String describe(Activity screen) {
        List<String> parts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), parts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            parts.add("dialog: " + describeDialog(dialog));
        }
        return "   " + String.join(" | ", parts);
    }

    static String describeDialog(Dialog dialog) {
        List<String> parts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), parts);
        return String.join(" / ", parts);
    }

    private static void collect(View view, List<String> parts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add(((TextView) view).getText().toString());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            parts.add("[" + ((ProgressBar) view).getProgress() + "%]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }

    private static VideoView findVideo(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoView) return (VideoView) child;
            if (child instanceof ViewGroup && findVideo((ViewGroup) child) != null) return findVideo((ViewGroup) child);
        }
        return null;
    }
}
