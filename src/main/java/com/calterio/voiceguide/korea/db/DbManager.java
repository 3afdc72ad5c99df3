/*
 * Provides one shared entry point for the app's SQLite data: the key-value cache, download records
 * for voice packages, category, voice and favourite lookups, and search history, which it hands on
 * to SearchHistoryTable. Every database method opens the shared DbHelper, does its work, and
 * closes the helper in a finally block, so no connection stays open between calls. Most public
 * methods are synchronized on the single instance, so their open/close pairs do not overlap one
 * another. Errors are caught inside each method, and the caller gets a default value instead
 * (null, 0, false or an empty list).
 */
package com.calterio.voiceguide.korea.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.calterio.base.model.DbModelItem;
import com.calterio.base.utils.FileUtils;
import com.calterio.voiceguide.korea.data.db.newdb.ModelCache;
import com.calterio.voiceguide.korea.data.db.newdb.ModelDbCat;
import com.calterio.voiceguide.korea.data.db.newdb.ModelDbVoice;
import com.calterio.voiceguide.korea.data.db.newdb.ModelPkgDown;
import com.calterio.voiceguide.korea.data.db.newdb.SearchHistoryModelItem;
import com.calterio.voiceguide.korea.data.response.PkgModelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class DbManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DbManager mInstance;
	private DbHelper mDb;

	private DbManager() {
		mDb = DbHelper.getInstance();
	}

	public static DbManager getInstance() {
		if (mInstance == null) {
			mInstance = new DbManager();
		}
		return mInstance;
	}

	/**
	 * Turns any value into a single-quoted SQL literal for building WHERE clauses. Embedded quotes
	 * are doubled, so O'Neil becomes 'O''Neil'. A null value becomes the literal 'null' because of
	 * String.valueOf.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 存入缓存
	 */
	public synchronized void saveCache(String key, String value) {
		try {
			mDb.open();
			ModelCache model = new ModelCache();
			model.setKey(key);
			model.setValue(value);
			// This is an upsert: the row with this key is updated first, and a new row is inserted
			// only when no row was changed.
			int up = mDb.update("t_cache", "c_key"
					+ "=" + quote(model.getKey()), model.getContentValues());
			if (up <= 0) {
				mDb.insert("t_cache", model);
			}
		} catch (Exception e) {
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
	}

	/**
	 * 取得缓存
	 */
	public synchronized String getCache(String key) {
		String ret = null;
		try {
			mDb.open();
			ArrayList<ModelCache> list = mDb.query(ModelCache.class,
					"select * from " + "t_cache" + " where "
							+ "c_key" + "=" + quote(key));
			// Returns the value of the first matching row. With no match or any error, the result
			// stays null.
			if (list.size() > 0) {
				ModelCache item = list.get(0);
				ret = item.getValue();
				return ret;
			}
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return ret;
	}

	/**
	 * 根据导言的ID取得下载状态
	 */
	public synchronized int getBookDownState(String lan_id) {
		Cursor cc = null;
		int ret = 0;
		try {
			mDb.open();
			cc = mDb.rawQuery("select " + "down_state"
					+ " from " + "t_book_down" + " where "
					+ "c_id" + "=" + quote(lan_id));
			// Yields 0 when no row exists or the query fails, so callers cannot tell "missing"
			// apart from a stored state of 0.
			if (cc != null) {
				if (cc.moveToNext()) {
					ret = cc.getInt(0);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cc != null) {
				cc.close();
			}
			if (mDb != null) {
				mDb.close();
			}
		}
		return ret;
	}

	/**
	 * 根据ID取得下载的东西
	 */
	public synchronized ModelPkgDown getBookDownInfo(String lan_id) {
		ModelPkgDown ret = null;
		try {
			mDb.open();
			ArrayList<ModelPkgDown> list = mDb.query(ModelPkgDown.class,
					"select * from " + "t_book_down" + " where "
							+ "c_id" + "=" + quote(lan_id));
			if (list != null && list.size() > 0) {
				ret = list.get(0);
				return ret;
			}
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return ret;
	}

	/**
	 * 用来初始化更新的标志
	 */
	public synchronized void initUpdateFlag(PkgModelItem lp) {
		try {
			ModelPkgDown down_item = new ModelPkgDown();
			down_item.setId(lp.getLanId());
			down_item.setJson(lp.getJson());
			mDb.open();
			// Only updates an existing row with the init-update values. If no row exists for this
			// id, nothing is written.
			mDb.update("t_book_down", "c_id" + "="
					+ quote(lp.getLanId()), down_item.getInitUpdateContentValues());
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
	}

	/**
	 * 存入下载的东西
	 */
	public synchronized void saveBookDown(PkgModelItem lp, int state) {
		try {
			ModelPkgDown down_item = new ModelPkgDown();
			down_item.setId(lp.getLanId());
			down_item.setJson(lp.getJson());
			down_item.setVer(lp.getVer());
			down_item.setDownState(state);
			// The download time is stored as a decimal string of epoch milliseconds, which
			// SortByTime later reads back with Long.parseLong.
			down_item.setmDownTime(""+System.currentTimeMillis());
			mDb.open();
			int up = mDb.update("t_book_down", "c_id" + "="
					+ quote(lp.getLanId()), down_item.getContentValues());
			if (up <= 0) {
				mDb.insert("t_book_down", down_item);
			}
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
	}
	
	/**
	 * 初始化一条数据为下载的状态(下载过程中)
	 */
	public synchronized void initBookDown(PkgModelItem lp, int state) {
		try {
			ModelPkgDown down_item = new ModelPkgDown();
			down_item.setId(lp.getLanId());
			down_item.setJson(lp.getJson());
			down_item.setVer(lp.getVer());
			down_item.setDownState(state);
			mDb.open();
			// Tries an insert first. If the helper reports failure, it falls back to updating the
			// row with the init-update values. Unlike saveBookDown, no download time is set here.
			boolean up = mDb.insert("t_book_down", down_item);
			if (!up) {
				mDb.update("t_book_down", "c_id" + "="
						+ quote(lp.getLanId()), down_item.getInitUpdateContentValues());
			}
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
	}

	/**
	 * 根据条目删除数据库
	 */
	public synchronized boolean deleteBookDown(PkgModelItem lp) {
		// Marks the record with state 0 instead of removing the row, which drops it from
		// getMyBooks because that query keeps only down_state > 0.
		this.saveBookDown(lp, 0);
		boolean result = false;
		// 删除所有的文件夹
		try {
			File f_path = new File("/sdcard/mfo/voiceguide_korea/pkg/korea/" + lp.getLanId());
			FileUtils.deleteFileOrFolderContent(f_path);
			// The result reflects only whether the folder deletion threw. The database write above
			// does not affect it.
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 取得以下载的语音包数据
	 */
	public synchronized ArrayList<PkgModelItem> getMyBooks() {
		ArrayList<PkgModelItem> boos_set = new ArrayList<PkgModelItem>();
		try {
			mDb.open();
			ArrayList<ModelPkgDown> down_list = mDb
					.query(ModelPkgDown.class,
							"select * from "
									+ "t_book_down"
									+ " where "
									+ "down_state"
									+ " > 0 order by "+"c_utime"+" desc");
			PkgModelItem lp;
			for (ModelPkgDown down_model : down_list) {
				// Each package item is rebuilt from its stored JSON, then given the download
				// state, time and version kept in the row.
				lp = new PkgModelItem(new JSONObject(down_model.getJson()));
				lp.setDown_state(down_model.getDownState());
				lp.setDowntime(down_model.getmDownTime());
				lp.setCurrentVer(down_model.getVer());
				boos_set.add(lp);
			}
			// Re-sorts by download time, newest first. Collections.sort is stable, so items with
			// equal times keep the c_utime order from the query.
			Collections.sort(boos_set, new SortByTime());
			return boos_set;
		} catch (Exception e) {
			// On failure, the items already added before the exception are still returned.
			Log.e("---","----");
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return boos_set;
	}

	
	/**
	 * Together with getPkgSubCat, this splits the children of one parent by whether icon is null:
	 * this method returns the ones that have an icon. Both return null when the query fails.
	 */
	public synchronized ArrayList<ModelDbCat> getPkgCat(String parentId){
		ArrayList<ModelDbCat> list = null;
		
		try{
			mDb.open();
			list = mDb.query(ModelDbCat.class,"select * from cat where parentId = "+ quote(parentId)+ " and icon is not null order by uId desc");
		
		} catch(Exception e){
			
			Log.e("db","-----");
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		
		if(list == null){
			Log.e("db","-----");
		}
		
		return list;
	}
	
	public synchronized ArrayList<ModelDbCat> getPkgSubCat(String parentId){
		ArrayList<ModelDbCat> list = null;
		
		try{
			mDb.open();
			list = mDb.query(ModelDbCat.class,"select * from cat where parentId = "+ quote(parentId)+ " and icon is null order by uId desc");
			
		} catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		
		return list;
	}
	
	public synchronized ArrayList<ModelDbVoice> getVoiceList(String catId){
		ArrayList<ModelDbVoice> list = null;
		
		try{
			mDb.open();
			// Returns the voice rows whose parentId matches the given category id, or null on
			// failure.
			list = mDb.query(ModelDbVoice.class,"select * from voice where parentId = "+ quote(catId));
			
		} catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		
		return list;
	}
	
	public synchronized ArrayList<ModelDbVoice> getFavList(String pkgId){
		ArrayList<ModelDbVoice> list = null;
		
		try{
			mDb.open();
			list = mDb.query(ModelDbVoice.class,"select * from t_fav where c_pkgid = "+ quote(pkgId));
			// Newest favourites come first. The list is assigned before sorting, so it is still
			// returned if the sort throws.
			Collections.sort(list, new SortByFavTime());
		} catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		
		return list;
	}
	
	public synchronized boolean insertSearchHistory(String key){
		try{
			// Delegates to SearchHistoryTable, which trims old entries and moves an existing
			// keyword to the top. Returns false if anything throws.
			SearchHistoryModelItem item = new SearchHistoryModelItem(key);
			return SearchHistoryTable.insertOrUpdateSearchHistory(item);
		}catch(Exception e){
			Log.e("DnManger","------"+e.getMessage());
		}
		return false;
	}
	
	public synchronized void clearSearchHistory(){
		SearchHistoryTable.delAllHistory();
	}
	
	public synchronized ArrayList<SearchHistoryModelItem> getSearchHistory(){
		ArrayList<SearchHistoryModelItem> datas;
		try{
			datas =  SearchHistoryTable.getSreachHistory();
		}catch(Exception e){
			// Callers always get a list: an empty one if reading the history fails.
			datas = new ArrayList<SearchHistoryModelItem>();
		}
		return datas;
	}
	
	public synchronized ArrayList<ModelDbVoice> getSearchData(){
		ArrayList<ModelDbVoice> list = null;
		
		try{
			mDb.open();
			// Reads table t_search_history as voice rows. This is a different table from the one
			// SearchHistoryTable manages.
			list = mDb.query(ModelDbVoice.class,"select * from t_search_history");
			
		} catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Returns whatever the helper's batch insert reports, and false on any exception.
	 */
	public boolean insert(String table_name, ArrayList<DbModelItem> set) {
		try {
			mDb.open();
			if (mDb.insert(table_name, set)) {
				return true;
			}
			return false;
		} catch (Exception e) {

		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return false;
	}
	
	public boolean insert(String table_name, DbModelItem item) {
		try {
			mDb.open();
			if (mDb.insert(table_name, item)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e("----","=======");
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return false;
	}

	public boolean delete(String table_name, ModelDbVoice item){
		
		try{
			mDb.open();
			// Deletes by c_id with a bound argument. Only a helper result of -1 or an exception
			// gives false, so deleting zero rows still returns true.
			int result = mDb.delete(table_name, "c_id = ?", new String[] { item.getId() + "" });
			if(result == -1){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return false;
	}
	
	public boolean checkHas(String tableName, String cId){
		
		try{
			mDb.open();
			// The table name goes into the SQL as given, while cId is quoted. The method returns
			// true when at least one row matches.
			ArrayList<ModelDbVoice> list = mDb.query(ModelDbVoice.class,"select * from "+tableName+" where c_id = "+quote(cId));
			if(list == null || list.size()<=0){
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			
		}finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return false;
	}
	
	/**
	 * Orders items newest download first. For example, times 200 and 100 compare as -1, so 200
	 * sorts ahead. Comparing values instead of subtracting them keeps the sign right for any two
	 * longs.
	 */
	private class SortByTime implements Comparator<PkgModelItem> {
		public int compare(PkgModelItem lp1, PkgModelItem lp2) {

			long result0 = Long.parseLong((lp1).getDowntime()); 
			long result1 = Long.parseLong((lp2).getDowntime()); 

			if (result0 < result1)
				return 1;
			else if (result0 > result1)
				return -1;
			return 0;
		}
	}
	
	/**
	 * Same newest-first ordering as SortByTime, but keyed on the favourite time string.
	 */
	private class SortByFavTime implements Comparator<ModelDbVoice> {
		public int compare(ModelDbVoice lp1, ModelDbVoice lp2) {

			long result0 = Long.parseLong((lp1).getFavTime()); 
			long result1 = Long.parseLong((lp2).getFavTime()); 

			if (result0 < result1)
				return 1;
			else if (result0 > result1)
				return -1;
			return 0;
		}
	}
}
