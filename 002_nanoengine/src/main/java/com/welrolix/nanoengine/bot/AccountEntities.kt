/*
 * Joins the account's entity data into comma-separated strings, picking the source by the type
 * keys declared in BotAccount's companion.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.bot.BotAccount.Companion.InitializationEntities
import com.welrolix.nanoengine.bot.BotAccount.Companion.MissingEntities

internal class AccountEntities(var missingEntities: Array<String>? = null, var initializationEntities: Map<String, String>? = null)
{
    @BotAccount.EntitiesType
    fun joinToString(@BotAccount.EntitiesType entitiesType: String): String? {
        // Any key other than MissingEntities, including None, falls back to the initialization
        // entities.
        return when (entitiesType) {
            MissingEntities -> getMissingEntitiesJoined()
            InitializationEntities -> getEntities()
            else -> getEntities()
        }
    }

    private fun getEntities(): String? {
        // mapOf("lang" to "en") becomes "lang:en"; a null map yields null.
        return initializationEntities?.map { "${it.key}:${it.value}" }?.joinToString(",")
    }

    private fun getMissingEntitiesJoined(): String? {
        return missingEntities?.joinToString(",")
    }
}
