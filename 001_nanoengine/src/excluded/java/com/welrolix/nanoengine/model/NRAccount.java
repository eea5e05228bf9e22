/*
 * Carries an account's credentials and connection settings, filled either by Gson, where JSON "kb"
 * maps to knowledgeBase, or by the constructors and setters. None of these check or copy what they
 * store, so maps and arrays are shared with whoever passed them in.
 */
package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NRAccount {

    private String account;
    private String apiKey;

    @SerializedName("kb")
    private String knowledgeBase;
    private String server;
    private Map<String, String> context;
    private String baseURL;
    /**
     * Null unless setHttpHeaders is called, since neither constructor creates it.
     */
    private Map<String, String> httpHeaders;
    private String[] entities;
    private String[] webResources;

    public String[] getEntities() {
        return entities;
    }

    public void setEntities(String[] entities){
        this.entities = entities;
    }

    public String getAccount() {
        return account;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getKnowledgeBase() {
        return knowledgeBase;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getContext() {
        return context;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setKnowledgeBase(String knowledgeBase) {
        this.knowledgeBase = knowledgeBase;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setContext(Map<String, String> context) {
        this.context = context;
    }

    /**
     * Starts with an empty HashMap, so getContext returns a usable map until setContext replaces
     * it.
     */
    public NRAccount() {
        context = new HashMap<>();
    }

    /**
     * Stores the given context map as is, so a null stays null and later changes by the caller
     * show through getContext. The base URL, headers, entities and web resources stay null until
     * their setters run.
     */
    public NRAccount(String account, String apiKey, String knowledgeBase, String server, Map<String, String> context) {
        this.account = account;
        this.apiKey = apiKey;
        this.knowledgeBase = knowledgeBase;
        this.server = server;
        this.context = context;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setHttpHeaders(Map<String,String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setWebResources(String[] webResources) {
        this.webResources = webResources;
    }

    public String[] getWebResources() {
        return webResources;
    }
}
