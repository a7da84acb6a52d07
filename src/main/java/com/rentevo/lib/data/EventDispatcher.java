package com.rentevo.lib.data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's event bus: each event goes to every registered handler as a Message.
 */
public final class EventDispatcher {

	private static EventDispatcher instance;

	/**
	 * Guarded by this; a handler appears at most once.
	 */
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventDispatcher getInstance() {
		if (instance == null)
			instance = new EventDispatcher();
		return instance;
	}

	public synchronized void registerHandler(Handler handler) {
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	public synchronized void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public synchronized void dispatch(int what, Object obj, int arg) {
		for (Handler handler : handlers) {
			// Each handler gets its own obtained Message; arg goes into arg1, and arg2 is always
			// 0.
			handler.sendMessage(Message.obtain(handler, what, arg, 0, obj));
		}
	}
}
