/*
 * Keeps transfer records grouped by a string key, as a map from group to a map from record id to
 * record. Every method is synchronized on the instance, so adds, lookups and removals from
 * different threads do not interleave. Canceled records are never added, and addTasks removes a
 * group that ends up empty. Every removal method except clear returns the records it removed.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TaskRegistry
{
  /**
   * The outer key is the group string and the inner key the record id; a later record with the
   * same id replaces the earlier one.
   */
  Map tasksByGroup = new HashMap();

  public synchronized TransferItem removeTask(String paramString1, String paramString2)
  {
    Map localMap = (Map)this.tasksByGroup.get(paramString1);
    if (localMap == null)
      return null;
    return (TransferItem)localMap.remove(paramString2);
  }

  /**
   * Returns the removed group's values view, or a new empty list when the group is absent.
   */
  public synchronized Collection removeGroup(String paramString)
  {
    Map localMap = (Map)this.tasksByGroup.remove(paramString);
    if (localMap == null)
      return new ArrayList();
    return localMap.values();
  }

  public synchronized List removeAll()
  {
    // The list is gathered before clearing, so the caller gets every record that was registered.
    List localList = getAllTasks();
    this.tasksByGroup.clear();
    return localList;
  }

  /**
   * A canceled record returns before any group is created, so this never leaves an empty group.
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
   * Elements must be PhotoRecords, and canceled ones are skipped. Example: adding only a canceled
   * record to a new group creates the group, stores nothing and removes the group again, leaving
   * tasksByGroup unchanged.
   */
  public synchronized void addTasks(String paramString, List paramList)
  {
    Map localMap = (Map)this.tasksByGroup.get(paramString);
    if (localMap == null)
    {
      localMap = new HashMap();
      this.tasksByGroup.put(paramString, localMap);
    }
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (localIterator.hasNext())
      {
        PhotoRecord localPhotoRecord = (PhotoRecord)localIterator.next();
        if (!localPhotoRecord.isCanceled())
          localMap.put(localPhotoRecord.getId(), localPhotoRecord);
      }
      else
      {
        if (localMap.isEmpty())
          this.tasksByGroup.remove(paramString);
        return;
      }
    }
  }

  public synchronized List getAllTasks()
  {
    // Builds a new list of every record across all groups, in HashMap order.
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.tasksByGroup.entrySet().iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return localArrayList;
      Map localMap = (Map)((Map.Entry)localIterator.next()).getValue();
      localArrayList.addAll(localMap.values());
    }
  }

  public synchronized boolean containsTask(String paramString1, String paramString2)
  {
    Map localMap = (Map)this.tasksByGroup.get(paramString1);
    if (localMap == null)
      return false;
    return localMap.containsKey(paramString2);
  }

  public synchronized void clear()
  {
    this.tasksByGroup.clear();
  }
}
