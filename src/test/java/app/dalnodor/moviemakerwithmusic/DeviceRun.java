package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import device.Device;

/**
 * The README's start command: the app's launcher on the device stand-in, whose media are the
 * folder -Dmedia names, and a screenshot of its screen in -Dscreenshot (target/launcher.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {
    @Test
    public void start() throws Exception {
        // -Dmedia must be set. Both paths are made absolute so the printed path is complete.
        Device.install(new File(System.getProperty("media")).getAbsoluteFile());
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        File screenshot = new File(System.getProperty("screenshot", "target/launcher.png")).getAbsoluteFile();
        Device.screenshot(launcher.getWindow().getDecorView(), screenshot);
        // Printed so a command-line run shows where the image went.
        System.out.println("Screenshot: " + screenshot);
    }
}
