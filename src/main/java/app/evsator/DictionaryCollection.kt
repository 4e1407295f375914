package app.evsator

/** A user's word or phrase collection ("app.EvsaTor.DictionaryCollection"): the model is [Phrase]. */
typealias DictionaryCollection = Phrase
