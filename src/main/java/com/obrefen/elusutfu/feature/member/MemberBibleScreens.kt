/*
 * A Bible reader built in Compose: a parent screen holds the chosen book, chapter and translation,
 * plus whether the book picker is open, and shows either the reader or the picker. The reader
 * fetches the verses for the current choice through the container's API and renders them as one
 * serif paragraph with superscript verse numbers. It uses the public endpoint in guest mode and
 * the member endpoint otherwise. The picker filters the book list by a search query and can
 * reverse it. It expands one book at a time into a row of chapter buttons and reports the tapped
 * chapter back, so the parent updates its state and closes the picker. The selection lives only in
 * the parent; the two children read it as parameters and change it through callbacks.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrefen.elusutfu.R
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.BibleVerseDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CancellationException

/**
 * A fixed light palette for these screens; the internal colours can also be used by other files in
 * the module.
 */
private val BibleBackground = Color(0xFFFFFFFF)
internal val BibleText = Color(0xFF1A1A1A)
private val BibleMuted = Color(0xFF8A8A8A)
private val BibleSearchBg = Color(0xFFF0F0F0)
private val BibleSelectedBookBg = Color(0xFFF9F1F1)
internal val BibleChapterDefault = Color(0xFFF0F0F0)
internal val BibleChapterSelected = Color(0xFF1A1A1A)

/**
 * Owns the selection state and starts at chapter 1 of the book named John in the "kjv"
 * translation. The state is kept with remember, so it survives recomposition but not the screen
 * leaving composition.
 */
@Composable
fun MemberBibleScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
    guestMode: Boolean = false,
) {
    var showPicker by remember { mutableStateOf(false) }
    var selectedBook by remember { mutableStateOf("John") }
    var selectedChapter by remember { mutableIntStateOf(1) }
    var selectedTranslation by remember { mutableStateOf("kjv") }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(BibleBackground),
    ) {
        // The picker replaces the reader rather than covering it. The reader therefore leaves
        // composition and loses its fetched verses, and when the picker closes it fetches the
        // passage again.
        if (showPicker) {
            // Picking a chapter sets the book and chapter together and closes the picker in one
            // step, so the reader comes back already keyed to the new passage.
            BibleBooksPickerScreen(
                selectedBook = selectedBook,
                selectedChapter = selectedChapter,
                selectedTranslation = selectedTranslation,
                onBack = { showPicker = false },
                onChapterSelected = { book, chapter ->
                    selectedBook = book
                    selectedChapter = chapter
                    showPicker = false
                },
            )
        } else {
            BibleReaderScreen(
                container = container,
                guestMode = guestMode,
                selectedBook = selectedBook,
                selectedChapter = selectedChapter,
                selectedTranslation = selectedTranslation,
                onTranslationChange = { selectedTranslation = it },
                onOpenPicker = { showPicker = true },
                onChapterChange = { delta ->
                    val max = bibleBooks.firstOrNull { it.name == selectedBook }?.chapters ?: 1
                    selectedChapter = (selectedChapter + delta).coerceIn(1, max)
                },
            )
        }
    }
}

/**
 * Shows one passage; the reader keeps only its own fetch result, error and menu state, and hands
 * every selection change to the parent.
 */
@Composable
private fun BibleReaderScreen(
    container: AppContainer,
    guestMode: Boolean,
    selectedBook: String,
    selectedChapter: Int,
    selectedTranslation: String,
    onTranslationChange: (String) -> Unit,
    onOpenPicker: () -> Unit,
    onChapterChange: (Int) -> Unit,
) {
    var verses by remember { mutableStateOf<List<BibleVerseDto>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    var translationExpanded by remember { mutableStateOf(false) }
    // The readable translation name from the matching (id, name) pair in bibleTranslations. An id
    // with no entry is shown as the id in upper case.
    val translationLabel = bibleTranslations.firstOrNull { it.first == selectedTranslation }?.second
        ?: selectedTranslation.uppercase()
    val displayBook = bibleBookDisplayName(selectedBook, selectedTranslation)

    // Keyed on book, chapter and translation, so any change cancels the running fetch and starts a
    // new one. The old verses are not cleared first, so the previous passage stays on screen until
    // the new one arrives.
    LaunchedEffect(selectedBook, selectedChapter, selectedTranslation) {
        runCatching {
            val response = if (guestMode) {
                container.api.service.publicBible(selectedBook, selectedChapter, selectedTranslation)
            } else {
                container.api.service.memberBible(selectedBook, selectedChapter, selectedTranslation)
            }
            // Only a successful response replaces the verses and clears any earlier error.
            verses = unwrapApi(response).verses
            error = null
        }.onFailure {
            // A fetch cancelled by a newer book, chapter or translation is no failure.
            if (it is CancellationException) throw it
            // On failure the verses are emptied so the when below falls through to the error text
            // instead of showing the previous passage.
            error = parseApiError(it)
            verses = emptyList()
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = {}) { }
            IconButton(onClick = {}) { }
            IconButton(onClick = {}) { }
            Spacer(Modifier.weight(1f))
            // The Box anchors the dropdown menu to the translation chip so the menu opens next to
            // it.
            Box {
                Surface(
                    onClick = { translationExpanded = true },
                    shape = RoundedCornerShape(20.dp),
                    color = BibleSearchBg,
                ) {
                    // The chip shows at most four upper-case letters from the first word of the
                    // name; a name such as "Alpha Beta" becomes "ALPH".
                    Row(
                        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Short code taken from the first word of the translation name
                        Text(
                            translationLabel.split(' ').firstOrNull()?.take(4)?.uppercase()
                                ?: selectedTranslation.uppercase(),
                            color = BibleText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Icon(
                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            null,
                            Modifier.size(18.dp),
                            tint = BibleMuted,
                        )
                    }
                }
                // Lists every translation. A tap passes its id to the parent and closes the menu,
                // and the new id then restarts the fetch through the effect keys.
                DropdownMenu(
                    expanded = translationExpanded,
                    onDismissRequest = { translationExpanded = false },
                ) {
                    bibleTranslations.forEach { (id, name) ->
                        DropdownMenuItem(
                            text = { Text(name) },
                            onClick = {
                                onTranslationChange(id)
                                translationExpanded = false
                            },
                        )
                    }
                }
            }
        }

        // weight(1f) gives the passage all the height left between the top row and the bottom bar,
        // so only the passage scrolls. The scroll state has no key, so the scroll position carries
        // over when the chapter changes.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            Text(
                displayBook,
                Modifier.fillMaxWidth(),
                color = BibleMuted,
                fontFamily = FontFamily.Serif,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
            Text(
                "$selectedChapter",
                Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 24.dp),
                color = BibleText,
                fontFamily = FontFamily.Serif,
                fontSize = 56.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // Verses win over the error, and the error wins over the loading text. "Loading…"
            // therefore appears only while there are neither verses nor an error, which is before
            // the first load finishes. After a failure the error stays visible while the next
            // fetch runs, until a success clears it.
            when {
                verses.isNotEmpty() -> BiblePassageText(verses)
                error != null -> Text(
                    error.orEmpty(),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                )
                else -> Text("Loading…", color = BibleMuted, fontFamily = FontFamily.Serif)
            }

            Spacer(Modifier.height(120.dp))
        }

        // The bottom bar sits outside the scrolling column, so it stays fixed below the passage.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    Modifier.size(48.dp),
                    shape = CircleShape,
                    color = BibleBackground,
                    shadowElevation = 4.dp,
                ) {}
                // Tapping the pill opens the book picker. The arrow buttons inside it handle their
                // own taps and step the chapter instead.
                Surface(
                    onClick = onOpenPicker,
                    Modifier.weight(1f),
                    shape = RoundedCornerShape(28.dp),
                    color = BibleBackground,
                    shadowElevation = 4.dp,
                ) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // Sends −1 or +1; the parent clamps the result to the book's range, so
                        // these buttons never go past the first or last chapter.
                        IconButton(onClick = { onChapterChange(-1) }) { Image(painterResource(R.drawable.ic_chapter_previous), "Previous chapter") }
                        Text(
                            "$displayBook $selectedChapter",
                            color = BibleText,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp,
                        )
                        IconButton(onClick = { onChapterChange(1) }) { Image(painterResource(R.drawable.ic_chapter_next), "Next chapter") }
                    }
                }
            }
        }
    }
}

/**
 * Joins all verses into one AnnotatedString so they flow as a single paragraph. For verse 1 "A "
 * and verse 2 " B" the text becomes a small superscript 1, a space, "A", a space, a superscript 2,
 * a space, and "B". Text is trimmed, so stray spaces from the data do not double up.
 */
@Composable
private fun BiblePassageText(verses: List<BibleVerseDto>) {
    val text = buildAnnotatedString {
        verses.forEachIndexed { index, v ->
            withStyle(
                SpanStyle(
                    color = BibleMuted,
                    fontSize = 11.sp,
                    fontFamily = FontFamily.Serif,
                    baselineShift = BaselineShift.Superscript,
                ),
            ) {
                append("${v.verse}")
            }
            append(' ')
            withStyle(
                SpanStyle(
                    color = BibleText,
                    fontSize = 19.sp,
                    fontFamily = FontFamily.Serif,
                ),
            ) {
                append(v.text.trim())
            }
            // A separator goes only between verses, so no space trails after the last one.
            if (index != verses.lastIndex) append(' ')
        }
    }
    // The tall line height applies to the whole paragraph and leaves room for the raised verse
    // numbers.
    Text(
        text,
        Modifier.fillMaxWidth(),
        lineHeight = 32.sp,
    )
}

/**
 * Lists the books for the chosen translation. It keeps only its own search text, the single
 * expanded book and the sort direction; the current book and chapter are read-only here.
 */
@Composable
private fun BibleBooksPickerScreen(
    selectedBook: String,
    selectedChapter: Int,
    selectedTranslation: String,
    onBack: () -> Unit,
    onChapterSelected: (String, Int) -> Unit,
) {
    var query by remember { mutableStateOf("") }
    // Starts with the current book expanded so its chapters can be seen at once. This is only the
    // initial value, because remember has no key.
    var expandedBook by remember { mutableStateOf<String?>(selectedBook) }
    var reverseSort by remember { mutableStateOf(false) }

    // Recomputed only when the query, the sort direction or the translation changes; bibleBooks is
    // not a key, so it is read again only on one of those changes.
    val filtered = remember(query, reverseSort, selectedTranslation) {
        // A blank query, including one made only of spaces, shows every book. Otherwise
        // bibleBookMatchesQuery decides each book, with the translation passed along.
        val base = if (query.isBlank()) {
            bibleBooks
        } else {
            bibleBooks.filter { bibleBookMatchesQuery(it.name, selectedTranslation, query) }
        }
        // Reversal comes after filtering, so a filtered [A, B, C] shows as [C, B, A].
        if (reverseSort) base.reversed() else base
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
            }
            Text(
                "Books",
                Modifier.weight(1f),
                color = BibleText,
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
            )
            // Toggles between the original order of bibleBooks and that order reversed.
            IconButton(onClick = { reverseSort = !reverseSort }) {
                Icon(
                    Icons.AutoMirrored.Filled.List,
                    "Sort",
                    Modifier.size(22.dp),
                )
            }
            IconButton(onClick = {}) {
                Icon(Icons.AutoMirrored.Filled.MenuBook, null)
            }
        }

        // The field is styled through its modifier. The decoration box draws the search icon and,
        // only while the query is empty, a "Search" placeholder under the real input in the same
        // Box.
        BasicTextField(
            value = query,
            onValueChange = { query = it },
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(BibleSearchBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            singleLine = true,
            decorationBox = { inner ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.Search,
                        null,
                        Modifier.size(20.dp),
                        tint = BibleMuted,
                    )
                    Spacer(Modifier.width(8.dp))
                    Box(Modifier.weight(1f)) {
                        if (query.isEmpty()) {
                            Text("Search", color = BibleMuted)
                        }
                        inner()
                    }
                }
            },
        )

        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp)) {
            // Rows are keyed by book name, so names must be unique, because LazyColumn rejects
            // duplicate keys. The keys also let rows keep their identity when the list is filtered
            // or reversed.
            items(
                filtered,
                key = { it.name },
            ) { book ->
                val expanded = expandedBook == book.name
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(if (expanded) BibleSelectedBookBg else BibleBackground),
                ) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the expanded book collapses it, and tapping another book
                                // replaces it, so at most one book is open. The expanded name is
                                // kept even if a search hides that book.
                                expandedBook = if (expanded) null else book.name
                            }
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The arrow points down for the open book and up for closed ones.
                        Icon(
                            if (expanded) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                            null,
                            Modifier.padding(end = 8.dp),
                        )
                        Text(
                            bibleBookDisplayName(book.name, selectedTranslation),
                            color = BibleText,
                            fontWeight = FontWeight.Medium,
                            fontSize = 16.sp,
                        )
                    }
                    if (expanded) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, end = 16.dp, bottom = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Surface(
                                Modifier.size(44.dp),
                                shape = CircleShape,
                                color = BibleChapterDefault,
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Text("Ch", color = BibleText, fontSize = 12.sp)
                                }
                            }
                            // The chapter buttons scroll sideways in their own row, so books with
                            // many chapters do not make the list row taller.
                            LazyRow(
                                Modifier.weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                contentPadding = PaddingValues(end = 8.dp),
                            ) {
                                // Builds one button per chapter from 1 to the book's count, so a
                                // count of zero gives no buttons. Chapter numbers serve as unique
                                // keys. Only the chapter being read in the current book is
                                // highlighted; the same number in other books is not.
                                items((1..book.chapters).toList(), key = { it }) { chapter ->
                                    val isSelected = book.name == selectedBook && chapter == selectedChapter
                                    // A tap sends the book and chapter to the parent, which sets
                                    // both and closes the picker.
                                    Surface(
                                        onClick = { onChapterSelected(book.name, chapter) },
                                        Modifier.size(32.dp),
                                        shape = CircleShape,
                                        color = if (isSelected) BibleChapterSelected else BibleChapterDefault,
                                    ) {
                                        Box(contentAlignment = Alignment.Center) {
                                            Text(
                                                "$chapter",
                                                color = if (isSelected) Color.White else BibleText,
                                                fontSize = 13.sp,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
