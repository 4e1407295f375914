// Statement of SpellingWordButtonHost left out: the `visible` argument of LoadingTextButton
// (= kotlin.jvm.internal.zzk.zza), which has no such parameter; which of its flags `visible` was
// can't be read (its only caller passes true); kept aside, not built: see README
package app.board

private fun leftOutStatements() {
    LoadingTextButton(
            // stood at SpellingWordButtonHost.kt:28, the last argument of the call
            visible = visible
    )
}
