/*
 * Adds and removes favourite statements as rows of the t_fav table, built from a statement by
 * DbChangeHelper and written through the shared DbManager.
 */
package com.calterio.voiceguide.korea.business;

import com.calterio.voiceguide.korea.data.db.newdb.DbChangeHelper;
import com.calterio.voiceguide.korea.data.db.newdb.ModelDbVoice;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.db.DbManager;

/**
 * Stores and removes favourite statements (table t_fav, with the time they were added).
 */
public class FavController {
	private static FavController mInstance;

	public static synchronized FavController getInstance() {
		if (mInstance == null) {
			mInstance = new FavController();
		}
		return mInstance;
	}

	public boolean fav(Statement statement, String pkgId, String catId) {
		ModelDbVoice voice = DbChangeHelper.getInstance().Statement2DbVoice(statement, pkgId, catId);
		// The time added is the current time in epoch milliseconds, kept as a string.
		voice.setFavTime(String.valueOf(System.currentTimeMillis()));
		return DbManager.getInstance().insert("t_fav", voice);
	}

	public boolean deleteFav(Statement statement) {
		// The row to delete is built from the statement's own package and category ids, so they
		// must match the ids passed to fav for the row to be found.
		return DbManager.getInstance().delete("t_fav",
				DbChangeHelper.getInstance().Statement2DbVoice(statement, statement.getPkgId(), statement.getCatId()));
	}
}
