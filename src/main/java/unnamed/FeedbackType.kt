/*
 * The two outcomes a FeedbackMessage can report: success or error.
 */
package unnamed

enum class FeedbackType { Success, Error }
