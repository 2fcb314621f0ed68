/*
 * Hands the one shared container from the application to the Compose tree, where AppUpdateGate
 * wraps DcmRoot inside the theme.
 */
package com.obrefen.elusutfu

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.obrefen.elusutfu.ui.AppUpdateGate
import com.obrefen.elusutfu.ui.DcmRoot
import com.obrefen.elusutfu.ui.theme.DcmTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application's onCreate has already set container before any activity is created.
        val container = (application as DcmApplication).container
        setContent {
            DcmTheme {
                AppUpdateGate(container) {
                    DcmRoot(container)
                }
            }
        }
    }
}
