/*
 * Finds the statements of the phrase package whose subject or text contains a query, walking every
 * category and subcategory of the application's archive in order.
 */
package com.calterio.voiceguide.korea.business;

import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.data.pkgjson.Category;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.data.pkgjson.SubCategory;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Searches the phrase package.
 */
public class SearchHistoryController {
	private static SearchHistoryController mInstance;

	public static synchronized SearchHistoryController getInstance() {
		if (mInstance == null) {
			mInstance = new SearchHistoryController();
		}
		return mInstance;
	}

	/**
	 * The statements whose sentence or translation contains the text, ignoring case, in package
	 * order.
	 */
	public LinkedList<Statement> getSearch(String text) {
		// The query is trimmed and lowercased in the default locale, and each statement's text is
		// lowercased the same way, so "  Hello " matches a subject "hello there".
		String key = text.trim().toLowerCase(Locale.getDefault());
		LinkedList<Statement> result = new LinkedList<Statement>();
		// A blank query returns an empty list rather than every statement.
		if (key.length() == 0) {
			return result;
		}
		// The first search loads the package if nothing has read it yet.
		for (Category cat : VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea().getListOfCategory()) {
			for (SubCategory sub : cat.getSubCategoryList()) {
				for (Statement statement : sub.getStatementList()) {
					if (statement.getSubject().toLowerCase(Locale.getDefault()).contains(key)
							|| statement.getText().toLowerCase(Locale.getDefault()).contains(key)) {
						result.add(statement);
					}
				}
			}
		}
		return result;
	}
}
