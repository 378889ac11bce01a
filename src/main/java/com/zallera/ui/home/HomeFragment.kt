/*
 * Shows the home course list and decides what happens when a lesson is tapped, and plays the intro
 * audio. Taps pass through a chain of dialogs before a lesson opens. These cover the about prompt,
 * the trial, availability, feedback, skipped lessons and completed lessons. The view model's
 * aboutStatus is the only thing that starts, pauses or stops the player. While it plays, a 250 ms
 * poll reports the remaining time back to the view model. The player is created in onViewCreated,
 * recreated on Stop and released in onDestroyView, so every player call must allow for it being
 * null.
 */
package com.zallera.ui.home

import android.media.MediaPlayer
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zallera.BuildConfig
import com.zallera.R
import com.zallera.model.CourseInfo
import com.zallera.model.CourseInfoItem
import com.zallera.model.PlayStatus
import com.zallera.ui.activity.LessonActivityArgs
import com.zallera.ui.base.BaseFragment
import com.zallera.ui.base.ItemsAdapter
import com.zallera.utils.makeStatusBarTransparent
import com.zallera.utils.openSite
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class HomeFragment : BaseFragment(R.layout.fragment_home) {

    private val viewModel by viewModel<HomeViewModel>()
    /**
     * The player is nullable because MediaPlayer.create can return null, and the field is cleared
     * when the view is destroyed.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val adapter = ItemsAdapter(
        {
            // Taps on items that are not course entries are ignored; the second lambda handles the
            // about entry.
            if (it is CourseInfoItem) {
                if (it.isAvailable) {
                    showLesson(it.courseInfo)
                } else {
                    // From this dialog the user can go to the purchase screen or open an external
                    // site.
                    showNotAvailable()
                }
            }
        },
        {
            aboutClicked()
        }
    )

    private fun showNotAvailable() {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_not_available)
                .setMessage(R.string.description_not_available)
                .setPositiveButton(R.string.subscribe) { dialog, which ->
                    showSubscriptionOptions()
                }
                .setNegativeButton(R.string.download) { dialog, which ->
                    this@HomeFragment.context?.let {
                        it.openSite("http://meditation-school.example/")
                    }
                }
                .show()
        }
    }

    private fun showSubscriptionOptions() {
        findNavController().navigate(R.id.purchaseActivity)
    }

    private fun showNeedCompletePrevious() {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.need_complete_previous)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * The checks run in a fixed order: about listened to, then trial prompt, then view permission,
     * then feedback. When a lesson cannot be viewed, skipped lessons get a different message from
     * completed ones. Dialog callbacks call this again, so the isAdded guard stops navigation
     * after the fragment has left.
     */
    private fun showLesson(courseInfo: CourseInfo) {
        if (!isAdded) return
        if (viewModel.isAboutShown()) {
            if (viewModel.isNeedShowTrialMessage()) {
                showStartTrial()
            } else if (viewModel.isUserCanViewLesson(courseInfo)) {
                if (viewModel.isNeedAskFeedback(courseInfo)) {
                    askUserFeedback(courseInfo)
                } else {
                    navigateToLesson(courseInfo)
                }
            } else {
                if (viewModel.isLessonSkipped(courseInfo)) {
                    showNeedCompletePrevious()
                } else {
                    showAlreadyCompleted()
                }
            }
        } else {
            showNeedClickAbout(courseInfo)
        }
    }

    private fun showStartTrial() {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_ask_trial)
                .setPositiveButton(R.string.start_trial_ready) { _, _ ->
                    viewModel.startTrial()
                    // Once the trial starts, the flow restarts with lesson 1 rather than the
                    // tapped lesson, and does nothing if that lesson is not found.
                    viewModel.getLesson(1)?.let { showLesson(it) }
                }
                .setNegativeButton(R.string.start_trial_later, null)
                .show()
        }
    }

    private fun askUserFeedback(courseInfo: CourseInfo) {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_ask_feedback)
                .setMessage(R.string.message_ask_feedback)
                .setPositiveButton(R.string.left_feedback) { _, _ ->
                    viewModel.userLeftFeedback()
                    // Feedback is recorded as left before the store page opens, and this branch
                    // does not open the lesson.
                    context.openSite(
                        getString(R.string.google_play_link, BuildConfig.APPLICATION_ID)
                    )
                }
                .setNegativeButton(R.string.no) { _, _ ->
                    showLesson(courseInfo)
                }
                .show()
        }
    }

    private fun navigateToLesson(courseInfo: CourseInfo) {
        // The navigation action starts from the home destination, so a second tap after navigation
        // has begun is dropped here.
        if (findNavController().currentDestination?.id != R.id.navigation_home) return
        // The intro is paused through the view model, so the player follows via aboutStatus.
        viewModel.pauseAbout()
        findNavController().navigate(R.id.action_navigation_home_to_lessonActivity, LessonActivityArgs(courseInfo).toBundle())
    }

    private fun showAlreadyCompleted() {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_already_completed)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showNeedClickAbout(courseInfo: CourseInfo) {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.need_listen_about)
                .setPositiveButton(R.string.button_listen) { dialog, which ->
                    view?.findViewById<RecyclerView>(R.id.items)?.smoothScrollToPosition(0)
                }
                .setNegativeButton(R.string.button_show_lesson) { dialog, which ->
                    viewModel.skipAbout()
                    // The about step is marked as skipped first, so that the re-entered check can
                    // move past the about prompt.
                    showLesson(courseInfo)
                }
                .show()
        }
    }

    private fun aboutClicked() {
        // This passes the remaining milliseconds, or null without a player; for example, a
        // duration of 60000 at position 15000 gives 45000.
        viewModel.aboutButtonClicked(mediaPlayer?.let { it.duration - it.currentPosition })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A partial wake lock keeps the CPU running while the audio plays with the screen off.
        mediaPlayer = MediaPlayer.create(context, R.raw.intro)?.apply {
            setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
        }
        mediaPlayer?.setOnCompletionListener {
            // When playback finishes, it is reported through the same entry as the about button,
            // with no remaining time.
            viewModel.aboutButtonClicked()
        }
        view.findViewById<RecyclerView>(R.id.items).adapter = adapter
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        viewModel.adapterItems.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        viewModel.aboutStatus.observe(viewLifecycleOwner) {
            when(it) {
                is PlayStatus.Play -> { startMediaPlayer() }
                is PlayStatus.Pause -> { pauseMediaPlayer() }
                is PlayStatus.Stop -> { stopMediaPlayer() }
            }
        }
    }

    private fun startMediaPlayer() {
        // The isPlaying check stops a second start from restarting the poll.
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer?.start()
            startPlayListener()
        }
    }

    private var refreshProgressDisposable: Disposable? = null

    private fun startPlayListener() {
        // Any earlier subscription is disposed first, so only one poll runs at a time.
        stopPlayListener()
        refreshProgressDisposable = Observable.interval(250, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mediaPlayer?.let {
                    // No progress is reported while paused, though the poll keeps running until it
                    // is disposed.
                    if(it.isPlaying) {
                        viewModel.updateProgress(it.duration - it.currentPosition)
                    }
                }
            }
    }

    private fun stopPlayListener() {
        refreshProgressDisposable?.dispose()
    }

    /**
     * Pausing first also stops the poll. Then a new player is created so the next Play starts from
     * the beginning, and the completion listener is attached again because it belongs to the old
     * instance.
     */
    private fun stopMediaPlayer() {
        pauseMediaPlayer()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, R.raw.intro)?.apply {
            setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
        }
        mediaPlayer?.setOnCompletionListener {
            viewModel.aboutButtonClicked()
        }
    }

    private fun pauseMediaPlayer() {
        // The player is paused only if it is playing, but the poll is stopped either way.
        if(mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
        stopPlayListener()
    }

    override fun onResume() {
        super.onResume()
        // This is applied again on every resume, since other screens may change the status bar.
        activity?.makeStatusBarTransparent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both the player and the view model are paused, so the state matches when the view is
        // recreated. The player is released, as onViewCreated creates a new one.
        pauseMediaPlayer()
        mediaPlayer?.release()
        // Once the field is cleared, the player calls here do nothing and aboutClicked passes null
        // until the view is recreated.
        mediaPlayer = null
        viewModel.pauseAbout()
    }
}
