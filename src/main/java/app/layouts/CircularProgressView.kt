/*
 * Draws a circular percentage indicator as a ring background whose stroke colour reflects the
 * state, plus an arc painted clockwise from the top for partial progress. A centred percent label
 * is shown, or an icon replaces it when finished or in error. Every setter ends in setProgress,
 * which clamps the value and recomputes the sweep, ring colour, text colour and which of label and
 * icon is visible.
 */
package app.layouts

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import constraints.applyConstraints

/**
 * size is used as both width and height in pixels.
 */
class CircularProgressView(private val size:Int) : LineContainerLayout(size, size){
    private var strokeWidth=AppTypography.scaled(3).toFloat()
    private var arcBounds:RectF?=null
    private var arcPaint:Paint?=null
    private var sweepAngle=0f
    private var error=false
    private var progress=0
    private var finished=false
    /**
     * This is the radius last passed to setColors; -1 is its default.
     */
    private var offset=-1
    private var fullColor=Color.parseColor("#3E59B9")

    private var activeColor=Color.parseColor("#E0EAFF")

    private var idleColor=Color.parseColor("#DEDEDE")
    var percentView:StyledTextView?=null
    val doneIcon:CachedImageView?

    init{
        // Bounds and paint must exist before onDraw runs.
        updateArc()

        percentView?.let{
            removeView(it)
        }
        percentView=null
        val label=StyledTextView("", FontWeight.MEDIUM)
        percentView=label
        label.textSize = 12f
        addView(label)
        AbstractDecoder.constrainTopAndBottom(this,label)

        // doneIcon is still unassigned here, so the visibility step is skipped. The setColors call
        // at the end runs setProgress again once the icon exists.
        setProgress(progress)

        val icon= CachedImageView(R.drawable.ic_perevodilka_done)
        doneIcon=icon
        icon.visibility=View.INVISIBLE

        addView(icon)

        applyConstraints {
            center()
        }

        setColors(fullColor, activeColor, idleColor,offset)
    }
    private fun updateArc(){
        // The stroke is inset by half its width so it is not clipped at the view edges.
        arcBounds= RectF(
            strokeWidth / 2,
            strokeWidth / 2,
            size - strokeWidth / 2,
            size - strokeWidth / 2
        )

        arcPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style=Paint.Style.STROKE
            strokeWidth=this@CircularProgressView.strokeWidth
            strokeCap=Paint.Cap.ROUND
            color=fullColor
        }
    }

    override fun onDraw(canvas:Canvas){
        super.onDraw(canvas)

        // In error state no arc is drawn; only the icon shows.
        if (!error){
            arcBounds?.let{ arc->
                arcPaint?.let{ paint->
                    canvas.drawArc(arc,-90f,sweepAngle,false,paint)
                }
            }
        }
    }

    fun setProgress(progress:Int){
        this.progress = progress
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (this.progress<0){
            this.progress=0
        }else if (this.progress>100){
            this.progress=100
        }
        percentView?.text="${this.progress}%"
        when (this.progress) {
            0 -> {
                // At 0 and 100 no arc is drawn, and the ring colour alone shows the state.
                sweepAngle=0f
                (background as? GradientDrawable)?.setStroke(strokeWidth.toInt(),idleColor)
                percentView?.setTextColor(Color.parseColor("#B2B2B2"))
            }
            100 -> {
                sweepAngle=0f
                (background as? GradientDrawable)?.setStroke(strokeWidth.toInt(),fullColor)
                percentView?.setTextColor(Color.parseColor("#3E59B9"))
            }
            else -> {
                // For example, 25 gives 25/100*360 = 90 degrees.
                sweepAngle=this.progress/100f*360f
                (background as? GradientDrawable)?.setStroke(strokeWidth.toInt(),activeColor)
                percentView?.setTextColor(Color.parseColor("#3E59B9"))
            }
        }

        // Error shows the icon regardless of progress; setError has already swapped it to the
        // alert drawable.
        if (error){
            doneIcon?.visibility=View.VISIBLE
            percentView?.visibility = View.INVISIBLE
        }else{
            // The done icon appears only once markComplete has been called and progress has
            // reached 100.
            if (this.progress >= 100 && finished){
                doneIcon?.visibility=View.VISIBLE
                percentView?.visibility = View.INVISIBLE
            }else{
                doneIcon?.visibility=View.INVISIBLE
                percentView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The width is in pixels. Bounds and paint are rebuilt because the inset depends on the stroke
     * width.
     */
    fun setStrokeWidth(width:Int){
        strokeWidth=width.toFloat()
        updateArc()
        setProgress(this.progress)
    }

    fun setTextSize(size:Float){
        percentView?.textSize = size
    }

    fun setColors(fullColor:Int, activeColor:Int, idleColor:Int, radius:Int=-1){
        this.fullColor=fullColor
        this.activeColor=activeColor
        this.idleColor=idleColor
        offset = radius

        // size/2 is passed with radius to style the background.
        setCornerRadiusAndColor(this,size/2, radius)

        arcPaint?.color=this.fullColor

        setProgress(progress)
    }

    fun setError(error:Boolean){
        this.error=error
        doneIcon?.setImageDrawable(when {
            error -> R.drawable.ic_word_alert
            else -> R.drawable.ic_perevodilka_done
        })

        setProgress(progress)
    }
    fun markComplete(){
        finished=true
        setProgress(progress)
    }
}
