/*
 * Shows a two-phase launch splash over a yellow-to-orange radial gradient and then calls
 * onFinished. AppLaunchSplash starts from the cached branding, may refresh it inside one
 * coroutine, and switches from the Logo phase to the ChurchName phase after a fixed delay.
 * ChurchSplashLogo draws the church logo from its URL, falling back to the launcher icon. When no
 * church server is stored, both phases show the app's own icon and fixed text instead of branding.
 */
package com.obrefen.elusutfu.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.obrefen.elusutfu.R
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.ChurchBrandingData

import kotlinx.coroutines.delay

@Composable
fun AppLaunchSplash(
    container: AppContainer,
    onFinished: () -> Unit,
    requireChurchServer: Boolean = true
) {
    var phase by remember { mutableStateOf(SplashPhase.Logo) }
    // Seeded from the stored branding so the first frame has content; it is replaced once the
    // refresh returns.
    var branding by remember { mutableStateOf(container.brandingStore.current()) }
    // Read on every recomposition, but the effect below keeps the value from the first composition
    // because its key never changes.
    val hasChurch = container.churchServerStore.hasChurchServer()

    LaunchedEffect(Unit) {
        // The refresh is skipped only when no church server is stored and requireChurchServer is
        // false, so with the default true it runs even without a church.
        if (hasChurch || requireChurchServer) {
            branding = container.brandingStore.refreshQuietly()
        }
        // The refresh runs before this delay, so the Logo phase lasts the refresh time plus 1400
        // ms and the whole splash lasts that plus another 1400 ms.
        delay(1400)
        phase = SplashPhase.ChurchName
        delay(1400)
        // If the splash leaves composition before this point, the effect is cancelled and
        // onFinished is never called.
        onFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(Color(0xFFFFE066), Color(0xFFFF8C42))
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        when (phase) {
            SplashPhase.Logo -> if (hasChurch) {
                ChurchSplashLogo(branding)
            } else {
                Image(
                    painter = painterResource(R.drawable.ic_launcher),
                    contentDescription = stringResource(R.string.app_name),
                    modifier = Modifier.size(120.dp)
                )
            }
            SplashPhase.ChurchName -> Column(
                modifier = Modifier.padding(horizontal = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (hasChurch) {
                    // Drawn at 72 dp here, smaller than the 120 dp logo in the first phase, to
                    // leave room for the name below it.
                    ChurchSplashLogo(branding, size = 72.dp)
                    Text(
                        text = branding.churchName.ifBlank { stringResource(R.string.church_name) },
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                } else {
                    Text("DCM", color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Text(
                        "Digital Church Management",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
private fun ChurchSplashLogo(
    branding: ChurchBrandingData,
    size: Dp = 120.dp
) {
    // Trimming first means a URL of only spaces becomes null and takes the local-icon branch.
    val logoUrl = branding.logoUrl?.trim()?.takeIf { it.isNotBlank() }
    if (logoUrl != null) {
        // The launcher icon shows while the image loads and again if loading fails, so the slot is
        // never empty; the remote image is cropped to a circle.
        AsyncImage(
            model = logoUrl,
            contentDescription = branding.churchName,
            modifier = Modifier
                .size(size)
                .clip(CircleShape),
            placeholder = painterResource(R.drawable.ic_launcher),
            error = painterResource(R.drawable.ic_launcher),
            contentScale = ContentScale.Crop
        )
    } else {
        // Unlike the remote logo, this icon is not clipped to a circle.
        Image(
            painter = painterResource(R.drawable.ic_launcher),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.size(size)
        )
    }
}
