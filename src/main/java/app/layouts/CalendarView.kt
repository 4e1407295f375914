/*
 * Shows a month calendar for one year, with a title and previous and next arrows, a row of weekday
 * headers, and a ViewPager2 holding twelve month pages. Each page is a grid of 37 DayInfo cells.
 * The cells are built by showMonth from dataSource, whose first values are "yyyy-MM-dd HH:mm:ss"
 * date strings. Paging and the arrows keep currentMonth, the title and the shared
 * calendarOfInstance in step. calendarOfInstance is mutated by the title getter, the header loop,
 * showMonth and the page callback, so the order of those calls decides which month and year it
 * holds.
 */
package app.layouts

import android.graphics.Color
import android.text.Layout
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callbacks2.AppTypography
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import views.addItemsWithDefaults
import constraints.applyConstraints

class CalendarView(private val dataSource: Sequence<Pair<String, Any?>>):LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT){
    companion object{
        const val DEFAULT_INDEX = 0
    }
    /**
     * A single mutable calendar shared by every method here. Each user sets the fields it needs
     * before reading, and showMonth and onPageSelected leave it on day 1 of the shown month.
     */
    private val calendarOfInstance = Calendar.getInstance(Locale.getDefault())

    /**
     * Today's day, month and year are captured once at construction. They decide the today and
     * complete flags.
     */
    private val dayNumber = calendarOfInstance.get(Calendar.DAY_OF_MONTH)
    private val month = calendarOfInstance.get(Calendar.MONTH)
    private val year = calendarOfInstance.get(Calendar.YEAR)
    private val seconds = calendarOfInstance.timeInMillis / 1000
    private val firstDayOfWeek = calendarOfInstance.firstDayOfWeek
    private val lastTs = AbstractDecoder.getConfig().settings.lastTs

    /**
     * Month index from 0 to 11 of the page shown. It is changed by the arrows, by paging and by
     * showMonth.
     */
    private var currentMonth = month

    // Days of the week in display order, starting from the locale's first day
    private val days: List<Int> by lazy{
        val daysMap= mutableListOf<Int>()
        for (i in 1..7){
            // With firstDayOfWeek 2 (Monday), i=1 gives ((2-1+0)%7)+1 = 2, and i=7 gives (7%7)+1 =
            // 1, which yields Mon..Sun as [2,3,4,5,6,7,1].
            val day=((firstDayOfWeek-1+i-1)%7)+1
            daysMap.add(day)
        }
        daysMap
    }
    private val calendarTitle:String
        get() {
            // This getter moves calendarOfInstance to currentMonth as a side effect. The year in
            // the title is whatever YEAR the calendar already holds.
            calendarOfInstance.set(Calendar.MONTH,currentMonth)
            var title=DateFormat.format("LLLL",calendarOfInstance).toString()

            // The stand-alone month name may be lowercase in some locales, so only its first
            // character is title-cased.
            title=title.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            return "$title ${calendarOfInstance.get(Calendar.YEAR)}"
        }

    private val monthTitle=StyledTextView()

    private val btnNext=CachedImageView(R.drawable.ic_arrow_right)
    /**
     * Both arrows use the same drawable; btnPrev is rotated 180 degrees in init.
     */
    private val btnPrev=CachedImageView(R.drawable.ic_arrow_right)
    private val pager=ViewPager2(context)
    init {
        val iconColor=Color.parseColor("#878787")
        val titleColor=Color.parseColor("#111111")
        val navigatorView=LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)

        addView(navigatorView)

        btnPrev.apply {
            rotation=180f
            setColorFilter(iconColor)
            setOnClickListener {
                // Stops at January and never crosses into the previous year. showMonth rebuilds
                // all twelve pages and selects the new one.
                if (currentMonth>0){
                    currentMonth--
                    showMonth(year,currentMonth)
                }
            }
        }

        navigatorView.addView(btnPrev)

        monthTitle.apply {
            textSize=14f
            textAlignment=View.TEXT_ALIGNMENT_CENTER
            setTextColor(titleColor)
        }

        navigatorView.addView(monthTitle)

        btnNext.apply {
            setColorFilter(iconColor)
            setOnClickListener {
                // Stops at December (index 11), the last page.
                if (currentMonth<11){
                    currentMonth++
                    showMonth(year,currentMonth)
                }
            }
        }

        navigatorView.addView(btnNext)

        navigatorView.applyConstraints {
            centerHorizontally()
        }

        val daysLayout= LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(daysLayout)

        // Each header moves the shared calendar to that weekday to format its abbreviated name.
        // The date this leaves behind is reset later by showMonth.
        val dayViews=days.map{day->

            calendarOfInstance.set(Calendar.DAY_OF_WEEK,day)

            DateFormat.format("EEE",calendarOfInstance).toString()
        }.map {
            StyledTextView(it).apply {
                textSize=14f
                textAlignment=View.TEXT_ALIGNMENT_CENTER
                setTextColor(Color.parseColor("#878787"))
                hyphenationFrequency=Layout.HYPHENATION_FREQUENCY_FULL
                daysLayout.addView(this)
            }
        }

        val dayIds=dayViews.map { it.id }.toIntArray()

        daysLayout.applyConstraints {
            horizontalChainWeighted(dayIds,0.0001f)
        }

        // Insets the weekday row by a scaled 8 from both parent edges.
        ConstraintSet().apply {
            clone(this@CalendarView)
            connect(daysLayout.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, AppTypography.scaled(8))
            connect(daysLayout.id,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, AppTypography.scaled(8))
            applyTo(this@CalendarView)
        }

        pager.apply {
            id= View.generateViewId()
            clipChildren=false
            // The adapter starts empty; showMonth fills it with twelve pages.
            adapter=PERecyclerViewAdapter(ArrayList(), null, true)
            overScrollMode=View.OVER_SCROLL_NEVER
            registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
                // Paging reports the month index directly, since page position equals month index.
                // The calendar is then reset to day 1 of that month in the constructor year.
                override fun onPageSelected(position: Int) {
                    currentMonth=position
                    monthTitle.text=calendarTitle
                    calendarOfInstance.set(Calendar.YEAR,year)
                    calendarOfInstance.set(Calendar.MONTH,currentMonth)
                    calendarOfInstance.set(Calendar.DAY_OF_MONTH,1)
                    super.onPageSelected(position)
                }
            })
        }
        addView(pager)

        (pager.getChildAt(0) as RecyclerView).apply {
            clipChildren=false
            addItemDecoration(EdgeSpacingDecoration(0))
        }

        listOf(navigatorView,daysLayout,pager).addItemsWithDefaults(this)

        // The first display is the current month of the current year.
        showMonth(year, month)
    }
    fun showMonth(year:Int, month:Int, smoothScroll:Boolean =false){
        calendarOfInstance.set(Calendar.YEAR, year)

        // A second calendar is used to parse event dates, so the month and day positioning of
        // calendarOfInstance is not disturbed.
        val getCalendarInstance=Calendar.getInstance(Locale.getDefault())
        val items=ArrayList<PERecyclerViewDataItem>(12)
        for (monthIndex in 0 until 12) {
            // Day 1 is set before the month so a day such as 31 cannot roll a short month like
            // February into the next one.
            calendarOfInstance.set(Calendar.DAY_OF_MONTH,1)
            calendarOfInstance.set(Calendar.MONTH,monthIndex)

            // dataSource is traversed once per month, so twelve times per call. Only events whose
            // parsed year and month match this page are kept.
            val events=dataSource.filter { event ->
                getCalendarInstance.time=(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(event.first)?:Date())

                getCalendarInstance.get(Calendar.YEAR)==year && getCalendarInstance.get(Calendar.MONTH)==monthIndex
            }.toList()

            // This gives the 1-based column of the month's first day. With a Monday-first week and
            // a month starting on Sunday (DAY_OF_WEEK 1), indexOf in [2,3,4,5,6,7,1] is 6, so the
            // value is 7 and cells 1 to 6 are blank.
            val firstDayOfMonth=days.indexOf(calendarOfInstance.get(Calendar.DAY_OF_WEEK)) + 1
            val lastDayOfMonth=calendarOfInstance.getActualMaximum(Calendar.DAY_OF_MONTH)

            // 37 cells fit a 31-day month that starts on the last day of the week
            var x=1
            // x is the next day number. It advances only when a day cell is produced, so cells
            // after lastDayOfMonth become blanks.
            val monthDays=(1..37).map { index->
                if (index >= firstDayOfMonth && x <= lastDayOfMonth){
                    // today compares against the construction-time snapshot, not the current
                    // clock.
                    val today=year == this.year && monthIndex == this.month && x == dayNumber
                    // A day is complete when it is strictly before today. With today being day 15
                    // of month 2, day 14 of month 2 and every day of month 1 are complete, while
                    // day 15 is not.
                    val complete= year < this.year || year <= this.year && (monthIndex < this.month || monthIndex <= this.month && x < dayNumber)
                    // Re-parsing is skipped when the month has no events at all.
                    val dayEvents=if (events.isNotEmpty()) {
                        events.filter {
                            getCalendarInstance.time=(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it.first)?:Date())

                            x==getCalendarInstance.get(Calendar.DAY_OF_MONTH)
                        }.toList()
                    } else {
                        emptyList()
                    }
                    // The postfix x++ gives this cell the current number, then moves to the next.
                    DayInfo(x++, complete, today, dayEvents)
                }else{
                    // These are padding cells before the first day and after the last, with no
                    // number and no events.
                    DayInfo(null,false,false, emptyList())
                }
            }

            items.add(PERecyclerViewDataItem(CalendarMountItem::class.java.name, CalendarDays(ArrayList(monthDays)), { ConstraintSetHelper(1).invoke() }))
        }

        (pager.adapter as PERecyclerViewAdapter).apply {

            // The adapter's list is replaced in place and fully rebound.
            this.items.clear()
            this.items.addAll(items)

            notifyDataSetChanged()
        }

        this.currentMonth=month
        // setCurrentItem may trigger onPageSelected, which also updates the title and the
        // calendar.
        pager.setCurrentItem(month,smoothScroll)
        monthTitle.text=calendarTitle

        // The calendar is left at day 1 of the shown month and year, which calendarTitle and later
        // callers rely on.
        calendarOfInstance.set(Calendar.YEAR,year)
        calendarOfInstance.set(Calendar.MONTH, month)
        calendarOfInstance.set(Calendar.DAY_OF_MONTH,1)
    }
}
