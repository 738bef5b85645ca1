// Stand-in for the Android host (the system's activity manager), which Robolectric does not play in full: it
// creates the activities the app starts, keeps them in a back stack, hands results back to the activity that
// asked for them (FLAG_ACTIVITY_FORWARD_RESULT included), answers runtime permission requests, and runs the main
// looper while the app's answers arrive from the network.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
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

    /**
     * Starts the app as the launcher does, after what the host does first: the installed package carries the
     * signature of its build, and the manifest's provider is created.
     */
    public Host(Class<? extends Activity> launcher) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature(packageName.getBytes())};
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.evnenia.se.socialevents.FacebookInitProvider");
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
            requestAnswered(activity);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        step();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() == null) {
                mOutside.add(started);
                continue;
            }
            Entry from = topEntry();
            if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && from != null) {
                launch(started.intent, from.caller, from.requestCode);
                from.caller = null;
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
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            screens.append("\n  ").append(activity.getClass().getSimpleName()).append(' ').append(texts);
        }
        return screens.length() == 0 ? "(no screen)" : screens.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private final List<ShadowActivity.IntentForResult> mOutside = new ArrayList<>();

    /**
     * The intents started for screens of other apps (the permission dialog, the gallery, settings…), which the
     * host does not run: the first one first. A test answers them as the other app would.
     */
    public List<ShadowActivity.IntentForResult> outside() {
        return mOutside;
    }

    /** The activity takes new permission requests once one is answered, as when the host hands the answer back. */
    private static void requestAnswered(Activity activity) {
        try {
            java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            pending.setBoolean(activity, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
