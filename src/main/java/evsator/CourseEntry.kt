package evsator

/**
 * One course of the mentor schedule's course list, shown by its name.
 */
class CourseEntry(val name: String)
