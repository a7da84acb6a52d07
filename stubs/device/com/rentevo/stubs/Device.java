// The start command's device: starts the stand-in servers, opens the launcher DRMLicensing in Robolectric and
// reads typed lines from standard input as a person's touches (see README.md). It is run by stubs/start, not by
// the test command (its name matches no test pattern).
package com.rentevo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentevo.common.RentevoHelper;
import com.rentevo.spermwars2.global.DRMLicensing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowStatFs;

/** a Korean device with no store installed, 1 GB of internal storage, half of it free */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = PostRecorder.class)
public class Device {

	private Host host;
	/** the apps whose processes run on the device, this one first */
	private final List<String> running = new ArrayList<String>();

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Locale.setDefault(Locale.KOREA);
		Servers.start();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
		host = new Host();
		running.add(Host.app().getPackageName());
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class);
		host.launch(launcher);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		prompt();
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("quit"))
				break;
			try {
				command(words);
			} catch (Exception e) {
				System.out.println("> error: " + e);
			}
			host.settle();
			prompt();
		}
	}

	private void prompt() {
		Activity activity = host.current();
		System.out.println("> [" + (activity == null ? "no activity" : activity.getClass().getSimpleName())
				+ (Host.dialog() != null ? ", dialog" : "") + "]");
	}

	private void command(String[] words) throws Exception {
		Activity activity = host.current();
		String cmd = words[0];
		if (cmd.equals("screen")) {
			List<View> views = Host.views(activity.getWindow().getDecorView());
			for (int i = 0; i < views.size(); i++)
				System.out.println("> #" + i + " " + Host.describe(views.get(i)));
		} else if (cmd.equals("tap")) {
			View view = find(activity, words[1]);
			System.out.println(view == null ? "> no such view" : "> tap " + Host.describe(view) + " -> " + view.performClick());
		} else if (cmd.equals("dialog")) {
			Dialog dialog = Host.dialog();
			if (dialog == null)
				System.out.println("> no dialog");
			else if (words.length == 1)
				for (String text : Host.dialogTexts(dialog))
					System.out.println("> " + text);
			else
				System.out.println("> " + (Host.tapDialogButton(join(words, 1)) ? "tapped" : "no such button"));
		} else if (cmd.equals("type")) {
			host.fields().get(Integer.parseInt(words[1])).setText(join(words, 2));
		} else if (cmd.equals("launch")) {
			host.end();
			host = new Host();
			host.launch(new Intent(Intent.ACTION_MAIN).setClassName(Host.app(), words[1]));
		} else if (cmd.equals("back")) {
			host.back();
		} else if (cmd.equals("link")) {
			System.out.println("> " + (host.link(words[1]) ? "link " + words[1] : "no page"));
		} else if (cmd.equals("js")) {
			Object bridge = shadowOf(host.page()).getJavascriptInterface(words[1]);
			System.out.println(bridge == null ? "> no such interface" : "> " + words[2] + " returned " + invoke(bridge.getClass(), bridge, words, 2));
		} else if (cmd.equals("fail")) {
			WebView page = host.page();
			shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Host.url(page));
		} else if (cmd.equals("call")) {
			System.out.println("> " + words[1] + " returned " + call(words));
		} else if (cmd.equals("notification")) {
			host.tapNotification(Integer.parseInt(words[1]));
		} else if (cmd.equals("alarms")) {
			List<ScheduledAlarm> alarms = Host.alarmsByTime();
			for (int i = 0; i < alarms.size(); i++) {
				Intent intent = shadowOf(alarms.get(i).operation).getSavedIntent();
				System.out.println("> alarm " + i + ": " + new Date(alarms.get(i).triggerAtTime) + " " + intent.getAction()
						+ " title=\"" + intent.getStringExtra("title") + "\" msg=\"" + intent.getStringExtra("msg") + "\"");
			}
		} else if (cmd.equals("alarm")) {
			Host.alarms().fireAlarm(Host.alarmsByTime().get(Integer.parseInt(words[1])));
		} else if (cmd.equals("run")) {
			running.add(words[1]);
			Host.run(running.toArray(new String[0]));
		} else if (cmd.equals("network")) {
			Host.network(words[1].equals("on"));
		} else if (cmd.equals("send")) {
			Intent intent = new Intent(words[1]);
			for (int i = 2; i < words.length; i++) {
				String[] pair = words[i].split("=", 2);
				intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
			}
			Host.app().sendBroadcast(intent);
		} else {
			System.out.println("> commands: screen, tap <id|#n>, type <n> <text>, dialog [button], back, link <url>, js <interface> <method> [args], fail,"
					+ " launch <activity class>, call <method> [args], send <action> [k=v ...], notification <n>, alarms, alarm <n>, run <package>,"
					+ " network on|off, quit");
		}
	}

	/** a view by its number in `screen` (#n), its id name or its numeric id */
	private static View find(Activity activity, String key) {
		List<View> views = Host.views(activity.getWindow().getDecorView());
		if (key.startsWith("#"))
			return views.get(Integer.parseInt(key.substring(1)));
		for (View view : views)
			if (Host.describe(view).startsWith("id=" + key + " "))
				return view;
		return null;
	}

	/** what the native game calls through JNI: a RentevoHelper method by name, static or on shared() */
	public static Object call(String[] words) throws Exception {
		return invoke(RentevoHelper.class, null, words, 1);
	}

	/** the method named words[at], given the words after it as ints, booleans or strings: static, on target, or else on RentevoHelper.shared() */
	private static Object invoke(Class<?> type, Object target, String[] words, int at) throws Exception {
		for (Method method : type.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(words[at]) || types.length != words.length - at - 1)
				continue;
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = words[at + 1 + i];
				args[i] = types[i] == int.class ? (Object) Integer.valueOf(word)
						: types[i] == boolean.class ? (Object) Boolean.valueOf(word) : word;
			}
			method.setAccessible(true);
			return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target != null ? target : RentevoHelper.shared(), args);
		}
		throw new NoSuchMethodException(words[at]);
	}

	private static String join(String[] words, int from) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < words.length; i++)
			text.append(i > from ? " " : "").append(words[i]);
		return text.toString();
	}
}
