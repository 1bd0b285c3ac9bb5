package com.lanvilor.silu;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the quotes from the lovequotes.xml asset into MainPageActivity's static maps.
 */
public class BejuXmlParser {

	// We don't use namespaces
	private static final String ns = null;
	private static final String LANVILOR = "LanviLor";
	/**
	 * Counts quotes with no Korean text. It is reset at the start of each readLoveQuotes call.
	 */
	private static int untranslatedCount = 0;

	public static void readLoveQuotes(Activity act) {
		untranslatedCount = 0;
		try {
			InputStream in_s = act.getAssets().open("lovequotes.xml");
			if (in_s != null) {
				parse(in_s);
			}
		} catch (Exception e) {
			// Any failure is only logged, so the quote maps may be left partly filled.
			Log.e("", "Exception : " + e);
		}
	}

	public static void parse(InputStream in) throws XmlPullParserException,
			IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves to the root start tag so that the require("quotes") check in parseXml sees it.
			parser.nextTag();
			parseXml(parser);
		} finally {
			// The stream is closed even when parsing throws.
			in.close();
		}
	}

	public static void parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		// Parses only when the map is missing or holds fewer than 10 quotes; otherwise the whole
		// call does nothing. On a re-parse, index restarts at 0, so put() overwrites existing keys
		// with the same numbers.
		if (MainPageActivity.quotes == null
				|| MainPageActivity.quotes.size() < 10) {
			// Populate the quotes just once, not for every refresh of Activity
			// !!
			if (MainPageActivity.quotes == null) {
				MainPageActivity.quotes = new TreeMap<Integer, Quote>();
			}
			if (MainPageActivity.quotesClassified == null) {
				MainPageActivity.quotesClassified = new TreeMap<String, Set<Integer>>();
			}

			List<Integer> communityQuotes = new ArrayList<Integer>();

			// index is both the key in quotes and the index stored in the Quote. It is assigned in
			// document order from 0, so the keys are contiguous.
			int index = 0;

			parser.require(XmlPullParser.START_TAG, ns, "quotes");
			// The loop stops at the END_TAG of quotes, because readQuote and skip each consume
			// their element through its own end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// Starts by looking for the quote tag
				if (parser.getName().equals("quote")) {
					/**
					 * Here each <quote> tag has optional author and type
					 * attributes and <english>, <spanish> and <korean> child
					 * elements.
					 */
					Quote newQuote = readQuote(parser, index);
					// Read all the entries from the XML file into
					// quotes;
					MainPageActivity.quotes.put(index, newQuote);
					// Populate sublist of communityQuotes
					if (!"".equals(newQuote.getAuthor())) {
						communityQuotes.add(index);
					}
					index++;
					// Process the categories & put each item in a list
					// and put <category,list> to map
					MainPageActivity.putCategoryEntry(newQuote);
				} else {
					skip(parser);
				}
			}

			// Notify the MainPageActivity with the reference of lists of
			// communityQuotes
			Log.e("", "Community quotes size : " + communityQuotes.size());
			MainPageActivity.addAllCommunityQuotes(communityQuotes);
			// One-time post-processing after all quotes have been added
			MainPageActivity.setShortQuotes();
		}

	}

	/**
	 * Skips the current element and everything nested in it. depth counts open tags and reaches 0
	 * on the matching END_TAG. The parser must be on a START_TAG.
	 */
	private static void skip(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	// Reads the text content of the current element.
	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// An element with no text returns "" and leaves the parser on its END_TAG. When there is
		// text, nextTag moves to the END_TAG, so the caller's require() passes in both cases.
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	// Parses the contents of a quote. If it encounters an english, spanish or
	// korean tag, hands them off to their respective "read" methods for
	// processing. Otherwise, skips the tag.
	private static Quote readQuote(XmlPullParser parser, int index)
			throws XmlPullParserException, IOException {
		String quote_en = null;
		String quote_sp = null;
		String quote_ko = null;
		parser.require(XmlPullParser.START_TAG, ns, "quote");
		String author = parser.getAttributeValue(null, "author");
		String type = parser.getAttributeValue(null, "type");
		// A missing or blank author attribute becomes LANVILOR.
		if (author == null || author.trim().equals("")) {
			author = LANVILOR;
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("english")) {
				// Get English Quote;
				quote_en = readEnglishQuote(parser);
			} else if (name.equals("spanish")) {
				// Get Spanish Quote;
				quote_sp = readSpanishQuote(parser);
			} else if (name.equals("korean")) {
				// Get Korean Quote;
				quote_ko = readKoreanQuote(parser);
			} else {
				skip(parser);
			}
		}
		// UnTranslated Count
		if (quote_ko == null || quote_ko.trim().equals("")) {
			untranslatedCount++;
		}
		// Any english, spanish or korean child that is absent is passed as null.
		return new Quote(quote_en, quote_sp, quote_ko, author, type, index);
	}

	private static String readEnglishQuote(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "english");
		String eng = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "english");
		return eng;
	}

	private static String readSpanishQuote(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "spanish");
		String spanish = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "spanish");
		return spanish;
	}

	private static String readKoreanQuote(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "korean");
		String korean = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "korean");
		return korean;
	}
}
