package com.calterio.voiceguide.korea.utility.helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech recogniser's answers.
 */
public final class JsonParser {

	/**
	 * The text of a dictation result: {"ws":[{"cw":[{"w":"word"},...]},...]} gives the first
	 * candidate of every word, in order; anything else gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is used. A failure part way returns the
				// words read before it, so two good words then a bad one give those two.
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
		}
		return text.toString();
	}
}
