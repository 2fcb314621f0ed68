package com.obrefen.elusutfu.core.auth

/**
 * What a completed member or admin login leaves on the device. [role] is "member" or "admin" and
 * picks the portal the app opens.
 */
data class AuthSession(
    val accessToken: String,
    val role: String,
    val username: String,
    val displayName: String,
    val personId: String? = null,
    val userId: String? = null,
    val isAdmin: Boolean = false,
) {
    /**
     * Any role other than "member", including an unknown one, counts as not a member; sync and
     * logout then take the admin path.
     */
    val isMember: Boolean get() = role == ROLE_MEMBER

    companion object {
        const val ROLE_MEMBER = "member"
        const val ROLE_ADMIN = "admin"
    }
}
