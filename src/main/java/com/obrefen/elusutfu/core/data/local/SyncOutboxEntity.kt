/*
 * Room row storing an endpoint, a JSON payload, a creation time, a status string and an optional
 * error message.
 */
package com.obrefen.elusutfu.core.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_outbox")
data class SyncOutboxEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val endpoint: String,
    val payloadJson: String,
    val createdAt: Long,
    val status: String,
    val errorMessage: String? = null
)
