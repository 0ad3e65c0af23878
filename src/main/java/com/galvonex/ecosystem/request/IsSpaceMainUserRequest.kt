/*
 * Asks the server whether a given user is the main user of a space. The user id is sent as a JSON
 * body, and the reply counts as true only when it is exactly "Y".
 */
package com.galvonex.ecosystem.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class IsSpaceMainUserRequest(private val userId: String, callback: Response.Listener<Boolean>?): PureJSONRequest<Boolean>(UrlUtils.buildUrl("/api/linkspace/spaceUser/isSpaceMainUser"),callback) {
    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        jsonObject.put("userId",userId)
        return jsonObject.toString()
    }

    override fun parse(json: String?): Boolean {
        // A null reply or any other text, including "y" or "Y" with surrounding spaces, gives
        // false.
        return json.equals("Y")
    }
}
