package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import com.badlogic.gdx.utils.Predicate;

import bounds.DimensionTracker;
import collections.Array2;
import selection.SelectionGroups;

/**
 * A scene node made of child nodes. Its transform carries its children: their world transforms
 * are its own times theirs. Visibility, selectability and removal go down to the children, and
 * its boxes are the union of theirs.
 */
public class ComposedObj extends PhysicBody {

    private final Array2<BasicObj> children = new Array2<>(8);

    public ComposedObj(BasicObj parent) {
        super(parent);
    }

    /** Parents are composed objects, so the root of a composed object is one too. */
    @Override
    public ComposedObj getRootParent() {
        return (ComposedObj) super.getRootParent();
    }

    public Array2<BasicObj> getComposedChildren() {
        return children;
    }

    /** Makes the node a child of this one, taking it from its former parent. */
    public void addChild(BasicObj child) {
        if (child.getParent() != null) {
            child.getParent().removeChild(child);
        }
        children.add(child);
        child.setParent(this);
    }

    public void removeChild(BasicObj child) {
        if (children.remove(child)) {
            child.setParent(null);
        }
    }

    /** The first node of the hierarchy, this one first, then depth first, that matches. */
    public BasicObj first(Predicate<BasicObj> filter) {
        if (filter.evaluate(this)) {
            return this;
        }
        for (int i = 0; i < children.size; i++) {
            BasicObj child = (BasicObj) children.items[i];
            BasicObj found = child instanceof ComposedObj
                    ? ((ComposedObj) child).first(filter)
                    : (filter.evaluate(child) ? child : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every node below this one that matches, depth first. */
    public Array2<BasicObj> filter(Predicate<BasicObj> filter) {
        Array2<BasicObj> found = new Array2<>(8);
        collect(filter, found);
        return found;
    }

    private void collect(Predicate<BasicObj> filter, Array2<BasicObj> found) {
        for (int i = 0; i < children.size; i++) {
            BasicObj child = (BasicObj) children.items[i];
            if (filter.evaluate(child)) {
                found.add(child);
            }
            if (child instanceof ComposedObj) {
                ((ComposedObj) child).collect(filter, found);
            }
        }
    }

    public boolean any(Predicate<BasicObj> filter) {
        return first(filter) != null;
    }

    /** Drops the node's components and removes its children. */
    @Override
    public void clearAll() {
        super.clearAll();
        while (children.size > 0) {
            ((BasicObj) children.items[children.size - 1]).remove();
        }
    }

    /** The union of the children's boxes, in this node's space. */
    @Override
    public DimensionTracker getObjectBoundingBox() {
        DimensionTracker box = new DimensionTracker();
        for (int i = 0; i < children.size; i++) {
            BasicObj child = (BasicObj) children.items[i];
            DimensionTracker childBox = child.getObjectBoundingBox();
            if (childBox.isValid()) {
                box.extend(childBox.transform(child.getLocalMatrix()));
            }
        }
        return box;
    }

    /** The union of the children's world boxes. */
    @Override
    public DimensionTracker getWorldBoundingBox() {
        DimensionTracker box = new DimensionTracker();
        for (int i = 0; i < children.size; i++) {
            DimensionTracker childBox = ((BasicObj) children.items[i]).getWorldBoundingBox();
            if (childBox.isValid()) {
                box.extend(childBox);
            }
        }
        return box;
    }

    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).hide();
        }
    }

    @Override
    public void show() {
        super.show();
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).show();
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).setSelectable(selectable);
        }
    }

    @Override
    public void select(SelectionGroups.SelectionGroup group, String... slots) {
        super.select(group, slots);
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).select(group, slots);
        }
    }

    @Override
    public void deselect(SelectionGroups.SelectionGroup group) {
        super.deselect(group);
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).deselect(group);
        }
    }

    /** Highlights again, in each group the node is selected in, the children added since. */
    public void refreshSelection() {
        for (SelectionGroups.SelectionGroup group : SelectionGroups.SelectionGroup.values()) {
            String[] slots = getSelection(group);
            if (slots != null) {
                select(group, slots);
            }
        }
    }

    /** The world box drawn around the node when the highlight is in box mode. */
    public DimensionTracker selectionBox = new DimensionTracker();

    /** Fits the box-mode highlight to the node's current world box. */
    public void updateSelectionBox() {
        selectionBox = getWorldBoundingBox();
    }

    @Override
    public void addCropMask(boolean option) {
        super.addCropMask(option);
        for (int i = 0; i < children.size; i++) {
            ((BasicObj) children.items[i]).addCropMask(option);
        }
    }

    /** Removes the children with the node. */
    @Override
    public void remove() {
        while (children.size > 0) {
            ((BasicObj) children.items[children.size - 1]).remove();
        }
        super.remove();
    }
}
