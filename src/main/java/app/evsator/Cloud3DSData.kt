package app.evsator

import androidx.compose.foundation.lazy.layout.zzal

/**
 * Данные для прохождения проверки 3-D Secure
 *
 * @param callback Обратный вызов в случае успеха
 * @param errorCallback Обратный вызов в случае ошибки
 */
data class Cloud3DSData(
    val orderId: String,

    val url: String,
    val PaReq: String,
    val MD: String,
    val TermUrl: String,

    val callback: zzal,
    val errorCallback: (Any?) -> Unit,
)
