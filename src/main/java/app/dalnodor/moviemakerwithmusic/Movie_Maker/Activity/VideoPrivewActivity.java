/*
 * Previews a slideshow movie while it is being rendered, and lets the user edit it before export.
 * ImageCreatorService fills the shared MyApplication.videoImages list with frame files. A
 * PlaybackRunner posted on the main-thread handler calls updateProgress every secondsPerImage /
 * FRAMES_PER_IMAGE seconds; each call shows the next rendered frame through Glide and keeps the
 * seek bar, time labels and a looping MediaPlayer in step. Panels pick transitions, a frame
 * overlay, the seconds per image, music and text stickers, and several of these choices are stored
 * through MyApplication. Done snapshots the stickers to a PNG and starts CreateVideoService, whose
 * progress arrives through the listener installed in onResume and ends in ShareActivity.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.R;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.FrameAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.ThemeAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.DeselectListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ExportListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AdCloseListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.FrameItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.sticker.StickerBase;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.sticker.StickerView;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MusicResource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.BitmapUtils;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.CreateVideoService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.ImageCreatorService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.view.CircularFillableLoaders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own listener for the tab strip, the play seek bar, the frame list and every click
 * routed through onClick's switch on view id. The six toolbar buttons and the radio group get
 * inline listeners in onCreate instead.
 */
public class VideoPrivewActivity extends AppCompatActivity 
												implements TabLayout.OnTabSelectedListener, OnClickListener,
														SeekBar.OnSeekBarChangeListener, FrameAdapter.FrameListener{

	ImageView addAudioButton,addSecondButton;
	ImageView arrangeImage, moreImages,transitionEffect,frameEffect;
	LinearLayout addSecondLayout, bottomSheetLayout;
	BottomSheetBehavior bottomSheet;
	
	private ImageView backButton, doneButton;
	private MyApplication appState;
	private ArrayList<MediaItem> clipList;
	private View loader;
	private RequestManager requestManager;
	private View playPauseView;
	private ImageView previewImage;
	private ImageView frameImage;
	private MediaPlayer mediaPlayer;
	private SeekBar playSeekBar;
	private ThemeAdapter animationAdapter;
	private TextView endTimeText, timeText;
	private LinearLayout animationPanel, themePanel, durationPanel, musicPanel, editPanel,
			emojiPanel, addImagePanel;
	private ImageView addImagesButton;
	private LinearLayout subAnimationPanel, subThemePanel, subDurationPanel, subMusicPanel,
			subEditPanel, subEmojiPanel, subAddPanel;
	private TabLayout tabLayout;
	private ViewPager pager;
	private Dialog progressDialog;
	private CircularFillableLoaders circularProgress;
	private TextView progressText, cancelText;
	private String outputPath;
	private ShimmerFrameLayout shimmerContainer;
	private RecyclerView animationList, themeList;
	private FrameAdapter themeAdapter;
	private DiscreteSeekBar durationSeekBar;
	private ImageView removeSecondButton, plusSecondButton;
	private EditText secondsInput;
	private TextView okSecondsText;
	/**
	 * Request codes matched in onActivityResult, together with REQUEST_IMAGES and the literal
	 * codes 105 and 112; openMusicPicker sends REQUEST_MUSIC.
	 */
	private final int REQUEST_MUSIC = 101, REQUEST_RESTART = 103;
	private ImageView animTab, themeTab, durationTab, musicTab, editTab, emojiTab, addImageTab;
	private View animIndicator, themeIndicator, durationIndicator, musicIndicator, editIndicator,
			emojiIndicator, addIndicator;
	private LinearLayout addMusicLayout;
	private TextView songNameText;
	private ImageView addAnotherButton;
	private ImageView deleteButton;
	private StickerBase textSticker;
	private Bitmap snapshot;
	private String stickerImagePath;
	private FrameLayout stickerContainer;
	private ImageView addTextButton;
	/**
	 * The sticker in edit mode. setActiveSticker and the onEdit callback turn the previous one off
	 * before switching; stickerDeselector turns it off without clearing the reference.
	 */
	private StickerView activeSticker;
	private InputMethodManager inputMethodManager;
	private EditText textInput;
	private TextView cancelTextButton;
	private TextView okTextButton;
	private TextView percentText;
	/**
	 * Frame overlays offered by the frame list. loadFrames fills it before setupThemeList hands it
	 * to FrameAdapter, and position 0 stands for no overlay.
	 */
	public ArrayList<FrameItem> frames;
	private final int REQUEST_IMAGES = 102;
	/**
	 * Index into MyApplication.videoImages of the next frame to show. After each tick it equals
	 * the seek bar progress, whose maximum is (images - 1) x FRAMES_PER_IMAGE, and the seek bar
	 * callback overwrites it on every progress change.
	 */
	int frameIndex = 0;
	/**
	 * True from onStartTrackingTouch to onStopTrackingTouch. While it is set, updateProgress
	 * leaves the bar where the finger puts it, and onProgressChanged clamps the bar, redraws and
	 * seeks the music.
	 */
	boolean isSeeking = false;
	/**
	 * Copy of clipList taken just before an image screen opens, so hasSelectionChanged can compare
	 * it with the selection that comes back.
	 */
	ArrayList<MediaItem> selectedClips = new ArrayList<>();
	LayoutInflater inflater;
	String[] fontNames = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf", "font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf", "font27.ttf", "font28.ttf", "font29.ttf", "font30.ttf","font31.otf","font32.otf", "font33.ttf","font34.ttf","font35.otf"};
	/**
	 * Drawable ids shown by ThemeAdapter in the transition list, in list order.
	 */
	int[] transitionIds = {R.drawable.none,R.drawable.triangle, R.drawable.circle, R.drawable.fence, R.drawable.slide, R.drawable.xfade, R.drawable.fadeon, R.drawable.fadeonoff, R.drawable.squarefadein, R.drawable.dynamic, R.drawable.xsilde};
	private Float[] speedValues = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
	/**
	 * Created with the activity on the main thread, so each posted playback tick runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler();
	private PlaybackRunner playbackTask;
	/**
	 * Seconds each source image lasts in the preview. It sets the tick delay, the time labels and
	 * the music position, and is written back with appState.setSecond whenever it changes here.
	 */
	private float secondsPerImage;
	float sliderValue, tempSeconds;
	private int savedFrame, lastFrame;
	private boolean isExporting;
	private double seekOffset;
	private boolean autoPlay;
	/**
	 * Stickers in the order they were added. The delete callback removes entries and onTop moves
	 * one to the end.
	 */
	private ArrayList<View> stickerViews;
	private ArrayList<Object> pendingItems;
	private int pendingCount;
	private int editingIndex;
	private int stickerSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stickerViews = new ArrayList<>();
		pendingItems = new ArrayList<>();
		editingIndex = -1;
		stickerSize = 80;
		playbackTask = new PlaybackRunner();
		// initSettings overwrites this with appState.getSecond() before playback first reads it.
		secondsPerImage = 2;
		savedFrame = 0;
		lastFrame = 0;
		isExporting = false;
		seekOffset = 0.0;
		autoPlay = true;

		// Window features must be requested before setContentView, so the title and fullscreen
		// flags are set first; Android throws if a feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_privew);
		appState = MyApplication.getInstance();
		// Frames from an earlier session are cleared, so the seek bar's secondary progress, which
		// is the size of this list, counts only frames rendered for this preview.
		MyApplication.videoImages.clear();
		MyApplication.imagesChanged = false;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Rendering starts before the views are set up. The service receives the selected theme
		// and adds frame files to MyApplication.videoImages, which each tick reads.
		Intent intent1=new Intent(getApplicationContext(), ImageCreatorService.class);
		intent1.putExtra("selected_theme", appState.getSelectedTheme(getApplicationContext()));
		startService(intent1);
		// Keeps the display awake during preview and export.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Order matters: bindViews must come first because the following calls use its views, and
		// loadFrames must run before setupThemeList, which passes frames to its adapter.
		bindViews();
		initSettings();
		setClickListeners();
		loadFrames();
		setupThemeList();
		// highlightButton touches all six of these views, so each one must be bound before any
		// handler below runs.
		addAudioButton=(ImageView) findViewById(R.id.addaudio);
		addSecondButton=(ImageView) findViewById(R.id.addsecond);
		arrangeImage=(ImageView) findViewById(R.id.arrangeimage);
		moreImages=(ImageView) findViewById(R.id.moreimages);
		transitionEffect=(ImageView) findViewById(R.id.addtransitioneffect);
		frameEffect=(ImageView) findViewById(R.id.addframeeffect);
		addSecondLayout=(LinearLayout) findViewById(R.id.addsecondview);
		// Each toolbar handler lights its own button through highlightButton's flag order
		// (transition, frame, audio, seconds, arrange, more), then opens its panel or screen.
		transitionEffect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				highlightButton(true, false, false, false, false, false);
				showAnimationPanel();
			}
		});
		frameEffect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				highlightButton(false, true, false, false, false, false);
				showThemePanel();
			}
		});
		addAudioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				highlightButton(false, false, true, false, false, false);
				openMusicPicker();
			}
		});
		// Before the arrange screen opens, the current clips are copied to selectedClips so the
		// returned order can be compared. The shared flags mark the edit as coming from the
		// preview, and onActivityResult clears isFromPreviewEdit on return.
		arrangeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightButton(false, false, false, false, true, false);
				MyApplication.imagesChanged = true;
				appState.isFromPreviewEdit = true;
				selectedClips.clear();
				selectedClips.addAll(clipList);
				Intent intent = new Intent(VideoPrivewActivity.this, ImageEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("extra_from_preview", true);
				intent.putExtra("Size", selectedClips.size());
				startActivityForResult(intent, REQUEST_IMAGES);
			}
		});
		// Same hand-off as the arrange button, but to the image selection screen with the same
		// request code, so both returns go through the REQUEST_IMAGES branch.
		moreImages.setOnClickListener(new OnClickListener() {

			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View view) {
				highlightButton(false, false, false, false, false, true);
				MyApplication.imagesChanged = true;
				appState.isFromPreviewEdit = true;
				selectedClips.clear();
				selectedClips.addAll(clipList);
				Intent intent = new Intent(VideoPrivewActivity.this, ImageSelectionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("extra_from_preview", true);
				intent.putExtra("Size", selectedClips.size());
				startActivityForResult(intent, REQUEST_IMAGES);
			}
		});
		// Each radio label is read as a number followed by " second". For example, a label "3
		// second" becomes 3.0 seconds per image and, through resume, a tick of 100 ms. A label
		// with any other trailing text makes parseFloat throw.
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) findViewById(checkedId);
				String value=radioButton.getText().toString();
				value = value.replace(" second", "");
				secondsPerImage = Float.parseFloat(value);
				appState.setSecond(secondsPerImage);
				playbackTask.resume();
				// The sheet is hidden after a choice unless it is already collapsed.
				if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
					bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
				}
			}
		});
		bottomSheetLayout =  findViewById(R.id.bottom_sheet);
		// The seconds button toggles this bottom sheet; onBackPressed and the two panel openers
		// collapse it again.
		bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
		bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override public void onSlide(View bottomSheet, float slideOffset) {}
			// No state change triggers any action here; the callers that change the sheet's state
			// also set its layout's visibility.
			@Override public void onStateChanged(View view, int newState) {
				switch(newState) {
					case BottomSheetBehavior.STATE_EXPANDED:
						break;
					case BottomSheetBehavior.STATE_COLLAPSED: {
					}
					break;
				}
			}
		});
		addSecondButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				highlightButton(false, false, false, true, false, false);
				// Any state other than expanded opens the sheet and hides the transition and frame
				// panels, including the hidden state the radio group leaves. A second tap
				// collapses the sheet and removes its layout from view.
				if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
					subAnimationPanel.setVisibility(View.GONE);
					subThemePanel.setVisibility(View.GONE);
					bottomSheetLayout.setVisibility(View.VISIBLE);
					bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
				} else {
					bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
					bottomSheetLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Opens a full-screen dialog for typing a sticker text. OK renders the text into the dialog's
	 * preview TextView and captures that view as a bitmap into MyApplication.textBitmap. It then
	 * wraps the bitmap in a new StickerView that fills stickerContainer and becomes the active
	 * sticker.
	 */
	private void showAddTextDialog() {
		final Dialog dialog = new Dialog(this);
		Window window=dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_text);
		editingIndex = -1;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(2, 0);
		// The field gets focus at once, so typing starts without a tap.
		textInput = dialog.findViewById(R.id.edText);
		textInput.requestFocus();
		cancelTextButton = dialog.findViewById(R.id.txtCancel);
		okTextButton = dialog.findViewById(R.id.txtOk);
		cancelTextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView enteredText = dialog.findViewById(R.id.txtEnteredText);
		okTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// matches("") is true only for an empty string, so text made only of spaces passes
				// this check and becomes a sticker.
				if (textInput.getText().toString().matches("")) {
					Toast.makeText(VideoPrivewActivity.this, "Please enter text First", Toast.LENGTH_SHORT).show();
					return;
				}
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String text = textInput.getText().toString();
				if (text.isEmpty()) {
					Toast.makeText(VideoPrivewActivity.this, "text empty", Toast.LENGTH_SHORT).show();
				} else {
					// The typed text is copied into the preview TextView in white, with the
					// field's typeface and gravity. That view, not the EditText, is what gets
					// captured.
					enteredText.setText(text);
					enteredText.setTypeface(textInput.getTypeface());
					enteredText.setTextColor(Color.WHITE);
					enteredText.setGravity(textInput.getGravity());
					ImageView sticker_image = new ImageView(VideoPrivewActivity.this);
					sticker_image.setImageBitmap(captureView(enteredText));
					// The capture passes through an ImageView and MyApplication's helpers before
					// it is stored in the shared textBitmap that the sticker below reads.
					MyApplication.textBitmap = MyApplication.imageViewToBitmap(sticker_image);
					MyApplication.textBitmap = MyApplication.prepareBitmap(MyApplication.textBitmap);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
				}
				// Each OK adds a new sticker; earlier stickers stay in the container and in
				// stickerViews.
				final StickerView stickerView = new StickerView(VideoPrivewActivity.this, new StickerView.StickerInitListener() {
					@Override
					public void onInit() {
					}
				});
				stickerView.setBitmap(MyApplication.textBitmap);
				// The sticker view covers the whole container, centred.
				stickerContainer.addView(stickerView,
						new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				stickerViews.add(stickerView);
				// Every existing sticker leaves edit mode before the new one becomes active.
				stickerDeselector.onDeselect();
				setActiveSticker(stickerView);

				stickerView.setOperationListener(new StickerView.StickerOperationListener() {
					@Override
					public void onDelete() {
						// Removing the sticker from both the list and the container keeps the two
						// matched.
						stickerViews.remove(stickerView);
						stickerContainer.removeView(stickerView);
					}

					@Override
					public void onEdit(StickerView object) {
						stickerDeselector.onDeselect();
						// setActiveSticker assigns activeSticker when a sticker is created, so it
						// is non-null by the time a sticker reports an edit.
						activeSticker.setInEdit(false);
						activeSticker = stickerView;
						activeSticker.setInEdit(true);
					}

					@Override
					public void onTop(StickerView object) {
						// moves the touched sticker to the end of the list (drawn on top)
						int size = stickerViews.indexOf(stickerView);
						if (size != stickerViews.size() - 1) {
							stickerViews.add(stickerViews.size(), stickerViews.remove(size));
						}
					}
				});
				dialog.dismiss();
			}
		});
		// The full-screen size is applied after show(). window was fetched before setContentView
		// and is the same dialog window.
		dialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * The picked track is not read from the result Intent; onActivityResult reads it from
	 * appState.getMusicData().
	 */
	private void openMusicPicker() {
		startActivityForResult(new Intent(this, SelectAudio.class), REQUEST_MUSIC);
	}

	/**
	 * Stops the music and the playback tick, starts CreateVideoService and shows a progress dialog
	 * that the back key and outside touches cannot close. The cancel text, the finish callback
	 * installed in onResume, or onDestroy dismiss it.
	 */
	private void startVideoCreation() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Removing the pending tick halts the preview without changing the paused flag.
		handler.removeCallbacks(playbackTask);
		startService(new Intent(this, CreateVideoService.class));
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.custom_dialog);
		circularProgress = progressDialog.findViewById(R.id.circularProgress);
		// The listener from onResume updates the progress text. It checks circularProgress first,
		// so it does nothing before this dialog exists.
		circularProgress.setWaveColor(getResources().getColor(R.color.blue));
		percentText = progressDialog.findViewById(R.id.tvPer);
		progressText = progressDialog.findViewById(R.id.tvProgress);
		cancelText = progressDialog.findViewById(R.id.tvCancel);
		cancelText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Cancelling stops the service, then signals the process whose id
				// CreateVideoService stored.
				stopService(new Intent(getApplicationContext(), CreateVideoService.class));
				// signal 15 = SIGTERM for the running export process
				android.os.Process.sendSignal(CreateVideoService.processId, 15);
				progressDialog.dismiss();
			}
		});
		shimmerContainer =  progressDialog.findViewById(R.id.shimmer_view_container);
		shimmerContainer.startShimmer();
		progressDialog.show();
	}

	/**
	 * Hands the exported path to ShareActivity as EXTRA_TEXT. Its OK result, code 112, finishes
	 * this activity with OK as well.
	 */
	@SuppressLint("WrongConstant")
	private void shareVideo() {
		Intent intent = new Intent(VideoPrivewActivity.this, ShareActivity.class);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, outputPath);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 112);
	}

	/**
	 * Reports whether the returned selection differs from the copy in selectedClips, comparing
	 * imagePath position by position, and sets imagesChanged when it does. For example, [A,B,C]
	 * against [A,C,B] differs at index 1 and returns true. [A,B] against [A,B,C] matches at both
	 * positions and returns false, so images added at the end do not count as a change.
	 */
	private boolean hasSelectionChanged() {
		// A shorter new list counts as a change and must be caught first, or the loop below would
		// read past its end.
		if (selectedClips.size() > appState.getSelectedImages().size()) {
			MyApplication.imagesChanged = true;
			return true;
		}
		for (int index = 0; index < selectedClips.size(); index++) {
			if (!selectedClips.get(index).imagePath.equals(appState.getSelectedImages().get(index).imagePath)) {
				MyApplication.imagesChanged = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the music to the time of frameIndex, using the same formula as the time label. For
	 * example, frame 45 at 2 s per image gives 45 / 30 x 2 x 1000 = 3000 ms. The modulo wraps into
	 * a shorter looping track, so a 2500 ms track seeks to 500 ms.
	 */
	private void seekPlayer() {
		if (mediaPlayer != null) {
			try {
				// each image spans 30 preview frames
				mediaPlayer.seekTo(
						((int) (frameIndex / (float) ImageCreatorService.FRAMES_PER_IMAGE * secondsPerImage * 1000)) % mediaPlayer.getDuration());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears edit mode on the stickers. It runs before a new sticker is activated, on any touch of
	 * the sticker container, and before the Done snapshot, so the snapshot is taken with editing
	 * switched off.
	 */
	final DeselectListener stickerDeselector = new DeselectListener() {
		@Override public void onDeselect() {
			if (textSticker != null) {
				textSticker.setInEdit(false);
			}
			if (activeSticker != null) {
				activeSticker.setInEdit(false);
			}
		}
	};

	/**
	 * Draws the whole sticker container, at its on-screen size, to a bitmap and saves it as the
	 * sticker PNG.
	 */
	private void saveStickerSnapshot() {
		snapshot = captureScreen(stickerContainer);
		saveStickerImage(snapshot);
	}

	/**
	 * Bitmap.createBitmap throws for a width or height of zero, so the view must be laid out
	 * before it is captured.
	 */
	private Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the sticker bitmap as stickerimage.png in ContentSource.tempImageDir, after scaling
	 * it to the video size, and replaces any earlier file of that name. On success it registers
	 * the file with the media scanner and stores its path in appState. On failure it clears
	 * hasStickerImage and tells the user.
	 */
	private void saveStickerImage(Bitmap bitmap) {
		Log.v("TAG", "saveImageInCache is called");
		File f = Environment.getExternalStorageDirectory();
		if (!ContentSource.tempImageDir.exists()) {
			ContentSource.tempImageDir.mkdirs();
		}
		String filename = "stickerimage" + ".png";
		// With one fixed file name, each export overwrites the previous sticker image.
		if (new File(ContentSource.tempImageDir, filename).exists()) {
			new File(ContentSource.tempImageDir, filename).delete();
		}
		File file = new File(ContentSource.tempImageDir, filename);
		file.renameTo(file);
		String imageUri = "file://" + ContentSource.tempImageDir.getAbsolutePath() + "/" + filename;
		String imagePath = ContentSource.tempImageDir.getAbsolutePath() + "/" + filename;
		stickerImagePath = null;
		stickerImagePath = imagePath;
		Log.d("cache uri=", imageUri + " uri2" + imagePath);
		Bitmap copy = bitmap;
		// The bitmap is scaled whenever either side differs from MyApplication.videoWidth and
		// videoHeight, so the PNG has exactly the video's size; a capture already that size is
		// written as is.
		if (!(copy.getWidth() == MyApplication.videoWidth && copy.getHeight() == MyApplication.videoHeight)) {
			copy = BitmapUtils.scaleBitmap(copy, MyApplication.videoWidth, MyApplication.videoHeight);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			MediaScannerConnection.scanFile(this, new String[]{stickerImagePath}, new String[]{"image/*"}, null);
			// The path is recorded only after the PNG is written. A failed write leaves the
			// earlier path in place, and the movie goes without text.
			appState.setStickerPath(stickerImagePath);
		} catch (Exception e) {
			e.printStackTrace();
			appState.hasStickerImage = false;
			Toast.makeText(this, "Unable to save the text", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves edit mode from the previous active sticker, if any, to stickerView, which must not be
	 * null.
	 */
	private void setActiveSticker(StickerView stickerView){
		if(activeSticker != null){
			activeSticker.setInEdit(false);
		}
		this.activeSticker = stickerView;
		activeSticker.setInEdit(true);
	}

	/**
	 * Each flag, in the order transition, frame, audio, seconds, arrange, more, gives its button
	 * the border drawable when true and a transparent background when false.
	 */
	@SuppressLint("ResourceAsColor")
	private  void highlightButton(Boolean tr, Boolean fr, Boolean au, Boolean se, Boolean ar, Boolean mo){
		if(tr){
			transitionEffect.setBackgroundResource(R.drawable.border_2);
		}
		else{
			transitionEffect.setBackgroundColor(Color.TRANSPARENT);
		}
		if(fr){
			frameEffect.setBackgroundResource(R.drawable.border_2);
		}
		else{
			frameEffect.setBackgroundColor(Color.TRANSPARENT);
		}
		if(au){
			addAudioButton.setBackgroundResource(R.drawable.border_2);
		}
		else{
			addAudioButton.setBackgroundColor(Color.TRANSPARENT);
		}
		if(se){
			addSecondButton.setBackgroundResource(R.drawable.border_2);
		}
		else{
			addSecondButton.setBackgroundColor(Color.TRANSPARENT);
		}
		if(ar){
			arrangeImage.setBackgroundResource(R.drawable.border_2);
		}
		else{
			arrangeImage.setBackgroundColor(Color.TRANSPARENT);
		}
		if(mo){
			moreImages.setBackgroundResource(R.drawable.border_2);
		}
		else{
			moreImages.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Draws the same way as captureView, so the view must have a non-zero laid-out size.
	 */
	private Bitmap captureScreen(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The track comes from appState.getMusicData(), which the music picker or loadDefaultMusic
	 * sets. Looping lets a short track keep playing under a longer slideshow, which matches the
	 * modulo in seekPlayer.
	 */
	private void preparePlayer() {
		AdCloseListener music = appState.getMusicData();
		// Creates a new player from the stored music path on every call, in place of the old one,
		// which is released; with no track there is no player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (music != null) {
			mediaPlayer = MediaPlayer.create(this, Uri.parse(music.path));
			mediaPlayer.setLooping(true);
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Music starts here only once the loader is gone. While the loader still shows, updateProgress
	 * starts the music when the first frame appears, so sound does not run ahead of the picture.
	 */
	private void startPlayback() {
		if (loader.getVisibility() != View.VISIBLE && mediaPlayer != null
				&& !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	private void pausePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Collapses the bottom sheet if it is open and shows the frame panel in place of the
	 * transition panel and the seconds layout.
	 */
	private void showThemePanel() {
		if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			bottomSheetLayout.setVisibility(View.GONE);
		}
		subAnimationPanel.setVisibility(View.GONE);
		addSecondLayout.setVisibility(View.GONE);
		subThemePanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Does the same as showThemePanel, but for the transition panel.
	 */
	private void showAnimationPanel() {
		if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			bottomSheetLayout.setVisibility(View.GONE);
		}
		subThemePanel.setVisibility(View.GONE);
		addSecondLayout.setVisibility(View.GONE);
		subAnimationPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the views and sets the opening state: the transition tab lit with its panel shown,
	 * five icon tabs on the tab strip, and a touch handler on the sticker container.
	 */
	private void bindViews() {
		backButton = findViewById(R.id.icBack);
		doneButton = findViewById(R.id.icDone);
		loader =  findViewById(R.id.flLoader);
		previewImage = findViewById(R.id.previewImageView1);
		frameImage = findViewById(R.id.ivFrame);
		stickerContainer = findViewById(R.id.frmSticker);
		playSeekBar = findViewById(R.id.sbPlayTime);
		endTimeText = findViewById(R.id.tvEndTime);
		timeText =  findViewById(R.id.tvTime);
		playPauseView =  findViewById(R.id.ivPlayPause);
		animationList = findViewById(R.id.rvAnimation);
		themeList = findViewById(R.id.rvTheme);
		durationSeekBar = findViewById(R.id.durSeekBar);
		animationPanel = findViewById(R.id.llAnimation);
		themePanel = findViewById(R.id.llTheme);
		durationPanel =  findViewById(R.id.llDuration);
		musicPanel =  findViewById(R.id.llMusic);
		editPanel =findViewById(R.id.llEdit);
		emojiPanel = findViewById(R.id.llEmoji);
		addImagePanel =  findViewById(R.id.llAddImage);
		addImagesButton = findViewById(R.id.ivAddImages);
		subAnimationPanel = findViewById(R.id.llSubAnimation);
		subThemePanel =  findViewById(R.id.llSubTheme);
		subDurationPanel = findViewById(R.id.llSubDuration);
		subMusicPanel =  findViewById(R.id.llSubMusic);
		subEditPanel =findViewById(R.id.llSubEdit);
		subEmojiPanel =  findViewById(R.id.llSubEmoji);
		subAddPanel =  findViewById(R.id.llSubAdd);
		animTab = findViewById(R.id.textAnim);
		themeTab =  findViewById(R.id.textTheme);
		durationTab =  findViewById(R.id.textDur);
		musicTab =  findViewById(R.id.textMusic);
		editTab =  findViewById(R.id.textEdit);
		emojiTab =  findViewById(R.id.textEmoji);
		addImageTab =  findViewById(R.id.textAddImage);
		animIndicator = findViewById(R.id.viewAnim1);
		themeIndicator =  findViewById(R.id.viewTheme1);
		durationIndicator = findViewById(R.id.viewDur1);
		musicIndicator =  findViewById(R.id.viewMusic1);
		editIndicator =  findViewById(R.id.viewEdit1);
		emojiIndicator = findViewById(R.id.viewEmoji1);
		addIndicator =  findViewById(R.id.viewAdd1);
		addMusicLayout = findViewById(R.id.llAddMusic);
		songNameText =  findViewById(R.id.txtSongName);
		addAnotherButton = findViewById(R.id.ivAddAnother);
		deleteButton = findViewById(R.id.ivDelete);
		addTextButton =  findViewById(R.id.ivAddText);
		// The opening state starts from the all-off reset and then lights one tab, the same
		// pattern onClick uses.
		resetTabIcons();
		animTab.setColorFilter(getResources().getColor(R.color.selectedicon));
		animIndicator.setVisibility(View.VISIBLE);
		hideSubPanels();
		subAnimationPanel.setVisibility(View.VISIBLE);
		tabLayout =  findViewById(R.id.tabLayout);
		pager = findViewById(R.id.pager);
		// Five tabs are added with no text; the loop below gives each its icon by position.
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.cat_t_1);
                    break;
                case 1:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.cat_2);
                    break;
                case 2:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.cat_3);
                    break;
                case 3:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.cat_4);
                    break;
                case 4:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.cat_5);
                    break;
            }
        }
        // A touch on the container turns off sticker editing. Returning false leaves the event
        // unconsumed by this listener.
        stickerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerDeselector.onDeselect();
                return false;
            }
        });
	}

	/**
	 * Greys all seven tab icons and hides their indicators; callers then light one tab.
	 */
	private void resetTabIcons(){
		animTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		themeTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		durationTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		musicTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		editTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		emojiTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		addImageTab.setColorFilter(getResources().getColor(R.color.unselectedicon));
		animIndicator.setVisibility(View.GONE);
		themeIndicator.setVisibility(View.GONE);
		durationIndicator.setVisibility(View.GONE);
		musicIndicator.setVisibility(View.GONE);
		editIndicator.setVisibility(View.GONE);
		emojiIndicator.setVisibility(View.GONE);
		addIndicator.setVisibility(View.GONE);
	}

	/**
	 * Hides all seven sub panels; callers show one afterwards.
	 */
	private void hideSubPanels(){
		subAnimationPanel.setVisibility(View.GONE);
		subThemePanel.setVisibility(View.GONE);
		subDurationPanel.setVisibility(View.GONE);
		subMusicPanel.setVisibility(View.GONE);
		subEditPanel.setVisibility(View.GONE);
		subEmojiPanel.setVisibility(View.GONE);
		subAddPanel.setVisibility(View.GONE);
	}

	/**
	 * Loads the saved seconds per image and the selected images from MyApplication and sizes the
	 * seek bar and end time from them. It then shows the first image, sets up the transition list,
	 * starts the music and the tick loop, and wires the duration slider. It needs at least one
	 * selected image, because get(0) reads the first.
	 */
	private void initSettings() {
		secondsPerImage = appState.getSecond();
		inflater = LayoutInflater.from(this);
		requestManager = Glide.with(this);
		appState =MyApplication.getInstance();
		clipList = appState.getSelectedImages();
		for (int i=0;i<clipList.size();i++) {
			Log.i("hr", "init: "+clipList.get(i).getLabel());
		}
		// For example, 5 images at 30 frames each give a maximum of 4 x 30 = 120, since the count
		// leaves out the last image. One image gives 0, and updateProgress then treats every tick
		// as the end.
		playSeekBar.setMax((clipList.size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE);
		// The same count in seconds: 5 images at 2 s give 8 s, shown as 00:08.
		final int secondsDuration = (int) ((clipList.size() - 1) * (secondsPerImage));
		String eTime = String.format("%02d:%02d", secondsDuration / 60,
				secondsDuration % 60);
		endTimeText.setText(eTime);
		setupAnimationList();
		// The first source image is shown until rendered frames arrive.
		requestManager.load(appState.getSelectedImages().get(0).imagePath).into(previewImage);
		loadDefaultMusic();
		playbackTask.resume();
		// The slider takes whole seconds, so 2.5 shows as step 2. The listener is attached after
		// this call, so this starting position does not change secondsPerImage.
		durationSeekBar.setProgress((int)secondsPerImage);
		durationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {}
			@Override public void onProgressChanged(DiscreteSeekBar discreteSeekBar, final int value, boolean b) {
				sliderValue = value;
				// the last slider step opens a dialog for a custom duration
				if(value==6) {
					// The preview pauses while the dialog is open; OK with a valid value resumes
					// it.
					playbackTask.pause();
					final Dialog dialog = new Dialog(VideoPrivewActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.max_duration_dialog);
					removeSecondButton = (ImageView) dialog.findViewById(R.id.icRemove);
					removeSecondButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Minus and plus start from the typed value, or 0 for text that is not
							// a number, and write the result back as a float, so 5 becomes "4.0".
							tempSeconds = typedSeconds();
							tempSeconds -= 1;
							secondsInput.setText(String.valueOf(tempSeconds));
						}
					});
					plusSecondButton = (ImageView) dialog.findViewById(R.id.icPlus);
					plusSecondButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							tempSeconds = typedSeconds();
							tempSeconds += 1;
							secondsInput.setText(String.valueOf(tempSeconds));
						}
					});
					// The buttons above read secondsInput only when clicked, which is after this
					// assignment.
					secondsInput =  dialog.findViewById(R.id.edSecond);
					// The dialog opens at 6, the value of the step that opened it.
					secondsInput.setText("6");
					okSecondsText =  dialog.findViewById(R.id.txtOk);
					okSecondsText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							String secondsText = secondsInput.getText().toString();
							// Custom durations are accepted only from 1 to 10 seconds inclusive; a
							// field with no number in it is refused as well.
							if (typedSeconds() <= 10 && typedSeconds() >= 1) {
								secondsPerImage = typedSeconds();
								appState.setSecond(secondsPerImage);
								Log.i("hr", "onClick: "+appState.getSecond());
								playbackTask.resume();
								// Values under 6 move the slider to their whole part; from 6 up it
								// stays on the last step.
								if(secondsPerImage<6) {
									durationSeekBar.setProgress((int) secondsPerImage);
								}
								dialog.dismiss();
							} else {
								Toast.makeText(VideoPrivewActivity.this, "Duration must be less " +
										"than or equals to 10 second and more than or equals to 1 second!", Toast.LENGTH_SHORT).show();
							}
						}
					});
					dialog.show();
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					Window window = dialog.getWindow();
					lp.copyFrom(window.getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);
				}else {
					// Any other step becomes the seconds per image directly: step 4 gives 4 s and
					// a tick of about 133 ms.
					secondsPerImage = sliderValue;
					appState.setSecond(secondsPerImage);
					playbackTask.resume();
				}
			}
			@Override public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {}
		});
	}

	/** The seconds typed in the custom duration dialog, 0 when its field holds no number. */
	private float typedSeconds() {
		try {
			return Float.parseFloat(secondsInput.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Fills the transition list from transitionIds and gives both lists a one-row horizontal grid;
	 * the frame list gets its adapter later, in setupThemeList.
	 */
	private void setupAnimationList() {
		animationAdapter = new ThemeAdapter(VideoPrivewActivity.this, transitionIds);
        new LinearLayoutManager(VideoPrivewActivity.this, 0, false);
        LinearLayoutManager llm = new GridLayoutManager(VideoPrivewActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        animationList.setLayoutManager(llm);
		animationList.setItemAnimator(new DefaultItemAnimator());
		animationList.setAdapter(animationAdapter);
		themeList.setLayoutManager(new GridLayoutManager(VideoPrivewActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));
		themeList.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * FrameAdapter reports picks to onFrameSelected through this activity; loadFrames must have
	 * filled frames before this runs.
	 */
	private void setupThemeList() {
		themeAdapter = new FrameAdapter(this,frames,this);
		themeList.setAdapter(themeAdapter);
	}

	/**
	 * Builds the overlay list. Entry 0 is the no-frame choice and the rest are frame drawables,
	 * each passed as both of FrameItem's drawable ids.
	 */
	private void loadFrames() {
		frames = new ArrayList<>();
		frames.add(new FrameItem(1,R.drawable.frame_none_selected,R.drawable.frame_none_selected,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm16,R.drawable.frm16,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm20,R.drawable.frm20,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm14,R.drawable.frm14,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm31,R.drawable.frm31,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm15,R.drawable.frm15,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm6,R.drawable.frm6,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm11,R.drawable.frm11,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm26,R.drawable.frm26,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm29,R.drawable.frm29,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm25,R.drawable.frm25,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm30,R.drawable.frm30,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm13,R.drawable.frm13,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm32,R.drawable.frm32,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm33,R.drawable.frm33,"Frame"));
		frames.add(new FrameItem(1,R.drawable.frm12,R.drawable.frm12,"Frame"));
	}

	/**
	 * All these views go to the single onClick switch, which tells them apart by id.
	 */
	private void setClickListeners() {
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		findViewById(R.id.video_clicker).setOnClickListener(this);
		playSeekBar.setOnSeekBarChangeListener(this);
		addMusicLayout.setOnClickListener(this);
		addAnotherButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		animationPanel.setOnClickListener(this);
		themePanel.setOnClickListener(this);
		durationPanel.setOnClickListener(this);
		musicPanel.setOnClickListener(this);
		editPanel.setOnClickListener(this);
		emojiPanel.setOnClickListener(this);
		addTextButton.setOnClickListener(this);
		addImagePanel.setOnClickListener(this);
		addImagesButton.setOnClickListener(this);
	}

	/**
	 * Runs one playback step from each tick and from seek bar changes during a drag. It wraps at
	 * the end, hides the loader once frames show, and records how many frames exist. When the bar
	 * is behind that count, it shows frame frameIndex and advances.
	 */
	private synchronized void updateProgress() {
		try {
			// At the end, reset pauses the loop, so the tick that reaches the last frame does not
			// repost itself. The preview then stops at the start until it is tapped.
			if (frameIndex >= playSeekBar.getMax()) {
				frameIndex = 0;
				savedFrame = 0;
				playbackTask.reset();
			} else {
				// The first shown frame removes the loader and starts the music that startPlayback
				// held back.
				if (frameIndex > 0 && loader.getVisibility() == View.VISIBLE) {
					loader.setVisibility(View.GONE);
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
				}
				// secondary progress = number of frames rendered so far
				playSeekBar.setSecondaryProgress(MyApplication.videoImages.size());
				// No frame is shown once the bar has caught up with rendering; the tick just waits
				// for the service. Since progress is at least 0, this branch runs only when at
				// least one frame is rendered, so the modulo below never divides by zero.
				if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {
					// Keeps the index inside the rendered list.
					frameIndex %= MyApplication.videoImages.size();
					// A signature built from the current time gives each load a new cache key, so
					// Glide decodes the file afresh instead of returning an earlier bitmap for the
					// same path.
					requestManager.load(MyApplication.videoImages.get(frameIndex)).asBitmap()
							.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(new SimpleTarget<Bitmap>() {
								@Override public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
									previewImage.setImageBitmap(bitmap);
								}
							});
					// The index moves on right after the load is requested, so the bar and the
					// time label count the frames shown.
					frameIndex++;
					if (!isSeeking) {
						playSeekBar.setProgress(frameIndex);
					}
					// For example, frame 45 at 2 s per image gives 45 / 30 x 2 = 3 s, shown as
					// 00:03.
					int secs = (int) (frameIndex / (float) ImageCreatorService.FRAMES_PER_IMAGE * secondsPerImage);
					int mins = secs / 60;
					secs = secs % 60;
					timeText.setText(String.format("%02d:%02d", mins, secs));
					// The end time is recomputed on each tick, so a new seconds-per-image value
					// shows at once.
					final int secondsDuration = (int) ((clipList.size() - 1) * (secondsPerImage));
					String eTime = String.format("%02d:%02d", secondsDuration / 60, secondsDuration % 60);
					endTimeText.setText(eTime);
				}
				savedFrame = frameIndex;
			}
		} catch (Exception e) {
			// Any exception in a step is dropped and only renews requestManager. The loop keeps
			// running, and the next tick tries again.
			requestManager = Glide.with(this);
		}
	}

	/**
	 * Switches the pager and gives the chosen tab its highlighted icon; onTabUnselected puts the
	 * plain one back.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		pager.setCurrentItem(tab.getPosition());
		switch (tab.getPosition()) {
			default:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_t_1);
				break;
			case 1:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_t_2);
				break;
			case 2:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_t_3);
				break;
			case 3:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_t_4);
				break;
			case 4:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_t_5);
				break;
		}
	}

	/**
	 * Position 0 clears the overlay; any other position lays that frame drawable over the preview.
	 * notifyDataSetChanged then rebinds every row with the new selected position.
	 */
	@Override
	public void onFrameSelected(int position) {
		themeAdapter.setSelectedPosition(position);
		if(position == 0){
			frameImage.setImageResource(0);
		} else {
			frameImage.setImageResource(frames.get(position).getFrameResId());
		}
		themeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		switch (tab.getPosition()) {
			default:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_1);
				break;
			case 1:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_2);
				break;
			case 2:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_3);
				break;
			case 3:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_4);
				break;
			case 4:
				tabLayout.getTabAt(tab.getPosition()).setIcon(R.mipmap.cat_5);
				break;
		}
	}

	@Override public void onTabReselected(TabLayout.Tab tab) {}

	/**
	 * The playback loop: each run does one updateProgress step and reposts itself on the handler
	 * while paused is false. resume, pause and reset change that flag and the music together.
	 */
	class PlaybackRunner implements Runnable {
		boolean paused = false;
		ArrayList<MediaItem> clips = new ArrayList<>();
		public boolean isPaused() {
			return paused;
		}
		public void resume() {
			paused = false;
			startPlayback();
			// The tick delay scales with secondsPerImage, so one image's 30 frames take
			// secondsPerImage seconds, as the time label, the music and the video count them.
			// Example: at 2 s per image each tick is 67 ms. A tick still scheduled is dropped, so
			// one loop runs however often play starts.
			handler.removeCallbacks(playbackTask);
			handler.postDelayed(playbackTask, Math.round(1000.0f*secondsPerImage/ImageCreatorService.FRAMES_PER_IMAGE));
			// The play/pause view fades out over 500 ms and is hidden when the fade ends.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					playPauseView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					playPauseView.setVisibility(View.INVISIBLE);
				}
			});
			playPauseView.startAnimation(anim);
		}
		public void pause() {
			// Pausing only sets the flag and leaves any pending tick in place. That tick still
			// runs one more step, then stops reposting.
			paused = true;
			pausePlayback();
			// The play/pause view fades in over 500 ms and stays visible, because fillAfter keeps
			// the end state.
			AlphaAnimation anim = new AlphaAnimation(0, 1f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			playPauseView.startAnimation(anim);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					playPauseView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		/**
		 * Rewinds to the first frame and rebuilds the player, so the music restarts from its
		 * beginning on the next resume. setProgress(0) passes through onProgressChanged, which
		 * also sets frameIndex to 0.
		 */
		public void reset() {
			pause();
			frameIndex = 0;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			preparePlayer();
			playSeekBar.setProgress(frameIndex);
		}
		@Override public void run() {
			updateProgress();
			if (!paused) {
				handler.postDelayed(playbackTask, Math.round(1000.0f*secondsPerImage/ImageCreatorService.FRAMES_PER_IMAGE));
			}
		}
	}

	/**
	 * Drops all rendered frames and cached images and returns the preview to its loading state,
	 * then reloads the music as at start.
	 */
	public void resetProject() {
		MyApplication.imagesChanged = false;
		MyApplication.videoImages.clear();
		handler.removeCallbacks(playbackTask);
		playbackTask.reset();
		// Glide requires its memory cache to be cleared on the main thread and its disk cache off
		// it, so the disk clearing runs on its own thread.
		Glide.get(this).clearMemory();
		new Thread() {
			@Override public void run() {
				Glide.get(getApplicationContext()).clearDiskCache();
			}
		}.start();
		// Temp files are deleted and the loader is shown, so startPlayback holds the music until
		// the first new frame.
		ContentSource.deleteTempFiles();
		requestManager = Glide.with(this);
		loader.setVisibility(View.VISIBLE);
		loadDefaultMusic();
	}

	/**
	 * With music already picked, this just resumes playback. Otherwise a worker thread copies the
	 * bundled default track to temp.mp3 in ContentSource.tempAudioDir and stores it as the music
	 * in appState; the UI thread then rebuilds the player and resumes.
	 */
	public void loadDefaultMusic() {
		if (MyApplication.isMusicSelected) {
			playbackTask.resume();
		} else {
			new Thread() {
				@Override public void run() {
					final MusicResource mr = MyApplication.defaultMusic;
					try {
						// copies the bundled default track to a temp file
						ContentSource.tempAudioDir.mkdirs();
						File output = new File(ContentSource.tempAudioDir, "temp.mp3");
						if(output.exists()){
							ContentSource.deleteFile(output);
						}
						InputStream in = getResources().openRawResource(mr.getResId());
						FileOutputStream out = new FileOutputStream(output);

						byte[] buff = new byte[1024];
						int read = 0;

						// Copies in 1 KB chunks; read returns -1 at the end of the resource, which
						// ends the loop.
						while ((read = in.read(buff)) > 0) {
							out.write(buff, 0, read);
						}
						in.close();
						out.close();
						// Opening the copy with prepare() makes an unreadable file throw into the
						// catch before its path is stored.
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(output.getAbsolutePath());
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.prepare();
						// The music record gets the copy's path and the name "temp".
						final AdCloseListener mi = new AdCloseListener();
						mi.path = output.getAbsolutePath();
						player.setOnPreparedListener(new OnPreparedListener() {
							@Override public void onPrepared(MediaPlayer mp) {
								mi.duration = mp.getDuration();
								mp.release();
							}
						});
						mi.name = "temp";
						appState.setMusicData(mi);
					} catch (Exception e) {
						// Neither the preview nor the movie takes an earlier or missing track.
						appState.setMusicData(null);
					}
					// The toast and the new player are handled on the UI thread, where the tick
					// loop also runs.
					runOnUiThread(new Runnable() {
						@Override public void run() {
							if (appState.getMusicData() == null) {
								Toast.makeText(VideoPrivewActivity.this, "Unable to load the music", Toast.LENGTH_SHORT).show();
							}
							preparePlayer();
							playbackTask.resume();
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Handles results from the screens this one opened: music, images, restart, 105 and share.
	 * Each image or restart result updates clipList, the seek bar maximum and the end time, and
	 * restarts ImageCreatorService when its frames no longer match.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cleared on every return, whatever the result.
		appState.isFromPreviewEdit = false;
		// A cancelled screen changes nothing else.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_MUSIC:
					// Marks the music as picked, so loadDefaultMusic does not replace it. The
					// preview then restarts from frame 0 with a player built from the new track.
					MyApplication.isMusicSelected = true;
					frameIndex = 0;
					songNameText.setText("");
					Log.i("hr", "onActivityResult: "+appState.getMusicData().name);
					songNameText.setText(appState.getMusicData().name);
					preparePlayer();
					break;
				case REQUEST_IMAGES:
					Log.i("hr", "onActivityResult: 102");
					if (hasSelectionChanged()) {
						// A changed selection stops rendering, marks it incomplete and rewinds.
						// The frame list is cleared and the new render starts 1000 ms later,
						// posted through the seek bar's handler.
						stopService(new Intent(getApplicationContext(), ImageCreatorService.class));
						// An export started before the new render waits for its frames.
						ImageCreatorService.isImageComplete = false;
						playbackTask.reset();
						playSeekBar.postDelayed(new Runnable() {
							@Override public void run() {
								MyApplication.imagesChanged = false;
								MyApplication.videoImages.clear();
								MyApplication.frameLimit = Integer.MAX_VALUE;
								Intent intent1=new Intent(getApplicationContext(), ImageCreatorService.class);
								intent1.putExtra("selected_theme", appState.getSelectedTheme(getApplicationContext()));
								startService(intent1);
							}
						}, 1000);
						clipList = appState.getSelectedImages();
						final int secondsDuration = (int) ((clipList.size() - 1) * (secondsPerImage));
						playSeekBar.setMax((appState.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE);
						String eTime = String.format("%02d:%02d", secondsDuration / 60, secondsDuration % 60);
						endTimeText.setText(eTime);
					} else {
						// With the same selection, frames are rebuilt only when the previous
						// render had completed; otherwise nothing is restarted and the existing
						// frames stay.
						if (ImageCreatorService.isImageComplete) {
							MyApplication.imagesChanged = false;
							MyApplication.videoImages.clear();
							MyApplication.frameLimit = Integer.MAX_VALUE;
							Intent intent1=new Intent(getApplicationContext(), ImageCreatorService.class);
							intent1.putExtra("selected_theme", appState.getSelectedTheme(getApplicationContext()));
							startService(intent1);
							frameIndex = 0;
							playSeekBar.setProgress(frameIndex);
						}
						clipList = appState.getSelectedImages();
						final int secondsDuration = (int) ((clipList.size() - 1) * (secondsPerImage));
						playSeekBar.setMax((appState.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE);
						String eTime = String.format("%02d:%02d", secondsDuration / 60, secondsDuration % 60);
						endTimeText.setText(eTime);
					}
					break;
					case REQUEST_RESTART:
						// A restart rewinds, then renders again when the last render finished or
						// the service is not running; a render still in progress is kept.
						playbackTask.reset();
						if (ImageCreatorService.isImageComplete || !MyApplication.isServiceRunning(appState, ImageCreatorService.class)) {
							MyApplication.imagesChanged = false;
							MyApplication.videoImages.clear();
							MyApplication.frameLimit = Integer.MAX_VALUE;
							Intent intent1=new Intent(getApplicationContext(), ImageCreatorService.class);
							intent1.putExtra("selected_theme", appState.getSelectedTheme(getApplicationContext()));
							startService(intent1);
						}
						frameIndex = 0;
						playSeekBar.setProgress(frameIndex);
						clipList = appState.getSelectedImages();
						final int secondsDuration2 = (int) ((clipList.size() - 1) * (secondsPerImage));
						playSeekBar.setMax((appState.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE);
						String eTime2 = String.format("%02d:%02d", secondsDuration2 / 60, secondsDuration2 % 60);
						endTimeText.setText(eTime2);
						break;
					case 105:
						// Handled the same way as REQUEST_RESTART.
						playbackTask.reset();
						if (ImageCreatorService.isImageComplete || !MyApplication.isServiceRunning(getApplicationContext(), ImageCreatorService.class)) {
							MyApplication.imagesChanged = false;
							MyApplication.videoImages.clear();
							MyApplication.frameLimit = Integer.MAX_VALUE;
							Intent intent1=new Intent(getApplicationContext(), ImageCreatorService.class);
							intent1.putExtra("selected_theme", appState.getSelectedTheme(getApplicationContext()));
							startService(intent1);
						}
						frameIndex = 0;
						playSeekBar.setProgress(frameIndex);
						clipList = appState.getSelectedImages();
						final int secondsDuration3 = (int) ((clipList.size() - 1) * (secondsPerImage));
						playSeekBar.setMax((appState.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE);
						String eTime3 = String.format("%02d:%02d", secondsDuration3 / 60, secondsDuration3 % 60);
						endTimeText.setText(eTime3);
						break;
					case 112:
						// The share screen's OK result closes this screen with OK as well.
						setResult(RESULT_OK);
						finish();
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open bottom sheet; only when the sheet is collapsed does the
		// activity handle back.
		if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			bottomSheetLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Dispatches every click registered in setClickListeners by view id; an id with no case does
	 * nothing.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.icBack:
				finish();
				break;
			case R.id.icDone:
				// Editing is switched off before the snapshot. The sticker image is saved only
				// when the container holds stickers, and the export starts either way.
				stickerDeselector.onDeselect();
				if (stickerContainer.getChildCount() > 0) {
					appState.hasStickerImage = true;
					saveStickerSnapshot();
				}
				startVideoCreation();
				break;
			case R.id.ivAddAnother:
				// The loader is hidden before the picker opens, so startPlayback may start the new
				// music afterwards.
				loader.setVisibility(View.GONE);
				openMusicPicker();
				break;
			case R.id.video_clicker:
				// A tap on the preview toggles the loop.
				if (playbackTask.isPaused()) {
					playbackTask.resume();
				} else {
					playbackTask.pause();
				}
				break;
			case R.id.ivDelete:
				// Removing the music pauses the preview, shows the prompt text again and loads the
				// default track the same way loadDefaultMusic does, but without resuming playback
				// afterwards.
				playbackTask.pause();
				songNameText.setText("");
				songNameText.setText(getResources().getString(R.string.tap_to_music));
				addAnotherButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				new Thread() {
					@Override public void run() {
						final MusicResource mr = MyApplication.defaultMusic;
						try {
							ContentSource.tempAudioDir.mkdirs();
							File output = new File(ContentSource.tempAudioDir, "temp.mp3");
							if(output.exists()){
								ContentSource.deleteFile(output);
							}
							InputStream in = getResources().openRawResource(mr.getResId());
							FileOutputStream out = new FileOutputStream(output);
							byte[] buff = new byte[1024];
							int read = 0;
							while ((read = in.read(buff)) > 0) {
								out.write(buff, 0, read);
							}
							in.close();
							out.close();
							MediaPlayer player = new MediaPlayer();
							player.setDataSource(output.getAbsolutePath());
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.prepare();
							final AdCloseListener mi = new AdCloseListener();
							mi.path = output.getAbsolutePath();
							player.setOnPreparedListener(new OnPreparedListener() {
								@Override public void onPrepared(MediaPlayer mp) {
									mi.duration = mp.getDuration();
									mp.release();
								}
							});
							mi.name = "temp";
							appState.setMusicData(mi);
						} catch (Exception e) {
							appState.setMusicData(null);
						}
						runOnUiThread(new Runnable() {
							@Override public void run() {
								if (appState.getMusicData() == null) {
									Toast.makeText(VideoPrivewActivity.this, "Unable to load the music", Toast.LENGTH_SHORT).show();
								}
								preparePlayer();
								}
						});
					}
				}.start();
				break;
			case R.id.ivAddText:
				showAddTextDialog();
				break;
				case R.id.llTheme:
					// Each panel tab resets all tabs, lights its own, and swaps panels only when
					// its panel is not already shown.
					resetTabIcons();
					themeTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					themeIndicator.setVisibility(View.VISIBLE);
					if(subThemePanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subThemePanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llAnimation:
					resetTabIcons();
					animTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					animIndicator.setVisibility(View.VISIBLE);
					if(subAnimationPanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subAnimationPanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llDuration:
					resetTabIcons();
					durationTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					durationIndicator.setVisibility(View.VISIBLE);
					if(subDurationPanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subDurationPanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llMusic:
					resetTabIcons();
					musicTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					musicIndicator.setVisibility(View.VISIBLE);
					if(subMusicPanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subMusicPanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llEdit:
					resetTabIcons();
					editTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					editIndicator.setVisibility(View.VISIBLE);
					if(subEditPanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subEditPanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llEmoji:
					resetTabIcons();
					emojiTab.setColorFilter(getResources().getColor(R.color.selectedicon));
					emojiIndicator.setVisibility(View.VISIBLE);
					if(subEmojiPanel.getVisibility() != View.VISIBLE) {
						hideSubPanels();
						subEmojiPanel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.llAddMusic:
					loader.setVisibility(View.GONE);
					openMusicPicker();
					break;
				case R.id.ivAddImages: {
					// Same hand-off as the moreImages button in onCreate.
					loader.setVisibility(View.GONE);
					MyApplication.imagesChanged = true;
					appState.isFromPreviewEdit = true;
					selectedClips.clear();
					selectedClips.addAll(clipList);
					Intent intent = new Intent(this, ImageSelectionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("extra_from_preview", true);
					intent.putExtra("Size", selectedClips.size());
					startActivityForResult(intent, REQUEST_IMAGES);
					break;
				}
				case R.id.llAddImage:
					resetTabIcons();
				addImageTab.setColorFilter(getResources().getColor(R.color.selectedicon));
				addIndicator.setVisibility(View.VISIBLE);
				if(subAddPanel.getVisibility() != View.VISIBLE) {
					hideSubPanels();
					subAddPanel.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Both overrides return the superclass result unchanged.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Dismissing the dialog and removing the tick keep them from outliving the activity, and the
	 * player is released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		handler.removeCallbacks(playbackTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the loop and the music.
		playbackTask.pause();
		if (progressDialog != null && progressDialog.isShowing()) {
		}
	}

	/**
	 * Runs for every change, including setProgress calls from code, so frameIndex follows the bar.
	 * During a drag the bar cannot pass the rendered frames. Dragging to 20 with 40 rendered shows
	 * frame 20 and moves the music to the following frame's time. Dragging to 70 puts the bar back
	 * at 40, and the nested call this causes sets frameIndex to 40.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		frameIndex = progress;
		if (isSeeking) {
			seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
			updateProgress();
			seekPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog != null && progressDialog.isShowing()) {
		}
		// The export listener is reinstalled on each resume because onStop clears it. While
		// stopped, progress callbacks never reach this screen; an export that ended meanwhile is
		// finished below.
		appState.setOnProgressListener(new ExportListener() {
			@Override public void onProgress(final float p) {
				if (circularProgress != null) {
					runOnUiThread(new Runnable() {
						@Override public void run() {
							// export progress is shown on the 25..100% range
							int progress = (int) (25.0f + 75.0f * p / 100.0f);
							// For example, 40% from the service shows as 25 + 75 x 40 / 100 = 55%.
							progressText.setText(String.format("Creating Video %02d%%", progress));
						}
					});
				}
			}
			// Stores the path, closes the progress dialog and opens the share screen.
			@Override public void onProgressFinish(String path) {
				outputPath = path;
				Log.i("hr", "onProgressFinish: "+outputPath);
				progressDialog.dismiss();
				shareVideo();
			}
		});
		// finishedPath is cleared before it is passed on, so a finished export is handled once.
		if (progressDialog != null && progressDialog.isShowing() && CreateVideoService.finishedPath != null) {
			String path = CreateVideoService.finishedPath;
			CreateVideoService.finishedPath = null;
			appState.getOnProgressListener().onProgressFinish(path);
		}

	}
	
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Set while the finger is on the bar; onStopTrackingTouch clears it, and the tick then
		// moves the bar again.
		isSeeking = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {}
		Log.i("hr", "onStop: vp");
		appState.setOnProgressListener(null);
		MyApplication.isServiceRunning(this, CreateVideoService.class);
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		isSeeking = false;
	}
}
