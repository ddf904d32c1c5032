/*
 * Robolectric tests that drive MainActivity through a Compose test rule and check what the screen
 * shows, what is saved and what is logged. Shared helpers scroll to and open a chapter by its
 * exact title. Ad activity is observed through the "Ads" log lines that the ad classes write on
 * banner load and interstitial show. ReadAloudTest grants RECORD_AUDIO before the activity starts.
 * It then fires the shadow engine's init callback and calls the app's UtteranceProgressListener by
 * hand, so the tests choose when each utterance starts, moves on and ends.
 */
package com.talberex.imagenatexto

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/**
 * Titles must match a node's whole text, since onNodeWithText matches exactly unless substring is
 * set.
 */
private const val THEFT = "Division V - Chapter XXV - Theft (253. Things capable of being stolen - 275. Court to restrict disposal of assets or bank accounts of accused)"
private const val CHEQUES = "Division VII - Chapter XXXIX - Cheques (385. Issue of false cheques)"
private const val PRELIMINARY = "Chapter I - Preliminary (1. General rule of construction - 3. Saving of certain laws)"

/**
 * The list item may be off-screen and not yet composed, so the list is scrolled to it before the
 * click; waitForIdle lets the chapter screen compose.
 */
private fun AndroidComposeTestRule<*, *>.openChapter(title: String) {
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
    onNodeWithText(title).performClick()
    waitForIdle()
}

private fun AndroidComposeTestRule<*, *>.assertTextExists(text: String) =
    onNodeWithText(text, substring = true).assertExists()

/**
 * The tall screen qualifier lets more of each screen be composed without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchShowsTheTitleList() {
        rule.assertTextExists("Penal Code Act Uganda")
        rule.onNodeWithText("Buscar palabra clave").assertExists()
        rule.onNodeWithText("PREAMBULO").assertExists()
        rule.onNodeWithContentDescription("Imagen de uganda").assertExists()
        // AdView.loadAd writes "banner loadAd" under the tag "Ads", so this line asserts that a
        // banner load was requested during launch.
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg.contains("banner loadAd") })
    }

    @Test
    fun themeToggleFlipsSavesAndIsReadAtTheNextLaunch() {
        // After recreate, the button reading "Cambiar a modo claro" proves the dark value was read
        // back. Asserting false with a default of true proves the key was written, not just
        // absent.
        val prefs = rule.activity.getSharedPreferences("theme", Context.MODE_PRIVATE)
        rule.onNodeWithContentDescription("Cambiar a modo oscuro").performClick()
        rule.onNodeWithContentDescription("Cambiar a modo claro").assertExists()
        assertTrue(prefs.getBoolean("isDarkTheme", false))

        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Cambiar a modo claro").performClick()
        rule.onNodeWithContentDescription("Cambiar a modo oscuro").assertExists()
        assertFalse(prefs.getBoolean("isDarkTheme", true))
    }

    @Test
    fun titleSearchKeepsTitlesHoldingEveryKeywordIgnoringCaseAndAccents() {
        val field = rule.onNodeWithText("Buscar palabra clave")
        field.performTextReplacement("theft  CHAPTER")
        rule.onNodeWithText(THEFT).assertExists()
        rule.onNodeWithText("PREAMBULO").assertDoesNotExist()
        field.performTextReplacement("préambulo")
        rule.onNodeWithText("PREAMBULO").assertExists()
        rule.onNodeWithText(THEFT).assertDoesNotExist()
        field.performTextReplacement("theft forgery")
        rule.onNodeWithText("No se encontraron resultados.").assertExists()
    }

    @Test
    fun openingAChapterShowsItsSectionsAndTheInterstitialAndBackReturns() {
        rule.openChapter(THEFT)
        rule.assertTextExists("253. Things capable of being stolen")
        // The lambda recounts the log on each call, so it can be checked before and after later
        // shows.
        val shows = { ShadowLog.getLogsForTag("Ads").count { it.msg.contains("interstitial show") } }
        assertEquals(1, shows())

        rule.onNodeWithText("Regresar").performClick()
        rule.onNodeWithText("Buscar palabra clave").assertExists()
        rule.onNodeWithText("Regresar").assertDoesNotExist()

        // Two more openings before the next load answers: a shown ad is not shown again.
        val activity = rule.activity
        // Both calls run in one main-thread task. A load answer posted to the main looper cannot
        // arrive between them, so a rise of only one asserts that an ad is shown at most once.
        rule.runOnUiThread { activity.showInterstitial(); activity.showInterstitial() }
        assertEquals(2, shows())
    }

    @Test
    fun sectionSearchFiltersAndIsHiddenForThePreamble() {
        rule.openChapter(THEFT)
        val field = rule.onNodeWithText("Buscar")
        // Words are matched ignoring case, and each must appear in the section's text.
        field.performTextReplacement("WILLS testamentary")
        rule.assertTextExists("262. Stealing wills")
        rule.onNodeWithText("253. Things capable of being stolen", substring = true).assertDoesNotExist()
        field.performTextReplacement("piracy")
        rule.onNodeWithText("No se encontraron resultados.").assertExists()

        rule.onNodeWithText("Regresar").performClick()
        // The preamble opens without a section search field but still shows its text.
        rule.openChapter("PREAMBULO")
        rule.onNodeWithText("Buscar").assertDoesNotExist()
        rule.assertTextExists("From the Uganda Penal Code")
    }

    @Test
    fun gridToggleSwitchesTheViewAndKeepsTheSections() {
        rule.openChapter(THEFT)
        rule.onNodeWithContentDescription("Ver como cuadrícula").performClick()
        rule.onNodeWithContentDescription("Ver como lista").assertExists()
        rule.assertTextExists("253. Things capable of being stolen")
        rule.onNodeWithContentDescription("Ver como lista").performClick()
        rule.onNodeWithContentDescription("Ver como cuadrícula").assertExists()
    }

    // Robolectric records the activity's last permission request. The helper checks that it asked
    // for RECORD_AUDIO, then returns one result for that one permission, as the system would.
    private fun answerPermissionRequest(result: Int) {
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0])
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        rule.waitForIdle()
    }

    @Test
    fun readAloudAsksForThePermissionAndADenialShowsAToast() {
        rule.openChapter(CHEQUES)
        answerPermissionRequest(PackageManager.PERMISSION_DENIED)
        assertEquals("Se requiere permiso de audio para la función de lectura", ShadowToast.getTextOfLatestToast())
        // No engine instance means TextToSpeech was never constructed after the denial.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
    }

    @Test
    fun readAloudGrantedOnRequestStartsTheEngine() {
        rule.openChapter(CHEQUES)
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED)
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
    }

    @Test
    fun adsAreShownOnlyForListedTitles() {
        // A listed title gives true; an unlisted title and an empty string both give false.
        assertTrue(rule.activity.shouldShowAd(THEFT))
        assertFalse(rule.activity.shouldShowAd("Grafica Multas"))
        assertFalse(rule.activity.shouldShowAd(""))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ReadAloudTest {
    /**
     * The compose rule is not a rule on its own but sits inside the chain. This way the permission
     * is already granted when it launches the activity, and the view model goes straight to
     * initializeTTS.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(ApplicationProvider.getApplicationContext<Application>())
                    .grantPermissions(Manifest.permission.RECORD_AUDIO)
                base.evaluate()
            }
        }
    }.around(compose)

    /**
     * onInit(SUCCESS) runs the engine callback from initializeTTS, which sets isInitialized. The
     * listener is then taken and detached so that only the test ends utterances.
     */
    private fun openWithReadyEngine(title: String): Pair<TextToSpeech, UtteranceProgressListener> {
        compose.openChapter(title)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Robolectric would end each utterance at the next idle; the tests drive the app's listener.
        val listener = shadowOf(tts).utteranceProgressListener
        tts.setOnUtteranceProgressListener(null)
        compose.waitForIdle()
        return tts to listener
    }

    /**
     * Several nodes can carry the same description; the first one is used.
     */
    private fun button(description: String) = compose.onAllNodesWithContentDescription(description).onFirst()

    @Test
    fun playPauseResumeAndStop() {
        val (tts, listener) = openWithReadyEngine(CHEQUES)

        button("Pause").assertIsNotEnabled()
        button("Play").performClick()
        val text = shadowOf(tts).lastSpokenText
        assertTrue(text.startsWith("385. Issue of false cheques"))
        button("Play").assertIsNotEnabled()
        button("Resume").assertIsNotEnabled()

        // Range 28 within utterance "0" sets position to 0 + 28 = 28. Resume then calls
        // speakFrom(28), which speaks text.substring(28) as a single piece while it fits in one
        // utterance.
        listener.onRangeStart("0", 28, 31, 0)
        button("Pause").performClick()
        button("Resume").assertIsEnabled()
        button("Stop").assertIsEnabled()
        button("Play").assertIsNotEnabled()
        button("Pause").assertIsNotEnabled()

        button("Resume").performClick()
        assertEquals(text.substring(28), shadowOf(tts).lastSpokenText)
        button("Pause").assertIsEnabled()

        button("Stop").performClick()
        button("Play").assertIsEnabled()
        button("Stop").assertIsNotEnabled()

        button("Play").performClick()
        // For this short text, 0 + getMaxSpeechInputLength() is at least text.length, so the first
        // onDone ends the reading and Play is enabled again.
        listener.onDone("0")
        compose.waitForIdle()
        button("Play").assertIsEnabled()
    }

    @Test
    fun aLongSectionIsSpokenInPiecesAndEndsWithTheLast() {
        val (tts, listener) = openWithReadyEngine(PRELIMINARY)
        // The search leaves only the long section, so its controls are the first ones found.
        compose.onNodeWithText("Buscar").performTextReplacement("dangerous harm")

        // The section's card is taller than the screen.
        button("Play").performScrollTo().performClick()
        val spoken = shadowOf(tts).spokenTextList
        assertTrue(spoken[0].startsWith("2. Interpretation"))
        // With a piece limit of 4000, a 7079-char text goes as [0,4000) with id "0" and
        // [4000,7079) with id "4000".
        assertEquals(listOf(4000, 3079), spoken.map { it.length })

        // 0 + 4000 < 7079, so reading goes on and Stop stays enabled. Then 4000 + 4000 = 8000 ≥
        // 7079 ends it.
        listener.onDone("0")
        compose.waitForIdle()
        button("Stop").assertIsEnabled()
        listener.onDone("4000")
        compose.waitForIdle()
        button("Play").assertIsEnabled()
    }

    @Test
    fun speakSaysNothingBeforeTheEngineIsReady() {
        compose.openChapter(CHEQUES)
        button("Play").performClick()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertTrue(shadowOf(tts).spokenTextList.isEmpty())
        button("Play").assertIsEnabled()
    }
}
