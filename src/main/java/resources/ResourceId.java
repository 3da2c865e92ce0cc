package resources;

/** The key of a loaded resource: its name and whether it comes from the app's internal files. */
public final class ResourceId {

    public final String name;
    public final boolean internal;

    private ResourceId(String name, boolean internal) {
        this.name = name;
        this.internal = internal;
    }

    public static ResourceId of(String name, boolean internal) {
        return new ResourceId(name, internal);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceId && ((ResourceId) o).name.equals(name) && ((ResourceId) o).internal == internal;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (internal ? 1 : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
