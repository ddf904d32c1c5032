/*
 * Immutable status flags plus an optional error message; every default is false or null, and
 * changes go through copy.
 */
package com.talberex.imagenatexto

data class TTSState(
    val isSpeaking: Boolean = false,
    val isInitialized: Boolean = false,
    val error: String? = null,
    val needsPermission: Boolean = false,
    val isPaused: Boolean = false
)
