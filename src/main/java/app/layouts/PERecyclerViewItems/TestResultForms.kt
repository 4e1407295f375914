package app.layouts.PERecyclerViewItems

import app.evsator.Question
import app.evsator.TestQuestionResult

/** The call form TestResultViewItem reads the result's question in. */
internal fun TestQuestionResult.getQuestion(): Question = question
