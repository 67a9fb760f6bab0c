package app.awaiter

/**
 * An event which can be consumed only once
 */
open class Event<T>(val content: T) {
  /**
   * The first consume() sets this, and every later call returns false.
   */
  var consumed = false
    private set

  /**
   * @return true if [Event.content] was not consumed, false if it had been
   */
  fun consume(): Boolean = if (consumed) false else true.also { this.consumed = true }
}
