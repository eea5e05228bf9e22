/*
 * Describes a choice offered in a conversation statement: display text, a type string, a kind
 * string and a postback payload. For the channel kind, the channel is either given directly or
 * parsed lazily from the postback by Channels.deserialize. That channel supplies the text when
 * none is set, and through isEnabled it decides whether channel rules hide the option.
 * getPostbackKind classifies the postback once by substring markers and caches the answer. The
 * StringDef annotations check the allowed constant values only at compile time.
 */
package com.welrolix.nanoengine.model.conversation.statement;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;

import com.welrolix.nanoengine.model.Channels;
import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.coremodel.ChannelsBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class QuickOption extends ChannelsBase {

    /**
     * Starts as "" rather than null so that getText falls back to the channel text when no text is
     * given.
     */
    private String text = "";

    private String type;
    private String kind;
    private String postback;
    private String url;
    private String phoneNumber;
    /**
     * Cache for getPostbackKind; it stays null until first computed from a non-null postback.
     */
    private String postbackKind;
    /**
     * Set by the channel constructor, or filled on the first getNRchannel call by parsing the
     * postback.
     */
    private NRChannel nrChannel;

    public QuickOption() {
    }

    public QuickOption(String text, @OptionType String type, @OptionKind String kind) {
        this(text,type,kind,null);
    }

    /**
     * internalData becomes the postback, which getPostbackKind classifies and getNRchannel may
     * parse as a channel.
     */
    public QuickOption(String text, @OptionType String type, @OptionKind String kind, String internalData) {
        this.text=text;
        this.type=type;
        this.kind = kind;
        this.postback = internalData;
    }

    /**
     * Leaves text "" and the postback null, so getText returns the channel's text and
     * getPostbackKind returns null.
     */
    public QuickOption(@NotNull NRChannel channel, @OptionType String type) {
        this.nrChannel = channel;
        this.kind = OptionKind.KindChannel;
        this.type = type;
    }

    public void setType(@OptionType String type) {
        this.type = type;
    }

    @Override
    public boolean isEnabled(Map<Integer,Boolean> channelRules) {
        // Only channel options are filtered, and only when their channel can be read; every other
        // kind is always enabled.
        if(OptionKind.KindChannel.equals(this.getKind()) && getNRchannel() != null){
            int channelType = getNRchannel().getChannelType();
            // channel type 0 means no channel
            if(channelType!= 0) {
                // A channel type absent from the rules leaves the option enabled, while a present
                // entry decides. For example, rules {3=false} hide a type-3 channel option, but
                // they leave a type-5 one shown.
                if(channelRules.containsKey(channelType))
                    //noinspection SimplifiableIfStatement
                    if(channelRules.get(channelType))
                        return true;
                    else
                        return false;
            }
        }
        return true;
    }

    @PostbackKind
    public String getPostbackKind(){
        // The checks run in this order, so a postback containing both "SELECT:" and "ARTICLE:" is
        // classed as an option selection. A postback with none of the markers is classed as other.
        if(postbackKind==null && postback!=null){
            if(postback.contains("SELECT:"))
                postbackKind = PostbackKind.KindOptionSelectionPostback;
            else if(postback.contains("ARTICLE:"))
                postbackKind = PostbackKind.KindArticlePostback;
            else if(postback.contains("CONVERSATION:TREE"))
                postbackKind = PostbackKind.KindTreeStatementPostback ;
            else if(postback.contains("CONVERSATION_PERSIST"))
                postbackKind = PostbackKind.KindInlinePostback ;
            else
                postbackKind = PostbackKind.KindOtherPostback;
        }
        return postbackKind;
    }

    public NRChannel getNRchannel(){
        // Non-channel kinds log and return null without parsing.
        if(getKind()!=null && getKind().equals(OptionKind.KindChannel)){
            try {
                // Parsing happens only while nothing is cached. A success is kept for later calls,
                // while an exception is logged and gives null, so the next call parses again.
                if(nrChannel==null)
                    nrChannel = Channels.deserialize(getPostback());

                return nrChannel;
            } catch (Exception e) {
                Log.d("channelCastExeption",e.getMessage());
                return null;
            }
        }else {
            Log.d("NonChannelType","QuickOption is not a channel");
            return null;
        }

    }

    public String getPostback() {
        return postback;
    }

    @Override
    @NonNull
    public String getText() {

        // Null or empty text falls back to the channel's text. For non-channel kinds getNRchannel
        // gives null, and the stored text is returned unchanged.
        if(TextUtils.isEmpty(text)){
            NRChannel channel = getNRchannel();
            if(channel!=null)
                return channel.getText();
        }
        return text;
    }

    public @OptionType String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            OptionType.TypeUrl,
            OptionType.TypePhoneNumber,
            OptionType.TypePostback,
            OptionType.TypeWelcome,
            OptionType.TypeFeedback})
    public @interface OptionType {

        @SuppressWarnings("WeakerAccess")
        String TypeUrl = "url";

        @SuppressWarnings("WeakerAccess")
        String TypePhoneNumber = "clickToCall";

        @SuppressWarnings("WeakerAccess")
        String TypePostback = "postback";

        @SuppressWarnings("WeakerAccess")
        String TypeWelcome = "welcome";

        @SuppressWarnings("WeakerAccess")
        String TypeFeedback = "feedback_state";
    }

    /**
     * Public aliases for four of the OptionType values, used by callers such as FaqDataResponse;
     * TypeFeedback has no alias.
     */
    public static final String TYPE_URL = OptionType.TypeUrl;
    public static final String TYPE_PHONE_NUMBER = OptionType.TypePhoneNumber;
    public static final String TYPE_POSTBACK = OptionType.TypePostback;
    public static final String TYPE_WELCOME = OptionType.TypeWelcome;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({OptionKind.KindQuickOption,OptionKind.KindFeedback, OptionKind.KindChannel,OptionKind.KindPersistent,OptionKind.KindInlineChoice,OptionKind.None})
    public @interface OptionKind{
        // KindQuickOption and KindPersistent share the value "other", so comparing strings cannot
        // tell them apart. PostbackKind.KindOtherPostback is also "other".
        @SuppressWarnings("WeakerAccess")
        String KindQuickOption = "other" ;
        @SuppressWarnings("WeakerAccess")
        String KindChannel = "channel" ;
        @SuppressWarnings("WeakerAccess")
        String KindFeedback = "feedback" ;
        @SuppressWarnings("WeakerAccess")
        String KindPersistent ="other" ;
        @SuppressWarnings("WeakerAccess")
        String KindInlineChoice ="inlineChoice" ;
        @SuppressWarnings("WeakerAccess")
        String None = "none" ;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            PostbackKind.KindArticlePostback ,
            PostbackKind.KindInlinePostback,
            PostbackKind.KindOptionSelectionPostback,
            PostbackKind.KindTreeStatementPostback,
            PostbackKind.KindOtherPostback})

    public @interface PostbackKind{
        @SuppressWarnings("WeakerAccess")
        String KindArticlePostback = "article" ;
        // The inline kind is spelled "persistent" and is chosen for postbacks containing
        // CONVERSATION_PERSIST.
        @SuppressWarnings("WeakerAccess")
        String KindInlinePostback ="persistent" ;
        @SuppressWarnings("WeakerAccess")
        String KindOptionSelectionPostback = "select" ;
        @SuppressWarnings("WeakerAccess")
        String KindTreeStatementPostback = "tree" ;
        @SuppressWarnings("WeakerAccess")
        String KindOtherPostback = "other" ;
    }
}
