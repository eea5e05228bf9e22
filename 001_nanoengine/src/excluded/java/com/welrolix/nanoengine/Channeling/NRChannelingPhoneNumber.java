package com.welrolix.nanoengine.Channeling;

import org.json.JSONObject;

/**
 * An inner question that represent a phone number
 * @see NRChanneling
 */
public class NRChannelingPhoneNumber extends NRChanneling{

	/**
	 * Field initializers run after the base constructor returns, so value reads the JSON passed to
	 * super.
	 */
	private String phoneNumber = value("phoneNumber");
	private String customContent = value("customContent");

	public NRChannelingPhoneNumber(JSONObject jsonObject) {
		super(jsonObject);
		// type is assigned after the base constructor has run.
		type = NRChannelingType.PhoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * A text that will be displayed to user
	 * @return The display text
	 */
	public String getCustomContent() {
		return customContent;
	}
}
