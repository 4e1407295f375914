package com.google.android.gms.internal.measurement

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's lesson list: [header] as the list's first item, then [content]'s items; [footer] stays
 * pinned below the list. A null [state] gets a remembered one.
 */
@Composable
fun PELazyColumn(
    modifier: Modifier,
    state: LazyListState?,
    header: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    content: LazyListScope.() -> Unit
) {
    Column(modifier) {
        LazyColumn(Modifier.weight(1f), state ?: rememberLazyListState()) {
            item { header() }
            content()
        }
        footer()
    }
}
