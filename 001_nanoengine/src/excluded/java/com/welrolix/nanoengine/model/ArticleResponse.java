/*
 * Holds an article read by Gson, where JSON "body" fills articleContent and "rechanneling" fills
 * channels. initialize must run after deserialization so that the body is split into visible text
 * and extra data through NRQueryResultBody.
 */
package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleResponse {

    private String id;
    private String title;
    private String attachments;
    private int likesCount;
    private long titleAndBodyHash;
    private NRQueryResultBody data;

    @SerializedName("body")
    private String articleContent;

    @SerializedName("rechanneling")
    private List<NRChannel> channels;
    private String summary;

    /**
     * The body is preferred over the summary, and a null id keeps the deserialized one. If neither
     * text arrived, data stays null, and getBody and getExtraData both read it.
     */
    @SuppressWarnings("unused")
    public void initialize(String id) {
        if(id!=null)
            this.id = id;
        if (articleContent!=null)
            data = new NRQueryResultBody(articleContent);
        else if (summary!=null)
            data = new NRQueryResultBody(summary);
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
