/*
 * A bordered row holding a full-size spinner of sort choices. It opens on the given index and
 * reports the position of each selection through sortSelectedCallback.
 */
package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.billing.AppActions.activity
import app.callbacks2.scaled
import app.callbacks2.setStrokeBackground
import app.callbacks2.textScale

/**
 * Spinner component for sort selection
 *
 * @property sortSelectedCallback Function1<Int, Unit>?
 * @property spinner Spinner
 * @constructor
 */
class SortSpinnerView constructor(selectedSortIndex : Int, sortChoiceList : List<String>) :
    LineContainerLayout(height = LayoutSizes.ROW_HEIGHT) {

    var sortSelectedCallback : ((Int) -> Unit)? = null

    /**
     * The JvmName keeps this function apart from the property's generated setter of the same name
     * and signature, which would otherwise clash on the JVM.
     */
    @JvmName("setSortSelectedCallbackFn")
    fun setSortSelectedCallback(callback: (Int) -> Unit) {
        sortSelectedCallback = callback
    }
    val spinner : Spinner = Spinner(activity)

    init {
        setStrokeBackground(this, textScale, -1, scaled(1), Color.parseColor("#DEDEDE"))
        spinner.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_dropdown_item, sortChoiceList)
        spinner.setAdapter(adapter)
        spinner.setSelection(selectedSortIndex, false)
        spinner.setOnItemSelectedListener(object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                // The callback is read at each selection, so one set after construction still gets
                // later picks; while it is null, selections are dropped.
                sortSelectedCallback?.invoke(position)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        })
        addView(spinner)
    }
}
