/*
 * Carries a list of PhotoRecords in a "content_items" message packet. The list travels as JSON
 * array text inside the "message" field, with packet_type "message" and subject "notify".
 * cachedJson holds that text: parseItems sets it after a full parse, addItems clears it, and
 * itemsToJson rebuilds it when it is empty. Items added directly to the list returned by getItems
 * do not clear the cache, so a later toJson can send stale text.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyItemsPacket
  extends MessagePacket
{
  private String cachedJson;
  private List items = new ArrayList();

  public NotifyItemsPacket()
  {
    super("content_items");
  }

  private void parseItems(String paramString)
    throws JSONException
  {
    // cachedJson is set only after every element has parsed, so an exception partway leaves the
    // earlier records in the list but nothing cached.
    JSONArray localJSONArray = new JSONArray(paramString);
    for (int i = 0; ; i++)
    {
      if (i >= localJSONArray.length())
      {
        this.cachedJson = paramString;
        return;
      }
      PhotoRecord localPhotoRecord = PhotoRecord.createFromJson(localJSONArray.getJSONObject(i));
      // The sender device must already be in TransferRepository, or getUser's result is
      // dereferenced.
      localPhotoRecord.setSender(super.getFrom(), TransferRepository.getUser(super.getFrom()).nickname);
      this.items.add(localPhotoRecord);
    }
  }

  /**
   * Records whose toJson returns null are left out of the array, and the result is reused until
   * addItems clears it.
   */
  private String itemsToJson()
  {
    if (this.cachedJson == null)
    {
      JSONArray localJSONArray = new JSONArray();
      Iterator localIterator = this.items.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          this.cachedJson = localJSONArray.toString();
          break;
        }
        JSONObject localJSONObject = ((PhotoRecord)localIterator.next()).toJson();
        if (localJSONObject != null)
          localJSONArray.put(localJSONObject);
      }
    }
    return this.cachedJson;
  }

  public List getItems()
  {
    return this.items;
  }

  public void addItems(List paramList)
  {
    this.items.addAll(paramList);
    this.cachedJson = null;
  }

  @Override
  public void readJson(JSONObject paramJSONObject)
    throws JSONException
  {
    // The base fields are read first because parseItems needs getFrom() for each record's sender.
    super.readJson(paramJSONObject);
    parseItems(paramJSONObject.getString("message"));
  }

  @Override
  public JSONObject toJson()
    throws JSONException
  {
    JSONObject localJSONObject = super.toJson();
    localJSONObject.put("packet_type", "message");
    localJSONObject.put("message", itemsToJson());
    localJSONObject.put("subject", "notify");
    return localJSONObject;
  }
}
