/*
 * Parses two bundled asset files, info_baby.xml and info_pregnancy.xml, with an XmlPullParser and
 * turns each week element into one BabyXmlData or PregXmlData, in document order. info_baby copies
 * the flat child elements of a week into fields. info_preg walks section elements whose subject
 * and note children each fill one pair of fields. Both loops end at END_DOCUMENT or at the closing
 * Imsin tag. The stream, factory and parser are instance fields replaced on every call, so one
 * instance should not run both methods at once from different threads.
 */
package com.zentaria.hellobaby.data;

import android.content.Context;

import com.zentaria.hellobaby.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPaser {

	private Context mContext;
	private InputStream fis;
	private XmlPullParserFactory parserCreator;
	private XmlPullParser parser;

	public XmlPaser(Context ctx) {
		mContext = ctx;
	}

	public ArrayList<BabyXmlData> info_baby() {
		ArrayList<BabyXmlData> baby_array = new ArrayList<BabyXmlData>();
		BabyXmlData _data = null;
		boolean done = false;
		try {
			// A missing asset throws IOException, which is caught below, so the method then
			// returns an empty list.
			fis = mContext.getAssets().open("info_baby.xml");

			parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();

			parser.setInput(fis, "UTF-8");

			int parserEvent = parser.getEventType();

			// done lets the closing Imsin tag stop parsing before END_DOCUMENT, so anything after
			// it is ignored.
			while (parserEvent != XmlPullParser.END_DOCUMENT && !done) {
				String tagName;
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();

					// Tag names match case-insensitively. A week start tag begins a fresh object
					// that the child tags then fill. A child tag before any week would dereference
					// a null _data, and NullPointerException is not among the caught exceptions.
					if (tagName.equalsIgnoreCase("week")) {
						_data = new BabyXmlData();
					} else if (tagName.equalsIgnoreCase("boy_height")) {
						// nextText returns the element's text and leaves the parser on its
						// END_TAG, which the next() at the bottom of the loop then steps past.
						_data.boy_height = parser.nextText();
					} else if (tagName.equalsIgnoreCase("boy_weight")) {
						_data.boy_weight = parser.nextText();
					} else if (tagName.equalsIgnoreCase("girl_height")) {
						_data.girl_height = parser.nextText();
					} else if (tagName.equalsIgnoreCase("girl_weight")) {
						_data.girl_weight = parser.nextText();
					} else if (tagName.equalsIgnoreCase("height_tip")) {
						_data.height_tip = parser.nextText();
					} else if (tagName.equalsIgnoreCase("food_tip")) {
						_data.food_tip = parser.nextText();
					} else if (tagName.equalsIgnoreCase("health_tip")) {
						_data.health_tip = parser.nextText();
					}

					// Unrecognised start tags reach this break and are ignored; any field absent
					// from a week stays null.
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Only a closing week tag adds the object, so a week still open when Imsin or
					// the end of the document is reached is dropped.
					if (tagName.equalsIgnoreCase("week")) {
						baby_array.add(_data);
					}
					else if(tagName.equalsIgnoreCase("Imsin")) {
						done = true;
					}

					break;
				}

				parserEvent = parser.next();
			}

		} catch (XmlPullParserException e) {

			// Parse and I/O errors are logged, and the weeks gathered so far are returned, so
			// callers cannot tell a failure from a shorter file.
			e.printStackTrace();
			
			Log.i("lmh", "XmlPullParserException e!!!"+e);
			
		} catch (IOException e) {

			e.printStackTrace();
			Log.i("lmh", "IOException e!!!");
		}
		Log.i("lmh", "baby_array !!! == " + baby_array.size() );
		return baby_array;

	}

	public ArrayList<PregXmlData> info_preg() {
		ArrayList<PregXmlData> preg_array = new ArrayList<PregXmlData>();
		PregXmlData _data = null;
		boolean done = false;
		try {
			fis = mContext.getAssets().open("info_pregnancy.xml");

			parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();

			parser.setInput(fis, "UTF-8");

			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT && !done) {
				String tagName;
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();

					// Week handling works as in info_baby; each section element below is read by
					// its own inner loop.
					if (tagName.equalsIgnoreCase("week")) {
						_data = new PregXmlData();
					} else if (tagName.equalsIgnoreCase("change_baby")) {
						// The inner loop consumes the whole change_baby element, reading its
						// subject and note children into the baby pair until its end tag. The
						// outer next() then moves past that end tag.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							// getName is null for text events, but it is used only in the tag
							// cases, so whitespace between children does no harm.
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.baby_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.baby_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								// Only the section's own end tag ends the loop. The end tags of
								// subject and note never reach this switch, because nextText
								// leaves the parser on them and the next call to next() moves on.
								if (name.equalsIgnoreCase("change_baby")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("change_mom")) {
						// change_mom fills mom_sub and mom_note in the same way.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.mom_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.mom_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("change_mom")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("check_body")) {
						// check_body fills body_sub and body_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.body_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.body_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("check_body")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("food_info")) {
						// food_info fills food_sub and food_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.food_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.food_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("food_info")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("caution")) {
						// caution fills cau_sub and cau_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.cau_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.cau_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("caution")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("life_tip")) {
						// life_tip fills life_sub and life_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.life_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.life_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("life_tip")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("toDady_tip")) {
						// toDady_tip fills today_sub and today_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.today_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.today_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("toDady_tip")){
									done_sub = true;
								}
								break;
							}
						}
					} else if (tagName.equalsIgnoreCase("toBaby_tip")) {
						// toBaby_tip fills babytip_sub and babytip_note.
						boolean done_sub = false;
						while(!done_sub){
							int next = parser.next();
							String name = parser.getName();
							switch (next){
							case XmlPullParser.START_TAG:
								if (name.equalsIgnoreCase("subject")){
									_data.babytip_sub = parser.nextText();
								}else if (name.equalsIgnoreCase("note")){
									_data.babytip_note = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								if (name.equalsIgnoreCase("toBaby_tip")){
									done_sub = true;
								}
								break;
							}
						}
					}

					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// As in info_baby, a week is added only on its closing tag.
					if (tagName.equalsIgnoreCase("week")) {
						preg_array.add(_data);
					}else if(tagName.equalsIgnoreCase("Imsin")) {
						done = true;
					}

					break;
				}

				parserEvent = parser.next();
			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();
			
			Log.i("lmh", "XmlPullParserException e!!!"+e);
			
		} catch (IOException e) {

			e.printStackTrace();
			Log.i("lmh", "IOException e!!!");
		}
		Log.i("lmh", "baby_array !!! == " + preg_array.size() );
		return preg_array;

	}

}
