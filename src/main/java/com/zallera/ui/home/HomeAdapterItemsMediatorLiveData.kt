/*
 * Builds the home list as one flat list of adapter items from three LiveData sources plus a fixed
 * course list, and rebuilds it whenever any source emits. Each rebuild reads the current value of
 * every source, so an emission from one source is combined with the latest values of the others.
 * The list always runs in this order: an about entry, one entry per course in list order, an
 * optional summary, and a bottom info entry.
 */
package com.zallera.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zallera.Constants.TOTAL_LESSONS
import com.zallera.data.PurchaseState
import com.zallera.model.AboutCourseItem
import com.zallera.model.AdapterItem
import com.zallera.model.BottomInfoItem
import com.zallera.model.CourseInfo
import com.zallera.model.CourseInfoLeftItem
import com.zallera.model.CourseInfoRightItem
import com.zallera.model.LessonsCount
import com.zallera.model.PlayStatus
import com.zallera.model.SummaryItem
import com.zallera.utils.isEven
import com.zallera.utils.isToday

class HomeAdapterItemsMediatorLiveData(
    private val lessons: LiveData<LessonsCount>,
    private val purchases: LiveData<PurchaseState>,
    private val content: List<CourseInfo>,
    private val aboutStatus: LiveData<PlayStatus>
) : MediatorLiveData<List<AdapterItem>>() {
    init {
        // MediatorLiveData only observes its sources while it has an active observer, so updates
        // arrive only while the list is being watched.
        addSource(lessons) {
            updateItems()
        }
        addSource(purchases) {
            updateItems()
        }
        addSource(aboutStatus) {
            updateItems()
        }
    }

    private fun updateItems() {
        val lessonsCount = lessons.value
        val purchaseState = purchases.value

        // Nothing is emitted until both lesson counts and purchase state have a value; a missing
        // about status falls back to Stop below.
        if (lessonsCount == null || purchaseState == null) return

        // Anything other than the free plan counts as having free days left
        val hasFreeDays = if (purchases.value is PurchaseState.Free) {
            (purchases.value as PurchaseState.Free).freeDaysLeft > 0
        } else {
            10 > 0
        }
        val items = mutableListOf<AdapterItem>()
        items.add(AboutCourseItem(aboutStatus.value ?: PlayStatus.Stop))
        content.forEachIndexed { index, info ->
            val availability = info.id <= lessonsCount.completedLessons
            // Lesson 8 is the final one; it opens once all lessons are done and not on the same day
            val isFinalLessonAvailable = if (info.id == TOTAL_LESSONS &&
                    lessonsCount.completedLessons >= TOTAL_LESSONS) {
                // The final lesson opens when no completion date is recorded, or when isToday() is
                // false for that date.
                lessonsCount.completedLessonDate == null || lessonsCount.completedLessonDate.isToday().not()
            } else false

            val isFinal = info.id == TOTAL_LESSONS
            // Index 0 gives a left item, index 1 a right item, index 2 a left item again, and so
            // on.
            val item = if (index.isEven()) {
                CourseInfoLeftItem(info, availability, hasFreeDays, isFinalLessonAvailable, isFinal)
            } else {
                CourseInfoRightItem(info, availability, hasFreeDays, isFinalLessonAvailable, isFinal)
            }
            items.add(item)
        }

        // Only the free plan gets a summary row, built from the completed count and the days left.
        if (purchases.value is PurchaseState.Free) {
            items.add(SummaryItem(
                lessonsCount.completedLessons,
                (purchases.value as PurchaseState.Free).freeDaysLeft
            ))
        }
        // The flag is true only for the Subscribed state.
        items.add(BottomInfoItem(purchases.value is PurchaseState.Subscribed))
        // Every rebuild publishes a fresh list, even if nothing changed.
        value = items
    }
}
