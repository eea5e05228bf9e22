/*
 * Read-only holder of widget display settings, one string per setting, grouped by name prefix into
 * title, search bar, suggestions, topics, FAQs, content and like sections. It has no setters and
 * no constructor logic, so each value is whatever deserialization put in the field, and a key
 * missing from the response reads as null. Every value stays a string, including those named as
 * sizes, margins, heights or flags, and converting it is left to the reader.
 */
package com.welrolix.nanoengine.model.widget;

public class WidgetConfigurationData {

    /**
     * None of these fields carries a serialized-name annotation, so under Gson, which maps the
     * enclosing WidgetConfiguration, each one binds to the key of the same name. Renaming a field
     * therefore stops it from being filled, with no error.
     */
    private String titleTextFont;
    private String searchBarHintText;
    /**
     * The microphone has two separate image URL settings, one for each state. Choosing between
     * them is left to the reader.
     */
    private String searchBarMicrophoneImageURLWhenOn;
    private String contentShowShareImage;
    /**
     * Flag-like settings such as this one are text, not booleans. Boolean.parseBoolean gives false
     * for null or for any text other than true, ignoring case.
     */
    private String suggestionsDividerExist;
    private String searchBarBackgroundColor;
    private String searchBarTextColor;
    private String contentTextColor;
    /**
     * Integer.parseInt on a margin, size or height setting throws NumberFormatException for null
     * or for text with a unit suffix, so guard the parse.
     */
    private String topicsMarginRight;
    private String likeTextFont;
    private String contentShowArrowImage;
    private String faqsRowHeight;
    private String topicsRowHeight;
    private String topicsTextColor;
    private String searchBarMicrophoneImageURLWhenOff;
    private String topicsBackgroundColor;
    private String suggestionsTextColor;
    /**
     * Kept as a single string; any structure inside it is not parsed here.
     */
    private String faqData;
    /**
     * Four image settings pair a like image and a dislike image, each with a before-click and an
     * after-click state.
     */
    private String likeDislikeImageBeforeClick;
    private String contentMarginLeft;
    private String faqsBackgroundColor;
    private String topicsMarginLeft;
    private String likeTextColor;
    private String faqsTextFont;
    private String contentMarginRight;
    private String suggestionsTextSize;
    private String contentBackgroundColor;
    private String titleTextSize;
    private String titleBackgroundColor;
    private String contentTextSize;
    private String topicsTextSize;
    private String topicsTextFont;
    private String faqsTextSize;
    private String searchBarHintColor;
    private String searchBarTextSize;
    private String likeTextSize;
    private String contentShareImage;
    private String searchBarMagnifierImageExist;
    private String faqsMarginLeft;
    private String suggestionsMaxLines;
    private String likeDislikeImageAfterClick;
    private String suggestionsTextFont;
    private String faqsMarginRight;
    private String suggestionsRowHeight;
    private String likeLikeImageBeforeClick;
    private String likeHelpfulText;
    private String contentArrowImage;
    private String likeLikeImageAfterClick;
    private String searchBarMagnifierImageURL;
    private String titleTextColor;
    private String likeAppearance;
    private String searchBarShowMicrophoneImage;
    private String suggestionsBackgroundColor;
    private String faqsTextColor;
    private String searchBarTextFont;
    private String faqsNoTitleText;
    private String contentTextFont;

    /**
     * Getters return the stored String reference directly. Strings are immutable, so callers
     * cannot change the settings through a getter.
     */
    public String getTitleTextFont() {
        return titleTextFont;
    }

    public String getSearchBarHintText() {
        return searchBarHintText;
    }

    public String getSearchBarMicrophoneImageURLWhenOn() {
        return searchBarMicrophoneImageURLWhenOn;
    }

    public String getContentShowShareImage() {
        return contentShowShareImage;
    }

    public String getSuggestionsDividerExist() {
        return suggestionsDividerExist;
    }

    public String getSearchBarBackgroundColor() {
        return searchBarBackgroundColor;
    }

    public String getSearchBarTextColor() {
        return searchBarTextColor;
    }

    public String getContentTextColor() {
        return contentTextColor;
    }

    public String getTopicsMarginRight() {
        return topicsMarginRight;
    }

    public String getLikeTextFont() {
        return likeTextFont;
    }

    public String getContentShowArrowImage() {
        return contentShowArrowImage;
    }

    public String getFaqsRowHeight() {
        return faqsRowHeight;
    }

    public String getTopicsRowHeight() {
        return topicsRowHeight;
    }

    public String getTopicsTextColor() {
        return topicsTextColor;
    }

    public String getSearchBarMicrophoneImageURLWhenOff() {
        return searchBarMicrophoneImageURLWhenOff;
    }

    public String getTopicsBackgroundColor() {
        return topicsBackgroundColor;
    }

    public String getSuggestionsTextColor() {
        return suggestionsTextColor;
    }

    /**
     * Returns the raw text unchanged; a caller that needs its structure must parse it.
     */
    public String getFaqData() {
        return faqData;
    }

    public String getLikeDislikeImageBeforeClick() {
        return likeDislikeImageBeforeClick;
    }

    public String getContentMarginLeft() {
        return contentMarginLeft;
    }

    public String getFaqsBackgroundColor() {
        return faqsBackgroundColor;
    }

    public String getTopicsMarginLeft() {
        return topicsMarginLeft;
    }

    public String getLikeTextColor() {
        return likeTextColor;
    }

    public String getFaqsTextFont() {
        return faqsTextFont;
    }

    public String getContentMarginRight() {
        return contentMarginRight;
    }

    public String getSuggestionsTextSize() {
        return suggestionsTextSize;
    }

    public String getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public String getTitleTextSize() {
        return titleTextSize;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getContentTextSize() {
        return contentTextSize;
    }

    public String getTopicsTextSize() {
        return topicsTextSize;
    }

    public String getTopicsTextFont() {
        return topicsTextFont;
    }

    public String getFaqsTextSize() {
        return faqsTextSize;
    }

    public String getSearchBarHintColor() {
        return searchBarHintColor;
    }

    public String getSearchBarTextSize() {
        return searchBarTextSize;
    }

    public String getLikeTextSize() {
        return likeTextSize;
    }

    public String getContentShareImage() {
        return contentShareImage;
    }

    public String getSearchBarMagnifierImageExist() {
        return searchBarMagnifierImageExist;
    }

    public String getFaqsMarginLeft() {
        return faqsMarginLeft;
    }

    /**
     * Returns text, for example "3", which Integer.parseInt must turn into 3 before it can be used
     * as a line limit.
     */
    public String getSuggestionsMaxLines() {
        return suggestionsMaxLines;
    }

    public String getLikeDislikeImageAfterClick() {
        return likeDislikeImageAfterClick;
    }

    public String getSuggestionsTextFont() {
        return suggestionsTextFont;
    }

    public String getFaqsMarginRight() {
        return faqsMarginRight;
    }

    public String getSuggestionsRowHeight() {
        return suggestionsRowHeight;
    }

    public String getLikeLikeImageBeforeClick() {
        return likeLikeImageBeforeClick;
    }

    public String getLikeHelpfulText() {
        return likeHelpfulText;
    }

    public String getContentArrowImage() {
        return contentArrowImage;
    }

    public String getLikeLikeImageAfterClick() {
        return likeLikeImageAfterClick;
    }

    public String getSearchBarMagnifierImageURL() {
        return searchBarMagnifierImageURL;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getLikeAppearance() {
        return likeAppearance;
    }

    /**
     * Returns the flag as text, so the reader decides how to interpret it.
     */
    public String getSearchBarShowMicrophoneImage() {
        return searchBarShowMicrophoneImage;
    }

    public String getSuggestionsBackgroundColor() {
        return suggestionsBackgroundColor;
    }

    public String getFaqsTextColor() {
        return faqsTextColor;
    }

    public String getSearchBarTextFont() {
        return searchBarTextFont;
    }

    public String getFaqsNoTitleText() {
        return faqsNoTitleText;
    }

    public String getContentTextFont() {
        return contentTextFont;
    }
}
