// TEMPORARY stand-in for the sync work
package com.obrefen.elusutfu.core.data.local

class CachedAnnouncementEntity
