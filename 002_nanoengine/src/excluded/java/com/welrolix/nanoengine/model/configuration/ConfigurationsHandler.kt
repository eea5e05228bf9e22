/*
 * Holds one top-level string constant named after ConfigurationsHandler.
 */
package com.welrolix.nanoengine.model.configuration

const val TAG_ConfigurationsHandler = "ConfigurationsHandler"
