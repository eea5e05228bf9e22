/*
 * Builds request URIs for one account's endpoints (articles, article feedback, channeling,
 * configuration, faq list, conversation creation and feedback, keep-alive) and sends each through
 * fetchData. fetchData adds the account's HTTP headers and hands the request to the shared
 * DataManager instance; results come back through the caller's OnDataResponse. The session id is
 * read from WelroLix.instance() when each request is built, so calls made before a session exists
 * go out without it or with an empty value. fetchConfiguration can chain a second request for the
 * faq list before it calls back. The keep-alive fields form state shared between the scheduled
 * runnable and the response callbacks.
 */
package com.welrolix.nanoengine;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welrolix.nanoengine.model.ChannelReportResponse;
import com.welrolix.nanoengine.model.FaqDataResponse;
import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.NRChannelsResponse;
import com.welrolix.nanoengine.model.NRFaqResponse;
import com.welrolix.nanoengine.model.conversation.CreateConversationResponse;
import com.welrolix.nanoengine.model.conversation.RequestsKt;
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;
import com.welrolix.nanoengine.model.deserializers.ConfigurationDeserializer;
import com.welrolix.sdkcore.types.NRError;
import com.welrolix.sdkcore.utils.data.DataManager;
import com.welrolix.sdkcore.utils.network.HttpRequest;
import com.welrolix.sdkcore.utils.network.OnDataResponse;
import com.welrolix.sdkcore.utils.network.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WelrolixAPI {

    /**
     * String codes kept as strings so they can be passed straight to the String type parameter of
     * reportChanneling.
     */
    public static final String CHANNEL_REPORT_TYPE_EMAIL = "1";
    public static final String CHANNEL_REPORT_TYPE_PHONE = "5";
    public static final String CHANNEL_REPORT_TYPE_CHAT = "3";
    public static final String TAG = "WelrolixAPI";

    /**
     * Source of the base URIs, headers, knowledge base, account name, context and referrer used by
     * each request built here.
     */
    private AccountParams account;
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * this object has to be created on a thread that has one, and keep-alive runs are posted back
     * to that thread.
     */
    private Handler keepAliveHandler = new Handler();
    /**
     * Created once and then reused, so the same instance is the one removeCallbacks can cancel
     * from the error path.
     */
    private Runnable keepAliveRunnable;
    /**
     * True while a keep-alive request is in flight; it keeps scheduled ticks from sending
     * overlapping requests.
     */
    private boolean keepAliveRunning;
    private boolean gettingSessionInProgress;

    /**
     * With SOURCE retention the annotation is dropped at compile time; here it only groups path
     * constants, which as interface fields are implicitly static and final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiQuery {

        /**
         * Paths are added with appendEncodedPath, so they must already be URL-encoded.
         */
        String ConversationStatement = "api/conversation/v1/statement";
        String ConversationCreate = "api/conversation/v1/create";
        String CreateFeedbackResponse = "api/conversation/v1/createFeedbackResponse";
        String GetFaqDataList = "api/faq/v1/list.json";
        String FeedbackSubmit = "api/analytics/v1/track/feedback";
        String GetChanneling = "api/channeling/v1/get";
    }

    public WelrolixAPI(AccountParams account) {
        this.account = account;
    }

    // Callback for when a session has started.
    private interface SessionListener {
        void onSessionStart();
    }

    // Prefixes the referer with the SDK app identifier.
    public String buildReferer(String referer) {
        // Example: referer "home" gives "app/com.welrolix.nanoengine/Android/1/home".
        return "app/com.welrolix.nanoengine/Android/1/" + referer;
    }

    /**
     * Returns the base URI builder of the account.
     */
    public Uri.Builder getUri() {
        return account.getBaseUriBuilder();
    }

    /**
     * The response type T is set by the listener, not here; the logged URL includes every query
     * parameter added so far.
     */
    private <T> void fetchData(Uri.Builder uriBuilder, OnDataResponse<T> listener) {
        HttpRequest request = RequestsKt.prepareHttpRequest(uriBuilder, account.getHttpHeaders());
        Log.d(TAG, "Posting API:HttpRequest " + request.getUrl());
        DataManager.Companion.getInstance().fetchData(request, listener);
    }

    public <T> void postApi(StatementRequest request, OnDataResponse<T> callback) {
       // The statement request builds its own URI, so this class adds no account parameters to it;
       // only the headers come from the account.
       fetchData(request.buildUri(), callback);
    }

    public void getArticle(String articleId, OnDataResponse<NRFaqResponse> listener) {
        Uri.Builder uriBuilder = getUri();
        uriBuilder.appendEncodedPath("api/faq/v1/answer.js");
        uriBuilder.appendQueryParameter("id", articleId);
        uriBuilder.appendQueryParameter("referer", account.getReferrer());
        uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
        // sid is added only when a session id exists; both branches send the same request
        // otherwise.
        if (TextUtils.isEmpty(WelroLix.instance().getSessionId())) {
            fetchData(uriBuilder, listener);
        } else {
            uriBuilder.appendQueryParameter("sid", WelroLix.instance().getSessionId());
            fetchData(uriBuilder, listener);
        }
    }

    public void sendArticleFeedback(String articleId, String action, String feedback, OnDataResponse<Boolean> listener) {
        Uri.Builder uriBuilder = getUri();
        uriBuilder.appendEncodedPath("api/analytics/v1/addFeedback");
        uriBuilder.appendQueryParameter("ignoreValidateCookie", "true");
        uriBuilder.appendQueryParameter("id", articleId);
        uriBuilder.appendQueryParameter("action", action);
        uriBuilder.appendQueryParameter("kb", account.getKnowledgeBase());
        // A null feedback leaves out feedbackText, while an empty string is still sent as an empty
        // value.
        if (feedback != null) {
            uriBuilder.appendQueryParameter("feedbackText", feedback);
        }
        fetchData(uriBuilder, listener);
    }

    /**
     * Sends the channeling report.
     *
     * @param conversationId the conversation the report belongs to
     * @param articleId      the related article, if any
     * @param type           the escalation type
     * @param channel        info about channeling
     * @param lastStatement  the last statement
     */
    public void reportChanneling(String conversationId, String articleId, String type, NRChannel channel, String lastStatement) {
        String chatEscalationAction = null;
        String apiName = null;
        String reportedEscalationType = type;
        // channel is dereferenced with no null check, so callers must always pass a channel.
        chatEscalationAction = channel.getActionEsc();
        apiName = channel.getName();

        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/channeling/v1/report");
        uri.appendQueryParameter("account", account.getAccount());
        uri.appendQueryParameter("kb", account.getKnowledgeBase());

        if (reportedEscalationType != null) {
            uri.appendQueryParameter("reportedEscalationType", reportedEscalationType);
        }

        if (chatEscalationAction != null) {
            uri.appendQueryParameter("chatEscalationAction", chatEscalationAction);
        }

        // An article id of "0" counts as no article and leaves the parameter out.
        if (articleId != null && !articleId.equals("0")) {
            uri.appendQueryParameter("articleId", articleId);
        }

        uri.appendQueryParameter("trafficSource", "SDK");

        if (!TextUtils.isEmpty(apiName)) {
            uri.appendQueryParameter("apiName", apiName);
        }

        if (!TextUtils.isEmpty(lastStatement)) {
            uri.appendQueryParameter("text", lastStatement);
        }

        // Without a conversation id nothing is sent and only a warning is logged; the URI built
        // above is discarded.
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "reportChanneling: channeling report can't be posted, Conversation is not available");
        } else {
            uri.appendQueryParameter("values", "conversationId:" + conversationId);
            // The report's reply is ignored, and a failure is only logged, so callers get no
            // result either way.
            fetchData(uri, new OnDataResponse.Defaults<ChannelReportResponse>() {
                @Override
                public void onResponse(Response<ChannelReportResponse> response) { }

                @Override
                public void onError(NRError error) {
                    Log.w(TAG, "reportChanneling: failed to post channeling report request");
                }
            });
        }
    }

    public void getChanneling(OnDataResponse<NRChannelsResponse> callback) {
        // Passing nulls leaves out both articleId and clientState.
        getChanneling(null, null, callback);
    }

    public void getChanneling(String articleId, Boolean isPositive, OnDataResponse<NRChannelsResponse> listener) {
        Uri.Builder uriBuilder = getUri();
        AccountParams accountParams = account;
        uriBuilder.appendEncodedPath(ApiQuery.GetChanneling);
        uriBuilder.appendQueryParameter("account", accountParams.getAccount());
        uriBuilder.appendQueryParameter("kb", accountParams.getKnowledgeBase());

        if (articleId != null) uriBuilder.appendQueryParameter("articleId", articleId);
        // isPositive is three-state: null leaves out clientState, true sends "positiveFeedback"
        // and false sends "negativeFeedback".
        if (isPositive != null)
            uriBuilder.appendQueryParameter("clientState", isPositive ? "positiveFeedback" : "negativeFeedback");

        // Unlike getArticle, sid is added here with no emptiness check.
        uriBuilder.appendQueryParameter("sid", WelroLix.instance().getSessionId());
        if (accountParams.getContext() != null)
            uriBuilder.appendQueryParameter("context", accountParams.getContext());

        fetchData(uriBuilder, listener);
    }

    /**
     * Sends a keep alive request and schedules it to repeat after the given interval.
     */
    private void keepAlive(final long interval) {
        // The runnable is built once and captures the interval of the first call, so each later
        // tick reschedules with that first interval.
        if (keepAliveRunnable == null) {
            keepAliveRunnable = new Runnable() {
                @Override
                public void run() {
                    keepAlive(interval);
                }
            };
        }
        // The next tick is posted before the in-flight check, so the cycle keeps going even when
        // this tick sends nothing.
        keepAliveHandler.postDelayed(keepAliveRunnable, interval);

        // A previous request is still pending; this tick skips sending and waits for the one
        // already scheduled.
        if (keepAliveRunning) {
            Log.i("welrolix", "keepalive - in progress deteceted");
            return;
        }
        Log.i("welrolix", "keepalive - sending http request");
        keepAliveRunning = true;
        Uri.Builder uri = getUri();
        uri.appendEncodedPath("api/widget/v1/keepAlive.js");
        uri.appendQueryParameter("sid", WelroLix.instance().getSessionId());

        fetchData(uri, new OnDataResponse.Defaults<String>(){
            @Override
            public void onResponse(@NonNull Response<String> response) {
                // Success only clears the flag; the tick posted above stays scheduled, so requests
                // repeat every interval.
                keepAliveRunning = false;
                Log.i("welrolix", "keepalive - success " + response);
            }

            @Override
            public void onError(@NonNull NRError error) {
                Log.i("welrolix", "keepalive - error ");
                keepAliveRunning = false;
                // An error ends the cycle by removing the pending tick; nothing here starts it
                // again.
                keepAliveHandler.removeCallbacks(keepAliveRunnable);
            }
        });
    }

    public void fetchConfiguration(final OnDataResponse<NRConfiguration> callback) {

        final AccountParams accountParams = account;
        // Uses getBaseUri rather than the getBaseUriBuilder used by getUri and
        // createConversationSession.
        Uri.Builder builder = accountParams.getBaseUri();
        builder.appendEncodedPath("widget/scripts/cnf.json");
        if (accountParams.getKnowledgeBase() != null) {
            builder.appendQueryParameter("kb", accountParams.getKnowledgeBase());
        }
        builder.appendQueryParameter("isFloat", "true");
        if (accountParams.getContext() != null)
            builder.appendQueryParameter("context", accountParams.getContext());
        // always add referal
        builder.appendQueryParameter("referer", buildReferer(accountParams.getReferrer()));
        fetchData(builder, new OnDataResponse.Defaults<NRConfiguration>(){
            @Override
            public void onResponse(Response<NRConfiguration> response) {
                // When faqData is null or the string "context-dependent", the groups come from a
                // second request; the callback still runs once either way, and a failed faq fetch
                // just delivers the configuration without groups.
                if ((response.getData().getFaqData() == null) || ((response.getData().getFaqData() instanceof String) && response.getData().getFaqData().equals("context-dependent"))) {
                    Log.d(TAG, "got faq data as string: " + response.getData().getFaqData());
                    fetchFaqList(new OnDataResponse.Defaults<FaqDataResponse[]>() {
                        @Override
                        public void onResponse(Response<FaqDataResponse[]> faqResponse) {
                            response.getData().setFaqGroups(faqResponse.getData());
                            callback.onResponse(response);
                        }

                        @Override
                        public void onError(NRError error) {
                            // The faq error is swallowed so the configuration still reaches the
                            // caller.
                            callback.onResponse(response);
                        }
                    });

                } else {
                    // Faq data of any other form leaves the configuration without faq groups.
                    if (response.getData().getFaqData() instanceof FaqDataResponse[])
                        response.getData().setFaqGroups((FaqDataResponse[]) response.getData().getFaqData());
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(NRError error) {
                // Only a failure of the configuration request itself reaches the caller's onError.
                callback.onError(error);
            }

            @Override
            public Object getTypeAdapter() {
                // The custom deserializer is used to parse the configuration, so faqData can come
                // back either as a string or as an array of groups.
                return new ConfigurationDeserializer();
            }
        });
    }

    // Fetches the faq groups list separately from the configuration
    private void fetchFaqList(final OnDataResponse<FaqDataResponse[]> listener) {

        // Sends only account, isFloat, context and kb; unlike fetchConfiguration it sends no
        // referer.
        final AccountParams accountParams = account;
        Uri.Builder builder = accountParams.getBaseUri();
        builder.appendEncodedPath(ApiQuery.GetFaqDataList);
        builder.appendQueryParameter("account", accountParams.getAccount());
        builder.appendQueryParameter("isFloat", "true");
        if (accountParams.getContext() != null)
            builder.appendQueryParameter("context", Base64.encodeToString(accountParams.getContext().getBytes(), Base64.NO_WRAP));
        if (accountParams.getKnowledgeBase() != null) {
            builder.appendQueryParameter("kb", accountParams.getKnowledgeBase());
        }

        fetchData(builder, listener);
    }

    void createFeedbackResponse(String conversationId, final OnDataResponse<StatementResponse> callback) {
        // Only the conversation id is added; kb, account and context are not sent with this
        // request.
        Uri.Builder builder = account.getBaseUri();
        builder.appendEncodedPath(ApiQuery.CreateFeedbackResponse);
        builder.appendQueryParameter("id", conversationId);
        fetchData(builder, callback);
    }

    /**
     * Creates a conversation session.
     */
    void createConversationSession(@NonNull AccountParams accountParams, boolean textOnlyConversation, String[] missingEntities, final OnDataResponse<CreateConversationResponse> callback) {
        // Builds from the accountParams argument, not from the account field, so the two may point
        // at different accounts.
        Uri.Builder uriBuilder = accountParams.getBaseUriBuilder();
        uriBuilder.appendEncodedPath(ApiQuery.ConversationCreate);
        uriBuilder.appendQueryParameter("apiKey", accountParams.getConversationApiKey());
        uriBuilder.appendQueryParameter("kb", accountParams.getKnowledgeBase());
        uriBuilder.appendQueryParameter("account", accountParams.getAccount());
        uriBuilder.appendQueryParameter("textOnly", textOnlyConversation ? "true" : "false");
        uriBuilder.appendQueryParameter("truncateText", "false");
        // Context is left out when null or empty, whereas the other requests check only for null.
        if (!TextUtils.isEmpty(accountParams.getContext())) {
            uriBuilder.appendQueryParameter("context", accountParams.getContext());
        }

        // Joining adds a comma after each entity and then drops the last one, so ["a","b"] becomes
        // "a,b," and then "a,b". The length check makes sure at least one comma exists before one
        // is cut off.
        if (missingEntities != null && missingEntities.length > 0) {
            StringBuilder entitiesParam = new StringBuilder();
            for (String missingEntity : missingEntities) {
                entitiesParam.append(missingEntity).append(",");
            }
            uriBuilder.appendQueryParameter("supportedEntities", entitiesParam.substring(0, entitiesParam.length() - 1));
        }

        // The created conversation reaches the caller only through the callback; no session state
        // is stored here.
        fetchData(uriBuilder, callback);
    }

}
