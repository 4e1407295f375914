package app.fragments.crosswords

import app.billing.AppActions

/**
 * Statements of CrosswordsWorkFragment that set a member standing nowhere in the tree
 * (MainActivity.hidePotentiallyRemoved: no class declares or reads it, so its job can't be read);
 * kept aside, not built: see README.
 */
private fun leftOutStatements() {
    // CrosswordsWorkFragment.closeAlertOkPressed, stood before showLoader() (first-commit line 826):
            // Set to false for the time the words are being sent, and back to true in
            // onCrosswordSent.
            AppActions.activity?.hidePotentiallyRemoved = false

    // CrosswordsWorkFragment.onCrosswordSent, first statement (first-commit line 864):
        AppActions.activity?.hidePotentiallyRemoved = true
}
