/*
 * Mutable holder for an account's connection settings: credentials, knowledge base, server, a
 * context map, a base URL, HTTP headers, entity names and web resources. Each field is read and
 * written only through its own getter and setter, and no method checks or derives any value.
 */
package com.welrolix.nanoengine.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;

@kotlin.Deprecated(message= "Usage was removed from engine", replaceWith = @ReplaceWith(expression = "BotAccount", imports = "com.welrolix.nanoengine.BotAccount"), level = DeprecationLevel.ERROR)
@Deprecated
public class NRAccount {

    private String account;
    private String apiKey;
    /**
     * Gson maps this field to the JSON key "kb", not "knowledgeBase".
     */
    @SerializedName("kb")
    private String knowledgeBase;
    private String server;
    private Map<String, String> context;

    /**
     * This field and the three below stay null until a setter or deserialization fills them,
     * because neither constructor assigns them.
     */
    private String baseURL;
    private Map<String, String> httpHeaders;
    private String[] entities;
    private String[] webResources;

    public String[] getEntities() {
        return entities;
    }

    /**
     * The array is stored by reference, so later edits to it by the caller show through the
     * getter.
     */
    public void setEntities(String[] entities) {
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
     * The context map starts empty here, so getContext() is non-null after this constructor.
     */
    public NRAccount(){
        context = new HashMap<>();
    }

    public NRAccount(String account, String apiKey, String knowledgeBase, String server, Map<String, String> context) {
        this.account = account;
        this.apiKey = apiKey;
        this.knowledgeBase = knowledgeBase;
        this.server = server;
        // The caller's map is kept as is, not copied, and may be null.
        this.context = context;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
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
