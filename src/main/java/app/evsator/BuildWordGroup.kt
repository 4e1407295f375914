package app.evsator

/**
 * One piece of a phrase as Phrase2.buildWordGroups builds it: version is its index, title its text,
 * sections its word choices (null for a plain word).
 */
typealias BuildWordGroup = Topic
