package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composer

// Recomposition callback: re-runs the member form with the captured field values, change callbacks and change flags.
class AdminMemberScreensKtExternalSyntheticLambda0(text0: String, action0: Function1<String,Unit>, text1: String, action1: Function1<String,Unit>, text2: String, action2: Function1<String,Unit>, text3: String, action3: Function1<String,Unit>, text4: String, action4: Function1<String,Unit>, text5: String, action5: Function1<String,Unit>, text6: String, action6: Function1<String,Unit>, text7: String, action7: Function1<String,Unit>, text8: String, action8: Function1<String,Unit>, text9: String, action9: Function1<String,Unit>, text10: String, action10: Function1<String,Unit>, text11: String, action11: Function1<String,Unit>, text12: String, action12: Function1<String,Unit>, text13: String, action13: Function1<String,Unit>, text14: String, action14: Function1<String,Unit>, text15: String, action15: Function1<String,Unit>, text16: String, action16: Function1<String,Unit>, `$changed`: Int, `$changed1`: Int, `$changed2`: Int, `$changed3`: Int) : Function2<Composer,Int,Unit> {
  /**
   * Each text field is paired with the action that follows it. The index ties a value to its
   * change callback, so text3 is always forwarded next to action3.
   */
  public val `f$text0`: String

  public val `f$action0`: Function1<String,Unit>

  public val `f$text1`: String

  public val `f$action1`: Function1<String,Unit>

  public val `f$text2`: String

  public val `f$action2`: Function1<String,Unit>

  public val `f$text3`: String

  public val `f$action3`: Function1<String,Unit>

  public val `f$text4`: String

  public val `f$action4`: Function1<String,Unit>

  public val `f$text5`: String

  public val `f$action5`: Function1<String,Unit>

  public val `f$text6`: String

  public val `f$action6`: Function1<String,Unit>

  public val `f$text7`: String

  public val `f$action7`: Function1<String,Unit>

  public val `f$text8`: String

  public val `f$action8`: Function1<String,Unit>

  public val `f$text9`: String

  public val `f$action9`: Function1<String,Unit>

  public val `f$text10`: String

  public val `f$action10`: Function1<String,Unit>

  public val `f$text11`: String

  public val `f$action11`: Function1<String,Unit>

  public val `f$text12`: String

  public val `f$action12`: Function1<String,Unit>

  public val `f$text13`: String

  public val `f$action13`: Function1<String,Unit>

  public val `f$text14`: String

  public val `f$action14`: Function1<String,Unit>

  public val `f$text15`: String

  public val `f$action15`: Function1<String,Unit>

  public val `f$text16`: String

  public val `f$action16`: Function1<String,Unit>

  /**
   * The four change flags are passed through unchanged. The called form function reads them, and
   * this class never inspects them.
   */
  public val `f$changed`: Int

  public val `f$changed1`: Int

  public val `f$changed2`: Int

  public val `f$changed3`: Int

  /**
   * The assignment order here does not matter. Only the argument order in invoke must match the
   * parameter order of the form function.
   */
  init {
    this.`f$text0` = text0
    this.`f$action0` = action0
    this.`f$text1` = text1
    this.`f$action1` = action1
    this.`f$text2` = text2
    this.`f$action2` = action2
    this.`f$text3` = text3
    this.`f$action3` = action3
    this.`f$text4` = text4
    this.`f$action4` = action4
    this.`f$text5` = text5
    this.`f$action5` = action5
    this.`f$text6` = text6
    this.`f$action6` = action6
    this.`f$text7` = text7
    this.`f$action7` = action7
    this.`f$text8` = text8
    this.`f$action8` = action8
    this.`f$text9` = text9
    this.`f$action9` = action9
    this.`f$text10` = text10
    this.`f$action10` = action10
    this.`f$text11` = text11
    this.`f$action11` = action11
    this.`f$text12` = text12
    this.`f$action12` = action12
    this.`f$text13` = text13
    this.`f$action13` = action13
    this.`f$text14` = text14
    this.`f$action14` = action14
    this.`f$text15` = text15
    this.`f$action15` = action15
    this.`f$text16` = text16
    this.`f$action16` = action16
    this.`f$changed` = `$changed`
    this.`f$changed1` = `$changed1`
    this.`f$changed2` = `$changed2`
    this.`f$changed3` = `$changed3`
  }

  /**
   * p1 is the composer for the re-run, and p2 is handed on as received. Every captured value is
   * read at call time, so a re-run shows the values captured when this object was built, not later
   * edits.
   */
  public override operator fun invoke(p1: Composer, p2: Int) {
    // The arguments run as pairs 0 to 16, then the four flags, then p1 and p2. Adding or removing
    // a field means changing this list, the constructor and the fields together.
    `adminMemberScreensLambda$11$lambda$10`(`f$text0`, `f$action0`, `f$text1`, `f$action1`, `f$text2`, `f$action2`, `f$text3`, `f$action3`, `f$text4`, `f$action4`, `f$text5`, `f$action5`, `f$text6`, `f$action6`, `f$text7`, `f$action7`, `f$text8`, `f$action8`, `f$text9`, `f$action9`, `f$text10`, `f$action10`, `f$text11`, `f$action11`, `f$text12`, `f$action12`, `f$text13`, `f$action13`, `f$text14`, `f$action14`, `f$text15`, `f$action15`, `f$text16`, `f$action16`, `f$changed`, `f$changed1`, `f$changed2`, `f$changed3`, p1, p2)
  }
}
