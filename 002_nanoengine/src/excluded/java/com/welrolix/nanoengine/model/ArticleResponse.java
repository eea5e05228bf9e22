/*
 * Holds an article whose fields Gson fills from JSON. Calling initialize wraps the body, or the
 * summary when there is no body, in an NRQueryResultBody, and getBody and getExtraData read from
 * that wrapper.
 */
package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class ArticleResponse {
    private String id;
    private String title;
    private String attachments;
    private int likesCount;
    private long titleAndBodyHash;
    private NRQueryResultBody data;
    /**
     * The JSON key "rechanneling" fills this list.
     */
    @SerializedName("rechanneling")
    private List<NRChannel> channels;
    private String summary;

    @SerializedName("body")
    private String articleContent;

    /**
     * Call this before getBody or getExtraData. If both body and summary are null, data stays
     * unset.
     */
    public void initialize(String id) {
        // A null id keeps whatever id was already set.
        if(id != null) {
            this.id = id;
        }

        // The body takes precedence, so the summary is used only when no body arrived.
        if (articleContent != null) {
            data = new NRQueryResultBody(articleContent);
        } else if (summary != null) {
            data = new NRQueryResultBody(summary);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return data.getBody();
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

    public List<NRChannel> getChannels() {
        return channels;
    }

    public String getExtraData() {
        return data.getExtraData();
    }

    public String getId() {
        return id;
    }
}
