/*
 * Exposes the multi-answer items a carousel chat element shows, which may be null.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.MultiAnswerItem

interface CarouselElementModel: IncomingElementModel {
    val elemCarouselItems: List<MultiAnswerItem>?
}
