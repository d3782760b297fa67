// Stand-in for com.alipay.sdk.app.PayTask (not served by any registry here): Alipay cannot be reached, so nothing is ever paid.
package com.alipay.sdk.app

import android.app.Activity

@Suppress("UNUSED_PARAMETER")
class PayTask(activity: Activity) {
    /** Answers like a payment the user left unpaid: resultStatus "6001", never "9000". */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> = mapOf(
        "resultStatus" to "6001",
        "memo" to "Alipay stand-in: payment is not available",
        "result" to ""
    )
}
