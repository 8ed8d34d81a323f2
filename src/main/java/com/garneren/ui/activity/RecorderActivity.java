/*
 * Records a short video as a series of press-and-hold segments, shows each one as a progress bar,
 * then joins and crops them into one final file. Holding the shoot button starts a MediaRecorder
 * on the open camera, writing to a new timestamped file. Releasing it stops the recorder and
 * stores that file path and the chronometer time on the newest ProgressLinearLayout in videoBean.
 * The complete button, or any shoot touch once the chronometer passes 5 seconds, calls mergeVideo.
 * mergeVideo appends the segments' tracks with mp4parser, then a background thread runs
 * FfmpegController on the result. The outcome returns to the UI thread through mHandler, which
 * either opens the publish screen or clears the files and finishes.
 */
package com.garneren.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.MyChronometer;
import com.garneren.ui.widget.ProgressLinearLayout;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.FileUtility;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.easemob.util.EMLog;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**视频录制界面*/
public class RecorderActivity extends BaseFragmentActivity implements
		Camera.AutoFocusCallback, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Also used as the wake lock tag, both in onCreate and when onResume acquires the lock again.
	 */
	private static final String CLASS_LABEL = "RecordActivity";
	private ImageView tip_arrow;
	private TextView tips;
	private Camera mCamera;
	private MediaRecorder mediaRecorder;
	private VideoView mVideoView;
	private SurfaceHolder mSurfaceHolder;
	private PowerManager.WakeLock mWakeLock;
	MyChronometer mChronometer;
	RelativeLayout back;
	RelativeLayout camera;
	RelativeLayout light;
	ImageButton delete;
	ImageButton complete;
	private CheckBox lightCb;
	private LinearLayout progress;
	/**
	 * Set on the compression thread in compressSize and read by mHandler on success, so it is only
	 * valid once compress_success arrives.
	 */
	public String finalPath;
	/**
	 * Once true, the shoot touch listener ignores every further touch; it is set when recording
	 * auto-completes past 5 seconds.
	 */
	boolean isDown;
	/**
	 * Tells ACTION_UP whether the matching ACTION_DOWN really started the recorder, so it either
	 * stops recording or only releases it.
	 */
	boolean recordStarted;
	/**
	 * Output file of the recorder built most recently; completeVideoBean copies it into the newest
	 * segment.
	 */
	String localPath = "";
	/**
	 * Used for the camera preview, the recorder video size and the compression sizes;
	 * handleSurfaceChanged may overwrite these defaults.
	 */
	int previewWidth = 640;
	int previewHeight = 480;
	/**
	 * 0 opens camera id 0, shows the flash button and uses orientation hint 90; 1 opens camera id
	 * 1, uses hint 270 and crop offset previewWidth / 2.
	 */
	int frontCamera = 0;
	Camera.Parameters cameraParameters = null;
	/**
	 * Message codes for mHandler; any other code only makes the complete button clickable again.
	 */
	private static final int media_recorder_error = -1;
	private static final int compress_success = 0;
	Button shoot;
	/**
	 * -1 means no frame rate is set on the recorder; handleSurfaceChanged fills it from the
	 * camera's supported rates.
	 */
	int defaultVideoFrameRate = -1;
	LoadingDialog loading;
	/**
	 * One progress bar per recorded segment, in recording order; most code works on the last
	 * element and needs the list to be non-empty.
	 */
	ArrayList<ProgressLinearLayout> videoBean;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_recorder_video);
		// The screen-bright wake lock keeps the display on while recording; onPause releases it
		// and onResume acquires a new one.
		mWakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
		mWakeLock.acquire();
		// Clears leftovers in both the segment and final folders before any recording starts.
		deleteFile(true);
		initViews();
	}
	
	/**删除数据*/
	public void deleteFile(boolean deleteFinalPath){
		// Creates each folder if missing, otherwise empties it; passing false keeps the final
		// folder so a freshly compressed file survives after success.
		File file = new File(FilePathManager.videoPath);
		if(!file.exists()){
			file.mkdirs();
		}else{
			try {
				FileUtility.deleteFolderFile(FilePathManager.videoPath, false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if(deleteFinalPath){
			File finalFile = new File(FilePathManager.finalVideoPath);
			if(!finalFile.exists()){
				finalFile.mkdirs();
			}else{
				try {
					FileUtility.deleteFolderFile(FilePathManager.finalVideoPath, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**初始化View*/
	@SuppressWarnings("deprecation")
	private void initViews() {
		loading = new LoadingDialog(this, getResources().getString(R.string.loading_tip));
		tips = ((TextView) findViewById(R.id.tips));
		tip_arrow = ((ImageView) findViewById(R.id.tip_arrow));
		progress = ((LinearLayout) findViewById(R.id.progressLL));
		videoBean = new ArrayList<ProgressLinearLayout>();
		mVideoView = (VideoView) findViewById(R.id.mVideoView);
		int screenWidth=BaseApplication.getInstance().getScreenWith();
		// A 4:3 preview turned upright by setDisplayOrientation(90) is taller than wide, e.g. a
		// 720 px wide screen gets a 960 px tall view.
		int height=screenWidth*4/3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 15);
		params.addRule(RelativeLayout.BELOW,R.id.top);
		// Puts the 15 px progress strip screenWidth * 3 / 4 below the top bar, e.g. 540 px on a
		// 720 px wide screen.
		params.topMargin=screenWidth*3/4;
		progress.setLayoutParams(params);
		RelativeLayout.LayoutParams paramsVideoView = new RelativeLayout.LayoutParams(screenWidth, height);
		paramsVideoView.addRule(RelativeLayout.BELOW, R.id.top);
		mVideoView.setLayoutParams(paramsVideoView);
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusOnTouch(event);
				// Returns false so the touch is not consumed after the focus request is sent.
				return false;
			}
		});
		mSurfaceHolder = mVideoView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer surfaces are needed for the camera preview on older Android versions; the
		// callback opens the camera in surfaceCreated.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mChronometer = (MyChronometer) findViewById(R.id.chronometer);
		camera = (RelativeLayout) findViewById(R.id.camera);
		camera.setOnClickListener(this);
		light = (RelativeLayout) findViewById(R.id.light);
		light.setOnClickListener(this);
		lightCb = (CheckBox) findViewById(R.id.light_cb);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		delete = (ImageButton) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		complete = (ImageButton) findViewById(R.id.complete);
		complete.setOnClickListener(this);
		shoot = (Button) findViewById(R.id.shoot);
		shoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (!isDown) {
					// More than 2 whole seconds matches the threshold onClick uses before it
					// allows completing.
					if (mChronometer.second > (2)) {
						complete.setBackgroundResource(R.drawable.video_complete_2);
					}
					// Past 5 seconds the next touch event of any kind, including a move, ends
					// everything: it pauses the chronometer, finalizes the last segment, stops the
					// recorder and merges.
					if (mChronometer.second > (5)) {
						isDown = true;
						mChronometer.pause();
						completeVideoBean();
						stopRecording();
						mergeVideo();
						return false;
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							delete.setBackgroundResource(R.drawable.video_delete_1);
							// A new press cancels a pending delete mark on the last segment by
							// restoring state 0 and full alpha.
							if (videoBean != null && videoBean.size() != 0) {
								videoBean.get(videoBean.size() - 1).state = 0;
								videoBean.get(videoBean.size() - 1).setAlpha(1f);
							}
							/**开启录制*/
							recordStarted = false;
							try {
								if (startRecording()) {
									recordStarted = true;
									LogOut.i("zyx", "startRecording=");
									shoot.setBackgroundResource(R.drawable.video_shoot_2);
									shoot.setText("");
									mChronometer.start();
									delete.setClickable(false);
									complete.setClickable(false);
									back.setVisibility(View.GONE);
									camera.setVisibility(View.GONE);
									light.setVisibility(View.GONE);
									// A progress segment is added only after the recorder has
									// started, so failed starts leave videoBean unchanged.
									creatVideoBean();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							LogOut.i("zyx", "ACTION_DOWN");
							break;
						case MotionEvent.ACTION_UP:
							back.setVisibility(View.VISIBLE);
							camera.setVisibility(View.VISIBLE);
							// The flash button comes back only for camera 0; switchCamera hides it
							// for camera 1.
							if (frontCamera == 0)
								light.setVisibility(View.VISIBLE);
							delete.setClickable(true);
							complete.setClickable(true);
							shoot.setBackgroundResource(R.drawable.video_shoot_1);
							shoot.setText(getResources().getString(R.string.shoot));
							// Without a started recording there is no new segment, and
							// completeVideoBean would overwrite the previous segment's data.
							if (!recordStarted) {
								releaseRecorder();
								break;
							}
							mChronometer.pause();
							completeVideoBean();
							stopRecording();
							break;
						default:
							break;
					}
				}
				return false;
			}
		});
	}

	/**新建一段录制进度条 ProgressLinearLayout*/
	@SuppressLint("ResourceAsColor")
	public void creatVideoBean() {
		// Each new bar is added to the progress strip and starts growing at once;
		// completeVideoBean later stops it.
		ProgressLinearLayout plLayout = new ProgressLinearLayout(this);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) plLayout.getLayoutParams();
		if (videoBean.size() != 0) {
			// Every segment after the first gets a 2 px gap on its left.
			layoutParams.leftMargin = 2;
		}
		plLayout.setLayoutParams(layoutParams);
		videoBean.add(plLayout);
		progress.addView(plLayout);
		plLayout.start();
	}

	public void completeVideoBean() {
		// Needs at least one segment; count and second hold the cumulative chronometer values,
		// which deleteInvalidVideoBean uses to roll the time back.
		videoBean.get(videoBean.size() - 1).complete();
		videoBean.get(videoBean.size() - 1).localPath = localPath;
		videoBean.get(videoBean.size() - 1).count = mChronometer.count;
		videoBean.get(videoBean.size() - 1).second = mChronometer.second;
		tip_arrow.setVisibility(View.VISIBLE);
		tips.setVisibility(View.VISIBLE);
	}

	public void back(){
		// Discards every recorded and final file before releasing the recorder and camera and
		// closing.
		deleteFile(true);
		releaseRecorder();
		releaseCamera();
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWakeLock == null) {
			mWakeLock = ((PowerManager) this
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
			mWakeLock.acquire();
		}
	}

	@SuppressLint("NewApi")
	private boolean initCamera() {
		try {
			if (frontCamera == 0)
				mCamera = Camera.open(0);
			else
				mCamera = Camera.open(1);
			mCamera.lock();
			mCamera.setDisplayOrientation(90);
			cameraParameters = mCamera.getParameters();
			if (isPreviewSizeSupported(cameraParameters, previewWidth, previewHeight))
				cameraParameters.setPreviewSize(previewWidth, previewHeight);
			List<String> supportedFocusModes = cameraParameters
					.getSupportedFocusModes();
			if (supportedFocusModes.contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				cameraParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(cameraParameters);
			// Registers this activity on the holder again each time the camera is opened.
			mSurfaceHolder = mVideoView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			return true;
		} catch (RuntimeException e) {
			LogOut.i("HX", "init Camera fail " + e.getMessage());
			showFailDialog();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		// Only the camera is released here; a recorder, if any, is released later by
		// stopRecording, back or onDestroy.
		releaseCamera();
	}

	public void openLight() {
		// Both torch methods need mCamera to be open and read fresh parameters so that other
		// settings are kept.
		cameraParameters = mCamera.getParameters();
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(cameraParameters);
	}

	public void closeLight() {
		cameraParameters = mCamera.getParameters();
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(cameraParameters);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				back();
				break;
			case R.id.complete:
				// At least 3 whole seconds must have been recorded across all segments.
				if (mChronometer.second > 2) {
					mergeVideo();
				} else {
					ToastUtils.show(getResources().getString(R.string.error_tip1));
				}
				break;
			case R.id.delete:
				if (videoBean == null || videoBean.size() == 0)
					break;
				// Deleting takes two presses: the first marks the last segment (state 1, half
				// alpha), the second removes it with its file.
				if (videoBean.get(videoBean.size() - 1).state == 0) {
					delete.setBackgroundResource(R.drawable.video_delete_2);
					videoBean.get(videoBean.size() - 1).state = 1;
					videoBean.get(videoBean.size() - 1).setAlpha(0.5f);
				} else if (videoBean.get(videoBean.size() - 1).state == 1) {
					delete.setBackgroundResource(R.drawable.video_delete_1);
					deleteInvalidVideoBean();
				}
				break;
			case R.id.light:
				// The checkbox mirrors the torch state, so its current value decides whether to
				// turn the torch on or off.
				if (!lightCb.isChecked()) {
					openLight();
					lightCb.setChecked(true);
				} else {
					closeLight();
					lightCb.setChecked(false);
				}
				break;
			case R.id.camera:
				switchCamera();
				break;
			default:
				break;
		}
	}

	private void handleSurfaceChanged() {
		// With no camera there is nothing to configure, so the activity closes.
		if (mCamera == null) {
			finish();
			return;
		}
		List<Integer> frameRates = mCamera.getParameters()
				.getSupportedPreviewFrameRates();
		if (frameRates != null && frameRates.size() > 0) {
			// Ascending order makes get(0) the lowest rate, e.g. supported rates of 30, 24 and 20
			// without 15 give 20.
			Collections.sort(frameRates);
			boolean fps15Added = false;
			for (int i = 0; i < frameRates.size(); i++) {
				if (frameRates.get(i) == 15) {
					fps15Added = true;
				}
			}
			if (fps15Added) {
				defaultVideoFrameRate = 15;
			} else {
				defaultVideoFrameRate = frameRates.get(0);
			}
		}
		List<Camera.Size> supportedPreviewSizes = Utils
				.getResolutionList(mCamera);
		if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
			// Sorts by height, then by width, both ascending, using ResolutionComparator.
			Collections.sort(supportedPreviewSizes,
					new Utils.ResolutionComparator());
		} else {
			return;
		}
		boolean hasSize = false;
		for (int j = 0; j < supportedPreviewSizes.size(); j++) {
			Camera.Size size = supportedPreviewSizes.get(j);
			LogOut.i("HX", "sizewidth=" + size.width + " height ="
					+ size.height);
			// 640x480 is preferred whenever the camera lists it.
			if (size != null && size.width == 640
					&& size.height == 480) {
				previewWidth = size.width;
				previewHeight = size.height;
				hasSize = true;
			}
		}
		if (!hasSize) {
			// Otherwise it takes the middle size of the sorted list, e.g. index 3 of 7 sizes; the
			// new values are used by the next recorder and by compression.
			int mediumResolution = supportedPreviewSizes.size() / 2;
			if (mediumResolution >= supportedPreviewSizes.size())
				mediumResolution = supportedPreviewSizes.size() - 1;
			Camera.Size size = supportedPreviewSizes.get(mediumResolution);
			previewWidth = size.width;
			previewHeight = size.height;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Each surface change updates frame rate and size, then reattaches the preview to the
		// holder and restarts it.
		if (mCamera != null) {
			handleSurfaceChanged();
			try {
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview();
			} catch (Exception e) {
				LogOut.i("HX", "init Camera fail " + e.getMessage());
				showFailDialog();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The camera must be released when its surface goes away; surfaceCreated opens it
			// again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public boolean startRecording() throws Exception {
		// The recorder is built lazily on each press, since stopRecording always releases it; a
		// false return means setup failed, while a failing start throws to the caller.
		if (mediaRecorder == null) {
			if (!initRecorder()) {
				return false;
			}
		}
		mediaRecorder.setOnInfoListener(this);
		mediaRecorder.setOnErrorListener(this);
		LogOut.i("zyx", "before mediaRecorder.start");
		mediaRecorder.start();
		LogOut.i("zyx", "after mediaRecorder.start");
		return true;
	}

	@SuppressLint("NewApi")
	private boolean initRecorder() throws Exception {
		// Without external storage a dialog is shown that closes the activity.
		if (!FileUtility.hasSdcard()) {
			showNoSDCardDialog();
			return false;
		}
		if (mCamera == null) {
			if (!initCamera()) {
				showFailDialog();
				return false;
			}
		}
		mVideoView.setVisibility(View.VISIBLE);
		// Preview stops and the camera is unlocked before it is handed to the recorder, as the
		// Android camera-recording sequence requires.
		mCamera.stopPreview();
		mediaRecorder = new MediaRecorder();
		mCamera.unlock();
		mediaRecorder.setCamera(mCamera);
		// MediaRecorder settings must follow its state order: sources, then output format, then
		// encoders, size and rates, then the output file and prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
		if (frontCamera == 1)
			mediaRecorder.setOrientationHint(270);
		else
			mediaRecorder.setOrientationHint(90);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setVideoSize(previewWidth, previewHeight);
		// 384 * 1024 = 393216 bits per second.
		mediaRecorder.setVideoEncodingBitRate(384 * 1024);
		if (defaultVideoFrameRate != -1) {
			mediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
		}
		// Each segment gets its own timestamped file inside the segment folder.
		localPath = FilePathManager.videoPath + System.currentTimeMillis() + ".mp4";
		File path = new File(FilePathManager.videoPath);
		if (!path.exists()) {
			path.mkdir();
		}
		mediaRecorder.setOutputFile(localPath);
		// The recorder stops itself after 6000 ms in one segment; onInfo only logs that event.
		mediaRecorder.setMaxDuration(6000);
		mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void stopRecording() {
		if (mediaRecorder != null) {
			// Listeners are cleared first so that a failing stop does not call onError, which
			// itself calls stopRecording.
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setOnInfoListener(null);
			try {
				// stop throws a RuntimeException when too little has been recorded, e.g. after a
				// very short tap; that segment is then dropped with its file.
				mediaRecorder.stop();
			} catch (IllegalStateException e) {
				ToastUtils.show(getResources().getString(R.string.error_tip));
				deleteInvalidVideoBean();
			} catch (RuntimeException e) {
				ToastUtils.show(getResources().getString(R.string.error_tip));
				deleteInvalidVideoBean();
			} catch (Exception e) {
				ToastUtils.show(getResources().getString(R.string.error_tip));
				deleteInvalidVideoBean();
			}
		}
		// The recorder is always released, and the camera-switch button stays hidden once any
		// segment has been recorded.
		releaseRecorder();
		camera.setVisibility(View.GONE);
	}

	private void deleteInvalidVideoBean() {
		// Rolls the chronometer back to the saved time of the previous segment, or to zero when
		// this is the only one; the list must not be empty.
		if (videoBean.size() == 1) {
			mChronometer.setTime(0, 0);
			tip_arrow.setVisibility(View.INVISIBLE);
			tips.setVisibility(View.INVISIBLE);
		} else if (videoBean.size() > 1) {
			mChronometer.setTime(videoBean.get(videoBean.size() - 2).count,
					videoBean.get(videoBean.size() - 2).second);
		}
		if (FileUtility.fileIsExists(videoBean.get(videoBean.size() - 1).localPath)) {
			try {
				FileUtility.deleteFolderFile(
						videoBean.get(videoBean.size() - 1).localPath, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		progress.removeView(videoBean.get(videoBean.size() - 1));
		videoBean.remove(videoBean.size() - 1);
		// Below 3 seconds the complete button goes back to its disabled look.
		if (mChronometer.second < 3) {
			complete.setBackgroundResource(R.drawable.video_complete_1);
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	protected void releaseCamera() {
		// Any exception during release is ignored, so calling this twice or after surfaceDestroyed
		// is harmless.
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	public void switchCamera() {
		// Switching needs an open camera and at least two cameras on the device.
		if (mCamera == null || Camera.getNumberOfCameras() < 2)
			return;
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Focus modes are read from the parameters of the camera in use before the switch and are
		// applied only when returning to camera 0.
		List<String> supportedFocusModes = cameraParameters
				.getSupportedFocusModes();
		switch (frontCamera) {
			case 0:
				mCamera = Camera.open(1);
				cameraParameters = mCamera.getParameters();
				if (isPreviewSizeSupported(cameraParameters, previewWidth, previewHeight))
					cameraParameters.setPreviewSize(previewWidth, previewHeight);
				mCamera.setParameters(cameraParameters);
				mCamera.lock();
				// The torch is turned off and the flash button hidden while camera 1 is in use.
				closeLight();
				light.setVisibility(View.GONE);
				frontCamera = 1;
				break;
			case 1:
				light.setVisibility(View.VISIBLE);
				// The torch is off on a freshly opened camera, so the checkbox is reset to match.
				lightCb.setChecked(false);
				mCamera = Camera.open(0);
				cameraParameters = mCamera.getParameters();
				if (supportedFocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
					cameraParameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				if (isPreviewSizeSupported(cameraParameters, previewWidth, previewHeight))
					cameraParameters.setPreviewSize(previewWidth, previewHeight);
				mCamera.setParameters(cameraParameters);
				mCamera.lock();
				frontCamera = 0;
				break;
			default:
				break;
		}
		try {
			mCamera.lock();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mVideoView.getHolder());
			mCamera.startPreview();
		} catch (IOException exception) {
			// If the preview cannot attach to the surface, the camera is released and left null.
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		EMLog.v("video", "onInfo");
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		EMLog.e("video", "recording onError:");
		// Stopping here also drops the segment when stop fails and releases the recorder.
		stopRecording();
		ToastUtils.show(getResources().getString(R.string.recording_error));
	}

	public void saveBitmapFile(Bitmap bitmap) {
		// Always writes to the same file name at the root of external storage, replacing any
		// earlier copy, as a JPEG at quality 100.
		File file = new File(Environment.getExternalStorageDirectory(), "a.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whatever onPause or the exit paths left open, including a wake lock reacquired
		// by onResume.
		releaseRecorder();
		releaseCamera();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * The dialog cannot be cancelled; its only button closes the activity.
	 */
	private void showFailDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.mation))
				.setMessage(
						getResources().getString(R.string.open_camera_fail))
				.setPositiveButton(
						getResources().getString(
								R.string.dialog_positive_button_4),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
	}

	private void showNoSDCardDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.mation))
				.setMessage(getResources().getString(R.string.no_sdcard))
				.setPositiveButton(
						getResources().getString(
								R.string.dialog_positive_button_4),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
	}
	/**
	 * 自动对焦
	 * @param event
	 */
	protected void focusOnTouch(MotionEvent event) {
		// Needs an open camera, because it reads and sets parameters on mCamera directly.
		Rect focusRect = calculateTapArea(event.getRawX(), event.getRawY(), 1f);
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		if (parameters.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			// Weight 600 lies within the 1 to 1000 range Camera.Area accepts; the area is used
			// only if the camera supports focus areas.
			focusAreas.add(new Camera.Area(focusRect, 600));
			parameters.setFocusAreas(focusAreas);
		}
		// Any failure while refocusing is ignored, so a tap during recording or before the preview
		// is ready has no effect.
		try {
			mCamera.cancelAutoFocus();
			mCamera.setParameters(parameters);
			mCamera.autoFocus(this);
		} catch (Exception e) {
		}
	}
	
	private Rect calculateTapArea(float x, float y, float coefficient) {
		LogOut.i("HX", "y=" + y);
		int screenWidth=BaseApplication.getInstance().getScreenWith();
		// Maps raw screen coordinates into the camera focus space of -1000 to 1000, using
		// screenWidth * 3 / 4 as the height.
		int height=screenWidth*3/4;
		// e.g. screen width 720 and preview width 640: x = 360 gives 360 * 640 / 720 = 320, minus
		// 320 is 0, so the center is 0.
		int centerX = (int) ((Float.valueOf(x).intValue() * getResolution().width / screenWidth - getResolution().width / 2)
				* 2000 / getResolution().width);
		// e.g. preview height 480 with height 540: y = 540 gives 480 - 240 = 240, and 240 * 2000 /
		// 480 = 1000, which clamping lowers to 800.
		int centerY = (int) ((Float.valueOf(y).intValue()
				* getResolution().height / height - getResolution().height / 2)*2000) / getResolution().height;
		LogOut.i("HX", "top=" + centerY);
		int areaSize = 200;
		// The upper limit 1000 - 200 keeps the whole 200-unit square inside the focus space.
		centerX = clamp(centerX, -1000, 1000 - areaSize);
		centerY = clamp(centerY, -1000, 1000 - areaSize);
		return new Rect(centerX, centerY, centerX + areaSize, centerY
				+ areaSize);
	}
	
	private int clamp(int x, int min, int max) {
		// Returns max when x is above it and min when x is below it, e.g. clamp(1000, -1000, 800)
		// is 800.
		return x > max ? max : x < min ? min : x;
	}

	private boolean isPreviewSizeSupported(Camera.Parameters parameters, int width, int height) {
		// Used before setPreviewSize so that an unsupported size is never set on the camera.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null)
			return false;
		for (Camera.Size size : sizes) {
			if (size.width == width && size.height == height)
				return true;
		}
		return false;
	}
	
	public Camera.Size getResolution() {
		// Opens the camera if it is missing, so a tap can open it as a side effect.
		if (mCamera == null) {
			if (frontCamera == 0)
				mCamera = Camera.open(0);
			else
				mCamera = Camera.open(1);
		}
		Camera.Parameters params = mCamera.getParameters();
		return params.getPreviewSize();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	static class Utils {
		private Utils() {
		}

		public static class ResolutionComparator implements Comparator<Camera.Size> {
			@Override
			public int compare(Camera.Size size1, Camera.Size size2) {
				// Orders sizes by height, then by width, both ascending.
				if (size1.height != size2.height)
					return size1.height - size2.height;
				else
					return size1.width - size2.width;
			}
		}

		public static List<Camera.Size> getResolutionList(Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			return parameters.getSupportedPreviewSizes();
		}
	}

	/**
	 * 处理压缩结果.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the UI thread, so compression results from the worker thread are handled
			// there.
			switch (msg.what) {
			case media_recorder_error:
				loading.dismiss();
				LogOut.i("zyx", "压缩失败了");
				ToastUtils.show(getResources().getString(R.string.unknow_error));
				// On failure both folders are cleared and the activity closes.
				deleteFile(true);
				finish();
				break;
			case compress_success:
				loading.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("finalPath", finalPath);
				ActivityUtils.startPublishStatusActivity(RecorderActivity.this,bundle,true);
				// Only the segment folder is cleared, so the compressed file at finalPath remains
				// for the publish screen.
				deleteFile(false);
				finish();
				break;
			default:
				complete.setClickable(true);
				break;
			}
		}
	};

	/**Merger视频.*/
	public void mergeVideo() {
		loading.show();
		// Stops a second completion while merging and compression are in progress.
		complete.setClickable(false);
		List<String> listPath = new ArrayList<String>();
		List<Movie> list = new LinkedList<Movie>();
		for (int i = 0; i < videoBean.size(); i++) {
			listPath.add(videoBean.get(i).localPath);
		}
		// A single segment needs no joining and goes straight to compression.
		if (listPath.size() == 1) {
			LogOut.i("zyx","只有一段视频，不需要合成，直接去裁剪");
			compressThread(listPath.get(0), frontCamera);
			return;
		}
		try {
			// An IOException ends the loop, so only the movies built before the failure are
			// merged.
			for (String mPath : listPath) {
				Movie movie = MovieCreator.build(mPath);
				list.add(movie);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<Track> videoTracks = new LinkedList<Track>();
		List<Track> audioTracks = new LinkedList<Track>();
		for (Movie movie : list) {
			for (Track track : movie.getTracks()) {
				// mp4parser tracks carry handler "soun" for audio and "vide" for video; other
				// tracks are ignored.
				if (track.getHandler().equals("soun")) {
					audioTracks.add(track);
				}
				if (track.getHandler().equals("vide")) {
					videoTracks.add(track);
				}
			}
		}
		Movie finalMovie = new Movie();
		try {
			// All audio tracks are joined into one appended track and all video tracks into
			// another, in segment order.
			if (audioTracks.size() > 0) {
				finalMovie.addTrack(new AppendTrack(audioTracks
						.toArray(new Track[audioTracks.size()])));
			}
			if (videoTracks.size() > 0) {
				finalMovie.addTrack(new AppendTrack(videoTracks
						.toArray(new Track[videoTracks.size()])));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The merged movie is written on the calling thread to a timestamped file in the
			// segment folder, then handed to compression.
			Container mp4file = new DefaultMp4Builder().build(finalMovie);
			String fn = FilePathManager.videoPath + System.currentTimeMillis() + "mergePath.mp4";
			FileChannel fc = new RandomAccessFile(fn, "rw").getChannel();
			mp4file.writeContainer(fc);
			fc.close();
			compressThread(fn, frontCamera);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to build or write the merged file goes to the error path, which clears the
			// files and finishes.
			mHandler.sendEmptyMessage(media_recorder_error);
		}
		list.clear();listPath.clear();
	}

	private void compressThread(final String fileName, final int frontCamera) {
		// Compression runs on its own thread; results reach the UI only through mHandler.
		new Thread() {
			public void run() {
				compressSize(fileName);
			}
			
			private void compressSize(String fileName) {
				// The final file is timestamped in the final folder, and finalPath is set before
				// ffmpeg runs.
				File path = new File(FilePathManager.finalVideoPath,System.currentTimeMillis()+".mp4");
				try {
					finalPath = path.getCanonicalPath();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					String BASE_PATH = getApplicationInfo().dataDir;
					File fileRoot = new File(BASE_PATH);
					FfmpegController fc = new FfmpegController(
							RecorderActivity.this, fileRoot);
					int cropX = 0;
					final int top_y = 0;
					// For camera 1 the crop x offset is half the preview width, e.g. 320 for a
					// 640x480 preview; for camera 0 it stays 0.
					if (frontCamera == 1){
						cropX = previewWidth / 2;
						LogOut.i("zyx","top_y="+top_y);
					}
					// For a 640x480 preview this passes 640, 480, 320 and 480, then cropX and a
					// top offset of 0.
					fc.compress_clipVideo(fileName, path.getCanonicalPath(),
							previewWidth, previewHeight, previewWidth / 2,
							previewHeight, cropX, top_y, new ShellUtils.ShellCallback() {
								@Override
								public void shellOut(String msg) {
								}
								@Override
								public void processComplete(int exitValue) {
									LogOut.i("zyx", "exitValue=" + exitValue
											+ "");
									// Any nonzero ffmpeg exit code is reported as an error; 0
									// leads to the publish screen.
									if (exitValue != 0)
										mHandler.sendEmptyMessage(media_recorder_error);
									else {
										mHandler.sendEmptyMessage(compress_success);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(media_recorder_error);
				}
			}
		}.start();
	}
}
