/*
 * Holds one quote's English, Spanish and Korean texts, its author, type tags and index. getQuote
 * picks the text by GlobalPreferences.language. When the language is unset, it resets to ENGLISH
 * and warns the user, or logs when there is no main activity. The Spanish and Korean getters give
 * notTranslated() instead of text that is too short. Each type tag gets an order prefix, so
 * sorting the tags as strings puts them in a fixed order.
 */
package com.lanvilor.silu;

import android.util.Log;

import com.lanvilor.silu.GlobalPreferences.Language;

import java.util.ArrayList;
import java.util.List;

public class Quote {
	private final String quote_en, quote_ko, author, quote_sp;
	/**
	 * Entries carry their order prefix, for example "4ForHer".
	 */
	private final List<String> type;
	private final int index;

	public Quote(String quote_e, String quote_s, String quote_k, String author, String typ, int index){
		this.quote_en = quote_e;
		this.quote_sp = quote_s;
		this.quote_ko = quote_k;
		this.author = author;
		this.type = new ArrayList<String>();
		// Tags are split on commas without trimming; for example, "Default,ForHim" gives
		// "0Default" and "5ForHim", while " ForHim" with a space gets "9Z".
		for (String str : typ.split(","))
			this.type.add(new StringBuilder(getOrderInteger(str)).append(str).toString());

		this.index = index;
	}
	public String getQuote_en() {
		// English or Korean text of 3 characters or fewer counts as untranslated; Spanish uses 5.
		if (quote_en == null || quote_en.equals("") || quote_en.length() <= 3)
			return GlobalPreferences.notTranslated();
		return quote_en;
	}
	public String getAuthor() {
		// One fixed author name gives an empty string; any other is prefixed with "--".
		return author.equals("LanviLor")?"":("--"+author);
	}
	public List<String> getType() {
		return type;
	}
	public int getIndex() {
		return index;
	}
	public void printQuote() {
	}
	private String getOrderInteger(String typ) {
		// Unknown tags get "9Z", which sorts after "9ShortQuote" because 'Z' comes after 'S'.
		return typ.equals("Default")?"0":typ.equals("Community")?"1":
					typ.equals("BreakUp")?"2":(typ.equals("Cheesy")?"3":
						typ.equals("ForHer")?"4":typ.equals("ForHim")?"5":
							typ.equals("MissYou")?"6":typ.equals("OneLiner")?"7":
								typ.equals("FastOne")?"8":typ.equals("ShortQuote")?"9":"9Z");
	}
	public String getQuote_sp() {
		if (quote_sp == null || quote_sp.equals("") || quote_sp.length() <= 5)
			return GlobalPreferences.notTranslated();

		return quote_sp;
	}
	public String getQuote() {
		// A missing language resets to ENGLISH before choosing the text.
		if (GlobalPreferences.language == null) { 
			GlobalPreferences.language = Language.ENGLISH;			
			if (GlobalPreferences.mainPageActivity != null) {
				GlobalPreferences.showMessage(GlobalPreferences.mainPageActivity, "Unexpected Error",
						"Please quit and restart your application for optimal results..");
			} else 
				Log.e("","GlobalPreferences.language is NULL, Unexpected Error: Please quit and restart your application for optimal results..");
		}
		// English returns quote_en as stored, without the short-text check in getQuote_en; Spanish
		// and Korean go through their checking getters.
		return GlobalPreferences.language == Language.ENGLISH? quote_en:
					(GlobalPreferences.language == Language.SPANISH? getQuote_sp():getQuote_ko());
	}
	public String getQuote_ko() {
		if (quote_ko == null || quote_ko.equals("") || quote_ko.length() <= 3)
			return GlobalPreferences.notTranslated();

		return quote_ko;
	}
}
