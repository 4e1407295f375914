package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * The app's start, not a test: starts the server stand-in (stubs/server) and points app.server.url
 * at it, sets up MainActivity by Robolectric from the manifest, with PEApplication created first,
 * then delivers the user's steps (-Dsteps=..., or the STEPS environment variable; separated by ";"):
 * "tap:X" touches the view (or Compose text) whose text (or its first line) is X or whose id name is X, "type:ID=TEXT" types TEXT into the
 * view with id name (or hint) ID, "done" presses the keyboard's action key in the field being typed
 * in, "back" presses back, "wait:X" waits until the text X shows. After each step an activity the app started
 * runs when it is in the build (a stand-in in stubs/, a library's own) and hands back its result, else answers cancelled. After the start
 * and after each step it prints the views on screen (class, id, text, disabled); at the end it saves a
 * screenshot to target/start-screenshot.png. A step that finds nothing says so and stops the run.
 * Run by the README's start command.
 */
public class StartApp {
    @Test
    public void start() {
        for (String name : new String[] {"app.PEApplication", "app.MainActivity"}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet: it is on build/not-yet-built.txt");
                return;
            }
        }
        StubServer server;
        try {
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("app.server.url", server.url());
        System.out.println("server stand-in: " + server.url());
        Result result = JUnitCore.runClasses(Screen.class);
        server.stop();
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        Assert.assertTrue(result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Screen {
        @Test
        public void show() throws Exception {
            Class<? extends Activity> main = Class.forName("app.MainActivity").asSubclass(Activity.class);
            // a frame runs when the app's time reaches it (settle moves it on), as on a screen; by default each
            // frame asked for moves the clock itself, so a running animation (the duel's countdown) ends in one idle.
            // Robolectric hands that frame to the first choreographer made: the main thread's, made before the player's
            ShadowChoreographer.setPaused(true);
            android.view.Choreographer.getInstance();
            // the media service answers the player bar's binding, as the system would start it
            app.utils.media.MediaServiceBinding.INSTANCE.bind();
            // -Dlink=URL starts the app with that link (a VIEW intent's data), as a mailed link opens it
            String link = System.getProperty("link");
            Activity activity = Robolectric.buildActivity(main, link == null ? null : new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get();
            System.out.println("application: " + activity.getApplication().getClass().getName());
            onScreen = activity;
            View root = activity.getWindow().getDecorView();
            settle();
            print(root, 0);
            String steps = System.getProperty("steps", System.getenv().getOrDefault("STEPS", ""));
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                System.out.println("step: " + step.trim());
                String failure = run(activity, step.trim());
                if (failure != null) {
                    System.out.println("step failed: " + failure);
                    break;
                }
                answer(activity);
                root = activity.getWindow().getDecorView();
                print(root, 0);
                for (View popup : popups()) {
                    System.out.println("popup:");
                    print(popup, 0);
                }
            }
            Bitmap bitmap = drawn(root);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screenshot.png (" + w + "x" + h + ")");
        }
    }

    /** The centre (in the window) of a text a Compose view shows whose text or first line is [key]; null when none does. */
    private static float[] composeText(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof androidx.compose.ui.node.RootForTest) {
            for (Object[] text : composeTexts(((androidx.compose.ui.node.RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode())) {
                if (text[0].equals(key) || ((String) text[0]).startsWith(key + "\n")) {
                    return new float[] {(float) text[1], (float) text[2]};
                }
            }
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            float[] found = composeText(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts under a Compose semantics node, each with its centre in the window. */
    private static java.util.List<Object[]> composeTexts(androidx.compose.ui.semantics.SemanticsNode node) {
        java.util.List<Object[]> texts = new java.util.ArrayList<>();
        java.util.List<androidx.compose.ui.text.AnnotatedString> text = androidx.compose.ui.semantics.SemanticsConfigurationKt.getOrNull(
                node.getConfig(), androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText());
        if (text != null && !text.isEmpty()) {
            androidx.compose.ui.geometry.Rect bounds = node.getBoundsInWindow();
            texts.add(new Object[] {text.get(0).getText(), (bounds.getLeft() + bounds.getRight()) / 2, (bounds.getTop() + bounds.getBottom()) / 2});
        }
        for (androidx.compose.ui.semantics.SemanticsNode child : node.getChildren()) {
            texts.addAll(composeTexts(child));
        }
        return texts;
    }

    /** The field the last "type" step typed in. */
    private static View typedIn;

    /** Delivers one step as the screen would; the reason it could not, or null. */
    private static String run(Activity activity, String step) {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        View root = activity.getWindow().getDecorView();
        layOut(root);
        popups().forEach(StartApp::layOut);
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("done")) {
            View field = activity.getCurrentFocus() instanceof TextView ? activity.getCurrentFocus() : typedIn;
            if (!(field instanceof TextView)) {
                return "no text field was typed in";
            }
            ((TextView) field).onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if (step.startsWith("tap:")) {
            View window = shownIn(activity, arg, false);
            if (window != null) {
                root = window;
            }
            View view = find(root, arg, false);
            float[] shown = view == null ? composeText(root, arg) : null;
            if (view == null && shown == null) {
                return "nothing to tap shows \"" + arg + "\"";
            }
            if (view == null) {
                long down = SystemClock.uptimeMillis();
                System.out.println("touch at " + shown[0] + "," + shown[1] + ": compose text");
                touch(activity, root, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shown[0], shown[1], 0));
                touch(activity, root, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, shown[0], shown[1], 0));
                settle();
                return null;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (at[1] + view.getHeight() / 2 > root.getHeight() || at[0] + view.getWidth() / 2 > root.getWidth() || at[0] + view.getWidth() / 2 < 0) {
                // as a finger would, scroll it into view first (down a list, along a bar)
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                settle();
                view.getLocationInWindow(at);
            }
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            View cover = topAt(root, x, y);
            if (cover != null && !inside(cover, view) && !inside(view, cover)) {
                // a view that another (a bar) lies over: as a finger would, scroll it out from under
                int[] top = new int[2];
                cover.getLocationInWindow(top);
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight() + root.getHeight() - top[1]), true);
                settle();
                view.getLocationInWindow(at);
                x = at[0] + view.getWidth() / 2f;
                y = at[1] + view.getHeight() / 2f;
            }
            if (y > root.getHeight() || x > root.getWidth()) {
                return "\"" + arg + "\" is off the screen (at " + x + "," + y + " of " + root.getWidth() + "x" + root.getHeight() + ")";
            }
            System.out.println("touch at " + x + "," + y + ": " + view.getClass().getName() + " id=" + idName(view));
            long down = SystemClock.uptimeMillis();
            touch(activity, root, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            touch(activity, root, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("type:") && arg.contains("=")) {
            String id = arg.substring(0, arg.indexOf('='));
            View window = shownIn(activity, id, true);
            View view = window == null ? null : find(window, id, true);
            if (view == null) {
                return "no view with id name or hint " + id + " shows";
            }
            view.requestFocus();
            typedIn = view;
            android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new EditorInfo());
            if (input != null) {
                input.commitText(arg.substring(arg.indexOf('=') + 1), 1);
            } else if (view instanceof TextView) {
                ((TextView) view).append(arg.substring(arg.indexOf('=') + 1));
            }
        } else if (step.startsWith("link:")) {
            // a link opened while the app runs (a VIEW intent's data), as a mailed link opens in it
            new android.app.Instrumentation().callActivityOnNewIntent(activity, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(arg)));
        } else if (step.startsWith("wait:")) {
            for (int i = 0; i < 150 && shownIn(activity, arg, false) == null; i++) {
                settle();
            }
            if (shownIn(activity, arg, false) == null) {
                return "\"" + arg + "\" did not show in 150 s of the app's time";
            }
        } else {
            return "unknown step \"" + step + "\" (tap:X, type:ID=TEXT, done, back, wait:X, link:URL)";
        }
        settle();
        return null;
    }

    /** The root views of the popups on screen (each in a window of its own above the activity's), the last shown first. */
    private static java.util.List<View> popups() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (View popup : app.layouts.popups.PopupManager.sharedInstance().getPopups()) {
            roots.add(0, popup.getRootView());
        }
        // an alert (its OK and cancel buttons) stands above them all
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** The topmost window's root (an alert's, a popup's, else the activity's) where the text X shows (with [byId]: a view of that id name or hint), or null. */
    private static View shownIn(Activity activity, String key, boolean byId) {
        java.util.List<View> roots = popups();
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            if (find(root, key, byId) != null || (!byId && composeText(root, key) != null)) {
                return root;
            }
        }
        return null;
    }

    /** Lays out what Compose views under [view] composed since, as the screen's next frame would (Robolectric draws none): a tap lands where the screen shows. */
    private static void layOut(View view) {
        if (view instanceof androidx.compose.ui.node.RootForTest) {
            ((androidx.compose.ui.node.RootForTest) view).measureAndLayoutForTest();
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            layOut(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The last drawn, innermost view on screen at (x, y) in [view]'s window. */
    private static View topAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = topAt(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view;
    }

    /** Whether [inner] is [outer] or stands in it. */
    private static boolean inside(View inner, View outer) {
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** Delivers a touch to the window of [root]: the activity's, or a popup's. */
    private static void touch(Activity activity, View root, MotionEvent event) {
        if (root == activity.getWindow().getDecorView()) {
            activity.dispatchTouchEvent(event);
        } else {
            root.dispatchTouchEvent(event);
        }
    }

    /**
     * Answers the activities that [activity] started (Robolectric runs none), as a device would: one in the build (a
     * stand-in in stubs/, a library's own) runs and its result goes back; any other answers cancelled, as where that app is missing.
     * A permission request (the system's dialog, which no step answers) stays unanswered.
     */
    private static void answer(Activity activity) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Activity shown = null;
            try {
                String name = started.intent.getComponent() == null ? null : started.intent.getComponent().getClassName();
                shown = name == null ? null : Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started.intent).setup().get();
            } catch (ClassNotFoundException e) {
                // not in the build
            }
            if (shown != null) {
                settle();
                answer(shown);
            }
            int code = shown == null ? Activity.RESULT_CANCELED : org.robolectric.Shadows.shadowOf(shown).getResultCode();
            System.out.println("started " + started.intent + (shown == null ? ": not in the build" : ": ran, result " + code));
            if (started.requestCode >= 0 && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                org.robolectric.Shadows.shadowOf(activity).receiveResult(started.intent, code, shown == null ? null : org.robolectric.Shadows.shadowOf(shown).getResultIntent());
                settle();
            }
        }
    }

    /** The activity whose screen [settle] draws. */
    private static Activity onScreen;

    /** Draws the screen (the activity's window and its popups'), as a device does as its time goes on: a scroll and a view's animation move on as they are drawn. */
    private static void draw() {
        java.util.List<View> roots = popups();
        roots.add(onScreen.getWindow().getDecorView());
        for (View root : roots) {
            if (root.getWidth() > 0 && root.getHeight() > 0) drawn(root);
        }
    }

    /** [root] drawn on a bitmap of its size (at least 1x1), as a frame shows it. */
    private static Bitmap drawn(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // a window's own draw gives its views the frame's time, which moves a view's animation (a popup's closing) on
        if (root.isAttachedToWindow()) org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Lets the app run for a second of its time, with the stand-in's answers coming in, the screen drawn each tenth. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            draw();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The topmost view on screen whose id name is [key], or whose text (with [byId]: hint) or its first line is [key]. */
    private static View find(View view, String key, boolean byId) {
        if (!view.isShown()) {
            return null;
        }
        TextView text = view instanceof TextView ? (TextView) view : null;
        String shown = text == null ? null : byId ? String.valueOf(text.getHint()) : text.getText().toString();
        if (key.equals(idName(view)) || (shown != null && (shown.equals(key) || shown.startsWith(key + "\n")))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), key, byId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The id's resource name; a generated id (no resource) as its number. */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        if (view.getId() >>> 24 == 0) {
            return String.valueOf(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            line.append(" id=").append(idName(view));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (!view.isEnabled()) {
            line.append(" disabled");
        }
        System.out.println(line);
        if (view instanceof androidx.compose.ui.node.RootForTest) {
            for (Object[] text : composeTexts(((androidx.compose.ui.node.RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode())) {
                System.out.println("  ".repeat(depth + 1) + "compose text=\"" + text[0] + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
