// Stand-in for Tencent XG push's XGPushClickedResult: the custom content of a clicked notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	/** The intent extra that carries a notification click's custom content. */
	public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
