package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.modules.user.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), on AppTest's set-up: the backend stand-in on a free port, then
 * the app from its launcher screen inside MainApplication, as on a first install: the agreement is
 * accepted, the seed account "dealer" signs in, the start-up ad is skipped, and the main screen
 * opens on the home map. Each screen reached is printed with its visible texts and saved as
 * target/screens/N-Name.png.
 */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    private int shots;

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + backend.url());
        Activity screen = start(SplashActivity.class, null);
        for (int i = 0; i < 5 && screen != null; i++) {
            show(screen);
            if (screen instanceof GuideV2Activity) {
                screen.findViewById(R.id.guide_agree).performClick();
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_account)).setText("dealer");
                ((EditText) screen.findViewById(R.id.login_password)).setText("Dealer888");
                screen.findViewById(R.id.login_btn).performClick();
            } else if (screen instanceof AdActivity) {
                screen.findViewById(R.id.ad_skip).performClick();
            } else if (screen instanceof MainActivity) {
                break;
            }
            screen = next(screen);
        }
    }

    /** The screen the given one opens next, created and run until the app's replies are in. */
    private Activity next(Activity from) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle(Duration.ofMillis(100));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = start(type, intent);
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(50);
                    idle(Duration.ofMillis(100));
                }
                return activity;
            }
        }
        return null;
    }

    private void show(Activity screen) throws Exception {
        Set<String> texts = new LinkedHashSet<>();
        View root = screen.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, ++shots + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    private static void collect(View view, Set<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
