package com.norvora.corbeil.data.memprovider;

import com.norvora.corbeil.data.model.User;

/**
 * Process-wide in-memory store. user is the logged-in user, or null when nobody is logged in.
 * cookies is the bare session id value that LoginWorker takes from Set-Cookie and that other
 * workers send back as "PHPSESSID=" + cookies.
 */
public class MemoryProvider {

	private static MemoryProvider sInstance;

	public User user;
	public String cookies;

	private MemoryProvider() {
	}

	public static synchronized MemoryProvider getInstance() {
		if (sInstance == null) {
			sInstance = new MemoryProvider();
		}
		return sInstance;
	}
}
