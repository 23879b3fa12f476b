// The start command: runs the app under Robolectric against the backend stand-in (stubs.backend). It starts the
// stand-in, points ApiClient at it, creates MainApplication and the launcher activity (MainActivity), waits for the
// stand-in's operators, saves a picture of the home screen as target/home-screen.png (Maven's default build dir) and prints the screen's texts.
//   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package examples;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            System.setProperty("topup.api.url", server.baseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            // The carrier cards appear once the operators are downloaded and stored.
            View card = activity.findViewById(R.id.mode_home_irancell_card);
            long end = System.currentTimeMillis() + 20000;
            while (card.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Lets the pager's page and the badge animation settle.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen saved: " + png.getAbsolutePath());
            System.out.println("Requests served: " + server.requests());
            System.out.println("Texts shown:");
            System.out.println("  " + activity.getSupportActionBar().getTitle());
            printTexts(activity.findViewById(R.id.main_container));
        } finally {
            server.stop();
        }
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
