/*
 * Checks the launcher's two buttons: with test media installed, Create movie starts the photo
 * picker and My creation starts the creations list, each read from the launcher's queue of started
 * intents.
 */
package app.dalnodor.moviemakerwithmusic;

import android.content.Intent;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MainActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MyCreation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    @Test
    public void launcherOpensThePhotoPickerAndMyCreations() throws Exception {
        Device.install(TestMedia.create());
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);

        launcher.findViewById(R.id.btnCreateMovie).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the check after the
        // second click sees only the intent from My creation.
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());

        launcher.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
