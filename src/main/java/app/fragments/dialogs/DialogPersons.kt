package app.fragments.dialogs

import app.evsator.Dialog
import app.evsator.Person

// The two persons of a dialog under the names the dialog screens read (the model keeps the reply's names).

/** The first person of the dialog. */
internal val Dialog.personFirst: Person get() = person_first

/** The second person of the dialog. */
internal val Dialog.personSecond: Person get() = person_second

/** [personFirst], as DialogPhraseLayout asks for it. */
@JvmName("personFirstOf")
internal fun Dialog.getPersonFirst(): Person = person_first
