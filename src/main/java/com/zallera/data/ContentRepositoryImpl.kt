/*
 * Serves the course lessons from an in-memory list of drawable, string and raw resource ids, built
 * once for each instance. Both methods read that list, and nothing changes it after construction.
 * Callers therefore see the same eight entries, in id order, for as long as the instance lives.
 */
package com.zallera.data

import com.zallera.R
import com.zallera.model.CourseInfo

/**
 * Takes no dependencies. The list is a private val, so the two methods below are the only way to
 * reach it.
 */
class ContentRepositoryImpl : ContentRepository {

    /**
     * Ids must be unique and run from 1 to TOTAL_LESSONS in order. LessonsRepositoryImpl compares
     * a lesson id with the completed count and treats id 7 and id TOTAL_LESSONS specially.
     * lessonContent holds a raw resource id, not a URL.
     */
    private val content: List<CourseInfo> = listOf(
        CourseInfo(
            id = 1,
            image = R.drawable.img_lesson_1,
            title = R.string.title_lesson_1,
            description = R.string.description_lesson_1,
            imageFull = R.drawable.img_lesson_1_full,
            lessonContent = R.raw.urok_1
        ),
        CourseInfo(
            id = 2,
            image = R.drawable.img_lesson_2,
            title = R.string.title_lesson_2,
            description = R.string.description_lesson_2,
            imageFull = R.drawable.img_lesson_2_full,
            lessonContent = R.raw.urok_2
        ),
        CourseInfo(
            id = 3,
            image = R.drawable.img_lesson_3,
            title = R.string.title_lesson_3,
            description = R.string.description_lesson_3,
            imageFull = R.drawable.img_lesson_3_full,
            lessonContent = R.raw.urok_3
        ),
        CourseInfo(
            id = 4,
            image = R.drawable.img_lesson_4,
            title = R.string.title_lesson_4,
            description = R.string.description_lesson_4,
            imageFull = R.drawable.img_lesson_4_full,
            lessonContent = R.raw.urok_4
        ),
        CourseInfo(
            id = 5,
            image = R.drawable.img_lesson_5,
            title = R.string.title_lesson_5,
            description = R.string.description_lesson_5,
            imageFull = R.drawable.img_lesson_5_full,
            lessonContent = R.raw.urok_5
        ),
        CourseInfo(
            id = 6,
            image = R.drawable.img_lesson_6,
            title = R.string.title_lesson_6,
            description = R.string.description_lesson_6,
            imageFull = R.drawable.img_lesson_6_full,
            lessonContent = R.raw.urok_6
        ),
        CourseInfo(
            id = 7,
            image = R.drawable.img_lesson_7,
            title = R.string.title_lesson_7,
            description = R.string.description_lesson_7,
            imageFull = R.drawable.img_lesson_7_full,
            lessonContent = R.raw.urok_7
        ),
        CourseInfo(
            id = 8,
            image = R.drawable.img_lesson_8,
            title = R.string.title_lesson_8,
            description = R.string.description_lesson_8,
            imageFull = R.drawable.img_lesson_8_full,
            lessonContent = R.raw.urok_8
        )
    )

    /**
     * Returns the stored list itself on every call, ordered by id from 1 to 8.
     */
    override fun lessonsContent(): List<CourseInfo> {
        return content
    }

    /**
     * Scans the list for the first entry whose id equals the argument. For example, getLesson(3)
     * yields the entry whose lessonContent is urok_3.
     */
    override fun getLesson(id: Int): CourseInfo? {
        return content.first { id == it.id }
    }


}
