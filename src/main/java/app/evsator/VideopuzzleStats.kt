package app.evsator

/** A videopuzzle's progress (the serializer's "progress": level and the percent it holds as weight). */
typealias VideopuzzleStats = ScaleSetting
