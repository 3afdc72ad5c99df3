/*
 * Stand-in for the speech recogniser's dictation dialog, com.iflytek.cloud.ui.RecognizerDialog
 * (the recogniser and its native library are not served by any registry). With no recogniser
 * here, the dialog takes what it is to hear as text and hands it to the listener as the
 * recogniser's JSON, {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":"<text>","sc":0}]}]}, as one
 * last result; cancelling reports an error.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
	private final Context context;
	private final HashMap<String, String> parameters = new HashMap<String, String>();
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		this.context = context;
	}

	/**
	 * Stored and never read; the real dialog sets up recognition from these.
	 */
	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText heard = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(heard)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onResult(new RecognizerResult(toJson(heard.getText().toString())), true);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onError(new SpeechError("cancelled"));
						}
					}
				}).show();
	}

	private static String toJson(String text) {
		try {
			JSONObject word = new JSONObject().put("bg", 0).put("cw",
					new JSONArray().put(new JSONObject().put("w", text).put("sc", 0)));
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(word)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
