/*
 * A system message that starts out non-removable and becomes removable through setRemovable() or
 * on receiving any notification. On that notification it dispatches "removables_update" with its
 * own timestamp and unregisters itself from the dispatcher. removalNotifications holds the
 * notification names and is exposed by notifications().
 */
package com.welrolix.nanoengine.chatelement

import android.util.Log
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.Notification

class RemovableSystemElement(val removalNotifications: ArrayList<String>, timestamp: Long, content: String, scope: StatementScope)
    : SystemChatElement(timestamp, content, scope), Notifiable {

    /**
     * Always false here, unlike the interface default of true.
     */
    override fun isStorageReady() = false
    override fun isRemovable() = canRemove

    private var canRemove =  false
    fun setRemovable() {
        this.canRemove = true
    }

    override fun onNotify(notification: Notification, dispatcher: DispatchContinuation) {
        Log.d("removableSystem", "RemovableSystemElement:onNotify notified on [${notification.notification}]")
        canRemove = true
        // canRemove is already true when this update is sent.
        dispatcher.notify(Notification("removables_update", timestamp))
        dispatcher.unregister(this)

    }

    fun notifications(): ArrayList<String> = removalNotifications
}
