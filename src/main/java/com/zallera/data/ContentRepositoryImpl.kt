package com.zallera.data

import com.zallera.R
import com.zallera.model.CourseInfo

/**
 * Lessons come only from bundled resources, so the list never changes at runtime.
 */
class ContentRepositoryImpl() : ContentRepository {

    /**
     * Ids must be unique and run from 1 to TOTAL_LESSONS in order. LessonsRepositoryImpl compares
     * a lesson id with the completed count and treats id 7 and id TOTAL_LESSONS specially.
     * audioUrl holds a raw resource id, not a URL.
     */
    private val content: List<CourseInfo> = listOf(
        CourseInfo(
            id = 1,
            backgroundRes = R.drawable.img_lesson_1,
            titleRes = R.string.title_lesson_1,
            descriptionRes = R.string.description_lesson_1,
            fullImageRes = R.drawable.img_lesson_1_full,
            audioUrl = R.raw.urok_1
        ),
        CourseInfo(
            id = 2,
            backgroundRes = R.drawable.img_lesson_2,
            titleRes = R.string.title_lesson_2,
            descriptionRes = R.string.description_lesson_2,
            fullImageRes = R.drawable.img_lesson_2_full,
            audioUrl = R.raw.urok_2
        ),
        CourseInfo(
            id = 3,
            backgroundRes = R.drawable.img_lesson_3,
            titleRes = R.string.title_lesson_3,
            descriptionRes = R.string.description_lesson_3,
            fullImageRes = R.drawable.img_lesson_3_full,
            audioUrl = R.raw.urok_3
        ),
        CourseInfo(
            id = 4,
            backgroundRes = R.drawable.img_lesson_4,
            titleRes = R.string.title_lesson_4,
            descriptionRes = R.string.description_lesson_4,
            fullImageRes = R.drawable.img_lesson_4_full,
            audioUrl = R.raw.urok_4
        ),
        CourseInfo(
            id = 5,
            backgroundRes = R.drawable.img_lesson_5,
            titleRes = R.string.title_lesson_5,
            descriptionRes = R.string.description_lesson_5,
            fullImageRes = R.drawable.img_lesson_5_full,
            audioUrl = R.raw.urok_5
        ),
        CourseInfo(
            id = 6,
            backgroundRes = R.drawable.img_lesson_6,
            titleRes = R.string.title_lesson_6,
            descriptionRes = R.string.description_lesson_6,
            fullImageRes = R.drawable.img_lesson_6_full,
            audioUrl = R.raw.urok_6
        ),
        CourseInfo(
            id = 7,
            backgroundRes = R.drawable.img_lesson_7,
            titleRes = R.string.title_lesson_7,
            descriptionRes = R.string.description_lesson_7,
            fullImageRes = R.drawable.img_lesson_7_full,
            audioUrl = R.raw.urok_7
        ),
        CourseInfo(
            id = 8,
            backgroundRes = R.drawable.img_lesson_8,
            titleRes = R.string.title_lesson_8,
            descriptionRes = R.string.description_lesson_8,
            fullImageRes = R.drawable.img_lesson_8_full,
            audioUrl = R.raw.urok_8
        )
    )

    /**
     * Returns the same list on every call, ordered by id.
     */
    override fun lessonsContent(): List<CourseInfo> {
        return content
    }

    /**
     * Matches on id, not on list position; position i holds id i + 1.
     */
    override fun getLesson(id: Int): CourseInfo? {
        return content.first { id == it.id }
    }


}
