package com.talrerel.osmose.core.model.enums.project;

/** Orders of the project list, as ModelApp.projectSorting() gives it. */
public enum ProjectSorting {
  ;
}
