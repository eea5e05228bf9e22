/*
 * A marker interface for outgoing element models that adds nothing to ElementModel.
 */
package com.welrolix.nanoengine.chatelement

interface OutgoingElementModel : ElementModel
