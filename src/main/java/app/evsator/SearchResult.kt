package app.evsator

/** One block of search results ("app.EvsaTor.SearchResult"): the model is [ContentBlock]. */
typealias SearchResult = ContentBlock
