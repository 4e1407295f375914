// Branches of FeedbackFragment that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Statements left out (wave 3): they call what stands nowhere in the tree and their job can't be read.
package app.fragments.profile.settings

import providers.feedbackRepository

private fun leftOutStatements() {
    // FeedbackFragment.kt:266 (in sendFeedback, before the form is built): a no-argument call whose result
    // is not used; providers.feedbackRepository stands nowhere and the request itself is sent by ApiClient below.
    feedbackRepository()
}
