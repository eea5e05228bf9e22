/*
 * A feature named "SpeechRecognition" that carries only an optional enabled flag.
 */
package com.welrolix.nanoengine.model.configuration

 class VoiceRecognitionFtr constructor(enabled: Boolean? = null) : FeatureBase("SpeechRecognition", enabled)
