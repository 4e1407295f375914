package app.fragments.plan.guide

import platform.Config

// Statement of ZoomTutorialFragment left out: it names platform.Config, which stands nowhere in the tree,
// and its job (reading "the shared defaults so their holder is initialized") can't be read from any
// caller or sibling; kept aside, not built: see README.

private fun leftOutStatements() {
    // stood in ZoomTutorialFragment's init block (line 34), after its comment
        Config.defaults
}
