// Stand-in for the AppRater library's LocalBroadcastManager: in-process broadcasts, delivered at once.
package org.codechimp.apprater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches receivers by action alone, one filter per receiver; the support library's
 * LocalBroadcastManager also checks type, data and categories and keeps every filter.
 */
public class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

	private LocalBroadcastManager(Context context) {
		appContext = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.put(receiver, filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		receivers.remove(receiver);
	}

	public boolean sendBroadcast(Intent intent) {
		List<BroadcastReceiver> matching = new ArrayList<BroadcastReceiver>();
		synchronized (this) {
			for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
				if (entry.getValue().matchAction(intent.getAction())) {
					matching.add(entry.getKey());
				}
			}
		}
		for (BroadcastReceiver receiver : matching) {
			receiver.onReceive(appContext, intent);
		}
		return !matching.isEmpty();
	}
}
