package com.talberex.imagenatexto

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Reads one text aloud at a time. TextToSpeech has no pause: pause stops the engine and keeps the
 * text and where speech got to, and resume speaks on from there.
 */
class TTSViewModel : ViewModel() {
    private val _ttsState = MutableStateFlow(TTSState())
    val ttsState: StateFlow<TTSState> = _ttsState.asStateFlow()

    private var tts: TextToSpeech? = null
    private var text = ""
    // Offset in text where speech got to. Each utterance's id is the offset of its first char.
    private var position = 0

    private val progressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {
            position = utteranceId.toInt()
        }

        override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
            position = utteranceId.toInt() + start
        }

        override fun onDone(utteranceId: String) {
            // Long texts go in pieces; only the last one ends the reading.
            if (utteranceId.toInt() + TextToSpeech.getMaxSpeechInputLength() >= text.length) {
                _ttsState.update { it.copy(isSpeaking = false) }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) {
            _ttsState.update { it.copy(isSpeaking = false, error = "Error al leer el texto") }
        }
    }

    fun checkAndRequestPermissions(context: Context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initializeTTS(context)
        } else {
            _ttsState.update { it.copy(needsPermission = true) }
        }
    }

    fun initializeTTS(context: Context) {
        tts = TextToSpeech(context) { status ->
            _ttsState.update {
                if (status == TextToSpeech.SUCCESS) {
                    it.copy(isInitialized = true, error = null, needsPermission = false)
                } else {
                    it.copy(error = "No se pudo iniciar la lectura en voz alta", needsPermission = false)
                }
            }
        }.apply { setOnUtteranceProgressListener(progressListener) }
    }

    fun speak(text: String) {
        if (!_ttsState.value.isInitialized) return
        this.text = text
        speakFrom(0)
    }

    fun pause() {
        tts?.stop()
        _ttsState.update { it.copy(isSpeaking = false, isPaused = true) }
    }

    fun resume() {
        speakFrom(position)
    }

    fun stop() {
        tts?.stop()
        _ttsState.update { it.copy(isSpeaking = false, isPaused = false) }
    }

    // The engine takes at most getMaxSpeechInputLength() chars per utterance, so the rest is queued.
    private fun speakFrom(start: Int) {
        position = start
        val max = TextToSpeech.getMaxSpeechInputLength()
        var queueMode = TextToSpeech.QUEUE_FLUSH
        for (from in start until text.length step max) {
            tts?.speak(text.substring(from, minOf(from + max, text.length)), queueMode, null, from.toString())
            queueMode = TextToSpeech.QUEUE_ADD
        }
        _ttsState.update { it.copy(isSpeaking = true, isPaused = false) }
    }
}
