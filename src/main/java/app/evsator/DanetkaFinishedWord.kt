/*
 * Pairs a DanetkaWord with the DanetkaWordResult it ended with.
 */
package app.evsator

data class DanetkaFinishedWord(val word: DanetkaWord, val result: DanetkaWordResult)
