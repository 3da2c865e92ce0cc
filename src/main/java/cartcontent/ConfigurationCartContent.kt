package cartcontent

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/** A configuration row of the cart, with its recap view (configuration, quantity, place in its project). */
class ConfigurationCartContent(val view: ProjectRecapView) : CartContent(Type.CONFIG)
