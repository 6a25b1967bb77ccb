/*
 * Walks the app's start-up path as a person would, under Robolectric. It grants every permission
 * the manifest requests, opens the launcher activity, and then keeps opening whichever activity
 * the current one started, printing the texts of each new screen. On each screen it accepts the
 * privacy popup when one shows and taps through the guide pages. The walk ends after five screens,
 * when nothing more is started, or when a screen starts its own class; the last screen is then
 * drawn to a PNG. The static list of left windows lets printScreen print only the new screen's
 * windows.
 */
package com.norlenor.carservice.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.norlenor.carservice.R;
import com.norlenor.carservice.ui.home.GuideActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Run by StartApp (not a test): launches the LAUNCHER activity, follows the screens it starts, prints the
 * screen's visible texts and draws it to the file named by -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartScreen {

    /**
     * Same walk under Robolectric's legacy graphics mode, with drawing turned off, for the second
     * run.
     */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class NoDrawing extends StartScreen {
        @Override
        protected void draw(Activity activity) {
        }
    }

    @Test
    public void start() throws Exception {
        // Granting every requested permission up front means each permission request the app makes
        // is answered as allowed.
        Application app = RuntimeEnvironment.getApplication();
        // the person answers the permission request with "allow"
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The first intent names the manifest's launcher activity; later intents come from
        // getNextStartedActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The walk also stops when no activity was started or the intent has no explicit
        // component.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (activity != null) {
                // An activity that starts its own class would repeat forever, so the walk stops
                // there; otherwise the window being left is recorded so its texts are not printed
                // again.
                if (cls == activity.getClass()) break;
                left.add(activity.getWindow().getDecorView());
            }
            // setup() takes the activity through create, start and resume and makes it visible;
            // run(4) then gives timers and network answers four simulated seconds.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(4);
            printScreen(activity);
            // the first-run steps a person takes: agree to the privacy terms, then tap through the guide pages
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // The popup is tapped only when it holds the agree view, so any other popup is left
            // alone.
            if (popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_agree) != null) {
                System.out.println("(tap 同意)");
                popup.getContentView().findViewById(R.id.tv_agree).performClick();
            }
            ViewPager pager = activity.findViewById(R.id.viewpager);
            // Each guide page is made current without animation, and the child whose left edge is
            // at page times the pager width is clicked; for a pager W pixels wide, page index 2 is
            // the child at left 2W.
            for (int page = 0; activity instanceof GuideActivity && page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                run(1);
                System.out.println("(tap guide page " + (page + 1) + ")");
                for (int i = 0; i < pager.getChildCount(); i++)
                    if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) pager.getChildAt(i).performClick();
            }
            // One more second lets the taps start the next activity before its intent is taken.
            run(1);
            intent = shadowOf(app).getNextStartedActivity();
        }
        draw(activity);
    }

    /** The windows of the screens already left, not printed again. */
    private static final java.util.List<View> left = new java.util.ArrayList<>();

    private static void printScreen(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        // Every window root is visited, so popups and dialogs are printed along with the activity,
        // except those of screens already left.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (!left.contains(root)) printTexts(root);
        }
    }

    /** Lets the main looper run for the given seconds of simulated time, with real time for network answers. */
    private static void run(int seconds) throws InterruptedException {
        // Each step advances the main looper 200 ms of simulated time and sleeps 50 ms of real
        // time, so run(4) is 20 steps: four simulated seconds and one real second for background
        // threads to answer.
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A text view prints its text or, when that is empty, its hint in parentheses; groups
            // then recurse into their children, depth first.
            if (tv.getText().length() > 0) System.out.println("  " + tv.getText());
            else if (tv.getHint() != null && tv.getHint().length() > 0) System.out.println("  (" + tv.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    protected void draw(Activity activity) {
        try {
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero size makes createBitmap
            // throw, which the catch reports.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path comes from the screen system property, or target/screen.png by default; PNG
            // is lossless, so the quality value of 100 does not change the output.
            try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + System.getProperty("screen", "target/screen.png"));
        } catch (Throwable e) {
            System.out.println("No screenshot on " + System.getProperty("os.arch") + ": " + e);
        }
    }
}
