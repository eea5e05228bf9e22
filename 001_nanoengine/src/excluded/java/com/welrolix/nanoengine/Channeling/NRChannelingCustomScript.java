package com.welrolix.nanoengine.Channeling;

import org.json.JSONObject;

/**
 * An inner question that represent a custom script
 * @see NRChanneling
 */
public class NRChannelingCustomScript extends NRChanneling{

	/**
	 * Field initializers run after the base constructor returns, so value reads the JSON passed to
	 * super.
	 */
	private String scriptContent = value("scriptContent");
	private NRChanneling mChanneling;

	public NRChannelingCustomScript(JSONObject jsonObject) {
		super(jsonObject);
		// type is assigned after the base constructor has run.
		type = NRChannelingType.CustomScript;
	}

	/**
	 * @return Get the script content
	 */
	public String getScriptContent() {
		return scriptContent;
	}

}
