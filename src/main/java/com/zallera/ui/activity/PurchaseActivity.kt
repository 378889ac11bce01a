/*
 * Shows the purchase screen and keeps the purchases repository connected while the activity
 * exists, connecting in onCreate and disconnecting in onDestroy.
 */
package com.zallera.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zallera.R
import com.zallera.data.PurchasesRepository
import org.koin.android.ext.android.get

class PurchaseActivity : AppCompatActivity(R.layout.activity_purchase) {

    private val purchasesRepository: PurchasesRepository = get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        purchasesRepository.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        purchasesRepository.disconnect()
    }
}
