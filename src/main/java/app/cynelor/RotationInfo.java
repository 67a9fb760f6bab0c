/*
 * Holds an image's rotation in degrees and its mirror flag; needsTransform is true for any
 * positive rotation or a mirror, so a negative rotation alone counts as no transform.
 */
package app.cynelor;

public class RotationInfo {
    public int degrees;
    public boolean mirrored;

    public RotationInfo() {
        this(0, false);
    }

    public RotationInfo(int degrees, boolean mirrored) {
        this.degrees = degrees;
        this.mirrored = mirrored;
    }

    public boolean needsTransform() {
        return this.degrees > 0 || this.mirrored;
    }

    @Override // java.lang.Object
    public String toString() {
        return "info : (" + this.degrees + ", " + this.mirrored + ")";
    }
}
