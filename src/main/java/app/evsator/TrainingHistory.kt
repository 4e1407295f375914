package app.evsator

/** One finished training of the word trainer's history (serial name app.EvsaTor.TrainingProgressHistory.History). */
typealias TrainingHistory = History
