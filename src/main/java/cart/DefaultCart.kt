package cart

import app.services.Cart

/** The cart of a build that keeps no cart of its own. */
class DefaultCart : Cart
