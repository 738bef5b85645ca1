// Stand-in for the Android host (the system's activity manager), which Robolectric does not play in full: it
// creates the activities the app starts, keeps them in a back stack, hands results back to the activity that
// asked for them (FLAG_ACTIVITY_FORWARD_RESULT included), answers runtime permission requests, and runs the main
// looper while the app's answers arrive from the network. Intents naming no screen of the app (dial, browse, mail,
// share) go to other apps: they are recorded, not opened. The device's gallery is MediaStoreProvider.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        Entry caller;
        int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> mStack = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> mAnswered = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> mOtherApps = new ArrayList<>();

    /**
     * Starts the app as the launcher does, after what the host does first: the installed package carries the
     * signature of its build, and the manifest's provider and the device's gallery are created.
     */
    public Host(Class<? extends Activity> launcher) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature(packageName.getBytes())};
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.evnenia.se.socialevents.FacebookInitProvider");
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        launch(new Intent(RuntimeEnvironment.getApplication(), launcher), null, -1);
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
    }

    /** The activities of the back stack, the top one last. */
    public List<Activity> screens() {
        List<Activity> screens = new ArrayList<>();
        for (Entry entry : mStack) {
            screens.add(entry.controller.get());
        }
        return screens;
    }

    /** Runs the app until the condition holds (fails after 20 s). */
    public void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; on screen: " + describe());
            }
            step();
        }
    }

    /** Runs the app for the given real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Answers the permission requests as the user would in the host's dialog. */
    public void answerPermissions(boolean grant) {
        for (Entry entry : new ArrayList<>(mStack)) {
            Activity activity = entry.controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || mAnswered.contains(request)) {
                continue;
            }
            mAnswered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // Answered as the system's permission screen answers, so the activity may ask again later.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions), Activity.RESULT_OK, answer);
        }
        step();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() == null) {
                mOtherApps.add(started);
                continue;
            }
            Entry from = topEntry();
            if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && from != null) {
                // The activity that forwards is the one that started the intent, even when it finishes at once.
                Entry source = mStack.get(mStack.size() - 1);
                launch(started.intent, source.caller, source.requestCode);
                source.caller = null;
            } else {
                launch(started.intent, from, started.requestCode);
            }
        }
        for (Entry entry : new ArrayList<>(mStack)) {
            if (entry.controller.get().isFinishing()) {
                finish(entry);
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private Entry topEntry() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).controller.get().isFinishing()) {
                return mStack.get(i);
            }
        }
        return null;
    }

    private void launch(Intent intent, Entry caller, int requestCode) {
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            mStack.get(mStack.size() - 1).controller.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, requestCode);
        mStack.add(entry);
        entry.controller.setup();
        if (below != null && !below.isFinishing()) {
            mStack.get(mStack.indexOf(entry) - 1).controller.stop();
        }
    }

    private void finish(Entry entry) {
        boolean wasTop = entry == mStack.get(mStack.size() - 1);
        Activity activity = entry.controller.get();
        entry.controller.pause().stop().destroy();
        mStack.remove(entry);
        if (entry.caller != null && entry.requestCode >= 0 && mStack.contains(entry.caller)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.caller.controller.get()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && !mStack.isEmpty() && !top().isFinishing()) {
            mStack.get(mStack.size() - 1).controller.restart().resume();
        }
    }

    /** The screens of the back stack, the top one last, each with the texts it shows. */
    public String describe() {
        StringBuilder screens = new StringBuilder();
        for (Entry entry : mStack) {
            Activity activity = entry.controller.get();
            screens.append("\n  ").append(activity.getClass().getSimpleName()).append(' ').append(texts(activity.getWindow().getDecorView(), true));
        }
        return screens.length() == 0 ? "(no screen)" : screens.toString();
    }

    /**
     * The intents handed to other apps (no screen of this app named: the permission screen, gallery, dialer, browser,
     * mail, share), oldest first, with the request code of those started for a result: a test answers them as the
     * other app would.
     */
    public List<ShadowActivity.IntentForResult> otherApps() {
        return mOtherApps;
    }

    /**
     * Points the media hosts the app names (https, under .example) at the back-end stand-in named by
     * socialevents.baseUrl, as the device's network reaches the app's server. Stays set for the run.
     */
    public static void pointMediaHostsAtBackend() {
        try {
            java.net.URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new java.net.URLStreamHandler() {
                @Override
                protected java.net.URLConnection openConnection(java.net.URL url) throws java.io.IOException {
                    if (!url.getHost().endsWith(".example")) {
                        throw new java.net.UnknownHostException(url.getHost());
                    }
                    java.net.URL backend = new java.net.URL(System.getProperty("socialevents.baseUrl"));
                    return new java.net.URL("http", backend.getHost(), backend.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier test of this run set it
        }
    }

    /** The view showing this text or label (content description): on the top screen's dialogs, newest first, or on the screen. */
    public View shown(String text) {
        List<android.app.Dialog> dialogs = new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            boolean onTop = dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top());
            View view = onTop ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return find(top().getWindow().getDecorView(), text);
    }

    /** Taps the text or label as a user does, once it answers taps: the nearest view with a click listener gets it. */
    public void tap(String text) {
        runUntil(() -> listening(shown(text)) != null);
        listening(shown(text)).performClick();
    }

    private static View listening(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The view, this one or one below it, showing this text or label (content description), or null. */
    public static View find(View view, String text) {
        if (view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || text.equals(String.valueOf(view.getContentDescription())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown in the view and below it, in screen order, empty ones left out; a toolbar's title only where asked. */
    public static List<String> texts(View view, boolean toolbarTitles) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0
                && (toolbarTitles || !(view.getParent() instanceof Toolbar))) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), toolbarTitles));
        }
        return texts;
    }
}
