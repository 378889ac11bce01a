/*
 * Shows a mixed list of rows (course cards, an about button, a summary footer, an info footer and
 * menu entries) in a RecyclerView, with diffing by diffCallbackAdapterItem. Each item's type id
 * selects the layout and holder class in onCreateViewHolder. All binding goes through the payload
 * overload of onBindViewHolder into the holder's bind. The holders are inner classes, so they read
 * rows with getItem or currentList and report taps through the adapter's shared clickItemHandler.
 * The about button can also be redrawn from a PlayStatus payload alone, without a full rebind.
 */
package com.zallera.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zallera.R
import com.zallera.data.exception.UnknownItemTypeException
import com.zallera.model.AboutCourseItem
import com.zallera.model.AdapterItem
import com.zallera.model.AdapterItemType
import com.zallera.model.BottomInfoItem
import com.zallera.model.CourseInfoItem
import com.zallera.model.MenuItem
import com.zallera.model.PlayStatus
import com.zallera.model.SummaryItem
import com.zallera.model.diffCallbackAdapterItem
import kotlinx.android.synthetic.main.item_bottom_info.view.*
import kotlinx.android.synthetic.main.item_bottom_summary.view.*
import kotlinx.android.synthetic.main.item_button_about.view.*
import kotlinx.android.synthetic.main.item_course_left.view.*
import kotlinx.android.synthetic.main.item_menu_info.view.*

class ItemsAdapter(
    private val clickItemHandler: (AdapterItem?) -> Unit,
    private val buttonAboutClickHandler: (() -> Unit)? = null
) : ListAdapter<AdapterItem, BindableViewHolder>(diffCallbackAdapterItem) {

    // The returned id is the same value that onCreateViewHolder matches against, so any type id
    // missing from that when reaches the throwing branch.
    override fun getItemViewType(position: Int) = getItem(position).type.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            AdapterItemType.BUTTON_ABOUT.id -> ButtonAboutViewHolder(inflater.inflate(R.layout.item_button_about, parent, false))
            // The left and right course types share one holder class and differ only in the
            // inflated layout, so both layouts must contain the same view ids.
            AdapterItemType.HOME_ITEM_LEFT.id -> CourseItemViewHolder(inflater.inflate(R.layout.item_course_left, parent, false))
            AdapterItemType.HOME_ITEM_RIGHT.id -> CourseItemViewHolder(inflater.inflate(R.layout.item_course_right, parent, false))
            AdapterItemType.BOTTOM_SUMMARY.id -> BottomSummaryViewHolder(inflater.inflate(R.layout.item_bottom_summary, parent, false))
            AdapterItemType.BOTTOM_INFO.id -> BottomInfoViewHolder(inflater.inflate(R.layout.item_bottom_info, parent, false))
            AdapterItemType.MENU_ITEM.id -> MenuInfoViewHolder(inflater.inflate(R.layout.item_menu_info, parent, false))
            else -> throw UnknownItemTypeException("Unknown item type: $viewType")
        }
    }

    // Left empty because RecyclerView calls the payload overload below, and that overload no
    // longer delegates here, so binding in this method would never run.
    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) = Unit

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bind(position, payloads)
    }

    inner class CourseItemViewHolder(itemView: View) : BindableViewHolder(itemView) {
        override fun bind(position: Int) {
            // Cleared before the type check so that a recycled row holding a non-course item
            // returns early without keeping a listener from its previous item.
            itemView.clickHandlerLesson.setOnClickListener(null)
            val item = getItem(position) as? CourseInfoItem ?: return
            itemView.imageItem.setImageResource(item.courseInfo.image)
            itemView.titleItem.setText(item.courseInfo.title)
            itemView.descriptionItem.setText(item.courseInfo.description)
            // The item is looked up again from adapterPosition at click time instead of capturing
            // item, so a row that has moved reports its current item.
            itemView.clickHandlerLesson.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    clickItemHandler(getItem(adapterPosition))
                }
            }
            // The background is only changed when the mark is shown; a hidden mark keeps whatever
            // drawable it last had.
            itemView.markCompleted.isVisible = item.isCompleted
            if(item.isCompleted) {
                if(item.isCompleteSpecialColor) {
                    itemView.markCompleted.setBackgroundResource(R.drawable.mark_completed_special)
                } else itemView.markCompleted.setBackgroundResource(R.drawable.mark_completed)
            }
            // The three flags give the following: an available item shows none of the three; an
            // unavailable special lesson shows the shadow and the download button; any other
            // unavailable item shows the shadow and the lock.
            itemView.notAvailableShadow.isVisible = !item.isAvailable
            itemView.lock.isVisible = !item.isAvailable && !item.isSpecialLesson
            itemView.buttonDownload.isVisible = item.isAvailable.not() && item.isSpecialLesson
        }
    }

    inner class ButtonAboutViewHolder(itemView: View) : BindableViewHolder(itemView) {
        /**
         * The listener is attached once per holder, not per bind. With no handler given, the
         * button gets no listener at all.
         */
        init {
            buttonAboutClickHandler?.let { handler ->
                itemView.buttonAbout.setOnClickListener {
                    handler.invoke()
                }
            }
        }

        override fun bind(position: Int, payloads: List<Any>?) {
            // Only the first payload counts. With no payloads, or a first payload that is not a
            // PlayStatus, the button shows the item's own status.
            val payload = payloads?.firstOrNull() as? PlayStatus
                ?: (getItem(position) as? AboutCourseItem)?.playStatus
            // This is null when the row is not an AboutCourseItem or has no playStatus, and then
            // the button keeps the text and icon from its last bind.
            payload?.let {
                when (payload) {
                    is PlayStatus.Stop -> showStop()
                    is PlayStatus.Play -> showPlay(payload.progressLeft)
                    is PlayStatus.Pause -> showPause(payload.progressLeft)
                }
            }
        }

        /**
         * A null progress or a null context gives "--:--". Otherwise 125000 becomes 125, and the
         * template receives 2 (from 125 / 60) and 5 (from 125 % 60).
         */
        private fun showPause(progressLeft: Int?) {
            itemView.buttonAbout.text = progressLeft
                ?.let { progressTime ->
                    itemView.context?.getString(R.string.progress_template, progressTime / 1000 / 60, progressTime / 1000 % 60)
                        ?: DEFAULT_PROGRESS_TEXT
                }
                ?: DEFAULT_PROGRESS_TEXT
            // The Pause state shows the play-arrow icon, while showPlay shows the pause icon.
            itemView.buttonAbout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_white_24dp, 0, 0, 0)
        }

        private fun showPlay(progressLeft: Int?) {
            itemView.buttonAbout.text = progressLeft
                ?.let { progressTime ->
                    itemView.context?.getString(R.string.progress_template, progressTime / 1000 / 60, progressTime / 1000 % 60)
                        ?: DEFAULT_PROGRESS_TEXT
                }
                ?: DEFAULT_PROGRESS_TEXT
            itemView.buttonAbout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause_white_24dp, 0, 0, 0)
        }

        private fun showStop() {
            itemView.buttonAbout.setText(R.string.button_about_text)
            itemView.buttonAbout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_white_24dp, 0, 0, 0)
        }

    }

    inner class BottomSummaryViewHolder(itemView: View) : BindableViewHolder(itemView) {

        /**
         * Set once and evaluated at tap time against the latest currentList. If no CourseInfoItem
         * exists, null is passed to clickItemHandler.
         */
        init {
            // Opens the first available lesson not yet completed, otherwise the last lesson
            itemView.logo.setOnClickListener { _ ->
                clickItemHandler(
                    currentList.firstOrNull { it is CourseInfoItem && it.isAvailable && !it.isCompleted }
                        ?: currentList.lastOrNull { it is CourseInfoItem })
            }
        }

        override fun bind(position: Int) {
            val item = getItem(position) as? SummaryItem ?: return
            itemView.lessonCount.text = itemView.context.getString(R.string.lesson_count, item.completedLessons)
            // A null freeDays hides the field, so a recycled row does not keep the days text from
            // an earlier item.
            if (item.freeDays != null) {
                itemView.daysFree.isVisible = true
                itemView.daysFree.text = itemView.context.getString(R.string.days_free, item.freeDays)
            } else itemView.daysFree.isVisible = false
        }
    }

    private inner class BottomInfoViewHolder(itemView: View) : BindableViewHolder(itemView) {
        override fun bind(position: Int) {
            // Only the text resource changes between the purchased and non-purchased states.
            val item = getItem(position) as? BottomInfoItem ?: return
            itemView.about.setText(if (item.isPurchased) R.string.text_about_purchased else R.string.text_about)
        }
    }

    inner class MenuInfoViewHolder(itemView: View) : BindableViewHolder(itemView) {

        init {
            // Unlike the course row, this listener is set once in init and never cleared. It
            // relies on adapterPosition to find the item on every tap.
            itemView.clickHandler.setOnClickListener {
                // NO_POSITION while the row is being removed; getItem would throw.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    clickItemHandler(getItem(adapterPosition))
                }
            }
        }

        override fun bind(position: Int) {
            val item = getItem(position) as? MenuItem ?: return
            itemView.imageMenu.setImageResource(item.menuInfo.image)
            itemView.titleMenu.setText(item.menuInfo.title)
            itemView.descriptionMenu.setText(item.menuInfo.description)
        }
    }

    companion object {
        /**
         * Shown by showPlay and showPause when either the progress or the context is unavailable.
         */
        private const val DEFAULT_PROGRESS_TEXT = "--:--"
    }
}
