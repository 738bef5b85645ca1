// Starts the app as its host does here (Robolectric stands in for the device): starts the back-end stand-in, points
// the app's media hosts at it, starts SplashscreenActivity through the Host, lets its routing run, prints the screen
// reached with the texts it shows, and writes a PNG of that screen. Run with `mvn test -Dtest=AppLauncher` (see the
// README). Settings: -Dapp.email / -Dapp.password stored as the log-in screen stores them; -Dapp.png (default
// target/screen.png); -Dfacebook.account and -Dcamerakit.image as the stand-ins read them.
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Controllers.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        Backend backend = Backend.start(0, System.getProperty("backend.seed", "stubs/backend/seed.json"));
        System.setProperty("socialevents.baseUrl", "http://127.0.0.1:" + backend.getPort() + "/app_dev.php/");
        Host.pointMediaHostsAtBackend();
        if (System.getProperty("app.email") != null) {
            MainController.getInstance().setUserConnexionEmail(RuntimeEnvironment.getApplication(), System.getProperty("app.email"));
            MainController.getInstance().setUserConnexionPassword(RuntimeEnvironment.getApplication(), System.getProperty("app.password"));
        }
        Host host = new Host(SplashscreenActivity.class);
        host.run(Long.getLong("app.seconds", 5) * 1000);
        System.out.println("Screens reached, the top one last:" + host.describe());

        Activity activity = host.top();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("app.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        backend.stop();
    }
}
