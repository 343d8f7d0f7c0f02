package app.tracking

object TagExtractor {
    fun extractTaggedText(tag: String, text: String): String {
        val openTag = String.format("<%s>", *arrayOf<Any>(tag))
        val closeTag = String.format("</%s>", *arrayOf<Any>(tag))

        val startIndex = text.indexOf(openTag)
        val endIndex = if (startIndex != -1) {
            text.indexOf(closeTag)
        } else {
            -1
        }

        // If either tag is missing, the result is empty.
        var result = if (startIndex != -1 && endIndex != -1) {
            text.substring(startIndex + openTag.length, endIndex)
        } else {
            ""
        }

        // One newline is stripped from each end only if both ends have one: "\nab\n" gives "ab",
        // and a lone "\n" gives "".
        if (result.startsWith("\n") && result.endsWith("\n")) {
            result = result.drop(1).dropLast(1)
        }

        return result
    }
}
