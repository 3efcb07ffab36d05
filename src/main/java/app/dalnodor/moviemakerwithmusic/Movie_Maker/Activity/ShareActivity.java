/*
 * Shows a finished video, whose path arrives as the intent's EXTRA_TEXT, and lets the user play
 * it, share it to one fixed app or through a chooser, or go home. onCreate starts an interstitial
 * and a native ad load, relaxes the VM policy, schedules the rate prompt for one second later and
 * then binds the views. onDestroy drops that prompt if it is still pending. Every share button and
 * home goes through the single onClick, which builds one ACTION_SEND intent carrying a file URI
 * for the video and a text line. The rate prompt reads and writes the isRated flag in the default
 * shared preferences, so once the user picks rate now it does not appear again.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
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
import java.lang.reflect.Method;

import lal.adhish.gifprogressbar.GifView;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private String videoPath;
    private ImageView shareImage;
    private TextView pathView;
    private ImageView homeButton;
    private ImageView moreButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView whatsappButton;
    private ImageView fullScreenButton;

    Dialog rateDialog;
    private SharedPreferences prefs;

    private InterstitialAd interstitialAd;
    /**
     * Created on the main thread, so the runnables posted to it run there.
     */
    private final Handler rateHandler = new Handler();

    /**
     * Requests one unified native ad with default video options. When an ad arrives, a fresh ad
     * layout is inflated, filled by populateNativeAd and placed in adContainer in place of
     * anything it held. A failed load leaves the container as it was.
     */
    private void loadNativeAd(final LinearLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);

                populateNativeAd(nativeAd, adView);

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        VideoOptions videoClickOptions = new VideoOptions.Builder().build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoClickOptions).build();


        builder.withNativeAdOptions(nativeAdOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Video ads use the MediaView and hide the still image. Other ads hide the MediaView and show
     * the first of the ad's images. Headline, body and call to action are set unconditionally.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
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

        // A null icon is made GONE, so it takes no space. The null checks that follow make price,
        // store, rating and advertiser INVISIBLE instead, so those keep their space in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registering the ad last, after every asset view has been assigned, lets the ads SDK
        // track impressions and clicks on those views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the interstitial as soon as it loads, possibly over the share screen. Errors and the
     * other callbacks do nothing.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * The dialog is built only while isRated is false. Rate now stores true and then opens the
     * store page. Later stores false, which is also the default, so the prompt returns on the next
     * visit to this screen.
     */
    private void showRateDialog() {
        // prefs is assigned here before the click handlers below can run, because those handlers
        // read this field.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("isRated", false)) {
            // The translucent full-screen theme with no title lets the custom layout float over
            // the share screen.
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.layout_rate_dialog);

            TextView ratenow = (TextView) rateDialog.findViewById(R.id.ratenow);
            ratenow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    openPlayStore();
                    rateDialog.cancel();
                }
            });

            GifView gv = (GifView) rateDialog.findViewById(R.id.ggif);
            gv.setImageResource(R.drawable.rategif);

            TextView later = (TextView) rateDialog.findViewById(R.id.later);
            later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", false);
                    editor.apply();
                    rateDialog.cancel();
                }
            });
            rateDialog.show();
        }
    }

    /**
     * videoPath is read here and used by the full-screen button, the thumbnail, the path label and
     * every share intent. This runs at the end of onCreate, before any click can reach those
     * handlers.
     */
    private void bindViews() {
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        this.shareImage = (ImageView) findViewById(R.id.iv_Share);
        fullScreenButton = (ImageView)findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try{
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*" );
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, "No app to play the video", Toast.LENGTH_LONG).show();
                }
            }
        });
        Log.i("hr", "bind: "+videoPath);
        homeButton = (ImageView) findViewById(R.id.txtHome);
        homeButton.setOnClickListener(this);
        // Glide loads the video file path into the preview image view.
        Glide.with(this).load(videoPath).into(shareImage);
        this.pathView = (TextView) findViewById(R.id.ic_path);
        this.pathView.setText(videoPath);
        this.moreButton = (ImageView) findViewById(R.id.ivMore);
        this.moreButton.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        this.facebookButton.setOnClickListener(this);
        this.instagramButton = (ImageView) findViewById(R.id.ivInsta);
        this.instagramButton.setOnClickListener(this);
        this.whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);
        this.whatsappButton.setOnClickListener(this);
    }
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Unlike the default, this reports RESULT_OK, and the home button also comes through here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onClick(View v) {
        // One intent serves every button. The targeted cases only narrow it with setPackage before
        // launching.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        String toastMsg = "";
        // A file URI in EXTRA_STREAM works here because onCreate replaced the VM policy before any
        // click could happen.
        Uri uri = Uri.fromFile(new File(videoPath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        switch (v.getId()) {
            case R.id.ivWhatsapp:
                try {
                    toastMsg = "WhatsApp doesn't installed";
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                    return;
                } catch (Exception e) {
                    // A missing target app surfaces as an exception from startActivity, and the
                    // message shown is the one set just before the attempt.
                    Toast.makeText(ShareActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivInsta:
                try {
                    toastMsg = "Instagram doesn't installed";
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                    return;
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivFacebook:
                try {
                    toastMsg = "Facebook doesn't installed";
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                    return;
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.txtHome:
                onBackPressed();
                return;
            case R.id.ivMore:
                startActivity(Intent.createChooser(share, "Share Video using"));
                return;
            default:
                return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        loadInterstitialAd();
        loadNativeAd((LinearLayout) this.findViewById(R.id.llAd));

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // The rate dialog is delayed by one second so it appears after the screen has been drawn;
        // a screen closed before then drops it in onDestroy.
        rateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRateDialog();
            }
        }, 1000);

        // The delayed runnable is posted before bindViews but cannot run until onCreate returns,
        // because both run on the main thread.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // rate runnable, so no dialog is shown on a destroyed activity.
        rateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
