package app.compose2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner
import factories.FactoryLambdas
import lang.DeprecationMarker

// Reuses the lifecycle owner local published by Compose UI when it can be found reflectively
// and is not marked; otherwise a static local with a default factory is created.
val localLifecycleOwner = run {
    // Any failure while looking up or calling the getter, or a result of another type, falls
    // through to the static local below.
    val provided = runCatching {
        val loader = LifecycleOwner::class.java.classLoader
        val partial =
            loader!!.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
                .getMethod("getLocalLifecycleOwner")
        // A getter carrying DeprecationMarker is not used, even if it could be invoked.
        val redirected = partial.annotations.any { it is DeprecationMarker }
        if (redirected) null else partial.invoke(null) as? ProvidableCompositionLocal<*>
    }.getOrNull()

    provided ?: staticCompositionLocalOf<LifecycleOwner>(FactoryLambdas(20))
}
