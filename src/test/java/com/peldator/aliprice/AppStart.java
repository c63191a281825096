package com.peldator.aliprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.time.Duration;

/**
 * The README's start command (mvn test -Dtest=AppStart): does the host's part and no more. It starts the backend
 * replacement and points the app at it; Robolectric creates the Application named in the manifest; the launcher activity starts and each activity it starts follows, with the main
 * looper run in between (up to 10 s of its clock, while the app's worker threads answer); each screen that shows is
 * printed with its visible texts, and the last is written to target/screen.png. As a device does, it keeps the app's
 * preferences between starts (in target/app-data), so a later start is not a first one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0, Paths.get("stubs/server/state"));
        System.setProperty("aliprice.server", backend.url());
        System.out.println("Backend replacement: " + backend.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("No launcher activity is built yet: the app stops after its Application.");
            return;
        }
        Path saved = Paths.get("target/app-data/shared_prefs");
        Path prefs = app.getDataDir().toPath().resolve("shared_prefs");
        restore(app, saved, prefs);
        Activity shown = null;
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            for (int step = 0; intent == null && step < 200; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("Screen: " + shown.getClass().getName());
            printTexts(shown.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println(" Dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        keep(app, prefs, saved);
    }

    /** The app's preferences are written out at the end of a start, as a device keeps them for the next. */
    private static void keep(Application app, Path prefs, Path saved) throws IOException {
        Files.createDirectories(saved);
        for (Path file : list(prefs)) {
            app.getSharedPreferences(name(file), Context.MODE_PRIVATE).edit().commit();
            Files.copy(file, saved.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Robolectric has created the Application already, so the kept preferences are read in again once restored. */
    private static void restore(Application app, Path saved, Path prefs) throws IOException {
        Files.createDirectories(prefs);
        for (Path file : list(saved)) {
            app.getSharedPreferences(name(file), Context.MODE_PRIVATE).edit().commit();
            Files.copy(file, prefs.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
            app.getSharedPreferences(name(file), Context.MODE_MULTI_PROCESS);
        }
    }

    private static List<Path> list(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    private static String name(Path file) {
        return file.getFileName().toString().replaceAll("\\.xml$", "");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
