/*
 * Stand-in for com.google.api.translate.Language of the google-api-translate-java library (not
 * served by any registry): the languages R.array.languageKey names, each with its language code
 * as its text.
 */
package com.google.api.translate;

public enum Language {
	CHINESE_SIMPLIFIED("zh-CN"), KOREAN("ko"), ENGLISH("en"), JAPANESE("ja");

	private final String code;

	Language(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
