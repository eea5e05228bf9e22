/*
 * Names a bot query event and exposes six nullable string fields, each read and written through
 * getParamsDelegate.
 */
package com.welrolix.nanoengine.bot

class BotQueryEventParams: BotEventParams("MESSAGE - Bot Query") {

    var answerReadUp: String? by getParamsDelegate()
    var firstMessage: String? by getParamsDelegate()
    var answerCount: String? by getParamsDelegate()
    var questionLength: String? by getParamsDelegate()
    var answerLength: String? by getParamsDelegate()
    var answerType: String? by getParamsDelegate()
}
