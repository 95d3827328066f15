package unnamed;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.net.Uri;

import com.teltevel.budget_flow.MainActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side of the engine stand-in: starts MainActivity as a phone would, sends channel
 * calls through the engine's messenger and records the calls native code makes into Dart.
 */
public final class DartSide {
    public final ActivityController<MainActivity> controller;
    /** Calls native code made into the Dart side, as "channel method [arguments]". */
    public final List<String> received = new ArrayList<>();
    private final Consumer<String> echo;

    private DartSide(Intent intent, Consumer<String> echo) {
        this.echo = echo;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // As on a phone, the window gains focus once the activity is resumed.
        controller.windowFocusChanged(true);
        listen();
    }

    public static DartSide start(Intent intent) {
        return new DartSide(intent, line -> {});
    }

    public static DartSide start(Intent intent, Consumer<String> echo) {
        return new DartSide(intent, echo);
    }

    /** A SEND of text from another app, whose referrer it carries. */
    public static Intent shareText(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.sender"));
    }

    /** A SEND of one file, or SEND_MULTIPLE of several, served by the launcher's provider. */
    public static Intent shareFiles(String mimeType, File... files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(LauncherFiles.uriOf(file, mimeType));
        }
        Intent intent = new Intent(files.length == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType(mimeType);
        return files.length == 1 ? intent.putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** Tells the watcher each time an activity turns recents screenshots on or off. */
    public static void watchRecentsScreenshots(Consumer<Boolean> watcher) {
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
                DartSide.class.getClassLoader(), new Class<?>[] {IActivityClientController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setRecentsScreenshotEnabled")) {
                        watcher.accept((Boolean) args[1]);
                    }
                    return null;
                }));
    }

    public MainActivity activity() {
        return controller.get();
    }

    public EngineHandle engine() {
        return activity().flutterFragment.delegate.engine;
    }

    /** The activity is recreated, as after a configuration change, with a new engine. */
    public void recreate() {
        controller.recreate();
        listen();
    }

    private void listen() {
        engine().dartExecutor.messenger.listen((channel, call) -> {
            StringBuilder line = new StringBuilder(channel).append(' ').append(call.method);
            if (call.arguments != null) {
                JsonKt.writeJson(call.arguments, line.append(' '));
            }
            received.add(line.toString());
            echo.accept("dart: " + line);
        });
    }

    /** Sends a call as the Dart UI would and returns the reply once posted and background work is done. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply(echo);
        engine().dartExecutor.messenger.send(channel, new MethodCall(method, arguments), reply);
        settle();
        return reply;
    }

    /** Lets the background executor and the main looper run until both are idle. */
    public static void settle() {
        try {
            do {
                shadowOf(getMainLooper()).idle();
                ExecutorHolder.executor.submit(() -> {}).get();
            } while (!shadowOf(getMainLooper()).isIdle());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A reply to a call, as "ok value", "error code message" or "not implemented". */
    public static final class Reply implements ResultCallback {
        private final Consumer<String> echo;
        public String text;
        public Object value;

        Reply(Consumer<String> echo) {
            this.echo = echo;
        }

        private void answer(String text) {
            this.text = text;
            echo.accept(text);
        }

        @Override
        public void success(Object result) {
            value = result;
            StringBuilder json = new StringBuilder("ok ");
            JsonKt.writeJson(result, json);
            answer(json.toString());
        }

        @Override
        public void error(String code, String message, Object details) {
            answer("error " + code + " " + message);
        }

        @Override
        public void notImplemented() {
            answer("not implemented");
        }
    }
}
