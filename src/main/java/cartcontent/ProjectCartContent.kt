package cartcontent

import com.talrerel.osmose.core.model.objects.runtime.Project

/** A project row of the cart: the project, the text under its name (its total), and its product count. */
class ProjectCartContent(val view: Project, val subtitle: String?, val count: Int) : CartContent(Type.PROJECT)
