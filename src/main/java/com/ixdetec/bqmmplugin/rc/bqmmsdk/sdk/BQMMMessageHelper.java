/*
 * Converts chat messages between three forms. The first is a plain string where emojis appear as
 * bracketed codes. The second is a list mixing String text parts with Emoji objects. The third is
 * a JSON array of two-element [value, type] pairs, where type "0" is text and "1" or "2" marks an
 * emoji code. getSpannable takes a string or JSON message through such a list and renders it,
 * replacing known emoji codes with image spans built from local thumbnails.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class BQMMMessageHelper {
	
	/**
	 * For each pair whose type is "1" or "2", adds its code once; text pairs are skipped, and
	 * parseFaceMsgData below yields the same list. A pair without a second element raises
	 * JSONException, which ends the scan and returns the codes found so far.
	 */
	public static List<String> getMsgEmojiCodes(JSONArray jsonArray) {
		if(jsonArray==null){
			return null;
		}
		List<String> emojiCodes = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				for (int j = 0; j < jsonArray2.length(); j++) {

					if (jsonArray2.get(1).equals("1")
							|| jsonArray2.get(1).equals("2")) {
						emojiCodes.add(jsonArray2.get(0).toString());
						break;
					}

				}
			}
		} catch (JSONException e) {
			KJLoger.debug("JSONException when getMsgEmojiCodes");
		}
		return emojiCodes;
	}
	
	/**
	 * Example: [["hi","0"],["ab","1"]] gives "hi[ab]". Empty pairs are skipped, and null input
	 * gives an empty string.
	 */
	public static String getMsgCodeString(JSONArray jsonArray) {
		if(jsonArray==null){
			return "";
		}
		StringBuffer output = new StringBuffer();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				if(jsonArray2.length()>0){
					if (jsonArray2.get(1).equals("1")
							|| jsonArray2.get(1).equals("2")) {
						output.append("["+jsonArray2.get(0).toString()+"]");
					} else {
						output.append(jsonArray2.get(0).toString());
					}
				}
				
			}
		} catch (JSONException e) {
			KJLoger.debug("JSONException when getMsgContentCodeString");
		}
		return output.toString();
	}

	/**
	 * Only bracketed tokens that match a local emoji code split the text; unknown tokens stay
	 * inside the surrounding text, and the first emoji with a matching code is used. Example, with
	 * code "a" known: "hi[a]x[zz]" gives "hi", the Emoji, then "x[zz]". Empty text between two
	 * adjacent emojis is not added.
	 */
	public static List<Object> parseMixedMsg(String str,List<Emoji> localEmojiList){
		List<Object> output = new ArrayList<Object>();
		final Pattern emojipattern = Pattern.compile("([\\[])([^\\[\\]]+)([\\]])",
				Pattern.CASE_INSENSITIVE);
		final Matcher m = emojipattern.matcher(str);
		int start = 0;
		while (m.find()) {
			for(int i=0;i<localEmojiList.size();i++){
				if(m.group(2).equals(localEmojiList.get(i).getEmoCode())){
					if(!str.substring(start,m.start()).equals("")){
						output.add(str.substring(start,m.start()));
					}
					output.add(localEmojiList.get(i));
					start = m.end();
					break;
				}
			}
			
		}
		if(start<str.length()){
			output.add(str.substring(start));
		}
		return output;
	}
	/**
	 * Returns the text inside every bracket pair that has no nested brackets, whether the code is
	 * known or not. Example: "[a]b[cd]" gives "a" and "cd".
	 */
	public static List<String> findCodesFromMixedMsg(String str){
		List<String> output = new ArrayList<String>();
		final Pattern emojipattern = Pattern.compile("([\\[])([^\\[\\]]+)([\\]])",
				Pattern.CASE_INSENSITIVE);
		final Matcher m = emojipattern.matcher(str);
		while (m.find()) {
			output.add(str.substring(m.start()+1,m.end()-1));
		}
		return output;
	}
	/**
	 * Reverse of parseMixedMsg: emojis become "[code]" and every other part becomes its toString.
	 */
	public static String parseMixedMsgToString(List<Object> list){
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<list.size();i++){
			if(list.get(i) instanceof Emoji){
				buffer.append("["+((Emoji)list.get(i)).getEmoCode()+"]");
			}else{
				buffer.append(list.get(i).toString());
			}
		}
		return buffer.toString();
	}
	/**
	 * Builds new Emoji objects with only the code set, so their type flag and file paths are not
	 * restored from the data.
	 */
	public static List<Object> parseMixedMsgData(JSONArray jsonArray) {
		List<Object> output = new ArrayList<Object>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				if(jsonArray2.length()>0){
					if (jsonArray2.get(1).equals("1")
							|| jsonArray2.get(1).equals("2")) {
						Emoji e = new Emoji();
						e.setEmoCode(jsonArray2.get(0).toString());
						output.add(e);
					} else {
						output.add(jsonArray2.get(0).toString());
					}
				}
				
			}
		} catch (JSONException e) {
			KJLoger.debug("JSONException when parseEmojiMsgData");
		}
		return output;
	}

	public static boolean isMixedMessage(List<Object> list){
		for(int i=0;i<list.size();i++){
			if(list.get(i) instanceof Emoji){
				return true;
			}
		}
		return false;
	}
	public static List<String> findEmojiFormMixedMsg(List<Object> list){
		List<String> output = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			if(list.get(i) instanceof Emoji){
				output.add(((Emoji)list.get(i)).getEmoCode());
			}
		}
		return output;
	}
	public static List<String> parseFaceMsgData(JSONArray jsonArray) {
		List<String> output = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				for (int j = 0; j < jsonArray2.length(); j++) {

					if (jsonArray2.get(1).equals("1")
							|| jsonArray2.get(1).equals("2")) {
						output.add(jsonArray2.get(0).toString());
						break;
					}

				}
			}
		} catch (JSONException e) {
			KJLoger.debug("JSONException when parseFaceMsgData");
		}
		return output;
	}
	
	/**
	 * Example: the text "hi" followed by an Emoji with code "ab" whose isEmoji is true gives
	 * [["hi","0"],["ab","1"]]; if isEmoji is false, the emoji's type is "2".
	 */
	public static JSONArray getMixedMessageData(List<Object> input) {
		List<JSONArray> mixedMsgData = new ArrayList<JSONArray>();
		for (int i = 0; i < input.size(); i++) {
			JSONArray aEmoji = new JSONArray();
			if (input.get(i) instanceof Emoji) {
				aEmoji.put(((Emoji) input.get(i)).getEmoCode());
				if (((Emoji) input.get(i)).isEmoji()) {
					aEmoji.put("1");
				} else {
					aEmoji.put("2");
				}
			} else {
				aEmoji.put(input.get(i).toString());
				aEmoji.put("0");
			}
			mixedMsgData.add(aEmoji);

		}
		return new JSONArray(mixedMsgData);
	}
	/**
	 * Unlike parseMixedMsgToString, this puts each emoji's text inside the brackets rather than
	 * its code.
	 */
	public static String getMixedMessageString(List<Object> input) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < input.size(); i++) {
			if (input.get(i) instanceof Emoji) {
				buffer.append("["+((Emoji) input.get(i)).getEmoText()+"]");
			} else {
				buffer.append(input.get(i).toString());
			}
		}
		return buffer.toString();
	}
	public static String getFaceMessageString(Emoji input) {
		return "["+input.getEmoText()+"]";
	}
	/**
	 * Always uses type "2", wrapped as an array holding one pair.
	 */
	public static JSONArray getFaceMessageData(Emoji input) {
		List<JSONArray> mixedMsgData = new ArrayList<JSONArray>();
		JSONArray aEmoji = new JSONArray();
		aEmoji.put(input.getEmoCode());
		aEmoji.put("2");
		mixedMsgData.add(aEmoji);
		

		return new JSONArray(mixedMsgData);
	}

	/**
	 * Parses with the configured or default parser against listEmojiOnly, then renders the result.
	 */
	public static Spannable getSpannable(String message,final int size){
		
		List<Emoji> emojis = EmojiDao.getInstance().listEmojiOnly();
		return buildSpannable(BQMM.getInstance().getMessageParser().parse(message, emojis),size);
	}
	public static Spannable getSpannable(JSONArray message,final int size){
		
		return buildSpannable(BQMMMessageHelper.parseMixedMsgData(message), size);
	}
	/**
	 * An image span replaces "[code]" only when the code is found in listEmojiOnly and its
	 * thumbnail name ends in ".png" or the message has more than 10 parts; otherwise the bracketed
	 * code stays as text. The span covers exactly the code just appended, and the bitmap is
	 * decoded at size by size pixels. The exact class check sends Emoji subclasses through the
	 * text branch. Building a span needs the application context that an init method sets.
	 */
	@SuppressLint("NewApi")
	private static Spannable buildSpannable(List<Object> list,final int size) {
		List<Emoji> emojis = EmojiDao.getInstance().listEmojiOnly();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getClass().equals(Emoji.class)){
				
				Emoji e = (Emoji) list.get(i);
				String emoCode = e.getEmoCode();
				String codeStr = "[" + emoCode + "]";
				sb.append(codeStr);
				boolean isInPackage = false;

				Emoji temp = e;
				for (final Emoji emoji : emojis) {
					if (TextUtils.equals(emoji.getEmoCode(), emoCode)) {
						isInPackage = true;
						temp = emoji;
						break;
					}
				}
				if(isInPackage&&((temp.getThumbail().endsWith(".png") || list.size() > 10))){
					Bitmap bitmap =BQMMBitmapCache.decodeSampledBitmapFromFile(temp.getPathofThumb(),size, size);
					Drawable d = new BitmapDrawable(BQMM.getInstance().getApplicationContext().getResources(), bitmap) ;
					d.setBounds(0, 0, size, size);
					ImageSpan span = new ImageSpan(d);
					sb.setSpan(span, sb.length() - codeStr.length(), sb
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}else{
				sb.append(list.get(i).toString());
			}
		}
		return sb;
	}

}
