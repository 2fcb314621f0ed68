package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composer

class AdminDashboardComponentsKtExternalSyntheticLambda6(
    private val text: String,
    private val firstList: List<*>,
    private val secondList: List<*>,
    private val otherText: String,
    private val thirdList: List<*>,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Any?> {
    /**
     * Forwards the captured arguments plus the composer and force value to adminDashboardLambda6
     * unchanged.
     */
    override fun invoke(composer: Composer, force: Int): Any? =
        adminDashboardLambda6(text, firstList, secondList, otherText, thirdList, changed, defaults, composer, force)
}
