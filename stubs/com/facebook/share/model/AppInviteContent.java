// Stand-in for the Facebook SDK's app invite content.
package com.facebook.share.model;

/**
 * Builder setters chain; build() copies both URLs into final fields, leaving unset ones null.
 */
public class AppInviteContent {
	final String applinkUrl;
	final String previewImageUrl;

	AppInviteContent(Builder builder) {
		applinkUrl = builder.applinkUrl;
		previewImageUrl = builder.previewImageUrl;
	}

	public String getApplinkUrl() {
		return applinkUrl;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public static class Builder {
		String applinkUrl;
		String previewImageUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			this.applinkUrl = applinkUrl;
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			this.previewImageUrl = previewImageUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
