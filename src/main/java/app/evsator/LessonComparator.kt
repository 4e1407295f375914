/*
 * Compares two items for sorting by one field that the constructor's kind picks: a selection flag,
 * a paragraph index, the digits in a file name, a type, a numeric status or id, a timestamp, a
 * translation, a word id or a word. Most kinds cast both arguments and hand the two fields to
 * compareValues, which returns a negative number when the first sorts earlier and places null
 * before any value. Text is lowercased with Locale.ROOT before comparing, so "Apple" and "apple"
 * compare equal. Several kinds come in ascending and descending pairs that differ only in the
 * order of the arguments.
 */
package app.evsator

import app.EvsaTor.TeacherLesson
import app.billing.AppUtils
import java.util.Comparator
import java.util.Locale
import kotlin.text.Regex

/**
 * The ordering depends on kind. Each kind casts both arguments to one type, so mixed or wrong
 * types throw. Any kind above 25 uses the else branch.
 */
class LessonComparator(val kind: Int): Comparator<Any?> {
    /**
     * Every branch returns straight away and kind is a val, so one instance gives the same order
     * on every call and can be reused across sorts.
     */
    override fun compare(first: Any?, second: Any?): Int {
        when (kind) {
            0 -> {
                val firstItem = first as? BaseItem
                // An item counts as unselected only when it is a non-null BaseItem that is not
                // selected. Anything else counts as selected.
                val firstUnselected = firstItem != null && !firstItem.isSelected()
                val secondItem = second as? BaseItem
                // The if/else passes the second item's flag as a literal, so the two flags are
                // compared.
                if( secondItem != null && !secondItem.isSelected()) {
                    // Selected counts as false and unselected as true, and false sorts before
                    // true. A selected first item against an unselected second gives
                    // compareValues(false, true) = -1, so selected items come first. Two
                    // unselected items give 0.
                    return  compareValues(firstUnselected, true)
                } else {
                    return  compareValues(firstUnselected, false)
                }
            }
            1 -> {
                // A null argument also fails this non-null cast, as it does in every kind except
                // 0.
                return  compareValues((first as BookParagraph).index, (second as BookParagraph).index)
            }
            2 -> {
                val title1 = (first as TitledItemV2).file
                val json = AppUtils.json
                // Every non-digit is stripped and the digits left are joined. "Lesson 12" yields
                // "12", but "Part 1 of 3" yields "13". When toIntOrNull returns null, 0 is used.
                val nonDigits = Regex("\\D")
                // An empty result, or a digit run too large for Int such as "99999999999", also
                // gives null and so 0. Such names sort together with names that hold no digits.
                var firstNumber = (nonDigits.replace(title1, "")).toIntOrNull()
                if(firstNumber == null) {
                    firstNumber = 0
                }
                val firstValue = firstNumber
                val title2 = (second as TitledItemV2).file
                // The second name goes through the same stripping and fallback in one expression,
                // using its own Regex.
                val secondValue = (Regex("\\D").replace(title2, "")).toIntOrNull() ?: 0
                return  compareValues(firstValue, secondValue)
            }
            3 -> {
                return  compareValues((first as DownloadsResult).type, (second as DownloadsResult).type)
            }
            4 -> {
                return  compareValues((first as FavoriteResult).type, (second as FavoriteResult).type)
            }
            5 -> {
                val firstStatus = (first as TeacherLesson.Knowledge.Test.TestingLesson).status
                // A null status stays null here rather than becoming 0 as in kind 2.
                var firstNumber = if(firstStatus != null) {
                    // A status that is not a whole number, such as "done", also gives null.
                    firstStatus.toIntOrNull()
                    }
                else  null
                val secondStatus = (second as TeacherLesson.Knowledge.Test.TestingLesson).status
                var secondNumber: Int? = null
                if( secondStatus != null) secondNumber = secondStatus.toIntOrNull()
                // Statuses "abc" and "3" give null against 3 and return -1. Two non-numeric
                // statuses tie at 0.
                return compareValues(firstNumber, secondNumber)
            }
            6 -> {
                // Ids are compared as numbers, so "9" sorts before "10", while plain string order
                // would put "10" first. An id that does not parse sorts ahead of every numeric
                // one.
                return  compareValues(((first as TestPreview).id).toIntOrNull(), ((second as TestPreview).id).toIntOrNull())
            }
            7 -> {
                return  compareValues((first as WordRecord).timestamp, (second as WordRecord).timestamp)
            }
            8 -> {
                val firstTranslation = (first as WordRecord).translation
                // Locale.ROOT keeps the lowercasing the same on every device. In a Turkish locale,
                // "I" would lower to a dotless i.
                val locale = Locale.ROOT
                // After lowercasing, the strings are compared by char code, so an accented letter
                // such as "é" sorts after "z".
                val firstLower = firstTranslation.lowercase(locale)
                val secondLower = (second as WordRecord).translation.lowercase(locale);
                return compareValues(firstLower, secondLower)
            }
            9 -> {
                // Kind 9 swaps the arguments, which reverses kind 7's order. Kinds 10, 14, 15 and
                // 16 likewise reverse 8, 11, 12 and 13.
                return  compareValues((second as WordRecord).timestamp, (first as WordRecord).timestamp)
            }
            10 -> {
                val secondTranslation = (second as WordRecord).translation
                val locale = Locale.ROOT
                val secondLower = secondTranslation.lowercase(locale)
                val firstLower = (first as WordRecord).translation.lowercase(locale)
                // The arguments are swapped, so translations run from z to a.
                return compareValues(secondLower, firstLower)
            }
            11 -> {
                // Kinds 11 to 13 order DictionaryWord items by add timestamp, by id and by word,
                // each ascending.
                return  compareValues((first as DictionaryWord).wordAddTimestamp, (second as DictionaryWord).wordAddTimestamp)
            }
            12 -> {
                return  compareValues((first as DictionaryWord).wordId, (second as DictionaryWord).wordId)
            }
            13 -> {
                val firstWord = (first as DictionaryWord).word
                val locale = Locale.ROOT
                val firstLower = firstWord.lowercase(locale)
                val secondLower = (second as DictionaryWord).word.lowercase(locale);
                return compareValues(firstLower, secondLower)
            }
            14 -> {
                // With the arguments swapped, the largest add timestamp comes first.
                return  compareValues((second as DictionaryWord).wordAddTimestamp, (first as DictionaryWord).wordAddTimestamp)
            }
            15 -> {
                return  compareValues((second as DictionaryWord).wordId, (first as DictionaryWord).wordId)
            }
            16 -> {
                val secondWord = (second as DictionaryWord).word
                val locale = Locale.ROOT
                val secondLower = secondWord.lowercase(locale)
                val firstLower = (first as DictionaryWord).word.lowercase(locale)
                return compareValues(secondLower, firstLower)
            }
            17 -> {
                // Kinds 17 to 20 compare exactly as kinds 7 to 10 do, and kinds 21 to 26 as kinds
                // 11 to 16.
                return  compareValues((first as WordRecord).timestamp, (second as WordRecord).timestamp)
            }
            18 -> {
                val firstTranslation = (first as WordRecord).translation
                val locale = Locale.ROOT
                val firstLower = firstTranslation.lowercase(locale)
                val secondLower = (second as WordRecord).translation.lowercase(locale);
                return compareValues(firstLower, secondLower)
            }
            19 -> {
                return  compareValues((second as WordRecord).timestamp, (first as WordRecord).timestamp)
            }
            20 -> {
                val secondTranslation = (second as WordRecord).translation
                val locale = Locale.ROOT
                val secondLower = secondTranslation.lowercase(locale)
                val firstLower = (first as WordRecord).translation.lowercase(locale)
                return compareValues(secondLower, firstLower)
            }
            21 -> {
                return  compareValues((first as DictionaryWord).wordAddTimestamp, (second as DictionaryWord).wordAddTimestamp)
            }
            22 -> {
                return  compareValues((first as DictionaryWord).wordId, (second as DictionaryWord).wordId)
            }
            23 -> {
                val firstWord = (first as DictionaryWord).word
                val locale = Locale.ROOT
                val firstLower = firstWord.lowercase(locale)
                val secondLower = (second as DictionaryWord).word.lowercase(locale);
                return compareValues(firstLower, secondLower)
            }
            24 -> {
                return  compareValues((second as DictionaryWord).wordAddTimestamp, (first as DictionaryWord).wordAddTimestamp)
            }
            25 -> {
                return  compareValues((second as DictionaryWord).wordId, (first as DictionaryWord).wordId)
            }
            else -> {
                // Besides 26, any negative kind also lands here. Every kind outside 0..25
                // therefore sorts DictionaryWord items by word in descending order.
                val secondWord = (second as DictionaryWord).word
                val locale = Locale.ROOT
                val secondLower = secondWord.lowercase(locale)
                val firstLower = (first as DictionaryWord).word.lowercase(locale);
                return compareValues(secondLower, firstLower)
            }
        }
    }
}
