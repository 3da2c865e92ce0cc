package quantityinput

import android.view.View
import com.talrerel.osmose.android.adapters.CartAdapter
import helpers.ViewUtils

/**
 * The validate button beside a cart row's quantity: validates the typed quantity as the keyboard's
 * done action does (the field loses focus, so its focus listener stores the value).
 */
class QuantityValidateClickListener(private val holder: CartAdapter.CartViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val quantity = holder.quantityEdit ?: return
        quantity.clearFocus()
        ViewUtils.hideKeyboard(quantity)
    }
}
