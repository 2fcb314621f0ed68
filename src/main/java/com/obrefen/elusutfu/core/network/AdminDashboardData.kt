/*
 * Holds the dashboard payload as Gson maps it: church name, fiscal period, stats, optional charts,
 * upcoming announcements, admin details and sync time.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * fiscalPeriod and admin stay untyped maps keyed by their JSON names; charts alone is nullable and
 * defaults to null.
 */
data class AdminDashboardData(
    @SerializedName("churchName") val churchName: String,
    @SerializedName("fiscalPeriod") val fiscalPeriod: Map<String, String>,
    @SerializedName("stats") val stats: DashboardStats,
    @SerializedName("charts") val charts: DashboardCharts? = null,
    @SerializedName("upcomingAnnouncements") val upcomingAnnouncements: List<AnnouncementDto>,
    @SerializedName("admin") val admin: Map<String, Any?>,
    @SerializedName("syncedAt") val syncedAt: String,
)
