/*
 * Builds request URIs for a bot and FAQ web service from a BotAccount and sends them through one
 * shared fetchData path. Each request method starts from the account's base URI builder, adds a
 * path and query parameters taken from its arguments and the account, then calls fetchData.
 * fetchData attaches the account's HTTP headers and passes the request to the DataManager
 * singleton. Some methods wrap the caller's listener to post-process results: getArticle
 * initializes the answer, and fetchConfiguration can chain a second FAQ-list request. A
 * self-rescheduling keep-alive loop shares a handler, a runnable and an in-progress flag.
 * ApiFactory only builds a contact-form URL string and sends nothing.
 */
package com.welrolix.nanoengine;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welrolix.nanoengine.bot.BotAccount;
import com.welrolix.nanoengine.bot.WelroLix;
import com.welrolix.nanoengine.model.ApprovalResponse;
import com.welrolix.nanoengine.model.ChannelReportResponse;
import com.welrolix.nanoengine.model.ChannelsList;
import com.welrolix.nanoengine.model.FaqDataResponse;
import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.NRFaqResponse;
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

    private boolean gettingSessionInProgress;
    private BotAccount account;
    /**
     * Set while a keep-alive request is outstanding and cleared in both callbacks, so a tick that
     * arrives before the reply skips sending another request.
     */
    private boolean keepAliveRunning = false;

    private interface SessionListener {
        void onSessionStart();
    }

    /**
     * keepAlive posts to this handler on every call, so it needs to hold a handler before that
     * method runs.
     */
    private Handler keepAliveHandler;
    /**
     * Created once on first use and then reused, so removeCallbacks in the error path cancels
     * exactly the pending post.
     */
    private Runnable keepAliveRunnable;

    /**
     * API Query path
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiQuery {
        /**
         * These paths are added with appendEncodedPath, so their slashes are kept as they are
         * rather than percent-encoded.
         */
        String ConversationStatement = "api/conversation/v1/statement";

        String ConversationCreate = "api/conversation/v1/create";
        String CreateFeedbackResponse = "api/conversation/v1/createFeedbackResponse";
        String GetFaqDataList = "api/faq/v1/list.json";
        String FeedbackSubmit = "api/analytics/v1/track/feedback";
        String GetChanneling = "api/channeling/v1/get";
    }

    /**
     * Channel report cause types
     */

    public static final String CHANNEL_REPORT_TYPE_EMAIL = "1";
    public static final String CHANNEL_REPORT_TYPE_PHONE = "5";
    public static final String CHANNEL_REPORT_TYPE_CHAT = "3";

    /**
     * Channel report cause types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {

    }

    /**
     * The account supplies the base URI, headers, knowledge base, referrer, context and last
     * conversation for the requests below; it is stored without a null check.
     */
    public WelrolixAPI(BotAccount account) {

        this.account = account;

    }

    /**
     * Prefixes the caller's referrer with a fixed app tag and version 1, e.g. "x" becomes
     * "app/com.welrolix.nanoengine/Android/1/x".
     */
    public String buildReferer(String referrer) {

        return "app/com.welrolix.nanoengine/Android/1/" + referrer;
    }



    /**
     * Callers append their own path and parameters directly to the builder the account returns.
     */
    public Uri.Builder getUri() {
        return account.getBaseUriBuilder();
    }

    /**
     * Sends the account's referrer unchanged here, whereas fetchConfiguration wraps it with
     * buildReferer.
     */
    public void getArticle(final String articleId, final OnDataResponse<NRFaqResponse> listener) {
        Uri.Builder uriBuilder = getUri();
        uriBuilder.appendEncodedPath("api/faq/v1/answer.js");
        uriBuilder.appendQueryParameter("id", articleId)
                .appendQueryParameter("referer", account.getReferrer())
                .appendQueryParameter("kb", account.getKnowledgeBase());
        // The answer is initialized before it is handed on, so its body and extra data can be read.
        fetchData(uriBuilder, new OnDataResponse.Defaults<NRFaqResponse>() {
            @Override
            public void onResponse(Response<NRFaqResponse> response) {
                // A response without data is still forwarded, just without initialization.
                if (response.getData() != null) response.getData().initialize(articleId);
                listener.onResponse(response);
            }

            @Override
            public void onError(NRError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Every request goes through here, and the listener's type T decides what the response is
     * parsed into. The URL is logged at debug level before DataManager performs the request and
     * reports to the listener.
     */
    private <T> void fetchData(Uri.Builder uriBuilder, OnDataResponse<T> listener) {
        HttpRequest request = NetworkProtocolsKt.prepareHttpRequest(uriBuilder, account.getHttpHeaders());

        Log.d(TAG, "Posting API:HttpRequest " + request.getUrl());

        DataManager.Companion.getInstance().fetchData(request, listener);
    }

    /**
     * The StatementRequest builds its own complete URI, so the account's base builder is not used
     * for this call.
     */
    public <T> void postApi(StatementRequest request, OnDataResponse<T> callback) {

        fetchData(request.buildUri(), callback);

    }

    /**
     * feedbackText is left out only when it is null, so an empty string is still sent;
     * postFeedback instead drops empty values through TextUtils.isEmpty.
     */
    public void sendArticleFeedback(String articleId, String action, String feedback, OnDataResponse<Boolean> listener) {
        Uri.Builder uriBuilder = getUri();
        uriBuilder.appendEncodedPath("api/analytics/v1/addFeedback");
        uriBuilder.appendQueryParameter("ignoreValidateCookie", "true");
        uriBuilder.appendQueryParameter("id", articleId);
        uriBuilder.appendQueryParameter("action", action);
        uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
        if (feedback != null) {
            uriBuilder.appendQueryParameter("feedbackText", feedback);
        }
        fetchData(uriBuilder, listener);
    }

    /**
     * Posts a feedback on an article.
     *
     * @param requestText the text the feedback relates to
     */
    public void postFeedback(@NonNull String kb, long articleId, @NonNull String feedbackType, @Nullable String feedback, @Nullable String feedbackReason, @Nullable String requestText, OnDataResponse<ApprovalResponse> listener) {

        // The long id is turned into text by concatenation, e.g. 42 becomes "42".
        Uri.Builder uriBuilder = getUri()
                .appendEncodedPath(ApiQuery.FeedbackSubmit)
                .appendQueryParameter("articleId", "" + articleId)
                .appendQueryParameter("src", "Bot")
                .appendQueryParameter("feedbackType", feedbackType)
                .appendQueryParameter("kb", kb);
        // Each optional value below is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(feedback)) {
            uriBuilder.appendQueryParameter("feedbackText", feedback);
        }
        if (!TextUtils.isEmpty(requestText)) {
            uriBuilder.appendQueryParameter("text", requestText);
        }

        if (!TextUtils.isEmpty(feedbackReason)) {
            uriBuilder.appendQueryParameter("feedbackReason", feedbackReason);
        }

        fetchData(uriBuilder, listener);
    }


    /**
     * Reports a channeling escalation for the last conversation
     */
    public void reportChanneling(String reportedEscalationType, long articleId, String apiName, String statement) {
        // Nothing is reported to the caller: the response is ignored and a failure is only logged.
        Uri.Builder uriBuilder = getUri()
                .appendEncodedPath("api/channeling/v1/report")
                .appendQueryParameter("account", account.getAccount())
                .appendQueryParameter("kb", account.getKnowledgeBase());

        if (reportedEscalationType != null) {
            uriBuilder.appendQueryParameter("reportedEscalationType", reportedEscalationType);
        }

        // An id of zero or below is treated as absent, and the parameter is omitted.
        if (articleId > 0) {
            uriBuilder.appendQueryParameter("articleId", String.valueOf(articleId));
        }

        uriBuilder
                .appendQueryParameter("trafficSource", "SDK");

        if (apiName != null)
            uriBuilder.appendQueryParameter("apiName", apiName);

        uriBuilder.appendQueryParameter("text", statement);

        // The conversation id is read only after the builder is filled. When it is null or empty
        // the request is abandoned with a warning, so a report made before any conversation exists
        // sends nothing.
        String conversationId = account.getLastConversation().getId();

        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "reportChanneling: channeling report can't be posted, Conversation is not available");
            return;
        }

        // Packed as a single "name:value" pair, e.g. an id of abc gives "conversationId:abc".
        uriBuilder.appendQueryParameter("values", "conversationId:" + conversationId);

        fetchData(uriBuilder, new OnDataResponse.Defaults<ChannelReportResponse>() {
            @Override
            public void onResponse(Response<ChannelReportResponse> response) {
            }

            @Override
            public void onError(NRError error) {
                Log.w(TAG, "reportChanneling: failed to post channeling report request");
            }
        });
    }

    /**
     * Get channeling
     */
    public void getChanneling(String articleId, boolean positive, OnDataResponse<ChannelsList> listener) {

        // positive chooses the client state: true sends "positiveFeedback" and false sends
        // "negativeFeedback".
        Uri.Builder uriBuilder = getUri()
                .appendEncodedPath(ApiQuery.GetChanneling)
                .appendQueryParameter("account", account.getAccount())
                .appendQueryParameter("kb", account.getKnowledgeBase())
                .appendQueryParameter("articleId", articleId)
                .appendQueryParameter("clientState", positive ? "positiveFeedback" : "negativeFeedback");

        // The context is sent as plain text here, while fetchFaqList sends it Base64-encoded.
        if (account.getContext() != null) {
            uriBuilder.appendQueryParameter("context", account.getContext());
        }

        fetchData(uriBuilder, listener);
    }

    /**
     * Will send a keep alive request to the server every keepAliveInterval
     */
    private void keepAlive(final long keepAliveInterval) {
        // The runnable calls keepAlive again with the same interval, so each run schedules the
        // next one.
        if (keepAliveRunnable == null) {
            keepAliveRunnable = new Runnable() {
                @Override
                public void run() {
                    keepAlive(keepAliveInterval);
                }
            };
        }
        // The next tick is posted before the in-progress check. This keeps the loop going even
        // when it skips a send because the previous request has not answered yet.
        keepAliveHandler.postDelayed(keepAliveRunnable, keepAliveInterval);
        if (keepAliveRunning) {
            Log.i("welrolix", "keepalive - in progress deteceted");
            return;
        }
        Log.i("welrolix", "keepalive - sending http request");
        keepAliveRunning = true;
        // Only one keep-alive request is open at a time, because the flag was set just before.
        Uri.Builder uriBuilder = getUri();
        uriBuilder.appendEncodedPath("api/widget/v1/keepAlive.js");

        fetchData(uriBuilder, new OnDataResponse.Defaults<String>() {
            @Override
            public void onResponse(@NonNull Response<String> response) {
                // A success only clears the flag, so the tick already posted keeps the loop
                // running.
                keepAliveRunning = false;
                Log.i("welrolix", "keepalive - success " + response);
            }

            @Override
            public void onError(@NonNull NRError error) {
                Log.i("welrolix", "keepalive - error ");

                keepAliveRunning = false;
                // Removing the pending post ends the loop after a failure; it resumes only if
                // keepAlive is called again.
                keepAliveHandler.removeCallbacks(keepAliveRunnable);
            }
        });
    }

    public void fetchConfiguration(final OnDataResponse<NRConfiguration> callback) {
        // This builder comes from getBaseUri rather than getBaseUriBuilder, which the request
        // methods above use through getUri.
        Uri.Builder uriBuilder = account.getBaseUri();
        uriBuilder.appendEncodedPath("widget/scripts/cnf.json");

        if (account.getKnowledgeBase() != null) {
            uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
        }
        uriBuilder.appendQueryParameter("isFloat", "true");

        if (account.getContext() != null) {
            uriBuilder.appendQueryParameter("context", account.getContext());
        }

        // The account's referrer is sent with the fixed app prefix, e.g. "x" becomes
        // "app/com.welrolix.nanoengine/Android/1/x".
        uriBuilder.appendQueryParameter("referer", buildReferer(account.getReferrer()));

        fetchData(uriBuilder, new OnDataResponse.Defaults<NRConfiguration>() {
            @Override
            public void onResponse(final Response<NRConfiguration> response) {
                // A second request is made only when faqData is null or is exactly the string
                // "context-dependent". Any other value, such as an inline array, is handled in the
                // else branch without another call.
                if (response.getData().getFaqData() == null || (response.getData().getFaqData() instanceof String && response.getData().getFaqData().equals("context-dependent"))) {
                    Log.d(TAG, "got faq data as string: " + response.getData().getFaqData());
                    // faq data missing or context dependent, get it from the list api
                    fetchFaqList(new OnDataResponse.Defaults<FaqDataResponse[]>() {
                        @Override
                        public void onResponse(Response<FaqDataResponse[]> faqDataResponse) {
                            // The fetched groups are attached to the same configuration object
                            // before it is delivered, so the caller sees one combined response.
                            response.getData().setFaqGroups(faqDataResponse.getData());
                            callback.onResponse(response);
                        }

                        @Override
                        public void onError(NRError error) {
                            // If the FAQ list fails, the configuration is still delivered as a
                            // success, without faq groups, and the list error is not passed on.
                            callback.onResponse(response);
                        }
                    });
                } else {
                    // Inline groups are used as they are, with no second request; faq data of any
                    // other form leaves the configuration without faq groups.
                    if (response.getData().getFaqData() instanceof FaqDataResponse[])
                        response.getData().setFaqGroups((FaqDataResponse[]) response.getData().getFaqData());
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(NRError error) {
                callback.onError(error);
            }

            // The custom deserializer lets faqData arrive in more than one shape, which is why the
            // branches above test for both String and FaqDataResponse[].
            @Override
            public Object getTypeAdapter() {
                return new ConfigurationDeserializer();
            }
        });
    }

    private void fetchFaqList(OnDataResponse<FaqDataResponse[]> listener) {
        Uri.Builder uriBuilder = account.getBaseUri()
                .appendEncodedPath(ApiQuery.GetFaqDataList);
        uriBuilder.appendQueryParameter("account", account.getAccount());
        uriBuilder.appendQueryParameter("isFloat", "true");
        if (account.getContext() != null) {
            // The context is Base64-encoded without line breaks, from bytes in the platform
            // default charset, e.g. "abc" becomes "YWJj".
            uriBuilder.appendQueryParameter("context", Base64.encodeToString(account.getContext().getBytes(), Base64.NO_WRAP));
        }

        if (account.getKnowledgeBase() != null) {
            uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
        }
        fetchData(uriBuilder, listener);
    }

    public void createFeedbackResponse(String conversationId, OnDataResponse<StatementResponse> listener) {

        // The conversation id is the only query parameter, and no account values are added.
        Uri.Builder uriBuilder = account.getBaseUri().appendEncodedPath(ApiQuery.CreateFeedbackResponse);
        uriBuilder.appendQueryParameter("id", conversationId);
        fetchData(uriBuilder, listener);
    }

    /**
     * Reads everything from the account parameter, which hides the field, so a session can be
     * created for an account other than the one this instance holds.
     */
    public void createConversationSession(@NonNull BotAccount account, boolean isTextOnly,
                                          String[] missingEntities,
                                          OnDataResponse<CreateConversationResponse> listener) {

        Uri.Builder uriBuilder = account.getBaseUriBuilder()
                .appendEncodedPath(ApiQuery.ConversationCreate);

        uriBuilder.appendQueryParameter("apiKey", account.getApiKey())
                .appendQueryParameter("kb", account.getKnowledgeBase())
                .appendQueryParameter("account", account.getAccount())
                .appendQueryParameter("textOnly", isTextOnly ? "true" : "false")
                .appendQueryParameter("truncateText", "false");
        // The context is left out when it is null or empty.
        if (!TextUtils.isEmpty(account.getContext())) {
            uriBuilder.appendQueryParameter("context", account.getContext());
        }

        // The entities are joined with commas and the trailing comma is cut off, e.g. {"a","b"}
        // gives "a,b," and then "a,b". A null element appears as "null", and a null or empty array
        // leaves the parameter out.
        if (missingEntities != null && missingEntities.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : missingEntities) {
                sb.append(s).append(",");
            }

            uriBuilder.appendQueryParameter("supportedEntities", sb.substring(0, sb.length() - 1));
        }

        fetchData(uriBuilder, listener);
    }

    /**
     * form api url builder
     */
    public static class ApiFactory {

        /**
         * The base URI comes from the instance returned by WelroLix.getAPI(), not from the account
         * argument, which supplies only the account name and knowledge base.
         */
        public static String createFormApi(@NonNull BotAccount account, NRChannel channel, long articleId, @Nullable String description) {

            Uri.Builder uriBuilder = WelroLix.getAPI().getUri();
            // The host is read before the path is appended and is then sent back as the "host"
            // parameter.
            String baseUrl = uriBuilder.build().getHost();

            uriBuilder.appendEncodedPath("sdk/mobile/contactform.html");
            uriBuilder.appendQueryParameter("account", account.getAccount());
            uriBuilder.appendQueryParameter("articleId", "" + articleId);
            if (description != null) {
                uriBuilder.appendQueryParameter("text", description);
            }
            uriBuilder.appendQueryParameter("host", baseUrl);
            uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
            uriBuilder.appendQueryParameter("contactFormId", channel.getContactForms());
            uriBuilder.appendQueryParameter("customCSS", ".CF_textFieldDiv%20%7B%20background%3A%20none%20!important%20%7D%0Alabel.fieldElement%20%7B%20background%3A%20none%20!important%20%7D%0Ainput%5Bname%3D%22submitbutton%22%5D%20%7B%20background%3A%20%2348af4a%20!important%20%7D\"");
            uriBuilder.appendQueryParameter("channelName", channel.getName());
            // predefinedValues is added only when the channel's extra data is non-empty; that data
            // is expected to be non-null.
            if (!channel.getExtraData().isEmpty()) {
                uriBuilder.appendQueryParameter("predefinedValues", channel.getExtraData());
            }

            // The complete URL is returned as a string for the caller to load, and no request is
            // made.
            return uriBuilder.toString();
        }
    }
}
