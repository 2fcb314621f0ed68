package com.obrefen.elusutfu.ui.theme

// Lower-case spellings used by some screens; each is the same value as in Color.kt (a file of
// its own, so the JVM getters do not clash).
val dcmGold get() = DcmGold
val dcmMuted get() = DcmMuted
val dcmGray800 get() = DcmGray800
val dcmError get() = DcmError
