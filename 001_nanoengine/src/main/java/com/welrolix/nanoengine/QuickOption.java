package com.welrolix.nanoengine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply option stored as JSON. Kind and type are written as enum names and read back with
 * valueOf.
 */
public class QuickOption extends BaseEvent {

	public QuickOption(String jsonString) {
		super(jsonString);
	}

	public QuickOption() {
		super();
	}


	// ///////////
	// // GETS //
	// ///////////

	/**
	 * @return A JSON object indicating an event to track
	 */
	public JSONObject getTrackEvent() {
		// Returns null when the constructor input failed to parse, or when "trackEvent" is missing
		// or not an object.
		if (inJson == null)
			return null;
		try {
			return inJson.getJSONObject("trackEvent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ///////////
	// // SETS //
	// ///////////

	/**
	 * Filled if the option is a location question, values can be {@link NRQuickOptionType#location}, {@link NRQuickOptionType#application}, {@link NRQuickOptionType#postback}
	 * @param type specify location, application, postback
	 */
	public void setType(NRQuickOptionType type) {

		// type must be non-null, since name() is called on it.
		put("type", type.name());
	}

	/**
	 * Filled if the option type is a postback, this is the corresponding statement output to iterate conversation
	 * @param postback A string to output the next conversation
	 */
	public void setPostback(String postback) {

		put("postback", postback);

	}

	/**
	 * Kind of quickOption, acceptable values {@link NRQuickOptionKind#wasHelpful}, {@link NRQuickOptionKind#readMore}, {@link NRQuickOptionKind#carousel}, {@link NRQuickOptionKind#channel}
	 * @param kind Is helpful, carousel..
	 */
	public void setKind(NRQuickOptionKind kind) {

		// Written by name so that getKind can restore it with valueOf. kind must be non-null.
		put("kind", kind.name());

	}

	/**
	 * Parameter used on certain questions like wasHelpful={true} on wasHelpful question
	 * @param payload Key Value JSON to send on
	 */
	public void setPayload(String payload) {

		put("payload", payload);

	}

    /**
     * Gets the article id property of the given option.
     * @return The articleId
     */
    public String getArticleId() {
        return this.valueForKey("articleId");
    }

	public NRQuickOptionKind getKind() {
		String value = valueForKey("kind");
		if (value == null) {
			// A missing kind maps to unkonown, spelled as in the enum.
			return NRQuickOptionKind.unkonown;
		}
		// valueOf is case-sensitive; a name outside the enum, such as a newer server value, maps to
		// unkonown too.
		try {
			return NRQuickOptionKind.valueOf(value);
		} catch (IllegalArgumentException e) {
			return NRQuickOptionKind.unkonown;
		}
	}

	public NRQuickOptionType getType() {
		String value = valueForKey("type");
		if (value == null) {
			return NRQuickOptionType.unknown;
		}
		// valueOf is case-sensitive; a name outside the enum maps to unknown too.
		try {
			return NRQuickOptionType.valueOf(value);
		} catch (IllegalArgumentException e) {
			return NRQuickOptionType.unknown;
		}
	}

	public String getPayload() {
		return valueForKey("payload");
	}

	public String getPostback() {
		return valueForKey("postback");
	}

}
