/*
 * Tracks records per group in two maps. itemsByGroup holds single PhotoRecords keyed by content
 * type and media id; tasksByGroup holds FileRecords keyed by record id. Lookups and removals take
 * the group plus the matching key, while findTask and containsTask search both maps by record id.
 * Every public method is synchronized on the instance, and removeGroup, removeAll and getAllItems
 * return records from both maps, items first.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TransferTaskRegistry
{
  /**
   * Group to buildKey(content type, media id) to PhotoRecord.
   */
  Map itemsByGroup = new HashMap();
  /**
   * Group to record id to FileRecord; canceled records are not added.
   */
  Map tasksByGroup = new HashMap();

  /**
   * Example: a content type whose toString is PHOTO and the media id 42 give the key "PHOTO.42".
   */
  private String buildKey(ContentType paramContentType, String paramString)
  {
    return paramContentType.toString() + "." + paramString;
  }

  /**
   * Only tasksByGroup is searched; items are removed through removeItem.
   */
  public synchronized FileRecord removeTask(String paramString1, String paramString2)
  {
    Map localMap = (Map)this.tasksByGroup.get(paramString1);
    if (localMap == null)
      return null;
    return (FileRecord)localMap.remove(paramString2);
  }

  /**
   * The key is rebuilt from the content type and media id, so both must match the values the item
   * was added with; the record id plays no part.
   */
  public synchronized PhotoRecord removeItem(String paramString1, ContentType paramContentType, String paramString2)
  {
    Map localMap = (Map)this.itemsByGroup.get(paramString1);
    if (localMap == null)
      return null;
    return (PhotoRecord)localMap.remove(buildKey(paramContentType, paramString2));
  }

  /**
   * Returns a new list with the group's items followed by its tasks, empty when the group is in
   * neither map.
   */
  public synchronized Collection removeGroup(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    Map localMap1 = (Map)this.itemsByGroup.remove(paramString);
    if (localMap1 != null)
      localArrayList.addAll(localMap1.values());
    Map localMap2 = (Map)this.tasksByGroup.remove(paramString);
    if (localMap2 != null)
      localArrayList.addAll(localMap2.values());
    return localArrayList;
  }

  public synchronized List removeAll()
  {
    // The list is gathered before clear(); the nested synchronized calls are fine because Java
    // monitors are reentrant.
    List localList = getAllItems();
    clear();
    return localList;
  }

  /**
   * A record whose id is already in the group replaces the earlier one.
   */
  public synchronized void addTask(String paramString, FileRecord paramFileRecord)
  {
    if (paramFileRecord.isCanceled())
      return;
    Map localMap = (Map)this.tasksByGroup.get(paramString);
    if (localMap == null)
    {
      localMap = new HashMap();
      this.tasksByGroup.put(paramString, localMap);
    }
    localMap.put(paramFileRecord.getId(), paramFileRecord);
  }

  /**
   * Elements must be PhotoRecords; those without a MediaItem are skipped, and a group left empty
   * is removed. Two records with the same content type and media id share a key, and the later one
   * wins.
   */
  public synchronized void addItems(String paramString, List paramList)
  {
    Map localMap = (Map)this.itemsByGroup.get(paramString);
    if (localMap == null)
    {
      localMap = new HashMap();
      this.itemsByGroup.put(paramString, localMap);
    }
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (localIterator.hasNext())
      {
        PhotoRecord localPhotoRecord = (PhotoRecord)localIterator.next();
        MediaItem localMediaItem = localPhotoRecord.getMediaItem();
        if (localMediaItem != null)
          localMap.put(buildKey(localMediaItem.getContentType(), localMediaItem.getId()), localPhotoRecord);
      }
      else
      {
        if (localMap.isEmpty())
          this.itemsByGroup.remove(paramString);
        return;
      }
    }
  }

  public synchronized FileRecord getTask(String paramString1, String paramString2)
  {
    Map localMap = (Map)this.tasksByGroup.get(paramString1);
    if (localMap == null)
      return null;
    return (FileRecord)localMap.get(paramString2);
  }

  /**
   * Uses the same key as addItems; returns null for an unknown group or key.
   */
  public synchronized PhotoRecord getItem(String paramString1, ContentType paramContentType, String paramString2)
  {
    Map localMap = (Map)this.itemsByGroup.get(paramString1);
    if (localMap == null)
      return null;
    return (PhotoRecord)localMap.get(buildKey(paramContentType, paramString2));
  }

  /**
   * Items come before tasks in the returned list; within each map the order is HashMap order.
   */
  public synchronized List getAllItems()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator1 = this.itemsByGroup.entrySet().iterator();
    while (localIterator1.hasNext())
    {
      Map localMap1 = (Map)((Map.Entry)localIterator1.next()).getValue();
      localArrayList.addAll(localMap1.values());
    }
    Iterator localIterator2 = this.tasksByGroup.entrySet().iterator();
    while (localIterator2.hasNext())
    {
      Map localMap2 = (Map)((Map.Entry)localIterator2.next()).getValue();
      localArrayList.addAll(localMap2.values());
    }
    return localArrayList;
  }

  // looks in the tasks first, then among the items by their id
  public synchronized TransferItem findTask(String paramString1, String paramString2)
  {
    Map localMap1 = (Map)this.tasksByGroup.get(paramString1);
    if (localMap1 != null)
    {
      TransferItem localObject = (TransferItem)localMap1.get(paramString2);
      if (localObject != null)
        return localObject;
    }
    // Item keys are built from content type and media id, so items are matched by a linear scan
    // comparing each record's getId() with the id. The first match in HashMap order is returned,
    // and null when neither map has it.
    Map localMap2 = (Map)this.itemsByGroup.get(paramString1);
    if (localMap2 != null)
    {
      Iterator localIterator = localMap2.values().iterator();
      PhotoRecord localPhotoRecord;
      do
      {
        if (!localIterator.hasNext())
          return null;
        localPhotoRecord = (PhotoRecord)localIterator.next();
      }
      while (!localPhotoRecord.getId().equals(paramString2));
      return localPhotoRecord;
    }
    return null;
  }

  /**
   * True when the group has either a FileRecord task or a PhotoRecord item with that record id.
   */
  public synchronized boolean containsTask(String paramString1, String paramString2)
  {
    return findTask(paramString1, paramString2) != null;
  }

  /**
   * Empties both maps; removeAll depends on this clearing items and tasks together.
   */
  public synchronized void clear()
  {
    this.itemsByGroup.clear();
    this.tasksByGroup.clear();
  }
}
