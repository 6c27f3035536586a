/*
 * Records one timing measurement: the constructor captures a nanoTime start, tags build up in a
 * mutable map, and toProtobuf packs category, name, duration and tags into a TimingEvent message.
 */
package io.tpa.tpalib.analytics;

import io.tpa.tpalib.protobuf.nano.ProtobufMessages;
import io.tpa.tpalib.utils.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A named timing measurement with optional tags, started on construction.
 */
public class TpaTimingEvent {
	private static final String TAG = "TpaTimingEvent";

	private String category = null;
	private String name = null;
	private Long startTimestamp = null;

	private Map<String, String> tags = new HashMap<>();

	public TpaTimingEvent(String category, String name) {
		this.category = category;
		this.name = name;
		this.startTimestamp = System.nanoTime();
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	/**
	 * Milliseconds since construction, truncated by integer division (2,500,000 ns gives 2); each
	 * call measures again.
	 */
	public Long getDuration() {
		return (System.nanoTime() - startTimestamp) / 1000000L;
	}

	public void addTag(String key, String value) {
		this.tags.put(key, value);
	}

	/**
	 * A key already present is overwritten by the later value.
	 */
	public void addTags(Map<String, String> tags) {
		for (String key : tags.keySet()) {
			addTag(key, tags.get(key));
		}
	}

	/**
	 * Returns the field itself, so caller changes show up in later toProtobuf output.
	 */
	public Map<String, String> getTags() {
		return tags;
	}

	public ProtobufMessages.TimingEvent toProtobuf(Long duration) {
		// A null duration means measuring the elapsed time now.
		long d = duration == null ? getDuration() : duration;

		ProtobufMessages.TimingEvent result = new ProtobufMessages.TimingEvent();
		result.category = this.category;
		result.name = this.name;
		result.duration = d;
		result.metaText = ReportUtils.stringMapToStringPair(tags);

		return result;
	}
}
