package com.welrolix.nanoengine;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Rewrites article HTML so that links to other articles and embedded videos can be handled by the
 * app.
 */
public class LinkedArticleHandler {

    /**
     * Linked article, which have to be parsed from html
     */
    public static final String LinkedArticle = "nanoreplinkid";

    private final static String LT_IFRAME = "&lt;iframe";
    private final static String S_IFRAME = "<iframe";
    private final static String IFRAME_E = "/iframe>";
    private final static String IFRAME_GT = "/iframe&gt;";
    private static String JavascriptTag = "javascript:void(0)";

    /**
     * Update all Linked articles, for each article id parse view
     * @param htmlString article to parse
     * @return Updated string
     */
    public static String updateLinkedArticles(String htmlString) {

        // unescape tags and make sure the text is wrapped in an HTML tag
        String htmlStringCopy = String.copyValueOf(htmlString.toCharArray());
        // Escaped tags are unescaped so the parser sees them as tags. Only this copy is parsed;
        // all replacements are made on the caller's htmlString.
        htmlStringCopy = htmlStringCopy.replace("&lt;", "<");
        htmlStringCopy = htmlStringCopy.replace("&gt;", ">");

        // Text that does not start with a tag is wrapped so the parser has a root element.
        if (!htmlStringCopy.startsWith("<")) {
            htmlStringCopy = "<p>"+htmlStringCopy+"</p>";
        }

        // remove non-breaking space entities, which the parser can't resolve
        htmlStringCopy = htmlStringCopy.replace("&nbsp;","");

        // The src of the iframe being parsed, and where the search for its markup starts: just
        // past the iframes left in place.
        Uri videoUri = null;
        int iframeSearchStart = 0;

        try {
            //create pull parser object to parse html tags
            XmlPullParser pullParser = Xml.newPullParser();

            //disable namespace for html to work
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            pullParser.setInput(new StringReader(htmlStringCopy));

            //parse html into tags and text
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        // An anchor must have at least two attributes, the href and the link id,
                        // to be an article link.
                        if (tag.equalsIgnoreCase("a") && pullParser.getAttributeCount() > 1) {

                            String hrefValue = pullParser.getAttributeValue(null, "href");
                            String textValue = getAttrIgnoreCase(pullParser,LinkedArticle);

                            if (hrefValue != null && textValue != null && hrefValue.equals(JavascriptTag) && textValue.matches("[0-9]+") && textValue.length() > 2) {
                                // if this is a javascript a tag from articles server
                                htmlString = htmlString.replaceFirst(Pattern.quote("\""+hrefValue+"\""), LinkedArticle + "://"+textValue);
                            }
                        }

                        if (pullParser.getName().equalsIgnoreCase("iframe"))
                        {
                            // if the tag is iframe, it might be video, we need then to replace the tag with the movie thumbnail
                            String uriString = getAttrIgnoreCase(pullParser,"src");
                            try
                            {
                                videoUri = uriString != null ? Uri.parse(uriString) : null;
                            }catch (NullPointerException e)
                            {
                                Log.d("","");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        if (pullParser.getName().equalsIgnoreCase("iframe"))
                        {
                            // The raw form is searched first and the escaped form second. The end
                            // index points just past the closing marker.
                            int indexOfIFrameStart = htmlString.indexOf(S_IFRAME, iframeSearchStart);
                            indexOfIFrameStart = indexOfIFrameStart != -1 ? indexOfIFrameStart : htmlString.indexOf(LT_IFRAME, iframeSearchStart);

                            int indexOfIFrameEnd = htmlString.indexOf(IFRAME_E, iframeSearchStart);
                            if (indexOfIFrameEnd != -1) {
                                indexOfIFrameEnd += IFRAME_E.length();
                            } else {
                                indexOfIFrameEnd = htmlString.indexOf(IFRAME_GT, iframeSearchStart);
                                indexOfIFrameEnd = indexOfIFrameEnd != -1 ? indexOfIFrameEnd + IFRAME_GT.length() : -1;
                            }

                            if (videoUri == null || !"www.youtube.com".equals(videoUri.getHost())) {
                                // Not a video: it stays, and the next iframe is searched past it.
                                iframeSearchStart = Math.max(iframeSearchStart, indexOfIFrameEnd);
                                break;
                            }
                            String thumbURL = "<a href="+videoUri.toString() +"><img src=\"http://img.youtube.com/vi/" + videoUri.getLastPathSegment() + "/0.jpg\"/></a><p></p>";

                            if (indexOfIFrameStart > -1 && indexOfIFrameEnd > -1) {
                                // String.replace swaps every identical copy of this span, not just
                                // the first.
                                htmlString = htmlString.replace(htmlString.substring(indexOfIFrameStart, indexOfIFrameEnd), thumbURL);
                            }
                            break;
                        }
                }
                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e1) {
            // A parse error stops processing. Replacements made before it stay in the returned
            // string.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return htmlString;
    }

    /**
     * Looks up an attribute by name ignoring case. Returns the first match, or null when there is
     * none.
     */
    private static String getAttrIgnoreCase(XmlPullParser pullParser, String attrLowerCase) {

        for (int i=0;i<pullParser.getAttributeCount();i++) {
            String attrName = pullParser.getAttributeName(i);
            if (attrName.equalsIgnoreCase(attrLowerCase)) {
                return pullParser.getAttributeValue(i);
            }
        }

        return null;
    }
}
