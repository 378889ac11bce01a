/*
 * Read access to the fixed lesson catalogue, either as a list or by id.
 */
package com.zallera.data

import com.zallera.model.CourseInfo

interface ContentRepository {

    fun lessonsContent(): List<CourseInfo>
    fun getLesson(id: Int): CourseInfo?
}
