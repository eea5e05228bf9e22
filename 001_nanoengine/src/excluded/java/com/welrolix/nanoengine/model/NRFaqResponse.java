/*
 * Holds a FAQ answer read by Gson on top of ChannelsList, taking the article text from the JSON
 * key "body" or its alternate "summary". initialize then splits that text through
 * NRQueryResultBody.
 */
package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

public class NRFaqResponse extends ChannelsList {

    private String id;
    private String title;
    private String attachments;
    private int likesCount;
    private long titleAndBodyHash;
    private NRQueryResultBody data;
    private String text;

    public String getText() {
        return text;
    }

    @SerializedName(value = "body", alternate = "summary")
    private String articleContent;

    /**
     * Leaves data null when no text arrived. The body and extra-data getters then return null.
     */
    public void initialize(String id) {
        if(id!=null)
            this.id = id;
        if (articleContent!=null)
            data = new NRQueryResultBody(articleContent);

    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return data != null ? data.getBody() : null;
    }

    public String getAttachments() {
        return attachments;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getTitleAndBodyHash() {
        return titleAndBodyHash;
    }

    public String getExtraData() {
        return data != null ? data.getExtraData() : null;
    }

    public String getId() {
        return id;
    }

}
