package com.galvonex.room.appcenter

import java.io.Serializable

/** Where a hybrid app's offline package is fetched from, and which version it is. */
class HybridInfo : Serializable {
    /**
     * channel and ver are 0 when the JSON leaves them out.
     */
    var channel: Int = 0
    var ver: Int = 0
    var codeVer: String? = null
    var appIndex: String? = null
    var fileUrl: String? = null
    var MD5: String? = null
    var size: String? = null
}
