/*
 * Stand-in for the part of the Android host that Robolectric leaves out: Robolectric records the
 * services and activities that the app starts without running them; this runs them as a device does.
 */
package com.norvora.corbeil.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public final class Host {

	private static final long SERVICE_TIMEOUT_MS = 20000;

	private Host() {
	}

	/**
	 * Hands each recorded service Intent to a real service built by Robolectric, waits until each
	 * has stopped itself after its work, and runs the main looper, where the results arrive; the
	 * requests those results start are run the same way.
	 */
	public static void runServices() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		List<Service> running = new ArrayList<Service>();
		long end = System.currentTimeMillis() + SERVICE_TIMEOUT_MS;
		do {
			Intent intent;
			while ((intent = application.getNextStartedService()) != null) {
				running.add(Robolectric.buildService(classOf(intent, Service.class), intent).create()
						.startCommand(0, running.size() + 1).get());
			}
			running.removeIf(service -> shadowOf(service).isStoppedBySelf());
			shadowOf(Looper.getMainLooper()).idle();
			sleep(running.isEmpty() ? 0 : 10);
		} while ((!running.isEmpty() || application.peekNextStartedService() != null)
				&& System.currentTimeMillis() < end);
	}

	/** Lets the given time pass on the main looper, running the services started meanwhile. */
	public static void pass(long millis) {
		for (long t = 0; t < millis; t += 100) {
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		runServices();
	}

	/**
	 * Starts the app from its launcher as a fresh process does: the app's singletons are dropped,
	 * SplashActivity is built, and each Activity the app starts is built in turn until the home
	 * screen is up. Returns the home screen.
	 */
	public static Activity launch() {
		reset();
		Activity activity = open(new Intent(Intent.ACTION_MAIN).setClassName(
				RuntimeEnvironment.getApplication(), "com.norvora.corbeil.SplashActivity"));
		for (int i = 0; i < 100 && !activity.getClass().getSimpleName().equals("DashboardNewActivity"); i++) {
			pass(100);
			Intent next = nextStarted();
			if (next != null) {
				activity = open(next);
			}
		}
		pass(1000);
		return activity;
	}

	/** Drops the app's process-wide singletons, which a new process starts without. */
	public static void reset() {
		clear("com.norvora.corbeil.data.requestmanager.ldeRequestManager");
		clear("com.norvora.corbeil.data.memprovider.MemoryProvider");
	}

	private static void clear(String className) {
		try {
			Field field = Class.forName(className).getDeclaredField("sInstance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds and shows the Activity that an Intent names, as the host does. */
	public static Activity open(Intent intent) {
		return Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
	}

	/** The next Intent the app gave to startActivity, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
		try {
			return (Class<? extends T>) Class.forName(intent.getComponent().getClassName())
					.asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
