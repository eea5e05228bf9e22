/*
 * Builds request URLs for knowledge-base, feedback, channeling, configuration and conversation
 * endpoints from the current BotAccount, then sends them through fetchData. fetchData turns the
 * builder into an HttpRequest carrying the account's headers and hands it, with the listener, to
 * the shared DataManager. Most methods pass the caller's listener straight through.
 * reportChanneling installs its own log-only listener, and fetchConfiguration wraps the caller's
 * listener so it can chain fetchFaqList before answering. ApiFactory only builds a URL or request
 * and leaves sending to the caller, while ApiQuery and the report-type constants hold fixed
 * strings.
 */
package com.welrolix.nanoengine.bot;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welrolix.nanoengine.NRConfiguration;
import com.welrolix.nanoengine.model.ApprovalResponse;
import com.welrolix.nanoengine.model.ArticleResponse;
import com.welrolix.nanoengine.model.ChannelReportResponse;
import com.welrolix.nanoengine.model.ChannelsList;
import com.welrolix.nanoengine.model.FaqDataResponse;
import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.conversation.CreateConversationResponse;
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;
import com.welrolix.nanoengine.model.deserializers.ConfigurationDeserializer;
import com.welrolix.sdkcore.utils.NRError;
import com.welrolix.sdkcore.utils.data.DataManager;
import com.welrolix.sdkcore.utils.network.HttpRequest;
import com.welrolix.sdkcore.utils.network.NetworkProtocolsKt;
import com.welrolix.sdkcore.utils.network.OnDataResponse;
import com.welrolix.sdkcore.utils.network.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WelrolixAPI {

    public static final String TAG = "WelrolixAPI";

    /**
     * Instance methods read this field anew on each call, so setAccount affects every later
     * request. createConversationSession and the ApiFactory methods use the account passed to them
     * instead.
     */
    private BotAccount account;

    private boolean keepAliveRunning;
    private Runnable keepAliveRunnable;
    private Handler keepAliveHandler;

    void setAccount(BotAccount account) {
        this.account = account;
    }

    public WelrolixAPI(BotAccount account) {

        this.account = account;
    }


    /**
     * The referrer is appended as-is after a fixed prefix. "home" gives
     * "app/com.welrolix.nanoengine/Android/341/home", and null gives ".../341/null".
     */
    public String buildReferer(String referer) {
        return "app/com.welrolix.nanoengine/Android/341/" + referer;
    }

    /**
     * Callers append paths and parameters to the returned builder, so getBaseUriBuilder has to
     * hand out a fresh builder on each call, or one request's path would carry into the next.
     */
    public Uri.Builder getUri() {

        return account.getBaseUriBuilder();
    }

    /**
     * Sends the account referrer unchanged, whereas fetchConfiguration wraps it with buildReferer
     * first.
     */
    public void getArticle(String articleId, final OnDataResponse<ArticleResponse> listener) {

        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/faq/v1/answer.js");
        uri.appendQueryParameter("id", articleId);
        uri.appendQueryParameter("referer", account.getReferrer());
        uri.appendQueryParameter("kb", account.getKnowledgeBase());

        fetchData(uri, listener);
    }

    /**
     * Every request in this class ends here, so the account's headers are added in one place. The
     * debug log prints the complete URL, query values included.
     */
    private <T> void fetchData(Uri.Builder builder, OnDataResponse<T> listener) {

        HttpRequest request = NetworkProtocolsKt.prepareHttpRequest(builder, account.getHttpHeaders());
        Log.d(TAG, "Posting API:HttpRequest " + request.getUrl());

        DataManager.Companion.getInstance().fetchData(request, listener);
    }

    /**
     * The URI comes entirely from the StatementRequest, yet it still goes out with this account's
     * headers through fetchData.
     */
    public <T> void postApi(StatementRequest requestBuilder, OnDataResponse<T> callback) {
            fetchData(requestBuilder.buildUri(), callback);
    }


    /**
     * feedback is only null-checked, so an empty string is still sent as an empty feedbackText,
     * whereas postFeedback drops empty values.
     */
    public void sendArticleFeedback(String articleId, String action, String feedback, final OnDataResponse<Boolean> listener) {

        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/analytics/v1/addFeedback");
        uri.appendQueryParameter("ignoreValidateCookie", "true");
        uri.appendQueryParameter("id", articleId);
        uri.appendQueryParameter("action", action);
        uri.appendQueryParameter("kb", account.getKnowledgeBase());

        if (feedback != null)
            uri.appendQueryParameter("feedbackText", feedback);

        fetchData(uri, listener);
    }


    /**
     * Uses the kb argument rather than the account's knowledge base. TextUtils.isEmpty is true for
     * both null and "", so each optional text is sent only when it has at least one character.
     * articleId 42 goes out as "42".
     */
    public void postFeedback(@NonNull String kb, long articleId, @NonNull String feedbackType, @Nullable String feedbackText,
                             @Nullable String reason, @Nullable String requestText,
                             final OnDataResponse<ApprovalResponse> listener) {

        Uri.Builder uri = getUri();
        uri.appendEncodedPath(ApiQuery.FeedbackSubmit);
        uri.appendQueryParameter("articleId", articleId + "");
        uri.appendQueryParameter("src", "Bot");
        uri.appendQueryParameter("feedbackType", feedbackType);
        uri.appendQueryParameter("kb", kb);

        if (!TextUtils.isEmpty(feedbackText)) {
            uri.appendQueryParameter("feedbackText", feedbackText);
        }

        if (!TextUtils.isEmpty(requestText)) {
            uri.appendQueryParameter("text", requestText);
        }

        if (!TextUtils.isEmpty(reason)) {
            uri.appendQueryParameter("feedbackReason", reason);
        }

        fetchData(uri, listener);
    }


    /**
     * Reports the selected channel for the current conversation.
     */
    public void reportChanneling(String reportedEscalationType, long articleId, String apiName, String statement) {

        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/channeling/v1/report");
        uri.appendQueryParameter("account", account.getAccount());
        uri.appendQueryParameter("kb", account.getKnowledgeBase());

        if (reportedEscalationType != null)
            uri.appendQueryParameter("reportedEscalationType", reportedEscalationType);

        // Zero and negative ids are treated as absent and left off.
        if (articleId > 0)
            uri.appendQueryParameter("articleId", String.valueOf(articleId));

        uri.appendQueryParameter("trafficSource", "SDK");

        if (!TextUtils.isEmpty(apiName))
            uri.appendQueryParameter("apiName", apiName);

        if (!TextUtils.isEmpty(statement))
            uri.appendQueryParameter("text", statement);

        // The conversation id is checked only after the URI is built. When it is null or empty,
        // the method logs and returns without sending anything, and the caller gets no signal.
        String conversationId = account.getInfo().getId();
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "reportChanneling: channeling report can't be posted, Conversation is not available");
            return;
        }

        uri.appendQueryParameter("values", "conversationId:" + conversationId);

        // There is no caller listener here, so a success is ignored and a failure is only logged.
        fetchData(uri, new OnDataResponse.Defaults<ChannelReportResponse>() {
            @Override
            public void onResponse(Response<ChannelReportResponse> response) {
            }

            @Override
            public void onError(@NonNull NRError error) {
                Log.w(TAG, "reportChanneling: failed to post channeling report request");
            }
        });
    }

    /**
     * Requests the channels list of an article for the given feedback state.
     */
    public void getChanneling(String articleId, boolean isPositiveFeedback, final OnDataResponse<ChannelsList> listener) {

        Uri.Builder uri = getUri();
        uri.appendEncodedPath(ApiQuery.GetChanneling);
        uri.appendQueryParameter("account", account.getAccount());
        uri.appendQueryParameter("kb", account.getKnowledgeBase());
        uri.appendQueryParameter("articleId", articleId);
        // The boolean picks one of two fixed clientState values: true sends positiveFeedback,
        // false sends negativeFeedback.
        uri.appendQueryParameter("clientState", isPositiveFeedback ? "positiveFeedback" : "negativeFeedback");

        // Only null is skipped here, so an empty context is still sent, while
        // createConversationSession drops empty ones too.
        if (account.getContext() != null) {
            uri.appendQueryParameter("context", account.getContext());
        }

        fetchData(uri, listener);
    }


    /**
     * The caller receives onError only when the configuration request itself fails. A failed
     * FAQ-group request still produces onResponse, just without groups.
     */
    public void fetchConfiguration(final OnDataResponse<NRConfiguration> callback) {

        // Starts from getBaseUri rather than getUri's getBaseUriBuilder, as createFeedbackResponse
        // and fetchFaqList also do.
        Uri.Builder uri = account.getBaseUri();
        uri.appendEncodedPath("widget/scripts/cnf.json");

        if (account.getKnowledgeBase() != null) {
            uri.appendQueryParameter("kb", account.getKnowledgeBase());
        }
        uri.appendQueryParameter("isFloat", "true");
        if (account.getContext() != null)
            uri.appendQueryParameter("context", account.getContext());
        // Here the referrer gets the fixed app prefix from buildReferer.
        uri.appendQueryParameter("referer", buildReferer(account.getReferrer()));

        fetchData(uri, new OnDataResponse.Defaults<NRConfiguration>() {

            @Override
            public void onResponse(Response<NRConfiguration> response) {
                // faqData arrives as null, the string "context-dependent", or a FaqDataResponse
                // array. The first two cases need a second request for the groups; any other form
                // leaves the configuration without groups.
                if ((response.getData().getFaqData() == null)||((response.getData().getFaqData() instanceof String)&&response.getData().getFaqData().equals("context-dependent"))) {

                    Log.d(TAG, "got faq data as string: "+response.getData().getFaqData());

                    fetchFaqList(new OnDataResponse.Defaults<FaqDataResponse[]>() {

                        @Override
                        public void onResponse(Response<FaqDataResponse[]> faqResponse) {

                            // Attaches the fetched groups to the same configuration object before
                            // passing it on.
                            response.getData().setFaqGroups(faqResponse.getData());

                            callback.onResponse(response);
                        }

                        @Override
                        public void onError(NRError error) {

                            // A failed group request still delivers the configuration, only
                            // without groups, so the caller never sees this secondary error.
                            callback.onResponse(response);
                        }
                    });

                } else {

                    // The array already held in faqData is reused as the groups, so no second
                    // request is made.
                    if (response.getData().getFaqData() instanceof FaqDataResponse[])
                        response.getData().setFaqGroups((FaqDataResponse[]) response.getData().getFaqData());

                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(NRError error) {
                callback.onError(error);
            }
            
            // Gives this request ConfigurationDeserializer as the adapter for reading its data.
            public Object getTypeAdapter() {
                
                return new ConfigurationDeserializer();
            }
        });
        
    }

    /**
     * Sends the conversation id as the id parameter, on a URI built from getBaseUri.
     */
    public void createFeedbackResponse(String conversationId, OnDataResponse<StatementResponse> listener) {
        
        Uri.Builder uri = account.getBaseUri();
        uri.appendEncodedPath(ApiQuery.CreateFeedbackResponse);
        uri.appendQueryParameter("id", conversationId);

        fetchData(uri, listener);
    }


    /**
     * Repeats a keep-alive request every interval through keepAliveHandler, with at most one
     * request in flight at a time.
     */
    private void keepAlive(final long interval) {

        // The runnable is created once and reused so that removeCallbacks can find it. It captures
        // the interval of the first call, so later ticks keep that interval even if keepAlive is
        // called again with another one.
        if (keepAliveRunnable == null) {
            keepAliveRunnable = new Runnable() {
                @Override
                public void run() {
                    keepAlive(interval);
                }
            };
        }

        // The next tick is queued before the in-flight check, so the cycle keeps running while a
        // slow request is pending. That tick just logs and reschedules.
        keepAliveHandler.postDelayed(keepAliveRunnable, interval);

        if(keepAliveRunning) {
            Log.i("welrolix","keepalive - in progress deteceted");
            return;
        }

        Log.i("welrolix","keepalive - sending http request");

        keepAliveRunning = true;

        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/widget/v1/keepAlive.js");

        fetchData(uri, new OnDataResponse.Defaults<String>() {
            @Override
            public void onResponse(@NonNull Response<String> response) {
                // Clearing the flag lets the next tick send again, and a success leaves the queued
                // tick in place.
                keepAliveRunning = false;
                Log.i("welrolix","keepalive - success "+response);

            }
            @Override
            public void onError(@NonNull NRError error) {
                Log.i("welrolix","keepalive - error ");
                // On error the queued tick is removed, so the cycle stops until keepAlive is
                // called again.
                keepAliveRunning = false;
                keepAliveHandler.removeCallbacks(keepAliveRunnable);
            }
        });
    }

    /**
     * Fetches the account's FAQ group list. fetchConfiguration calls it when the configuration has
     * no group array.
     */
    private void fetchFaqList(OnDataResponse<FaqDataResponse[]> listener) {

        Uri.Builder uri = account.getBaseUri();
        uri.appendEncodedPath(ApiQuery.GetFaqDataList);
        uri.appendQueryParameter("account", account.getAccount());
        uri.appendQueryParameter("isFloat", "true");
        // Only this request sends context Base64-encoded, with no line breaks; elsewhere it goes raw.
        if (account.getContext() != null)
            uri.appendQueryParameter("context", Base64.encodeToString(account.getContext().getBytes(), Base64.NO_WRAP));
        if (account.getKnowledgeBase() != null)
            uri.appendQueryParameter("kb", account.getKnowledgeBase());
        fetchData(uri, listener);
    }
    
    /**
     * Builds the create-conversation request from the account parameter, not the field. It always
     * sends truncateText=false and spells textOnly out as true or false.
     */
    public void createConversationSession(@NonNull final BotAccount account, boolean textOnlyConversation, AccountEntities accountEntities, OnDataResponse<CreateConversationResponse> listener) {

        Uri.Builder uri = account.getBaseUriBuilder();
        uri.appendEncodedPath(ApiQuery.ConversationCreate);
        uri.appendQueryParameter("apiKey", account.getApiKey());
        uri.appendQueryParameter("kb", account.getKnowledgeBase());
        uri.appendQueryParameter("account", account.getAccount());
        uri.appendQueryParameter("textOnly", textOnlyConversation ? "true" : "false");
        uri.appendQueryParameter("truncateText", "false");
        // Null and empty context are both left off here.
        if (!TextUtils.isEmpty(account.getContext())) {
            uri.appendQueryParameter("context", account.getContext());
        }

        if (accountEntities!=null) {

            // Each entity list is sent only when joinToString returns non-empty text, so an
            // AccountEntities that is present but empty adds nothing.
            String initializationEntities = accountEntities.joinToString("entities");
            if (!TextUtils.isEmpty(initializationEntities)) {

                uri.appendQueryParameter("entities", initializationEntities);
            }

            // The supportEntities list is sent under the parameter name supportedEntities.
            String missingEntities = accountEntities.joinToString("supportEntities");
            if (!TextUtils.isEmpty(missingEntities)) {

                uri.appendQueryParameter("supportedEntities", missingEntities);
            }
        }

        fetchData(uri, listener);
    }

    /**
     * Source-retained lint constraint: a String annotated with ReportType may only take one of the
     * three constants below. Nothing of it remains at runtime.
     */
    @StringDef({CHANNEL_REPORT_TYPE_EMAIL, CHANNEL_REPORT_TYPE_CHAT, CHANNEL_REPORT_TYPE_PHONE})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ReportType{

    }

    public final static String CHANNEL_REPORT_TYPE_EMAIL = "1";
    public final static String CHANNEL_REPORT_TYPE_CHAT = "3";
    public final static String CHANNEL_REPORT_TYPE_PHONE = "5";

    /**
     * Static helpers that return a URL or an unsent HttpRequest for the given account without
     * touching DataManager.
     */
    public static class ApiFactory {
        /**
         * @param title   optional text for the contact form, may be null
         *
         * @return the contact form URL
         */
        public static String createFormApi(@NonNull final BotAccount account, NRChannel channel, long articleId, @Nullable String title) {

            String contactFormId = channel.getContactForms();

            Uri.Builder uri = account.getBaseUriBuilder();
            uri.appendEncodedPath("sdk/mobile/contactform.html");
            uri.appendQueryParameter("account", account.getAccount());
            uri.appendQueryParameter("articleId", articleId + "");

            if (title != null)
                uri.appendQueryParameter("text", title);

            // host is the authority of the URI built so far, which comes from the base builder, so
            // it names the same server the form is loaded from.
            uri.appendQueryParameter("host", uri.build().getAuthority());
            uri.appendQueryParameter("kb", account.getKnowledgeBase());
            uri.appendQueryParameter("contactFormId", contactFormId);
            uri.appendQueryParameter("customCSS",
                    ".CF_textFieldDiv%20%7B%20background%3A%20none%20!important%20%7D%0Alabel.fieldElement" +
                            "%20%7B%20background%3A%20none%20!important%20%7D%0Ainput%5Bname%3D%22submitbutton%22%5D" +
                            "%20%7B%20background%3A%20%2348af4a%20!important%20%7D\"");

            uri.appendQueryParameter("channelName", channel.getName());

            // getExtraData must not be null here. An empty string leaves predefinedValues out.
            if (!channel.getExtraData().isEmpty())
                uri.appendQueryParameter("predefinedValues", channel.getExtraData());

            return uri.toString();
        }

        /**
         * Returns the request without sending it. It reads the current conversation id from the
         * account info, and maxResults 5 goes out as "5".
         */
        public static HttpRequest autocompleteRequest(@NonNull final BotAccount account, String input, int maxResults) {

            Uri.Builder uri = account.getBaseUriBuilder();
            uri.appendEncodedPath(ApiQuery.AutoComplete);
            uri.appendQueryParameter("id", account.getInfo().getId());
            uri.appendQueryParameter("text", input);
            uri.appendQueryParameter("maxResults", maxResults + "");
            uri.appendQueryParameter("verbose", "true");

            return NetworkProtocolsKt.prepareHttpRequest(uri, account.getHttpHeaders());
        }
    }

    /**
     * Api URI http queries
     */
    @StringDef({ApiQuery.GetFaqDataList, ApiQuery.FeedbackSubmit, ApiQuery.CreateFeedbackResponse,
            ApiQuery.ConversationStatement, ApiQuery.ConversationCreate, ApiQuery.GetChanneling, ApiQuery.AutoComplete})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ApiQuery {
        // Fields of an annotation type are implicitly public static final, so these paths work as
        // constants. Each is passed to appendEncodedPath, so it must already be in encoded form.
        String GetFaqDataList = "api/faq/v1/list.json";
        String FeedbackSubmit = "api/analytics/v1/track/feedback";
        String CreateFeedbackResponse = "api/conversation/v1/createFeedbackResponse";
        String ConversationStatement = "api/conversation/v1/statement";
        String ConversationCreate = "api/conversation/v2/create";
        String GetChanneling = "api/channeling/v1/get";
        String AutoComplete = "api/conversation/v1/autoComplete";
    }

    private interface SessionListener {
        void onSessionStart();
    }

    private boolean gettingSessionInProgress;

}
