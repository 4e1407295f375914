/*
 * Hosts a browser-based payment step and turns its outcome into an activity result carrying a
 * YPayResult under RESULT_KEY. onCreate gets a PaymentViewModel from Connector, hides the polling
 * widgets and hands the SHORT_URL extra to the view model. It then starts two collectors, one on
 * the view model's state flow and one on its events flow. A result arrives either through those
 * flows or as a deep link delivered to onNewIntent. onStart relaunches the redirect job on each
 * start, while onStop and onDestroy cancel the view model's jobs.
 */
package com.yandex.pay.internal.strategy.chrome.presentation

import analytics.ChromeTabEvent
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import bars.BarsController
import com.puzzleenglish.main.R
import com.puzzleenglish.main.databinding.YpayActivityChromeTabBinding
import com.yandex.pay.Metadata
import com.yandex.pay.OrderId
import com.yandex.pay.YPayResult
import decor.DecorFitting
import insets.BarsControllerApi30
import insets.BarsControllerApi35
import insets.InsetsListener
import insets.LegacyBarsController
import insets.ViewInsets
import insets.WindowInsetsData
import keyboard.KeyboardController
import kotlinx.coroutines.launch
import payment.session.PaymentViewModel
import systembars.BarScrims
import systembars.BarSetup
import systembars.BarSetupApi28
import systembars.BarSetupApi29
import systembars.BarSetupApi30
import systembars.BarStyle

/**
 * Bundle key that keeps waitingForResult across recreation; RESULT_KEY is the extra that holds the
 * YPayResult in every result intent.
 */
private const val WAIT_RESULT_MARK = "wait_result_mark"
private const val SHORT_URL = "short_url"
private const val RESULT_KEY = "result_key"

internal class ChromeTabPaymentActivity : AppCompatActivity(), InsetsListener {
    private lateinit var binding: YpayActivityChromeTabBinding
    /**
     * Built on first access; it is null when Connector has no instance for this context, and then
     * every viewModel?. call below does nothing.
     */
    private val viewModel: PaymentViewModel? by lazy {
        val connector = Connector.getInstance(this)
            ?: return@lazy null
        connector.createViewModel(this)
    }

    /**
     * Mirrors the WaitingForResult state and is saved in onSaveInstanceState; finishWithResult
     * resets it to false.
     */
    private var waitingForResult: Boolean = false
    /**
     * Set to true on each path that sets a result and finishes.
     */
    private var resultSent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bar styles are applied to the window before super.onCreate and before any content view
        // exists.
        setupStatusBar()
        super.onCreate(savedInstanceState)
        // Only a recreated activity restores the flag; a fresh launch keeps false.
        if (savedInstanceState != null) {
            waitingForResult = savedInstanceState.getBoolean(WAIT_RESULT_MARK)
        }

        // Without a view model the activity returns Cancelled with RESULT_FIRST_USER and requests
        // finish; onCreate still goes on with the layout setup below.
        if (viewModel == null) {
            finishWithResult(YPayResult.Cancelled)
        }

        binding = YpayActivityChromeTabBinding.inflate(layoutInflater)
        setupInsets()

        // Every polling widget starts hidden; showPollingState reveals them once the view model
        // reports InProgress.
        with(binding) {
            ypayLoadingProgress.isVisible = false
            ypayClose.isVisible = false
            ypayLoadingTitle.isVisible = false
            ypayLoadingSubtitle.isVisible = false
            ypayLogo.isVisible = false
            openBrowserButton.isVisible = false
        }

        setContentView(binding.root)
        with(binding) {
            // A manual close returns Cancelled with RESULT_CANCELED, unlike finishWithResult,
            // which uses RESULT_FIRST_USER.
            ypayClose.setOnClickListener {
                val intent = Intent().also {
                    it.putExtra(RESULT_KEY, YPayResult.Cancelled)
                }

                setResult(RESULT_CANCELED, intent)
                finish()
                resultSent = true
            }
            // Hands the payment to the view model's browser flow and closes this screen without
            // setting a result here.
            openBrowserButton.setOnClickListener {
                viewModel?.startPaymentBrowserAuth(this@ChromeTabPaymentActivity)
                finish()
            }
        }

        // A launch without the SHORT_URL extra finishes at once, before either collector starts.
        val uri = intent.getStringExtra(SHORT_URL) ?: return finish()
        viewModel?.run {
            redirectId = uri
        }

        // Both collectors run side by side as children of lifecycleScope and end when the activity
        // is destroyed.
        lifecycleScope.launch {
            launch { awaitBrowserResult() }
            launch { awaitPollingStatus() }
        }
    }

    override fun onDestroy() {
        viewModel?.cancelJobs()
        super.onDestroy()
    }

    /**
     * Receives the redirect back from the browser. Each delivery reports ChromeTabEvent(true), and
     * the result query parameter then decides the outcome; metadata, when present, is wrapped in
     * Metadata and attached to the success and failure results.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel?.run {
            val loggerWrapper = loggerWrapper
            if (loggerWrapper != null) {
                loggerWrapper.report(ChromeTabEvent(true))
            }
        }

        val data = intent.data
        if (data != null) {
            val metadata = data.getQueryParameter("metadata")
                ?.let { Metadata(it) }
            // Example: result=success&orderId=42 gives Success(OrderId("42")), while success
            // without an orderId, failure, error or any other value gives Failure with its own
            // message. cancel or abort gives Cancelled, and a missing result parameter falls into
            // the else branch.
            when (data.getQueryParameter("result")) {
                "cancel", "abort" -> finishWithResult(YPayResult.Cancelled)
                "success" -> {
                    val rawOrderId = data.getQueryParameter("orderId")
                    if (rawOrderId != null) {
                        finishWithResult(
                            YPayResult.Success(
                                orderId = OrderId(rawOrderId),
                                metadata = metadata,
                            )
                        )
                    } else {
                        finishWithResult(
                            YPayResult.Failure(
                                message = "failed to parse order ID",
                                metadata = metadata,
                            )
                        )
                    }
                }

                "failure", "error" -> finishWithResult(
                    YPayResult.Failure(
                        message = "transaction error",
                        metadata = metadata,
                    )
                )

                else -> finishWithResult(
                    YPayResult.Failure(
                        message = "incorrect payment url",
                        metadata = metadata,
                    )
                )
            }
        } else {
            // An intent without a data URI counts as a cancellation.
            finishWithResult(YPayResult.Cancelled)
        }
    }

    override fun onStart() {
        super.onStart()
        // ChromeTabEvent(false) is reported only while initialized is false, and the flag is then
        // cleared.
        viewModel?.run {
            if (!initialized) {
                val loggerWrapper = loggerWrapper
                if (loggerWrapper != null) {
                    loggerWrapper.report(ChromeTabEvent(false))
                }
            }
            initialized = false
            // The previous redirect job is cancelled before a new one runs getUrl(url), so
            // repeated starts do not stack jobs launched here.
            redirectJob?.cancel(null)
            redirectJob = viewModelScope.launch { getUrl(url) }
        }
    }

    override fun onStop() {
        // cancelJobs is called both here and in onDestroy, so work stops whenever the screen is no
        // longer visible.
        viewModel?.cancelJobs()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(WAIT_RESULT_MARK, waitingForResult)
        super.onSaveInstanceState(outState)
    }

    /**
     * Collects state for as long as lifecycleScope lives and returns at once when viewModel is
     * null. The terminal states each set a result and finish: Failure and Cancelled with
     * RESULT_CANCELED, Success with RESULT_OK. Metadata is passed only when the state carries it;
     * otherwise the overload without metadata is used.
     */
    private suspend fun awaitBrowserResult() {
        viewModel?.state?.collect { state ->
            when (state) {
                is PaymentState.Initialized -> Unit

                is PaymentState.Opened -> Unit

                is PaymentState.Starting -> Unit

                is PaymentState.Failure -> {
                    val intent = Intent().also {
                        it.putExtra(
                            RESULT_KEY,
                            state.metadata?.let { metadata ->
                                YPayResult.Failure(state.message, metadata)
                            } ?: YPayResult.Failure(
                                state.message
                            )
                        )
                    }

                    setResult(RESULT_CANCELED, intent)
                    finish()
                    resultSent = true
                }

                is PaymentState.InProgress -> showPollingState()

                is PaymentState.Cancelled -> {
                    val intent = Intent().also {
                        it.putExtra(RESULT_KEY, YPayResult.Cancelled)
                    }
                    setResult(RESULT_CANCELED, intent)
                    finish()
                    resultSent = true
                }

                is PaymentState.Success -> {
                    val intent = Intent().also {
                        it.putExtra(
                            RESULT_KEY,
                            state.metadata?.let { metadata ->
                                YPayResult.Success(state.orderId, metadata)
                            } ?: YPayResult.Success(state.orderId)
                        )
                    }

                    setResult(RESULT_OK, intent)
                    finish()
                    resultSent = true
                }

                is PaymentState.WaitingForResult -> waitingForResult = state.value
            }
        }
    }

    /**
     * WaitingPollingStatusEvent puts the open-browser button into its loading look;
     * YPayResultEvent returns the carried result with RESULT_CANCELED, whatever kind of result it
     * is.
     */
    private suspend fun awaitPollingStatus() {
        viewModel?.events?.collect { event ->
            when(event) {
                is WaitingPollingStatusEvent -> binding.run {
                    openBrowserButton.state = openBrowserButton.state.copy(
                        isLoading = true,
                    )
                }
                is YPayResultEvent -> {
                    val intent = Intent().also {
                        it.putExtra(RESULT_KEY, event.result)
                    }

                    setResult(RESULT_CANCELED, intent)
                    resultSent = true
                    finish()
                }
            }
        }
    }

    /**
     * Reveals all polling widgets together; only the state collector calls it, on InProgress.
     */
    private fun showPollingState() = binding.run {
        openBrowserButton.isVisible = true
        ypayLoadingSubtitle.isVisible = true
        ypayLoadingTitle.isVisible = true
        ypayLoadingProgress.isVisible = true
        ypayClose.isVisible = true
        ypayLogo.isVisible = true

        ypayLoadingTitle.text = getString(R.string.ypay_polling_order_status_title)
        ypayLoadingSubtitle.text = getString(R.string.ypay_polling_order_status_subtitle)

        // copy keeps the button's other state fields, such as isLoading, and changes only the text
        // and the enabled flag.
        openBrowserButton.state = openBrowserButton.state.copy(
            text = getString(R.string.ypay_polling_order_status_button),
            isEnabled = true,
        )
    }

    /**
     * Pads the root view by the insets of the given type mask and returns CONSUMED, so this
     * padding is where those insets are handled.
     */
    override fun onApplyInsets(v: View, insets: WindowInsetsData): WindowInsetsData {
        // system bar types mask
        val bars = insets.impl.getInsets(519)
        v.setPadding(
            /* left = */ bars.left,
            /* top = */ bars.top,
            /* right = */ bars.right,
            /* bottom = */ bars.bottom,
        )
        return WindowInsetsData.CONSUMED
    }

    /**
     * Chooses a bars controller by API level (35 and up, 30 and up, older) and asks for a light
     * status bar appearance only outside night mode. It turns off decor fitting so content draws
     * behind the bars and routes insets to onApplyInsets.
     */
    private fun setupInsets() {
        window.statusBarColor = getColor(R.color.ypay_surface_elevated_0)
        val keyboardController = KeyboardController(window.decorView)
        val controller: BarsController = when {
            Build.VERSION.SDK_INT >= 35 -> BarsControllerApi35(window, keyboardController)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> BarsControllerApi30(window, keyboardController)
            else -> LegacyBarsController(window, keyboardController)
        }
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        controller.setLightStatusBars(!isNightMode)
        DecorFitting.setFitsSystemWindows(window, false)
        ViewInsets.setInsetsListener(binding.root, this)
    }

    /**
     * Configures edge-to-edge styles of the status and navigation bars.
     */
    private fun setupStatusBar() {
        // Night mode is read from the uiMode flags; the same lambda feeds both bar styles and
        // gives the detector value passed twice to setUpBars.
        val detectDarkMode: (Resources) -> Boolean = { resources ->
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        val statusBarStyle = BarStyle(Color.TRANSPARENT, Color.TRANSPARENT, detectDarkMode)
        val navigationBarStyle = BarStyle(BarScrims.LIGHT, BarScrims.DARK, detectDarkMode)
        val decorView = window.decorView
        val detector = detectDarkMode(decorView.resources)

        // Picks the newest BarSetup variant the running API level supports: 30 and up, 29, 28,
        // otherwise the base one.
        val barSetup: BarSetup = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> BarSetupApi30()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> BarSetupApi29()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> BarSetupApi28()
            else -> BarSetup()
        }
        barSetup.setUpBars(
            statusBarStyle,
            navigationBarStyle,
            window,
            decorView,
            detector,
            detector,
        )
        barSetup.adjustCutoutMode(window)
    }

    /**
     * Shared exit for the deep-link and missing-view-model paths: it stores the result under
     * RESULT_KEY, sets RESULT_FIRST_USER, clears waitingForResult and finishes.
     */
    private fun finishWithResult(result: Parcelable) {
        val intent = Intent().also {
            it.putExtra(RESULT_KEY, result)
        }

        setResult(RESULT_FIRST_USER, intent)
        waitingForResult = false
        finish()
        resultSent = true
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
