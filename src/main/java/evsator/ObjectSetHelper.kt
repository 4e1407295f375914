package evsator

import app.evsator.CoursePlan

/**
 * A course plan together with its one-hour-before reminders (null when it has none).
 */
class ObjectSetHelper(val plan: CoursePlan, val reminders: List<Any>?)
