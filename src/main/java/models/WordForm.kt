package models

/** A word form row of WordMaxiPopup: element "forms" of DictionaryFullWordSerializer. */
typealias WordForm = app.evsator.JsonPayload
