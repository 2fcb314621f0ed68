package com.obrefen.elusutfu.core.network

import com.obrefen.elusutfu.core.server.ChurchServerStore
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each call to the church the person picked: the placeholder base URL's scheme, host and
 * port are replaced by the stored church server's, and the church's path prefix goes before the
 * call's path.
 */
class DynamicChurchHostInterceptor(private val churchServerStore: ChurchServerStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // If no church URL is stored, or it does not parse, the call goes to the placeholder host
        // unchanged.
        val church = churchServerStore.baseUrl?.toHttpUrlOrNull() ?: return chain.proceed(original)
        // The trailing slash is dropped so only one slash joins prefix and path: a base of /app/
        // plus /api/x gives /app/api/x.
        val prefix = church.encodedPath.trimEnd('/')
        // Query and fragment come from the original URL, so only the origin and path change.
        val url = original.url.newBuilder()
            .scheme(church.scheme)
            .host(church.host)
            .port(church.port)
            .encodedPath(prefix + original.url.encodedPath)
            .build()
        return chain.proceed(original.newBuilder().url(url).build())
    }
}
