/*
 * Converts between the Statement entity and the ModelDbVoice row in both directions, one field at
 * a time, through a single lazily created instance. The pairs are parentId and subCatId, subject
 * and textFrom, text and textTo, mp3 and voicePath, and voice and voiceByte.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import com.calterio.voiceguide.korea.data.pkgjson.Statement;

/**
 * 类DbChangeHelper
 * 实体类转换帮助类 
 */
public final class DbChangeHelper {
	private static DbChangeHelper mInstance;

	private DbChangeHelper() {

	}

	public static DbChangeHelper getInstance() {
		// The instance is created on the first call and returned on every later call.
		if (mInstance == null) {
			mInstance = new DbChangeHelper();
		}
		return mInstance;
	}

	/**
	 * pkgId and catId come from the arguments, not from the statement, so the caller decides which
	 * package and category the row belongs to. favTime is not set and stays null.
	 */
	public ModelDbVoice Statement2DbVoice(Statement ment, String pkgId, String catId) {
		ModelDbVoice DbVoice = new ModelDbVoice();
		DbVoice.setId(ment.getId());
		DbVoice.setPkgId(pkgId);
		DbVoice.setCatId(catId);
		DbVoice.setSubCatId(ment.getParentId());
		DbVoice.setTextFrom(ment.getSubject());
		DbVoice.setTextTo(ment.getText());
		DbVoice.setUserOld(ment.isUserOld());
		DbVoice.setVoiceByte(ment.getVoice());
		DbVoice.setVoicePath(ment.getMp3());
		return DbVoice;
	}

	/**
	 * This direction takes pkgId and catId from the row itself. The row's favTime has no
	 * counterpart here and is dropped.
	 */
	public Statement DbVoice2Statement(ModelDbVoice DbVoice) {
		Statement ment = new Statement();
		ment.setId(DbVoice.getId());
		ment.setMp3(DbVoice.getVoicePath());
		ment.setParentId(DbVoice.getSubCatId());
		ment.setSubject(DbVoice.getTextFrom());
		ment.setText(DbVoice.getTextTo());
		ment.setUserOld(DbVoice.isUserOld());
		ment.setVoice(DbVoice.getVoiceByte());
		ment.setPkgId(DbVoice.getPkgId());
		ment.setCatId(DbVoice.getCatId());
		return ment;
	}
}
