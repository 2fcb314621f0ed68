/*
 * Declares the suspend Retrofit endpoints the app calls, grouped by path prefix into admin, member
 * and public calls, plus registration, first login, password reset and app version. Every call
 * returns an ApiEnvelope wrapping a call-specific data type. Many calls share one PHP path and
 * differ only by HTTP method or by a defaulted query value (type, module, action or resource), and
 * that value picks which response shape the server sends. Kotlin fills those defaults before the
 * Retrofit proxy builds the request, so the selector is always sent even when callers omit it.
 */
package com.obrefen.elusutfu.core.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit API for the church's mobile endpoints (admin, member and public).
 */
interface DcmApiService {

    /**
     * Returns the same AdminLoginData type as adminMfa, so callers read both login steps through
     * one response model.
     */
    @POST("api/mobile/admin/auth/login.php")
    suspend fun adminLogin(@Body body: AdminLoginRequest): ApiEnvelope<AdminLoginData>

    @POST("api/mobile/admin/auth/mfa.php")
    suspend fun adminMfa(@Body body: AdminMfaRequest): ApiEnvelope<AdminLoginData>

    /**
     * Sends a POST with no body, and memberLogout does the same on the member path.
     */
    @POST("api/mobile/admin/auth/logout.php")
    suspend fun adminLogout(): ApiEnvelope<LogoutData>

    @GET("api/mobile/admin/dashboard.php")
    suspend fun adminDashboard(): ApiEnvelope<AdminDashboardData>

    /**
     * This and the next two GETs hit the same path, and only the type query tells them apart. The
     * declared return type is fixed per method, so passing, say, "offerings" here would decode an
     * offerings payload into FinancesTithesData; keep each default matching its return type.
     */
    @GET("api/mobile/admin/finances.php")
    suspend fun adminFinances(@Query("type") type: String = "tithes"): ApiEnvelope<FinancesTithesData>

    /**
     * Posting to finances.php shares the path with the three GETs; the body is decoded into an
     * untyped Map, so callers read result fields by key.
     */
    @POST("api/mobile/admin/finances.php")
    suspend fun adminAddFinance(@Body body: AddFinanceRequest): ApiEnvelope<Map<String, Any>>

    @GET("api/mobile/admin/finances.php")
    suspend fun adminFinancesOfferings(@Query("type") type: String = "offerings"): ApiEnvelope<FinancesOfferingsData>

    @GET("api/mobile/admin/finances.php")
    suspend fun adminFinancesExpenses(@Query("type") type: String = "expenses"): ApiEnvelope<FinancesExpensesData>

    @GET("api/mobile/admin/raffles.php")
    suspend fun adminRaffles(): ApiEnvelope<AdminRafflesData>

    /**
     * GET on this path lists raffles and POST performs an action described by the request body;
     * the result is an untyped Map.
     */
    @POST("api/mobile/admin/raffles.php")
    suspend fun adminRaffleAction(@Body body: AdminRaffleActionRequest): ApiEnvelope<Map<String, Any>>

    @GET("api/mobile/admin/announcements.php")
    suspend fun adminAnnouncements(): ApiEnvelope<AdminAnnouncementsData>

    @POST("api/mobile/admin/announcements.php")
    suspend fun adminCreateAnnouncement(@Body body: AdminCreateAnnouncementRequest): ApiEnvelope<Map<String, Any>>

    /**
     * All three filters are nullable and default to null, which makes Retrofit leave that
     * parameter out of the URL. With no arguments the request has no query string;
     * adminMembers(query = "ann") sends only q=ann.
     */
    @GET("api/mobile/admin/members.php")
    suspend fun adminMembers(
        @Query("q") query: String? = null,
        @Query("personId") personId: String? = null,
        @Query("frequency") frequency: String? = null,
    ): ApiEnvelope<AdminMembersData>

    /**
     * Shares actions.php with adminAction: GET with resource=form_options returns the option
     * lists, while POST carries the action itself.
     */
    @GET("api/mobile/admin/actions.php")
    suspend fun adminFormOptions(@Query("resource") resource: String = "form_options"): ApiEnvelope<AdminFormOptionsData>

    @POST("api/mobile/admin/actions.php")
    suspend fun adminAction(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope<AdminActionResponse>

    /**
     * All portal GETs below use portal.php, and the module default selects the dataset. Each
     * method's return type fits only its own module value, so overriding module would mismatch the
     * decoded type.
     */
    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalChildren(@Query("module") module: String = "children"): ApiEnvelope<AdminChildrenListData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalCommittees(@Query("module") module: String = "committees"): ApiEnvelope<AdminCommitteesData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalPledges(@Query("module") module: String = "pledges"): ApiEnvelope<AdminPledgesListData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalPayslips(@Query("module") module: String = "payslips"): ApiEnvelope<AdminPayslipsListData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalProgrammes(@Query("module") module: String = "programmes"): ApiEnvelope<AdminProgrammesListData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalBudget(@Query("module") module: String = "budget"): ApiEnvelope<AdminPortalBudgetData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalBudgetReport(@Query("module") module: String = "budget_report"): ApiEnvelope<AdminBudgetReportData>

    /**
     * yearFrom and yearTo are strings that are left out when null. For example,
     * adminPortalIeReport(yearFrom = "a") sends module=ie_report&yearFrom=a and no yearTo.
     */
    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalIeReport(
        @Query("module") module: String = "ie_report",
        @Query("yearFrom") yearFrom: String? = null,
        @Query("yearTo") yearTo: String? = null,
    ): ApiEnvelope<AdminIeReportData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalFiscalYears(@Query("module") module: String = "fiscal_years"): ApiEnvelope<FiscalYearsData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalTermPeriods(@Query("module") module: String = "term_periods"): ApiEnvelope<AdminTermPeriodsData>

    /**
     * committeeId is optional; when null only module=committee_members is sent.
     */
    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalCommitteeMembers(
        @Query("module") module: String = "committee_members",
        @Query("committeeId") committeeId: String? = null,
    ): ApiEnvelope<AdminPortalCommitteeMembersData>

    /**
     * The envelope wraps AdminChurchDto directly rather than a list wrapper like the other portal
     * calls.
     */
    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalChurch(@Query("module") module: String = "church"): ApiEnvelope<AdminChurchDto>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalMinutes(@Query("module") module: String = "minutes"): ApiEnvelope<AdminMinutesListData>

    @GET("api/mobile/admin/portal.php")
    suspend fun adminPortalActivityLogs(@Query("module") module: String = "activity_logs"): ApiEnvelope<AdminActivityLogsData>

    @POST("api/mobile/member/auth/login.php")
    suspend fun memberLogin(@Body body: MemberLoginRequest): ApiEnvelope<MemberLoginData>

    @POST("api/mobile/member/auth/logout.php")
    suspend fun memberLogout(): ApiEnvelope<LogoutData>

    @GET("api/mobile/member/session.php")
    suspend fun memberSession(): ApiEnvelope<MemberSessionData>

    @GET("api/mobile/member/profile.php")
    suspend fun memberProfileGet(): ApiEnvelope<MemberProfileData>

    @POST("api/mobile/member/profile.php")
    suspend fun memberProfileUpdate(@Body body: ProfileUpdateRequest): ApiEnvelope<ProfileUpdateResponse>

    @GET("api/mobile/member/announcements.php")
    suspend fun memberAnnouncements(): ApiEnvelope<AnnouncementsData>

    @GET("api/mobile/member/program.php")
    suspend fun memberProgram(): ApiEnvelope<ProgramData>

    @GET("api/mobile/member/commitment.php")
    suspend fun memberCommitment(): ApiEnvelope<CommitmentData>

    @GET("api/mobile/member/pledges.php")
    suspend fun memberPledges(): ApiEnvelope<PledgesData>

    /**
     * Both MoMo calls POST to momo.php. This one sends no query string, while memberMomoStatus
     * adds action=status, and that query value is what separates the two on the server.
     */
    @POST("api/mobile/member/momo.php")
    suspend fun memberMomoRequest(@Body body: MomoRequest): ApiEnvelope<MomoResponse>

    @POST("api/mobile/member/momo.php")
    suspend fun memberMomoStatus(
        @Query("action") action: String = "status",
        @Body body: MomoStatusRequest,
    ): ApiEnvelope<MomoResponse>

    @GET("api/mobile/member/raffles.php")
    suspend fun memberRaffles(): ApiEnvelope<RafflesData>

    @POST("api/mobile/member/raffles.php")
    suspend fun memberReserveRaffle(@Body body: ReserveRaffleRequest): ApiEnvelope<Map<String, Any>>

    /**
     * The roster call sends no action, while the thread call sends action=thread on the same path;
     * both decode into MessagesData.
     */
    @GET("api/mobile/member/messages.php")
    suspend fun memberMessagesRoster(): ApiEnvelope<MessagesData>

    /**
     * chatWith has no default and must be supplied. after is always sent, as 0 when omitted.
     */
    @GET("api/mobile/member/messages.php")
    suspend fun memberMessagesThread(
        @Query("action") action: String = "thread",
        @Query("chat_with") chatWith: Int,
        @Query("after") after: Int = 0,
    ): ApiEnvelope<MessagesData>

    /**
     * A send returns MessagesData, the same type as the roster and thread calls, so one model
     * parses all three.
     */
    @POST("api/mobile/member/messages.php")
    suspend fun memberSendMessage(@Body body: SendMessageRequest): ApiEnvelope<MessagesData>

    @GET("api/mobile/member/notifications.php")
    suspend fun memberNotifications(): ApiEnvelope<NotificationsData>

    @POST("api/mobile/member/notifications.php")
    suspend fun memberMarkNotifications(@Body body: MarkNotificationsRequest): ApiEnvelope<Map<String, Any>>

    /**
     * The member status call defaults type to public, but the member past-broadcasts call defaults
     * to all.
     */
    @GET("api/mobile/member/radio.php")
    suspend fun memberRadioStatus(
        @Query("action") action: String = "status",
        @Query("type") type: String = "public",
    ): ApiEnvelope<RadioData>

    /**
     * Paging uses limit and offset. With the default limit of 50, the third page is offset = 2 ×
     * 50 = 100.
     */
    @GET("api/mobile/member/radio.php")
    suspend fun memberRadioPastBroadcasts(
        @Query("action") action: String = "past_broadcasts",
        @Query("type") type: String = "all",
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0,
    ): ApiEnvelope<PastBroadcastsData>

    /**
     * broadcastId is required; action=audio selects the audio lookup on the shared radio path.
     */
    @GET("api/mobile/member/radio.php")
    suspend fun memberRadioAudio(
        @Query("action") action: String = "audio",
        @Query("broadcast_id") broadcastId: Int,
    ): ApiEnvelope<RadioAudioData>

    /**
     * The member and public Bible calls take the same parameters and return BibleData, and
     * translation defaults to "kjv" in both.
     */
    @GET("api/mobile/member/bible.php")
    suspend fun memberBible(
        @Query("book") book: String,
        @Query("chapter") chapter: Int,
        @Query("translation") translation: String = "kjv",
    ): ApiEnvelope<BibleData>

    /**
     * Matches memberRadioStatus in parameters and return type but uses the public path.
     */
    @GET("api/mobile/public/radio.php")
    suspend fun publicRadioStatus(
        @Query("action") action: String = "status",
        @Query("type") type: String = "public",
    ): ApiEnvelope<RadioData>

    /**
     * Unlike the member variant, type defaults to public here, so callers get public broadcasts
     * unless they pass another type.
     */
    @GET("api/mobile/public/radio.php")
    suspend fun publicRadioPastBroadcasts(
        @Query("action") action: String = "past_broadcasts",
        @Query("type") type: String = "public",
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0,
    ): ApiEnvelope<PastBroadcastsData>

    @GET("api/mobile/public/radio.php")
    suspend fun publicRadioAudio(
        @Query("action") action: String = "audio",
        @Query("broadcast_id") broadcastId: Int,
    ): ApiEnvelope<RadioAudioData>

    @GET("api/mobile/public/bible.php")
    suspend fun publicBible(
        @Query("book") book: String,
        @Query("chapter") chapter: Int,
        @Query("translation") translation: String = "kjv",
    ): ApiEnvelope<BibleData>

    /**
     * Takes no parameters and returns the church branding data.
     */
    @GET("api/mobile/public/branding.php")
    suspend fun publicBranding(): ApiEnvelope<ChurchBrandingData>

    @POST("api/mobile/register.php")
    suspend fun publicRegister(@Body body: MemberRegisterRequest): ApiEnvelope<MemberRegisterResponse>

    @POST("api/mobile/first_login.php")
    suspend fun publicFirstLogin(@Body body: FirstLoginRequest): ApiEnvelope<FirstLoginData>

    @POST("api/mobile/forgot_password.php")
    suspend fun publicForgotPassword(@Body body: ForgotPasswordRequest): ApiEnvelope<PublicMessageData>

    /**
     * Takes no parameters; the version data comes back in the usual envelope.
     */
    @GET("api/mobile/app_version.php")
    suspend fun appVersion(): ApiEnvelope<AppVersionData>
}
