/*
 * Two buttons: one opens MyCreation, and the other starts a new movie. Starting a movie checks
 * storage read access, loads the device's photos by folder, and resets the shared frame and music
 * choices before opening ImageSelectionActivity. When a permission prompt is shown, the attempt
 * ends there, and a grant retries it.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.R;

/**
 * The launcher: create a movie from the device's photos, or open My Creations.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnCreateMovie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMovie();
            }
        });
        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }
        });
    }

    private void createMovie() {
        // Only the read permission is checked, though both are requested together with request
        // code 1.
        if (checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS, 1);
            return;
        }
        MyApplication.getInstance().loadImagesByFolder();
        // Both an empty gallery and a null query cursor leave the map empty and stop here.
        if (MyApplication.imagesByFolder.isEmpty()) {
            Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
            return;
        }
        // A new movie starts with no frame and the theme's default track.
        MyApplication.getInstance().setFrame(-1);
        MyApplication.isMusicSelected = false;
        startActivity(new Intent(this, ImageSelectionActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code is accepted, and only the first result, the read permission, is looked
        // at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createMovie();
        }
    }
}
