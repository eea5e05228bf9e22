/*
 * Models one selectable option in a conversation statement, made of text, type, kind and postback,
 * and for the channel kind an NRChannel. Channel options read their channel lazily: getNRchannel
 * deserializes the postback on first use and caches it, and both getText and isEnabled go through
 * it. internalData does double duty: getPostbackKind classifies the postback once and stores the
 * result there, while getState returns it for feedback-type options. getData routes a DataKey to
 * one of these two readers.
 */
package com.welrolix.nanoengine.model.conversation.statement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.welrolix.nanoengine.model.Channels;
import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.coremodel.ChannelsBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class QuickOption extends ChannelsBase {

    /**
     * Defaults to empty so that getText can detect a missing label and fall back to the channel's
     * text.
     */
    private String text = "";

    private String postback;

    private String type;

    private String kind;

    private String url;

    private String phoneNumber;

    /**
     * Either passed in by the four-argument constructor or filled in by getPostbackKind; once set,
     * getPostbackKind returns it unchanged.
     */
    private String internalData;

    /**
     * Set directly by the channel constructor or cached by getNRchannel from the postback.
     */
    private NRChannel nrChannel;


    public QuickOption() {

    }

    public QuickOption(String theText, @OptionType String theType, @OptionKind String theOptionKind) {
this(theText, theType, theOptionKind,null);
    }

    public QuickOption(String theText, @OptionType String theType, @OptionKind String theOptionKind, String theInternal) {
        text = theText;
        type = theType;
        kind = theOptionKind;
        internalData = theInternal;
    }

    /**
     * Leaves text empty, so getText returns the channel's own text.
     */
    public QuickOption(@NotNull NRChannel theNRChannel, @OptionType String theType) {
        nrChannel = theNRChannel;
        kind = OptionKind.KindChannel;
        type = theType;
    }

    @Override
    public boolean isEnabled(Map<Integer, Boolean> channelRules) {

        // A channel type of None, one with no rule, or a channel that can't be read counts as
        // enabled. getNRchannel gives null for any kind other than a channel.
        NRChannel channel = getNRchannel();
        if (channel != null){
            int channelType = channel.getChannelType();
            if (channelType != Channels.None && channelRules.containsKey(channelType))
                return channelRules.get(channelType);
        }

        return true;
    }

    /**
     * Unknown keys give null, and a switch on a null key throws NullPointerException.
     */
    public String getData(String dataKey) {

        switch (dataKey) {
            case DataKey.PostbackKind:
                return getPostbackKind();
            case DataKey.State:
                return getState();
            default:
                return null;
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface PostbackKind {

        String KindOptionSelectionPostback = "select";
        String KindArticlePostback = "article";
        String KindTreeStatementPostback = "tree";
        String KindInlinePostback = "persistent";
        String KindOtherPostback = "other";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateKind {

        String StateFeedback = "feedback";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataKey {
        // A key for retrieving the kind of postback for this option.
        String PostbackKind = "postback";

        // A key for retrieving the state of the option.
        String State = "state";
    }

    // Derives the postback kind from the postback content and caches it in internalData.
    private String getPostbackKind() {

        // With no postback, no kind is derived or cached.
        if (postback == null)
            return null;

        // The checks run in this order, so a postback holding both "SELECT:" and "ARTICLE:" is
        // classed as a selection; for example, "CONVERSATION:TREE:7" becomes tree.
        if (internalData == null) {
            if (postback.contains("SELECT:"))
                internalData = PostbackKind.KindOptionSelectionPostback;
            else if (postback.contains("ARTICLE:"))
                internalData = PostbackKind.KindArticlePostback;
            else if (postback.contains("CONVERSATION:TREE"))
                internalData = PostbackKind.KindTreeStatementPostback;
            else if (postback.contains("CONVERSATION_PERSIST"))
                internalData = PostbackKind.KindInlinePostback;
            else
                internalData = PostbackKind.KindOtherPostback;
        }

        return internalData;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionKind {

        String KindInlineChoice = "inlineChoice";
        String KindChannel = "channel";
        /**
         * KindPersistent and KindQuickOption share the value "other", so comparing kind strings
         * cannot tell them apart.
         */
        String KindPersistent = "other";
        String KindQuickOption = "other";
        String KindFeedback = "feedback";
        String None = "none";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionType {

        String TypeUrl = "url";
        String TypePhoneNumber = "clickToCall";
        String TypePostback = "postback";
        String TypeWelcome = "welcome";
        String TypeFeedback = "feedback_state";
    }

    // Internal constants/methods for getting states.

    @Nullable
    private String getState() {

        // Only feedback-type options have a state, and that state is whatever internalData holds.
        if (!type.equals(OptionType.TypeFeedback))
            return null;

        return internalData;
    }

    public NRChannel getNRchannel() {

        if (getKind() != null && getKind().equals(OptionKind.KindChannel)) {
            try {
                // Deserialized only once; a failure leaves nrChannel null, so the next call tries
                // again.
                if (nrChannel == null) {
                    nrChannel = Channels.deserialize(getPostback());
                }
                return nrChannel;

            } catch (Exception e) {
                // Any deserialization failure is logged and reported as no channel, which
                // isEnabled treats as enabled.
                Log.d("channelCastExeption", e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public String getPostback() {
        return postback;
    }

    @Override
    @NonNull
    public String getText() {
        // An empty label on a channel option falls back to the channel's text; otherwise the empty
        // string is returned.
        if (TextUtils.isEmpty(text) ) {
            NRChannel nrChannel = getNRchannel();
            if (nrChannel != null) {
                return nrChannel.getText();
            }
        }
        return text;
    }

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public void setText(@NonNull String val) {
        text = val;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setKind(String customKind) {
        kind = customKind;
    }

    // The article id is the trailing numeric component of an "other" postback.
    public long getArticleId(){

        // Only postbacks classed as other qualify, and a preset internalData with another value
        // blocks this too.
        if (postback != null && getPostbackKind().equals(PostbackKind.KindOtherPostback)){
            // Splits on a colon if one is present, else on a comma; for example, "goto:12:345"
            // gives "345" and so 345, and "ref,88" gives 88.
            String splitter = (postback.contains(":")) ? ":" : ",";
            String[] parts = postback.split(splitter);
            if (parts.length > 0){
                String candidate = parts[parts.length-1];
                // An empty or non-digit last part, such as the "b" of "a:b", falls through to -1.
                if (!candidate.isEmpty() && TextUtils.isDigitsOnly(candidate)){
                    return Long.valueOf(candidate);
                }
            }
        }

        // -1 means no article id could be read.
        return -1;
    }
}
