package app.conversations

import io.reactivex.ObservableSource

/**
 * The conversation chains' name for [app.zaldara.ErrorActionWrapper] (function first, then kind), typed
 * for flatMap; map and doOnError take it as well (the value is handed on unchecked).
 */
typealias ActionWrapper = app.zaldara.ErrorActionWrapper<Any?, ObservableSource<Any?>>
