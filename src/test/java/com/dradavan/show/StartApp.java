package com.dradavan.show;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradavan.show.activity.LoadingActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.FeaturedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start (README): the server in-process, the app launched from LoadingActivity into MainActivity under
 * Robolectric; saves a PNG of the first screen to target/main-screen.png and prints the texts it shows:
 * the banner's titles, today's picks and the recommended columns below them.
 * Run with `mvn test -Dtest=StartApp`; its name keeps it out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextStarted(loading);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idleUntil("the first screen's rows", () -> texts(activity).contains("今日推荐"));
        // let the pictures arrive from the media host as well
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Set<String> shown = new LinkedHashSet<>(texts(activity));
        // the banner turns a page every 3 s, and the recommended columns lie below the fold
        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shown.addAll(texts(featured.getView()));
        }
        RecyclerView list = list(featured.getView());
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(list));
        }
        System.out.println("MAIN SCREEN TEXTS: " + shown);
        System.out.println("MAIN SCREEN PNG: " + png.getAbsolutePath());
    }
}
