package common

import app.evsator.MentorContact
import app.layouts.CheckBoxView
import app.layouts.LineContainerLayout

/** One notification setting's row: the row, its check box, and the setting it switches. */
class FeedbackItem(val container: LineContainerLayout, val checkBox: CheckBoxView, val item: MentorContact)
