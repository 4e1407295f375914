package app.evsator

/** What is being bought: the premium subscription or a teacher's course. */
enum class ProductType {
    PREMIUM,
    TEACHER,
}
