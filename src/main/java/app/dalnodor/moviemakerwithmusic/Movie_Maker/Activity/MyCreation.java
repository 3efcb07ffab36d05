/*
 * Lists the .mp4 files found directly in the "Movie Maker With music" folder on external storage,
 * using a ListView and CreationAdapter. The page also loads two ads. A Facebook interstitial shows
 * as soon as it loads. An AdMob native ad fills the llAd container when it arrives. onCreate
 * starts both ad loads, wires the back button, then scans the folder into the static creationPaths
 * list. If no file matches, the list is hidden and no adapter is set.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.CreationAdapter;
import app.dalnodor.moviemakerwithmusic.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends AppCompatActivity
{
    CreationAdapter adapter;
    ImageView backButton;
    ListView listView;
    /**
     * Public and static, so the list outlives this activity. onCreate clears and refills it, so it
     * holds only the latest scan.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();


    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    /**
     * Loads one native ad for the given container. When it arrives, the ad_unit_admob_med layout
     * is inflated, filled and put into the container in place of what was there. Load failures are
     * ignored, so the container keeps its old contents.
     */
    private void callDialogAdmobNativeAd(LinearLayout linearLayout)
    {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);
                populateNativeAdView(nativeAd, nativeAdView);
                linearLayout.removeAllViews();
                linearLayout.addView(nativeAdView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, then fills it from the ad.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
        {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        // Ads with video content use the MediaView and hide the image. Otherwise the first image
        // from getImages() goes into the ImageView and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon is removed from the layout with GONE. A missing price, store, rating or
        // advertiser uses INVISIBLE, so it keeps its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view has been registered and filled, so the ad view has all of
        // them.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests a Facebook interstitial and shows it from onAdLoaded, so it appears whenever
     * loading finishes. Errors and the other callbacks are ignored.
     */
    private void loadFbInterstitial(){
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                }
                else {
                    fbInterstitialAd.show();
                }
            }
        });
        fbInterstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);
        loadFbInterstitial();
        callDialogAdmobNativeAd((LinearLayout) findViewById(R.id.llAd));
        backButton = (ImageView) findViewById(R.id.backintop);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }
        );
        // Empties the static list first, so files from an earlier visit are not listed twice.
        creationPaths.clear();
        listView = (ListView) findViewById(R.id.rv_mycreation);
        String path = Environment.getExternalStorageDirectory().toString();
        File f = new File(path + "/Movie Maker With music");
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    Log.e("Files", "FileName:" + files[i].getPath());
                    // The suffix match is case-sensitive, and subfolders are not searched. For
                    // example, "clip.mp4" is listed, but "clip.MP4" is skipped.
                    if (files[i].getPath().endsWith(".mp4")) {
                        creationPaths.add(files[i].getPath());
                    }
                }
            }
        }
        // With no movies found, the list is hidden and onCreate returns before an adapter is
        // created.
        if (creationPaths.size() <= 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        // The adapter gets the application context and the static path list.
        adapter = new CreationAdapter(getApplication(), creationPaths);
        listView.setAdapter(adapter);
    }
}
