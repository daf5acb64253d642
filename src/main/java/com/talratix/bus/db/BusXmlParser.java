/*
 * Pulls values out of XML responses whose element text is JSON or a plain number. One method turns
 * bus-status arrays into BusPosition lists with corrected coordinates; the others read a single
 * integer or long from an "out" element. Each method walks the parse events until END_DOCUMENT
 * (event 1), resets its result at START_DOCUMENT and looks only at START_TAG events. XML failures
 * propagate as XmlPullParserException or IOException, while malformed JSON surfaces as unchecked
 * exceptions.
 */
package com.talratix.bus.db;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.bus.entity.BusPosition;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusXmlParser {

	// 实时公交 公交查询
	public static ArrayList<BusPosition> parseXml(String xml, int attach) throws XmlPullParserException, IOException {
		System.out.println(xml);
		ArrayList<BusPosition> positions = new ArrayList<BusPosition>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			switch (eventType) {
				case 0: // START_DOCUMENT
					positions.clear();
					break;

				case 2: // START_TAG
					if (parser.getName().equals("GetBusLineStatusResult")) {
						// nextText moves the parser to the element's end tag, so the next loop
						// step continues after this element.
						String tx = parser.nextText();
						if (tx != null && !tx.equals("")) {
							JsonArray jsonArray = new JsonParser().parse(tx).getAsJsonArray();
							for (int i = 0; i < jsonArray.size(); i++) {
								// Each array element must be a JSON object, or the cast throws.
								JsonObject object = (JsonObject) jsonArray.get(i);
								BusPosition pos = new Gson().fromJson(object, BusPosition.class);
								pos.setBaiduGPS(pos.getGPSX(), pos.getGPSY()); // 修正坐标
								System.out.println(pos);
								positions.add(pos);
							}
						} else {
							// Returning here ends parsing at once and drops any positions already
							// collected from an earlier element.
							return null;
						}
					} else if (parser.getName().equals("GetBusLineStatusExResult")) {
						String tx = parser.nextText();
						if (tx != null && !tx.equals("")) {
							JsonArray jsonArray = new JsonParser().parse(tx).getAsJsonArray();
							for (int i = 0; i < jsonArray.size(); i++) {
								JsonObject object = (JsonObject) jsonArray.get(i);
								BusPosition pos = new Gson().fromJson(object, BusPosition.class);
								pos.setBaiduGPS(pos.getGPSX(), pos.getGPSY()); // 修正坐标
								System.out.println(pos);
								positions.add(pos);
							}
						} else {
							return null;
						}
					}
					break;
				default:
					break;
			}

		}

		return positions;
	}

	// 解析数据库版本号
	public static int parseXmlVersion(String xml) throws XmlPullParserException, IOException {
		int version = 0;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			switch (eventType) {
				case 0: // START_DOCUMENT
					version = 0;
					break;

				case 2: // START_TAG
					// If several out elements appear, the last one's dbVersion wins; with none,
					// the result stays 0.
					if (parser.getName().equals("out")) {
						String tx = parser.nextText();
						JsonObject jsonObject = new JsonParser().parse(tx).getAsJsonObject();
						version = jsonObject.get("dbVersion").getAsInt();
					}
					break;

			}

		}

		return version;
	}

	// 解析纠正版本号
	public static int parseXmlCorrect(String xml) throws XmlPullParserException, IOException {
		int version = 0;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			switch (eventType) {
				case 0: // START_DOCUMENT
					version = 0;
					break;

				case 2: // START_TAG
					if (parser.getName().equals("out")) {
						String tx = parser.nextText();
						Log.d(">>>>>>>>>>>>>>>", "parseXmlCorrect:" + tx);
						// Here the out text is a bare integer, not JSON; non-numeric text throws
						// NumberFormatException.
						version = Integer.parseInt(tx);
					}
					break;

			}

		}

		return version;
	}

	// 解析数据库大小
	public static long parseXmlDBSize(String xml) throws XmlPullParserException, IOException {
		long size = 0;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
			switch (eventType) {
				case 0: // START_DOCUMENT
					size = 0;
					break;

				case 2: // START_TAG
					if (parser.getName().equals("out")) {
						String tx = parser.nextText();
						JsonObject jsonObject = new JsonParser().parse(tx).getAsJsonObject();
						// A missing dbSize key makes get return null, so the getAsLong call
						// throws.
						size = jsonObject.get("dbSize").getAsLong();
					}
					break;

			}

		}

		return size;
	}
}
