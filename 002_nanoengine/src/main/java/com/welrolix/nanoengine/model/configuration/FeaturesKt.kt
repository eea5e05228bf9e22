/*
 * Defines compile-time string constants used as feature keys; JvmName fixes the Java-side facade
 * class name as FeaturesKt.
 */
@file:JvmName("FeaturesKt")

package com.welrolix.nanoengine.model.configuration

const val SpeechRecognition = "SpeechRecognition"
const val ChatScroller = "ChatScroller"
const val TimedFeedback = "TimedFeedback"
const val TimedFeedbackTimeout = "TimedFeedbackTimeout"
const val InstantFeedback = "InstantFeedback"
const val TimestampDisplay = "TimestampDisplay"
const val DatestampDisplay = "DatestampDisplay"
const val FloatingDatestamp = "FloatingDatestamp"
/**
 * From here on the string values are camelCase although the constant names are not.
 */
const val EnableMultiRequestsOnLiveAgent = "enableMultiRequestsOnLiveAgent"
const val EnableOfflineMultiRequests = "enableOfflineMultiRequests"
/**
 * The value differs from the constant's name, and only the value is compared at runtime.
 */
const val LiveAgent = "askAgent"
const val TypingIndication = "typingIndication"
const val EndLiveChatSupport = "endLiveChatSupport"
const val HistoryPreLoad = "HistoryPreLoad"
const val ReadmoreThreshold = "ReadmoreThreshold"
