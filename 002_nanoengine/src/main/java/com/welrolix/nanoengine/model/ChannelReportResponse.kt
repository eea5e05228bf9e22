package com.welrolix.nanoengine.model

/**
 * The answer to a channeling report; nothing in it is read.
 */
class ChannelReportResponse
