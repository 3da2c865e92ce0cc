/*
 * Holds a mutable RGBA colour whose components are overwritten in place, either one by one or from
 * another colour, while copy gives a separate instance.
 */
package color;

/**
 * An RGBA colour with float components, 0 to 1.
 */
public class Color2 {

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Color2(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Takes the components of the other colour. */
    public Color2 setColor(Color2 other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
        alpha = other.alpha;
        // Returns this so a call can be chained.
        return this;
    }

    public Color2 set(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    public Color2 copy() {
        // A new instance, so later set calls on either colour leave the other unchanged.
        return new Color2(red, green, blue, alpha);
    }
}
