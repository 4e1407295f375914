package levels

import app.evsator.Level2
import content.ContentRepository

/** The level's title and [Level2] for a level number; an unknown number gives ANY. */
fun levelInfo(level: Int?): Pair<String, Level2> = ContentRepository.findLevel(level)
