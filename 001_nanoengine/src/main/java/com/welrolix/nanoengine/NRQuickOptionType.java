/*
 * Types of quick option action. QuickOption.getType falls back to unknown when the type is missing
 * or unrecognized.
 */
package com.welrolix.nanoengine;

public enum NRQuickOptionType {
	location, application, postback, url, unknown;
}
