package com.obrefen.elusutfu.feature.member

/** A book of the Bible and how many chapters it has, for the picker and the chapter bounds. */
data class BibleBook(val name: String, val chapters: Int)

/** The 66 books in canonical order; [BibleBook.name] is what bible.php takes as "book". */
val bibleBooks: List<BibleBook> = listOf(
    BibleBook("Genesis", 50), BibleBook("Exodus", 40), BibleBook("Leviticus", 27),
    BibleBook("Numbers", 36), BibleBook("Deuteronomy", 34), BibleBook("Joshua", 24),
    BibleBook("Judges", 21), BibleBook("Ruth", 4), BibleBook("1 Samuel", 31),
    BibleBook("2 Samuel", 24), BibleBook("1 Kings", 22), BibleBook("2 Kings", 25),
    BibleBook("1 Chronicles", 29), BibleBook("2 Chronicles", 36), BibleBook("Ezra", 10),
    BibleBook("Nehemiah", 13), BibleBook("Esther", 10), BibleBook("Job", 42),
    BibleBook("Psalms", 150), BibleBook("Proverbs", 31), BibleBook("Ecclesiastes", 12),
    BibleBook("Song of Solomon", 8), BibleBook("Isaiah", 66), BibleBook("Jeremiah", 52),
    BibleBook("Lamentations", 5), BibleBook("Ezekiel", 48), BibleBook("Daniel", 12),
    BibleBook("Hosea", 14), BibleBook("Joel", 3), BibleBook("Amos", 9),
    BibleBook("Obadiah", 1), BibleBook("Jonah", 4), BibleBook("Micah", 7),
    BibleBook("Nahum", 3), BibleBook("Habakkuk", 3), BibleBook("Zephaniah", 3),
    BibleBook("Haggai", 2), BibleBook("Zechariah", 14), BibleBook("Malachi", 4),
    BibleBook("Matthew", 28), BibleBook("Mark", 16), BibleBook("Luke", 24),
    BibleBook("John", 21), BibleBook("Acts", 28), BibleBook("Romans", 16),
    BibleBook("1 Corinthians", 16), BibleBook("2 Corinthians", 13), BibleBook("Galatians", 6),
    BibleBook("Ephesians", 6), BibleBook("Philippians", 4), BibleBook("Colossians", 4),
    BibleBook("1 Thessalonians", 5), BibleBook("2 Thessalonians", 3), BibleBook("1 Timothy", 6),
    BibleBook("2 Timothy", 4), BibleBook("Titus", 3), BibleBook("Philemon", 1),
    BibleBook("Hebrews", 13), BibleBook("James", 5), BibleBook("1 Peter", 5),
    BibleBook("2 Peter", 3), BibleBook("1 John", 5), BibleBook("2 John", 1),
    BibleBook("3 John", 1), BibleBook("Jude", 1), BibleBook("Revelation", 22),
)

/** Translation id (sent to bible.php) to its name; "kjv" comes first and is the default. */
val bibleTranslations: List<Pair<String, String>> = listOf(
    "kjv" to "King James Version",
    "web" to "World English Bible",
)

/** The book's name as shown for [translation]; the translations offered share the English names. */
fun bibleBookDisplayName(name: String, translation: String): String = name

/** Whether the book's stored or shown name contains [query], ignoring case and outer spaces. */
fun bibleBookMatchesQuery(name: String, translation: String, query: String): Boolean {
    // Only the query is trimmed. A blank query trims to an empty string, which String.contains
    // treats as a match, so every book is listed.
    val q = query.trim()
    // Both the stored name and the shown name are tested. As shown, bibleBookDisplayName returns
    // the name unchanged, so both tests agree. For example, "john" matches "John", "1 John", "2
    // John" and "3 John", and "GEN" matches "Genesis".
    return name.contains(q, ignoreCase = true) || bibleBookDisplayName(name, translation).contains(q, ignoreCase = true)
}
