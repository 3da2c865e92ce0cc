package app.cart

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/** A configuration in the cart, with its quantity and its project ([data]). */
class CartItemConfig(val data: ProjectRecapView) : CartItem(Kind.CONFIG)
