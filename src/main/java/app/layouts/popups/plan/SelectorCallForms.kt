package app.layouts.popups.plan

import app.layouts.DateTimeSelector

// The getter forms SelectIntroLessonTimePopup reads DateTimeSelector's selection in.
internal fun DateTimeSelector.getDaySelected() = daySelected
internal fun DateTimeSelector.getHourSelected() = hourSelected
internal fun DateTimeSelector.getMinSelected() = minSelected
