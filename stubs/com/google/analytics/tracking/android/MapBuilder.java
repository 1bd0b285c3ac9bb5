/*
 * Stand-in for the analytics service's hit builder (Google Analytics v3 for Android): it builds
 * the hit as a plain map of its fields.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	private MapBuilder set(String key, Object value) {
		if (value != null) {
			fields.put(key, String.valueOf(value));
		}
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("hitType", "event").set("eventCategory", category)
				.set("eventAction", action).set("eventLabel", label).set("eventValue", value);
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("hitType", "exception").set("exDescription", description)
				.set("exFatal", fatal);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
