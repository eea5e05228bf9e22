/*
 * Declares an asynchronous provider typed on string lists and entity lists that also serves
 * personal info requests.
 */
package com.welrolix.nanoengine.nonbot

import com.welrolix.nanoengine.Entity
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.sdkcore.utils.AsyncDataProvider

import java.util.ArrayList

interface EntitiesProvider : AsyncDataProvider<ArrayList<String>, ArrayList<Entity>> {
    /**
     * Returns nothing, so results reach the caller only through the callback.
     */
    fun provide(personalInfoRequest: PersonalInfoRequest, callback: PersonalInfoRequest.Callback)
}
