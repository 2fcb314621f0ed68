/*
 * Lets the user choose the church server behind the app, either by typing a website address or by
 * tapping a church loaded from the registry. Both paths call connect, which normalizes the
 * address, has the registry validate it, stores the validated base URL and any branding through
 * the container, and only then calls onChurchSelected. Input, loading flag, error text and church
 * list live in remembered Compose state, so they survive recomposition but reset when the screen
 * leaves composition. A failure at any step shows as red text under the field.
 */
package com.obrefen.elusutfu.feature.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.RegistryChurchDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.core.server.ChurchServerStore
import com.obrefen.elusutfu.feature.auth.loginFieldColors
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted
import kotlinx.coroutines.launch

@Composable
fun ChurchServerSetupScreen(
    container: AppContainer,
    onChurchSelected: () -> Unit
) {
    var urlInput by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var churches by remember { mutableStateOf<List<RegistryChurchDto>>(emptyList()) }
    val scope = rememberCoroutineScope()

    // The registry list is optional; failures leave it empty.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this fetch runs once when the screen enters composition, not on each
        // recomposition.
        runCatching {
            // The list is assigned only on success, so after a failed call it stays empty and the
            // registry section below is never drawn.
            churches = container.registryApi.service.listChurches().unwrapApi().churches
        }
    }

    // Shared by the Continue button and every registry row, so both kinds of selection go through
    // the same validation and saving steps.
    fun connect(rawUrl: String) {
        // Returns early while an attempt is in progress, on top of the disabled button and rows.
        if (isLoading) return
        scope.launch {
            isLoading = true
            // Clears the previous attempt's message before the new one starts.
            error = null
            try {
                // A null result is turned into an exception so a bad address takes the same catch
                // path as a failed network call.
                val normalized = ChurchServerStore.normalizeBaseUrl(rawUrl)
                    ?: throw IllegalArgumentException("Enter a valid church website URL.")
                val validated = container.registryApi.service
                    .validateChurch(normalized)
                    .unwrapApi()
                // The server stored is the registry's validated baseUrl, not the typed text, so
                // typing "mychurch.example" saves whatever address the registry returns for it.
                container.selectChurchServer(validated.baseUrl)
                // Branding is saved only when the registry sends some; a null leaves the branding
                // store as it was.
                validated.branding?.let { container.brandingStore.save(it) }
                // Reached only after both saves succeed; any throw above skips the callback and
                // the screen stays put.
                onChurchSelected()
            } catch (e: Throwable) {
                error = e.parseApiError()
            } finally {
                // Runs on success and failure alike, so the button is enabled again and the
                // spinner is removed either way.
                isLoading = false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(24.dp))
        Text("Welcome to DCM", color = DcmGold, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(
            "Enter your church website to load your church’s app experience.",
            color = DcmMuted,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp, bottom = 24.dp)
        )
        OutlinedTextField(
            value = urlInput,
            onValueChange = { urlInput = it; error = null },
            label = { Text("Church website") },
            placeholder = { Text("mychurch.example") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors()
        )
        // error is a delegated local, which Kotlin cannot smart-cast, so orEmpty is needed even
        // inside this null check.
        if (error != null) {
            Text(error.orEmpty(), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 10.dp))
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = { connect(urlInput) },
            enabled = !isLoading && urlInput.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black)
        ) {
            if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
            else Text("Continue")
        }

        if (churches.isNotEmpty()) {
            HorizontalDivider(Modifier.padding(vertical = 24.dp), color = DcmMuted.copy(alpha = 0.3f))
            Text("Or choose a registered church", color = Color.White, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(12.dp))
            churches.forEach { church ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.medium)
                        .background(Color(0x22FFFFFF))
                        .clickable(enabled = !isLoading) { connect(church.baseUrl) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The gap after the logo is inside this branch, so rows without a logo start
                    // their text at the left edge.
                    if (!church.logoUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = church.logoUrl,
                            contentDescription = church.name,
                            modifier = Modifier.size(44.dp).clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(Modifier.width(12.dp))
                    }
                    Column(Modifier.weight(1f)) {
                        Text(church.name, color = Color.White, fontWeight = FontWeight.SemiBold)
                        Text(church.baseUrl.trimEnd('/'), color = DcmMuted, style = MaterialTheme.typography.bodySmall)
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
        }

        Spacer(Modifier.height(24.dp))
        Text(
            "Tip: use your church subdomain, for example mychurch.example",
            color = DcmMuted,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center
        )
    }
}
