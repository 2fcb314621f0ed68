/*
 * Four connection states, from plain online or offline to pending or failed sync.
 */
package com.obrefen.elusutfu.core.data.local

enum class SyncStatus {
    ONLINE,
    OFFLINE,
    SYNC_PENDING,
    SYNC_FAILED
}
