// The device stand-in: Robolectric hosts the app, and this class plays Android's part around it.
// An activity that another starts is started (implicit intents resolved through the manifest), a result goes
// back to the one that asked for it, a finished activity goes away, Google's C2DM service answers REGISTER and
// UNREGISTER, and the main looper runs in step with the real clock while background work goes on. What a person
// would see besides the screen is printed as it shows: toasts and posted notifications.
package com.rentevo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

	private final ThreadPoolExecutor background = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	/** the activities, the top one last, each with the request code its starter gave (-1 for none) */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private long clock = System.currentTimeMillis();
	/** the notifications and toasts already shown, the notifications numbered by their place here */
	private final List<Notification> posted = new ArrayList<Notification>();
	private int toasts;

	/** a fresh app process: the library's singletons start anew, as they would on a device */
	public Host() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		for (String singleton : new String[] { "com.rentevo.common.RentevoHelper.g_instance",
				"com.rentevo.lib.auth.ViewManager.instance", "com.rentevo.lib.downloader.DownloadHandlerHolder.instance",
				"com.rentevo.lib.downloader.DownloadState.instance", "com.rentevo.lib.news.NewsDataManager.instance",
				"com.rentevo.lib.news.BannerCache.instance", "com.rentevo.lib.data.EventDispatcher.instance",
				"com.rentevo.nexus2.live.LiveManager.instance", "com.rentevo.nexus2.live.DeviceUuidFactory.instance" }) {
			int dot = singleton.lastIndexOf('.');
			try {
				ReflectionHelpers.setStaticField(Class.forName(singleton.substring(0, dot)), singleton.substring(dot + 1), null);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		posted.addAll(notifications().getAllNotifications());
		toasts = shadowOf(app()).getShownToasts().size();
	}

	/** the app's process ends, as it does on a device: its activities and dialog go without their callbacks */
	public void end() {
		System.out.println("> android: the app's process ends");
		stack.clear();
		requestCodes.clear();
		ShadowDialog.reset();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** starts an activity as its launcher icon or another app would, and lets it settle */
	public Activity launch(Intent intent) {
		start(intent, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** runs the main looper in step with the real clock until nothing is left to do (20 s at most) */
	public void settle() {
		// Main-thread work posted by the app runs only inside settle(), unlike a device's looper,
		// which runs all the time.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
			clock = now;
			report();
			boolean busy = follow() || background.getActiveCount() > 0 || !background.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(25);
		}
	}

	/** Android's part: started activities and services, finished activities; true when anything happened */
	private boolean follow() {
		boolean changed = false;
		Application app = app();
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			start(started.intent, started.requestCode);
			changed = true;
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			c2dm(service);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing() || activity.isDestroyed()) {
				finish(i);
				changed = true;
			}
		}
		return changed;
	}

	/** prints the toasts and notifications shown since the last look */
	private void report() {
		List<Toast> shown = shadowOf(app()).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			System.out.println("> toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		for (Notification notification : notifications().getAllNotifications()) {
			if (!posted.contains(notification)) {
				posted.add(notification);
				System.out.println("> notification " + (posted.size() - 1) + ": " + shadowOf(notification).getContentTitle()
						+ " | " + shadowOf(notification).getContentText());
			}
		}
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** a tap on the n-th notification shown: the activity of its content intent starts */
	public void tapNotification(int n) {
		start(shadowOf(posted.get(n).contentIntent).getSavedIntent(), -1);
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** the alarms that are set, the first to fire first */
	public static List<ShadowAlarmManager.ScheduledAlarm> alarmsByTime() {
		List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms().getScheduledAlarms());
		Collections.sort(set);
		return set;
	}

	/** these apps' processes run on the device */
	public static void run(String... packages) {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String name : packages) {
			RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1000 + processes.size(), null);
			info.pkgList = new String[] { name };
			processes.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	/** the device's mobile network connected, or no active network at all */
	public static void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void start(Intent intent, int requestCode) {
		Class<? extends Activity> target = resolve(intent);
		if (target == null) {
			// When nothing resolves, this prints and answers a result request with
			// RESULT_CANCELED; Android's startActivity throws ActivityNotFoundException instead.
			System.out.println("> android: nothing here opens " + intent + (intent.getData() == null ? "" : " " + intent.getDataString()));
			if (requestCode >= 0 && current() != null)
				shadowOf(current()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			return;
		}
		// The previous activity is paused and stopped before the new one is created; on Android
		// its onStop comes only after the new activity has resumed.
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		System.out.println("> android: start " + target.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
		stack.add(Robolectric.buildActivity(target, intent).setup());
		requestCodes.add(requestCode);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> resolve(Intent intent) {
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			// Only activities of the app's own package resolve here, whereas Android would also
			// open other installed apps.
			if (info != null && info.activityInfo != null && app().getPackageName().equals(info.activityInfo.packageName))
				name = info.activityInfo.name;
		}
		try {
			return name == null ? null : (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity activity = controller.get();
		System.out.println("> android: " + activity.getClass().getSimpleName() + " finished");
		// The finished activity is destroyed before its caller resumes; on Android the caller
		// resumes first and onStop and onDestroy follow.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
		if (index == stack.size() && !stack.isEmpty()) {
			Activity caller = current();
			if (requestCode >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (!caller.isFinishing())
				stack.get(stack.size() - 1).restart().resume();
		}
	}

	/** Google's C2DM service: REGISTER answers with a registration id made from the sender and the app */
	private void c2dm(Intent service) {
		String action = service.getAction();
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		answer.setPackage(app().getPackageName());
		if ("com.google.android.c2dm.intent.REGISTER".equals(action)) {
			answer.putExtra("registration_id", registrationId(service.getStringExtra("sender")));
		} else if ("com.google.android.c2dm.intent.UNREGISTER".equals(action)) {
			answer.putExtra("unregistered", app().getPackageName());
		} else {
			return;
		}
		System.out.println("> c2dm: " + action + " answered");
		app().sendBroadcast(answer);
	}

	private static String registrationId(String sender) {
		try {
			// The id is fixed by the sender and the package, unlike the real service, whose ids
			// are issued by Google's servers.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((sender + "|" + app().getPackageName()).getBytes("UTF-8"));
			StringBuilder id = new StringBuilder("APA91b");
			for (byte b : digest)
				id.append(String.format("%02x", b & 0xff));
			return id.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the showing dialog, or null */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** the views of the current activity (or of a dialog's window), in tree order */
	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		return all;
	}

	private static void collect(View view, List<View> all) {
		all.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), all);
		}
	}

	public static String describe(View view) {
		String id = "-";
		if (view.getId() != View.NO_ID)
			id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : String.valueOf(view.getId());
		String text = "";
		if (view instanceof TextView)
			text = " \"" + ((TextView) view).getText() + "\"";
		else if (view instanceof WebView)
			text = " url=" + url((WebView) view) + form((WebView) view);
		return "id=" + id + " " + view.getClass().getSimpleName() + text + (view.isShown() ? " visible" : " hidden")
				+ (view instanceof Checkable && ((Checkable) view).isChecked() ? " checked" : "")
				+ (view.isEnabled() ? "" : " disabled");
	}

	/** what the page loaded last: a URL, "data:" and its HTML, or the URL it posted to */
	public static String url(WebView page) {
		Object shadow = Shadow.extract(page);
		if (!(shadow instanceof PostRecorder))
			return shadowOf(page).getLastLoadedUrl();
		PostRecorder recorder = (PostRecorder) shadow;
		return recorder.loads.isEmpty() ? recorder.url : recorder.loads.get(recorder.loads.size() - 1);
	}

	/** the form the page posted, decoded: " form: name=value, name=value", or "" */
	private static String form(WebView page) {
		Object shadow = Shadow.extract(page);
		if (!(shadow instanceof PostRecorder) || ((PostRecorder) shadow).body == null)
			return "";
		StringBuilder form = new StringBuilder(" form:");
		for (String field : ((PostRecorder) shadow).body.split("&"))
			form.append(form.length() > 6 ? ", " : " ").append(URLDecoder.decode(field, StandardCharsets.UTF_8));
		return form.toString();
	}

	/** the text fields of the showing dialog, or of the current activity when no dialog shows */
	public List<EditText> fields() {
		return fields((dialog() != null ? dialog().getWindow() : current().getWindow()).getDecorView());
	}

	private static List<EditText> fields(View root) {
		List<EditText> fields = new ArrayList<EditText>();
		for (View view : views(root))
			if (view instanceof EditText)
				fields.add((EditText) view);
		return fields;
	}

	/** the texts of the showing dialog: title, message and buttons of an AlertDialog, else its text views */
	public static List<String> dialogTexts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			texts.add("title: " + shadowOf(alert).getTitle());
			texts.add("message: " + shadowOf(alert).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE)
					texts.add("button: " + alert.getButton(which).getText());
			}
		} else {
			texts.add(dialog.getClass().getSimpleName());
			for (View view : views(dialog.getWindow().getDecorView()))
				if (view instanceof TextView && !(view instanceof EditText) && view.isShown())
					texts.add("text: " + ((TextView) view).getText());
		}
		List<EditText> fields = fields(dialog.getWindow().getDecorView());
		for (int i = 0; i < fields.size(); i++)
			texts.add("field " + i + ": " + fields.get(i).getHint() + " \"" + fields.get(i).getText() + "\"");
		return texts;
	}

	/** taps the showing AlertDialog's button with this text */
	public static boolean tapDialogButton(String text) {
		Dialog dialog = dialog();
		if (!(dialog instanceof AlertDialog))
			return false;
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			android.widget.Button button = ((AlertDialog) dialog).getButton(which);
			if (button != null && button.getText().toString().equalsIgnoreCase(text))
				return button.performClick();
		}
		return false;
	}

	/** a tap on a link of the current activity's page: its WebViewClient may take it, else the page loads it */
	public boolean link(String url) {
		WebView page = page();
		if (page == null)
			return false;
		WebViewClient client = shadowOf(page).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(page, url))
			page.loadUrl(url);
		return true;
	}

	/** the current activity's page (its last WebView), or null */
	public WebView page() {
		WebView page = null;
		for (View view : views(current().getWindow().getDecorView()))
			if (view instanceof WebView)
				page = (WebView) view;
		return page;
	}

	/** the back key, to the showing dialog or else the current activity */
	public void back() {
		Dialog dialog = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null) {
			// a dialog's window here keeps no key state, so its key up comes tracked, as the device's would
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
		} else if (current() != null) {
			current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
