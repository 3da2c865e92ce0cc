package app.cart

import com.talrerel.osmose.core.model.objects.runtime.Project

/** A project in the cart: the configurations of the cart that belong to it follow it. */
class CartItemProject(val data: Project) : CartItem(Kind.PROJECT)
