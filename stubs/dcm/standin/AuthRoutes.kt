// Stand-in for the church API's sign-in calls (member and admin login, admin MFA, logout,
// register, first login, forgot password). Not the real server: accounts live in memory; a
// registered member also gets a member record in the shared list of SyncRoutes.kt.
package dcm.standin

import java.util.UUID

internal fun StandInServer.authRoutes() {
    route("POST", "api/mobile/member/auth/login.php") { req ->
        val account = login(req, "member")
        memberLoginData(account, issueToken(account))
    }
    route("POST", "api/mobile/admin/auth/login.php") { req ->
        val account = login(req, "admin")
        when (account.mfa) {
            "setup" -> mapOf("mfaSetupRequired" to true, "username" to account.username, "message" to "Set up two-factor sign-in on the church website first.")
            "required" -> {
                val mfaToken = UUID.randomUUID().toString()
                val code = (100000 + (Math.random() * 900000).toInt()).toString()
                mfaCodes[mfaToken] = account to code
                println("Stand-in MFA code for ${account.username}: $code")
                mapOf("mfaRequired" to true, "mfaToken" to mfaToken, "username" to account.username, "methods" to listOf("email"), "mfaExpiresIn" to 300)
            }
            else -> adminLoginData(account, issueToken(account))
        }
    }
    route("POST", "api/mobile/admin/auth/mfa.php") { req ->
        val (account, code) = mfaCodes[req.need("mfaToken")] ?: throw StandInError("The sign-in step has expired. Log in again.", "mfa_expired", 401)
        if (req.str("code") != code) throw StandInError("The code is not correct.", "mfa_invalid", 401)
        mfaCodes.remove(req.need("mfaToken"))
        adminLoginData(account, issueToken(account))
    }
    for (role in listOf("member", "admin")) {
        route("POST", "api/mobile/$role/auth/logout.php") { req ->
            tokens.values.removeIf { it == req.account }
            mapOf("loggedOut" to true)
        }
    }
    route("POST", "api/mobile/register.php") { req ->
        val names = req.need("names")
        val surname = req.need("surname")
        req.need("natID")
        val email = req.str("email").orEmpty().ifBlank { "${names.lowercase()}.${surname.lowercase()}@grace.example" }
        if (accounts.any { it.username.equals(email, true) }) throw StandInError("A member with this email is already registered.", "duplicate")
        val password = "P" + UUID.randomUUID().toString().take(8)
        val personId = newId().toString()
        accounts += Account(email, password, "member", "$names $surname", personId = personId, email = email)
        // The new member's record, as the admin's member list and the member's portal read it.
        members += (req.memberFields() + mapOf("personId" to personId, "email" to email)).toMutableMap()
        registered += req.body.toMutableMap()
        mapOf("message" to "Registration received for $names $surname.", "portalCredentials" to mapOf("username" to email, "password" to password))
    }
    route("POST", "api/mobile/first_login.php") { req ->
        val email = req.need("email")
        val account = accounts.firstOrNull { it.role == "member" && it.email.equals(email, true) }
            ?: throw StandInError("No portal account found for $email.", "not_registered")
        account.password = "T" + UUID.randomUUID().toString().take(8)
        mapOf("message" to "Your portal credentials are ready.", "username" to account.username, "password" to account.password, "email" to email, "emailSent" to false, "fullName" to account.displayName)
    }
    route("POST", "api/mobile/forgot_password.php") { req ->
        val id = req.need("identifier")
        val account = accounts.firstOrNull { it.username.equals(id, true) || it.email.equals(id, true) }
            ?: throw StandInError("No account matches $id.", "not_found")
        mapOf("message" to "A password reset link has been sent to ${account.email ?: account.username}.", "email" to account.email)
    }
}

private fun StandInServer.login(req: Req, role: String): Account {
    val username = req.str("username").orEmpty().trim()
    return accounts.firstOrNull { it.role == role && it.username.equals(username, true) && it.password == req.str("password") }
        ?: throw StandInError("Invalid username or password.", "invalid_credentials", 401)
}

internal fun csrfFor(account: Account): Map<String, String> =
    mapOf("profile" to (MemberJobStore.profileCsrf[account.personId] ?: "csrf-profile-${account.personId}"), "momo" to "csrf-momo-${account.personId}")

private fun memberLoginData(account: Account, token: String) = mapOf(
    "accessToken" to token, "expiresIn" to 3600, "role" to "member", "personId" to account.personId,
    "memberAreaId" to 1, "username" to account.username, "displayName" to account.displayName, "csrf" to csrfFor(account),
)

private fun adminLoginData(account: Account, token: String) = mapOf(
    "accessToken" to token, "expiresIn" to 3600, "role" to "admin", "username" to account.username,
    "responsibility" to if (account.isAdmin) "Administrator" else "Secretary", "userTitle" to account.displayName,
    "userId" to account.userId, "isAdmin" to account.isAdmin, "hasFullAccess" to account.isAdmin,
)
