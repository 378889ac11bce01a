/*
 * Holds home-screen state and access rules over the lessons, purchases, content and settings
 * sources. adapterItems merges completed lessons, purchase state, lesson content and the
 * about-audio status, so a change to any of them updates the list. The about status moves between
 * Stop, Play and Pause through aboutButtonClicked, updateProgress and pauseAbout. The access
 * checks read the current LiveData values synchronously, so they see the last emitted state and
 * treat a missing value as no progress.
 */
package com.zallera.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zallera.Constants.TOTAL_LESSONS
import com.zallera.data.ContentRepository
import com.zallera.data.LessonsRepository
import com.zallera.data.PurchaseState
import com.zallera.data.PurchasesRepository
import com.zallera.model.AdapterItem
import com.zallera.model.CourseInfo
import com.zallera.model.PlayStatus
import com.zallera.utils.Settings
import com.zallera.utils.isToday

class HomeViewModel(
    private val lessonsRepository: LessonsRepository,
    private val purchasesRepository: PurchasesRepository,
    private val contentRepository: ContentRepository,
    private val settings: Settings
) : ViewModel() {

    /**
     * Starts at Stop so the first aboutButtonClicked call moves to Play; the same instance is fed
     * to the mediator so every status change also redraws the list.
     */
    private val aboutStatusMutable: MutableLiveData<PlayStatus> =
        MutableLiveData<PlayStatus>().apply { value = PlayStatus.Stop }
    val aboutStatus: LiveData<PlayStatus> = aboutStatusMutable
    val adapterItems: LiveData<List<AdapterItem>> =
        HomeAdapterItemsMediatorLiveData(
            lessonsRepository.completedLessons,
            purchasesRepository.purchaseState,
            contentRepository.lessonsContent(),
            aboutStatusMutable
        )

    fun isAboutShown() = settings.isAboutShown()

    fun isUserCanViewLesson(courseInfo: CourseInfo): Boolean {
        if (purchasesRepository.purchaseState.value is PurchaseState.Subscribed) {
            return true
        }

        // A subscription opens everything; with no progress recorded every lesson opens. With 3
        // completed, lessons 1 to 4 open, but lesson 4 only if the last completion date is missing
        // or not today, and lesson 5 stays closed.
        val completedLesson = lessonsRepository.completedLessons.value

        // The next lesson opens only if the last one was not completed today
        return completedLesson == null ||
                courseInfo.id <= completedLesson.completedLessons ||
                (courseInfo.id == completedLesson.completedLessons + 1 &&
                        (completedLesson.completedLessonDate == null ||
                                !completedLesson.completedLessonDate.isToday()))
    }

    fun isNeedAskFeedback(courseInfo: CourseInfo): Boolean {
        val completedLessonsCount = lessonsRepository.completedLessons.value?.completedLessons ?: 0
        return if (
            courseInfo.id == TOTAL_LESSONS &&
            completedLessonsCount < TOTAL_LESSONS &&
            !settings.isUserLeftFeedback()
        ) {
            // The feedback flag is set as soon as the prompt is chosen, so later calls return
            // false and the prompt comes up at most once; it triggers only when the final lesson
            // is opened before all lessons are completed.
            settings.userLeftFeedback()
            true
        } else {
            false
        }
    }

    fun userLeftFeedback() = settings.userLeftFeedback()

    fun aboutButtonClicked(progressLeft: Int? = null) {
        val value = aboutStatusMutable.value

        // Play with a null progress ends playback and records the about section as shown; Play
        // with a progress pauses and keeps the remaining progress. A null status falls to the else
        // branch and becomes Stop.
        aboutStatusMutable.value = when (value) {
            PlayStatus.Stop -> PlayStatus.Play(progressLeft)
            is PlayStatus.Play -> when (progressLeft) {
                null -> {
                    settings.aboutShown()
                    PlayStatus.Stop
                }
                else -> PlayStatus.Pause(progressLeft)
            }
            is PlayStatus.Pause -> PlayStatus.Play(progressLeft)
            else -> PlayStatus.Stop
        }
    }

    fun updateProgress(currentProgress: Int?) {
        // A null progress leaves the status unchanged, while any value sets Play even from Stop or
        // Pause.
        currentProgress?.let {
            aboutStatusMutable.value = PlayStatus.Play(currentProgress)
        }
    }

    fun pauseAbout() {
        val status = aboutStatusMutable.value
        if (status is PlayStatus.Play) {
            aboutStatusMutable.value = PlayStatus.Pause(status.progressLeft)
        }
    }

    /**
     * True only while the trial has not started, so once the purchase state leaves TrialNotStarted
     * the message stops being offered.
     */
    fun isNeedShowTrialMessage() =
        purchasesRepository.purchaseState.value is PurchaseState.TrialNotStarted

    fun startTrial() {
        purchasesRepository.startTrial()
    }

    fun isLessonSkipped(courseInfo: CourseInfo): Boolean {
        val completedLesson = lessonsRepository.completedLessons.value
        // A lesson counts as skipped when it lies past the next open one and the last completion
        // was not today: with 2 completed yesterday, lesson 4 is skipped but lesson 3 is not.
        return completedLesson != null &&
                (completedLesson.completedLessonDate == null || !completedLesson.completedLessonDate.isToday()) &&
                courseInfo.id > completedLesson.completedLessons + 1
    }

    fun getLesson(id: Int) = contentRepository.getLesson(id)

    fun skipAbout() = settings.skipAbout()
}
