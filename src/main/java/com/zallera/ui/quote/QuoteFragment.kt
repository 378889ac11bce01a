/*
 * Shows the day's quote, lesson progress and remaining free days, filling views from three
 * LiveData streams of QuoteViewModel that are observed against the view lifecycle. Each observer
 * looks its views up again through requireView, so updates run only while the view exists. Lesson
 * progress switches between a badge row and a finished state. onResume makes the status bar
 * transparent with light icons each time the screen returns.
 */
package com.zallera.ui.quote

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.zallera.R
import com.zallera.ui.base.BaseFragment
import com.zallera.utils.isToday
import com.zallera.utils.makeStatusBarTransparent

import org.koin.androidx.viewmodel.ext.android.viewModel

class QuoteFragment : BaseFragment(R.layout.fragment_quote) {

	private val viewModel: QuoteViewModel by viewModel()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<ImageView>(R.id.buttonClose)
			.setOnClickListener { activity?.finish() }

		// Seven badge views in order, and the completed count selects that many from the start.
		val lessons = listOf(
			requireView().findViewById<ImageView>(R.id.lesson1),
			requireView().findViewById<ImageView>(R.id.lesson2),
			requireView().findViewById<ImageView>(R.id.lesson3),
			requireView().findViewById<ImageView>(R.id.lesson4),
			requireView().findViewById<ImageView>(R.id.lesson5),
			requireView().findViewById<ImageView>(R.id.lesson6),
			requireView().findViewById<ImageView>(R.id.lesson7)
		)
		viewModel.quote.observe(viewLifecycleOwner) { quote ->
			requireView().findViewById<TextView>(R.id.quoteText).text = quote.quote
			requireView().findViewById<TextView>(R.id.quoteAuthor).text = quote.author
		}
		viewModel.completedLessons.observe(viewLifecycleOwner) { lessonsCount ->
			if (lessonsCount.completedLessons >= lessonsCount.totalLessons - 1) {
				requireView().findViewById<Group>(R.id.badgesGroup).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.lessonCount).setText(R.string.today_quote)
				val date = lessonsCount.completedLessonDate
				// The extra count line is hidden when there is no completion date or the date is
				// today; otherwise it shows the completed count.
				if (date == null || date.isToday()) {
					requireView().findViewById<TextView>(R.id.lessonCountComplete).visibility = View.GONE
				} else {
					requireView().findViewById<TextView>(R.id.lessonCountComplete).text =
						getString(R.string.lesson_count, lessonsCount.completedLessons)
				}
			} else {
				requireView().findViewById<Group>(R.id.badgesGroup).visibility = View.VISIBLE
				lessons.forEach { it.visibility = View.VISIBLE }
				// Capped at the badge count, so a larger completed count cannot index past the
				// list.
				val lastIndex = lessonsCount.completedLessons.coerceAtMost(lessons.size)
				for (i in 0 until lastIndex) {
					lessons[i].isSelected = true
				}
				requireView().findViewById<TextView>(R.id.lessonCount).text =
					getString(
						R.string.lessons_completed,
						lessonsCount.completedLessons,
						lessonsCount.totalLessons - 1
					)
				requireView().findViewById<TextView>(R.id.lessonCountComplete).text =
					getString(R.string.lesson_count, lessonsCount.completedLessons)
			}
		}
		viewModel.freeDays.observe(viewLifecycleOwner) { days ->
			requireView().findViewById<TextView>(R.id.daysFree).visibility =
				if (days != null) View.VISIBLE else View.GONE
			days?.let {
				requireView().findViewById<TextView>(R.id.daysFree).text =
					getString(R.string.days_free, it)
			}
		}

	}

	override fun onResume() {
		super.onResume()
		activity?.makeStatusBarTransparent(true)
	}
}
