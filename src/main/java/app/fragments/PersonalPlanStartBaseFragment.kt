package app.fragments

import app.fragments.plan.PersonalPlanChangeCourseFragment
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.plan.PersonalPlanStartCustomFragment
import app.ui.util.AbstractDecoder
import app.evsator.Level3

/**
 * Picks the plan start screen from the subscription's plan type. Any other type opens course
 * selection instead.
 */
fun PersonalPlanStartFragment(): BaseFragment {
    val planType = AbstractDecoder.getConfig().subscription.planType
    val tmp = when(planType) {
        "level_course" -> Level3.LEVEL
        "custom_plan" -> Level3.CUSTOM
        else -> null
    }
    return if (tmp == null)
        PersonalPlanChangeCourseFragment(true)
    else when (tmp) {
        Level3.LEVEL, Level3.COURSE0 -> PersonalPlanStartCourseFragment(tmp)
        Level3.CUSTOM -> PersonalPlanStartCustomFragment(tmp)
    }
}
