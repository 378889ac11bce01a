/*
 * Renders the subscription purchase screen from PurchaseViewModel. Clicks on the plan buttons only
 * record the chosen type in the view model, and its selection LiveData then marks the matching
 * button, so the view model is the single holder of the choice. Separate observers fill in the
 * prices, react to the outcome of a billing attempt, and switch between the purchase options group
 * and the current subscription group. Closing the screen and a successful purchase both finish the
 * host activity.
 */
package com.zallera.ui.purchase

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zallera.R
import com.zallera.data.FlowState
import com.zallera.data.PurchaseState
import com.zallera.model.PurchaseInfo
import com.zallera.model.PurchaseType
import com.zallera.ui.base.BaseFragment
import com.zallera.utils.makeStatusBarTransparent
import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseFragment : BaseFragment(R.layout.fragment_purchase) {
    private val viewModel: PurchaseViewModel by viewModel()

    override fun onResume() {
        super.onResume()

        activity?.makeStatusBarTransparent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.buttonMonth).setOnClickListener {
            viewModel.selectButton(PurchaseType.MONTH)
        }

        requireView().findViewById<View>(R.id.buttonYear).setOnClickListener {
            viewModel.selectButton(PurchaseType.YEAR)
        }

        // Each emission rewrites both buttons, so at most one is selected; the view model starts
        // at YEAR, and a type other than MONTH or YEAR leaves both unselected.
        viewModel.selectedPurchaseButton.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.buttonMonth).isSelected =
                it == PurchaseType.MONTH

            requireView().findViewById<View>(R.id.buttonYear).isSelected =
                it == PurchaseType.YEAR
        })

        requireView().findViewById<TextView>(R.id.buttonGetAccess).setOnClickListener {
            viewModel.startBillingFlow(activity)
        }

        requireView().findViewById<ImageView>(R.id.buttonClose).setOnClickListener {
            activity?.finish()
        }

        // Prices are matched to labels by sku; a null list or entries with any other sku change
        // nothing, and the price text is shown as delivered.
        viewModel.subscriptionsDetails.observe(viewLifecycleOwner, Observer {
            it?.forEach {
                when (it.sku) {
                    PurchaseType.MONTH.sku -> requireView().findViewById<TextView>(R.id.priceMonth).text = it.price
                    PurchaseType.YEAR.sku -> requireView().findViewById<TextView>(R.id.priceYear).text = it.price
                }
            }

        })

        // States other than Success, AlreadyOwned and Error fall through the when and are ignored.
        viewModel.purchaseFlow.observe(viewLifecycleOwner, Observer {
            when (it) {
                FlowState.Success -> {
                    activity?.finish()
                }
                FlowState.AlreadyOwned -> {
                    showAlreadyOwned()
                }
                is FlowState.Error -> showError(it.message)
            }
        })

        viewModel.purchaseState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is PurchaseState.Free -> showPurchaseOptions()
                is PurchaseState.Subscribed -> showSubscriptionInfo(it.purchaseInfo)
            }
        })

    }

    /**
     * A Subscribed state can still carry FREE, which shows the options instead; otherwise MONTH
     * gets the month text and every other type gets the year text.
     */
    private fun showSubscriptionInfo(purchaseInfo: PurchaseInfo) {
        if (purchaseInfo.purchaseType == PurchaseType.FREE) {
            showPurchaseOptions()
            return
        }

        requireView().findViewById<Group>(R.id.groupPurchaseOptions).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPurchaseInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.subscriptionInfo).setText(
            if (purchaseInfo.purchaseType == PurchaseType.MONTH) R.string.month_subscription
            else R.string.year_subscription
        )
    }

    private fun showPurchaseOptions() {
        requireView().findViewById<Group>(R.id.groupPurchaseOptions).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupPurchaseInfo).visibility = View.GONE
    }

    /**
     * Dialogs are shown only while a context exists, so an outcome that arrives after detach is
     * dropped.
     */
    private fun showAlreadyOwned() {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_already_owned)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Shows the same generic purchase error text for every Error state.
     */
    private fun showError(message: String?) {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_purchase_error)
                .setPositiveButton(R.string.ok, null)
                .show()
        }

    }
}
