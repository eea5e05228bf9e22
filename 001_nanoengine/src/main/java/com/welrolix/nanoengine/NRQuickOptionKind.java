/*
 * Kinds of quick option. QuickOption.getKind falls back to unkonown when the kind is missing or
 * unrecognized.
 */
package com.welrolix.nanoengine;

public enum NRQuickOptionKind {
	carousel, readMore, inlineChoice, channel, wasHelpful, location, feedback, other, track, unkonown;
}
