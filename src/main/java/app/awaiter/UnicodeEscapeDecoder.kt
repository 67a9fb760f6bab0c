package app.awaiter

/** Decodes a Unicode escape sequence like `\u0633` into the corresponding character. */
internal object UnicodeEscapeDecoder : (MatchResult) -> CharSequence {

  /**
   * Four hex digits give at most 0xFFFF, so each escape yields exactly one UTF-16 character.
   */
  override fun invoke(match: MatchResult): CharSequence = match
    .groupValues[1]
    .toInt(16)
    .let { Character.toChars(it).let(::String) }
}
