/*
 * Static helpers that comma-join favorites and emails, write a key = value properties file and an
 * append-only quote file under the external storage directory, and set per-corner radii on a
 * GradientDrawable. Each file writer runs only when external storage is mounted and ignores any
 * exception, so a failure leaves no trace. createFavorites writes a fresh properties file, while
 * writeMyFavorites rewrites it only if it already exists, so the file must be created first for
 * later writes to land.
 */
package com.lanvilor.silu;

import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class LanviLorUtils {

	/**
	 * Joins the set in its iteration order with commas and no spaces. For example, {3, 7, 12}
	 * gives "3,7,12", and an empty set gives an empty string.
	 */
	private static String getMyFavorites(Set<Integer> aset) {
		// Get an iterator
		Iterator<Integer> iter = aset.iterator();
		String favorites = "";
		while (iter.hasNext()) {
			if(favorites.length() >= 1){
				favorites += "," +iter.next();
			}
			else{
				favorites += iter.next();
			}
		}
		return favorites;
	}
	
	private static String getMyEmails(ArrayList<String> emails) {
		// Get an iterator
		Iterator<String> iter = emails.iterator();
		// Joins the list in order with commas; for example, ["ab", "cd"] gives "ab,cd".
		String myEmails = "";
		while (iter.hasNext()) {
			if(myEmails.length() >= 2){
				myEmails += "," +iter.next();
			}
			else{
				myEmails += iter.next();
			}
		}
		return myEmails;
	}
	
	
	public static boolean isSdPresent() {
		// True only when the state is MEDIA_MOUNTED, meaning readable and writable; a read-only
		// mount returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	private static void writeString(String string, OutputStream fOut)
			throws IOException {
		fOut.write(string.getBytes());
	}
	
	private static void writeMyFavorites(ArrayList<String> emails, Set<Integer> favs) {
		if (LanviLorUtils.isSdPresent()) {
			try {
				String externalStorageDir = Environment
						.getExternalStorageDirectory().toString();
				
				if (!LanviLorUtils.isSdPresent()) {
					externalStorageDir = "/Android/data/com.lanvilor.silu/files/";
				}
				
				File propsFile = new File(externalStorageDir, "silu.properties");
				
				// The file is rewritten only if it already exists. FileOutputStream truncates it,
				// so the four key = value lines replace all old content, and the last line has no
				// trailing newline.
				if(propsFile.exists()){
					OutputStream fout = new FileOutputStream(propsFile);
				
					LanviLorUtils.writeString("MyFavorites = "+LanviLorUtils.getMyFavorites(favs)+"\n", fout);
					LanviLorUtils.writeString("MyEmails = "+LanviLorUtils.getMyEmails(emails)+"\n", fout);
					LanviLorUtils.writeString("LastCategory = "+MainPageActivity.getLastQuoteCategory()+"\n", fout);
					LanviLorUtils.writeString("LastScrollPosition = "+MainPageActivity.getLastScrollPosition(), fout);
					
					fout.flush();
					fout.close();
				}
			} 
			catch (Exception e) {
				// TODO Handle exception here

			}
		}
	}

	private static void createFavorites() {
		if (LanviLorUtils.isSdPresent()) {
			try {
				String externalStorageDir = Environment
						.getExternalStorageDirectory().toString();
				if (!LanviLorUtils.isSdPresent()) {
					externalStorageDir = "/Android/data/com.lanvilor.silu/files/";
				}
				File appdir = new File(externalStorageDir);
				/* if not exists, create it */
				appdir.mkdirs();
				
				File propsFile = new File(externalStorageDir, "silu.properties");
				
				// OutputStream to write to
				OutputStream fOut = new FileOutputStream(propsFile);
				
				// A new file starts with both lists empty, while the category and scroll position
				// come from MainPageActivity.
				LanviLorUtils.writeString("MyFavorites = \n", fOut);
				LanviLorUtils.writeString("MyEmails = \n", fOut);
				LanviLorUtils.writeString("LastCategory = "+MainPageActivity.getLastQuoteCategory()+"\n", fOut);
				LanviLorUtils.writeString("LastScrollPosition = "+MainPageActivity.getLastScrollPosition(), fOut);
				fOut.flush();
				fOut.close();
				
			} 
				 
			catch (Exception e) {

			}
		}
	}
	
	
	public static void writeEnglishSpanishFile(String quote, String type) {
		if (LanviLorUtils.isSdPresent()) {
			try {
				String externalStorageDir = Environment
						.getExternalStorageDirectory().toString();
				
				if (!LanviLorUtils.isSdPresent()) {
					externalStorageDir = "/Android/data/com.lanvilor.silu/files/";
				}
				
				File quoteFile = new File(externalStorageDir, "silu.txt");
				
				// The directory is created only when the quote file is missing; mkdirs does
				// nothing if the directory already exists.
				if(!quoteFile.exists()){
					File appdir = new File(externalStorageDir);
					appdir.mkdirs();
				}
			
				String data = "\n\n<quote type=\""+type+"\">";
				// Get a string with no tabs
				String quoteWithoutTabs = quote.trim().replaceAll("\t", " ");
				// Tabs have already become single spaces. Each run of five spaces then becomes
				// two, matched without overlap. For example, 10 spaces become 4. Markup characters
				// are escaped so that the block stays well-formed.
				String quoteStandardized = TextUtils.htmlEncode(quoteWithoutTabs.replaceAll("     ", "  "));
				BufferedWriter bw = new BufferedWriter(new FileWriter(quoteFile, true));
				
				bw.append(data);
				bw.append("\n<english>\n  "+quoteStandardized+"\n</english>\n<spanish>\n</spanish>\n</quote>");
				bw.flush();
				bw.close();
			} 
			catch (Exception e) {
				// TODO Handle exception here

			}
		}
	}

	public static void setCornerRadii(GradientDrawable drawable,
            float topLeftRadius, float topRightRadius,
            float bottomRightRadius, float bottomLeftRadius) {
		// The eight values are x and y radius pairs per corner, clockwise from top-left, and equal
		// pairs give circular corners. For example, (10, 10, 0, 0) rounds only the top corners by
		// 10.
		float[] radii = new float[8];
		radii[0] = topLeftRadius;
		radii[1] = topLeftRadius;

		radii[2] = topRightRadius;
		radii[3] = topRightRadius;

		radii[4] = bottomRightRadius;
		radii[5] = bottomRightRadius;

		radii[6] = bottomLeftRadius;
		radii[7] = bottomLeftRadius;

		drawable.setCornerRadii(radii);
	}
}
