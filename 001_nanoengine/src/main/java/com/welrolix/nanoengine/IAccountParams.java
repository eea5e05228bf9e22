/*
 * Getters and setters for account settings: account, knowledge base, context, referrer and
 * conversation API key. The context is set as a map but read back as a single string.
 */
package com.welrolix.nanoengine;

import java.util.Map;

public interface IAccountParams {

    public String getAccount();

    public void setAccount(String mAccount);

    public String getKnowledgeBase();

    public void setKnowledgeBase(String mKnowledgeBase);

    public String getContext();

    public void setContext(Map<String, String> mContext);

    public String getReferrer();

    public void setReferrer(String referrer);

    public String getConversationApiKey();

    public void setConversationApiKey(String api_keyConversation);
}
