package app.conversations

import io.reactivex.ObservableSource

/** The conversation chains' name for [app.zaldara.ErrorActionWrapper] in its kind-first form, typed for flatMap. */
typealias NextActions = app.zaldara.ErrorActionWrapper<Any?, ObservableSource<Any?>>
