package com.raldetra.mandmdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the phone under Robolectric: it opens the activities and runs the services that the
 * app starts, as the system would, keeps the task's top activity for ActivityManager, and lets the
 * main looper and the clock run while the app's background work goes on. Intents meant for other
 * apps (dialer, browser, home screen, mail) are kept in outside.
 */
class Phone {
	static final long STEP = 20;
	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> outside = new ArrayList<>();
	final List<Intent> opened = new ArrayList<>();
	Process server;
	int port;

	Phone() {
		// Each run gets its own serial AsyncTask thread, so a task left blocked by an earlier run
		// holds up nothing here; an uncaught error is printed, not turned into ACRA's exit.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
	}

	/** Starts the content server stand-in on a free loopback port and points the app at it. */
	void startServer() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ProcessBuilder("python3", "stubs/content_server.py", String.valueOf(port))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.startsWith("ready"))
			throw new IllegalStateException("content server did not start: " + line);
		System.setProperty("mandm.server", "http://127.0.0.1:" + port);
	}

	void stopServer() {
		if (server != null)
			server.destroy();
	}

	/** Asks the server stand-in's admin address, e.g. /admin/touch. */
	String admin(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + port + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The registration left as a verified code leaves it. */
	void registered() {
		MySQLiteHelper db = new MySQLiteHelper(app).open();
		db.insertRegDetails("5550100", "123456", "SUCCESS");
		db.close();
	}

	/** A registered phone's first start with the server up, run until the dashboard shows. */
	DashBoard_List loaded() throws Exception {
		registered();
		startServer();
		launch();
		await(DashBoard_List.class);
		rest(2000, 20000);
		return await(DashBoard_List.class);
	}

	/** The launcher activity, as the home screen opens it. */
	Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	Activity start(Intent intent) {
		opened.add(intent);
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(k, intent);
			stack.add(c);
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		tasks();
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** One turn: due messages on the main looper, then what they started or finished. */
	void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			ComponentName c = i.getComponent();
			if (c != null && c.getPackageName().equals(app.getPackageName()))
				start(i);
			else
				outside.add(i);
		}
		while ((i = shadowOf(app).getNextStartedService()) != null)
			runService(i);
		for (int n = stack.size() - 1; n >= 0; n--) {
			ActivityController<? extends Activity> c = stack.get(n);
			if (c.get().isFinishing()) {
				stack.remove(n);
				if (n == stack.size() && !stack.isEmpty())
					stack.get(stack.size() - 1).start().resume();
				c.pause().stop().destroy();
			}
		}
		tasks();
		try {
			Thread.sleep(STEP);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void runService(Intent i) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> k = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildService(k, i).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The running task, as ActivityManager.getRunningTasks reports it. */
	private void tasks() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		if (top() != null) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			t.topActivity = top().getComponentName();
			t.baseActivity = stack.get(0).get().getComponentName();
			tasks.add(t);
		}
		shadowOf(am).setTasks(tasks);
	}

	/** Runs until the condition holds; fails after ms. */
	void until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; top " + top() + " shows " + texts(top()));
			step();
		}
	}

	/** Runs until the top activity is one of the class that is not finishing, and returns it. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T await(Class<T> k) {
		until(() -> k.isInstance(top()) && !top().isFinishing(), 20000);
		return (T) top();
	}

	/** Lets the app run until its screen has not changed for quietMs, at most maxMs. */
	void rest(long quietMs, long maxMs) {
		long end = System.currentTimeMillis() + maxMs, quietSince = System.currentTimeMillis();
		String last = "";
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
			step();
			String now = top() + " " + texts(top());
			if (!now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			}
		}
	}

	/** The texts that a person sees on the activity, top to bottom. */
	static List<String> texts(Activity a) {
		List<String> texts = new ArrayList<>();
		if (a != null && a.getWindow() != null)
			collect(a.getWindow().getDecorView(), texts);
		return texts;
	}

	static List<String> texts(View v) {
		List<String> texts = new ArrayList<>();
		collect(v, texts);
		return texts;
	}

	/** The views of the class on the activity's screen, shown or not, top to bottom. */
	static <T extends View> List<T> all(Activity a, Class<T> k) {
		return all(a.getWindow().getDecorView(), k);
	}

	static <T extends View> List<T> all(View root, Class<T> k) {
		List<T> found = new ArrayList<>();
		List<View> views = new ArrayList<>();
		views.add(root);
		for (int n = 0; n < views.size(); n++) {
			View v = views.get(n);
			if (k.isInstance(v))
				found.add(k.cast(v));
			if (v instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++)
					views.add(((ViewGroup) v).getChildAt(c));
		}
		return found;
	}

	static <T extends View> T find(Activity a, Class<T> k) {
		return all(a, k).get(0);
	}

	static <T extends View> T find(View root, Class<T> k) {
		return all(root, k).get(0);
	}

	private static void collect(View v, List<String> texts) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++)
				collect(((ViewGroup) v).getChildAt(n), texts);
	}
}
