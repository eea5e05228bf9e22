package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are filled by Gson from JSON; initialize must run after parsing, before getBody or
 * getExtraData, since those read data, and give null while it is null.
 */
public class NRFaqResponse extends ChannelsList {
    /**
     * Gson accepts either "body" or "summary" as the JSON key for this field.
     */
    @SerializedName(value = "body", alternate = "summary")
    private String articleContent;
    private long titleAndBodyHash;
    private int likesCount;
    private String attachments;
    private String id;
    private String text;
    private String title;
    private NRQueryResultBody data;

    public void initialize(String id) {

        // A null id keeps whatever id was parsed.
        if (id != null) {
            this.id = id;
        }

        // With no body or summary in the response, data stays null and getBody gives null.
        if (articleContent != null) {
            this.data = new NRQueryResultBody(articleContent);
        }
    }

    public String getText() {
        return text;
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
