package profile

import app.evsator.CoursePlan

/**
 * Holds the user's course plans as last loaded (null until loaded or when they failed to decode).
 */
class ProfileHolder {
    var coursePlans: List<CoursePlan>? = null
}
