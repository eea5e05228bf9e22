/*
 * Splits content into a visible body and the extra data found between the nanorepextradata tags.
 * Unless both tags are present, the body is the whole content and the extra data is null.
 */
package com.welrolix.nanoengine.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NRQueryResultBody {

    final private String startTag = "<nanorepextradata>";
    final private String endTag = "</nanorepextradata>";
    private String body;
    private String extraData;

    public NRQueryResultBody(String content) {

        // parsing the data, removing the payload from the html body


        final int startPos= content.indexOf(startTag);
        // Only the first start tag and the first end tag are used. For example,
        // "a<nanorepextradata>x</nanorepextradata>b" gives extra data "x" and body "ab".
        final int endPos = content.indexOf(endTag);
        if ( startPos == -1 || endPos == -1)
        {
            this.body = content;
        }
        else {
            extraData = content.substring(startPos + startTag.length(), endPos);
            this.body = content.substring(0, startPos) + content.substring(endPos + endTag.length());
        }
    }

    public String getBody() {
        return body;
    }

    public String getExtraData() {
        return extraData;
    }
}
