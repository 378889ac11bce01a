/*
 * Plays one lesson's audio with MediaPlayer and shows its image, title, description, remaining
 * time and a seek bar, along with lesson and free-day counters from LessonViewModel. onCreate
 * hands the navigation argument to the view model, and observers set up in onViewCreated draw
 * whatever it publishes. Each non-null lesson rebuilds the player through playLesson, and a null
 * lesson moves on to the next screen. mediaPlayer and refreshProgressDisposable are shared by
 * togglePlayer, playLesson and stopPlayer, and stopPlayer drops both before any new player is
 * created and when the view is destroyed.
 */
package com.zallera.ui.lesson

import android.media.MediaPlayer
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.widget.SeekBar

import androidx.activity.addCallback
import androidx.annotation.RawRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zallera.R
import com.zallera.ui.base.BaseFragment
import com.zallera.utils.makeStatusBarTransparent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_lesson.view.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import timber.log.Timber

class LessonFragment : BaseFragment(R.layout.fragment_lesson) {

  private val viewModel: LessonViewModel by lazy(LazyThreadSafetyMode.NONE) {
    getViewModel<LessonViewModel>()
  }

  private var refreshProgressDisposable: Disposable? = null
  /**
   * Set while the user holds the seek bar thumb, so that polling does not pull the thumb back to
   * the playback position.
   */
  private var isDragging: Boolean = false
  /**
   * Null when no lesson is loaded, after stopPlayer, or when MediaPlayer.create could not open the
   * resource.
   */
  private var mediaPlayer: MediaPlayer? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The argument is read here rather than in onViewCreated, so the lesson is set once per
    // fragment instance and not on every view recreation.
    viewModel.setLesson(LessonFragmentArgs.fromBundle(requireArguments()).lesson)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    viewModel.completedLessons.observe(viewLifecycleOwner, Observer {
      requireView().lessonCount.text = getString(R.string.lesson_count, it.completedLessons)
    })

    // Back presses go to the same confirm dialog as the close button and are tied to the view's
    // lifecycle.
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
      askFinish()
    }

    // A null free-day value hides both the free-days text and the completed-lesson count.
    viewModel.freeDays.observe(viewLifecycleOwner, Observer {
      requireView().daysFree.isVisible = it != null
      requireView().lessonCount.isVisible = it != null
      if (it != null) {
        requireView().daysFree.text = getString(R.string.days_free, it)
      }
    })

    viewModel.lesson.observe(viewLifecycleOwner, Observer { lesson ->
      if (lesson != null) {
        requireView().image.setImageResource(lesson.imageFull)
        requireView().titleView.setText(lesson.title)
        requireView().description.setText(lesson.description)
        playLesson(lesson.lessonContent)
      } else {
        // The destination check means navigation happens only while this fragment is current, so a
        // null lesson delivered again (for example on view recreation) does not navigate from
        // another screen.
        if (findNavController().currentDestination?.id == R.id.lessonFragment) {
          findNavController().navigate(viewModel.nextScreenDirection)
        }
      }
    })

    requireView().buttonPlay.setOnClickListener { togglePlayer() }
    requireView().buttonClose.setOnClickListener { askFinish() }
    requireView().seekBar.setOnSeekBarChangeListener(object :
      SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(
        seekbar: SeekBar,
        progress: Int,
        isFromUser: Boolean
      ) {
        // Progress is in milliseconds, because max is the duration and polling writes
        // currentPosition, so it goes straight to seekTo.
        if (isFromUser) {
          mediaPlayer?.seekTo(progress)
          updateTime()
        }
      }

      override fun onStartTrackingTouch(seekbar: SeekBar) {
        isDragging = true
      }

      override fun onStopTrackingTouch(seekbar: SeekBar) {
        isDragging = false
      }
    })
  }

  private fun askFinish() {
    val context = context ?: return
    // Playback is paused behind the dialog and resumed only on Continue if it was playing before.
    val wasPlayed = mediaPlayer?.isPlaying == true
    if (wasPlayed) {
      togglePlayer()
    }

    MaterialAlertDialogBuilder(context)
      .setTitle(R.string.app_name)
      .setMessage(viewModel.closeMessageRes)
      .setPositiveButton(R.string.button_continue) { _, _ ->
        if (wasPlayed) {
          togglePlayer()
        }
      }
      .setNegativeButton(R.string.button_finish) { _, _ -> activity?.finish() }
      .show()
  }

  internal fun togglePlayer() {
    // Disposing first means pausing stops polling, and starting never leaves two intervals
    // running.
    refreshProgressDisposable?.dispose()
    try {
      if (mediaPlayer?.isPlaying == true) {
        mediaPlayer?.pause()
      } else {
        // Poll the playback position to refresh the seek bar and remaining time
        refreshProgressDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            updateSeekbar()
            updateTime()
          }
        mediaPlayer?.start()
      }
    } catch (e: IllegalStateException) {
      Timber.w("Strange crash, let's try to ignore")
    }

    // Called after the try block so the icon matches the player even when the call above threw.
    updateButtonState()
  }

  private fun playLesson(@RawRes lessonContent: Int) {
    stopPlayer()
    // create returns null if the resource cannot be prepared, and then the chain leaves
    // mediaPlayer null.
    mediaPlayer = MediaPlayer.create(context, lessonContent)?.apply {
      setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
    }?.also {
      it.setOnCompletionListener {
        viewModel.lessonCompleted()
      }
    }
    // With no player, max becomes 0 and updateButtonState hides the play button.
    requireView().seekBar.max = mediaPlayer?.duration ?: 0
    updateButtonState()
    updateSeekbar()
    updateTime()
  }

  private fun updateTime() {
    val duration = mediaPlayer?.duration ?: 0
    val current = mediaPlayer?.currentPosition ?: 0
    // Clamped at zero so a position past the duration never shows a negative time; e.g. 125000 ms
    // duration at 3000 ms gives 122 s, shown as 2:02.
    var timeRemains = duration - current
    if (timeRemains < 0) timeRemains = 0
    timeRemains /= 1000
    val sec = timeRemains % 60
    val min = timeRemains / 60
    requireView().progress.text = String.format(
      Locale.getDefault(),
      "%d:%02d",
      min,
      sec
    )
  }

  private fun updateSeekbar() {
    if (!isDragging) {
      requireView().seekBar.progress = mediaPlayer?.currentPosition ?: 0
    }
  }

  private fun updateButtonState() {
    // isPlaying is null only when mediaPlayer is null; isInvisible keeps the button's space in the
    // layout.
    if (mediaPlayer?.isPlaying == null) {
      requireView().buttonPlay.isInvisible = true
    } else {
      requireView().buttonPlay.isVisible = true
      if (mediaPlayer?.isPlaying == true) {
        requireView().buttonPlay.setImageResource(R.drawable.ic_pause)
      } else {
        requireView().buttonPlay.setImageResource(R.drawable.ic_play)
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    stopPlayer()
  }

  private fun stopPlayer() {
    refreshProgressDisposable?.dispose()
    // Disposing before release stops the polling tick from reading a released player.
    mediaPlayer?.stop()
    mediaPlayer?.release()
    mediaPlayer = null
  }

  override fun onResume() {
    super.onResume()
    activity?.makeStatusBarTransparent()
  }
}
