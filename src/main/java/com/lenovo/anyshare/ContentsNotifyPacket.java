/*
 * Carries a list of transfer items in a "contents_notify" message packet: readJson fills the list
 * from the "contents" JSON array, and toJson writes it back under the same key. While parsing,
 * each item is stamped with the packet's sender id and that user's nickname, so the sender must be
 * known to TransferRepository and the base fields must be read first.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsNotifyPacket extends MessagePacket {
	protected List contents;

	public ContentsNotifyPacket() {
		super("contents_notify");
		this.contents = new ArrayList();
	}

	/**
	 * Entries for which TransferItem.fromJson returns null are skipped, so the list can be shorter
	 * than the array; parsed items are appended after any already present.
	 */
	private void parseContents(JSONArray paramJSONArray) throws JSONException {
		for (int i = 0;; i++) {
			if (i >= paramJSONArray.length()) {
				return;
			}
			TransferItem localTransferItem = TransferItem
					.fromJson(paramJSONArray
							.getJSONObject(i));
			if (localTransferItem == null) {
				continue;
			}
			localTransferItem.setSender(super.getFrom(),
					TransferRepository.getUser(
							super.getFrom()).nickname);
			this.contents.add(localTransferItem);
		}
	}

	/**
	 * Items whose toJson returns null are left out of the array.
	 */
	private JSONArray contentsToJsonArray() {
		JSONArray localJSONArray = new JSONArray();
		Iterator localIterator = this.contents.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return localJSONArray;
			}
			JSONObject localJSONObject = ((TransferItem) localIterator
					.next()).toJson();
			if (localJSONObject == null) {
				continue;
			}
			localJSONArray.put(localJSONObject);
		}
	}

	public List getContents() {
		return this.contents;
	}

	public void addContent(TransferItem paramTransferItem) {
		Preconditions.checkNotNull(paramTransferItem);
		this.contents.add(paramTransferItem);
	}

	public void addContents(List paramList) {
		this.contents.addAll(paramList);
	}

	@Override
	public void readJson(JSONObject paramJSONObject) throws JSONException {
		// The base fields are read first because parseContents uses getFrom() to set each item's
		// sender.
		super.readJson(paramJSONObject);
		parseContents(paramJSONObject.getJSONArray("contents"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject localJSONObject = super.toJson();
		localJSONObject.put("contents", contentsToJsonArray());
		return localJSONObject;
	}
}
