package com.pelsaren.app.stub;

/*
 * The start command (README "Start"): runs the app as the Android system would, taps as told and
 * shows the screen after each step. Runs only with -Dtest=AppRun.
 */

import static com.pelsaren.app.stub.ShadowMibevoApplication.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.pelsaren.app.AppHost;
import com.pelsaren.app.SchemeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    private final List<ActivityController<?>> mStack = new ArrayList<>();
    private int mStep;
    private int mToasts;

    @BeforeClass
    public static void startBackend() {
        System.setProperty("pelsaren.peers", System.getProperty("peers", "王明:D,Recorder:R"));
        AppHost.backend();
    }

    @Test
    public void run() throws IOException {
        new File("target/app-run").mkdirs();
        String link = System.getProperty("link", AppHost.LINK);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        settle(1500);
        show("open " + link);
        for (String tap : System.getProperty("taps", "").trim().split("\\s*,\\s*")) {
            if (!tap.isEmpty() && !mStack.isEmpty()) {
                tap(tap);
                show(tap);
            }
        }
        System.out.println("== backend log");
        for (String line : AppHost.backend().log()) {
            System.out.println("  " + line);
        }
    }

    private void tap(String tap) {
        Activity a = top().get();
        String[] p = tap.split(":", 3);
        switch (p[0]) {
            case "back": a.onBackPressed(); break;
            case "wait": settle(Long.parseLong(p[1]) * 1000); break;
            case "join": peerJoins(p[1], p[2]); break;
            case "leave": peerLeaves(p[1]); break;
            case "videooff": peerVideo(p[1], false); break;
            case "say": peerSays(p[1], p[2]); break;
            case "ended": callEnded(); break;
            case "starterror": clientStartError(); break;
            case "buttonbar": buttonBarEnabled(); break;
            case "event": clientEvent(Integer.parseInt(p[1])); break;
            default: click(a, tap);
        }
        settle(1500);
    }

    // A dialog button by text, a view or menu item by id name, or a sheet button by title
    private static void click(Activity a, String name) {
        Predicate<View> titled = v -> v instanceof TextView && name.equals(((TextView) v).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = a.getWindow().getDecorView();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        Toolbar toolbar = (Toolbar) find(decor, v -> v instanceof Toolbar);
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), titled) : null;
        if (view == null && id != 0) {
            view = decor.findViewById(id);
        }
        if (view == null && toolbar != null && toolbar.getMenu().findItem(id) != null) {
            toolbar.getMenu().performIdentifierAction(id, 0);
        } else if ((view = view != null ? view : find(decor, titled)) != null) {
            view.performClick();
        } else {
            System.out.println("  nothing to tap: " + name);
        }
    }

    private static View find(View v, Predicate<View> wanted) {
        for (int i = 0; !wanted.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return wanted.test(v) ? v : null;
    }

    private ActivityController<?> top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    private void launch(Intent intent) {
        ActivityController<?> below = top();
        if (below != null) {
            below.pause();
        }
        mStack.add(Robolectric.buildActivity((Class<? extends Activity>) AppHost.load(intent), intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    // The main looper in step with real time, and the system's part
    private void settle(long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (last < end) {
            AppHost.sleep(20);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
            AppHost.idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
            }
            ActivityController<?> front = top();
            for (ActivityController<?> c : new ArrayList<>(mStack)) {
                if (c.get().isFinishing() && mStack.remove(c)) {
                    c.close();
                }
            }
            if (front != top() && top() != null) {
                top().restart().resume();
            }
        }
    }

    private void show(String step) throws IOException {
        System.out.println("== " + (++mStep) + ". " + step);
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("  toast:  " + ShadowToast.getTextOfLatestToast());
        }
        if (mStack.isEmpty()) {
            System.out.println("  screen: (app closed)");
            return;
        }
        Activity a = top().get();
        View decor = a.getWindow().getDecorView();
        System.out.println("  screen: " + a.getClass().getSimpleName() + "\n  shows:  " + describe(decor).trim());
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (dialogShown) {
            System.out.println("  dialog: " + describe(dialog.getWindow().getDecorView()).trim());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogShown) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        String png = String.format("target/app-run/%02d.png", mStep);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png:    " + png);
    }

    // Visible texts in screen order; a clickable view as [texts state]
    private static String describe(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String state = (v.isSelected() ? " selected" : "") + (v.isEnabled() ? "" : " disabled");
        if (v instanceof ImageSwitcher) {
            return " [" + v.getResources().getResourceEntryName(v.getId()) + " "
                    + ((ImageSwitcher) v).getDisplayedChild() + state + "]";
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            return text.length() == 0 ? "" : v.isClickable() ? " [" + text + state + "]" : " " + text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(describe(((ViewGroup) v).getChildAt(i)));
        }
        boolean tab = v.getId() != View.NO_ID && v.isClickable() && out.length() > 0;
        return tab ? " [" + out.toString().trim() + state + "]" : out.toString();
    }
}
