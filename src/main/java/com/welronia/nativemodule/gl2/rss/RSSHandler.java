/*
 * Each start tag clears the text buffer, and characters append to it. Inside an item, a closing
 * title or link stores its trimmed text. A closing item appends the title and then the link, so
 * the list alternates title and link. A missing title or link becomes an empty string, and
 * elements outside items are ignored.
 */
package com.welronia.nativemodule.gl2.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

// Gathers the title and the link of each item of an RSS feed, in order.
public class RSSHandler extends DefaultHandler {
	private ArrayList<String> mContent = new ArrayList<String>();
	private StringBuilder mText = new StringBuilder();
	private String mTitle;
	private String mLink;
	private boolean mInItem;

	public ArrayList<String> getRssContent() {
		return mContent;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Because the buffer is cleared here, a parent's text is dropped once a child starts. Only
		// leaf elements such as title and link keep their text whole.
		mText.setLength(0);
		if (name(localName, qName).equals("item")) {
			mInItem = true;
			mTitle = "";
			mLink = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = name(localName, qName);
		if (!mInItem)
			return;
		if (name.equals("title"))
			mTitle = mText.toString().trim();
		else if (name.equals("link"))
			mLink = mText.toString().trim();
		else if (name.equals("item")) {
			mContent.add(mTitle);
			mContent.add(mLink);
			mInItem = false;
		}
	}

	private static String name(String localName, String qName) {
		// Parsers that are not namespace-aware may leave localName empty, so qName is used in that
		// case.
		return localName.length() > 0 ? localName : qName;
	}
}
