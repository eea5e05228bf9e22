/*
 * Wraps an optional article response and an optional error, which defaults to none, in
 * DataStructure.
 */
package com.welrolix.nanoengine.model

import com.welrolix.sdkcore.utils.DataStructure
import com.welrolix.sdkcore.utils.NRError

class ArticleFetchResult (articleResponse: ArticleResponse?, error:NRError? = null):
    DataStructure<ArticleResponse>(articleResponse, error)
