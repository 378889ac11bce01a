/*
 * Abstract fragment base forwarding its layout id to Fragment; the default 0 inflates no layout.
 */
package com.zallera.ui.base

import androidx.fragment.app.Fragment

abstract class BaseFragment(
    contentLayoutId: Int = 0
) : Fragment(contentLayoutId)
