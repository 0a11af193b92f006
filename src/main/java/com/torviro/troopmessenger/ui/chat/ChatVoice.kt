package com.torviro.troopmessenger.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Model.ShareMedia

import java.io.File

/** The longest voice note; the voice holder counts down to it (RecordingTimer) and RecordStopTimer ends the note. */
private const val VOICE_NOTE_MILLIS = 5 * 60 * 1000L

/** The voice note being recorded: its file, its recorder and the two timers of the part being recorded. */
class VoiceNote(val file: File, val recorder: MediaRecorder) {
    var timers: List<CountDownTimer> = listOf()
    var paused = false
}

/**
 * The composer's voice notes: recordVoice records from the microphone (once it may be used, request 16) into the
 * own audio folder, voiceRecordPausePlay pauses and resumes, closerRecordView drops the note, and sendVoiceMessage,
 * like the end of the time, stops it and sends it the attachment way as an audio message (type 23).
 */
internal fun ChatActivity.setUpTheVoiceNotes() {
    binding.recordVoice.setOnClickListener { startTheVoiceNote() }
    binding.voiceRecordPausePlay.setOnClickListener { pauseOrResumeTheVoiceNote() }
    binding.closerRecordView.setOnClickListener {
        dropTheVoiceNote()
        stopVoicerecording()
    }
    binding.sendVoiceMessage.setOnClickListener { stopVoicerecording() }
}

internal fun ChatActivity.startTheVoiceNote() {
    if (voiceNote != null || !canWrite()) return
    if (!ChatActivity.convvoiceAttachmentEnabled) {
        Utils.showToast(this, getString(R.string.Voice_message_is_disabled))
        return
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 16)
        return
    }
    val file = File(FileFormatHelper.getInstance().getAudioStorageDir(null), "voice_${System.currentTimeMillis()}.m4a")
    @Suppress("DEPRECATION") val recorder = MediaRecorder()
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
    recorder.setOutputFile(file.absolutePath)
    try {
        recorder.prepare()
        recorder.start()
    } catch (e: Exception) {
        recorder.release()
        file.delete()
        Utils.showToast(this, getString(R.string.Something_went_wrong))
        return
    }
    voiceNote = VoiceNote(file, recorder)
    ChatActivity.isRecordingVoice = true
    binding.newMesgHolder.visibility = View.GONE
    binding.newVoiceMessageHolder.visibility = View.VISIBLE
    binding.voiceRecordPausePlay.setImageResource(R.drawable.ic_stop_recording)
    countTheVoiceNote(VOICE_NOTE_MILLIS)
}

/** A pause keeps the time left (milliLeft), from which the timers go on when the note resumes. */
private fun ChatActivity.pauseOrResumeTheVoiceNote() {
    val note = voiceNote ?: return
    if (note.paused) {
        note.recorder.resume()
        countTheVoiceNote(milliLeft)
    } else {
        note.recorder.pause()
        note.timers.forEach { it.cancel() }
    }
    note.paused = !note.paused
    binding.voiceRecordPausePlay.setImageResource(if (note.paused) R.drawable.ic_play_recording else R.drawable.ic_stop_recording)
}

private fun ChatActivity.countTheVoiceNote(millis: Long) {
    voiceNote?.timers = listOf(RecordingTimer(millis, this).start(), RecordStopTimer(millis, this).start())
}

/** Stops the recorder; the note's file, unless it is dropped or holds nothing (a stop before any sound throws). */
private fun ChatActivity.endTheVoiceNote(keep: Boolean): File? {
    val note = voiceNote ?: return null
    voiceNote = null
    ChatActivity.isRecordingVoice = false
    note.timers.forEach { it.cancel() }
    var recorded = keep
    try {
        note.recorder.stop()
    } catch (e: RuntimeException) {
        recorded = false
    }
    note.recorder.release()
    if (!recorded) note.file.delete()
    return if (recorded) note.file else null
}

internal fun ChatActivity.dropTheVoiceNote() {
    endTheVoiceNote(false)
}

/** The recorded note goes out as an audio message of this chat. */
internal fun ChatActivity.sendTheVoiceNote() {
    val file = endTheVoiceNote(true) ?: return
    val media = ShareMedia()
    media.filePath = file.absolutePath
    sendTheAttachments(listOf(media), 23)
}
