/*
 * Gson maps the response's "data" array into items.
 */
package content.model

import com.google.gson.annotations.SerializedName

class ContentResponse {
    @SerializedName("data")
    lateinit var items: List<LocalizedContent>
}
