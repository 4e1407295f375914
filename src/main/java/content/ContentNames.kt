package content

import app.evsator.Accent
import app.evsator.Level2

// ContentRepository's look-ups in the form VideopuzzleDescriptionFragment calls them.

/** The accents these codes name (ContentRepository.accentsFor). */
fun List<String?>.languagesWithLevel(): ArrayList<Accent> = ContentRepository.accentsFor(this)

/** The level filter of this difficulty (ContentRepository.findLevel): its title and level. */
fun parseLevel(difficulty: Int?): Pair<String, Level2> = ContentRepository.findLevel(difficulty)
