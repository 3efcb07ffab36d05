// Stand-in for the support library's AppCompatActivity: a plain Activity, so Glide takes its Activity path.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
