/*
 * Hosts a single lesson by starting the lesson navigation graph with the lesson taken from the
 * launching intent as the start destination's argument, and closes itself when the intent carries
 * no extras; purchase state is refreshed each time it resumes.
 */
package com.zallera.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import com.zallera.R
import com.zallera.model.CourseInfo
import com.zallera.ui.lesson.LessonFragmentArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

class LessonActivity : AppCompatActivity(R.layout.activity_lesson) {

    private val viewModel: PurchaseStateViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle either returns a lesson or throws, so lesson is null only when the intent has
        // no extras; extras without the lesson key raise an exception instead of reaching finish.
        val lesson = intent?.extras?.let { LessonActivityArgs.fromBundle(it).lesson }
        if (null != lesson) {
            findNavController(R.id.lesson_host_fragment)
                .setGraph(
                    R.navigation.lesson_navigation,
                    LessonFragmentArgs(lesson).toBundle()
                )
        } else finish()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshPurchaseState()
    }
}
