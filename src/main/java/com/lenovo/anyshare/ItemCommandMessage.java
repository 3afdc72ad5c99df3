/*
 * Wraps one PhotoRecord in a "content_item" message packet. Its "message" field holds a
 * one-element JSON array as text, sent with packet_type "message" and subject "command".
 * cachedJson keeps that text: setItem clears it, parseItem stores the incoming text, and
 * getItemJson builds it when it is empty.
 */
package com.lenovo.anyshare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCommandMessage extends MessagePacket
{
  private String cachedJson;
  private PhotoRecord item;

  public ItemCommandMessage()
  {
    super("content_item");
    this.item = null;
  }

  public String getItemJson()
  {
    // With no item set, item.toJson() is called on null; a null toJson result returns null without
    // caching, so the next call tries again.
    if (this.cachedJson == null)
    {
      JSONArray localJSONArray = new JSONArray();
      JSONObject localJSONObject = this.item.toJson();
      if (localJSONObject == null)
        return null;
      localJSONArray.put(localJSONObject);
      this.cachedJson = localJSONArray.toString();
    }
    return this.cachedJson;
  }

  public PhotoRecord getItem()
  {
    return this.item;
  }

  public void setItem(PhotoRecord paramPhotoRecord)
  {
    this.item = paramPhotoRecord;
    this.cachedJson = null;
  }

  public void parseItem(String paramString)
  {
    // only a JSON array ('[') is parsed
    if (paramString.indexOf(91) != 0)
      return;
    // The raw text is cached before parsing, so it stays the serialized form even if parsing fails
    // below.
    this.cachedJson = paramString;
    try
    {
      JSONArray localJSONArray = new JSONArray(paramString);
      // An array with any other number of elements fails this precondition.
      Preconditions.checkTrue(localJSONArray.length() == 1);
      this.item = PhotoRecord.createFromJson(localJSONArray.getJSONObject(0));
      this.item.setSender(super.getFrom(), TransferRepository.getUser(super.getFrom()).nickname);
    }
    catch (JSONException localJSONException)
    {
      // JSON errors are only logged, so the item can remain null after a bad message.
      Logger.warn("Message", localJSONException.toString());
    }
  }

  @Override
  public void readJson(JSONObject paramJSONObject)
    throws JSONException
  {
    // The base fields are read first because parseItem uses getFrom() to set the sender.
    super.readJson(paramJSONObject);
    parseItem(paramJSONObject.getString("message"));
  }

  @Override
  public JSONObject toJson()
    throws JSONException
  {
    JSONObject localJSONObject = super.toJson();
    localJSONObject.put("packet_type", "message");
    localJSONObject.put("message", getItemJson());
    localJSONObject.put("subject", "command");
    return localJSONObject;
  }
}
