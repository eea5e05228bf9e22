package com.welrolix.nanoengine;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LinkedArticleHandler {
    public static final String LinkedArticle = "nanoreplinkid";
    private static String JavascriptTag = "javascript:void(0)";

	public static String updateLinkedArticles(String htmlString) {
		String htmlStringCopy = String.copyValueOf(htmlString.toCharArray());
        // Strips an entity that XML itself does not define, so the parser does not stop on it; the
        // returned string keeps it.
        htmlStringCopy = htmlStringCopy.replace("&nbsp;", "");
        // The src of the iframe being parsed, and where the search for its markup starts: just
        // past the iframes left in place.
        Uri videoUri = null;
        int searchStart = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(htmlStringCopy));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // At least two attributes are needed, since both href and the id must be
                        // present.
                        if (parser.getName().equalsIgnoreCase("a") && parser.getAttributeCount() > 1) {
                            String href = parser.getAttributeValue(null, "href");
                            String linkedArticleId = parser.getAttributeValue(null, LinkedArticle);
                            // The quoted pattern replaces the first "javascript:void(0)" in
                            // htmlString, quotes included, leaving an unquoted href. Each
                            // replacement consumes one occurrence, so the next matching anchor
                            // edits the next one.
                            if (JavascriptTag.equals(href) && linkedArticleId != null && linkedArticleId.matches("[0-9]+") && linkedArticleId.length() > 2)
                                htmlString = htmlString.replaceFirst(Pattern.quote('"' + href + '"'), LinkedArticle + "://" + linkedArticleId);
                        }
                        if (parser.getName().equalsIgnoreCase("iframe")) {
                            // Reset so an iframe without src does not reuse the previous iframe's
                            // address.
                            videoUri = null;
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("src")) {
                                    try {
                                        videoUri = Uri.parse(String.valueOf(parser.getAttributeValue(i)));
                                    } catch (NullPointerException e) {
                                        Log.d("", "");
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Replace an embedded YouTube iframe with a linked thumbnail image
                        if (parser.getName().equalsIgnoreCase("iframe") && videoUri != null && "www.youtube.com".equals(videoUri.getHost())) {
                            String videoImageHref = "<a href=" + videoUri.toString()
                            + "><img src=\"http://img.youtube.com/vi/" + videoUri.getLastPathSegment() + "/0.jpg\"/></a><p></p>";
                            // Replaces the first iframe past those left in place, the one just
                            // closed. Each replacement removes it, so the next one is found in turn.
                            int start = htmlString.indexOf("<iframe", searchStart);
                            int end = htmlString.indexOf("/iframe>", searchStart);
                            if (start > -1 && end > -1) {
                                // Moves end past the closing tag so the substring spans the whole
                                // element.
                                end += "/iframe>".length();
                                // String.replace swaps every occurrence of this exact markup, not
                                // just the first.
                                htmlString = htmlString.replace(htmlString.substring(start, end), videoImageHref);
                            }
                        } else if (parser.getName().equalsIgnoreCase("iframe")) {
                            // Not a video: it stays, and the next iframe is searched past it.
                            int end = htmlString.indexOf("/iframe>", searchStart);
                            if (end > -1) searchStart = end + "/iframe>".length();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return htmlString;
	}
}
