package com.rentevo.common;

import java.util.Map;

final class FlurryEvent {
	// 플러리 이벤트 처리를 위한 플러리 이벤트 가 들어갈 필드들.
	String eventName;
	Map params;

	public FlurryEvent(FlurryHelper helper, String eventName, Map params) {
		this.eventName = eventName;
		this.params = params;
	}
}
