/*
 * Bridges an Android activity to a native engine loaded from the "SevenPortal" library. Lifecycle,
 * surface, focus, key and web-view events go out to static native methods, and the native side
 * calls back into public methods here; most of those post Runnables to mainHandler so view work
 * runs on the UI thread. On API 23 and up, onCreate stays suspended while a permission chain runs:
 * phone and storage first, then accounts and location, ending in initialize(); below API 23,
 * initialize runs directly. initialize builds the view tree, the static request queue and its
 * lock, and the native scene, and only then publishes the static instance. surfaceCreated starts
 * the render thread, and surfaceChanged hands off with it through surfaceLock before resizing the
 * native surface.
 */
package net.pelvitec.sevenfw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.smrtbeat.SmartBeat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import noahpass.BannerListener;
import noahpass.CommitListener;
import noahpass.ConnectListener;
import noahpass.GuidListener;
import noahpass.SdkManager;

import org.apache.http.impl.cookie.BasicClientCookie2;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class sevenActivity extends Activity implements SurfaceHolder.Callback,
		WebViewDelegate, BannerListener, CommitListener,
		ConnectListener, GuidListener, DialogCallback {
	static {
		// The libraries load in the static initializer, so every native method below is bound
		// before any instance exists; if a library cannot be loaded, System.loadLibrary throws and
		// the class fails to initialize.
		System.loadLibrary("SevenPortal");
		System.loadLibrary("xwalkcore");
		// instance stays null until initialize reaches the end of its storage-available branch, so
		// getInstance and the background-job check in connect see null before then.
		instance = null;
		// -1 means no app dialog is active; showAppDialog sets it to the code of the dialog it
		// shows and onDismiss puts it back to -1.
		dialogCode = -1;
		defaultDialogCode = -1;
		// Preset here so getNotificationId returns a usable id even below API 26, where
		// createDownloadChannel is never called.
		notificationChannelId = "download_notification";
	}

	/**
	 * Called once from initialize, after startSurfaceView has created the SurfaceView that is
	 * passed in; the args array is always given as null.
	 */
	public static native void JNIonCreate(String packageName, String[] args,
			Context context, SurfaceView surfaceView);

	public static native void connectCallBack(String url, String header,
			byte[] data, long requestId);

	public static native void nativeCallMovePortalScene();

	public static native void nativeCallMoveTitleScene();

	public static native void nativeCancelAutoPlay();

	public static native void nativeClearDialogStack();

	public static native void nativeClearScene();

	public static native void nativeClearWebView();

	public static native void nativeConnectGabu();

	public static native void nativeConnectedInWebView();

	public static native void nativeDebugNoPFLoginFlag(boolean flag);

	public static native void nativeDialogDelegate(int code);

	public static native void nativeEventCustomScheme(String scheme);

	public static native void nativeFinish();

	public static native byte nativeGetActivityGpuAccelerationFlag();

	public static native boolean nativeGetSimulatorSceneSevenActivity();

	public static native void nativeInitMyPlayData();

	public static native boolean nativeIsShowingPlatformWebView();

	public static native boolean nativeIsSlot();

	public static native boolean nativeIsWaitSlot();

	public static native void nativeLoadDebugFlag();

	public static native void nativeLoadError();

	public static native void nativeLoadWithError(int error);

	public static native void nativeNextTitleSecen();

	public static native void nativeOnDestroy();

	public static native void nativeOnDrawFrame(Context context);

	public static native void nativeOnNoahPassBanner(int result);

	public static native void nativeOnNoahPassCommit(int result, String action);

	public static native void nativeOnNoahPassConnect(int result);

	public static native void nativeOnNoahPassGUID(int result);

	public static native void nativeOnPause();

	public static native void nativeOnResume();

	public static native void nativeOnStart();

	public static native void nativeOnStop();

	public static native void nativeOnSurfaceChanged(int width, int height,
			Context context);

	public static native void nativeOnSurfaceCreated(Surface surface);

	public static native void nativeOnSurfaceDestroyed(Surface surface);

	public static native void nativeOnTouchEvent(int action, int x, int y);

	public static native void nativeOnWindowFocusActive(int width, int height);

	public static native void nativeReleaseEglCurrentContext();

	public static native void nativeSceneNotifySurfaceChanged(int width,
			int height, Context context);

	public static native void nativeSceneOnPause();

	public static native void nativeSceneOnResume();

	public static native void nativeSetActivity(Activity activity, AssetManager assets);

	public static native void nativeSetDebugLoginId(String loginId);

	public static native void nativeSetNowUrl(String url);

	public static native void nativeSetScreenCoverFlag(boolean flag);

	public static native void nativeSetUrlScheme(Activity activity, String url);

	public static native void nativeShouldStartLoadWithRequest(String url);

	public static native void nativeShowingEndDialog(boolean showing);

	public static native void nativeSnwSdkInit(Context context);

	public static native void nativeStartAnimation();

	public static native void nativeStopAnimation();

	public static native void nativeStopSound();

	public static native void nativeWebViewDidFinishLoad();

	public static native boolean nativeisSimulationMode();

	public static native boolean nativeisTutorialMode();

	/**
	 * These three static pass-throughs read NoahPass state from SdkManager and need no activity
	 * instance.
	 */
	public static int noahPassGetNewRewardNum() {
		return SdkManager.getRewardNum();
	}

	public static boolean noahPassGetOfferFlag() {
		return SdkManager.getOfferFlag();
	}

	public static boolean noahPassHasNewOffer() {
		return SdkManager.hasNewOffer();
	}

	public static String getPortalBaseUrl() {
		return portalBaseUrl;
	}

	/**
	 * The web views hand the basic-auth credentials only to the portal's host, the domain of the
	 * login info; before that info arrives no host matches.
	 */
	static boolean isPortalHost(String host) {
		// A plain case-sensitive string comparison: with domain "host.test",
		// isPortalHost("host.test") is true, but "HOST.TEST" and "host.test:443" are false.
		return ("https://" + host).equals(portalBaseUrl);
	}

	/**
	 * Reads under connectLock, which initialize creates, so this must not be called before
	 * initialize has reached that point; synchronizing on a null lock throws NullPointerException.
	 */
	public static sevenActivity getInstance() {
		synchronized (connectLock) {
			return instance;
		}
	}

	/**
	 * Returns true at most once every 3000 ms across all callers, and also when the clock has
	 * moved back (now < lastCheckTime), so a clock change cannot block it. Example: with
	 * lastCheckTime 10000, a call at 12000 returns false, and one at 13001 returns true and stores
	 * the new time. lastCheckTime starts at 0, so the first call returns true.
	 */
	public static boolean isThrottleElapsed() {
		long now = System.currentTimeMillis();
		if (lastCheckTime + 3000L < now || now < lastCheckTime) {
			lastCheckTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public static native void setJNI();

	public static native void textFieldCallback(String text);

	/**
	 * Time in ms when isThrottleElapsed last returned true; the toasts in onKeyDown share it.
	 */
	private static long lastCheckTime;
	private static String portalBaseUrl;
	/**
	 * True from onResume until onPause. connect reads it to decide whether a queued request also
	 * needs a background job.
	 */
	static boolean resumed;
	RelativeLayout relativeRoot;
	ProgressBar progressBar;
	/**
	 * Works as a counter of wait-indicator requests: showWaitDialog adds an entry only when the
	 * list is empty, and hideWaitDialog removes one and hides the indicator once the list is empty
	 * again.
	 */
	private List waitDialogs;
	View waitDialogView;
	AnimationDrawable animation;
	FrameLayout rootLayout;
	FrameLayout surfaceFrame;
	LinearLayout overlayLayout;
	TextView debugText;
	TextView connectText;
	Handler mainHandler;
	WebRequest webRequest;
	SurfaceView surfaceView;

	/**
	 * The main web view. pause and onResume may null it, so every caller here checks it first,
	 * except setResumedLoadUrl.
	 */
	CustomRootWebView webView;
	/**
	 * Paused, resumed, stopped and released only when SevenApplication.sharedWebView is set.
	 */
	CustomRootWebView subWebView;
	/**
	 * While true, the lifecycle callbacks skip their native calls. It is set during the permission
	 * wait and after a storage error, and cleared by initialize.
	 */
	boolean suspended;
	/**
	 * Set by loadUrl when the URL contains "redraw=1"; initialize resets it.
	 */
	boolean redrawRequested;
	private long nativeHeapSize;
	private long javaHeapSize;
	private long totalHeapSize;
	/**
	 * Set only in debug builds (in initialize). appendProcessLog and outputHeapSize both name
	 * their file with it.
	 */
	private String heapFileName;
	/**
	 * The six values below are set in onWindowFocusChanged. offsetPoint and isOutOfBounds use them
	 * to map root-layout touches into the 9:16 content area.
	 */
	private int topOffset = 0;
	private int leftOffset = 0;
	private int maxWidth = 0;
	private int maxHeight = 0;
	/**
	 * Cached from the first focus event that sees a nonzero size; later focus events reuse it.
	 */
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private int screenWidth;
	private int screenHeight;
	boolean keepTipsFront = true;
	LoadingScreen loadingScreen;
	Vector tipsList;
	private Paint textPaint;
	/**
	 * A static FIFO of PostRequest objects. connect appends to it, connectUpdate takes the head,
	 * and both do so only while holding connectLock.
	 */
	private static List connectQueue;
	static Object connectLock;
	boolean connectPaused;
	/**
	 * volatile, so a write made on another thread is seen here without taking a lock.
	 */
	volatile boolean isConnecting;
	int bannerId;
	int bannerSize;
	private static sevenActivity instance;
	long lastTime;
	private boolean initialized;
	public static int dialogCode;
	public static int defaultDialogCode;
	boolean textFieldShown = false;
	View textFieldView = null;
	InputMethodManager inputMethodManager;
	int leftInset;
	int contentWidth;
	int contentHeight;
	private View leftBlackBar = null;
	private View rightBlackBar = null;
	/**
	 * The RenderLoop thread. startDrawableThread stops any earlier one before starting a new one,
	 * so at most one runs through these methods.
	 */
	private Thread drawThread = null;
	boolean drawThreadRequested = false;
	/**
	 * Kept from surfaceCreated; surfaceDestroyed reads its Surface to tell native code which
	 * surface is going away.
	 */
	private SurfaceHolder currentHolder = null;
	SurfaceHolder surfaceHolder;
	/**
	 * surfaceReady and surfaceLock form the handshake in surfaceChanged: the UI thread sets the
	 * flag, interrupts the render thread and waits on the lock until it is notified.
	 */
	boolean surfaceReady = false;
	Object surfaceLock = new Object();
	private Thread connectThread = null;
	private String loginUrl = null;
	private String loginDomain = null;
	private String loginUid = null;
	private String loginSid = null;
	String loginAppType = null;
	int surfaceWidth;
	int surfaceHeight;
	private String playbitTid = "";
	private String gabuId = "";
	/**
	 * Request code for every runtime permission request here; onRequestPermissionsResult ignores
	 * results that carry any other code.
	 */
	private final int permissionRequestCode = 4096;
	/**
	 * Bit 2 marks GET_ACCOUNTS and bit 1 marks ACCESS_FINE_LOCATION as already answered.
	 * checkLocationPermissions skips any permission whose bit is set, so each is asked at most
	 * once per pass through the chain.
	 */
	int permissionFlags = 0;
	/**
	 * While true, onWindowFocusChanged returns at once. startDrawableThread clears it and replays
	 * a focus gain that was dropped during the wait.
	 */
	private boolean waitingPermission;
	boolean screenCoverOn = false;
	ImageView screenCover;
	Object playLock;
	/**
	 * The transport seen at the last connected call of isDisconnectedBySwitch. It remembers which
	 * switch would explain a later loss of connection.
	 */
	private NetworkType networkType = NetworkType.NONE;
	private static String notificationChannelId;

	/**
	 * Filled in initialize from Display.getSize. surfaceChanged passes these values to native code
	 * instead of the width and height of the surface itself.
	 */
	public int getScreenWidth() {
		return this.screenWidth;
	}

	public void setScreenWidth(int width) {
		this.screenWidth = width;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public void setScreenHeight(int height) {
		this.screenHeight = height;
	}

	/**
	 * Stacks the layers in rootLayout in z-order, bottom first: the SurfaceView, surfaceFrame (the
	 * web-view host), overlayLayout, then the optional debug text. rootLayout, and with it
	 * nativeSetDebugLoginId, is handled only on the first call; surfaceFrame and overlayLayout are
	 * also created once, while every call adds a fresh SurfaceView.
	 */
	final void startSurfaceView(String loginId) {
		Logger.logInfo("sevenActivity","checkFlow_startSurfaceView");
		if (this.rootLayout == null) {
			nativeSetDebugLoginId(loginId);
			this.rootLayout = new FrameLayout(this.getApplicationContext());
			this.setContentView(this.rootLayout);
		}

		this.surfaceView = new SurfaceView(this.getApplicationContext());
		SurfaceHolder holder = this.surfaceView.getHolder();
		// Registers this activity for surfaceCreated, surfaceChanged and surfaceDestroyed, which
		// start, resize and stop the render path.
		holder.addCallback(this);
		this.rootLayout.addView(this.surfaceView);
		if (this.surfaceFrame == null) {
			this.surfaceFrame = new FrameLayout(this.getApplicationContext());
			this.rootLayout.addView(this.surfaceFrame);
		}

		if (this.overlayLayout == null) {
			this.overlayLayout = new LinearLayout(this.getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.overlayLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			this.rootLayout.addView(this.overlayLayout, params);
		}

		// Debug text appears only when both the build flag and the runtime "memory" switch are on.
		if (Debug.DEBUG && Debug.enabled && this.debugText == null) {
			this.debugText = new TextView(this.getApplicationContext());
			this.debugText.setTextColor(Color.BLUE);
			this.debugText.setText("N/A");
			this.debugText
					.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
			this.debugText.setGravity(Gravity.RIGHT);
			this.debugText
					.setBackgroundColor(Color.argb(128, 255, 255, 255));
			this.rootLayout.addView(this.debugText);
		}

		this.surfaceView.setOnTouchListener(new SevenTouchListener(this));
	}

	/**
	 * Appends one line, prefixed with a "[yyyy/MM/dd_HH:mm:ss] " stamp, to process/<heapFileName>
	 * under the resource root. Any write failure is printed and otherwise ignored.
	 */
	final void appendProcessLog(String message) {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(
				"\'[\'yyyy/MM/dd_HH:mm:ss\']\' ");
		String stamp = format.format(now);
		String path = this.getResourceRootDir() + "process/" + this.heapFileName;
		File file = new File(path);
		// mkdir creates only the last directory level and also returns false when the directory
		// already exists, so this log line appears on every call after the first as well.
		if (!file.getParentFile().mkdir()) {
			Logger.logInfo("writeProcessMemory", "directory not created");
		}

		FileOutputStream stream = null;

		try {
			stream = new FileOutputStream(file, true);
			OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(streamWriter);

			writer.write(stamp + message + "\n");
			writer.flush();
			// Closing the writer closes the underlying stream; the close in finally then acts on a
			// stream that is already closed.
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Returns the id that the download channel is registered under; on API 26 and up this is valid
	 * after createDownloadChannel.
	 */
	public static String getNotificationId() {
		return notificationChannelId;
	}

	/**
	 * Registers the download notification channel with public lock-screen visibility, vibration,
	 * lights and no badge. It looks up NotificationManager through getInstance(), which works
	 * because initialize calls this right after setting instance. Registering the same id again
	 * does not add a second channel.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void createDownloadChannel() {
		notificationChannelId = "download_notification";
		CharSequence name = "ダウンロード通知";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel mChannel = new NotificationChannel(
				notificationChannelId, name, importance);
		// ロック中に通知を表示する
		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		mChannel.enableVibration(true); // 通知時にバイブレーションを利用可能に
		mChannel.enableLights(true); // 通知時にライトを利用可能に
		mChannel.setShowBadge(false);
		// チャンネルリストに追加する
		NotificationManager mNotificationManager = (NotificationManager) getInstance()
				.getSystemService(NotificationManager.class);
		mNotificationManager.createNotificationChannel(mChannel);
	}

	/**
	 * Startup order: crash reporting, then the launch intent, then a storage check. If storage is
	 * missing, it shows a dialog and stays suspended, with initialized left false. Otherwise it
	 * builds the views, the queue and native state, calls JNIonCreate, publishes instance and sets
	 * initialized to true.
	 */
	private void initialize() {
		Logger.logInfo("sevenActivity","checkFlow_Initialize");
		this.initialized = false;
		// Any exception from the SmartBeat setup is swallowed, so startup continues even if the
		// crash reporter cannot start.
		try {
			SmartBeat.initAndStartSession(this.getApplication(),
					this.getString(jp.sammynet.next.asn0003.R.string.smartbeat_api_key));
			Logger.logDebug("SevenApplication#SmartBeat Initialize Success");
			if (this.getResources().getBoolean(jp.sammynet.next.asn0003.R.bool.smartbeat_capture_on)) {
				SmartBeat.enableAutoScreenCapture();
				Logger.logDebug("SevenApplication#SmartBeat Capture On");
			}

			SmartBeat.setUserId("0");
			// The hash from getNris goes in as extra data. On API 23 and up it lacks the device id
			// and serial until READ_PHONE_STATE is granted.
			SmartBeat.addExtraData("nris", this.getNris());
			SmartBeatUtil.setOnleaveBreadcrumbs(this.getResources()
					.getBoolean(jp.sammynet.next.asn0003.R.bool.smartbeat_leavebreadcrumbs_on));
			if (SmartBeatUtil.isOnleaveBreadcrumbs()) {
				Logger.logDebug("SevenApplication#SmartBeat leaveBreadcrumbs On");
			}
		} catch (Exception e) {
		}
		// Running the launch intent through onNewIntent fills playbitTid and gabuId from a deep
		// link before native startup. The extras it copies come from the same intent, so nothing
		// new is added.
		this.onNewIntent(this.getIntent());
		boolean storageMissing = false;
		String storageState = Environment.getExternalStorageState();
		// Only "mounted" counts as available. Both other branches set storageMissing, so
		// read-only, removed and every unrecognised state all lead to the error dialog.
		if (storageState.equalsIgnoreCase("mounted")) {
			storageMissing = false;
		} else if (!storageState.equalsIgnoreCase("mounted_ro")
				&& !storageState.equalsIgnoreCase("removed")
				&& !storageState.equalsIgnoreCase("shared")
				&& !storageState.equalsIgnoreCase("bad_removal")
				&& !storageState.equalsIgnoreCase("checking")
				&& !storageState.equalsIgnoreCase("nofs")
				&& !storageState.equalsIgnoreCase("unmountable")
				&& !storageState.equalsIgnoreCase("unmounted")) {
			storageMissing = true;
		} else {
			storageMissing = true;
		}

		// Error path: the dialog's OK and cancel listeners take over, suspended stays true so
		// lifecycle calls skip native code, and instance stays null.
		if (storageMissing) {
			Logger.logDebug("ExtraStrage None");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("アプリ内部エラー");
			builder.setMessage("データインストールされている\n外部記憶メディア(SDカードなど)を\n正しくマウントしてください。");
			builder.setOnCancelListener(new CancelDialogListener(this));
			builder.setPositiveButton("OK", new PushOkListener(this));
			this.suspended = true;
			builder.show();
		} else {
			// These two native calls come before every other native call in initialize.
			nativeLoadDebugFlag();
			nativeSetActivity(this, this.getResources().getAssets());
			this.suspended = false;
			this.webRequest = null;
			this.redrawRequested = false;
			this.lastTime = 0L;
			this.setContentView(jp.sammynet.next.asn0003.R.layout.title_layout);
			if (Debug.DEBUG) {
				TextView versionView = (TextView) this.findViewById(jp.sammynet.next.asn0003.R.id.versionName);
				versionView.setText("Ver:" + DebugLoginActivity.getVersionName(this));
				versionView.setVisibility(View.VISIBLE);
				TextView portalVersionView = (TextView) this.findViewById(jp.sammynet.next.asn0003.R.id.portalVersion);
				portalVersionView.setText("PortalVer:" + Debug.PORTAL_VERSION);
				portalVersionView.setVisibility(View.VISIBLE);
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat(
						"\'heap_\'yyyyMMdd_HHmmss\'.txt\'");
				this.heapFileName = format.format(now);
			}
			HttpConnection.setConnectivityManager((ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE));
			// The common directory lives under the shared storage root when storage is mounted,
			// otherwise under the app's files dir. mkdirs creates all missing levels and does
			// nothing if they already exist.
			File commonDir = new File(this.getCommonResourceRootDir()
					+ "Documents/777next/common");
			commonDir.mkdirs();
			// The Handler binds to the thread running initialize, which is the UI thread (onCreate
			// or a permission callback). Posts from native or network threads therefore run on the
			// UI thread.
			this.mainHandler = new Handler();
			// keepScreen posts through mainHandler, so it has to come after the Handler is
			// created.
			this.keepScreen(true);
			this.waitDialogs = new ArrayList();
			this.waitDialogView = null;
			this.animation = null;
			this.relativeRoot = null;
			this.progressBar = null;
			this.textPaint = new Paint();
			// Tries three system font files in order and uses the first one that exists; the
			// assignments inside the condition move fontFile along. If none exists, textPaint
			// keeps its default typeface.
			File fontFile = new File("/system/fonts/MTLc3m.ttf");
			Typeface typeface = null;
			if (fontFile.exists()
					|| (fontFile = new File("/system/fonts/MTLmr3m.ttf")).exists()
					|| (fontFile = new File("/system/fonts/Roboto-Regular.ttf"))
							.exists()) {
				typeface = Typeface.createFromFile(fontFile);
			} else {
				Logger.logError("sevenActivity", "font setting error.");
			}

			if (typeface != null) {
				this.textPaint.setTypeface(typeface);
			}

			// The queue and lock are created here. connect, connectUpdate, getInstance and
			// finishWebView all depend on this step having run.
			connectQueue = new ArrayList();
			this.connectPaused = false;
			connectLock = new Object();
			this.javaHeapSize = 0L;
			this.nativeHeapSize = 0L;
			this.totalHeapSize = 0L;
			this.tipsList = new Vector();

			if (Debug.DEBUG) {
				this.connectText = new TextView(this.getApplicationContext());
				this.connectText.setTextColor(Color.RED);
				this.connectText.setText("Connect");
			}

			// setJNI runs before nativeClearScene and JNIonCreate, the first native scene calls.
			setJNI();
			nativeClearScene();
			// 3 is the value of AudioManager.STREAM_MUSIC, so the volume keys adjust media volume
			// while this activity is in front.
			this.setVolumeControlStream(3);
			this.inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once without a parent. The text-field tasks attach and detach this same
			// view.
			this.textFieldView = inflater.inflate(jp.sammynet.next.asn0003.R.layout.edittext_layout, null);

			String loginId = "";
			// In debug or forced-connect builds, launch extras set the debug login id ("id"), the
			// no-platform-login flag ("flag"), legacy web-view mode ("xwalk") and memory display
			// ("memory").
			if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
				Intent intent = this.getIntent();
				if (intent.hasExtra("id")) {
					loginId = intent.getStringExtra("id");
				}

				if (intent.hasExtra("flag")) {
					nativeDebugNoPFLoginFlag(intent.getBooleanExtra("flag", false));
				}

				if (intent.hasExtra("xwalk")) {
					SevenApplication.setLegacyMode(intent.getBooleanExtra("xwalk", false));
				}

				if (intent.hasExtra("memory")) {
					Debug.enabled = intent.getBooleanExtra("memory", false);
				}
			}

			// The window size stored here is what surfaceChanged later reports to native code.
			Point size = new Point();
			((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getSize(size);
			this.setScreenWidth(size.x);
			this.setScreenHeight(size.y);
			// The SurfaceView must exist before JNIonCreate, which receives it.
			this.startSurfaceView(loginId);
			JNIonCreate(this.getPackageName(), null, this, this.surfaceView);
			// Reads at most 1024 bytes of /proc/meminfo, finds the "MemTotal" line and stores its
			// value in bytes in Debug.totalMemory. The value stays 0 if the label is not within
			// the bytes read.
			if (Debug.DEBUG && Debug.enabled) {
				byte[] buffer = new byte[1024];

				try {
					Debug.totalMemory = 0L;
					FileInputStream stream = new FileInputStream("/proc/meminfo");
					int read = stream.read(buffer);
					stream.close();
					int length = buffer.length;

					// The loop starts each pass at the beginning of a line: on a match it parses
					// the value; the inner while moves to the '\n' and ++pos steps past it.
					// Example: "MemTotal:  2048 kB" puts pos on ':' after +8 and gives 2048 * 1024
					// = 2097152.
					long memTotal = 0L;
					// Find the "MemTotal" line and read its kB value
					for (int pos = 0; pos < read && memTotal == 0L; ++pos) {
						if (matchesAt(buffer, pos, "MemTotal")) {
							pos += 8;
							memTotal = parseMemKb(buffer, pos);
						}

						while (pos < length && buffer[pos] != '\n') {
							++pos;
						}
					}

					Debug.totalMemory = memTotal;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Created here, before instance is published; onPause takes it around nativeOnPause.
			this.playLock = new Object();
			// The cover comes from its own inflated layout. screenCoverON adds it to rootLayout on
			// demand.
			View coverLayout = inflater.inflate(jp.sammynet.next.asn0003.R.layout.screen_cover, null);
			if (coverLayout != null) {
				this.screenCover = (ImageView) coverLayout
						.findViewById(jp.sammynet.next.asn0003.R.id.screen_cover);
			}

			// Published only now, so getInstance returns null for most of initialize.
			// createDownloadChannel relies on this assignment already being done.
			instance = this;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				createDownloadChannel();

			// Reached only on the storage-available path. Both permission checks read it so that
			// initialize does not run twice.
			this.initialized = true;
		}
	}

	/**
	 * Scans from start to the end of the line for the first run of ASCII digits, parses it and
	 * multiplies by 1024, turning kB into bytes. It returns 0 if the line has no digits. Example:
	 * "  3918636 kB" gives 3918636 * 1024.
	 */
	private static long parseMemKb(byte[] buffer, int start) {
		for (; start < buffer.length && buffer[start] != '\n'; ++start) {
			if (buffer[start] >= '0' && buffer[start] <= '9') {
				int end;
				for (end = start + 1; end < buffer.length && buffer[end] >= '0'
						&& buffer[end] <= '9'; ++end) {
					;
				}

				// The four-argument String constructor with high byte 0 maps each byte to the char
				// of the same value, which is correct for ASCII digits.
				return 1024L * Integer.parseInt(new String(buffer, 0, start,
						end - start));
			}
		}

		return 0L;
	}

	/**
	 * Compares bytes with the chars of text one by one. The >= test returns false when text would
	 * end on the buffer's last byte or run past it, so a label at the very end of the buffer does
	 * not match.
	 */
	private static boolean matchesAt(byte[] buffer, int start, String text) {
		int length = text.length();
		if (start + length >= buffer.length) {
			return false;
		}
		for (int index = 0; index < length; index++) {
			if (buffer[start + index] != text.charAt(index)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For devices below API 21: calls the hidden getMobileDataEnabled on the runtime class of
	 * ConnectivityManager through reflection. Any exception is printed and reported as false.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean isMobileDataEnabled() {
		boolean result = false;
		try {
			ConnectivityManager CM = (ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE);
			Class<?> c = Class.forName(CM.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			result = (Boolean) m.invoke(CM);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * For API 21 to 25: reads TelephonyManager's getDataEnabled through reflection. Each
	 * reflection failure is printed and gives false.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean isDataEnabledLegacy() {
		boolean result = false;
		try {
			TelephonyManager cm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getDataEnabled");
			method.setAccessible(true);
			result = (Boolean) method.invoke(cm);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * For API 26 and up: uses the public TelephonyManager.isDataEnabled, and returns false when
	 * the service is unavailable.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private boolean isDataEnabled() {
		boolean result = false;
		TelephonyManager cm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (cm != null)
			result = cm.isDataEnabled();
		return result;
	}

	/**
	 * Compares the current thread with the thread of the main Looper; screenCoverON uses it to
	 * choose between acting directly and posting.
	 */
	private boolean isMainThread() {
		return Thread.currentThread().equals(getMainLooper().getThread());
	}

	/**
	 * Reads Settings.Global; an unset value defaults to 0 and counts as off.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean isAirplaneModeOn() {
		return 1 == Settings.Global.getInt(getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
	}

	/**
	 * Only the value 1 counts as on; an unset setting reads as 0 and counts as off.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean isWifiEnabled() {
		return 1 == Settings.Global.getInt(getContentResolver(),
				Settings.Global.WIFI_ON, 0);
	}

	/**
	 * Subtracts the margins of the content area. Example: leftOffset 60 and topOffset 0 turn root
	 * point (100, 50) into (40, 50).
	 */
	Point offsetPoint(int x, int y) {
		Point point = new Point(0, 0);
		point.x = x - this.leftOffset;
		point.y = y - this.topOffset;
		return point;
	}

	/**
	 * The bounds are inclusive: x == maxWidth and y == maxHeight still count as inside.
	 */
	boolean isOutOfBounds(int x, int y) {
		return x < 0 || x > this.maxWidth || y < 0
				|| y > this.maxHeight;
	}

	/**
	 * Rounds dp times the display density. Example: at density 3.0, 10 dp gives 30 px.
	 */
	private int dpToPx(float dp) {
		return Math
				.round(dp * this.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns true only when no network is connected now, a transport was recorded at an earlier
	 * connected call, and a user switch explains the loss: airplane mode on, Wi-Fi off after
	 * Wi-Fi, or data off after mobile data. Every disconnected call resets networkType to NONE, so
	 * one drop is reported once and later calls return false until a connection is recorded again.
	 */
	public boolean isDisconnectedBySwitch() {
		boolean isDisconnected = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		NetworkType currentType = NetworkType.NONE;
		if (info == null || !info.isConnected()) {
			if (networkType != NetworkType.NONE) {
				boolean isAirplanemode = false;
				// Below API 19, airplane mode counts as off and Wi-Fi as enabled, so on those
				// devices only the mobile-data test can report a switch.
				boolean isWifiEnabled = true;
				boolean isDataEnabled;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					isAirplanemode = isAirplaneModeOn();
					isWifiEnabled = isWifiEnabled();
				}
				// The data-enabled check depends on the API level: the public API on 26 and up,
				// TelephonyManager reflection on 21 to 25, and ConnectivityManager reflection
				// below that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					isDataEnabled = isDataEnabled();
				} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					isDataEnabled = isDataEnabledLegacy();
				} else {
					isDataEnabled = isMobileDataEnabled();
				}
				
				if (isAirplanemode
						|| (networkType == NetworkType.WIFI && !isWifiEnabled)
						|| (networkType == NetworkType.MOBILEDATA && !isDataEnabled)) {
					Logger.logInfo("sevenActivity", "isDisconnectedBySwitch() AirplaneMode:"
							+ isAirplanemode + ", networkType:" + networkType);
					isDisconnected = true;
				}
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				currentType = getNetworkType(cm);
				// Returning here skips the assignment at the end, so networkType keeps its earlier
				// value while the active network reports no capabilities.
				if (currentType == NetworkType.NONE) {
					return isDisconnected;
				}
			} else {
				currentType = getNetworkType(info);
			}
		}
		// Also reached on the disconnected path, where currentType is still NONE; that clears the
		// recorded transport.
		networkType = currentType;
		return isDisconnected;
	}

	/**
	 * Wi-Fi transport gives WIFI, and any other transport of an active network with capabilities
	 * counts as MOBILEDATA. NONE comes back only when there is no active network or it has no
	 * capabilities.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private NetworkType getNetworkType(ConnectivityManager cm) {
		NetworkType currentType = NetworkType.NONE;
		Network activeNetwork = cm.getActiveNetwork();
		if (activeNetwork != null) {
			NetworkCapabilities nwCaps = cm.getNetworkCapabilities(activeNetwork);
			if(nwCaps != null) {
				if (nwCaps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					currentType = NetworkType.WIFI;
				} else {
					currentType = NetworkType.MOBILEDATA;
				}
			}
		}
		return currentType;
	}

	/**
	 * TYPE_WIFI maps to WIFI; every other connected type counts as MOBILEDATA.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private NetworkType getNetworkType(NetworkInfo info) {
		NetworkType currentType = NetworkType.NONE;
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			currentType = NetworkType.WIFI;
			break;
		default:
			currentType = NetworkType.MOBILEDATA;
			break;
		}
		return currentType;
	}

	/**
	 * Appends a request under connectLock; connectUpdate later sends requests in arrival order.
	 * When the caller asks for it, the activity is not resumed and an instance exists, it also
	 * schedules an immediate background job, which needs that non-null instance.
	 */
	public static void connect(String url, byte[] data, long requestId, int requestType,
			int timeout, boolean scheduleJob) {
		synchronized (connectLock) {
			connectQueue.add(new PostRequest(url, data, requestId, requestType, timeout));
			if (scheduleJob && !resumed && instance != null) {
				scheduleBackgroundJob();
			}
		}
	}

	/**
	 * Each call takes at most one request from the head, and only while not paused, then runs it
	 * on a new thread with HttpPostTask. isConnecting is set to true here before the thread
	 * starts; this method does not read it.
	 */
	public void connectUpdate() {
		synchronized (connectLock) {
			if (connectQueue != null && !connectQueue.isEmpty() && !this.connectPaused) {
				if (Debug.DEBUG) {
					this.mainHandler.post(new AddViewTask(this));
				}
				PostRequest request = (PostRequest) connectQueue.get(0);
				connectQueue.remove(0);
				HttpPostTask task = new HttpPostTask(this, request);
				Logger.logInfo("connectUpdate", "connectingThread_setup");
				this.isConnecting = true;
				this.connectThread = new Thread(task);
				this.connectThread.start();
				Logger.logInfo("connectUpdate", "connectingThread_start");
			}
		}
	}

	/**
	 * Posts the change so the window flag is set on the UI thread; mainHandler must already exist.
	 */
	public void keepScreen(boolean keep) {
		this.mainHandler.post(new KeepScreenOnRunnable(this, keep));
	}

	/**
	 * Does nothing while there is no web view; callJavaScript, loadWebView, setMyPlayData,
	 * reloadWebView and retryWebView all share this guard.
	 */
	public void callJavaScript(String script) {
		if (this.webView != null) {
			this.webView.runJavascript(script);
		}

	}

	/**
	 * The mainHandler check makes this a no-op before initialize has created the Handler.
	 */
	public void callShowEndDialog() {
		Logger.logDebug("sevenActivity", "callShowEndDialog");
		if (this.mainHandler != null) {
			this.mainHandler.post(new ActivityRunnable(this));
		}

	}

	/**
	 * Sets an RTC_WAKEUP alarm for now plus delaySeconds that broadcasts to LocalPushReceiver with
	 * id, title and text. The request code is id and FLAG_UPDATE_CURRENT is set, so adding the
	 * same id again replaces the extras and the alarm. Example: id 5 with delay 3600 fires in one
	 * hour.
	 */
	public void addLocalPush(int id, int delaySeconds, String text) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, delaySeconds);
		String title = this.getResources().getString(jp.renlarix.snwndk.R.string.app_name);
		Context context = this.getBaseContext();
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
	}

	/**
	 * Builds an equivalent PendingIntent: same receiver and request code. Extras are not part of
	 * PendingIntent matching, so it matches the one from addLocalPush and cancel removes that
	 * alarm.
	 */
	public void cancelLocalPush(int id) {
		Context context = this.getBaseContext();
		Intent intent = new Intent(context, LocalPushReceiver.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, id, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(broadcast);
		Logger.logDebug("cancelLocalPush id:" + id);
	}

	/**
	 * Scales 0..1 floats to 0..255 by truncation, e.g. 0.5 becomes 127; the int overload clamps
	 * values outside that range.
	 */
	public Bitmap createStringTexture(String text, float alpha, float red, float green,
			float blue, int textSize) {
		int alphaValue = (int) (alpha * 255.0F);
		int redValue = (int) (red * 255.0F);
		int greenValue = (int) (green * 255.0F);
		int blueValue = (int) (blue * 255.0F);
		return this.createStringTexture(text, alphaValue, redValue, greenValue, blueValue, textSize);
	}

	/**
	 * Clamps each colour channel to 0..255, measures every line with textPaint, and draws all
	 * lines into a single ARGB bitmap, one row per line.
	 */
	public Bitmap createStringTexture(String text, int alpha, int red,
			int green, int blue, int textSize) {
		this.textPaint.setAntiAlias(true);
		int lineCount = 1;
		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}

		if (red > 255) {
			red = 255;
		} else if (red < 0) {
			red = 0;
		}

		if (green > 255) {
			green = 255;
		} else if (green < 0) {
			green = 0;
		}

		if (blue > 255) {
			blue = 255;
		} else if (blue < 0) {
			blue = 0;
		}

		// String.split drops trailing empty pieces, so "a\nb\n" counts two lines and "\n" yields
		// an empty array. lineCount then keeps its starting value of 1, so the bitmap still has
		// one row.
		String[] lines = text.split("\n");
		if (lines.length > 0) {
			lineCount = lines.length;
		}

		this.textPaint.setColor(Color.argb(alpha, red, green, blue));
		this.textPaint.setTextSize(textSize);
		Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
		// Truncated row height; ascent is negative. Example: ascent -28.1 and descent 7.4 give 35.
		int lineHeight = (int) (metrics.descent - metrics.ascent);
		int bitmapWidth = 0;

		for (String line : lines) {
			int lineWidth = (int) this.textPaint.measureText(line);
			if (lineWidth > bitmapWidth) {
				bitmapWidth = lineWidth;
			}
		}

		// Sized to the widest line and lineCount rows of descent - ascent. getStringWidth and
		// getStringHeight use the same paint, so their values match these textures; text with no
		// visible width, such as "" or "\n", still gets a bitmap one pixel wide.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(bitmapWidth, 1), lineCount * lineHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		for (int index = 0; index < lines.length; ++index) {
			String line = lines[index];
			float descent = metrics.descent;
			float ascent = metrics.ascent;
			// The baseline term (d - a)/2 - (a + d)/2 simplifies to -ascent, so each baseline sits
			// one ascent below the top of its row. Example: ascent -28, lineHeight 35, index 1
			// gives y = 63.
			canvas.drawText(line, 0.0F, (descent - ascent) / 2.0F - (ascent + descent) / 2.0F
					+ lineHeight * index, this.textPaint);
		}

		return bitmap;
	}

	/**
	 * Returns the native GPU-acceleration flag, widening the byte to int.
	 */
	@Override
	public int getState() {
		return nativeGetActivityGpuAccelerationFlag();
	}

	/**
	 * Shows the indicator only when nothing is showing and no request is pending, and it needs
	 * rootLayout. It always returns 0, which hideWaitDialog ignores.
	 */
	public int showWaitDialog() {
		if (this.waitDialogs != null && this.rootLayout != null
				&& this.waitDialogView == null && this.waitDialogs.isEmpty()) {
			this.waitDialogs.add(0);
			this.mainHandler.post(new ShowIndicatorRunnable(this));
		}

		return 0;
	}

	/**
	 * Forwards the error code to native code; it shows no Java view.
	 */
	@Override
	public void showWaitDialog2(int error) {
		nativeLoadWithError(error);
	}

	/**
	 * id is ignored. Because showWaitDialog adds only into an empty list, the list holds at most
	 * one entry and a single hide removes the indicator.
	 */
	@Override
	public void hideWaitDialog(int id) {
		if (this.waitDialogs != null && !this.waitDialogs.isEmpty()) {
			this.waitDialogs.remove(0);
			if (this.waitDialogs.isEmpty()) {
				this.mainHandler.post(new HideIndicatorRunnable(this));
			}
		}

	}

	/**
	 * Opens url with ACTION_VIEW. No exception is caught here, so a URL that no app can handle
	 * throws ActivityNotFoundException.
	 */
	public void launchPachiGabu(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		this.startActivity(intent);
	}

	/**
	 * Vector methods are synchronized, so other threads can add tips without extra locking.
	 */
	public void addTipsMessage(final String message) {
		this.tipsList.add(message);
	}

	/**
	 * Maps the request code to a permission and its explanation dialog: 1001 to accounts/102, 1002
	 * to location/202, 1003 to phone/302, 1004 to storage/402. If the system advises an
	 * explanation, the app dialog appears first and its positive button in onPositive makes the
	 * request; otherwise the request goes out directly.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission(int requestType) {
		String permission;
		int rationaleDialog;
		switch (requestType) {
		case 1001:
			rationaleDialog = 102;
			permission = "android.permission.GET_ACCOUNTS";
			break;
		case 1002:
			rationaleDialog = 202;
			permission = "android.permission.ACCESS_FINE_LOCATION";
			break;
		case 1003:
			rationaleDialog = 302;
			permission = "android.permission.READ_PHONE_STATE";
			break;
		case 1004:
			rationaleDialog = 402;
			permission = "android.permission.WRITE_EXTERNAL_STORAGE";
			break;
		default:
			permission = null;
			rationaleDialog = -1;
			break;
		}

		// Set before either path, so focus events are dropped until startDrawableThread clears the
		// flag.
		this.waitingPermission = true;
		if (this.shouldShowRequestPermissionRationale(permission)) {
			this.showAppDialog(rationaleDialog);
		} else {
			this.requestPermissions(new String[] { permission }, this.permissionRequestCode);
		}

	}

	/**
	 * Tests whether the permission is declared in the manifest, not whether it is granted; null
	 * arguments or a failed lookup give false. The permission checks call checkSelfPermission
	 * afterwards for the grant itself.
	 */
	public boolean hasPermission(String permission, Context context) {
		if (permission != null && context != null) {
			String[] requested = this.getRequestedPermissions(context);
			if (requested == null) {
				return false;
			} else {
				boolean found = false;

				for (String name : requested) {
					if (name.equals(permission)) {
						found = true;
						break;
					}
				}

				return found;
			}
		} else {
			return false;
		}
	}

	/**
	 * GET_PERMISSIONS is needed for requestedPermissions to be filled. It is null when the package
	 * lookup fails or the manifest declares no permissions.
	 */
	public String[] getRequestedPermissions(Context context) {
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		return packageInfo.requestedPermissions;
	}

	/**
	 * Builds "IMEI" + device id + "SRID" + serial and returns its MD5 as 32 lowercase hex
	 * characters, or "" if MD5 is unavailable. Device id and serial are added only with
	 * READ_PHONE_STATE where the platform requires it. On API 26 and up, GSM phones give the IMEI,
	 * CDMA phones the MEID, and other types none. Example: on API 26 without the permission, the
	 * source is just "IMEISRID".
	 */
	public String getNris() {
		String deviceId = null;
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		boolean canReadPhoneState = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& this.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
			canReadPhoneState = false;
		}

		if (canReadPhoneState) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				deviceId = telephonyManager.getDeviceId();
			} else {
				if (this.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
					if (TelephonyManager.PHONE_TYPE_GSM == telephonyManager.getPhoneType()) {
						deviceId = telephonyManager.getImei();
					} else if (TelephonyManager.PHONE_TYPE_CDMA == telephonyManager.getPhoneType()) {
						deviceId = telephonyManager.getMeid();
					}
				}
			}
		}

		String source = "IMEI";
		if (deviceId != null) {
			source = source + deviceId;
		}

		source = source + "SRID";
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			source = source + Build.SERIAL;
		} else {
			if (this.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
				source = source + Build.getSerial();
			}
		}
		Logger.logDebug("test", "getNris()" + source);

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(source.getBytes());
			byte[] hash = digest.digest();
			StringBuffer hex = new StringBuffer();

			for (int index = 0; index < hash.length; ++index) {
				String part = "";
				// Pads bytes below 16 with a leading zero, e.g. 0x0a becomes "0a", so the result
				// always has two characters per byte.
				if ((hash[index] & 255) < 16) {
					part = part + "0" + Integer.toHexString(hash[index] & 255);
				} else {
					part = part + Integer.toHexString(hash[index] & 255);
				}

				hex.append(part);
			}
			Logger.logDebug("test", "nris:" + hex.toString());
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns versionName, or "" when the package lookup fails.
	 */
	public String getVersion() {
		PackageManager packageManager = this.getPackageManager();

		String versionName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Requires webView to be non-null; unlike the other web-view calls, this one does not check.
	 */
	public void setResumedLoadUrl(String url) {
		this.webView.setResumedLoadUrl(url);
	}

	public void loadWebView(String getUrl, String headerList) {
		if (this.webView != null) {
			this.webView.loadUrlWithData(getUrl, headerList);
		}

	}

	public void showDialog(String title, String message, PendingTitle[] buttons) {
		this.mainHandler.post(new AlertDialogRunnable(this, title, message, buttons));
	}

	/**
	 * Uses the same textPaint as createStringTexture, so widths match the textures. The height
	 * here is not truncated, while the texture's row height is.
	 */
	public float getStringWidth(String text, int textSize) {
		this.textPaint.setTextSize(textSize);
		return this.textPaint.measureText(text);
	}

	public float getStringHeight(int textSize) {
		this.textPaint.setTextSize(textSize);
		Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}

	/**
	 * The four break methods cut a resource file to zero bytes, each with a fixed relative path
	 * under the resource root.
	 */
	public void breakPortalResource() {
		this.truncateFile(this.getResourceRootDir() + "common/snfs00.pb");
	}

	public void breakSoundResource() {
		this.truncateFile(this.getResourceRootDir() + "data01/sn000.nx");
	}

	public void breakItemIconResource() {
		this.truncateFile(this.getResourceRootDir() + "data100/snfs00.pb");
	}

	public void breakSimulatorResource(int simulatorId) {
		// Pads the id to four digits: 7 becomes "asn0007/sn000.nx".
		String dirName = String.format("asn%04d", simulatorId);
		this.truncateFile(this.getResourceRootDir() + dirName + "/sn000.nx");
	}

	/**
	 * Acts only when the file exists. Opening it without append already empties it; writing ""
	 * adds nothing.
	 */
	private void truncateFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			FileOutputStream stream = null;

			try {
				stream = new FileOutputStream(file, false);
				OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
				BufferedWriter writer = new BufferedWriter(streamWriter);
				writer.write("");
				writer.flush();
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * In legacy mode it sets an XWalk preference and builds an XWalkView that is not kept. On API
	 * 23 and up it stays suspended and starts the permission chain, which ends in initialize.
	 * Below that it initializes PPSDKUtil and then calls initialize directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("sevenActivity","checkFlow_onCreate");
		if (SevenApplication.isLegacyMode()) {
			XWalkPreferences.setValue("animatable-xwalk-view", true);
			new XWalkView(this, this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.suspended = true;
			// suspended must be set before the chain starts, so the onStart and onResume that
			// follow skip native calls; initialize clears it again.
			this.checkPhonePermissions();
		} else {
			PPSDKUtil.init(this.getApplicationContext());
			this.initialize();
		}

	}

	/**
	 * A "tid=" query from a playbit link is kept until the first pause or stop after it is set.
	 * Native pause runs under playLock, then resumed goes false so connect schedules background
	 * jobs. In legacy mode without a shared web view, the main web view is also stopped.
	 */
	@Override
	protected void onPause() {
        super.onPause();
		Logger.logInfo("sevenActivity","checkFlow_onPause");
        if(this.playbitTid.indexOf("tid=") != -1){
            this.playbitTid = "";
        }
        Logger.logInfo("sevenActivity","getIntent " + this.getIntent() + " / tid = " + this.playbitTid);

        if (this.suspended) {
            return;
        }
        // Only reached when not suspended. After onCreate this means initialize has completed, so
        // playLock exists.
        synchronized (playLock) {
			nativeOnPause();
		}
		resumed = false;
		if (this.webView != null) {
			this.webView.onPause();
			if (!SevenApplication.sharedWebView && SevenApplication.isLegacyMode()) {
				this.webView.onStop();
			}
		}
		if (SevenApplication.sharedWebView) {
			if (subWebView != null) {
				subWebView.onPause();
				if (!SevenApplication.sharedWebView && SevenApplication.isLegacyMode()) {
					this.subWebView.onStop();
				}
			}
		}
	}

	/**
	 * Native start is skipped while suspended; checkLocationPermissions repeats this call after a
	 * permission-driven initialize.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logInfo("sevenActivity","checkFlow_onStart");
		if (this.suspended) {
			return;
		}

		nativeOnStart();
	}

	/**
	 * resumed and the render-thread interrupt happen before the suspended check, so they also
	 * apply during the permission wait. consumeJsonIntent decides whether the current web view is
	 * dropped instead of resumed.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        boolean resetWebView = BootActivity.consumeJsonIntent(this);
        resumed = true;
		if (this.drawThread != null) {
			this.drawThread.interrupt();
		}
		Logger.logInfo("sevenActivity","checkFlow_onResume");
		Uri data = this.getIntent().getData();
		Logger.logInfo("sevenActivity","getIntent " + this.getIntent() + " / uri = " + data);

		if (this.suspended) {
			return;
		}
		// Writes the stored login cookies again on every resume once all four values are known;
		// legacy mode skips this.
		if (!SevenApplication.isLegacyMode() && this.loginUrl != null
				&& this.loginDomain != null && this.loginUid != null
				&& this.loginSid != null) {
			this.setWebViewLoginInfo(this.loginUrl, this.loginDomain,
					this.loginUid, this.loginSid);
		}
		if (this.webView != null) {
			if (resetWebView) {
				this.webView.closeWebView();
				this.webView.onStop();
				this.webView = null;
			} else {
				this.webView.onResume();
			}
		}
		if (SevenApplication.sharedWebView) {
			if (subWebView != null) {
				this.subWebView.onResume();
			}
		}
		nativeOnResume();

	}

	/**
	 * In legacy mode the web views are closed and stopped even while suspended; the native stop
	 * runs only when not suspended.
	 */
	@Override
	protected void onStop() {
        super.onStop();
		Logger.logInfo("sevenActivity","checkFlow_onStop");
        if(this.playbitTid.indexOf("tid=") != -1){
            this.playbitTid = "";
        }
        Logger.logInfo("sevenActivity","getIntent " + this.getIntent() + " / tid = " + this.playbitTid);

        if (this.webView != null) {
			if (SevenApplication.isLegacyMode()) {
				this.webView.closeWebView();
				Logger.logInfo("sevenActivity","checkFlow_onStop2");
				this.webView.onStop();
				Logger.logInfo("sevenActivity","checkFlow_onStop3");
			}
		}
		if (SevenApplication.sharedWebView) {
			if (this.subWebView != null) {
				if (SevenApplication.isLegacyMode()) {
					this.subWebView.closeWebView();
					Logger.logInfo("sevenActivity", "checkFlow_onStop2");
					this.subWebView.onStop();
					Logger.logInfo("sevenActivity", "checkFlow_onStop3");
				}
			}
		}
		if (suspended) {
			return;
		}
		nativeOnStop();
	}


	/**
	 * Releases the web views, calls native destroy and then empties rootLayout. A null rootLayout
	 * makes any later onWindowFocusChanged finish the activity.
	 */
	@Override
	protected void onDestroy() {
		Logger.logInfo("sevenActivity","checkFlow_onDestroy isFinishing:" + (this.isFinishing() ? "true" : "false"));
		super.onDestroy();
		if (this.webView != null) {
			this.webView.release();
		}
		if (SevenApplication.sharedWebView) {
			if (subWebView != null) {
				subWebView.release();
			}
		}
		nativeOnDestroy();

		if (rootLayout != null) {
			CustomRootWebView.clearView(rootLayout);
			rootLayout.removeAllViews();
			rootLayout = null;
		}
	}

	/**
	 * Copies the new extras into getIntent() so later reads such as launchApplication see them;
	 * the stored intent is not replaced, so getIntent().getData() keeps the launch URI. A
	 * "playbit" URI stores its whole query as the tid; a "registidfromgabu" URI stores the query
	 * with "gabu_id=" removed and then calls native code.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
			getIntent().putExtras(extras);
        }
        Logger.logInfo("sevenActivity","onNewIntent");
		Uri data = intent.getData();
		if (data != null) {
			// A link without a query gives an empty tid or id.
			String query = data.getQuery() != null ? data.getQuery() : "";
			if(data.toString().indexOf("playbit") != -1){
				this.playbitTid = query;
				Logger.logInfo("sevenActivity","getIntent " + this.getIntent() + " / uri = " + data + " / tid = " + this.playbitTid);
			}
            if(data.toString().indexOf("registidfromgabu") != -1){
                // replace removes every occurrence but keeps other parameters: "gabu_id=12&x=1"
                // becomes "12&x=1".
                this.gabuId = query.replace("gabu_id=","");
                Logger.logInfo("sevenActivity","getIntent " + this.getIntent() + " / uri = " + data + " / gabuid = " + this.gabuId);
                nativeConnectGabu();
            }
		}
	}

	/**
	 * super is never called, and false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the simulator scene, the end dialog only opens while the slot is
		// waiting. Otherwise a toast, at most once per 3 s, explains when it will appear.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nativeGetSimulatorSceneSevenActivity()) {
				if (this.webView != null) {
					if (isThrottleElapsed()) {
						String message = "ウインドウを閉じてシミュレーター画面に戻ってから、もう一度押してください";
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} else {
					if (nativeIsWaitSlot()) {
						this.showEndDialog(true);
						nativeCancelAutoPlay();
					} else if(isThrottleElapsed()) {
						String message = "";
						if (nativeIsSlot()) {
							message = "全リール停止完了後にダイアログが表示されます。";
						} else {
							message = "変動及び打出停止後にダイアログが表示されます。";
						}
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Outside the simulator scene, the back key always asks whether to quit the app.
				this.showEndDialog(false);
			}
		}

		if (Debug.DEBUG) {
			// The debug toast shows heap use as a percentage cut to four
			// decimals, e.g. "12.345678" shows as "12.3456".
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				long nativeHeap = android.os.Debug.getNativeHeapAllocatedSize();
				long maxMemory = Runtime.getRuntime().maxMemory();
				long totalMemory = Runtime.getRuntime().totalMemory();
				long freeMemory = Runtime.getRuntime().freeMemory();
				Double used = (double) (totalMemory - freeMemory + nativeHeap);
				Double max = (double) maxMemory;
				String percent = Double.toString(used / max * 100.0D);
				Toast.makeText(
						this,
						"native:" + nativeHeap / 1024L + "[KB]\njava:" + totalMemory / 1024L + "[KB]\n" + percent.subSequence(0, percent.indexOf(".") + 5) + "%", Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	/**
	 * In the simulator, the message depends on mode (simulation, tutorial, or leaving the seat)
	 * and OK goes to EndDialogClickListener. Otherwise a plain quit prompt uses
	 * EndDialogFinishListener. The dialog is not cancelable, so only its buttons close it, and
	 * native code is told it is showing.
	 */
	public void showEndDialog(boolean inSimulator) {
		AlertDialog.Builder builder;
		DialogInterface.OnClickListener negativeListener;
			if (inSimulator) {
				builder = new AlertDialog.Builder(this);
				builder.setTitle("確認");
				boolean isSimulationMode = nativeisSimulationMode();
				String message = "";
				if (isSimulationMode) {
					message = "遊技を終了してタイトルへ戻ります\nよろしいですか？";
				} else if (nativeisTutorialMode()) {
					message = "スペシャルモードを終了して、\n次へ進みます。\nよろしいですか？";
				} else {
					message = "離席してアプリを終了しますか？\n※長時間放置すると強制的に精算状態となります。";
				}
				builder.setMessage(message);
				builder.setPositiveButton("OK", new EndDialogClickListener(this));
				negativeListener = new EndDialogCancelListener(this);
			} else {
				builder = new AlertDialog.Builder(this);
				builder.setTitle("確認");
				builder.setMessage("アプリを終了します\nよろしいですか？");
				builder.setPositiveButton("OK", new EndDialogFinishListener(this));
				negativeListener = new EndDialogCancelListener(this);
			}

			builder.setNegativeButton("Cancel", negativeListener);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			nativeShowingEndDialog(true);

	}

	/**
	 * Handles only this activity's request code with a non-empty result, and looks only at the
	 * first permission in the result.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == this.permissionRequestCode && grantResults.length > 0) {
			if (permissions[0].equals("android.permission.GET_ACCOUNTS")) {
				this.waitingPermission = true;
				// Accounts and location record that they were answered, granted or not, and then
				// continue with checkLocationPermissions; the bit stops a second request.
				this.permissionFlags |= 2;
			} else if (permissions[0].equals("android.permission.ACCESS_FINE_LOCATION")) {
				this.waitingPermission = true;
				this.permissionFlags |= 1;
			} else {
				int dialog;
				if (permissions[0].equals("android.permission.READ_PHONE_STATE")) {
					this.waitingPermission = true;
					// A grant restarts the phone/storage check so that
					// the other permission, if still missing, is asked next.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						this.checkPhonePermissions();
						return;
					}

					// After a denial, a false rationale means the user chose not to be asked
					// again, so the settings dialog (301 or 401) appears; a true rationale means a
					// plain denial and the exit dialog (300 or 400).
					if (!this.shouldShowRequestPermissionRationale(
							"android.permission.READ_PHONE_STATE")) {
						dialog = 301;
					} else {
						dialog = 300;
					}
				} else if (permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					this.waitingPermission = true;
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						this.checkPhonePermissions();
						return;
					}

					if (!this.shouldShowRequestPermissionRationale(
							"android.permission.WRITE_EXTERNAL_STORAGE")) {
						dialog = 401;
					} else {
						dialog = 400;
					}
				} else {
					// Any other permission name leads to the generic error dialog 999, which
					// finishes the app.
					dialog = 999;
				}

				this.showAppDialog(dialog);
				return;
			}

			this.checkLocationPermissions();
		}

	}

	/**
	 * Either way suspended becomes true. The activity finishes only when no render thread has been
	 * requested; otherwise it just clears that request.
	 */
	final void finishOrSuspend() {
		if (this.drawThreadRequested) {
			this.drawThreadRequested = false;
			this.suspended = true;
		} else {
			this.suspended = true;
			this.finish();
		}

	}

	/**
	 * Reports whether the simulator scene is active.
	 */
	@Override
	public boolean canGoBack() {
		return nativeGetSimulatorSceneSevenActivity();
	}

	/**
	 * Both surface methods do nothing unless Debug.surfaceFlag is set, and then post their task to
	 * the UI thread.
	 */
	public void removeSurfaceView() {
		Logger.logInfo("sevenActivity","checkFlow_removeSurfaceView");
		if (Debug.surfaceFlag) {
			this.mainHandler.post(new ViewRemoverTask(this));
		}

	}

	public void addSurfaceView() {
		Logger.logInfo("sevenActivity","checkFlow_addSurfaceView");
		if (Debug.surfaceFlag) {
			this.mainHandler.post(new PfidLoginTask(this));
		}

	}

	/**
	 * A page still loading is closed; otherwise only the HTML dialog is closed. If neither loading
	 * nor a dialog remains, the view is removed from surfaceFrame, and without a shared web view
	 * it is also released and nulled. A pending webRequest then triggers WebViewSetupTask.
	 */
	@Override
	public void pause() {
		if (this.webView != null) {
			if (this.webView.isPageLoading()) {
				this.webView.closeWebView();
			} else {
				this.webView.closeHtmlDialogView();
			}

			if (!this.webView.isLoadingOrDialog()) {
				if (!SevenApplication.sharedWebView) {
					this.webView.release();
				}
				this.surfaceFrame.removeView(this.webView);
				if (!SevenApplication.sharedWebView) {
					this.webView = null;
				}
			}
		}
		if (!SevenApplication.sharedWebView) {
			if (this.webRequest != null && this.mainHandler != null) {
				this.mainHandler.post(new WebViewSetupTask(this));
			}
		}

	}

	/**
	 * Native code receives the current URL first, then the load-finished event.
	 */
	@Override
	public void evaluateScript(String getUrl) {
		nativeSetNowUrl(getUrl);
		nativeWebViewDidFinishLoad();
	}

	/**
	 * Holds connectLock, so this does not run at the same time as queue changes in connect or
	 * connectUpdate.
	 */
	public void finishWebView() {
		synchronized (connectLock) {
			Logger.logDebug("sevenActivity", "finishWebView");

			if (this.webView != null) {
				this.webView.finishWebView();
			}
		}

	}

	/**
	 * Each delegate callback from here on maps straight to one native call: clearHistory to load
	 * error, postMessage to the custom scheme, reload to clearing the web view, goBack to
	 * reinitialising play data.
	 */
	@Override
	public void clearHistory() {
		nativeLoadError();
	}

	@Override
	public void postMessage(String scheme) {
		nativeEventCustomScheme(scheme);
	}

	/**
	 * A linear scan of installed applications; a null or empty name gives false.
	 */
	public boolean isInstalledApplication(String packageName) {
		PackageManager packageManager = this.getPackageManager();
		List installed = packageManager.getInstalledApplications(0);
		boolean found = false;
		if (packageName != null && !packageName.equals("")) {
			Iterator iterator = installed.iterator();

			while (iterator.hasNext()) {
				ApplicationInfo info = (ApplicationInfo) iterator.next();
				if (packageName.equals(info.packageName)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Looks for the launcher activity of packageName; if there are several, the last one wins. It
	 * sends that activity a text/plain SEND intent carrying "json" with NEW_TASK and SINGLE_TOP;
	 * debug builds also forward their switches. The return value says whether an activity was
	 * found.
	 */
	public boolean launchApplication(String packageName, String json) {
		Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
		launcherIntent.addCategory("android.intent.category.LAUNCHER");
		PackageManager packageManager = this.getPackageManager();
		boolean found = false;
		String targetPackage = "";
		String targetActivity = "";
		Iterator iterator = packageManager.queryIntentActivities(launcherIntent, 0).iterator();

		while (iterator.hasNext()) {
			ResolveInfo info = (ResolveInfo) iterator.next();
			if (info.activityInfo.applicationInfo.packageName.equals(packageName)) {
				found = true;
				targetPackage = info.activityInfo.applicationInfo.packageName;
				targetActivity = info.activityInfo.name;
			}
		}

		if (found && targetPackage != null && !targetPackage.equals("") && targetActivity != null
				&& !targetActivity.equals("")) {
			ComponentName component = new ComponentName(targetPackage, targetActivity);
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setComponent(component);
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("json", json);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
				intent.putExtra("xwalk", this.getIntent().getBooleanExtra("xwalk", false));
				intent.putExtra("memory", this.getIntent().getBooleanExtra("memory", false));
				intent.putExtra("connect", Debug.CONNECT_CHECK);
				intent.putExtra("menunative", Debug.MENU_NATIVE);
				intent.putExtra("surface", Debug.surfaceFlag);
				intent.putExtra("battery", Debug.BATTERY_CHECK);
				intent.putExtra("store", Debug.STORE_SAVE_DATA);
				intent.putExtra("flag", Debug.EXTRA_FLAG);
			}

			this.startActivity(intent);
		}

		return found;
	}

	/**
	 * A failure to start, such as no app for the URL, is printed and otherwise ignored.
	 */
	public void startExternalBrowser(String url) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

		try {
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void reload() {
		nativeClearWebView();
	}

	/**
	 * Posts CreateWebViewRunnable with the type; a no-op before initialize.
	 */
	public void startMyPlayData(int type) {
		if (this.mainHandler != null) {
			this.mainHandler.post(new CreateWebViewRunnable(this, type));
		}

	}

	public void setMyPlayData(String html) {
		if (this.webView != null) {
			this.webView.setMyPlayDataHtml(html);
		}
	}

	@Override
	public void goBack() {
		nativeInitMyPlayData();
	}

	@Override
	public void handleUrl(String url) {
		nativeSetUrlScheme(null, url);
	}

	/**
	 * The test is a substring match, so "a?redraw=10" also sets the flag.
	 */
	@Override
	public void loadUrl(String url) {
		this.redrawRequested = url.contains("redraw=1");
		nativeShouldStartLoadWithRequest(url);
	}

	/**
	 * Stops and joins any earlier thread, marks a render thread as requested and starts
	 * RenderLoop. If a permission request was pending, it clears waitingPermission and replays a
	 * focus gain, because focus events during the wait were dropped.
	 */
	public void startDrawableThread() {
		Logger.logInfo("=============","=============================");
		Logger.logInfo("sevenActivity","checkFlow_startDrawableThread");
		this.stopDrawableThread();
		this.drawThreadRequested = true;
		this.drawThread = new Thread(new RenderLoop(this, this));
		this.drawThread.start();
		if (this.waitingPermission) {
			this.waitingPermission = false;
			this.onWindowFocusChanged(true);
		}
	}

	/**
	 * Clears the request flag, interrupts the thread and joins it, so the caller blocks until
	 * RenderLoop ends. If the join is interrupted, drawThread keeps its reference.
	 */
	public void stopDrawableThread() {
		Logger.logInfo("sevenActivity","checkFlow_stopDrawableThread");
		if (this.drawThread != null) {
			try {
				this.drawThreadRequested = false;
				this.drawThread.interrupt();
				this.drawThread.join();
				this.drawThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * surfaceReady starts false for this surface. Native code gets the surface before the render
	 * thread starts.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		Logger.logInfo("sevenActivity","checkFlow_surfaceCreated");
		this.currentHolder = holder;
		this.surfaceReady = false;
		nativeOnSurfaceCreated(holder.getSurface());
		this.startDrawableThread();
	}

	/**
	 * Resizes the native surface to the stored screen size, not the width and height given here.
	 * drawThread must exist, which surfaceCreated ensures.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.logInfo("sevenActivity","checkFlow_surfaceChanged");
		int screenW = this.getScreenWidth();
		int screenH = this.getScreenHeight();
		Logger.logDebug("sevenActivity","surfaceChanged width:" + screenW + " height:" + screenH);
		// Let the draw thread pause before the native surface is resized
		synchronized (this.surfaceLock) {
			try {
				// wait() returns only after another thread calls notify on surfaceLock, so the UI
				// thread blocks here until the render thread answers the interrupt.
				this.surfaceReady = true;
				this.drawThread.interrupt();
				this.surfaceLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Logger.logDebug("sevenActivity","threadCheck_surfaceChanged:change");
		nativeOnSurfaceChanged(screenW, screenH, this);
		this.surfaceWidth = screenW;
		this.surfaceHeight = screenH;

		// Lets the waiting render thread continue now that the native surface has its new size.
		synchronized (this.surfaceLock) {
			this.surfaceLock.notify();
		}
	}

	/**
	 * The flag is set at once, while the view work is posted; hideTextField posts only if the flag
	 * is set and the view exists.
	 */
	public void showTextField() {
		this.textFieldShown = true;
		this.mainHandler.post(new ShowTextFieldTask(this));
	}

	public void hideTextField() {
		if (this.textFieldShown) {
			if (this.textFieldView == null) {
				return;
			}

			this.textFieldShown = false;
			this.mainHandler.post(new HideTextFieldTask(this));
		}

	}

	/**
	 * With Debug.surfaceFlag set, the render thread is left running; native code is handed the
	 * surface stored in surfaceCreated.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.logInfo("sevenActivity","checkFlow_surfaceDestroyed");
		if (!Debug.surfaceFlag) {
			this.stopDrawableThread();
		}
		nativeOnSurfaceDestroyed(this.currentHolder.getSurface());
	}

	/**
	 * Fits a centred 9:16 area inside rootLayout, with black bars on the sides. Example: a
	 * 2560x1600 root gives fitWidth 900.9, so width 900; fitHeight 1600.9 is not below 1600, so
	 * height is 1600; the inset is 830 and the bars are 830 wide. A 1080x2400 root gives 1080x1920
	 * with topMargin 240 and no bars.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.logInfo("sevenActivity", "checkFlow_onWindowFocusChanged " + this.waitingPermission);
		// While waiting for a permission the event is dropped, including the super call, and
		// startDrawableThread replays it later.
		if (this.waitingPermission) {
			return;
		}
		super.onWindowFocusChanged(hasFocus);
		if (this.rootLayout == null) {
			this.finish();
			return;
		}
		if (hasFocus) {
			if (this.layoutWidth == 0 || this.layoutHeight == 0) {
				this.layoutWidth = this.rootLayout.getWidth();
				this.layoutHeight = this.rootLayout.getHeight();
			}
			int rootWidth = this.layoutWidth;
			int rootHeight = this.layoutHeight;
			Logger.logError("ScreenSize : " + rootWidth + ", " + rootHeight);
			// Fit a 9:16 area into the root layout
			float rootHeightF = rootHeight;
			// Adding 0.9 before truncation rounds up any fraction above 0.1: 1000 / 16 * 9 = 562.5
			// becomes 563.
			float fitWidth = (float) ((double) (rootHeightF / 16.0F * 9.0F) + 0.9);
			int width;
			if (fitWidth < rootWidth) {
				width = (int) fitWidth;
			} else {
				width = rootWidth;
			}
			float fitHeight = (float) ((double) (width / 9.0F * 16.0F) + 0.9);
			int height;
			if (fitHeight < rootHeightF) {
				height = (int) fitHeight;
			} else {
				height = rootHeight;
			}
			Logger.logError(" ->  " + width + ", " + height);
			this.leftInset = (this.layoutWidth - width) / 2;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			if (this.leftInset <= 0) {
				this.leftInset = 0;
			}
			int inset = this.leftInset;
			// Hands an odd leftover pixel to the content: a 1081 root with width 900 gives inset
			// 90, and 90 * 2 + 900 = 1080, so width becomes 901 and bars plus content fill the
			// row.
			if (rootWidth != inset * 2 + width) {
				width = rootWidth - inset * 2;
			}
			params.topMargin = (this.layoutHeight - height) / 2;
			if (params.topMargin <= 0) {
				params.topMargin = 0;
			}
			if (rootHeight != params.topMargin * 2 + height) {
				height = rootHeight - params.topMargin * 2;
			}
			params.leftMargin = this.leftInset;
			params.height = height;
			params.width = width;
			this.surfaceFrame.setLayoutParams(params);
			this.contentWidth = width;
			this.contentHeight = height;
			// Native code gets the final content size; the margins and size stored next drive
			// touch mapping.
			nativeOnWindowFocusActive(width, height);
			this.topOffset = params.topMargin;
			this.leftOffset = params.leftMargin;
			this.maxHeight = params.height;
			this.maxWidth = params.width;
			// Bars from an earlier focus are replaced, not added to.
			this.rootLayout.removeView(this.leftBlackBar);
			// Bars from an earlier focus are removed first, so a repeat focus does not stack them;
			// removeView on null does nothing.
			this.rootLayout.removeView(this.rightBlackBar);
			if (this.leftInset > 0) {
				this.leftBlackBar = new BlackRectView(getApplicationContext(), this.leftInset, height, 0, 0);
				this.rootLayout.addView(this.leftBlackBar);
				int barWidth = this.leftInset;
				// The right bar starts at inset + width and has the same width as the left bar.
				this.rightBlackBar = new BlackRectView(getApplicationContext(), barWidth, height, barWidth + width, 0);
				this.rootLayout.addView(this.rightBlackBar);
			}
			// Brings the overlay back above the bars that were just added.
			if (this.keepTipsFront) {
				this.rootLayout.bringChildToFront(this.overlayLayout);
			}
		}
	}

	public void clearGabuID() {
		this.setGabuIDString("");
	}

	public void setPlaybitTIDString(String tid) {
		this.playbitTid = tid;
	}

	public void clearPlaybitTID() {
		this.setPlaybitTIDString("");
	}

	/**
	 * Translates SDK result codes 0 to 8 into the native numbering with a fixed table, e.g. 0 to
	 * 3, 3 to 0 and 6 to 8; any other code becomes -1.
	 */
	private int mapNoahPassCode(int code) {
		byte result;
		switch (code) {
		case 0:
			result = 3;
			break;
		case 1:
			result = 4;
			break;
		case 2:
			result = 5;
			break;
		case 3:
			result = 0;
			break;
		case 4:
			result = 2;
			break;
		case 5:
			result = 1;
			break;
		case 6:
			result = 8;
			break;
		case 7:
			result = 7;
			break;
		case 8:
			result = 6;
			break;
		default:
			result = -1;
		}

		return result;
	}

	/**
	 * All four NoahPass listener callbacks map their code and forward it to the matching native
	 * handler.
	 */
	@Override
	public void onBanner(int code) {
		int result = mapNoahPassCode(code);
		nativeOnNoahPassBanner(result);
	}

	@Override
	public void onCommit(int code, String action) {
		int result = this.mapNoahPassCode(code);
		nativeOnNoahPassCommit(result, action);
	}

	@Override
	public void onConnect(int code) {
		int result = this.mapNoahPassCode(code);
		nativeOnNoahPassConnect(result);
	}

	@Override
	public void onGUID(int code) {
		int result = this.mapNoahPassCode(code);
		nativeOnNoahPassGUID(result);
	}

	/**
	 * First stage of the chain. Phone and storage are checked only if declared; storage is checked
	 * second, so it wins when both are missing. Example: with both missing, 1004 is requested; its
	 * grant reruns this method, which then requests 1003. With nothing missing and no initialize
	 * yet, it clears the answered bits and moves to the location stage.
	 */
	private void checkPhonePermissions() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int request = 0;
			Context context = this.getBaseContext();
			String permission = "android.permission.READ_PHONE_STATE";
			if (this.hasPermission(permission, context)) {
				int granted = this.checkSelfPermission(permission);
				if (granted != PackageManager.PERMISSION_GRANTED) {
					request = 1003;
				}
			}

			permission = "android.permission.WRITE_EXTERNAL_STORAGE";
			if (this.hasPermission(permission, context)) {
				int granted = this.checkSelfPermission(permission);
				if (granted != PackageManager.PERMISSION_GRANTED) {
					request = 1004;
				}
			}

			if (request != 0) {
				this.requestPermission(request);
			} else if (!this.initialized) {
				this.permissionFlags = 0;
				this.checkLocationPermissions();
			}
		}
	}

	/**
	 * Second stage: accounts, then location, with location winning when both are needed. A set
	 * answered bit skips that permission, so the chain ends even after a denial. PPSDKUtil is
	 * initialized on each call while location is granted. When nothing is left to ask and
	 * initialize has not run, it initializes.
	 */
	private void checkLocationPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int request = 0;
			Context context = this.getBaseContext();
			String permission = "android.permission.GET_ACCOUNTS";
			if (this.hasPermission(permission, context)) {
				System.out.println("GET_ACCOUNTS : permission = " + this.checkSelfPermission(permission)
						+ " / flag = " + this.shouldShowRequestPermissionRationale(permission)
						+ " / cnt = " + this.permissionFlags);
				if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
						&& (this.permissionFlags & 2) == 0) {
					request = 1001;
				}
			}

			permission = "android.permission.ACCESS_FINE_LOCATION";
			if (this.hasPermission(permission, context)) {
				System.out.println("ACCESS_FINE_LOCATION : permission = "
						+ this.checkSelfPermission(permission) + " / flag = "
						+ this.shouldShowRequestPermissionRationale(permission) + " / cnt = "
						+ this.permissionFlags);
				if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
						&& (this.permissionFlags & 1) == 0) {
					request = 1002;
				}

				if (this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
					PPSDKUtil.init(getApplicationContext());
				}
			}

			if (request != 0) {
				this.requestPermission(request);
			} else if (!this.initialized) {
				this.initialize();
				// After a permission request the system's onStart already ran while suspended and
				// skipped nativeOnStart, so it is repeated by hand; from onCreate it is still to come.
				if (this.waitingPermission) {
					this.onStart();
				}
			}
		}
	}

	/**
	 * The app-specific external files dir when storage is mounted, otherwise the internal files
	 * dir. Always ends in "/" so callers can append relative paths, and gives "" when the
	 * directory is null.
	 */
	public String getResourceRootDir() {
		File dir = null;
		if (Environment.getExternalStorageState().equals("mounted")) {
			dir = this.getExternalFilesDir(null);
		} else {
			dir = this.getFilesDir();
		}

		return dir != null ? dir.getAbsolutePath() + "/" : "";
	}

	/**
	 * Like getResourceRootDir, but uses the shared external storage root instead of the app's own
	 * external dir.
	 */
	public String getCommonResourceRootDir() {
		File dir = null;
		if (Environment.getExternalStorageState().equals("mounted")) {
			dir = Environment.getExternalStorageDirectory();
		} else {
			dir = this.getFilesDir();
		}

		return dir != null ? dir.getAbsolutePath() + "/" : "";
	}

	public String getResourceSaveRootDir() {
		File dir = this.getFilesDir();
		return dir != null ? dir.getAbsolutePath() + "/" : "";
	}

	/**
	 * Unlike the other root getters, it has no trailing slash and gives "" when storage is not
	 * mounted.
	 */
	public String getExternalStorageRootDir() {
		return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().
				getAbsolutePath() : "";
	}

	public String getPlaybitTIDString() {
		return this.playbitTid;
	}

	public void setGabuIDString(String id) {
		this.gabuId = id;
	}

	public String getGabuIDString() {
		return this.gabuId;
	}

	/**
	 * On the UI thread the cover is added only once, while the flag and the native flag are set on
	 * every call; from other threads the work is posted as ShowCoverTask.
	 */
	public void screenCoverON() {
		if (this.isMainThread()) {
			if (!this.screenCoverOn) {
				this.rootLayout.addView(this.screenCover);
			}

			this.screenCoverOn = true;
			nativeSetScreenCoverFlag(true);
		} else {
			this.mainHandler.post(new ShowCoverTask(this));
		}

	}

	/**
	 * Posts HideCoverTask with a 1000 ms delay, and only while the cover is on.
	 */
	public void screenCoverOFF() {
		if (this.screenCoverOn) {
			this.mainHandler.postDelayed(new HideCoverTask(this), 1000L);
		}

	}

	/**
	 * Appends one line to heap/<heapFileName> with the three sizes in KB, then zeroes all three
	 * counters.
	 */
	public void outputHeapSize(int id) {
		String path = this.getResourceRootDir() + "heap/" + this.heapFileName;
		File file = new File(path);
		if (!file.getParentFile().mkdir()) {
			Logger.logInfo("outputHeapSize", "directory not created");
		}

		FileOutputStream stream = null;

		try {
			stream = new FileOutputStream(file, true);
			OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(streamWriter);
			// Integer division truncates: 1536 bytes show as 1 KB.
			writer.write("id:" + id + " " + "NativeHeapSize:"
					+ this.nativeHeapSize / 1024L + "[KB]" + " JavaHeapSize:"
					+ this.javaHeapSize / 1024L + "[KB]" + " TotalHeapSize:"
					+ this.totalHeapSize / 1024L + "[KB]\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		this.javaHeapSize = 0L;
		this.nativeHeapSize = 0L;
		this.totalHeapSize = 0L;
	}

	/**
	 * These getters read identifiers from string resources.
	 */
	public String getAdjustAppToken() {
		return this.getString(jp.sammynet.next.asn0003.R.string.adjust_app_token);
	}

	public String getSnwAppId() {
		return this.getString(jp.sammynet.next.asn0003.R.string.snw_app_id);
	}

	public String getNoahPassAppId() {
		return this.getString(0);
	}

	public String getNoahPassSecretKey() {
		return this.getString(0);
	}

	public String getNoahPassOfferId() {
		return this.getString(0);
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPortalVersion() {
		return Debug.PORTAL_VERSION;
	}

	/**
	 * Pattern {0, 500}: no delay, then 500 ms of vibration; -1 means no repeat.
	 */
	public void vibrate() {
		Logger.logDebug("Vibrate#vibrate()");
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = new long[] { 0L, 500L };
		// Uses VibrationEffect on API 26 and up, and the older pattern call below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			VibrationEffect vibe = VibrationEffect.createWaveform(pattern, -1);
			vibrator.vibrate(vibe);
		} else {
			vibrator.vibrate(pattern, -1);
		}
	}

	public void reloadWebView() {
		if (this.webView != null) {
			this.webView.reloadWebView();
		}

	}

	/**
	 * Measures external storage when it is mounted or read-only, otherwise the data directory. It
	 * starts from File.getFreeSpace; on API 19 and up, when that is at least StatFs free bytes and
	 * free bytes exceed available blocks times block size, it uses the smaller available value.
	 * Example: 1000 MB free space, 1000 MB free bytes and 950 MB available give 950 MB. Exceptions
	 * keep the earlier value.
	 */
	public long getInternalMemoryAvailableSize() {
		Logger.logDebug("sevenActivity", "getInternalMemoryAvailableSize");
		String storageState = Environment.getExternalStorageState();
		boolean mounted = "mounted".equals(storageState);
		boolean mountedReadOnly = "mounted_ro".equals(storageState);
		boolean external = false;
		File directory;
		long freeSize = 0L;
		if (mounted || mountedReadOnly) {
			directory = Environment.getExternalStorageDirectory();
			if (directory != null) {
				freeSize = directory.getFreeSpace();
			}
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					if (path != null) {
						StatFs stat = new StatFs(path);
						long available = stat.getBlockSizeLong()
								* stat.getAvailableBlocksLong();
						long freeBytes = stat.getFreeBytes();
						Logger.logDebug("extra", "getFreeSpace:" + freeSize);
						Logger.logDebug("extra", "getFreeBytes:" + freeBytes);
						Logger.logDebug("extra", "block*size:" + available);
						if (freeSize >= freeBytes && freeBytes > available) {
							Logger.logDebug("Extra", "size update!!");
							freeSize = available;
						}
					}
				}
			} catch (Exception e) {
				Logger.logDebug("", "size exception:" + e);
			}

			external = true;
		} else {
			directory = Environment.getDataDirectory();
			if (directory != null) {
				freeSize = directory.getFreeSpace();
			}
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					String path = Environment.getDataDirectory()
							.getAbsolutePath();
					if (path != null) {
						StatFs stat = new StatFs(path);
						long available = stat.getBlockSizeLong()
								* stat.getAvailableBlocksLong();
						long freeBytes = stat.getFreeBytes();
						Logger.logDebug("inner", "getFreeSpace:" + freeSize);
						Logger.logDebug("inner", "getFreeBytes:" + freeBytes);
						Logger.logDebug("inner", "block*size:" + available);
						if (freeSize >= freeBytes && freeBytes > available) {
							Logger.logDebug("inner", "size update!!");
							freeSize = available;
						}
					}
				}
			} catch (Exception e) {
				Logger.logDebug("", "size exception:" + e);
			}
		}

		String storageName = "内部";
		if (external) {
			storageName = "外部";
		}

		// Logs the chosen storage and the size in MB, dividing by 1024 twice.
		Logger.logInfo("sevenActivity", "残り" + storageName + "ストレージ容量:" + freeSize
				+ "(" + (float) freeSize / 1024.0F / 1024.0F + "M)");
		return freeSize;
	}

	/**
	 * Stores the login values and portal URL. In legacy mode it leaves a SetCookieTask for
	 * CustomRootWebView. Otherwise it writes next_uid, next_sid and next_app_type through
	 * CookieManager, each HttpOnly for path "/" with a life of 259200 s (three days, 259200000 ms
	 * in the expires date). The HttpCookie and BasicClientCookie2 objects are only logged; the
	 * strings passed to setCookie are what gets stored.
	 */
	public void setWebViewLoginInfo(String url, String domain, String uid,
			String sid) {
		Logger.logInfo("sevenActivity", "url:" + url);
		Logger.logInfo("sevenActivity", "domain:" + domain);
		Logger.logInfo("sevenActivity", "uid:" + uid);
		// Logs only whether a sid is present, masking its value.
		Logger.logInfo("sevenActivity", "sid:" + (sid == null ? null : "****"));
		this.loginUrl = url;
		this.loginDomain = domain;
		// Set before the cookies, so isPortalHost matches the domain right away, even if cookie
		// setup fails later.
		portalBaseUrl = "https://" + domain;
		this.loginUid = uid;
		this.loginSid = sid;
		this.loginAppType = SevenApplication.portalType;
		if (SevenApplication.isLegacyMode()) {
			CustomRootWebView.pendingTask = new SetCookieTask(this, uid, domain, sid, url);
		} else {
			try {
				Logger.logInfo("sevenActivity", "set cookie WebView");
				CookieManager cookieManager = CookieManager.getInstance();
				SimpleDateFormat format = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					HttpCookie uidCookie = new HttpCookie("next_uid", uid);
					uidCookie.setMaxAge(259200L);
					uidCookie.setDomain(domain);
					uidCookie.setPath("/");
					uidCookie.setHttpOnly(true);
					Logger.logInfo("sevenActivity", "set cookieSid");
					HttpCookie sidCookie = new HttpCookie("next_sid", sid);
					sidCookie.setMaxAge(259200L);
					sidCookie.setDomain(domain);
					sidCookie.setPath("/");
					sidCookie.setHttpOnly(true);
					Logger.logInfo("sevenActivity", "set cookieAppType");
					HttpCookie appTypeCookie = new HttpCookie("next_app_type", this.loginAppType);
					appTypeCookie.setMaxAge(259200L);
					appTypeCookie.setDomain(domain);
					appTypeCookie.setPath("/");
					appTypeCookie.setHttpOnly(true);
					Logger.logInfo("sevenActivity", "set CookieManager");
					cookieManager.setAcceptCookie(true);
					Logger.logInfo("sevenActivity", uidCookie.toString());
					Logger.logInfo("sevenActivity", sidCookie.getName());
					Logger.logInfo("sevenActivity", appTypeCookie.toString());
					// English locale and GMT make the expires attribute use English day and month
					// names on any device; " GMT" is appended by hand because the pattern has no
					// zone.
					format = new SimpleDateFormat(
							"EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					cookieManager.setCookie(
							url,
							"next_uid=" + uid
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					cookieManager.setCookie(
							url,
							"next_sid=" + sid
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					cookieManager.setCookie(
							url,
							"next_app_type=" + this.loginAppType
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					Logger.logInfo("sevenActivity",
							"complete setWebViewLoginInfo");
					// flush writes the cookies to persistent storage on API 24 and up; the older
					// branch uses CookieSyncManager.sync instead.
					CookieManager.getInstance().flush();
				} else {
					BasicClientCookie2 uidCookie = new BasicClientCookie2("next_uid", uid);
					uidCookie.setExpiryDate(new Date(System.currentTimeMillis()
							+ 259200000L));
					uidCookie.setDomain(domain);
					uidCookie.setPath("/");
					uidCookie.setAttribute("HttpOnly", "");
					Logger.logInfo("sevenActivity", "set cookieSid");
					BasicClientCookie2 sidCookie = new BasicClientCookie2("next_sid", sid);
					sidCookie.setExpiryDate(new Date(System.currentTimeMillis()
							+ 259200000L));
					sidCookie.setDomain(domain);
					sidCookie.setPath("/");
					sidCookie.setAttribute("HttpOnly", "");
					Logger.logInfo("sevenActivity", "set cookieAppType");
					BasicClientCookie2 appTypeCookie = new BasicClientCookie2("next_app_type", this.loginAppType);
					appTypeCookie.setExpiryDate(new Date(System.currentTimeMillis()
							+ 259200000L));
					appTypeCookie.setDomain(domain);
					appTypeCookie.setPath("/");
					appTypeCookie.setAttribute("HttpOnly", "");
					Logger.logInfo("sevenActivity", "set CookieManager");
					CookieSyncManager syncManager = CookieSyncManager
							.createInstance(this);
					syncManager.startSync();
					cookieManager.setAcceptCookie(true);
					Logger.logInfo("sevenActivity", uidCookie.toString());
					Logger.logInfo("sevenActivity", sidCookie.getName());
					Logger.logInfo("sevenActivity", appTypeCookie.toString());
					format = new SimpleDateFormat(
							"EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					cookieManager.setCookie(
							url,
							"next_uid=" + uid
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					cookieManager.setCookie(
							url,
							"next_sid=" + sid
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					cookieManager.setCookie(
							url,
							"next_app_type=" + this.loginAppType
									+ "; expires="
									+ format.format(new Date(System
											.currentTimeMillis() + 259200000L))
									+ " GMT; path=/; domain=" + domain
									+ "; HttpOnly;");
					Logger.logInfo("sevenActivity",
							"complete setWebViewLoginInfo");
					syncManager.sync();
				}
			} catch (Exception e) {
				Logger.logInfo("sevenActivity", "not found httpOnly");
				e.printStackTrace();
			}

		}
	}

	@Override
	public void destroy() {
		nativeConnectedInWebView();
	}

	/**
	 * Builds the dispatcher from the static instance, which must be non-null (connect checks
	 * this). It schedules an immediate BackgroundService job tagged "background_tag"; a failed
	 * schedule is only logged.
	 */
	public static void scheduleBackgroundJob() {
		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(instance));
		Bundle extras = new Bundle();
		Job.Builder builder = dispatcher.newJobBuilder();
		builder.setService(BackgroundService.class);
		builder.setTag("background_tag");
		builder.setTrigger(Trigger.NOW);
		builder.setExtras(extras);
		if (dispatcher.schedule(builder.build()) != FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS) {
			Logger.logInfo("CreateBackGroundJub", "schedule error");
		}

	}

	/**
	 * Connect and the banner calls are posted to the UI thread; commit, the connection check, the
	 * GUID and pause call SdkManager directly on the caller's thread.
	 */
	public void noahPassConnect(String appId, String secretKey) {
		this.mainHandler.post(new ConnectRunnable(this, appId, secretKey));
	}

	public void noahPassCommit(String action) {
		SdkManager.commit(action);
	}

	public boolean noahPassIsConnect() {
		return SdkManager.isConnect();
	}

	public void noahPassSetGuid(String guid) {
		SdkManager.setGUID(guid);
	}

	public void noahPassPause() {
		SdkManager.onPause();
	}

	void setBannerId(int id) {
		this.bannerId = id;
	}

	public void noahPassShowBanner(int position) {
		this.mainHandler.post(new BannerRunnable(this, position));
	}

	public void noahPassHideBanner() {
		this.mainHandler.post(new CloseBannerRunnable(this));
	}

	/**
	 * Starts the offer activity only when the SDK returns an intent.
	 */
	public void noahPassShowOffer(String offerId) {
		Intent intent = SdkManager.getOfferIntent(offerId, 0);
		if (intent != null) {
			this.startActivity(intent);
		}

	}

	/**
	 * Configures Adjust for the production environment with verbose logging.
	 */
	public void adjustStart(String appToken) {
		Logger.logDebug("adjustStart appToken:" + appToken);
		AdjustConfig config = new AdjustConfig(this, appToken, "production");
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);
	}

	/**
	 * Reports the amount as revenue in JPY, converted to double.
	 */
	public void adjustPayment(int amount) {
		Logger.logDebug("adjustPayment amount:" + amount);
		AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
		event.setRevenue((double) amount, "JPY");
		Adjust.trackEvent(event);
	}

	/**
	 * getLargeMemoryClass gives the large-heap limit in megabytes.
	 */
	public int maxHeap() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getLargeMemoryClass();
	}

	/**
	 * Only the app dialog's tag is handled; any other tag is ignored by this and the three
	 * callbacks below.
	 */
	@Override
	public void onDismiss(String tag) {
		if (tag.equals("APP_DIALOG")) {
			dialogCode = -1;
		}

	}

	/**
	 * Cancelling any known app dialog, by back or outside touch, closes it and finishes the
	 * activity.
	 */
	@Override
	public void onCancel(String tag) {
		if (tag.equals("APP_DIALOG")) {
			switch (dialogCode) {
			case 100:
			case 101:
			case 102:
			case 200:
			case 201:
			case 202:
			case 300:
			case 301:
			case 302:
			case 400:
			case 401:
			case 402:
			case 999:
				this.dismissAppDialog();
				this.finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Codes ending in 00 finish the app, codes ending in 01 open system settings then finish, and
	 * codes ending in 02 make the permission request that requestPermission deferred.
	 */
	@Override
	public void onPositive(String tag) {
		if (tag.equals("APP_DIALOG")) {
			switch (dialogCode) {
			case 100:
			case 200:
			case 300:
			case 400:
				this.dismissAppDialog();
				this.finish();
				break;
			case 101:
			case 201:
			case 301:
			case 401:
				this.dismissAppDialog();
				// Opens this app's details page in system settings. The activity finishes right
				// after, so returning from settings starts over.
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
						Uri.parse("package:" + getPackageName()));
				// NEW_TASK lets the settings screen start as its own task while this activity
				// finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				this.finish();
				break;
			case 102:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					this.requestPermissions(new String[] { "android.permission.GET_ACCOUNTS" }, this.permissionRequestCode);
				}
				break;
			case 202:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					this
							.requestPermissions(
									new String[] { "android.permission.ACCESS_FINE_LOCATION" },
									this.permissionRequestCode);
				}
				break;
			case 302:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					this.requestPermissions(new String[] { "android.permission.READ_PHONE_STATE" }, this.permissionRequestCode);
				}
				break;
			case 402:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					this
							.requestPermissions(
									new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
									this.permissionRequestCode);
				}
				break;
			}
		}
	}

	/**
	 * Only the 01 dialogs have a negative button; choosing it closes the dialog and finishes.
	 */
	@Override
	public void onNegative(String tag) {
		if (tag.equals("APP_DIALOG")) {
			if (dialogCode == 101 || dialogCode == 201 || dialogCode == 301
					|| dialogCode == 401) {
				this.dismissAppDialog();
				this.finish();
			}
		}

	}

	/**
	 * Shows at most one app dialog at a time, keyed by the "APP_DIALOG" tag. Each known code sets
	 * the static dialogCode, the message, the button labels and cancelable true; the title is the
	 * activity's title.
	 */
	public void showAppDialog(int code) {
		if (this.getFragmentManager().findFragmentByTag("APP_DIALOG") == null) {
			MessageDialogFragment fragment = MessageDialogFragment.newInstance();
			String message;
			boolean cancelable;
			switch (code) {
			case 100:
				dialogCode = code;
				message = "連絡先へのアクセスが許可されていません。アプリを終了します。";
				fragment.setMessage(message);
				fragment.setPositiveText("OK");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 101:
				dialogCode = code;
				message = "連絡先へのアクセスが許可されていません。アプリ情報の「許可」から「連絡先」を有効にしてください。";
				fragment.setMessage(message);
				fragment.setPositiveText("設定を開く");
				fragment.setNegativeText("キャンセル");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 102:
				dialogCode = code;
				message = "このアプリでプッシュ通知を受け取るためには連絡先へのアクセスを許可してください。";
				fragment.setMessage(message);
				fragment.setPositiveText("次へ");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 200:
				dialogCode = code;
				message = "位置情報へのアクセスが許可されていません。アプリを終了します。";
				fragment.setMessage(message);
				fragment.setPositiveText("OK");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 201:
				dialogCode = code;
				message = "位置情報へのアクセスが許可されていません。アプリ情報の「許可」から「位置情報」を有効にしてください。";
				fragment.setMessage(message);
				fragment.setPositiveText("設定を開く");
				fragment.setNegativeText("キャンセル");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 202:
				dialogCode = code;
				message = "このアプリではユーザーの利便性向上のため位置情報を取得しています。";
				fragment.setMessage(message);
				fragment.setPositiveText("次へ");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 300:
				dialogCode = code;
				message = "電話へのアクセスが許可されていません。アプリを終了します。";
				fragment.setMessage(message);
				fragment.setPositiveText("OK");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 301:
				dialogCode = code;
				message = "電話へのアクセスが許可されていません。アプリ情報の「許可」から「電話」を有効にしてください。";
				fragment.setMessage(message);
				fragment.setPositiveText("設定を開く");
				fragment.setNegativeText("キャンセル");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 302:
				dialogCode = code;
				message = "このアプリではユーザー情報識別のために電話へのアクセス許可が必要です。";
				fragment.setMessage(message);
				fragment.setPositiveText("次へ");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 400:
				dialogCode = code;
				message = "ストレージへのアクセスが許可されていません。アプリを終了します。";
				fragment.setMessage(message);
				fragment.setPositiveText("OK");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 401:
				dialogCode = code;
				message = "ストレージへのアクセスが許可されていません。アプリ情報の「許可」から「ストレージ」を有効にしてください。";
				fragment.setMessage(message);
				fragment.setPositiveText("設定を開く");
				fragment.setNegativeText("キャンセル");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 402:
				dialogCode = code;
				message = "このアプリではデータを読み込むためにストレージへのアクセス許可が必要です。";
				fragment.setMessage(message);
				fragment.setPositiveText("次へ");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
				break;
			case 999:
				dialogCode = code;
				message = "予期せぬエラーが発生しました。アプリを終了します。";
				fragment.setMessage(message);
				fragment.setPositiveText("OK");
				fragment.setNegativeText("");
				cancelable = true;
				fragment.setCancelable(cancelable);
			}

			// An unknown code leaves dialogCode untouched, so the dialog is skipped only when no
			// code is set (-1).
			if (dialogCode < 0) {
				return;
			}

			fragment.setTitle(this.getTitle().toString());
			fragment.show(this.getFragmentManager(), "APP_DIALOG");
		}

	}

	/**
	 * Dismisses only when the tagged fragment is attached and is a MessageDialogFragment.
	 */
	public void dismissAppDialog() {
		Fragment fragment = this.getFragmentManager().findFragmentByTag("APP_DIALOG");
		if (fragment != null && fragment.isAdded() && fragment instanceof MessageDialogFragment) {
			((MessageDialogFragment) fragment).dismiss();
		}

	}

	/**
	 * Like the view methods below, this posts to mainHandler so native threads can call it; the
	 * posted task does the view work.
	 */
	public void showLoadingScreen(float x, float y) {
		Logger.logDebug("sevenActivity#showLodingScreen()");
		this.mainHandler.post(new OverlayInitTask(this, x, y));
	}

	public void removeLoadingScreen() {
		Logger.logDebug("sevenActivity#removeLodingScreen()");
		this.mainHandler.post(new ClearOverlayRunnable(this));
	}

	public void setIndicator(int x, int y) {
		this.mainHandler.post(new ShowProgressRunnable(this, x, y));
	}

	public void removeIndicator() {
		this.mainHandler.post(new HideProgressRunnable(this));
	}

	public void snwNdkWebViewActivityClose() {
		if (this.mainHandler != null) {
			this.mainHandler.post(new WebViewCloseTask(this));
		}

	}

	public void visibleWebView() {
		this.mainHandler.post(new ShowTitleRunnable(this));
	}

	public void goneWebView() {
		this.mainHandler.post(new HideTitleRunnable(this));
	}

	public void snwSdkInitFromJNI() {
		this.mainHandler.post(new SdkInitTask(this, this));
	}

	/**
	 * Appends postBody as a query without encoding: "p/x" + "a=1" gives "p/x?a=1", and "p/x?b=2"
	 * gives "p/x?b=2&a=1". The web view is created by the posted RootWebViewTask.
	 */
	public void startWebView(String url, String postBody, int type, int mode) {
		Logger.logInfo("sevenActivity", "startWebView:url[" + url + "]postBody:[" + postBody + "]");
		if (postBody != null) {
			if (url.indexOf("?") != -1) {
				url = url + "&" + postBody;
			} else {
				url = url + "?" + postBody;
			}
		}
		if (this.mainHandler != null) {
			this.mainHandler.post(new RootWebViewTask(this, type, mode, url));
		}
	}

	/**
	 * isLoading reports the native simulation-mode flag, and stopLoading stops native sound.
	 */
	@Override
	public boolean isLoading() {
		return nativeisSimulationMode();
	}

	@Override
	public void stopLoading() {
		nativeStopSound();
	}

	public void closeHtmlDialogView() {
		if (this.mainHandler != null) {
			this.mainHandler.post(new UpdateWebViewTask(this));
		}
	}

	/**
	 * Posts the HTML and view type so SetHtmlDialogTask builds the dialog on the UI thread.
	 */
	public void setHtmlDialogView(String fileData, int viewType) {
		Logger.logDebug("sevenActivity", "setHtmlDialogView viewType:"
				+ viewType);
		if (this.mainHandler != null) {
			this.mainHandler
					.post(new SetHtmlDialogTask(this, viewType, fileData));
		}
	}

	public void retryWebView(String fileData) {
		if (this.webView != null) {
			this.webView.retryWebView(fileData);
		}
	}
}
